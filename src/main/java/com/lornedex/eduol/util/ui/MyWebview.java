/*
 * WebView subclass that adds only a flag, set through ignoreTouchCancel and kept in
 * mIgnoreTouchCancel.
 */
package com.lornedex.eduol.util.ui;

import android.content.Context;
import android.webkit.WebView;

public class MyWebview extends WebView {

	boolean mIgnoreTouchCancel;

	public MyWebview(Context context) {
		super(context);
	}

	public void ignoreTouchCancel(boolean val) {
		mIgnoreTouchCancel = val;
	}
	
	}
