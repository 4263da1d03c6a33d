/*
 * Walks a logged-in user through papers from the course tab of the main screen: taking a paper,
 * scoring it, reviewing answers, redoing records, collecting questions, clearing wrong ones and
 * unlocking paid papers. setUp opens the main screen, switches to the course tab, keeps that tab's
 * activity in course and waits for ProjectActivity.coursesel. open then taps a button on course
 * and takes the screen it asks for through Host.next. Question pages are reached through the
 * static zuo_vPager of each question screen and matched by title, because pages are ordered by
 * question type rather than by number. tearDown resets PayTask, whose paid answer buy switches on,
 * so it cannot carry over into the next test.
 */
package com.lornedex.eduol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.lornedex.eduol.activity.ProjectActivity;
import com.lornedex.eduol.activity.book.TestPagerActivity_;
import com.lornedex.eduol.activity.problem.LookAnswerActivity;
import com.lornedex.eduol.activity.problem.TheTestActivity;
import com.lornedex.eduol.activity.problem.ZcollectionOrDelAct;
import com.lornedex.eduol.activity.problem.ZproblemActivity;
import com.lornedex.eduol.util.BcdStatic;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/** Jobs 13-16: take a paper, its report and answer review, records and redo, collections and wrong questions. */
@RunWith(RobolectricTestRunner.class)
public class PaperTest {

    // the questions of the free paper 102 by their titles, in the order its pages show them (by type)
    static final String Q1 = "会计的基本职能", Q7 = "属于流动资产", Q3 = "会计主体一定是法律主体", Q9 = "最基本的会计等式";

    final DemoApplication app = (DemoApplication) RuntimeEnvironment.getApplication();
    /**
     * The course tab's activity, on which open taps each button.
     */
    Activity course;

    @Before
    public void setUp() {
        Host.fresh();
        Host.logIn();
        Activity main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        ((RadioButton) main.findViewById(R.id.btn_rhut)).setChecked(true);
        // Checking the radio button switches tabs first, so the local activity manager then holds
        // the activity with id "2".
        course = ((TabActivity) main).getLocalActivityManager().getActivity("2");
        // The chosen course is awaited because aPaidPaperOpensOnlyWithAMatchingOrder passes it on
        // as "chaCourse".
        Host.await(() -> ProjectActivity.coursesel != null);
    }

    @After
    public void tearDown() {
        // PayTask's paid answer is static and would otherwise stay set for later tests.
        PayTask.setAnswerPaid(false);
    }

    /** Taps a course-tab button and starts the screen it asks for. */
    <T extends Activity> T open(int button) {
        course.findViewById(button).performClick();
        return Host.next(course);
    }

    /** The rows of the paper list, loaded; row 0 is its title. */
    static LinearLayout papers(Activity list) {
        LinearLayout rows = (LinearLayout) list.findViewById(R.id.tp_listview);
        // Child 0 is the title, so more than one child means at least one paper row has arrived.
        Host.await(() -> rows.getChildCount() > 1);
        return rows;
    }

    /** Taps a paper row and the start button of its intro once the questions came; the exam screen. */
    static TheTestActivity start(Activity from, View row) {
        row.performClick();
        return begin(Host.next(from));
    }

    static TheTestActivity begin(Activity intro) {
        // The loading dialog going away is taken as the sign that the questions arrived; only then
        // is start tapped.
        Host.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        intro.findViewById(R.id.tif_btstart).performClick();
        return Host.next(intro);
    }

    /** Taps an option (check_a..) on the page of the question with this title. */
    static void answer(ViewPager pager, String title, int option) {
        // Only the pages the pager currently holds as children are searched, so the wait polls
        // until one of them shows the title.
        Host.await(() -> page(pager, title) != null);
        page(pager, title).findViewById(option).performClick();
    }

