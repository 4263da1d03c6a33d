/*
 * Shows the picture page in a WebView. init first replaces the WebView's cookies with the app
 * session, so the page request carries that session. It then turns on script and storage, exposes
 * a bridge object to page script and loads the page. The Chrome client drives the progress bar and
 * the WebView client keeps links in the same view. Leaving through the back label reports result
 * code 6 to the caller.
 */
package com.lornedex.eduol.activity.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.NoTitle;
import com.googlecode.androidannotations.annotations.ViewById;
import com.lornedex.eduol.DemoApplication;
import com.lornedex.eduol.R;

/**
 * 查看图片页面
 */
@NoTitle
@EActivity(R.layout.eduol_agreement_view)
public class PersonalImgAct extends Activity {
	@ViewById(R.id.ag_back)
	TextView ag_back;
	@ViewById(R.id.ag_topname)
	TextView ag_topname;
	@ViewById(R.id.ag_view)
	View ag_view;

	@ViewById(R.id.personl_setting)
	ImageView personl_setting;

	@ViewById(R.id.myProgressBar)
	ProgressBar myProgressBar;

	WebView webView;
	Handler handler = new Handler();
	boolean isuploadimg = false;

	@SuppressLint("SetJavaScriptEnabled")
	@AfterViews
	void init() {
		webView = (WebView) findViewById(R.id.wv1);
		webView.setWebViewClient(new DemoWebViewClient());
		webView.setWebChromeClient(new ChormWebViewClient());
		webView.clearCache(true);
		// The cookie must be set before the loadUrl below, so that the very first request already
		// sends the session value.
		synCookies(webView.getContext(),
				"http://edu.example/m/person/sysphotos.html");
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		webView.addJavascriptInterface(new ContactJavaSrcipt(), "imagelistner");
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setAllowContentAccess(true);
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.loadUrl("http://edu.example/m/person/sysphotos.html");
	}

	/**
	 * Wipes every stored cookie, session cookies included, then sets the application's session
	 * string as the cookie for url and syncs it to storage. Reading the cookie back only checks
	 * that some cookie now exists for url.
	 */
	public static void synCookies(Context context, String url) {
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.removeAllCookie();
		cookieManager.removeSessionCookie();
		cookieManager.setCookie(url, DemoApplication.getInstance().getsession());
		CookieSyncManager.getInstance().sync();
		String newCookie = cookieManager.getCookie(url);
		if (newCookie != null) {
			// the session cookie itself is not written to the log
			System.out.println("webView.syncCookie.newCookie---------set");
		}
	}

	@Click({ R.id.ag_back })
	void Clicked(View v) {
		switch (v.getId()) {
		case R.id.ag_back:
			// The caller receives result code 6 when the user leaves through the back label.
			setResult(6);
			finish();
			break;

		}

	}

	class ChormWebViewClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// The bar is hidden once progress reaches 100. Any lower value shows the bar at that
			// value; for example, 40 shows a bar at 40.
			if (newProgress == 100) {
				// 网页加载完成
				myProgressBar.setVisibility(View.GONE);
			} else {
				// 加载中
				myProgressBar.setVisibility(View.VISIBLE);
				myProgressBar.setProgress(newProgress);
			}

			super.onProgressChanged(view, newProgress);
		}
	}

	class DemoWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loads each link in this activity's WebView and returns true, so the system does not
			// hand the link to another app.
			webView.loadUrl(url);
			return true;
		}
	}

	/**
	 * Registered under the name imagelistner, so page script calls openImage on this object.
	 * openImage only answers with the current isuploadimg flag.
	 */
	class ContactJavaSrcipt {

		public ContactJavaSrcipt() {

		}

		@JavascriptInterface
		public boolean openImage() {
			System.out.println("图片的src===");
			return isuploadimg;
		}

	}
}
