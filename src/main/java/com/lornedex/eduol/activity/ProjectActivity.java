/*
 * Shows the home screen for the user's current course: a rotating banner, a course picker menu,
 * and guide sections built from server replies, where each entry opens another screen carrying the
 * selected course. After the views are bound, init builds the banner from IndexActivity.aclist and
 * starts a timer that posts to a handler to advance it. CouresLoading fetches the course tree and
 * builds the picker menu. Jiemian fetches guide menus, lays out the sections through Chongci and
 * YaTiView, then chains BookList and VideosList, which store their results in DemoApplication. The
 * static coursesel and courseList and the account held by DemoApplication are shared state read
 * throughout the click handlers, and Agreement gates most clicks.
 */
package com.lornedex.eduol.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.NoTitle;
import com.googlecode.androidannotations.annotations.ViewById;
import com.lornedex.eduol.DemoApplication;
import com.lornedex.eduol.MainActivity;
import com.lornedex.eduol.R;
import com.lornedex.eduol.activity.book.ChaptersActivity_;
import com.lornedex.eduol.activity.book.CollectionOrDelActivity_;
import com.lornedex.eduol.activity.book.IntelligenteActivity_;
import com.lornedex.eduol.activity.book.RecordActivity_;
import com.lornedex.eduol.activity.book.TestPagerActivity_;
import com.lornedex.eduol.activity.multimedia.Chapterweight_;
import com.lornedex.eduol.activity.multimedia.MultimediaAct_;
import com.lornedex.eduol.activity.multimedia.ProcessAct_;
import com.lornedex.eduol.activity.multimedia.VideosListAct_;
import com.lornedex.eduol.activity.problem.AgreementAct_;
import com.lornedex.eduol.activity.problem.Viewinterface_;
import com.lornedex.eduol.activity.social.TeacherQuestionsAct_;
import com.lornedex.eduol.activity.web.AgreementWebView_;
import com.lornedex.eduol.adt.TViewPager;
import com.lornedex.eduol.dao.IAppGuidMenu;
import com.lornedex.eduol.dao.ICourse;
import com.lornedex.eduol.dao.IMultimedia;
import com.lornedex.eduol.dao.IQuestion;
import com.lornedex.eduol.dao.OnRefreshView;
import com.lornedex.eduol.dao.impl.AppGuidMenuImpl;
import com.lornedex.eduol.dao.impl.CourseImpl;
import com.lornedex.eduol.dao.impl.MultimediaImpl;
import com.lornedex.eduol.dao.impl.QuestionImpl;
import com.lornedex.eduol.entity.AppAD;
import com.lornedex.eduol.entity.AppGuidMenu;
import com.lornedex.eduol.entity.Book;
import com.lornedex.eduol.entity.Course;
import com.lornedex.eduol.entity.User;
import com.lornedex.eduol.entity.Video;
import com.lornedex.eduol.pay.TaoCanActivity_;
import com.lornedex.eduol.util.BcdStatic;
import com.lornedex.eduol.util.EduolGetUtil;
import com.lornedex.eduol.util.TouchDark;
import com.lornedex.eduol.util.http.HandlerBcd;
import com.lornedex.eduol.util.http.IHandlerListener;
import com.lornedex.eduol.util.img.ImageLoader;
import com.lornedex.eduol.util.img.LoadingImageView;
import com.lornedex.eduol.util.message.BUG;
import com.lornedex.eduol.util.ui.CatPopMenu;
import com.lornedex.eduol.util.ui.LoadingHelper;
import com.lornedex.eduol.util.ui.PopGg;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is itself the listener for the course-tree reply (OnRetryMsg below); the guide,
 * book and video requests use their own anonymous listeners.
 */
@NoTitle
@EActivity(R.layout.eduol_zuodome)
public class ProjectActivity extends Activity implements IHandlerListener {
	@ViewById(R.id.zuo_topleftimg)
	LoadingImageView zuo_topleftimg;

	/**
	 * Static, so other classes can reach the title view; it holds the view injected into whichever
	 * instance was bound most recently.
	 */
	@ViewById(R.id.zuo_toptxt)
	public static TextView zuo_toptxt;
	@ViewById(R.id.zuo_topmuen)
	ImageView zuo_topmuen;

	WindowManager windowManager;

	/**
	 * The pager and the dot row are looked up by hand in init rather than injected.
	 */
	ViewPager prj_vPager;
	/**
	 * images and dots are rebuilt together in LoadingView and stay index-aligned, so page i's
	 * indicator is dots.get(i).
	 */
	private ArrayList<View> images = null;
	private List<View> dots = null;
	LinearLayout dot_view;


	/**
	 * actionkey, bcd and pMap are overwritten by each request method before it sends, so they only
	 * describe the latest request.
	 */
	String actionkey;
	HandlerBcd bcd;
	Map<String, Object> pMap = null;

	@ViewById(R.id.prj_lc)
	TextView prj_lc;
	@ViewById(R.id.prj_dg)
	TextView prj_dg;
	@ViewById(R.id.prj_qz)
	TextView prj_qz;

	@ViewById(R.id.topic_review)
	TextView topic_review;

	@ViewById(R.id.ntelligent_evaluation)
	TextView ntelligent_evaluation;

	@ViewById(R.id.zuo_testrecords)
	TextView zuo_testrecords;

	@ViewById(R.id.zuo_mycollection)
	TextView zuo_mycollection;

	@ViewById(R.id.zuo_lists)
	TextView zuo_lists;

	@ViewById(R.id.zuo_kfu)
	ImageView zuo_kfu;

	/**
	 * Stays null until the first successful course reply, so tapping the title or menu icon does
	 * nothing before then.
	 */
	CatPopMenu coMenu;

	/**
	 * courseList is filled by OnRetryMsg; once it is non-null, CouresLoading(false) skips the
	 * request. coursesel is cleared by every CouresLoading call, and this class only reads it
	 * afterwards.
	 */
	public static Course courseList;
	public static Course coursesel;
	ICourse iCourse = new CourseImpl();
	float angle = 0;
	List<AppGuidMenu> appGuidMenus;

	@ViewById(R.id.prj_videos)
	View prj_videos;
	@ViewById(R.id.prj_books)
	View prj_books;
	@ViewById(R.id.chapter_exe)
	View chapter_exe;
	@ViewById(R.id.chapter_test)
	View chapter_test;
	@ViewById(R.id.simulation_test)
	View simulation_test;
	@ViewById(R.id.simulation_kjdsh)
	View simulation_kjdsh;