    static View page(ViewPager pager, String title) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // All texts of a page are joined before matching, and the first page containing the
            // title wins, so no title should contain another.
            if (String.join("", Host.texts(pager.getChildAt(i))).contains(title)) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    /** Hands the paper in through the dialog's button with this text; the report screen. */
    static Activity handIn(TheTestActivity exam, String button) {
        exam.findViewById(R.id.their_papers).performClick();
        // Handing in shows a dialog, and the pressed button decides the hand-in; the report is the
        // screen the exam then asks for.
        Host.press(button);
        return Host.next(exam);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps until the screen asks for another one, as a user does while a reply is still on its way. */
    static <T extends Activity> T tapUntilStarted(Activity a, int id) {
        // The tap happens only while nothing has been requested yet, so a slow reply never gets a
        // second start queued behind the first one.
        Host.await(() -> {
            if (shadowOf(a).peekNextStartedActivity() == null) {
                a.findViewById(id).performClick();
            }
            return shadowOf(a).peekNextStartedActivity() != null;
        });
        return Host.next(a);
    }

    /** The free paper 102 (questions 1, 3, 7, 9, a point each) from the course tab, begun. */
    TheTestActivity freePaper() {
        Activity list = open(R.id.simulation_test);
        // Child 2, one row below the first paper, is the free paper 102.
        return start(list, papers(list).getChildAt(2));
    }

    /** The free paper answered A, A, 对, 对: all right but question 3; its report. */
    Activity report() {
        TheTestActivity exam = freePaper();
        // check_a on every page gives A for Q1 and Q7, and 对 on the judge questions. That is wrong
        // for Q3, whose answer is 错, so the score is 3 of 4.
        for (String title : new String[] {Q1, Q7, Q3, Q9}) {
            answer(TheTestActivity.zuo_vPager, title, R.id.check_a);
        }
        return handIn(exam, "交卷");
    }

    LookAnswerActivity review(Activity report) {
        // The advice text is only filled once the report's data is in, so review waits for it
        // before tapping.
        Host.await(() -> text(report, R.id.itl_advice).length() > 0);
        LookAnswerActivity review = tapUntilStarted(report, R.id.lookanwer);
        // The review screen's pager is static, and it has an adapter only once the answers are
        // loaded.
        Host.await(() -> LookAnswerActivity.zuo_vPager.getAdapter() != null);
        return review;
    }

    /** The rows of a records, collections or wrong-questions list, once loaded; child 0 is its header. */
    static ListView rows(Activity list) {
        ListView rows = (ListView) list.findViewById(R.id.waterdrop_listview);
        Host.await(() -> rows.getChildCount() > 1);
        return rows;
    }

    /** Taps the view with no network: the app sends nothing, so the dialog the tap showed is gone at once. */
    void tapOffline(View view) {
        // Host.offline returns the network state it replaced, and Host.online puts that state
        // back.
        NetworkInfo on = Host.offline();
        view.performClick();
        Host.online(on);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    static void empty(Activity list) {
        // load_view's empty-data text marks a list with no rows.
        Host.await(() -> Host.texts(list.findViewById(R.id.load_view)).contains("oh! No,暂无数据"));
    }

    /**
     * Three right answers at a point each give "3分", with all four questions done.
     */
    @Test
    public void takeAFreePaperAndSeeItsScore() {
        Activity report = report();
        assertEquals("3分", text(report, R.id.thescore));
        assertTrue(text(report, R.id.the_txt).contains("全部4题 | 已做4题 | 做对3题"));
    }

    /**
     * Q1 answered B is wrong and Q3 answered B (错) is right: one point from two answered
     * questions.
     */
    @Test
    public void theScoreFollowsTheAnswersGiven() {
        TheTestActivity exam = freePaper();
        answer(TheTestActivity.zuo_vPager, Q1, R.id.check_b);
        answer(TheTestActivity.zuo_vPager, Q3, R.id.check_b);
        // two questions left open: the left button hands in
        Activity report = handIn(exam, "交卷");
        assertEquals("1分", text(report, R.id.thescore));
        assertTrue(text(report, R.id.the_txt).contains("全部4题 | 已做2题 | 做对1题"));
    }

    /**
     * The exam is recreated, and the wait spots the new screen because its static pager has a new
     * context. After 61 minutes of main-looper time, each newly shown dialog must belong to a
     * context other than the old exam, so the replaced screen's countdown raises nothing.
     */
    @Test
    public void theCountdownOfATurnedExamScreenEndsWithIt() {
        TheTestActivity exam = freePaper();
        exam.recreate();
        Host.await(() -> TheTestActivity.zuo_vPager != null && TheTestActivity.zuo_vPager.getContext() != exam);
        int before = ShadowDialog.getShownDialogs().size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(61)); // past the paper's time
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        assertTrue(shown.size() > before); // the new screen's time-up prompt
        for (Dialog time : shown.subList(before, shown.size())) {
            // A dialog's context wraps its activity, so the base context is what gets compared
            // with the old exam.
            assertTrue(((ContextWrapper) time.getContext()).getBaseContext() != exam);
        }
    }

    @Test
    public void reviewTheAnswers() {
        LookAnswerActivity review = review(report());
        ViewPager pages = LookAnswerActivity.zuo_vPager;
        assertEquals(4, pages.getAdapter().getCount());
        // offline, the discussions of the next pages fail; back online, a tap on each retries it
        NetworkInfo online = Host.offline();
        pages.setCurrentItem(1);
        pages.setCurrentItem(2);
        Host.online(online);
        for (String title : new String[] {Q7, Q3}) {
            assertTrue(Host.texts(page(pages, title)).contains("走神了，点击屏幕重试"));
            page(pages, title).findViewById(R.id.load_view).performClick();
            Host.await(() -> Host.texts(page(pages, title)).contains("没有提问哦！"));
        }
        // Q3 shows its reference answer 错 beside the chosen 对, the one wrong answer of report().
        List<String> q3 = Host.texts(page(pages, Q3));
        assertTrue(q3.toString(), q3.contains("参考答案：错") && q3.contains("选择答案： 对"));
        // The pager stays at index 2 after the loop, shown as "3/4".
        assertEquals("3/4", text(review, R.id.zuo_btnpagenum));
        // the evaluation from the course tab sums the paper up
        Activity summary = open(R.id.ntelligent_evaluation);
        Host.await(() -> Host.texts(summary.findViewById(R.id.itl_paperview)).contains("最终得分3.0"));
        // The summary of the one paper taken shows a final score of 3.0 and a predicted "33.3分".
        assertEquals("33.3分", text(summary, R.id.predictionscore));
        // once the session has run out, the server refuses the summary: the screen offers a retry
        BcdStatic.sessionid = "JSESSIONID=expired";
        Activity refused = open(R.id.ntelligent_evaluation);
        Host.await(() -> Host.texts(refused.findViewById(R.id.load_view)).contains("走神了，点击屏幕重试"));
        // turned while offline, the review has no pages yet, nor the list of the screen it replaced
        Host.offline();
        review.recreate();
        Host.await(() -> LookAnswerActivity.zuo_vPager != null && LookAnswerActivity.zuo_vPager.getContext() != review);
        ((Activity) LookAnswerActivity.zuo_vPager.getContext()).findViewById(R.id.zuo_btnpagenum).performClick();
        assertNull(Host.popup());
    }

    @Test
    public void startingAPaperWithoutItsQuestionsKeepsItsIntro() {
        Activity list = open(R.id.simulation_test);
        View row = papers(list).getChildAt(2);
        Host.offline();
        row.performClick();
        // Host.next takes the intro that the row asked for.
        Activity intro = Host.next(list); // offline: its questions are not fetched
        intro.findViewById(R.id.tif_btstart).performClick();
        // Without questions, the start button must keep the intro open and start nothing.
        assertFalse(intro.isFinishing());
        assertNull(shadowOf(intro).getNextStartedActivity());
    }

    /**
     * Submitting report() creates the record. A first tap on redo while offline sends nothing, and
     * a second one online opens the paper's intro again.
     */
    @Test
    public void openTheRecordsAndRedoOne() {
        report();
        Activity records = open(R.id.zuo_testrecords);
        ListView rows = rows(records);
        assertTrue(Host.texts(rows).contains("1、会计基础 全真试卷（一） 模拟考试"));
        tapOffline(rows.findViewById(R.id.recod_redo));
        rows.findViewById(R.id.recod_redo).performClick();
        Activity intro = Host.next(records);
        assertEquals("会计基础 全真试卷（一）", text(intro, R.id.tif_name));
        TheTestActivity exam = begin(intro);
        // One answer moves the page counter from "1/4" to "2/4".
        assertEquals("1/4", text(exam, R.id.papers_btnpagenum));
        answer(TheTestActivity.zuo_vPager, Q1, R.id.check_a);
        assertEquals("2/4", text(exam, R.id.papers_btnpagenum));
    }

    /**
     * A practice of chapter 3781 is posted straight to the server with six questions selected and
     * two done. Redoing it from the summary's chapter list must reload all six questions, not only
     * the two done ones.
     */
    @Test
    public void redoingAChapterRecordKeepsAllItsQuestions() {
        // a practice of the six questions of chapter 3781, two of them done
        assertNotNull(CourseTest.post(BcdStatic.EduSaveUserCurrentMeth, "doTypeId", "1", "subcourseId", "378", "chapterId",
                "3781", "selectedQuestionIdSet", "1,2,3,4,5,6", "didQuestionIdSet", "1,3", "didAnswerSet", "A|A",
                "answerCorrectSet", "2|4"));
        Activity summary = open(R.id.ntelligent_evaluation);
        LinearLayout chapters = (LinearLayout) summary.findViewById(R.id.itl_seekview);
        Host.await(() -> chapters.getChildCount() > 0);
        // The chapter row of the summary comes from the posted record.
        assertTrue(Host.texts(chapters.getChildAt(0)).contains("第一章 总论"));
        chapters.getChildAt(0).performClick();
        Activity records = Host.next(summary);
        rows(records).findViewById(R.id.recod_redo).performClick();
        ZproblemActivity redo = Host.next(records);
        Host.await(() -> ZproblemActivity.zuo_vPager.getAdapter() != null);
        assertEquals("1/6", text(redo, R.id.test_btnpagenum));
        answer(ZproblemActivity.zuo_vPager, Q1, R.id.check_a);
        answer(ZproblemActivity.zuo_vPager, Q3, R.id.check_a);
        redo.findViewById(R.id.their_test).performClick();
        Host.press("交卷");
        // Two answers on the redo give a report of six questions with two done.
        String report = Host.texts(Host.next(redo).getWindow().getDecorView()).toString();
        assertTrue(report, report.contains("全部6题 | 已做2题"));
    }

    /**
     * Q1 is collected from the review; the list then shows it under both its chapter and its
     * paper. It is uncollected from the chapter's row. The paper's wrong Q3, answered right, must
     * then leave the wrong-questions list.
     */
    @Test
    public void collectedAndWrongQuestionsAreListedAndRemoved() {
        LookAnswerActivity review = review(report());
        review.findViewById(R.id.zuo_collectionView).performClick();
        // The star's text changes to "取消收藏" only after the collection is saved.
        Host.await(() -> text(review, R.id.zuo_colltxt).equals("取消收藏"));

        // the collected question 1: its chapter and its paper; removed from the chapter's list
        Activity collected = open(R.id.zuo_mycollection);
        ListView rows = rows(collected);
        // Host.texts returns texts in row order, each group title followed by its count.
        assertEquals("[1、第一章 总论, 【1道】, 2、会计基础 全真试卷（一）, 【1道】]", Host.texts(rows).toString());
        // Child 1 is the chapter's row, and tapping it offline must send nothing.
        tapOffline(rows.getChildAt(1));
        rows.getChildAt(1).performClick();
        ZcollectionOrDelAct one = Host.next(collected);
        Host.await(() -> ZcollectionOrDelAct.zuo_vPager.getAdapter() != null);
        assertNotNull(page(ZcollectionOrDelAct.zuo_vPager, Q1));
        one.findViewById(R.id.zuo_collectionView).performClick();
        // Uncollecting finishes the screen, but the list only reloads when given a result, which
        // the test delivers by hand.
        Host.await(one::isFinishing);
        shadowOf(collected).receiveResult(one.getIntent(), Activity.RESULT_CANCELED, null);
        empty(collected);

        // the wrong question 3 from the paper; answered right it leaves the book
        Activity wrongs = open(R.id.topic_review);
        ListView wrows = rows(wrongs);
        assertEquals("[1、第一章 总论, 【1道】, 2、会计基础 全真试卷（一）, 【1道】]", Host.texts(wrows).toString());
        // Child 2 is the paper's row, which holds the wrong Q3.
        wrows.getChildAt(2).performClick();
        ZcollectionOrDelAct wrong = Host.next(wrongs);
        Host.await(() -> ZcollectionOrDelAct.zuo_vPager.getAdapter() != null);
        assertTrue(text(wrong, R.id.test_wrongnum).contains("做错1次"));
        // check_b on a judge page is 错, Q3's right answer.
        answer(ZcollectionOrDelAct.zuo_vPager, Q3, R.id.check_b);
        wrong.findViewById(R.id.zuoti_back).performClick();
        Host.await(wrong::isFinishing);
        empty(open(R.id.topic_review));
    }

    /**
     * Host.nextOffline gives the wrong-question screen no network, so its pager never gets an
     * adapter, even after the analysis button is pressed.
     */
    @Test
    public void aWrongQuestionOpenedOfflineHasNoPagesAndItsAnalysisButtonKeepsTheScreen() {
        report();
        Activity wrongs = open(R.id.topic_review);
        rows(wrongs).getChildAt(2).performClick();
        ZcollectionOrDelAct wrong = Host.nextOffline(wrongs);
        wrong.findViewById(R.id.zuo_parsing).performClick();
        assertNull(ZcollectionOrDelAct.zuo_vPager.getAdapter());
    }

    /** Buys a package on the purchase screen the locked paper led to (flat row 1: the first package) and comes back. */
    static void buy(Activity from, int row) {
        // "立即购买" is the buy button of the dialog a locked paper shows.
        Host.press("立即购买");
        Activity pay = Host.next(from);
        ExpandableListView packages = (ExpandableListView) pay.findViewById(R.id.list);
        Host.await(() -> packages.getCount() > row);
        // The position is flat across groups and their children, so 1 is the first child of the
        // first group.
        packages.performItemClick(null, row, 0);
        // Payment is answered as paid from here until tearDown resets it.
        PayTask.setAnswerPaid(true);
        pay.findViewById(R.id.pay_bubtn).performClick();
        Host.await(pay::isFinishing);
        // The purchase screen gives no data back; a cancelled result is delivered so that the list
        // reloads its papers.
        shadowOf(from).receiveResult(pay.getIntent(), Activity.RESULT_CANCELED, null);
    }

    /** Taps a paper row; the screen it opens, or null if none. */
    static String tap(Activity list, View row) {
        row.performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        // Only the short class name of the started screen is returned, which tells the intro apart
        // from nothing being opened.
        return opened == null ? null : opened.getComponent().getShortClassName();
    }

    /**
     * The 押题 list holds the free paper 108 at child 1 and the paid 104 at child 2. A
     * single-subject order leaves 104 locked, and only the 冲刺押题班 order opens it.
     */
    @Test
    public void aPaidPaperOpensOnlyWithAMatchingOrder() {
        // the 押题 list as the course tab opens it: the free paper 108, then the paid 104
        Activity list = Robolectric.buildActivity(TestPagerActivity_.class, new Intent(app, TestPagerActivity_.class)
                .putExtra("chaCourse", ProjectActivity.coursesel).putExtra("materiaProper", 3)).setup().get();
        // The short class name is relative to the app's package.
        String intro = ".activity.book.TestInterfaceActivity_";
        assertEquals(intro, tap(list, papers(list).getChildAt(1)));
        assertEquals(null, tap(list, papers(list).getChildAt(2)));
        // an order without 押题 (单科班) leaves it locked, though the free paper before it opens
        buy(list, 1);
        assertEquals(intro, tap(list, papers(list).getChildAt(1)));
        assertEquals(null, tap(list, papers(list).getChildAt(2)));
        // the 冲刺押题班 holds 押题: it opens
        buy(list, 4);
        assertEquals(intro, tap(list, papers(list).getChildAt(2)));
    }
}
