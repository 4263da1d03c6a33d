/*
 * Practises chapters of subject 378 and takes their timed test, checking how answers are judged,
 * saved, brought back and counted. It also covers feedback on a question, a question's material
 * with its picture, and the unlocking of a paid chapter. chapters builds the chapter list as
 * ProjectActivity opens it, and isCoursetrue picks practice (ZgroupsActivity) or test
 * (ZproblemActivity). open taps a row and waits until that screen's static pager has its adapter,
 * and page then finds a question by its title among the pager's children.
 * singleMultipleJudgeAndShortAnswersAreJudged skips the screens: it fetches questions through
 * HttpUtil and ProblemImpl, adds each question fragment to a plain FragmentActivity and reads what
 * each one saved in the application.
 */
package com.lornedex.eduol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lornedex.eduol.activity.book.ChaptersActivity_;
import com.lornedex.eduol.activity.fragment.ZtiAnswerFragment;
import com.lornedex.eduol.activity.fragment.ZtiJudgeFragment;
import com.lornedex.eduol.activity.fragment.ZtiMultipleFragment;
import com.lornedex.eduol.activity.fragment.ZtiSingleFragment;
import com.lornedex.eduol.activity.problem.LookAnswerActivity;
import com.lornedex.eduol.activity.problem.TheTestActivity;
import com.lornedex.eduol.activity.problem.ZcollectionOrDelAct;
import com.lornedex.eduol.activity.problem.ZgroupsActivity;
import com.lornedex.eduol.activity.problem.ZproblemActivity;
import com.lornedex.eduol.dao.impl.ProblemImpl;
import com.lornedex.eduol.entity.Course;
import com.lornedex.eduol.entity.QuestionLib;
import com.lornedex.eduol.entity.SaveProblem;
import com.lornedex.eduol.pay.TaoCanActivity_;
import com.lornedex.eduol.util.BcdStatic;
import com.lornedex.eduol.util.http.HttpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Jobs 11, 12, 19 and 20: practise a chapter, the timed chapter test, feedback on a question, a question's material
 * and picture; and the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class PracticeTest {

    final DemoApplication app = (DemoApplication) RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Host.fresh();
        // the question pages turn every screen's static pager; those of earlier tests are gone
        ZgroupsActivity.zuo_vPager = ZproblemActivity.zuo_vPager = TheTestActivity.zuo_vPager = null;
        ZcollectionOrDelAct.zuo_vPager = LookAnswerActivity.zuo_vPager = null;
        Host.logIn();
    }

    @After
    public void tearDown() {
        // PayTask's paid answer is static, so aPaidChapterIsLockedUntilItsPackageIsPaid must not
        // leave it on.
        PayTask.setAnswerPaid(false);
    }

    /** The chapter list of subject 378 as ProjectActivity opens it: practice (true) or test (false). */
    ChaptersActivity_ chapters(boolean practice) {
        // pid 377 and level 3 make 378 a subject under course 377, as ProjectActivity passes it.
        Course sub = new Gson().fromJson("{id:378,name:'会计基础',pid:377,level:3}", Course.class);
        Intent in = new Intent(app, ChaptersActivity_.class).putExtra("chaCourse", sub).putExtra("isCoursetrue", practice);
        ChaptersActivity_ ch = Robolectric.buildActivity(ChaptersActivity_.class, in).setup().get();
        // The chapter list is ready once its load_view is gone.
        Host.await(() -> ch.findViewById(R.id.load_view).getVisibility() == View.GONE);
        return ch;
    }

    static View row(Activity chapters, int k) {
        // Chapter rows are children of a LinearLayout, so k indexes them directly, with no header
        // to skip.
        return ((LinearLayout) chapters.findViewById(R.id.cha_listview)).getChildAt(k);
    }

    /** Taps a chapter row and starts the question screen it asks for once its questions are in. */
    static <T extends Activity> T open(Activity chapters, int k) {
        row(chapters, k).performClick();
        T screen = Host.next(chapters);
        // pager() is null until the opened screen has set its static field, and the adapter
        // arrives with the questions.
        Host.await(() -> pager() != null && pager().getAdapter() != null);
        return screen;
    }

    static ViewPager pager() {
        // Practice screens set ZgroupsActivity's field and tests set ZproblemActivity's; after
        // setUp clears both, only the screen opened in this test has set one.
        return ZgroupsActivity.zuo_vPager != null ? ZgroupsActivity.zuo_vPager : ZproblemActivity.zuo_vPager;
    }

    /** The page of the pager that shows the question with this title. */
    static View page(String title) {
        for (int i = 0; i < pager().getChildCount(); i++) {
            if (Host.texts(pager().getChildAt(i)).toString().contains(title)) {
                return pager().getChildAt(i);
            }
        }
        // Throwing puts the missing title into the failure at the lookup itself, instead of a
        // later null pointer.
        throw new AssertionError("no page shows " + title);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }


    /** The back key: the practice screen submits and opens the report. */
    static Activity leave(Activity practice) {
        // onKeyDown is called directly with a back-key event, which submits; the report is the
        // activity the screen then asks for.
        practice.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        return Host.next(practice);
    }

    static final String Q1 = "会计的基本职能", Q2 = "属于会计基本假设的有";

    /**
     * Q1 answered A is right and moves on by itself. Q2, answered A and B against A,B,C, is wrong
     * and shows its analysis. Leaving with Q2 starred gives a report of six questions, two done,
     * one right, and the chapter row then shows one wrong answer out of two done.
     */
    @Test
    public void practisingAChapterJudgesEachAnswerAndSavesThem() {
        ZgroupsActivity practice = open(chapters(true), 0);
        assertEquals("1/6", text(practice.getWindow().getDecorView(), R.id.zuo_btnpagenum));
        page(Q1).findViewById(R.id.check_a).performClick();
        // A right answer turns the page without a tap, so the test polls for index 1.
        Host.await(() -> pager().getCurrentItem() == 1); // right: on to the next question
        View multiple = page(Q2);
        multiple.findViewById(R.id.check_a).performClick();
        multiple.findViewById(R.id.check_b).performClick();
        multiple.findViewById(R.id.zuoti_dxsubmit).performClick(); // wrong: the analysis shows
        assertEquals(View.VISIBLE, multiple.findViewById(R.id.activity_prepare_test_wrongLayout).getVisibility());
        assertEquals("参考答案：A,B,C", text(multiple, R.id.zt_reference));
        // A wrong multiple answer leaves the pager on the question.
        assertEquals(1, pager().getCurrentItem());
        practice.findViewById(R.id.zuo_collectionView).performClick(); // the star
        Host.await(() -> text(practice.getWindow().getDecorView(), R.id.zuo_colltxt).equals("取消收藏"));

        Activity report = leave(practice); // leaving submits: the server's report opens
        assertTrue(Host.texts(report.getWindow().getDecorView()).toString().contains("全部6题 | 已做2题 | 做对1题"));
        assertEquals("错题:1 \t 已做:2 \t 总题数:6", text(row(chapters(true), 0), R.id.zuoti_context));
    }

    /**
     * Q1 answered B is saved on leaving and shown again on reopening. Adding Q2 as A,B,C on the
     * second visit must keep Q1's earlier answer alongside the new one.
     */
    @Test
    public void comingBackToAChapterBringsBackTheAnswers() {
        ZgroupsActivity practice = open(chapters(true), 0);
        page(Q1).findViewById(R.id.check_b).performClick();
        leave(practice);
        ZgroupsActivity again = open(chapters(true), 0);
        assertEquals("选择答案： B", text(page(Q1), R.id.zt_choose));
        for (int id : new int[] {R.id.check_a, R.id.check_b, R.id.check_c, R.id.zuoti_dxsubmit}) {
            page(Q2).findViewById(id).performClick();
        }
        leave(again); // the earlier answer is saved again with the new one

        ZgroupsActivity third = open(chapters(true), 0);
        assertEquals("1/6", text(third.getWindow().getDecorView(), R.id.zuo_btnpagenum));
        assertEquals("选择答案： B", text(page(Q1), R.id.zt_choose));
        // B is wrong for Q1, so its analysis is visible as soon as the chapter reopens.
        assertEquals(View.VISIBLE, page(Q1).findViewById(R.id.activity_prepare_test_wrongLayout).getVisibility());
        assertEquals("选择答案： A,B,C,", text(page(Q2), R.id.zt_choose));
        third.findViewById(R.id.zuo_btnpagenum).performClick(); // the answer card counts them too
        View card = shadowOf(app).getLatestPopupWindow().getContentView();
        // Q2 right, Q1 wrong and four unanswered: the three counts, 1, 1 and 4, make up the six
        // questions.
        assertEquals("1 1 4", text(card, R.id.cnt_anwer) + " " + text(card, R.id.cnt_wrong) + " " + text(card, R.id.cnt_notanwer));
        ListView groups = (ListView) card.findViewById(R.id.expandableListView); // the cells are numbered across the type groups
        GridView last = (GridView) groups.getAdapter().getView(groups.getAdapter().getCount() - 1, null, groups).findViewById(R.id.channel_item_child_gridView);
        // The last cell of the last type group reads 6, so numbering runs on across groups instead
        // of restarting in each group.
        assertEquals("6", text(last.getAdapter().getView(last.getAdapter().getCount() - 1, null, last), R.id.channel_gridview_item));
    }

    /**
     * In the timed test, Q1 answered B gets no feedback and the pager moves on. The report and the
     * chapter row then count one question done and none right.
     */
    @Test
    public void theTimedTestSubmitsItsAnswers() {
        ZproblemActivity test = open(chapters(false), 0);
        test.findViewById(R.id.test_post).performClick(); // the clock paused
        page(Q1).findViewById(R.id.check_b).performClick(); // no feedback, on to the next question
        assertEquals(View.GONE, page(Q1).findViewById(R.id.activity_prepare_test_wrongLayout).getVisibility());
        assertEquals(1, pager().getCurrentItem());
        // going on resumes the clock, and shows it running
        assertEquals(R.drawable.icon_clock, shadowOf(test.findViewById(R.id.test_timeimg).getBackground()).getCreatedFromResId());
        test.findViewById(R.id.their_test).performClick();
        Host.press("交卷");
        assertTrue(Host.texts(Host.next(test).getWindow().getDecorView()).toString().contains("全部6题 | 已做1题 | 做对0题"));
        assertEquals("错题:1 \t 已做:1 \t 总题数:6", text(row(chapters(false), 0), R.id.zuoti_context));
    }

    /**
     * Opened through Host.nextOffline, the practice never loads, so its pager has no adapter even
     * after the analysis button is pressed.
     */
    @Test
    public void practiceOpenedOfflineHasNoPagesAndItsAnalysisButtonKeepsTheScreen() {
        ChaptersActivity_ chapters = chapters(true);
        row(chapters, 0).performClick();
        ZgroupsActivity practice = Host.nextOffline(chapters);
        practice.findViewById(R.id.zuo_parsing).performClick();
        assertNull(pager().getAdapter());
    }

    /**
     * The error form is sent once empty and once filled in. Only the filled one may reach the
     * server, which must record exactly one feedback.
     */
    @Test
    public void feedbackOnAQuestionReachesTheServerButNotEmpty() {
        open(chapters(true), 0);
        page(Q1).findViewById(R.id.check_b).performClick();
        page(Q1).findViewById(R.id.error).performClick();
        PopupWindow form = shadowOf(app).getLatestPopupWindow();
        form.getContentView().findViewById(R.id.error_post).performClick();
        // The empty form is stopped by a toast before anything is posted, as the size check at the
        // end confirms.
        assertEquals("不能为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) form.getContentView().findViewById(R.id.error_etxt)).setText("选项B的说法也对");
        form.getContentView().findViewById(R.id.error_post).performClick();
        Host.await(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog); // the server's thanks
        assertTrue(Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("感谢您的纠错，我们会尽快核对这道题！"));
        JsonObject f = server.StandIn.feedbacks().get(0);
        assertEquals("1 1 选项B的说法也对 1", f.get("questionLibId") + " " + f.get("errorType") + " "
                + f.get("errorContent").getAsString() + " " + f.get("userId"));
        assertEquals(1, server.StandIn.feedbacks().size());
    }

    @Test
    public void theMaterialOfAQuestionShowsItsPicture() {
        ZgroupsActivity practice = open(chapters(true), 0);
        // Index 4 is the material question, whose more button opens the material screen.
        pager().setCurrentItem(4);
        page("根据资料").findViewById(R.id.activity_prepare_test_mroe).performClick();
        Activity material = Host.next(practice);
        TextView text = (TextView) material.findViewById(R.id.data_txt);
        assertTrue(text.getText().toString().startsWith("甲公司2024年末负债总额100万元"));
        // The picture is stored in external storage under the package name, at upload/q/6.png.
        File picture = new File(Environment.getExternalStorageDirectory(), app.getPackageName() + "/upload/q/6.png");
        Host.await(() -> picture.length() > 0); // fetched from the server
        Spanned html = (Spanned) text.getText();
        // The first ClickableSpan in the material's HTML is its picture, and calling onClick opens
        // a viewer showing "[1/1]".
        html.getSpans(0, html.length(), ClickableSpan.class)[0].onClick(text); // a tap on the picture
        assertEquals("[1/1]", Host.texts(Host.next(material).getWindow().getDecorView()).toString());
    }

    /** Adds the fragment to the host, clicks the views with these ids on it in turn and returns its view. */
    static View answer(FragmentActivity host, Fragment f, int... ids) {
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
        // executePendingTransactions runs the commit at once, so getView is not null for the
        // clicks below.
        host.getSupportFragmentManager().executePendingTransactions();
        for (int id : ids) {
            f.getView().findViewById(id).performClick();
        }
        return f.getView();
    }

    @Test
    public void singleMultipleJudgeAndShortAnswersAreJudged() {
        Map<String, Object> ids = new HashMap<String, Object>();
        ids.put("questionIds", "1,2,3,5,");
        // Questions 1, 2, 3 and 5 come back in one post, and ProblemImpl parses them into q in
        // that order.
        List<QuestionLib> q = new ProblemImpl().ListQuestionLibDate(HttpUtil.SendPost(ids, BcdStatic.EduGetQuestionMeth), true);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Each fragment adds one SaveProblem to app.getsetProblem(), which the final check reads
        // in order.
        answer(host, ZtiSingleFragment.newInstance(q.get(0), null, false), R.id.check_b);
        // Here 4 marks a wrong answer and 2 a right one: B on question 1 and the superset A,B,C,D
        // both give 4. The fragment built with true gives 2 for exactly A,B,C, and 错 on the judge
        // question gives 2.
        answer(host, ZtiMultipleFragment.newInstance(q.get(1), null, false), R.id.check_a, R.id.check_b, R.id.check_c,
                R.id.check_d, R.id.zuoti_dxsubmit); // a superset of A,B,C
        answer(host, ZtiMultipleFragment.newInstance(q.get(1), null, true), R.id.check_a, R.id.check_b, R.id.check_c,
                R.id.zuoti_dxsubmit);
        answer(host, ZtiJudgeFragment.newInstance(q.get(2), null, false), R.id.check_b);
        View text = answer(host, ZtiAnswerFragment.newInstance(q.get(3), null, false), R.id.zuoti_quessubmit);
        Spanned reference = (Spanned) ((TextView) text.findViewById(R.id.zt_reference)).getText();
        // The first, empty submit of the short answer already reveals the reference, with one bold
        // span, while the toast refuses the empty answer.
        assertEquals(1, reference.getSpans(0, reference.length(), StyleSpan.class).length); // the answer's bold part
        assertEquals("回答不能为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) text.findViewById(R.id.zuoti_content)).setText("会计主体与持续经营");
        text.findViewById(R.id.zuoti_quessubmit).performClick();
        List<String> judged = new ArrayList<String>();
        for (SaveProblem p : app.getsetProblem()) {
            judged.add(p.getDidAnswer() + "=" + p.getAnswerCorrect());
        }
        // The written answer is saved with 1, so the list holds five entries in fragment order.
        assertEquals("[B=4, A,B,C,D,=4, A,B,C,=2, 错=2, 会计主体与持续经营=1]", judged.toString());
    }

    @Test
    public void aPaidChapterIsLockedUntilItsPackageIsPaid() {
        ChaptersActivity_ chapters = chapters(true);
        row(chapters, 1).performClick();
        // A tap on the paid chapter row starts nothing and only shows the buy dialog.
        assertNull(shadowOf(chapters).peekNextStartedActivity());
        Host.press("立即购买");
        TaoCanActivity_ shop = Host.next(chapters);
        Host.await(() -> shop.findViewById(R.id.load_view).getVisibility() == View.GONE);
        // onChildClick with group 0, child 0 chooses the first package.
        shop.onChildClick((ExpandableListView) shop.findViewById(R.id.list), null, 0, 0, 0); // the first package
        PayTask.setAnswerPaid(true);
        shop.findViewById(R.id.pay_bubtn).performClick();
        Host.await(shop::isFinishing);
        // The result is delivered by hand so that the chapter list reloads; the wait below covers
        // that reload.
        shadowOf(chapters).receiveResult(new Intent(chapters, TaoCanActivity_.class), Activity.RESULT_CANCELED, null);
        Host.await(() -> chapters.findViewById(R.id.load_view).getVisibility() == View.GONE);
        ZgroupsActivity practice = open(chapters, 1);
        // Once paid, the second chapter opens with its three questions.
        assertEquals("1/3", text(practice.getWindow().getDecorView(), R.id.zuo_btnpagenum));
    }
}
