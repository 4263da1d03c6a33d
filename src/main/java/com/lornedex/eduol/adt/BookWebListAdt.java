/*
 * Adapter for a flip view that shows a book one page per item, each page being a WebView that
 * loads a static HTML file from the server. Page views are cached by position in lmap rather than
 * recycled, and views far from the requested page are destroyed. A gesture detector turns single
 * taps into a toggle of the activity's top and bottom bars. A shared load counter drives the
 * activity's progress indicator. An object exposed to page script can open chapter videos or the
 * chapters screen.
 */
package com.lornedex.eduol.adt;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;

import com.aphidmobile.flip.FlipViewController;
import com.lornedex.eduol.DemoApplication;
import com.lornedex.eduol.activity.ProjectActivity;
import com.lornedex.eduol.activity.book.ChaptersActivity_;
import com.lornedex.eduol.activity.book.EbooksActivity;
import com.lornedex.eduol.activity.multimedia.VideosActivity;
import com.lornedex.eduol.dao.IQuestion;
import com.lornedex.eduol.dao.impl.QuestionImpl;
import com.lornedex.eduol.entity.Book;
import com.lornedex.eduol.entity.Course;
import com.lornedex.eduol.entity.Video;
import com.lornedex.eduol.util.BcdStatic;
import com.lornedex.eduol.util.EduolGetUtil;
import com.lornedex.eduol.util.http.IHandlerListener;
import com.lornedex.eduol.util.ui.MyWebview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@SuppressLint({ "UseSparseArrays", "SetJavaScriptEnabled" })
public class BookWebListAdt extends BaseAdapter {

	// Counts page loads in progress across all page views; DemoWebViewClient raises and lowers it.
	int activeLoadingCount = 0;
	EbooksActivity activity;
	FlipViewController controller;
	int pagesize = 0;
	// Holds the page view for each adapter position, kept while that page stays within two of the
	// last requested one.
	HashMap<Integer, View> lmap = new HashMap<Integer, View>();
	Book book;
	IQuestion iqQuestion = new QuestionImpl();
	private GestureDetector mGestureDetector;
	int couresid;

	public BookWebListAdt(EbooksActivity activity,
			FlipViewController controller, Book itemBook, int couresid,
			int size) {
		super();
		this.activity = activity;
		this.controller = controller;
		// The item count is size minus 4, and position p loads page p + 3. For example, size 10
		// gives 6 items, which load 3.html through 8.html.
		this.pagesize = size - 4;
		this.book = itemBook;
		this.couresid = couresid;
		mGestureDetector = new GestureDetector(activity, new MyGestureListener());
	}

