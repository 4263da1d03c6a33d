/*
 * Robolectric tests that post questions and replies through the practice, discussion, reply and
 * teacher-page screens against a fresh, logged-in state. Entities are built from short JSON
 * strings with Gson and passed in as intent extras. questionPage opens the first question of a
 * free chapter with its discussion showing. teacherPage and openTeacher open a teacher page with
 * its two questions, reached through the dashboard and the teacher list or started directly. The
 * rows, count and row helpers read list contents by unwrapping the list's header adapter, and all
 * and mine pick the two pager pages of the teacher screen. Waits go through Host.await because
 * replies arrive asynchronously.
 */
package com.lornedex.eduol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lornedex.eduol.activity.ProjectActivity;
import com.lornedex.eduol.activity.book.ChaptersActivity_;
import com.lornedex.eduol.activity.problem.ZgroupsActivity;
import com.lornedex.eduol.activity.social.AskQuestionsAct_;
import com.lornedex.eduol.activity.social.ReplyActivity_;
import com.lornedex.eduol.activity.social.SearchActivity_;
import com.lornedex.eduol.entity.Course;
import com.lornedex.eduol.entity.QuestionLib;
import com.lornedex.eduol.entity.Teacher;
import com.lornedex.eduol.entity.Topic;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Discussing a question (job 17) and the teacher Q&A (job 18) through the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class SocialTest {

    final DemoApplication app = (DemoApplication) RuntimeEnvironment.getApplication();
    /**
     * Gson's fromJson(String) parses leniently, which is why the JSON below uses unquoted keys and
     * single quotes.
     */
    final Gson gson = new Gson();
    /**
     * Kept so a test can take the practice activity through pause, stop and destroy itself.
     */
    ActivityController<ZgroupsActivity> practice;

    @Before
    public void setUp() {
        Host.fresh();
        Host.logIn();
    }

    /** The first question of the free chapter in practice, its analysis and discussion opened. */
    View questionPage() {
        // Subject 378 is the course the purchase and teacher tests also use.
        Course sub = gson.fromJson("{id:378,name:'会计基础',pid:377,level:3}", Course.class);
        ChaptersActivity_ ch = Robolectric.buildActivity(ChaptersActivity_.class, new Intent(app, ChaptersActivity_.class)
                .putExtra("chaCourse", sub).putExtra("isCoursetrue", true)).setup().get();
        // The chapter list is filled only once the loading view is gone.
        Host.await(() -> ch.findViewById(R.id.load_view).getVisibility() == View.GONE);
        ((LinearLayout) ch.findViewById(R.id.cha_listview)).getChildAt(0).performClick();
        // peek leaves the started intent in place, so the next line can still take it and build
        // the practice screen from it.
        Host.await(() -> shadowOf(ch).peekNextStartedActivity() != null);
        practice = Robolectric.buildActivity(ZgroupsActivity.class, shadowOf(ch).getNextStartedActivity()).setup();
        ZgroupsActivity z = practice.get();
        // zuo_vPager is a static field of ZgroupsActivity, so the wait is on its adapter being
        // set.
        Host.await(() -> ZgroupsActivity.zuo_vPager.getAdapter() != null);
        z.findViewById(R.id.zuo_parsing).performClick();
        View page = ZgroupsActivity.zuo_vPager.getChildAt(0);
        // The discussion is ready once it shows its empty-state text.
        Host.await(() -> Host.texts(page).contains("没有提问哦！"));
        return page;
    }

    static BaseAdapter rows(ListView list) {
        // Null before the list has an adapter; otherwise the adapter must be a
        // HeaderViewListAdapter wrapping a BaseAdapter, or the casts throw.
        return list.getAdapter() == null ? null : (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    static int count(ListView list) {
        // Gives 0 while no adapter is set, so waits like count(list) == 1 can start before loading
        // finishes.
        return rows(list) == null ? 0 : rows(list).getCount();
    }

    static View row(ListView list, int i) {
        // A null convertView makes the adapter build a new row each call, detached from the list,
        // so clicks reach the row's own listeners.
        return rows(list).getView(i, null, list);
    }

    @Test
    public void askOnAQuestionPageThenReplyToIt() {
        View page = questionPage();
        ((EditText) page.findViewById(R.id.zuodome_ques)).setText("会计核算和监督哪个在先？");
        NetworkInfo online = Host.offline(); // asked offline: nothing goes, and it can be asked again
        page.findViewById(R.id.zuodome_rp).performClick();
        Host.online(online);
        // The refused offline attempt leaves the ask button enabled.
        assertTrue(page.findViewById(R.id.zuodome_rp).isEnabled());
        page.findViewById(R.id.zuodome_rp).performClick();
        // The posted question appears on the page as a view with id 1.
        Host.await(() -> page.findViewById(1) != null);
        assertTrue(Host.texts(page.findViewById(1)).contains("会计核算和监督哪个在先？"));

        page.findViewById(1).performClick();
        // The page's context is the practice activity that starts the reply screen.
        ReplyActivity_ reply = Host.next((Activity) page.getContext());
        ListView list = (ListView) reply.findViewById(R.id.reply_waterdroplist);
        Host.await(() -> rows(list) != null);
        ((EditText) reply.findViewById(R.id.reply_ques)).setText("先核算，后监督。");
        reply.findViewById(R.id.reply_rp).performClick();
        Host.await(() -> count(list) == 1);
        assertTrue(Host.texts(row(list, 0)).toString().contains("先核算，后监督。"));

        // asked just before leaving the practice: the reply still lists it, on the page left behind
        ((EditText) page.findViewById(R.id.zuodome_ques)).setText("会计监督的依据是什么？");
        page.findViewById(R.id.zuodome_rp).performClick();
        // Torn down right after the click, before the post completes; the await below shows the
        // page still lists the question.
        practice.pause().stop().destroy();
        Host.await(() -> Host.texts(page.findViewById(R.id.zuoti_pernView)).contains("会计监督的依据是什么？"));
    }

    @Test
    public void theMoreScreenKeepsEveryQuestionPostedOnIt() {
        QuestionLib question = gson.fromJson("{id:1,chapterId:3781}", QuestionLib.class);
        AskQuestionsAct_ more = Robolectric.buildActivity(AskQuestionsAct_.class, new Intent(app, AskQuestionsAct_.class)
                .putExtra("QuestionId", question)).setup().get();
        Host.await(() -> Host.texts(more.findViewById(R.id.load_view)).contains("还没有讨论哦！"));
        View ask = more.findViewById(R.id.question_qus);
        // Each click waits for the ask button to be enabled again, so the eight posts never
        // overlap.
        for (int i = 1; i <= 8; i++) {
            ((EditText) more.findViewById(R.id.question_ques)).setText("第" + i + "个问题怎么理解？");
            ask.performClick();
            Host.await(ask::isEnabled);
        }
        ListView list = (ListView) more.findViewById(R.id.question_waterdroplist);
        assertEquals(8, count(list)); // one page: the first question asked stays
        // The newest post comes first, so the first question asked is the last of the eight rows,
        // index 7.
        assertTrue(Host.texts(row(list, 7)).contains("第1个问题怎么理解？"));
    }

    /** The teacher page, reached from the dashboard's 名师答疑 and the teacher list, showing all its questions. */
    SearchActivity_ teacherPage() {
        TabActivity main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        main.findViewById(R.id.btn_rhut).performClick();
        // Tab "2" of the main screen is the dashboard, reachable through the RealTabs manager
        // shadow.
        ProjectActivity dash = (ProjectActivity) main.getLocalActivityManager().getActivity("2");
        // coursesel and zuo_toptxt are static fields; the dashboard is ready once the subject is
        // chosen and named at the top.
        Host.await(() -> ProjectActivity.coursesel != null && "会计基础".equals(ProjectActivity.zuo_toptxt.getText().toString()));
        dash.findViewById(R.id.zuo_lists).performClick();
        Activity teachers = Host.next(dash);
        ListView list = (ListView) teachers.findViewById(R.id.question_waterdroplist);
        // The teacher list holds one teacher, clicked below to open the teacher page.
        Host.await(() -> count(list) == 1);
        row(list, 0).performClick();
        SearchActivity_ search = Host.next(teachers);
        // The teacher page is ready when its all-questions page lists both questions.
        Host.await(() -> count(all(search)) == 2);
        return search;
    }

    static ListView all(Activity search) {
        // Assumes the pager has both pages attached, all questions as child 0 and the user's own
        // as child 1.
        return (ListView) ((ViewPager) search.findViewById(R.id.ed_searc_viewpager)).getChildAt(0)
                .findViewById(R.id.waterdrop_listview);
    }

    static ListView mine(Activity search) {
        return (ListView) ((ViewPager) search.findViewById(R.id.ed_searc_viewpager)).getChildAt(1)
                .findViewById(R.id.waterdrop_listview);
    }

    @Test
    public void askTheTeacherSearchLikeAndDelete() {
        SearchActivity_ search = teacherPage();
        ListView list = all(search);
        assertEquals("王建国", ((TextView) search.findViewById(R.id.search_name)).getText().toString());
        EditText box = (EditText) search.findViewById(R.id.ed_searc_ques);
        box.setText("账");
        box.setText("借贷"); // typed on before the reply to "账" came: that one is not listed
        // Waits until results are listed and Host.appBusy() is false, then idles the main looper
        // so any answer still queued is handled before counting.
        Host.await(() -> count(list) > 0 && !Host.appBusy());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, count(list));
        assertTrue(Host.texts(row(list, 0)).contains("借贷记账法的记账规则怎么理解？"));

        box.setText("什么是复式记账法？");
        Host.await(() -> "没有更多了！".equals(ShadowToast.getTextOfLatestToast())); // no such question yet
        assertEquals(0, count(list));
        // ed_searc_tiwen posts the typed text as a new question, which then heads the list of
        // three.
        search.findViewById(R.id.ed_searc_tiwen).performClick();
        Host.await(() -> count(list) == 3 && Host.texts(row(list, 0)).contains("什么是复式记账法？"));
        search.findViewById(R.id.ed_searc_myques).performClick(); // the user's earlier question too
        Host.await(() -> count(mine(search)) == 2);

        TextView like = (TextView) row(list, 2).findViewById(R.id.zuotiall_parise);
        // Row 2 is the oldest question, with 3 likes before the click.
        assertEquals("3", like.getText().toString());
        like.performClick();
        Host.await(() -> "4".equals(like.getText().toString()));

        // Row 0 is the user's new post, so its reply button reads as delete.
        TextView del = (TextView) row(list, 0).findViewById(R.id.zuotiall_reply);
        assertEquals("删除", del.getText().toString());
        del.performClick();
        Host.await(() -> count(list) == 2);
        // reloaded from the server: the post is gone and the like kept
        BaseAdapter before = rows(list);
        // A blank search triggers the reload of every question.
        box.setText(" ");
        Host.await(() -> rows(list) != before);
        assertEquals(2, count(list));
        // After the delete the liked question moves from index 2 to 1 and keeps the 4 from the
        // server.
        assertEquals("4", ((TextView) row(list, 1).findViewById(R.id.zuotiall_parise)).getText().toString());
    }

    @Test
    public void anEmptyQuestionOrReplyIsRefusedBeforeAnyRequest() {
        View page = questionPage();
        View ask = page.findViewById(R.id.zuodome_rp);
        ask.performClick();
        assertEquals("不能为空！", ShadowToast.getTextOfLatestToast());
        // The check happens before any request: no toast beyond the refusal, the button stays
        // enabled and no question view with id 1 appears.
        assertTrue(ask.isEnabled() && page.findViewById(1) == null);

        Topic topic = gson.fromJson("{id:501,title:'借贷记账法的记账规则怎么理解？',recordTime:'2024-05-10 20:12:00',user:{id:1}}", Topic.class);
        // Started directly with the topic and SocialType "faq", not through a question page.
        ReplyActivity_ reply = Robolectric.buildActivity(ReplyActivity_.class, new Intent(app, ReplyActivity_.class)
                .putExtra("Topic", topic).putExtra("SocialType", "faq")).setup().get();
        ListView list = (ListView) reply.findViewById(R.id.reply_waterdroplist);
        // The topic starts with one reply, which must still be the only one after the refused
        // post.
        Host.await(() -> count(list) == 1);
        ((EditText) reply.findViewById(R.id.reply_ques)).setText("   ");
        reply.findViewById(R.id.reply_rp).performClick();
        assertEquals("不能为空！", ShadowToast.getTextOfLatestToast());
        assertTrue(reply.findViewById(R.id.reply_rp).isEnabled());
        assertEquals(1, count(list));
    }

    /** The teacher page as the teacher list opens it, showing the teacher's two questions. */
    SearchActivity_ openTeacher() {
        Teacher teacher = gson.fromJson("{userId:9001,fullName:'王建国',summary:'',adWords:'',adImageUrl:''}", Teacher.class);
        Course sub = gson.fromJson("{id:378,name:'会计基础',pid:377,level:3}", Course.class);
        // Started directly with the teacher and subject as extras, skipping the dashboard and
        // teacher list that teacherPage goes through.
        SearchActivity_ search = Robolectric.buildActivity(SearchActivity_.class, new Intent(app, SearchActivity_.class)
                .putExtra("Teacher", teacher).putExtra("chaCourse", sub)).setup().get();
        Host.await(() -> count(all(search)) == 2);
        return search;
    }

    @Test
    public void anotherUsersPostOffersNoDeleteEvenOnARecycledRow() {
        ListView list = all(openTeacher());
        // newest first: 503 by another student, then the user's own 501
        View own = row(list, 1);
        assertEquals("删除", ((TextView) own.findViewById(R.id.zuotiall_reply)).getText().toString());
        // Passing the own post's row as convertView makes the adapter reuse a view that shows
        // delete, so the assertion checks that binding row 0 resets the button.
        View other = rows(list).getView(0, own, list);
        assertEquals("回复", ((TextView) other.findViewById(R.id.zuotiall_reply)).getText().toString());
    }

    @Test
    public void aSearchAfterMyQuestionsStillSearchesEveryonesQuestions() {
        SearchActivity_ search = openTeacher();
        search.findViewById(R.id.ed_searc_myques).performClick();
        // My-questions shows the user's single post before any search.
        Host.await(() -> count(mine(search)) == 1);
        ((EditText) search.findViewById(R.id.ed_searc_ques)).setText("会计科目");
        // The search filters the all-questions page across every user's posts, not only the user's
        // own.
        Host.await(() -> count(all(search)) == 1);
        assertTrue(Host.texts(row(all(search), 0)).contains("学员小张"));

        // and my questions, opened after a search, are all of them
        SearchActivity_ again = openTeacher();
        ((EditText) again.findViewById(R.id.ed_searc_ques)).setText("会计科目");
        Host.await(() -> count(all(again)) == 1);
        again.findViewById(R.id.ed_searc_myques).performClick();
        // My-questions still shows the user's one post, not the search result.
        Host.await(() -> count(mine(again)) == 1);
    }
}
