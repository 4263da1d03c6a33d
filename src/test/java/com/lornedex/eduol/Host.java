/*
 * Test support shared by the course tests: it starts the server once when the class loads, points
 * the app at it through a system property, and controls timing and screens. The app sends requests
 * on its own threads, while replies are posted to Robolectric's main looper. replied waits for
 * those threads to go quiet without running the looper, await runs the looper until a condition
 * holds, and settle discards whatever an earlier test left queued. Other helpers start the
 * activity an intent asks for, take the network away and give it back, and search view trees by
 * text.
 */
package com.lornedex.eduol;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lornedex.eduol.activity.login.LoginAct_;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

/** The host's part in the tests: the stand-in server, the main looper run until replies come, started activities. */
public final class Host {

    /** The stand-in server, started once; the app reaches it through the eduol.server setting. */
    public static final String SERVER = server.StandIn.start();

    /** An address where nothing listens: the app's requests to it fail at once, as when the server can't be reached. */
    public static final String DOWN = "http://127.0.0.1:1/";

    static {
        // Static initializers run in source order, so SERVER already holds the started server's
        // address when the property is set.
        System.setProperty("eduol.server", SERVER);
    }

    /**
     * Only static members are used, so no instance is made.
     */
    private Host() {
    }

    /**
     * A test's start, as in a fresh process: the app pointed at the server, the server's state back to its
     * seed data, no session held from another test, and the course tab with no course or subject loaded.
     */
    public static void fresh() {
        // Settling first lets an earlier test's requests end before the server state is reset, so
        // they cannot change the fresh seed data.
        settle();
        server.StandIn.reset();
        com.lornedex.eduol.util.BcdStatic.URL_PAth = SERVER;
        com.lornedex.eduol.util.BcdStatic.sessionid = "";
        com.lornedex.eduol.activity.ProjectActivity.courseList = null;
        com.lornedex.eduol.activity.ProjectActivity.coursesel = null;
    }

    /**
     * Waits until no other thread runs the app's code, so that the requests of an earlier test have ended,
     * then drops the replies they left on the main looper: none of them reaches this test.
     */
    static void settle() {
        // The wait comes first so late replies are queued before the reset throws them away.
        replied();
        shadowOf(Looper.getMainLooper().getQueue()).reset();
    }

    /**
     * Waits, without running the main looper, until no other thread runs the app's code: the replies to the
     * requests sent so far then wait on the main looper, in the order they came.
     */
    public static void replied() {
        // Counts consecutive checks that found no app thread; four in a row end the wait.
        int quiet = 0;
        for (int i = 0; i < 400 && quiet < 4; i++) { // 100 ms quiet: a request just handed to the pool has begun
            // Any busy check sets the count back to zero: busy, idle, idle, idle, idle ends after
            // five checks, about 125 ms.
            quiet = appBusy() ? 0 : quiet + 1;
            pause();
        }
        // 400 checks of 25 ms give about ten seconds before the test fails.
        assertTrue("the app's requests did not end", quiet == 4);
    }

    /** Whether another thread runs the app's code, such as a request on its way. */
    static boolean appBusy() {
        // Every other thread's stack is scanned for any frame of the app's package, including
        // requests blocked deep inside library code.
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            if (t.getKey() == Thread.currentThread()) {
                continue;
            }
            for (StackTraceElement frame : t.getValue()) {
                if (frame.getClassName().startsWith("com.lornedex.eduol.")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * An interrupted sleep is turned into an AssertionError, so the test fails instead of carrying
     * on.
     */
    private static void pause() {
        try {
            Thread.sleep(25);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The live threads of java.util.Timers ("Timer-n"). */
    public static Set<Thread> timers() {
        // A new set is returned on each call, so callers may remove entries from it.
        Set<Thread> out = new HashSet<Thread>();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().startsWith("Timer-")) {
                out.add(t);
            }
        }
        return out;
    }

    /** Logs the demo account (13800000000 / 123456) in on the app's own login screen. */
    public static void logIn() {
        LoginAct_ login = Robolectric.buildActivity(LoginAct_.class).setup().get();
        ((EditText) login.findViewById(R.id.login_ipnumber)).setText("13800000000");
        ((EditText) login.findViewById(R.id.login_pwd)).setText("123456");
        login.findViewById(R.id.login).performClick();
        // The login reply is handled on the main looper, so await is needed before the account is
        // set.
        await(() -> DemoApplication.getInstance().getAccount() != null);
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void await(BooleanSupplier done) {
        // Each round idles the main looper, running what is due, then sleeps 25 ms; the condition
        // is checked again after the last round.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            pause();
        }
        assertTrue("timed out waiting", done.getAsBoolean());
    }

    /** Starts the activity that the given one asks for next, once it has asked, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        // getNextStartedActivity takes the intent off the queue, so the next call sees the
        // following one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // The activity is built with the same intent, so its extras reach the new screen.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The device loses its network: the app's check of the connection fails until online gives back what this returns. */
    public static NetworkInfo offline() {
        Context app = RuntimeEnvironment.getApplication();
        // The current network is saved so that online can restore it later.
        NetworkInfo was = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        online(null);
        return was;
    }

    /** The device has this network again. */
    public static void online(NetworkInfo network) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
    }

    /** As next, but the network drops once the screen is asked for, so it opens offline. */
    public static <T extends Activity> T nextOffline(Activity from) {
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        // The network drops only after the intent is issued, so the screen is asked for online but
        // starts offline.
        offline();
        return next(from);
    }

    /** The first text view under root that shows exactly this text, or null. */
    public static TextView find(View root, String text) {
        // Searches depth first, checking a view before its children, so the first match in layout
        // order wins.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the button with this text on the latest dialog. */
    public static void press(String text) {
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
    }

    /** The latest popup window shown. */
    public static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The texts of the shown text views under the given view, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<String>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // An invisible view's whole subtree is skipped, even if its children are marked visible.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }
}