	@ViewById(R.id.kdcc_paper)
	View kdcc_paper;

	@ViewById(R.id.kdcc_xj)
	View kdcc_xj;
	@ViewById(R.id.kdcc_bd)
	View kdcc_bd;

	@ViewById(R.id.prj_one)
	View prj_one;
	@ViewById(R.id.prj_bview)
	View prj_bview;

	@ViewById(R.id.prj_bz1)
	View prj_bz1;
	@ViewById(R.id.prj_1title)
	TextView prj_1title;
	@ViewById(R.id.prj_bz1t1)
	TextView prj_bz1t1;
	@ViewById(R.id.prj_bz1t2)
	TextView prj_bz1t2;

	@ViewById(R.id.prj_bz2)
	View prj_bz2;
	@ViewById(R.id.prj_2title)
	TextView prj_2title;
	@ViewById(R.id.prj_bz2t1)
	TextView prj_bz2t1;
	@ViewById(R.id.prj_bz2t2)
	TextView prj_bz2t2;

	@ViewById(R.id.prj_bz3)
	View prj_bz3;
	@ViewById(R.id.prj_3title)
	TextView prj_3title;
	@ViewById(R.id.prj_bz3t1)
	TextView prj_bz3t1;

	@ViewById(R.id.prj_bz4t1)
	TextView prj_bz4t1;

	@ViewById(R.id.prj_bz5t1)
	TextView prj_bz5t1;
	@ViewById(R.id.prj_cct1)
	TextView prj_cct1;
	@ViewById(R.id.prj_cc1t1)
	TextView prj_cc1t1;
	@ViewById(R.id.prj_cc2t1)
	TextView prj_cc2t1;
	@ViewById(R.id.prj_yatidown)
	TextView prj_yatidown;

	@ViewById(R.id.prj_ccline)
	TextView prj_ccline;

	@ViewById(R.id.prj_ccView)
	LinearLayout prj_ccView;
	@ViewById(R.id.prj_yatiView)
	LinearLayout prj_yatiView;

	List<Book> teList;
	List<Video> vidosList;
	IMultimedia iMult = new MultimediaImpl();
	IQuestion iqQuestion = new QuestionImpl();
	/**
	 * Captured when the activity is built; LoadingView, CouresLoading and Agreement re-read it
	 * because the account object can be replaced, and the other methods use whichever value was
	 * read last.
	 */
	User user = DemoApplication.getInstance().getAccount();
	IAppGuidMenu iappMenu = new AppGuidMenuImpl();

	/**
	 * Runs once the annotated views are injected, so the view fields are non-null from here on.
	 */
	@AfterViews
	void init() {
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		lohelper = new LoadingHelper(ProjectActivity.this,
				findViewById(R.id.load_view));
		// Retry forces a fresh course-tree request and rebuilds the banner, but it does not
		// schedule the timer again.
		lohelper.SetListener(new LoadingHelper.LoadingListener() {
			@Override
			public void OnRetryClick() {
				CouresLoading(true);
				if (IndexActivity.aclist != null)
					LoadingView(IndexActivity.aclist);
			}
		});
		prj_vPager = (ViewPager) findViewById(R.id.prj_vPager);
		dot_view = (LinearLayout) findViewById(R.id.dot_view);
		zuo_topleftimg.setProcess(100);

		// The timer is only scheduled when the banner list exists at this point; if it is null
		// here, the banner never auto-rotates, even after a retry builds it.
		if (IndexActivity.aclist != null) {
			LoadingView(IndexActivity.aclist);
			// rotate the banner every 5 seconds
			mTimer.schedule(task, 0, 5000);
		}

		// Gives the promo row a pressed-state tint.
		prj_ccView.setOnTouchListener(new TouchDark(R.color.zt_select_text));
	}

