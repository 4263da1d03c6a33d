/*
 * Robolectric tests that drive the account screens through their views and check the outcome in
 * the application's account, the latest toast and the records kept by server.StandIn. Each test
 * runs Host.fresh(), then builds the tab activity. tap and logIn take the flow from a bottom tab
 * to the login screen and back. personal() logs in only when needed and returns the personal tab.
 * Screens opened from a screen are fetched with Host.next, and asynchronous steps are waited on
 * with Host.await.
 */
package com.lornedex.eduol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lornedex.eduol.activity.PersonalAct;
import com.lornedex.eduol.activity.ProjectActivity;
import com.lornedex.eduol.activity.login.LoginAct_;
import com.lornedex.eduol.activity.web.AgreementWebView_;
import com.lornedex.eduol.activity.web.PersonalImgAct_;
import com.lornedex.eduol.util.BcdStatic;
import com.lornedex.eduol.util.http.HttpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** Jobs 4-6 and 23-27 of the notes: log in, register, forgot password, profile, edit profile, password, avatar, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * The application under test; each test reads the logged-in account from it.
     */
    final DemoApplication app = (DemoApplication) RuntimeEnvironment.getApplication();
    Activity main;

    /**
     * Host.fresh() runs before MainActivity_ is built because building it already runs the
     * start-up that, as personalTabAndPredictionShowTheProfileAndScore shows, logs in again with a
     * stored account.
     */
    @Before
    public void setUp() {
        Host.fresh();
        main = Robolectric.buildActivity(MainActivity_.class).setup().get();
    }

    /**
     * The view behind the id must be an EditText, or the cast throws ClassCastException.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Tabs are looked up by tag: personal() reads tag "3" and logOut waits for tag "1" to become
     * current.
     */
    Activity tab(String tag) {
        return ((TabActivity) main).getLocalActivityManager().getActivity(tag);
    }

    /** Taps a bottom tab; with no account it asks for a login, and that screen is returned. */
    Activity tap(int tabButton) {
        main.findViewById(tabButton).performClick();
        // peekNextStartedActivity leaves the intent queued, so Host.next(main) still sees it; with
        // no intent queued the tab opened in place and null is returned.
        Intent next = shadowOf(main).peekNextStartedActivity();
        return next == null ? null : Host.next(main);
    }

    /** Logs in on the app's login screen and hands the result back to the tabs. */
    void logIn(Activity login, String phone, String pwd) {
        type(login, R.id.login_ipnumber, phone);
        type(login, R.id.login_pwd, pwd);
        // The tap is followed by an await because the login reply arrives asynchronously, and the
        // screen only finishes once it is in.
        login.findViewById(R.id.login).performClick();
        Host.await(login::isFinishing);
        // The result sent back is RESULT_CANCELED with no data even after a good login; the tests
        // read the account from app, not from this result.
        shadowOf(main).receiveResult(new Intent(main, LoginAct_.class), Activity.RESULT_CANCELED, null);
    }

    PersonalAct personal() {
        // Logs in with the fixed account 13800000000 / 123456 only when no one is logged in, so a
        // test can call this more than once.
        if (app.getAccount() == null) {
            logIn(tap(R.id.btn_persnal), "13800000000", "123456");
        }
        // Tapped again because the first tap, without an account, opened the login screen instead
        // of the tab.
        tap(R.id.btn_persnal);
        return (PersonalAct) tab("3");
    }

    void logOut(PersonalAct me) {
        me.findViewById(R.id.btn_personl_exit).performClick();
        // Logging out switches to the tab tagged "1"; waiting for it makes sure the log-out is
        // complete before the test goes on.
        Host.await(() -> "1".equals(((TabActivity) main).getTabHost().getCurrentTabTag()));
    }

    @Test
    public void logInFromThePersonalTab() {
        Activity login = tap(R.id.btn_persnal);
        assertTrue(login instanceof LoginAct_);
        logIn(login, "13800000000", "123456");
        assertEquals("学员小李", app.getAccount().getNickName());
        // The account keeps the password as typed, which the change-password and forgot-password
        // tests also check.
        assertEquals("123456", app.getAccount().getPassword());
        assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
        tap(R.id.btn_persnal);
        assertEquals("学员小李", text(tab("3"), R.id.personall_name));
    }

    @Test
    public void registerWithTheSmsCode() {
        Activity login = tap(R.id.btn_persnal);
        login.findViewById(R.id.login_regist).performClick();
        Activity reg = Host.next(login);
        reg.findViewById(R.id.user_agreement).performClick();
        Activity agreement = Host.next(reg);
        assertTrue(agreement instanceof AgreementWebView_);
        // The agreement page loads its address into the WebView with id wv1.
        assertEquals("http://edu.example/", shadowOf((WebView) agreement.findViewById(R.id.wv1)).getLastLoadedUrl());
        type(reg, R.id.regist_ipone, "13900000001");
        reg.findViewById(R.id.rg_getiponenum).performClick();
        // The SMS code is read back from server.StandIn once it exists rather than typed as a
        // constant.
        Host.await(() -> server.StandIn.smsCode("13900000001") != null);
        type(reg, R.id.regist_code, server.StandIn.smsCode("13900000001"));
        type(reg, R.id.regist_pwd, "abc123");
        reg.findViewById(R.id.regist_btn).performClick();
        Host.await(reg::isFinishing);
        assertEquals("13900000001", app.getAccount().getAccount());
        // The password is checked on the server's record, not only in the local account.
        assertEquals("abc123", server.StandIn.user("13900000001").get("password").getAsString());
    }

    @Test
    public void forgotPasswordSetsANewOneThatLogsIn() {
        Activity login = tap(R.id.btn_persnal);
        login.findViewById(R.id.btn_forget).performClick();
        Activity forget = Host.next(login);
        type(forget, R.id.forget_input, "13800000000");
        View getCode = forget.findViewById(R.id.forget_getiponenum);
        // URL_PAth is pointed at Host.DOWN only for the first tap; the test waits until the button
        // is clickable again, then restores Host.SERVER before the second tap, so only the first
        // request goes unanswered.
        BcdStatic.URL_PAth = Host.DOWN; // the first request for a code gets no reply
        getCode.performClick();
        Host.await(getCode::isClickable);
        BcdStatic.URL_PAth = Host.SERVER;
        getCode.performClick();
        Host.await(() -> server.StandIn.smsCode("13800000000") != null);
        type(forget, R.id.forget_code, server.StandIn.smsCode("13800000000"));
        type(forget, R.id.forget_pwd, "newpass1");
        forget.findViewById(R.id.forget).performClick();
        Host.await(forget::isFinishing);
        // Uses the login screen opened first, which stays open underneath while the
        // forgot-password screen finishes.
        logIn(login, "13800000000", "newpass1");
        assertEquals("newpass1", app.getAccount().getPassword());
    }

    @Test
    public void personalTabAndPredictionShowTheProfileAndScore() {
        logIn(tap(R.id.btn_persnal), "13800000000", "123456");
        // a chapter practised as the practice screen saves it: questions 1 and 3 of chapter 3781 right
        Map<String, Object> done = new HashMap<String, Object>();
        done.put("doTypeId", "1");
        done.put("subcourseId", "378");
        done.put("chapterId", "3781");
        done.put("didQuestionIdSet", "1,3");
        done.put("didAnswerSet", "A|A");
        done.put("answerCorrectSet", "2|2");
        assertNotNull(HttpUtil.SendPost(done, BcdStatic.EduSaveUserCurrentMeth));
        // the next start logs in again with the stored account and brings the score
        main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        Host.await(() -> !app.getAccount().getUserColligationScores().isEmpty());
        double score = app.getAccount().getUserColligationScores().get(0).getFinalColligationScore();
        assertTrue(score > 0);
        tap(R.id.btn_rhut);
        // The project tab fills ProjectActivity.coursesel asynchronously; the personal tab's score
        // line is checked only after that.
        Host.await(() -> ProjectActivity.coursesel != null);
        PersonalAct me = personal();
        assertEquals("学员小李", text(me, R.id.personall_name));
        // The text itself is the failure message, so a mismatch shows what the line actually said.
        assertTrue(text(me, R.id.personall_intions), text(me, R.id.personall_intions).contains("预测得分 (" + score + ")"));
        me.findViewById(R.id.btn_personl_feed).performClick();
        assertTrue(Host.popup().isShowing());
        assertTrue(Host.texts(Host.popup().getContentView()).contains("意见反馈"));
        me.findViewById(R.id.btn_personl_fen).performClick();
        Activity prediction = Host.next(me);
        ListView list = (ListView) prediction.findViewById(R.id.waterdrop_listview);
        // list.getAdapter() wraps the list's own adapter with the header rows first, so position
        // getHeaderViewsCount() is the first data row.
        assertTrue(Host.texts(list.getAdapter().getView(list.getHeaderViewsCount(), null, list)).toString().contains("" + score));
    }

    @Test
    public void editProfileReachesTheServer() {
        PersonalAct me = personal();
        me.findViewById(R.id.btn_personl_p).performClick();
        Activity info = Host.next(me);
        assertEquals("13800000000", text(info, R.id.edit_ipnumber));
        type(info, R.id.edit_nickname, "小王同学");
        type(info, R.id.edit_qq, "12345678");
        type(info, R.id.edit_idCard, "11010519491231002X");
        info.findViewById(R.id.edit_preservation).performClick();
        Host.await(info::isFinishing);
        assertEquals("小王同学", server.StandIn.user("13800000000").get("nickName").getAsString());
        assertEquals("11010519491231002X", server.StandIn.user("13800000000").get("idCard").getAsString());
        // The nickname and ID card are checked on the server record and the QQ number in the local
        // account, covering both sides of the save.
        assertEquals("12345678", app.getAccount().getQq());
    }

    @Test
    public void changePasswordReachesTheServerAndTheNewOneLogsIn() {
        PersonalAct me = personal();
        me.findViewById(R.id.btn_personl_pwd).performClick();
        Activity pwd = Host.next(me);
        type(pwd, R.id.edit_thispwd, "123456");
        type(pwd, R.id.edit_newpwd, "abc1234");
        type(pwd, R.id.edit_Repwd, "abc1234");
        pwd.findViewById(R.id.edit_preservation).performClick();
        Host.await(pwd::isFinishing);
        assertEquals("abc1234", server.StandIn.user("13800000000").get("password").getAsString());
        // The new password is proven by logging out and back in with it.
        logOut(me);
        logIn(tap(R.id.btn_persnal), "13800000000", "abc1234");
        assertEquals("abc1234", app.getAccount().getPassword());
    }

    @Test
    public void changeAvatarSendsTheHostIntentsAndOpensTheSystemAvatarPage() throws Exception {
        PersonalAct me = personal();
        me.findViewById(R.id.btn_personl_img).performClick();
        Host.popup().getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
        Intent gallery = shadowOf(me).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Returning a picked image starts a crop request for that same Uri, which the next started
        // activity shows.
        shadowOf(me).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadowOf(me).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(picked, crop.getData());
        Bitmap cut = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        shadowOf(me).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cut));
        // The cropped bitmap handed back under "data" is the very object shown in the avatar view.
        assertEquals(cut, ((BitmapDrawable) ((ImageView) me.findViewById(R.id.personall_perimg)).getDrawable()).getBitmap());

        me.findViewById(R.id.btn_personl_img).performClick();
        Host.popup().getContentView().findViewById(R.id.item_popupwindows_system).performClick();
        Activity page = Host.next(me);
        assertTrue(page instanceof PersonalImgAct_);
        String url = "http://edu.example/m/person/sysphotos.html";
        WebView web = (WebView) page.findViewById(R.id.wv1);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // the page's script sees the bridge only through an annotated method (target SDK 17 and up)
        Object bridge = shadowOf(web).getJavascriptInterface("imagelistner");
        // A method on the bridge is reachable from the page's script only if it carries
        // @JavascriptInterface.
        assertTrue(bridge.getClass().getMethod("openImage").isAnnotationPresent(JavascriptInterface.class));
        // The page's cookie for the address must be exactly the session the app holds, and that
        // session must be a JSESSIONID value.
        assertEquals(app.getsession(), CookieManager.getInstance().getCookie(url));
        assertTrue(app.getsession().startsWith("JSESSIONID="));
    }

    @Test
    public void logOutClearsTheAccountAndTheTabsAskForALoginAgain() {
        logOut(personal());
        assertNull(app.getAccount());
        assertTrue(tap(R.id.btn_rhut) instanceof LoginAct_);
        // The login screen is closed with a result before the next tap, so the second tap opens a
        // new one.
        shadowOf(main).receiveResult(new Intent(main, LoginAct_.class), Activity.RESULT_CANCELED, null);
        assertTrue(tap(R.id.btn_persnal) instanceof LoginAct_);
    }

    @Test
    public void wrongPasswordShowsTheFailure() {
        Activity login = tap(R.id.btn_persnal);
        type(login, R.id.login_ipnumber, "13800000000");
        type(login, R.id.login_pwd, "654321");
        login.findViewById(R.id.login).performClick();
        // Waits for the failure toast because the wrong password is only found out from the
        // server's reply.
        Host.await(() -> "账号或密码错误！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertNull(app.getAccount());
    }

    @Test
    public void registeringAnExistingAccountIsRefused() {
        Activity login = tap(R.id.btn_persnal);
        login.findViewById(R.id.login_regist).performClick();
        Activity reg = Host.next(login);
        type(reg, R.id.regist_ipone, "13800000000");
        reg.findViewById(R.id.rg_getiponenum).performClick();
        // Waiting for the send-success toast makes sure the code exists before it is read from
        // server.StandIn.
        Host.await(() -> "发送成功，请注意查看！".equals(ShadowToast.getTextOfLatestToast()));
        type(reg, R.id.regist_code, server.StandIn.smsCode("13800000000"));
        type(reg, R.id.regist_pwd, "abc123");
        reg.findViewById(R.id.regist_btn).performClick();
        Host.await(() -> "该手机号已注册！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(reg.isFinishing());
        // The existing account keeps its password, so a refused registration changes nothing on
        // the server.
        assertEquals("123456", server.StandIn.user("13800000000").get("password").getAsString());
    }

    @Test
    public void emptyOrMalformedPhoneOrPasswordIsCaughtBeforeAnyRequest() {
        Activity login = tap(R.id.btn_persnal);
        // Each row holds a phone, a password and the expected toast, in the order the checks run:
        // empty phone, a well-formed 11-digit number still refused, empty password, and a password
        // with '#' in it.
        String[][] cases = {{"", "123456", "手机号不能为空！"}, {"12800000000", "123456", "手机号错误,必须是有效号码11位！"},
                {"13800000000", "", "密码不能为空！"}, {"13800000000", "12#456", "密码必须范围为字母、数字,必须是6-20位！"}};
        for (String[] c : cases) {
            type(login, R.id.login_ipnumber, c[0]);
            type(login, R.id.login_pwd, c[1]);
            login.findViewById(R.id.login).performClick();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // No dialog at all means no request was started for any of the four cases.
        assertNull("no request was sent", ShadowDialog.getLatestDialog());
        login.findViewById(R.id.login_regist).performClick();
        Activity reg = Host.next(login);
        // Ten digits, one short of a valid number.
        type(reg, R.id.regist_ipone, "1390000000");
        reg.findViewById(R.id.rg_getiponenum).performClick();
        assertEquals("手机号错误,必须是有效号码11位！", ShadowToast.getTextOfLatestToast());
        assertTrue("no code was asked for", reg.findViewById(R.id.rg_getiponenum).isClickable());
    }

    @Test
    public void changingThePasswordWithAWrongOldOneIsRefused() {
        PersonalAct me = personal();
        me.findViewById(R.id.btn_personl_pwd).performClick();
        Activity pwd = Host.next(me);
        type(pwd, R.id.edit_thispwd, "111111");
        type(pwd, R.id.edit_newpwd, "abc1234");
        type(pwd, R.id.edit_Repwd, "abc1234");
        pwd.findViewById(R.id.edit_preservation).performClick();
        // The toast is checked right after the click with no wait, which shows the old password is
        // compared on the device, before any request is sent.
        assertEquals("当前密码错误！", ShadowToast.getTextOfLatestToast());
        assertFalse(pwd.isFinishing());
        assertEquals("123456", server.StandIn.user("13800000000").get("password").getAsString());
    }
}
