/*
 * Receives messages from BcdThread on its Looper, reads the response stored under its key and
 * passes it to the listener. The last response is also kept in a static field shared by all
 * instances.
 */
package com.lornedex.eduol.util.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.UnsupportedEncodingException;

public class HandlerBcd extends Handler {

	String key;
	/**
	 * Static, so it holds the most recent response handled by any instance and is overwritten on
	 * each message.
	 */
	public static String hMessage = null;

	IHandlerListener mlistener;

	public HandlerBcd() {

	}

	public HandlerBcd(Looper looper) {
		super(looper);
	}

	public HandlerBcd(String key, IHandlerListener listener) {
		this.key = key;
		this.mlistener = listener;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Gives null when the bundle has no entry under key; null is passed to the listener
		// unchanged.
		hMessage = msg.getData().getString(key);
		try {
			if (hMessage != null) {
				hMessage = new String(hMessage.getBytes("UTF-8"), "UTF-8");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		mlistener.OnRetryMsg(hMessage);
	}
}