	/**
	 * Single handler for the header and guide entries; kdcc_paper and simulation_kjdsh are wired
	 * separately, with listeners that carry their menu item.
	 */
	@Click({ R.id.zuo_topleftimg, R.id.zuo_toptxt, R.id.zuo_topmuen,
			R.id.prj_lc, R.id.prj_dg, R.id.prj_qz, R.id.ntelligent_evaluation,
			R.id.prj_videos, R.id.prj_books, R.id.chapter_exe,
			R.id.chapter_test, R.id.simulation_test, R.id.kdcc_bd,
			R.id.zuo_testrecords, R.id.topic_review, R.id.zuo_mycollection,
			R.id.zuo_lists, R.id.prj_yatidown, R.id.zuo_kfu })
	void Clicked(View v) {
		// The agreement gate runs before every id, including the ones that don't need a course.
		if (!Agreement())
			return;
		switch (v.getId()) {
		case R.id.zuo_topleftimg:
			// The top-left image hands navigation back to MainActivity instead of starting a
			// screen.
			MainActivity.cheackIndex();
			break;

		case R.id.zuo_toptxt:
			// Title text and menu icon open the same course picker, anchored under whichever was
			// tapped.
			if (coMenu != null)
				coMenu.showAsDropDown(v);
			break;
		case R.id.zuo_topmuen:
			if (coMenu != null)
				coMenu.showAsDropDown(v);
			break;
		case R.id.prj_lc:
			if (coursesel != null)
				startActivity(new Intent(this, ProcessAct_.class).putExtra(
						"chaCourse", coursesel));
			break;
		case R.id.prj_dg:
			// prj_dg and prj_qz open the same screen and differ only in Weightoutline, 1 or 2.
			if (coursesel != null)
				startActivity(new Intent(this, Chapterweight_.class).putExtra(
						"chaCourse", coursesel).putExtra("Weightoutline", 1));
			break;
		case R.id.prj_qz:
			if (coursesel != null)
				startActivity(new Intent(this, Chapterweight_.class).putExtra(
						"chaCourse", coursesel).putExtra("Weightoutline", 2));
			break;
		case R.id.ntelligent_evaluation:
			if (coursesel != null)
				startActivity(new Intent(this, IntelligenteActivity_.class)
						.putExtra("SubId", coursesel.getId()));
			break;

		case R.id.prj_videos:
			if (coursesel != null)
				startActivity(new Intent(this, VideosListAct_.class).putExtra(
						"chaCourse", coursesel).putExtra("CourseList",
						ProjectActivity.courseList));
			break;
		case R.id.prj_books:
			// The books entry and kdcc_bd open the same screen with materiaProper 1 or 2.
			if (coursesel != null)
				startActivity(new Intent(this, MultimediaAct_.class).putExtra(
						"chaCourse", coursesel).putExtra("materiaProper", 1));
			break;
		case R.id.chapter_exe:
			// Chapter exercise and chapter test share a screen; isCoursetrue tells it which one to
			// show.
			if (coursesel != null)
				startActivity(new Intent(this, ChaptersActivity_.class).putExtra(
						"chaCourse", coursesel).putExtra("isCoursetrue", true));
			break;
		case R.id.chapter_test:
			if (coursesel != null)
				startActivity(new Intent(this, ChaptersActivity_.class).putExtra(
						"chaCourse", coursesel).putExtra("isCoursetrue", false));
			break;

		case R.id.simulation_test:
			if (coursesel != null)
				startActivity(new Intent(this, TestPagerActivity_.class)
						.putExtra("chaCourse", coursesel));
			break;

		case R.id.kdcc_bd:
			if (coursesel != null)
				startActivity(new Intent(this, MultimediaAct_.class).putExtra(
						"chaCourse", coursesel).putExtra("materiaProper", 2));
			break;

		case R.id.zuo_testrecords:
			// Record screen gets the course id and Dotypeid 3 rather than the Course object.
			if (coursesel != null) {
				Intent initIntent = new Intent(this, RecordActivity_.class);
				initIntent.putExtra("SubId", coursesel.getId());
				initIntent.putExtra("Dotypeid", 3);
				startActivity(initIntent);
			}
			break;

		case R.id.topic_review:
			// Review and collection share a screen; Litype 2 or 0 selects the mode.
			if (coursesel != null)
				startActivity(new Intent(this,
						CollectionOrDelActivity_.class).putExtra("CourseId",
						coursesel.getId()).putExtra("Litype", 2));
			break;
		case R.id.zuo_mycollection:
			if (coursesel != null)
				startActivity(new Intent(this,
						CollectionOrDelActivity_.class).putExtra("CourseId",
						coursesel.getId()).putExtra("Litype", 0));
			break;
		case R.id.zuo_lists:
			if (coursesel != null)
				startActivity(new Intent(this, TeacherQuestionsAct_.class)
						.putExtra("chaCourse", coursesel));
			break;

		case R.id.prj_yatidown:
			// Needs no selected course.
			startActivity(new Intent(this, TaoCanActivity_.class));
			break;

		case R.id.zuo_kfu:
			// A new popup is built on each tap and anchored under the menu icon, not under the
			// tapped view.
			popGg = new PopGg(ProjectActivity.this);
			popGg.showAsDropDown(zuo_topmuen);
			break;

		}
	}

	PopGg popGg;
	/**
	 * oldPosition is the dot currently highlighted; currentPosition is the next page target and is
	 * written by both the timer thread and the page listener.
	 */
	private int oldPosition = 0;
	private int currentPosition = 0;

	/**
	 * Rebuilds the banner from scratch: one image page and one dot per ad that matches the default
	 * course, then a fresh adapter and page listener.
	 */
	public void LoadingView(List<AppAD> aclist) {
		dots = new ArrayList<View>();
		// Reset so a rebuild starts from page 0 and the timer's next step is page 1.
		oldPosition = currentPosition = 0;
		images = new ArrayList<View>();
		dot_view.removeAllViews();
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Banner height is a quarter of the screen height minus 20 px, e.g. 1920 / 4 - 20 = 460.
		prj_vPager.getLayoutParams().height = windowManager
				.getDefaultDisplay().getHeight() / 4 - 20;
		prj_vPager.requestLayout();
		// Re-read so the filter below uses the current default course.
		user = DemoApplication.getInstance().getAccount();

		for (int i = 0; i < aclist.size(); i++) {
			// only banners for the user's default course, or all when none is set
			if (user.getDefaultCourse() == null
					|| aclist.get(i).getCourseId()
							.equals(user.getDefaultCourse().getId())) {

				LoadingImageView iv = new LoadingImageView(ProjectActivity.this);
				// The id is the index in aclist, not the page index, so ids skip where ads were
				// filtered out.
				iv.setId(i);
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				iv.setProcess(100);
				iv.setBackgroundResource(R.drawable.app_bg);
				iv.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.FILL_PARENT,
						AbsListView.LayoutParams.WRAP_CONTENT));
				ImageLoader.getInstance(3, ImageLoader.Type.LIFO)
						.loadImage(
								BcdStatic.URL_PAth + aclist.get(i).getAdImage(),
								iv, true);
				// Each page carries its own ad so a tap opens that ad's URL.
				iv.setOnClickListener(new OnClickUrl(aclist.get(i)));

				View dot = new View(ProjectActivity.this);
				// Square dot of p6 size; weight 1 spreads the dots along the row.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						(int) getResources().getDimension(R.dimen.p6),
						(int) getResources().getDimension(R.dimen.p6), 1);
				lp.setMargins(5, 0, 2, 0);
				dot.setLayoutParams(lp);
				// All dots start unfocused; one is highlighted only after the first page change.
				dot.setBackgroundResource(R.drawable.normal);
				dot_view.addView(dot);

