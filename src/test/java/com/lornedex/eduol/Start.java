/*
 * Drives the app from launch to the course tab as one Robolectric test with native graphics, the
 * way a user on a device would. Each screen is reached from the one before by clicks, so the steps
 * must run in this order. Host.next returns the activity that the previous step started, and the
 * tab activities are taken from main's LocalActivityManager. After each step, show prints the
 * texts on screen and writes a PNG named after the step under target/screens.
 */
package com.lornedex.eduol;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.lornedex.eduol.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: runs the launcher in Robolectric against the stand-in server, as a device would, and goes
 * on into the main tabs. Prints the texts each screen shows and writes a PNG of it under target/.
 * Run it with: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        System.out.println("stand-in server at " + Host.SERVER);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show(splash, "1-splash");
        // The native graphics take their JNI class references on the first file decode, which aborts
        // the JVM when it falls to one of the app's image threads: it is done here on the main thread.
        BitmapFactory.decodeFile("target/screens/1-splash.png");
        // A first run shows the guide pages; the user swipes to the last and taps its start button.
        ViewPager guide = (ViewPager) splash.findViewById(R.id.splash_viewpager);
        // getCount() - 1 is the last guide page: with the four pages that StartTest checks, that
        // is item 3.
        guide.setCurrentItem(guide.getAdapter().getCount() - 1);
        show(splash, "2-guide-last-page");
        guide.findViewById(R.id.tv_btnexperience).performClick();
        Activity main = Host.next(splash);
        // Tab "1" is the home screen's own activity inside the TabActivity, so its views are
        // looked up there, not in main.
        final Activity home = ((TabActivity) main).getLocalActivityManager().getActivity("1");
        // The screenshot is taken only once the course grid holds items, so the home screen is
        // drawn with its data.
        Host.await(() -> ((GridView) home.findViewById(R.id.index_gridimg)).getCount() > 0);
        show(main, "3-home-with-ad");
        // The user closes the full-screen ad.
        home.findViewById(R.id.index_wlclose).performClick();
        show(main, "4-home");
        // The user opens the course tab: it asks for a login first, then shows the default course.
        main.findViewById(R.id.btn_rhut).performClick();
        // Tapping the course tab with no account starts the login screen instead of switching
        // tabs.
        Activity login = Host.next(main);
        ((EditText) login.findViewById(R.id.login_ipnumber)).setText("13800000000");
        ((EditText) login.findViewById(R.id.login_pwd)).setText("123456");
        show(login, "5-login");
        login.findViewById(R.id.login).performClick();
        // A successful login finishes the login activity, and the test goes on only after that.
        Host.await(login::isFinishing);
        // receiveResult calls main's onActivityResult with the login intent and RESULT_CANCELED,
        // as if the login screen had closed; the course tab is then tapped a second time.
        shadowOf(main).receiveResult(login.getIntent(), Activity.RESULT_CANCELED, null);
        main.findViewById(R.id.btn_rhut).performClick();
        // Tab "2" is the course screen's activity; its top-left icon getting a drawable is taken
        // as the sign that the course has loaded.
        ImageView icon = (ImageView) ((TabActivity) main).getLocalActivityManager().getActivity("2")
                .findViewById(R.id.zuo_topleftimg);
        Host.await(() -> icon.getDrawable() != null);
        show(main, "6-course-guide");
        // The user taps the guide overlay away.
        main.findViewById(R.id.spshindex).performClick();
        show(main, "7-course");
    }

    /**
     * Prints every text under the window's decor view, then draws that view into a bitmap and
     * writes it to target/screens/<name>.png, making the folder first if it is missing.
     */
    static void show(Activity screen, String name) throws Exception {
        View root = screen.getWindow().getDecorView();
        System.out.println("== " + name + " (" + screen.getClass().getSimpleName() + ")");
        for (String text : Host.texts(root)) {
            System.out.println("   " + text);
        }
        // Width and height are kept at least 1 because createBitmap throws on a zero size, as for
        // a view that has not been laid out.
        Bitmap png = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(png));
        File out = new File("target/screens/" + name + ".png");
        out.getParentFile().mkdirs();
        FileOutputStream file = new FileOutputStream(out);
        // The quality of 100 has no effect for PNG, which is lossless.
        png.compress(Bitmap.CompressFormat.PNG, 100, file);
        file.close();
    }
}
