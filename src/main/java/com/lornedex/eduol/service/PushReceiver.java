/*
 * Prints a marker line to standard output for every broadcast it receives and ignores the intent's
 * contents.
 */
package com.lornedex.eduol.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PushReceiver extends BroadcastReceiver {
	public PushReceiver() {
		super();
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		System.out.println("=======onReceive========");
	}
}