				images.add(iv);
				dots.add(dot);
			}
		}
		TViewPager adapter = new TViewPager(images);
		prj_vPager.setAdapter(adapter);
		prj_vPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Guards against a position with no matching dot before any dot is touched.
				if (dots.size() > position) {
					dots.get(oldPosition).setBackgroundResource(R.drawable.normal);
					dots.get(position).setBackgroundResource(R.drawable.forcused);
					oldPosition = position;
					currentPosition = position;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * Created with the activity; cancelled in onDestroy, after which it cannot be scheduled again.
	 */
	private Timer mTimer = new Timer();

	@Override
	protected void onPause() {
		// Only logs; the timer keeps running while paused.
		System.out.println("挂起onPause");
		super.onPause();

	}

	@Override
	protected void onRestart() {
		System.out.println("回调 激活 onRestart");
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		// Stops the banner task so it no longer posts to the handler after the activity is gone.
		mTimer.cancel();
		super.onDestroy();
	}

	/**
	 * Runs on the timer thread and only advances the index; the page change itself is posted to
	 * mHandler for the UI thread. With 3 pages the sequence is 0→1→2→0, and with a delay of 0 the
	 * first step runs immediately.
	 */
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			if (images.size() != 0) {
				currentPosition = (currentPosition + 1) % images.size();
				Message msg = mHandler.obtainMessage();
				mHandler.sendMessage(msg);
			}
		}
	};
	// moves the banner pager on the UI thread
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Applies the index chosen by the timer; onPageSelected then moves the dot highlight.
			prj_vPager.setCurrentItem(currentPosition);
			super.handleMessage(msg);
		};
	};

	LoadingHelper lohelper;

	/**
	 * Requests the course tree unless it is already loaded and no reload is forced; the reply
	 * arrives in OnRetryMsg.
	 */
	public void CouresLoading(boolean isloading) {
		if (!isloading && courseList != null)
			return;
		user = DemoApplication.getInstance().getAccount();
		// Clears the selection, so every course-specific click, section and request is inert until
		// a course is chosen again.
		coursesel = null;
		// The header image is the default course's short name plus .png under the image URL.
		if (zuo_topleftimg != null && user.getDefaultCourse() != null)
			ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(
					BcdStatic.URL_Img + user.getDefaultCourse().getShortName()
							+ ".png", zuo_topleftimg, true);
		actionkey = BcdStatic.EduGetChapter;
		bcd = new HandlerBcd(actionkey, this);
		pMap = new HashMap<String, Object>();
		pMap.put("doTypeId", "-1");
		// The error view is shown first and only replaced by the spinner when a network exists, so
		// offline the user is left on the error view with its retry button.
		lohelper.ShowError("");
		if (EduolGetUtil.isNetWorkConnected(this)) {
			iCourse.CourseMethods(bcd, pMap, actionkey,
					BcdStatic.EduGetChapterMeth);
			lohelper.ShowLoading();
		}
	}

	/**
	 * Handles the course-tree reply: code 1001 re-logs in and retries, code 1 stores the tree,
	 * adjusts the account and builds the picker menu.
	 */
	@Override
	public void OnRetryMsg(String mssage) {
		BUG.LOG("==获取===" + mssage, 3);
		// An empty reply returns before HideLoading, so the error view stays up.
		if (mssage == null || mssage.equals("")) {
			lohelper.ShowError("");
			return;
		} else {

			int s = EduolGetUtil.ReJsonStr(mssage);
			if (s == 1001) {
				// After the login flow finishes, the reload is forced so the check on courseList
				// cannot skip it.
				EduolGetUtil.Loaginload(this, new OnRefreshView() {
					@Override
					public void RefreshView() {
						CouresLoading(true);
					}
				});
			} else if (s == 1) {
				// Parsed into the static field, so other screens and the extras passed below see
				// the new tree.
				courseList = iCourse.CourseDate(mssage, true);
				if (courseList != null) {
					if (user.getDefaultCourse() != null) {
						Integer cid = user.getDefaultCourse().getId();
						// Only these four course ids get the free-trial handling; every other
						// course just has the account saved back.
						if (cid.equals(377) || cid.equals(22)
								|| cid.equals(24) || cid.equals(519)) {
							int timnum = 0;
							try {
								// Day count from registration to last login; if either date fails
								// to parse, it stays 0.
								timnum = EduolGetUtil.daysBetween(
										user.getRegistTime(),
										user.getLastLoginTime());
							} catch (ParseException e) {
								e.printStackTrace();
							}
							// within the free period, grant the default trial config
							if (user.getDefaultCourse().getFreeDays() >= timnum) {
								// The trial config is only written when an order detail exists and
								// its config is empty, so an existing config is never replaced.
								if (user.getDefaultCourse().getOrderDetial() != null
										&& user.getDefaultCourse()
												.getOrderDetial().getConfig()
												.equals("")) {
									user.getDefaultCourse()
											.getOrderDetial()
											.setConfig(
													"521,1,20|520,1,20|380,1,20|378,1,20|379,1,20|381,1,20|402,1,20|337,1,20|336,1,20|666,1,20|668,1,20");
								}
							}
							// The modified account is stored back into DemoApplication so later
							// reads see the trial config.
							DemoApplication.getInstance().setAccount(user);
						} else
							DemoApplication.getInstance().setAccount(user);
					}
					// The picker lists the tree's subcourses; a reply that parses to null leaves
					// the old menu in place.
					coMenu = new CatPopMenu(ProjectActivity.this,
							courseList.getSubcourse());
				}
			}
		}
		lohelper.HideLoading(View.GONE);
	}

	/**
	 * Fetches guide menus for the default course and lays out up to three sections from them:
	 * materiaProper 1 for study entries, 2 for the promo rows, 3 for the package rows. Always ends
	 * by chaining BookList.
	 */
	public void Jiemian() {

		String actionkey = BcdStatic.EduGetAllBy;
		HandlerBcd bcd = new HandlerBcd(actionkey, new IHandlerListener() {

			@Override
			public void OnRetryMsg(String mssage) {
				System.out.println("" + mssage);
				// The mock-exam entry is hidden for every course except id 16, and only while a
				// course is selected.
				if (coursesel != null) {
					simulation_kjdsh.setVisibility(View.GONE);
					if (user.getDefaultCourse() != null
							&& user.getDefaultCourse().getId() == 16)
						simulation_kjdsh.setVisibility(View.VISIBLE);
				}
				// Reset for each reply, so a failed reply leaves an empty list and the sections
				// untouched.
				appGuidMenus = new ArrayList<AppGuidMenu>();
				if (mssage != null && !mssage.equals("")
						&& EduolGetUtil.ReJsonStr(mssage) == 1) {
					appGuidMenus = iappMenu.AppGuidDateList(EduolGetUtil
							.ReJsonVstr(mssage, "V"));

					// An empty list leaves the sections as they were. A non-empty one hides all
					// three first, so only sections present in the reply show again, the second and
					// third only while a course is selected (a reload clears it).
					if (!(appGuidMenus.size() == 0)) {
						prj_bz1.setVisibility(View.GONE);
						prj_bz2.setVisibility(View.GONE);
						prj_bz3.setVisibility(View.GONE);
						for (AppGuidMenu appg : appGuidMenus) {
							if (appg.getMateriaProper() == 1) {
								prj_one.setVisibility(View.VISIBLE);
								prj_bview.setVisibility(View.VISIBLE);
								// btnShow is two comma flags for the two header rows; e.g. "1,0"
								// keeps prj_one and hides prj_bview.
								if (!appg.getBtnShow().equals("")) {
									String[] strings = appg.getBtnShow()
											.split(",");
									if (strings[0].equals("0"))
										prj_one.setVisibility(View.GONE);
									if (strings[1].equals("0"))
										prj_bview.setVisibility(View.GONE);
								}

								prj_bz1.setVisibility(View.VISIBLE);
								prj_1title.setText(appg.getTitle());
								// All six study entries are hidden first and only those named by a
								// child reappear, which also overrides the id-16 mock-exam choice
								// above unless a type 7 child exists.
								prj_videos.setVisibility(View.GONE);
								prj_books.setVisibility(View.GONE);
								chapter_test.setVisibility(View.GONE);
								chapter_exe.setVisibility(View.GONE);
								simulation_test.setVisibility(View.GONE);
								simulation_kjdsh.setVisibility(View.GONE);
								if (appg.getChilds().size() != 0) {
									for (AppGuidMenu appgchd : appg.getChilds()) {
										// Child type 1 shows videos, 3 books, 4 chapter exercise,
										// 5 chapter test, 2 simulation test and 7 the mock-exam
										// entry with its own listener.
										if (appgchd.getType() == 1) {
											prj_videos.setVisibility(View.VISIBLE);
											prj_bz1t1.setText(appgchd.getTitle());
											prj_bz1t2.setText(appgchd
													.getSummary());
										} else if (appgchd.getType() == 3) {
											prj_books
													.setVisibility(View.VISIBLE);
											prj_bz2t1.setText(appgchd.getTitle());
											prj_bz2t2.setText(appgchd
													.getSummary());
										} else if (appgchd.getType() == 4) {
											chapter_exe
													.setVisibility(View.VISIBLE);
											prj_bz3t1.setText(appgchd.getTitle());
										} else if (appgchd.getType() == 5) {
											chapter_test
													.setVisibility(View.VISIBLE);
											prj_bz4t1.setText(appgchd.getTitle());
										} else if (appgchd.getType() == 2) {
											simulation_test
													.setVisibility(View.VISIBLE);
											prj_bz5t1.setText(appgchd.getTitle());
										} else if (appgchd.getType() == 7) {
											simulation_kjdsh
													.setVisibility(View.VISIBLE);
											simulation_kjdsh
													.setOnClickListener(new OnClickkji(
															appgchd));
										}
									}

								}
							} else if (appg.getMateriaProper() == 2 && coursesel != null) {
								// The three promo entries are hidden and then shown per child
								// type: 1 builds the course rows, 2 the paper entry, 3 the kdcc_bd
								// entry handled in Clicked.
								prj_bz2.setVisibility(View.VISIBLE);
								prj_2title.setText(appg.getTitle());
								kdcc_xj.setVisibility(View.GONE);
								kdcc_paper.setVisibility(View.GONE);
								kdcc_bd.setVisibility(View.GONE);
								for (AppGuidMenu appgchd : appg.getChilds()) {
									if (appgchd.getType() == 1) {
										prj_cct1.setText(appgchd.getTitle());
										// Cleared so a repeated reply does not stack rows.
										prj_ccView.removeAllViews();
										Map<Integer, AppGuidMenu> appgchdmp = new HashMap<Integer, AppGuidMenu>();
										for (int i = 0; i < appgchd.getChilds()
												.size(); i++) {

											// Keyed by subcourse id; a later child with the same
											// id replaces an earlier one, so the fallback below
											// uses the last child with id 0.
											appgchdmp
													.put(appgchd.getChilds()
															.get(i)
															.getSubcourseId(),
															appgchd.getChilds()
																	.get(i));

											// Reads coursesel directly; a materiaProper 2
											// section that arrives with none selected is skipped.
											if (coursesel
													.getId()
													.equals(appgchd.getChilds()
															.get(i)
															.getSubcourseId())) {
												Chongci(appgchd.getChilds()
														.get(i));
											}
										}
										// nothing for the selected course: fall back to the generic entry
										if (prj_ccView.getChildCount() == 0) {
											// Key 0 holds the generic entry; if none exists,
											// Chongci gets null and draws nothing.
											Chongci(appgchdmp.get(0));
										}

										// Measured with unspecified specs to get the rows' natural
										// height, and the side line is set 20 px taller, e.g. 180
										// → 200.
										int w = View.MeasureSpec.makeMeasureSpec(
												0,
												View.MeasureSpec.UNSPECIFIED);
										int h = View.MeasureSpec.makeMeasureSpec(
												0,
												View.MeasureSpec.UNSPECIFIED);
										prj_ccView.measure(w, h);
										int height = prj_ccView
												.getMeasuredHeight();
										prj_ccline.setHeight(height + 20);
										prj_ccline.requestLayout();
									} else if (appgchd.getType() == 2) {
										prj_cc1t1.setText(appgchd.getTitle());
										kdcc_paper.setVisibility(View.VISIBLE);
										kdcc_paper
												.setOnClickListener(new OnClickKaodianPaper(
														appgchd));
									} else if (appgchd.getType() == 3) {
										prj_cc2t1.setText(appgchd.getTitle());
										kdcc_bd.setVisibility(View.VISIBLE);
									}

								}

							} else if (appg.getMateriaProper() == 3 && coursesel != null)
							{
								// Builds the package rows; children are bucketed by type 2, 1 and
								// 6 to find a generic fallback for each type.
								prj_bz3.setVisibility(View.VISIBLE);
								prj_3title.setText(appg.getTitle());
								prj_yatiView.removeAllViews();
								Map<Integer, AppGuidMenu> appgchdmpyt = new HashMap<Integer, AppGuidMenu>();
								Map<Integer, AppGuidMenu> appgchdmpytssp = new HashMap<Integer, AppGuidMenu>();
								Map<Integer, AppGuidMenu> appgchdmpytsmp = new HashMap<Integer, AppGuidMenu>();

								// Matching children are drawn in list order as they are met; any
								// type among them, even one not bucketed, gets a row.
								for (AppGuidMenu appgchd : appg.getChilds()) {
									if (appgchd.getType() == 2)
										appgchdmpyt.put(appgchd.getSubcourseId(),
												appgchd);
									else if (appgchd.getType() == 1)
										appgchdmpytssp.put(
												appgchd.getSubcourseId(),
												appgchd);
									else if (appgchd.getType() == 6)
										appgchdmpytsmp.put(
												appgchd.getSubcourseId(),
												appgchd);

									// Reads coursesel directly; a materiaProper 3 section
									// that arrives with none selected is skipped.
									if (coursesel.getId().equals(
											appgchd.getSubcourseId()))
										YaTiView(appgchd);

								}
								// For each type with no entry for the selected course, the id-0
								// entry is appended after the matched rows; e.g. with course 12, a
								// type-2 child for 12 is drawn in the loop and the id-0 type-1 and
								// type-6 children are added here.
								if (appgchdmpyt.get(coursesel.getId()) == null)
									YaTiView(appgchdmpyt.get(0));
								if (appgchdmpytssp.get(coursesel.getId()) == null)
									YaTiView(appgchdmpytssp.get(0));
								if (appgchdmpytsmp.get(coursesel.getId()) == null)
									YaTiView(appgchdmpytsmp.get(0));
							}
						}
					}
				}
				// Runs for every reply, even an empty or failed one.
				BookList();
			}
		});

		pMap = new HashMap<String, Object>();
		// The request is keyed on the default course, not on coursesel.
		pMap.put("courseId", "" + user.getDefaultCourse().getId());
		if (EduolGetUtil.isNetWorkConnected(ProjectActivity.this)) {
			iappMenu.AppGuidMethods(bcd, pMap, actionkey, BcdStatic.EdJhua);
		}
	}

	/**
	 * Inflates one package row and appends it to prj_yatiView; a null item adds nothing.
	 */
	public void YaTiView(final AppGuidMenu appgchd) {
		if (appgchd != null) {
			RelativeLayout perview = (RelativeLayout) getLayoutInflater()
					.inflate(R.layout.item_prjyt, null);
			TextView spp_name = (TextView) perview.findViewById(R.id.spp_name);
			TextView spp_isyshou = (TextView) perview
					.findViewById(R.id.spp_isyshou);
			ImageView spp_timeimg = (ImageView) perview
					.findViewById(R.id.spp_timeimg);
			TextView spp_price = (TextView) perview.findViewById(R.id.spp_price);
			TextView spp_mess = (TextView) perview.findViewById(R.id.spp_mess);
			spp_name.setText(appgchd.getTitle());
			// The price shows in red by default; a matching purchase replaces it with a fixed
			// label on a blue background.
			spp_price.setText(" ￥" + appgchd.getPrice());
			spp_price.setTextColor(getResources().getColor(
					R.color.edu_prj_redprice));

			spp_price.setBackgroundResource(R.drawable.textview_soild);

			if (IsbuyFb(appgchd.getMateriaProper() + ""))

			{
				spp_price.setText("开始学习");
				spp_price.setTextColor(getResources().getColor(
						R.color.eduol_bgcolor));
				spp_price.setBackgroundResource(R.drawable.textview_bluesoild);
			}

			spp_mess.setText(appgchd.getSummary());
			// compare_date places now against the buy window: 1 hides the marker and clock, 2
			// shows both and swaps the summary for the start time, and any other result keeps the
			// layout defaults.
			int stats = EduolGetUtil.compare_date(new Date(),
					appgchd.getBuyBTime(), appgchd.getBuyETime());
			if (stats == 1) {
				spp_isyshou.setVisibility(View.GONE);

				spp_timeimg.setVisibility(View.GONE);
			} else if (stats == 2) {
				spp_isyshou.setVisibility(View.VISIBLE);
				String startime = EduolGetUtil.DTTIMESTR(EduolGetUtil
						.DTTIMEDATE(appgchd.getBuyBTime()));
				spp_timeimg.setVisibility(View.VISIBLE);

				spp_mess.setText("开课时间：" + startime);
			}
			// The click handler holds this item, so the tap acts on the row's own menu data.
			perview.setOnClickListener(new OnClickYatiCail(appgchd));
			prj_yatiView.addView(perview);
		}
	}

	/**
	 * Inflates one promo row into prj_ccView and reveals kdcc_xj, so that header only appears once
	 * a row is drawn; a null item adds nothing.
	 */
	public void Chongci(final AppGuidMenu appgchd) {

		if (appgchd != null) {

			kdcc_xj.setVisibility(View.VISIBLE);

			RelativeLayout perview = (RelativeLayout) getLayoutInflater()
					.inflate(R.layout.item_prjcc, null);
			perview.setPadding(0, 0, 0, 10);
			TextView prjcc_context = (TextView) perview
					.findViewById(R.id.prjcc_context);

			TextView prjcc_mess = (TextView) perview
					.findViewById(R.id.prjcc_mess);
			ImageView prjcc_timeimg = (ImageView) perview
					.findViewById(R.id.prjcc_timeimg);
			LoadingImageView roimg = (LoadingImageView) perview
					.findViewById(R.id.prjcc_img);
			roimg.setProcess(100);
			TextView prjcc_isyshou = (TextView) perview
					.findViewById(R.id.prjcc_isyshou);
			TextView prjcc_price = (TextView) perview
					.findViewById(R.id.prjcc_price);
			TextView prjcc_ks = (TextView) perview.findViewById(R.id.prjcc_ks);
			// The thumbnail is a fifth of the screen width tall and 20 px wider, e.g. on a 1080 px
			// screen it is 216 × 236.
			roimg.getLayoutParams().height = windowManager
					.getDefaultDisplay().getWidth() / 5;

			roimg.getLayoutParams().width = windowManager
					.getDefaultDisplay().getWidth() / 5 + 20;
			roimg.requestLayout();
			int stats = EduolGetUtil.compare_date(new Date(),
					appgchd.getBuyBTime(), appgchd.getBuyETime());
			prjcc_context.setText(appgchd.getTitle());
			prjcc_price.setText("￥" + appgchd.getPrice());
			prjcc_price.setTextColor(getResources().getColor(
					R.color.edu_prj_redprice));
			prjcc_price.setBackgroundResource(R.drawable.textview_soild);
			// A bought row gets the fixed label, a smaller text size and the blue background in
			// place of the red price.
			if (IsbuyFb(appgchd.getMateriaProper() + ""))

			{
				prjcc_price.setText("开始学习");
				prjcc_price.setTextSize(12);
				prjcc_price.setTextColor(getResources().getColor(
						R.color.eduol_bgcolor));
				prjcc_price.setBackgroundResource(R.drawable.textview_bluesoild);
			}

			prjcc_ks.setText("共有课时: " + appgchd.getCoureHour());
			prjcc_mess.setText(appgchd.getSummary());

			// Same compare_date codes as YaTiView; here 2 also turns the summary red with the
			// start time and a clock icon, and 3 sets another clock icon and text color.
			if (stats == 1) {
				prjcc_isyshou.setVisibility(View.GONE);
				prjcc_timeimg.setVisibility(View.GONE);
			} else if (stats == 2) {
				String startime = EduolGetUtil.DTTIMESTR(EduolGetUtil
						.DTTIMEDATE(appgchd.getBuyBTime()));

				prjcc_mess.setTextColor(getResources().getColor(
						R.color.edu_prj_redprice));

				prjcc_mess.setText("开课时间：" + startime);
				prjcc_timeimg.setBackgroundResource(R.drawable.icon_clockd);

			} else if (stats == 3) {
				prjcc_timeimg.setBackgroundResource(R.drawable.icon_clockh);
				prjcc_mess.setTextColor(getResources().getColor(
						R.color.btn_footeat));
			}

			ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(
					BcdStatic.URL_PAth + appgchd.getImgUrl(), roimg, true);
			// Pressed-state tint plus a click handler carrying this row's item.
			perview.setOnTouchListener(new TouchDark(R.color.zt_select_text));
			perview.setOnClickListener(new OnClickKaodian(appgchd));
			prj_ccView.addView(perview);
		}
	}

	/**
	 * Rebuilds the banner and reloads the guide sections; Jiemian goes on to reload books and
	 * videos.
	 */
	public void RecreateVideosandBooks() {
		if (IndexActivity.aclist != null)
			LoadingView(IndexActivity.aclist);
		Jiemian();
	}

	/**
	 * Fetches the selected course's books; the reply stores them and triggers VideosList, so books
	 * always load before videos.
	 */
	public void BookList() {
		if (coursesel == null)
			return;
		actionkey = BcdStatic.EduBooks;
		HandlerBcd bcdbook = new HandlerBcd(actionkey, new IHandlerListener() {

			@Override
			public void OnRetryMsg(String mssage) {
				System.out.println("==获取电子书列表===" + mssage);
				// An empty reply does nothing, and the video request is not sent.
				if (mssage == null || mssage.equals("")) {

				} else {

					int s = EduolGetUtil.ReJsonStr(mssage);
					// Code 1 replaces teList; any other code leaves the previous list in place.
					if (s == 1)
						teList = iMult.ListBookDate(
								EduolGetUtil.ReJsonVstr(mssage, "V"), false);
					// After re-login, the whole book request is sent again.
					if (s == 1001)
					{
						EduolGetUtil.Loaginload(ProjectActivity.this,
								new OnRefreshView() {
									@Override
									public void RefreshView() {
										BookList();
									}
								});
					}
					// Stored and followed by VideosList for any non-empty reply, so a failed reply
					// republishes the old list.
					DemoApplication.getInstance().setBookList(teList);
					VideosList();
				}

			}
		});

		pMap = new HashMap<String, Object>();
		pMap.put("subcourseId", "" + coursesel.getId());
		if (EduolGetUtil.isNetWorkConnected(ProjectActivity.this)) {
			iMult.MultimediaMethods(bcdbook, pMap, actionkey,
					BcdStatic.EdugetBooks);
		}
	}

	/**
	 * Fetches the selected course's videos with upShow 1 and stores them only when parsing gives a
	 * list.
	 */
	public void VideosList() {
		if (coursesel == null)
			return;
		actionkey = BcdStatic.EduVideos;
		HandlerBcd bcdvideo = new HandlerBcd(actionkey, new IHandlerListener() {
			@Override
			public void OnRetryMsg(String mssage) {
				System.out.println("==获取视频===" + mssage);
				if (mssage != null && !mssage.equals("")
						&& EduolGetUtil.ReJsonStr(mssage) == 1) {
					vidosList = iqQuestion.GetVideosList(
							EduolGetUtil.ReJsonVstr(mssage, "V"), false);
					if (vidosList != null)
						DemoApplication.getInstance().setVidoesList(vidosList);

				}
			}
		});

		pMap = new HashMap<String, Object>();
		pMap.put("upShow", "1");
		pMap.put("subcourseId", "" + coursesel.getId());
		if (EduolGetUtil.isNetWorkConnected(ProjectActivity.this)) {
			iqQuestion.QuestionMethods(bcdvideo, pMap, actionkey,
					BcdStatic.EdugetVideosList);
		}
	}

	/**
	 * Opens the ad's URL in the in-app web view; ads without a URL do nothing.
	 */
	public class OnClickUrl implements View.OnClickListener {
		AppAD appAD;

		public OnClickUrl(AppAD appAD) {
			super();
			this.appAD = appAD;
		}

		@Override
		public void onClick(View v) {
			if (appAD.getAdUrl() == null || appAD.getAdUrl().equals(""))
				return;

			startActivity(new Intent(ProjectActivity.this,
					AgreementWebView_.class).putExtra("Url", appAD.getAdUrl()));
		}
	}

	/**
	 * Opens the test paper screen for a promo paper entry with materiaProper 2, after the
	 * agreement check.
	 */
	public class OnClickKaodianPaper implements View.OnClickListener {
		AppGuidMenu appgchd;

		public OnClickKaodianPaper(AppGuidMenu appgchd) {
			super();
			this.appgchd = appgchd;
		}

		@Override
		public void onClick(View v) {
			if (Agreement())
				if (coursesel != null)
					startActivity(new Intent(ProjectActivity.this,
							TestPagerActivity_.class).putExtra("chaCourse",
							coursesel).putExtra("AppGuidMenu", appgchd)
							.putExtra("materiaProper", 2));
		}
	}

	/**
	 * Opens the video list for a promo row, passing the course tree and the row's item with
	 * materiaProper 2.
	 */
	public class OnClickKaodian implements View.OnClickListener {
		AppGuidMenu appgchd;

		public OnClickKaodian(AppGuidMenu appgchd) {
			super();
			this.appgchd = appgchd;
		}

		@Override
		public void onClick(View v) {
			if (Agreement())
				if (coursesel != null)
					startActivity(new Intent(ProjectActivity.this,
							VideosListAct_.class).putExtra("chaCourse",
							coursesel).putExtra("CourseList", courseList)
							.putExtra("AppGuidMenu", appgchd).putExtra(
							"materiaProper", 2));
		}
	}

	/**
	 * Routes a package row by child type: 1 to videos, 6 to materials, 2 to the test paper behind
	 * an exam-date gate for four course ids; other types do nothing.
	 */
	public class OnClickYatiCail implements View.OnClickListener {

		AppGuidMenu appgchd;

		public OnClickYatiCail(AppGuidMenu appgchd) {
			super();
			this.appgchd = appgchd;
		}

		@Override
		public void onClick(View v) {
			if (Agreement())
			{
				// The item is re-checked even though YaTiView only wires non-null items.
				if (coursesel != null && appgchd != null) {
					if (appgchd.getType() == 1)
					{
						startActivity(new Intent(ProjectActivity.this,
								VideosListAct_.class).putExtra("chaCourse",
								coursesel).putExtra("CourseList", courseList)
								.putExtra("AppGuidMenu", appgchd).putExtra(
								"materiaProper", 3));
					} else if (appgchd.getType() == 6)
					{
						startActivity(new Intent(ProjectActivity.this,
								MultimediaAct_.class).putExtra("chaCourse",
								coursesel).putExtra("AppGuidMenu", appgchd)
								.putExtra("materiaProper", 3));
					} else if (appgchd.getType() == 2)
					{

						// Cleared whenever the user is sent to Viewinterface_ instead, so only one
						// screen opens.
						boolean istestpaper = true;
						Integer cid = user.getDefaultCourse().getId();
						if (cid.equals(377) || cid.equals(22) || cid.equals(24)
								|| cid.equals(519)) {
							// The date gate only applies when the package is bought and an order
							// detail exists; otherwise the paper opens directly.
							if (IsbuyFb(appgchd.getMateriaProper() + "")
									&& user.getDefaultCourse() != null
									&& user.getDefaultCourse().getOrderDetial() != null) {
								// A missing or empty exam date sends the user to Viewinterface_.
								if (user.getDefaultCourse().getOrderDetial()
										.getExamDate() == null
										|| user.getDefaultCourse()
												.getOrderDetial().getExamDate()
												.equals("")) {
									startActivity(new Intent(
											ProjectActivity.this,
											Viewinterface_.class));
									istestpaper = false;
								} else {
									String datestr = user.getLastLoginTime();

									int timnum = 0;

									try {
										// Days from last login to the exam date; e.g. 10 opens the
										// paper, while 25 or -3 does not. A parse failure leaves
										// 0, which opens it.
										timnum = EduolGetUtil
												.daysBetween(
														datestr,
														user.getDefaultCourse()
																.getOrderDetial()
																.getExamDate());
									} catch (ParseException e) {
										e.printStackTrace();
									}
									// the paper is only open within 20 days before the exam
									if (timnum > 20 || timnum < 0) {
										startActivity(new Intent(
												ProjectActivity.this,
												Viewinterface_.class));
										istestpaper = false;
									}
								}
							}
						}
						if (istestpaper)
							startActivity(new Intent(ProjectActivity.this,
									TestPagerActivity_.class).putExtra(
									"chaCourse", coursesel).putExtra(
									"AppGuidMenu", appgchd).putExtra(
									"materiaProper", 3));
					}
				}
			}
		}
	}

	/**
	 * Checks the purchases DemoApplication holds for the selected course; a key matches when
	 * either string contains the other, so key "13" also matches "3". Returns false when no map
	 * exists.
	 */
	public boolean IsbuyFb(String MateriaProper) {
		Map<String, Integer> maplistMap = DemoApplication.getInstance()
				.getMateriaBuy(coursesel.getId());
		if (maplistMap != null) {
			for (Map.Entry<String, Integer> mapEntry : maplistMap.entrySet()) {
				if (MateriaProper.indexOf(mapEntry.getKey()) > -1
						|| mapEntry.getKey().indexOf(MateriaProper) > -1) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean Agreement() {
		// Re-read so the check sees the latest order state.
		user = DemoApplication.getInstance().getAccount();
		// a purchased class whose agreement is not signed yet blocks the action
		if (user.getDefaultCourse() != null
				&& user.getDefaultCourse().getOrderDetial() != null
				&& user.getDefaultCourse().getOrderDetial().getXyisdo() == 0
				&& user.getDefaultCourse().getOrderDetial().getXyid() != 0)
		{
			String title = "你购买的班型，还没有签订协议!";
			String cancle = "";
			String confirm = "去签订";
			SweetAlertDialog.OnSweetClickListener confirmListener = new SweetAlertDialog.OnSweetClickListener() {
				@Override
				public void onClick(SweetAlertDialog sweetAlertDialog) {
					startActivity(new Intent(ProjectActivity.this,
							AgreementAct_.class));
					sweetAlertDialog.dismiss();
				}
			};
			SweetAlertDialog.OnSweetClickListener canclListener = new SweetAlertDialog.OnSweetClickListener() {
				@Override
				public void onClick(SweetAlertDialog sweetAlertDialog) {
					sweetAlertDialog.dismiss();
				}
			};

			// Confirm opens the agreement screen and cancel just dismisses; either way the caller
			// has already been told false and drops the action.
			EduolGetUtil.EduAlertDialog(this, title, cancle, confirm,
					canclListener, confirmListener).show();
			return false;
		}
		return true;
	}

	/**
	 * Opens the mock-exam paper with materiaProper 7; unlike the other item listeners it skips the
	 * agreement check.
	 */
	public class OnClickkji implements View.OnClickListener {
		AppGuidMenu appgchd;

		public OnClickkji(AppGuidMenu appgchd) {
			super();
			this.appgchd = appgchd;
		}

		@Override
		public void onClick(View v) {
			if (coursesel != null)
				startActivity(new Intent(ProjectActivity.this,
						TestPagerActivity_.class).putExtra("chaCourse",
						coursesel).putExtra("AppGuidMenu", appgchd).putExtra(
						"materiaProper", 7));
		}
	}
}
