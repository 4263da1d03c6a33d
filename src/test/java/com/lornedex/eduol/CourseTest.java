/*
 * Drives the app's course screens under Robolectric against the server that StandIn starts,
 * checking both what the screens show and what the server records. Each test starts from
 * Host.fresh in setUp. It then logs in or registers through direct HttpUtil posts, whose replies
 * are stored on DemoApplication as the login screens would. It opens the main tabs and uses
 * Host.await to run the main looper until the asynchronous replies have been handled. The helpers
 * at the bottom depend on static state the app keeps in ProjectActivity (courseList, coursesel,
 * zuo_toptxt), so a test must log in before main() or dashboard() if the user's own default course
 * is to open.
 */
package com.lornedex.eduol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.lornedex.eduol.activity.IndexActivity;
import com.lornedex.eduol.activity.ProjectActivity;
import com.lornedex.eduol.activity.ProjectActivity_;
import com.lornedex.eduol.activity.book.TestPagerActivity_;
import com.lornedex.eduol.activity.web.AgreementWebView_;
import com.lornedex.eduol.dao.impl.LoginImpl;
import com.lornedex.eduol.entity.OrderDetial;
import com.lornedex.eduol.pay.TaoCanActivity_;
import com.lornedex.eduol.util.BcdStatic;
import com.lornedex.eduol.util.http.HttpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import server.StandIn;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The course jobs through the app's screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CourseTest {

    /**
     * The seeded demo account; login() uses its password, and tests read its server record through
     * StandIn.user.
     */
    static final String DEMO = "13800000000";
    /**
     * The exact config a newly registered user's default-course order must carry within the free
     * days; it is compared whole and never parsed here.
     */
    static final String TRIAL = "521,1,20|520,1,20|380,1,20|378,1,20|379,1,20|381,1,20|402,1,20|337,1,20|336,1,20|666,1,20|668,1,20";

    @Before
    public void setUp() {
        // Resets the server to its seed data and clears the session id and the static course and
        // subject, so no earlier test's login or choice leaks in.
        Host.fresh();
    }

    // ---- job 7: choose the exam course ----

    @Test
    public void choosingACourseMakesItTheDefaultAndOpensTheCourseTabOnIt() {
        login();
        // Index 1 is the second course in the home grid; choose returns only once tab "2" is
        // current and shows this first subject.
        choose(main(), 1, "综合素质"); // course 30, the demo user's default being 377
        // Reads the server's own record, so the choice must have been posted, not only kept in the
        // app.
        assertEquals(30, StandIn.user(DEMO).get("defaultCourseId").getAsInt());
        assertEquals(30, (int) ProjectActivity.courseList.getId());
    }

    @Test
    public void course377GivesTheTrialConfigToANewUserOnlyWithinItsFreeDays() {
        // A user registered just now is still inside the free days, so course 377 must hand out
        // the trial config.
        register("13900000001");
        choose(main(), 0, "会计基础");
        assertEquals(TRIAL, order().getConfig());
        login(); // registered in 2015: long past the 7 free days
        choose(main(), 0, "会计基础");
        // The demo user taps the same course, but the reply carries an empty config.
        assertEquals("", order().getConfig());
    }

    @Test
    public void courseTabWithoutADefaultCourseAsksForOne() {
        // A freshly registered user has no default course, so pressing the course tab button shows
        // a toast and leaves the tab host on tab "1".
        register("13900000002");
        TabActivity main = main();
        main.findViewById(R.id.btn_rhut).performClick();
        assertEquals("请选择科目", ShadowToast.getTextOfLatestToast());
        assertEquals("1", main.getTabHost().getCurrentTabTag());
    }

    // ---- job 8: the course dashboard and the subject choice ----

    @Test
    public void dashboardListsTheSubjectsBannerAndGuideCards() {
        ProjectActivity tab = dashboard();
        // Host.texts collects only visible, non-empty text views, so hidden cards would not count
        // as shown.
        List<String> shown = Host.texts(tab.getWindow().getDecorView());
        for (String t : new String[] {"精品课程", "考点冲刺", "考点冲刺精讲班", "￥199.0", "考前押题", "押题试卷", "押题视频", "押题讲义"}) {
            assertTrue(t + " in " + shown, shown.contains(t));
        }
        assertFalse(shown.contains("开始学习")); // nothing bought
        // A single banner page is expected in the pager for this course.
        assertEquals(1, ((ViewPager) tab.findViewById(R.id.prj_vPager)).getAdapter().getCount());
        // The book list arrives on its own request, so it is awaited before its size is read.
        Host.await(() -> DemoApplication.getInstance().getBookList() != null);
        assertEquals(4, DemoApplication.getInstance().getBookList().size());

        // Tapping the subject title opens a popup whose first row is a header, followed by the
        // course's subjects.
        tab.findViewById(R.id.zuo_toptxt).performClick();
        View menu = Host.popup().getContentView();
        assertEquals("[选择科目, 会计基础, 财经法规, 会计电算化]", Host.texts(menu).toString());
        ((View) Host.find(menu, "财经法规").getParent()).performClick();
        assertEquals("财经法规", ProjectActivity.zuo_toptxt.getText().toString());
        // Choosing 财经法规 must switch the selected subject to id 379, not only relabel the title.
        assertEquals(379, (int) ProjectActivity.coursesel.getId());
    }

    @Test
    public void aGuideMenuReplyAfterAReloadClearedTheSubjectGivesWayToTheReloadedCourse() {
        login();
        TabActivity main = main();
        main.findViewById(R.id.btn_rhut).performClick();
        ProjectActivity tab = (ProjectActivity) main.getLocalActivityManager().getActivity("2");
        // Waits for the guide cards, so that no earlier reply for this tab is still pending when
        // the course is chosen again.
        Host.await(() -> ((ViewGroup) tab.findViewById(R.id.prj_yatiView)).getChildCount() == 3);
        main.findViewById(R.id.btn_rman).performClick();
        // The default course's row is built through the adapter and clicked, which posts the
        // choice; its reply reloads the course tab.
        grid(main).getAdapter().getView(0, null, grid(main)).performClick(); // the default course: its reply reloads the tab
        Host.replied();
        BcdStatic.URL_PAth = Host.DOWN; // and that reload fails, leaving no subject chosen
        View load = tab.findViewById(R.id.load_view);
        // Running the looper delivers the reload's reply; the request to the unreachable address
        // fails and the load view shows its retry text.
        Host.await(() -> Host.texts(load).contains("走神了，点击屏幕重试"));
        BcdStatic.URL_PAth = Host.SERVER;
        // With the server back, a subject is picked from the menu; its guide-menu request is sent
        // while the subject is still unset.
        tab.findViewById(R.id.zuo_toptxt).performClick();
        ((View) Host.find(Host.popup().getContentView(), "财经法规").getParent()).performClick();
        Host.replied(); // its guide menu waits on the main looper while the retry clears the subject again
        // Tapping the load view retries the reload; the guide-menu reply and the reload reply are
        // then both handled on the looper.
        load.performClick();
        Host.await(() -> ProjectActivity.coursesel != null && load.getVisibility() == View.GONE);
        // The reloaded course's first subject must win over the subject picked before the retry.
        assertEquals("会计基础", ProjectActivity.zuo_toptxt.getText().toString());
    }

    @Test
    public void leavingTheCourseTabStopsItsBannerTimer() {
        login();
        main(); // the banners are in
        // The Timer threads already running are noted first, so only the timer the new tab starts
        // remains after removeAll.
        Set<Thread> earlier = Host.timers();
        ActivityController<ProjectActivity_> tab = Robolectric.buildActivity(ProjectActivity_.class).setup();
        Set<Thread> banners = Host.timers();
        banners.removeAll(earlier);
        assertEquals(1, banners.size());
        // The full lifecycle through destroy; the wait below needs the timer thread to end, not
        // merely its task to stop.
        tab.pause().stop().destroy();
        Host.await(() -> !banners.iterator().next().isAlive());
    }

    // ---- job 9: the exam sign-up steps and the education level ----

    @Test
    public void signUpStepsShowTheirContentAndTheEducationLevelReachesTheServer() {
        ProjectActivity tab = dashboard();
        tab.findViewById(R.id.prj_lc).performClick();
        // Host.next builds the activity that the click asked for, passing it the same intent.
        Activity steps = Host.next(tab);
        ViewGroup items = (ViewGroup) steps.findViewById(R.id.process_item);
        Host.await(() -> items.getChildCount() == 4);
        assertTrue(Host.texts(items).containsAll(Arrays.asList("网上报名", "资格审核", "缴纳费用", "打印准考证")));
        // The first step's content is shown before any item is tapped; html reads the web view's
        // last loadDataWithBaseURL.
        assertTrue(html(steps, R.id.process_web).contains("当地财政部门"));
        // Child 2 is the third step, 缴纳费用.
        items.getChildAt(2).performClick();
        assertTrue(html(steps, R.id.process_web).contains("缴纳考试费"));

        steps.findViewById(R.id.process_sexl).performClick();
        Host.find(Host.popup().getContentView(), "大专").performClick();
        // The chosen level must reach the server's user record; the toast is then awaited
        // separately.
        Host.await(() -> "大专".equals(StandIn.user(DEMO).get("education").getAsString()));
        Host.await(() -> "设置成功!".equals(ShadowToast.getTextOfLatestToast()));
    }

    // ---- job 10: the exam outline and the chapter weights ----

    @Test
    public void outlineAndWeightsShowTheirHtml() {
        ProjectActivity tab = dashboard();
        tab.findViewById(R.id.prj_dg).performClick();
        // Outline and weights screens share the same web view and title ids, so one html helper
        // reads both.
        Activity outline = Host.next(tab);
        Host.await(() -> html(outline, R.id.edu_weighweb).contains("会计基础 考试大纲"));
        assertEquals("考试大纲", ((TextView) outline.findViewById(R.id.edu_weighname)).getText().toString());
        tab.findViewById(R.id.prj_qz).performClick();
        // Each Host.next takes the next started intent in turn, so the second click yields the
        // second screen.
        Activity weights = Host.next(tab);
        Host.await(() -> html(weights, R.id.edu_weighweb).contains("会计基础 章节权重"));
    }

    // ---- job 30: the exam date and the advisor contact ----

    @Test
    public void predictedPapersWaitForTheAdvisorsExamDateAndOpenWithinTwentyDaysOfIt() {
        login();
        // PayTask is set to answer paid so the purchase completes; the finally block restores it
        // so other tests see unpaid payments.
        PayTask.setAnswerPaid(true);
        try {
            Activity pay = Robolectric.buildActivity(TaoCanActivity_.class).setup().get();
            ExpandableListView list = (ExpandableListView) pay.findViewById(R.id.list);
            // The package list fills in five groups once its reply arrives; position 4 is then
            // clicked.
            Host.await(() -> list.getCount() == 5);
            list.performItemClick(null, 4, 0); // the 冲刺押题班, with the predicted papers
            pay.findViewById(R.id.pay_bubtn).performClick();
            // The pay screen finishing marks the purchase as done.
            Host.await(pay::isFinishing);
        } finally {
            PayTask.setAnswerPaid(false);
        }
        // Posts the advisor contact form straight to the server, with an empty idCard.
        post(BcdStatic.EduPostargment, "account", DEMO, "courseId", "377", "fullName", "李明", "phone", DEMO, "idCard", "");
        ProjectActivity tab = dashboard();
        // With no date confirmed, the predicted-papers card opens the contact screen saying no
        // exam time has been set.
        assertTrue(examDate(predictedPapers(tab)).contains("还没有确认考试时间"));

        // Forty days ahead lies outside the twenty-day window, so the card should still open the
        // contact screen, now showing this date.
        String date = LocalDate.now().plusDays(40).toString();
        StandIn.confirmExamDate(DEMO, 377, date);
        // The user logs in again so the stored account carries the newly confirmed date.
        login();
        Activity screen = predictedPapers(tab);
        String text = examDate(screen);
        assertTrue(text, text.contains("您的考试时间为") && text.contains(date));
        screen.findViewById(R.id.tvint_tallipone).performClick();
        Intent call = shadowOf(screen).getNextStartedActivity();
        // The phone button starts a call intent; action and number are compared as one string.
        assertEquals(Intent.ACTION_CALL + " tel:400-000-0000", call.getAction() + " " + call.getData());
        screen.findViewById(R.id.tvint_tallqq).performClick();
        Intent qq = shadowOf(screen).getNextStartedActivity();
        assertEquals(AgreementWebView_.class.getName(), qq.getComponent().getClassName());
        assertEquals(BcdStatic.URL_QQ, qq.getStringExtra("Url"));

        // Ten days ahead falls inside the twenty-day window, so after a fresh login the card opens
        // the paper pager directly.
        StandIn.confirmExamDate(DEMO, 377, LocalDate.now().plusDays(10).toString());
        login();
        assertTrue(predictedPapers(tab) instanceof TestPagerActivity_);
    }

    /** Taps the 押题试卷 card of the course tab; the screen it opens. */
    static Activity predictedPapers(ProjectActivity tab) {
        // Each card whose visible texts include 押题试卷 is clicked; if none matches, Host.next fails
        // by timing out.
        ViewGroup cards = (ViewGroup) tab.findViewById(R.id.prj_yatiView);
        for (int i = 0; i < cards.getChildCount(); i++) {
            if (Host.texts(cards.getChildAt(i)).contains("押题试卷")) {
                cards.getChildAt(i).performClick();
            }
        }
        return Host.next(tab);
    }

    static String examDate(Activity screen) {
        // Reads the exam-date line of the contact screen that predictedPapers opened.
        return ((TextView) screen.findViewById(R.id.tvint_vipcardtime)).getText().toString();
    }

    // ---- the user, the tabs and the screens ----

    static String post(String method, String... kv) {
        // Arguments are read as key, value pairs: ("account", DEMO) becomes the entry
        // account=DEMO. An odd count throws when the last key's value is read.
        Map<String, Object> p = new HashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) {
            p.put(kv[i], kv[i + 1]);
        }
        // Returns the raw reply text, which store and the tests use unchanged.
        return HttpUtil.SendPost(p, method);
    }

    /** Stores the user a login or register reply gives, as LoginAct and RegisterAct do. */
    static void store(String reply) {
        // Parses the reply with LoginImpl.LoginDate and makes the result the app's current
        // account.
        DemoApplication.getInstance().setAccount(new LoginImpl().LoginDate(reply));
    }

    static void login() {
        store(post(BcdStatic.EduLoginMeth, "account", DEMO, "password", "123456"));
    }

    static void register(String phone) {
        // The code request comes first so that the server holds an SMS code, which StandIn.smsCode
        // then reads back for the registration post.
        post(BcdStatic.EduGetCodeNum, "phone", phone);
        store(post(BcdStatic.EduRegistMeth, "account", phone, "password", "abc123", "checksms",
                StandIn.smsCode(phone), "state", "4"));
    }

    static OrderDetial order() {
        // Needs a stored account with a default course; otherwise the chain fails before the order
        // is reached.
        return DemoApplication.getInstance().getAccount().getDefaultCourse().getOrderDetial();
    }

    /** The main tabs, once the home grid shows the courses and the banners are in. */
    static TabActivity main() {
        TabActivity main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        // The grid holding two courses and IndexActivity.aclist being set show that the home tab's
        // course and banner replies were both handled.
        Host.await(() -> grid(main).getCount() == 2 && IndexActivity.aclist != null);
        return main;
    }

    static GridView grid(TabActivity main) {
        // Tab "1" is the home tab, whose activity holds the course grid.
        return (GridView) main.getLocalActivityManager().getActivity("1").findViewById(R.id.index_gridimg);
    }

    /** Taps course i in the home grid; the course tab opens and shows the course's first subject. */
    static void choose(TabActivity main, int i, String firstSubject) {
        // A fresh row view is made through the adapter and clicked, so the test does not depend on
        // the grid having laid out its children.
        grid(main).getAdapter().getView(i, null, grid(main)).performClick();
        Host.await(() -> "2".equals(main.getTabHost().getCurrentTabTag())
                && firstSubject.equals(ProjectActivity.zuo_toptxt.getText().toString()));
    }

    /** The demo user opens the course tab on his default course 377, and its guide cards come in. */
    static ProjectActivity dashboard() {
        login();
        TabActivity main = main();
        main.findViewById(R.id.btn_rhut).performClick();
        ProjectActivity tab = (ProjectActivity) main.getLocalActivityManager().getActivity("2");
        // Waits for both the default course's first subject and all three guide cards, the state
        // every dashboard test starts from.
        Host.await(() -> "会计基础".equals(ProjectActivity.zuo_toptxt.getText().toString())
                && ((ViewGroup) tab.findViewById(R.id.prj_yatiView)).getChildCount() == 3);
        return tab;
    }

    static String html(Activity screen, int webView) {
        // Gives an empty string until the web view has loaded data, so contains checks simply stay
        // false until then.
        ShadowWebView.LoadDataWithBaseURL load = shadowOf((WebView) screen.findViewById(webView)).getLastLoadDataWithBaseURL();
        return load == null ? "" : load.data;
    }
}
