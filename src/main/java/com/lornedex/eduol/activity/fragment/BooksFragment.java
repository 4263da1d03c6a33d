/*
 * Shows one e-book page in a MyWebview. The page URL is built from the book, course id and page
 * number that newInstance stores in the fragment arguments, together with the account's default
 * course id. JavaScript, DOM storage and a webcache folder are enabled, and cached pages are
 * preferred over the network. Long presses are swallowed. Touches go through a GestureDetector,
 * whose single-tap callback asks the host EbooksActivity to toggle its top and bottom bars.
 */
package com.lornedex.eduol.activity.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lornedex.eduol.DemoApplication;
import com.lornedex.eduol.activity.book.EbooksActivity;
import com.lornedex.eduol.entity.Book;
import com.lornedex.eduol.util.BcdStatic;
import com.lornedex.eduol.util.ui.MyWebview;

public class BooksFragment extends Fragment {
		
	private GestureDetector mGestureDetector;
	MyWebview view;
	WindowManager windowManager;
	int PageNum=0;
	int couresid=0;
	Book book=null;
	/**
	 * Values go into the arguments Bundle rather than into fields, so they are restored when the
	 * fragment is re-created.
	 */
	public static BooksFragment newInstance(Book book,int couresid,int PageNum,EbooksActivity ebactiy) {
		BooksFragment fragment = new BooksFragment();

		Bundle bdl = new Bundle();
		
		bdl.putSerializable("Book", book);
		bdl.putInt("Couresid", couresid);
		bdl.putInt("PageNum", PageNum);
		fragment.setArguments(bdl);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The instance is kept across configuration changes, so the fields and the WebView
		// reference survive rotation.
		setRetainInstance(true);
		super.onCreate(savedInstanceState);
		// This assumes the fragment was built through newInstance. Without arguments, bdl is null
		// and the next line throws.
		Bundle bdl = getArguments();
		PageNum = bdl.getInt("PageNum");
		couresid= bdl.getInt("Couresid");
		book=(Book) bdl.getSerializable("Book");
		// Created here so it exists before the touch listener in onCreateView uses it.
		mGestureDetector = new GestureDetector(getActivity(),
				new MyGestureListener());
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		windowManager = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		view = new MyWebview(getActivity());
		view.setWebViewClient(new DemoWebViewClient());
		
		view.setWebChromeClient(new ChormWebViewClient());
		  WebSettings settings = view.getSettings();
	        settings.setJavaScriptEnabled(true);
	        // Cached copies are used even when they are stale, and the network is used only when
	        // nothing is cached.
	        view.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
	        view.getSettings().setDomStorageEnabled(true);
	        view.getSettings().setDatabaseEnabled(true);
	        // The database and app cache share one folder under the app's private files directory.
	        String cacheDirPath = getActivity().getFilesDir().getAbsolutePath() + "/webcache";
	        view.getSettings().setDatabasePath(cacheDirPath);
	        view.getSettings().setAppCachePath(cacheDirPath);
	        view.getSettings().setAppCacheEnabled(true);
	        view.setLongClickable(false);
	        view.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
	        view.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
	        // With default course 3, couresid 12, book id 45 and PageNum 7 this gives URL_PAth +
	        // "static/books/3/12/45/7.html". It needs a logged-in account with a default course.
	        String websurl=BcdStatic.URL_PAth+"static/books/"+DemoApplication.getInstance().getAccount().getDefaultCourse().getId() +"/"+couresid+"/"+book.getId()+"/"
	        +""+PageNum+".html";
	        System.out.println(""+websurl);
	        view.loadUrl(websurl);
	        view.ignoreTouchCancel(true);
	        // Returning true consumes the long press, so the WebView shows no text-selection or
	        // context menu.
	        view.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					return true;
				}
			});
	        // When the detector reports an event as handled, the WebView's own touch handling is
	        // skipped for that event.
	        view.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return mGestureDetector.onTouchEvent(event);
				}
			});
		
		return view;
	}

	public void TextSize(int size){
	}
	
	class ChormWebViewClient extends WebChromeClient{

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			
		}
	}
	
	class DemoWebViewClient extends WebViewClient{

		@Override
		public void onPageFinished(WebView view, String url) {
			Log.i("eduol", "onPageFinished===...."+url);
			super.onPageFinished(view, url);
		}

		
		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view,
				String url) {
			Log.i("eduol", "shouldInterceptRequest===...."+url);
			return super.shouldInterceptRequest(view, url);
		}


		/**
		 * Every link is loaded inside this same WebView instead of being handed to another app.
		 */
		@Override
		public boolean  shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}
	class ContactJavaSrcipt{
		public void openImage(String imgsrc){
			System.out.println("图片的src==="+imgsrc);
		}
	}
	
	public class MyGestureListener extends GestureDetector.SimpleOnGestureListener{
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// The cast assumes the host activity is an EbooksActivity; any other host throws
			// ClassCastException.
			if(e.getAction()==MotionEvent.ACTION_UP){
				((EbooksActivity) getActivity()).topAndbtmVisibility();
			}
			return true;
		}
		
	}
}
