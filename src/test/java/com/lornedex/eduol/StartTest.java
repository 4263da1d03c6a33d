/*
 * Robolectric tests of start-up: the first-run guide against the splash of later runs, the
 * auto-login with a stored account, the update offer, the home screen's contents and how the home
 * screen behaves when requests fail. setUp calls Host.fresh before each test. The tests steer the
 * app's requests through the static BcdStatic.URL_PAth, switching it between Host.SERVER and
 * Host.DOWN, and through server.StandIn.setLatestVersion. retry and answer let replies in step by
 * step, so that each failure falls on the request it is meant for.
 */
package com.lornedex.eduol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lornedex.eduol.activity.IndexActivity;
import com.lornedex.eduol.activity.IndexActivity_;
import com.lornedex.eduol.activity.SplashActivity;
import com.lornedex.eduol.entity.Course;
import com.lornedex.eduol.entity.User;
import com.lornedex.eduol.util.BcdStatic;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Set;

/** Jobs 1-3: the first-run guide and the splash, the start-up auto-login and update check, the home screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The application that Robolectric creates for each test, cast to the app's class so the tests
     * can set the stored account and flags directly.
     */
    final DemoApplication app = (DemoApplication) RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Host.fresh();
    }

    /**
     * Returns null while the tab with that tag is not yet built, which is why some tests wait for
     * a non-null result.
     */
    static Activity tab(Activity main, String tag) {
        return ((TabActivity) main).getLocalActivityManager().getActivity(tag);
    }

    @Test
    public void firstRunGuideLeadsIntoTheTabsAndLaterRunsShowTheSplash() {
        SplashActivity guide = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewPager pages = (ViewPager) guide.findViewById(R.id.splash_viewpager);
        // There are four guide pages, so item 3 is the last one, and its button leads on.
        assertEquals(4, pages.getAdapter().getCount());
        pages.setCurrentItem(3);
        pages.findViewById(R.id.tv_btnexperience).performClick();
        assertEquals(MainActivity_.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

        // With setIsOnly("true") this counts as a later run: the splash shows its version line and
        // then moves on by itself.
        app.setIsOnly("true");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("©示例站  V\t1.0", ((TextView) splash.findViewById(R.id.tv_version)).getText().toString());
        // Moving the main looper's clock on by 1600 ms fires the splash's delayed start; the test
        // relies on that delay being shorter.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals(MainActivity_.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void storedAccountLogsInAgainAndBuildsTheTabs() {
        // Gson reads the lenient JSON here (unquoted keys, single quotes) into a User holding only
        // an account and a password.
        app.setAccount(new Gson().fromJson("{account:'13800000000',password:'123456'}", User.class));
        Activity main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        assertNotNull(tab(main, "1"));
        Host.await(() -> app.getAccount().getDefaultCourse() != null);
        // Id 377 and a JSESSIONID cookie can only be there after main has logged in again with the
        // stored password.
        assertEquals(Integer.valueOf(377), app.getAccount().getDefaultCourse().getId());
        assertTrue(app.getsession().startsWith("JSESSIONID="));
    }

    @Test
    public void newerVersionIsOfferedAndTheSameOneIsNot() {
        Activity same = Robolectric.buildActivity(MainActivity_.class).setup().get();
        Host.await(() -> tab(same, "1") != null);
        // Waiting for the grid's items gives the version check time to reply, so the null check
        // below cannot pass just because no reply has come yet.
        Host.await(() -> ((GridView) tab(same, "1").findViewById(R.id.index_gridimg)).getCount() > 0);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // With the latest version raised to 1.1, above the app's 1.0, a second MainActivity_ must
        // now offer the update.
        server.StandIn.setLatestVersion("1.1");
        Robolectric.buildActivity(MainActivity_.class).setup();
        Host.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本", shadowOf(offer).getTitle().toString());
        assertTrue(shadowOf(offer).getMessage().toString().contains("1.1"));
    }

    @Test
    public void homeShowsTheCoursesInOrderTheBannersTheAdAndTheWeChatPopup() {
        Activity main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        IndexActivity home = (IndexActivity) tab(main, "1");
        GridView grid = (GridView) home.findViewById(R.id.index_gridimg);
        // Both conditions are awaited because the courses and the banners come from separate
        // replies.
        Host.await(() -> grid.getCount() > 0 && ((LinearLayout) home.findViewById(R.id.dot_view)).getChildCount() > 0);
        assertEquals("会计从业资格", ((Course) grid.getItemAtPosition(0)).getName());
        assertEquals("教师资格证", ((Course) grid.getItemAtPosition(1)).getName());
        // Two dots, one per banner.
        assertEquals(2, ((LinearLayout) home.findViewById(R.id.dot_view)).getChildCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.index_gg).getVisibility());
        home.findViewById(R.id.index_wlclose).performClick();
        assertEquals(View.GONE, home.findViewById(R.id.index_gg).getVisibility());

        home.findViewById(R.id.index_addwx).performClick();
        // The popup is read from the application's shadow, which keeps the last PopupWindow that
        // was shown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        TextView open = (TextView) popup.getContentView().findViewById(R.id.popgg_btn_No);
        // The label is awaited before the click, because the popup's button text is filled in
        // later.
        Host.await(() -> "复制并打开微信".equals(open.getText().toString()));
        open.performClick();
        Intent wechat = shadowOf(home).getNextStartedActivity();
        assertEquals("com.tencent.mm", wechat.getComponent().getPackageName());
        ClipboardManager clip = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        // The click copies the WeChat id to the clipboard and starts the WeChat package.
        assertEquals("eduol-kefu", clip.getText().toString());
    }

    @Test
    public void failedCoursesKeepTheirRetryFailedAdsKeepTheGridAndLeavingStopsTheBanners() {
        app.setIsOnly("true"); // no overlay ad before the courses
        // Collects the timer threads that were alive before this screen existed, so that the
        // banner thread it starts can be picked out later.
        Set<Thread> earlier = Host.timers();
        // With the base address down, the first course request fails.
        BcdStatic.URL_PAth = Host.DOWN;
        // IndexActivity_ is built on its own here, outside the tabs.
        ActivityController<IndexActivity_> screen = Robolectric.buildActivity(IndexActivity_.class).setup();
        IndexActivity home = screen.get();
        answer();
        answer(); // the courses failed, then the ads after them: the retry shows
        View load = home.findViewById(R.id.load_view);
        LinearLayout dots = (LinearLayout) home.findViewById(R.id.dot_view);
        for (int i = 0; i < 2; i++) { // the courses fail again and the ads come, twice
            retry(load, Host.DOWN, Host.SERVER);
            assertEquals(View.VISIBLE, load.getVisibility());
            // The dots stay at two across both retries, so a retry that reloads the ads does not
            // add the dots a second time.
            assertEquals(2, dots.getChildCount());
        }
        retry(load, Host.SERVER, Host.DOWN); // the courses come and the ads fail
        assertEquals(2, ((GridView) home.findViewById(R.id.index_gridimg)).getCount());
        // Once the courses arrive, the retry view is hidden even though the ads failed this time.
        assertEquals(View.GONE, load.getVisibility());

        Set<Thread> banners = Host.timers();
        banners.removeAll(earlier);
        // Exactly one new timer thread, even after three retries, means only one banner timer is
        // running.
        assertEquals(1, banners.size());
        screen.pause().stop().destroy();
        // Destroying the screen must end that thread; the test waits until the thread is no longer
        // alive.
        Host.await(() -> !banners.iterator().next().isAlive());
    }

    /** Taps the home screen's retry with the courses asked of one address and the ads after them of another. */
    static void retry(View load, String courses, String ads) {
        // The address is switched between steps: the click sends the course request to courses,
        // its reply is let in, and only then is URL_PAth set to ads for the request that follows.
        BcdStatic.URL_PAth = courses;
        load.performClick();
        Host.replied();
        BcdStatic.URL_PAth = ads;
        answer();
        answer();
    }

    /** Lets in the replies to the requests sent so far. */
    static void answer() {
        // The replies are let in first so that they are queued on the main looper when idle runs;
        // in the other order, idle would find nothing to do yet.
        Host.replied();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