	@Override
	public int getCount() {
		return pagesize;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		System.out.println("convertView===book====" + convertView);
		ViewHolder holder;
		// each page near the one asked for keeps its own cached web view
		if (lmap.get(position) == null) {
			holder = new ViewHolder();
			// The convertView passed in is not reused; a page with no cached view always gets a
			// new MyWebview.
			convertView = new MyWebview(activity);
			holder.webView = (WebView) convertView;
			holder.webView.setWebViewClient(new DemoWebViewClient());
			holder.webView.setWebChromeClient(new ChormWebViewClient());
			holder.webView.addJavascriptInterface(new ContactJavaSrcipt(),
					"imagelistner");

			holder.webView.getSettings().setJavaScriptEnabled(true);
			holder.webView
					.getSettings()
					.setCacheMode(
							WebSettings.LOAD_CACHE_ELSE_NETWORK);
			holder.webView.getSettings().setDomStorageEnabled(true);
			holder.webView.getSettings().setDatabaseEnabled(true);
			final String cacheDirPath = activity.getFilesDir()
					.getAbsolutePath() + "/webcache";
			holder.webView.getSettings().setDatabasePath(cacheDirPath);
			holder.webView.getSettings().setAppCachePath(cacheDirPath);
			holder.webView.getSettings().setAppCacheEnabled(true);
			holder.webView.setHorizontalScrollBarEnabled(false);
			holder.webView.setLongClickable(false);
			holder.webView.getSettings().setLayoutAlgorithm(
					WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			// The address joins the account's default course id, couresid, the book id and the
			// page number under static/books/. For example, position 0 of book 7 ends in
			// /7/3.html.
			String websurl = BcdStatic.URL_PAth + "static/books/"
					+ DemoApplication.getInstance().getAccount().getDefaultCourse().getId()
					+ "/" + couresid + "/" + book.getId()
					+ "/" + (position + 3) + ".html";
			System.out.println("" + websurl);
			holder.webView.loadUrl(websurl);
			// Consuming long clicks keeps the web view from starting its own long-press action,
			// such as text selection.
			holder.webView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {

					return true;
				}
			});
			holder.webView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Returning the detector's result lets the web view still scroll on events the
					// detector does not consume.
					return mGestureDetector.onTouchEvent(event);
				}
			});

			convertView.setTag(holder);
			// The flip view holds one page on either side of the shown one, so each page it holds
			// is within two of the page it asks for; the web views of pages further off go.
			for (Iterator<Integer> it = lmap.keySet().iterator(); it.hasNext();) {
				int page = it.next();
				// For example, a request for position 5 while 2, 3 and 4 are cached destroys page
				// 2 and keeps 3 and 4.
				if (Math.abs(page - position) > 2) {
					((WebView) lmap.get(page)).destroy();
					it.remove();
				}
			}
			lmap.put(position, convertView);
		} else {
			// A cached page is returned as it is, so its loaded content survives flipping away and
			// back.
			convertView = lmap.get(position);
			holder = (ViewHolder) convertView.getTag();
		}
		return convertView;
	}

	private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// Each single tap toggles the activity's top and bottom bars.
			if (e.getAction() == MotionEvent.ACTION_UP) {
				activity.topAndbtmVisibility();
			}
			return true;
		}

	}

	class ChormWebViewClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
		}
	}

	public class ViewHolder {

		WebView webView;

	}

	/**
	 * 网页加载监听
	 */
	class DemoWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// The first page to start loading shows the indicator.
			activity.setProgressBarIndeterminateVisibility(true);
			activeLoadingCount++;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// If two pages start loading, the count is 2; the indicator stays until both have
			// finished and the count reaches 0. Clamping to 0 covers a finish event that had no
			// matching start.
			if (--activeLoadingCount <= 0) {
				activeLoadingCount = 0;
				activity.setProgressBarIndeterminateVisibility(false);
			}
		}

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view,
				String url) {

			return super.shouldInterceptRequest(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Links load in the same page view and return true, so they stay inside the flip view.
			view.loadUrl(url);
			return true;
		}
	}

	// Exposed to page script as imagelistner. Its Course and Video fields are reused across calls,
	// so each call overwrites the values set by the previous one.
	class ContactJavaSrcipt {

		Course coursesel = new Course();

		Video video = new Video();

		public ContactJavaSrcipt() {

		}

		/**
		 * Requests the chapter's videos from the server. On a non-empty reply whose ReJsonStr
		 * value is 1, it parses the V list and gives the reused video the first entry's URL. It
		 * then opens VideosActivity with that video and the whole list, using request code 3.
		 */
		public void openVideos(int videoType, int chapterId) {

			video.setChapterId(chapterId);
			// The subcourse id comes from the static ProjectActivity.coursesel, not from this
			// object's coursesel field.
			video.setSubcourseId(ProjectActivity.coursesel.getId());
			EduolGetUtil.VideosChapter(activity, videoType, chapterId,
					new IHandlerListener() {

						@Override
						public void OnRetryMsg(String mssage) {
							System.out
									.println("books--》视频播放的界面=====" + mssage);
							if (mssage != null && !mssage.equals("")) {
								int s = EduolGetUtil.ReJsonStr(mssage);
								if (s == 1) {
									List<Video> videos = iqQuestion
											.GetVideosList(
													EduolGetUtil
															.ReJsonVstr(
																	mssage,
																	"V"),
													false);
									if (videos != null) {

										video.setVideoUrl(videos.get(0)
												.getVideoUrl());
										activity.startActivityForResult(
												new Intent(
														activity,
														VideosActivity.class)
														.putExtra(
																"Video",
																video)
														.putExtra(
																"Relevant",
																true)
														.putParcelableArrayListExtra(
																"VideoChater",
																(ArrayList<Video>) videos),
												3);
									}

								}
							}
						}
					});

		}

		/**
		 * Opens the chapters screen for the given course id, with isCoursetrue and Relevant both
		 * set to true.
		 */
		public void openPerblms(int coursid) {

			coursesel.setId(coursid);
			activity.startActivity(new Intent(activity,
					ChaptersActivity_.class)
					.putExtra("chaCourse", coursesel)
					.putExtra("isCoursetrue", true)
					.putExtra("Relevant", true));
		}

	}
}
