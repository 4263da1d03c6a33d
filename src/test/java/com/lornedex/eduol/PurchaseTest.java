/*
 * Robolectric tests that drive the package, agreement, push and file-provider parts of the app
 * in-process, each starting from Host.fresh() and a logged-in user. The choose helper opens the
 * package screen and clicks one row of its expandable list by flat position, and both payment
 * tests build on it. The paid case then goes on from the main tab host into the course tab,
 * through the agreement dialog and form, and back to the course tab. PayTask's paid answer is
 * static, so a test sets it and @After resets it. The push and provider tests need only the
 * application.
 */
package com.lornedex.eduol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.lornedex.eduol.activity.problem.AgreementAct_;
import com.lornedex.eduol.activity.web.provider.Provider;
import com.lornedex.eduol.pay.TaoCanActivity_;
import com.lornedex.eduol.service.PushReceiver;
import com.lornedex.eduol.util.EduolGetUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

/** Jobs 28, 29, 31 and 32 of the notes: buy a package, sign the class agreement, the push receiver, the file provider. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    /**
     * The cast requires the manifest's application class to be DemoApplication; the tests read
     * account and purchase state through it.
     */
    final DemoApplication app = (DemoApplication) RuntimeEnvironment.getApplication();

    /**
     * Runs before every test: fresh comes first, then the login.
     */
    @Before
    public void setUp() {
        Host.fresh();
        Host.logIn();
    }

    /**
     * setAnswerPaid is static state on PayTask, so a true left by the paid test would carry into
     * later tests unless reset here.
     */
    @After
    public void unpaid() {
        PayTask.setAnswerPaid(false);
    }

    /** The package screen with the seed course's packages listed and the given row (flat position) chosen. */
    TaoCanActivity_ choose(int row) {
        TaoCanActivity_ tc = Robolectric.buildActivity(TaoCanActivity_.class).setup().get();
        ExpandableListView list = (ExpandableListView) tc.findViewById(R.id.list);
        // The packages arrive after setup returns, so this waits until the list has more than row
        // children; choose(2) needs at least three.
        Host.await(() -> list.getChildCount() > row);
        // Positions count group headers, so in the list asserted below row 1 is the 480.0
        // single-subject package and row 2 is the 980.0 full package.
        list.performItemClick(list.getChildAt(row), row, 0);
        return tc;
    }

    @Test
    public void packagesOfTheCourseAreListedAndChoosingOneShowsItsPrice() {
        TaoCanActivity_ tc = choose(2);
        // The flat text shows group headers followed by their children, in the order the flat
        // positions index.
        assertEquals("[精品班, 会计基础 单科班  ￥480.0, 会计从业 全科班  ￥980.0, 冲刺押题班, 会计基础 冲刺押题班  ￥780.0]",
                Host.texts(tc.findViewById(R.id.list)).toString());
        // Row 2 was chosen, so the price shown is that row's 980.0.
        assertEquals("优惠价：￥980.0", ((TextView) tc.findViewById(R.id.pay_price)).getText().toString());
    }

    @Test
    public void payingWithTheUnpaidStandInLeavesTheUserUnpaid() {
        TaoCanActivity_ tc = choose(1);
        tc.findViewById(R.id.pay_bubtn).performClick();
        // With PayTask answering unpaid, the screen shows the failure toast.
        Host.await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // A failed payment leaves the package screen open.
        assertFalse(tc.isFinishing());
        // the server holds no paid order either: a re-login brings the same empty config
        boolean[] back = {false};
        // The one-element array lets the lambda set a flag the awaiting lambda then reads.
        EduolGetUtil.Loaginload(tc, () -> back[0] = true);
        Host.await(() -> back[0]);
        assertEquals("", app.getAccount().getDefaultCourse().getOrderDetial().getConfig());
        // No purchase is recorded for subject 378.
        assertNull(app.getMateriaBuy(378));
    }

    @Test
    public void aPaidOrderUnlocksTheSubjectAndTheAgreementGatesTheCourseTabUntilSigned() {
        // Set before the click so the payment started by pay_bubtn sees a paid answer.
        PayTask.setAnswerPaid(true);
        TaoCanActivity_ tc = choose(1);
        tc.findViewById(R.id.pay_bubtn).performClick();
        // On a paid answer the package screen finishes itself.
        Host.await(tc::isFinishing);
        // Row 1 was the single-subject package, so only subject 378 gains a purchase entry and 379
        // stays null.
        assertEquals("{1=20}", String.valueOf(app.getMateriaBuy(378)));
        assertNull(app.getMateriaBuy(379));

        // Tab activities start only because the RealTabs shadows replace Robolectric's tab
        // handling.
        Activity main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        main.findViewById(R.id.btn_rhut).performClick();
        // Tab id "2" is the course tab opened by btn_rhut.
        Activity course = ((TabActivity) main).getLocalActivityManager().getActivity("2");
        course.findViewById(R.id.prj_yatidown).performClick();
        // Before signing, the course tab's button starts nothing and shows a dialog instead.
        assertNull(shadowOf(course).getNextStartedActivity());
        Dialog gate = ShadowDialog.getLatestDialog();
        assertTrue(Host.texts(gate.getWindow().getDecorView()).contains("你购买的班型，还没有签订协议!"));
        ArrayList<View> sign = new ArrayList<View>();
        // The sign button is found by its text, since the dialog's layout ids are not used here.
        gate.getWindow().getDecorView().findViewsWithText(sign, "去签订", View.FIND_VIEWS_WITH_TEXT);
        sign.get(0).performClick();
        AgreementAct_ ag = Host.next(course);
        TextView body = (TextView) ag.findViewById(R.id.agrment_context);
        // The agreement text loads after the screen opens.
        Host.await(() -> body.getText().toString().startsWith("甲方（培训机构）"));
        ((EditText) ag.findViewById(R.id.agrment_name)).setText("李明");
        ((EditText) ag.findViewById(R.id.agrment_iphone)).setText("12345");
        // A 5-digit phone number is refused with a toast and the form stays open.
        ag.findViewById(R.id.agrment_post).performClick();
        assertEquals("手机号错误,必须是有效号码11位！", ShadowToast.getTextOfLatestToast());
        ((EditText) ag.findViewById(R.id.agrment_iphone)).setText("13800000000");
        // An 11-digit number passes the check, and the agreement screen then finishes.
        ag.findViewById(R.id.agrment_post).performClick();
        Host.await(ag::isFinishing);
        // Signing sets the order's agreement flag to 1.
        assertEquals(1, (int) app.getAccount().getDefaultCourse().getOrderDetial().getXyisdo());
        course.findViewById(R.id.prj_yatidown).performClick();
        // Once signed, the same button starts the package screen.
        assertEquals(TaoCanActivity_.class.getName(), shadowOf(course).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPushBroadcastReachesThePushReceiver() {
        PrintStream out = System.out;
        ByteArrayOutputStream seen = new ByteArrayOutputStream();
        // Standard output is captured because the receiver's only visible effect is a printed
        // line.
        System.setOut(new PrintStream(seen, true));
        try {
            app.sendBroadcast(new Intent(app, PushReceiver.class));
            // Idling the main looper delivers the broadcast before output is restored and checked.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Restored in finally so a throwing broadcast still leaves System.out as it was.
            System.setOut(out);
        }
        assertTrue(seen.toString().contains("=======onReceive========"));
    }

    @Test
    public void theProviderOpensAFileItIsGiven() throws Exception {
        // Registers the provider so the content resolver below can reach it.
        Robolectric.setupContentProvider(Provider.class);
        File f = new File(app.getFilesDir(), "page.html");
        Files.write(f.toPath(), "<p>本地页</p>".getBytes(StandardCharsets.UTF_8));
        ParcelFileDescriptor pfd = app.getContentResolver()
                .openFileDescriptor(Uri.parse(Provider.constructUri(f.getAbsolutePath())), "r");
        FileInputStream in = new FileInputStream(pfd.getFileDescriptor());
        // Reading through the returned descriptor proves the provider opened exactly the file
        // written above.
        assertEquals("<p>本地页</p>", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        in.close();
    }
}
