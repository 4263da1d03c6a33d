/*
 * Home screen that shows a course grid, a paged ad carousel that advances itself, and an optional
 * full-screen ad overlay. init wires the views. When DemoApplication.getIsOnly() is null, it first
 * requests the overlay ad and calls loadLsit from that reply; otherwise it calls loadLsit at once.
 * loadLsit requests the courses with this activity as the IHandlerListener. OnRetryMsg fills the
 * grid, then requests the carousel ads, which LoadingView turns into pages and dots. A Timer
 * thread bumps currentPosition every 5 s and sends an empty message to mHandler, which moves the
 * pager on the UI thread.
 */
package com.lornedex.eduol.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.NoTitle;
import com.googlecode.androidannotations.annotations.ViewById;
import com.googlecode.androidannotations.annotations.res.StringRes;
import com.lornedex.eduol.DemoApplication;
import com.lornedex.eduol.R;
import com.lornedex.eduol.activity.web.AgreementWebView_;
import com.lornedex.eduol.adt.GridBigAdapter;
import com.lornedex.eduol.adt.TViewPager;
import com.lornedex.eduol.dao.ICourse;
import com.lornedex.eduol.dao.IMultimedia;
import com.lornedex.eduol.dao.impl.CourseImpl;
import com.lornedex.eduol.dao.impl.MultimediaImpl;
import com.lornedex.eduol.entity.AppAD;
import com.lornedex.eduol.entity.Course;
import com.lornedex.eduol.service.DownloadService;
import com.lornedex.eduol.util.BcdStatic;
import com.lornedex.eduol.util.EduolGetUtil;
import com.lornedex.eduol.util.http.HandlerBcd;
import com.lornedex.eduol.util.http.IHandlerListener;
import com.lornedex.eduol.util.img.RoundImageLoader;
import com.lornedex.eduol.util.message.BUG;
import com.lornedex.eduol.util.ui.LoadingHelper;
import com.lornedex.eduol.util.ui.PopGg;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
@EActivity(R.layout.eduol_indexsy)
@NoTitle
public class IndexActivity extends Activity implements IHandlerListener {

    /**
     * Wraps the load_view and switches it between error (with retry), loading and hidden states.
     */
    LoadingHelper lohelper;

    /**
     * Both are rebuilt on every loadLsit call, so each course request gets a fresh callback
     * holder.
     */
    String actionkey;
    HandlerBcd bcd;

    @StringRes(R.string.all_loading)
    String all_loading;
    ViewPager viewPager;
    LinearLayout dot_view;
    /**
     * Top-level courses parsed from the reply; only their children reach the grid, via
     * childCourses.
     */
    List<Course> courses;
    List<Course> childCourses;
    private List<View> dots = null;
    /**
     * Static, so every instance of this activity sees the carousel list last parsed in OnRetryMsg.
     */
    public static List<AppAD> aclist;
    /**
     * Overlay ad list; only its first entry is displayed and clickable.
     */
    public List<AppAD> ggaclist;

    GridBigAdapter grid;
    GridView index_gridimg;
    /**
     * Nothing in this class assigns it, so the course request is sent with null parameters.
     */
    Map<String, Object> pMap = null;
    ICourse icCourse = new CourseImpl();
    // 记录上一次点的位置
    private int oldPosition = 0;
    // 记录当前位置
    private int currentPosition = 0;
    @ViewById(R.id.index_addwx)
    TextView index_addwx;

    @ViewById(R.id.index_gg)
    RelativeLayout index_gg;
    @ViewById(R.id.index_wlbg)
    ImageView index_wlbg;
    @ViewById(R.id.index_wlclose)
    TextView index_wlclose;

