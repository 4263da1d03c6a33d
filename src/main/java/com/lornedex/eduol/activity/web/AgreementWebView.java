/*
 * Shows a web page inside the activity. init sets up the WebView once the views are bound and then
 * loads the Url extra. Links tapped in the page load in the same view, and the back key steps back
 * through page history before it closes the activity. The back label always closes the activity
 * straight away.
 */
package com.lornedex.eduol.activity.web;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;
import com.googlecode.androidannotations.annotations.NoTitle;
import com.googlecode.androidannotations.annotations.ViewById;
import com.lornedex.eduol.R;

/**
 * 协议页面
 */
@NoTitle
@EActivity(R.layout.eduol_agreement_view)
public class AgreementWebView extends Activity {
	@ViewById(R.id.ag_back)
	TextView ag_back;
	@ViewById(R.id.ag_topname)
	TextView ag_topname;

	@ViewById(R.id.ag_view)
	View ag_view;

	@ViewById(R.id.myProgressBar)
	View myProgressBar;

	@Extra("Url")
	String url;
	@Extra("TypeWebTopName")
	int typeid;

	WebView webView;
	String action;
	boolean istnull = false;

	@AfterViews
	void init() {
		myProgressBar.setVisibility(View.GONE);
		webView = (WebView) findViewById(R.id.wv1);
		WebSettings wSet = webView.getSettings();
		wSet.setJavaScriptEnabled(true);
		wSet.setJavaScriptCanOpenWindowsAutomatically(true);
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new DemoWebViewClient());
		wSet.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		wSet.setLoadsImagesAutomatically(true);
		// Picks the default zoom from the screen density: low maps to CLOSE, medium to MEDIUM and
		// high to FAR. Any other density, such as 320 dpi, matches no case and keeps the MEDIUM
		// start value.
		WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
		int screenDensity = getResources().getDisplayMetrics().densityDpi;
		switch (screenDensity) {
		case DisplayMetrics.DENSITY_LOW:
			zoomDensity = WebSettings.ZoomDensity.CLOSE;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			zoomDensity = WebSettings.ZoomDensity.MEDIUM;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			zoomDensity = WebSettings.ZoomDensity.FAR;
			break;
		}
		wSet.setDefaultZoom(zoomDensity);
		wSet.setLoadsImagesAutomatically(true);
		// A non-empty Url shows the ag_view bar with a fixed title and loads that Url. A null Url
		// loads the fixed site address instead. An empty Url matches neither branch, so nothing is
		// loaded.
		if (url != null && !url.equals("")) {

			ag_view.setVisibility(View.VISIBLE);
			ag_topname.setText("详情页");
			webView.loadUrl(url);

		} else if (url == null) {
			webView.loadUrl("http://edu.example/");

		}
	}

	@Click({ R.id.ag_back })
	void Clicked(View v) {
		switch (v.getId()) {
		case R.id.ag_back:
			finish();
			break;

		}

	}

	class DemoWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			Log.i("eduol", "shouldInterceptRequest===...." + url);
			super.onPageFinished(view, url);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is consumed only while the WebView has history to return to; on the first page it
		// falls through to the default handling, which closes the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