    // 存放图片的容器
    private ArrayList<View> images;
    private Timer mTimer = new Timer();
    // Set once task is scheduled or mTimer cancelled: the timer takes neither again.
    private boolean timerUsed = false;
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            // Ticks are skipped while the pager or the image list has no pages yet, as while a
            // reload of the ads rebuilds them. The index wraps, so with 3 images position 2
            // advances to 0.
            if (viewPager.getChildCount() != 0 && images.size() != 0) {
                currentPosition = (currentPosition + 1) % images.size();
                // Views cannot be touched from the Timer thread, so an empty message is posted to
                // the UI-thread handler instead.
                Message msg = mHandler.obtainMessage();
                mHandler.sendMessage(msg);
            }
        }
    };

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there.
     * Changing the item fires onPageSelected below, which moves the highlighted dot.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            viewPager.setCurrentItem(currentPosition);
            super.handleMessage(msg);
        }
    };

    @AfterViews
    void init() {
        lohelper = new LoadingHelper(this, findViewById(R.id.load_view));
        lohelper.SetListener(new LoadingHelper.LoadingListener() {
            @Override
            public void OnRetryClick() {
                // Retry repeats the whole course request, which again triggers the ad request
                // afterwards.
                loadLsit();
            }
        });
        viewPager = (ViewPager) findViewById(R.id.index_vPager);
        dot_view = (LinearLayout) findViewById(R.id.dot_view);
        index_gridimg = (GridView) findViewById(R.id.index_gridimg);
        // Returning true consumes every touch on the overlay, so views beneath it get no input
        // while it is visible.
        index_gg.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        if (DemoApplication.getInstance().getIsOnly() == null) {
            EduolGetUtil.GetImg(IndexActivity.this, new IHandlerListener() {

                @Override
                public void OnRetryMsg(String mssage) {
                    IMultimedia iMultimedia = new MultimediaImpl();
                    // Only a non-empty reply whose ReJsonStr status is 1 makes the overlay
                    // visible; any other reply leaves it as laid out.
                    if (mssage != null && !mssage.equals("")) {
                        int s = EduolGetUtil.ReJsonStr(mssage);
                        if (s == 1) {
                            index_gg.setVisibility(View.VISIBLE);
                            String s1 = EduolGetUtil.ReJsonVstr(mssage, "V");
                            ggaclist = iMultimedia.ListAppAD(s1, true);
                            if (ggaclist != null) {
                                index_wlbg.setScaleType(ImageView.ScaleType.FIT_XY);
                                index_wlbg.setBackgroundResource(R.drawable.app_bg);
                                RoundImageLoader.getInstance(3, RoundImageLoader.Type.LIFO)
                                        .loadImage(BcdStatic.URL_PAth + ggaclist.get(0).getAdImage(), index_wlbg,
                                                true);
                                index_wlbg.setOnClickListener(new OnClickUrl(ggaclist.get(0)));
                            }
                        }
                    }
                    // The course load always follows the overlay reply, whatever that reply
                    // contained.
                    loadLsit();
                }
            }, true);
        } else {
            loadLsit();
        }
        // Sends the download service the start action with the Selectvideo extra each time this
        // screen initialises.
        Intent intent = new Intent(this, DownloadService.class);
        intent.putExtra("Selectvideo", "liss");
        intent.setAction("ACTION_START");
        startService(intent);
    }

    @Override
    protected void onDestroy() {
        // Flagged before cancelling so that an ad reply arriving after destroy does not schedule
        // on the cancelled timer, which would throw IllegalStateException.
        timerUsed = true;
        mTimer.cancel();
        super.onDestroy();
    }

    @Click({ R.id.index_wlclose, R.id.index_addwx })
    void Clicked(View v) {
        // The close button only hides the overlay; the overlay's data stays in ggaclist.
        if (R.id.index_wlclose == v.getId()) {
            index_gg.setVisibility(View.GONE);
        } else if (v.getId() == R.id.index_addwx) {
            PopGg popGg = new PopGg(IndexActivity.this);
            popGg.showAsDropDown(index_addwx);
        }
    }

    /**
     * 广告轮播的设置
     *
     */
    public void LoadingView(List<AppAD> aclist) {
        // Pages, dots and positions are rebuilt from scratch on each call, so a second ad reply
        // replaces the first rather than appending to it.
        images = new ArrayList<View>();
        dots = new ArrayList<View>();
        dot_view.removeAllViews();

        /**
         * 轮播状态初始化
         */
        currentPosition = 0;
        oldPosition = 0;

        WindowManager windowManager = (WindowManager) getSystemService(Service.WINDOW_SERVICE);
        // The pager is a quarter of the screen height minus 20 px; a 1920 px tall screen gives
        // 1920 / 4 - 20 = 460 px.
        viewPager.getLayoutParams().height = windowManager.getDefaultDisplay().getHeight() / 4 - 20;
        viewPager.requestLayout();

        for (int i = 0; i < aclist.size(); i++) {
            // Only ads whose course id equals -1 become pages. Skipped entries mean a pager index
            // can differ from the list index, and the view id set below is the list index.
            if (aclist.get(i).getCourseId().equals(-1)) {

                // 广告页面初始化
                ImageView iv = new ImageView(this);
                iv.setId(i);
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                iv.setBackgroundResource(R.drawable.app_bg);
                iv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        AbsListView.LayoutParams.WRAP_CONTENT));
                System.out.println("top 的图片 " + aclist.get(i).getAdImage());
                RoundImageLoader.getInstance(3, RoundImageLoader.Type.LIFO)
                        .loadImage(BcdStatic.URL_PAth + aclist.get(i).getAdImage(), iv, true);
                iv.setOnClickListener(new OnClickUrl(aclist.get(i)));

                // 轮播的小圆点初始化
                View dot = new View(this);
                // Each dot is a p6 by p6 square with layout weight 1.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.p6),
                        (int) getResources().getDimension(R.dimen.p6), 1);
                lp.setMargins(5, 0, 2, 0);
                dot.setLayoutParams(lp);
                dot.setBackgroundResource(R.drawable.normal);

                // Dots and images are appended together, so dots.get(position) lines up with pager
                // page position.
                dot_view.addView(dot);
                images.add(iv);
                dots.add(dot);
            }
        }

        TViewPager adapter = new TViewPager(images);
        viewPager.setAdapter(adapter);

        // 监听viewpager
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // 页面跳转事件
            @Override
            public void onPageSelected(int position) {
                // The dot at oldPosition is reset before the new one is lit; oldPosition was reset
                // to 0 above so it indexes the rebuilt list. Syncing currentPosition makes the
                // timer continue from a page chosen by swiping.
                dots.get(oldPosition).setBackgroundResource(R.drawable.normal);
                dots.get(position).setBackgroundResource(R.drawable.forcused);
                oldPosition = position;
                currentPosition = position;
            }
        });
        // Advances every 5000 ms, starting immediately. The same TimerTask instance can be
        // scheduled only once, so a later load of the ads keeps the first schedule, and none
        // starts once the timer is cancelled at destroy.
        if (!timerUsed) {
            timerUsed = true;
            mTimer.schedule(task, 0, 5000);
        }
    }

    /**
     * Sets up a fresh course request and its reply handler, then starts it only when the device
     * reports a network connection.
     */
    public void loadLsit() {
        actionkey = BcdStatic.EduGetAllBy;
        bcd = new HandlerBcd(actionkey, this);
        // The error view is shown first, so with no network it stays up with its retry button;
        // with a network it is replaced by the loading view.
        lohelper.ShowError("");
        if (EduolGetUtil.isNetWorkConnected(this)) {
            icCourse.CourseMethods(bcd, pMap, actionkey, BcdStatic.EduGetCoruseMeth);
            lohelper.ShowLoading();
        }
    }

    /**
     * Receives the course reply. An empty reply shows the error view. Otherwise the children of
     * every top-level course are flattened into one list and sorted by orderIndex ascending. For
     * example, children 3 and 1 from one course and 2 from another end up in the order 1, 2, 3.
     * Collections.sort is stable, so equal indexes keep their flattened order.
     */
    @Override
    public void OnRetryMsg(String mssage) {
        BUG.LOG("index ====" + mssage, 3);
        if (mssage == null || mssage.equals("")) {
            lohelper.ShowError("");
        } else {
            childCourses = new ArrayList<Course>();
            courses = icCourse.listCourseDate(mssage, true);
            for (int i = 0; i < courses.size(); i++) {
                childCourses.addAll(courses.get(i).getChildrens());
            }
            Collections.sort(childCourses, new Comparator<Course>() {
                @Override
                public int compare(Course lhs, Course rhs) {
                    return lhs.getOrderIndex().compareTo(rhs.getOrderIndex());
                }
            });
            grid = new GridBigAdapter(IndexActivity.this, childCourses);
            index_gridimg.setAdapter(grid);
            lohelper.HideLoading(View.GONE);
        }
        // The carousel ads are requested after every course reply, whether it succeeded or failed.
        EduolGetUtil.GetImg(IndexActivity.this, new IHandlerListener() {
            @Override
            public void OnRetryMsg(String mssage) {
                IMultimedia iMultimedia = new MultimediaImpl();
                // The loading view follows the courses: an ad reply neither covers a loaded grid
                // with the error view nor hides the retry of courses that failed.
                if (mssage == null || mssage.equals("")) {
                    if (grid == null) {
                        lohelper.ShowError("");
                    }
                } else {
                    String s = EduolGetUtil.ReJsonVstr(mssage, "V");
                    // An empty ad list still reaches LoadingView and leaves the carousel with no
                    // pages; only a null result skips it.
                    aclist = iMultimedia.ListAppAD(s, true);
                    if (aclist != null) {
                        LoadingView(aclist);
                    }
                    if (grid != null) {
                        lohelper.HideLoading(View.GONE);
                    }
                }
            }
        }, false);
    }

    /**
     * Click handler for an ad. An ad whose URL is null or blank ignores the click; otherwise the
     * web screen opens with the URL in the "Url" extra.
     */
    public class OnClickUrl implements View.OnClickListener {
        AppAD appAD;

        public OnClickUrl(AppAD appAD) {
            this.appAD = appAD;
        }

        @Override
        public void onClick(View v) {

            if (appAD.getAdUrl() != null && !appAD.getAdUrl().trim().equals("")) {
                startActivity(new Intent(IndexActivity.this, AgreementWebView_.class).putExtra("Url", appAD.getAdUrl()));
            }
        }
    }

}
