/*
 * Shows a set of already answered questions for review, one page each. onCreate reads the saved
 * answers, course id, wrong or collected list, did-record and paper id from the intent extras.
 * LoadingView then requests the questions named in the record's id set, and OnRetryMsg sorts the
 * reply by question type id and hands it to createViewPagerFragments. That method builds a
 * fragment per question type, wires the pager and the list menu, and selects page 0. The page
 * listener keeps the "n/total" header and the collection star in step with the current question,
 * and the collection button toggles the favourite state through EduolGetUtil.Collection. The pager
 * and menu are public static fields that onDestroy clears only while they still belong to this
 * instance.
 */
package com.lornedex.eduol.activity.problem;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.lornedex.eduol.DemoApplication;
import com.lornedex.eduol.R;
import com.lornedex.eduol.activity.fragment.ZtiAnswerFragment;
import com.lornedex.eduol.activity.fragment.ZtiJudgeFragment;
import com.lornedex.eduol.activity.fragment.ZtiMultipleFragment;
import com.lornedex.eduol.activity.fragment.ZtiSingleFragment;
import com.lornedex.eduol.adt.FragmentPagerAdt;
import com.lornedex.eduol.dao.IProblem;
import com.lornedex.eduol.dao.impl.ProblemImpl;
import com.lornedex.eduol.entity.DidRecord;
import com.lornedex.eduol.entity.QuestionLib;
import com.lornedex.eduol.entity.SaveProblem;
import com.lornedex.eduol.entity.WrongOrColltion;
import com.lornedex.eduol.util.BcdStatic;
import com.lornedex.eduol.util.EduolGetUtil;
import com.lornedex.eduol.util.http.HandlerBcd;
import com.lornedex.eduol.util.http.IHandlerListener;
import com.lornedex.eduol.util.message.BUG;
import com.lornedex.eduol.util.pross.SpotsDialog;
import com.lornedex.eduol.util.ui.ContactPopMenu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LookAnswerActivity extends FragmentActivity implements
        View.OnClickListener, IHandlerListener {
    /**
     * One fragment per question whose type id is 1 to 5, in the sorted list's order.
     */
    private ArrayList<Fragment> mViewPagerFragments;
    /**
     * Public and static, so other classes can reach the current pager.
     */
    public static ViewPager zuo_vPager;
    FragmentPagerAdt fAdapter;

    // 编号显示
    TextView zuo_btnpagenum;
    TextView zuo_parsing;
    // 返回
    View zuoti_back;
    // 收藏
    View zuo_collectionView;
    // 显示收藏状态
    TextView zuo_collection;
    TextView zuo_colltxt;

    /**
     * Null until the questions have loaded, and set back to null in onDestroy.
     */
    public static ContactPopMenu coMenu; // 列表
    List<QuestionLib> iproblemList;
    // 返回提交结果
    HandlerBcd bcd;
    String actionkey;
    ArrayList<View> iniImgs = new ArrayList<View>();
    Map<String, Object> pMap = null;
    IProblem iproblem = new ProblemImpl();

    SpotsDialog spdialog;
    List<WrongOrColltion> wrquList;
    int idCourse;
    List<SaveProblem> savplm;
    DidRecord dir;
    /**
     * Stays empty when no DidRecord extra is passed; LoadingView then disables the page-number
     * button and sends no request.
     */
    String questionstr = "";
    int PaperId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        spdialog = new SpotsDialog(this, "正在出题...");
        Bundle bundle = getIntent().getExtras();
        // The intent must carry extras; the lists are cast from serialized extras and may be null.
        savplm = (List<SaveProblem>) bundle.getSerializable("SaveProblemList");
        idCourse = bundle.getInt("SubId");
        wrquList = (List<WrongOrColltion>) bundle.getSerializable("WrongOrColltionList");
        dir = (DidRecord) bundle.getSerializable("DirRecord");
        PaperId = bundle.getInt("PaperId");
        if (dir != null) {
            questionstr = dir.getDidQuestionIdSet();
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.eduol_zuodome_groups);
        super.onCreate(bundle);
        zuo_btnpagenum = (TextView) findViewById(R.id.zuo_btnpagenum);
        zuo_parsing = (TextView) findViewById(R.id.zuo_parsing);
        // The parsing label stays hidden on this review screen.
        zuo_parsing.setVisibility(View.INVISIBLE);
        zuoti_back = findViewById(R.id.zuoti_back);
        zuo_vPager = (ViewPager) findViewById(R.id.zuo_groupsViewPager);
        zuo_collectionView = findViewById(R.id.zuo_collectionView);
        zuo_collection = (TextView) findViewById(R.id.zuo_collection);
        zuo_colltxt = (TextView) findViewById(R.id.zuo_colltxt);
        zuo_btnpagenum.setOnClickListener(this);
        zuo_collectionView.setOnClickListener(this);
        zuoti_back.setOnClickListener(this);
        LoadingView();
    }

    @Override
    protected void onDestroy() {
        // 关闭后其它界面不再翻这一页，下一次打开的界面也不再弹出这一页的列表
        if (zuo_vPager == findViewById(R.id.zuo_groupsViewPager)) {
            zuo_vPager = null;
            coMenu = null;
        }
        super.onDestroy();
    }

    int pagerid = 0;
    long lastClick = 0;

    @Override
    public void onClick(View v) {
        if (System.currentTimeMillis() - lastClick > 2000) {
            // Captured per click. The collection callback keeps the question of its own click.
            pagerid = zuo_vPager.getCurrentItem();
            switch (v.getId()) {
                case R.id.zuoti_back:
                    finish();
                    break;
                case R.id.zuo_collectionView:// 收藏
                    if (iproblemList != null && iproblemList.size() != 0) {
                        // 使按钮不可点击(防止用户重复提交)
                        zuo_collectionView.setEnabled(false);
                        // Captured as final, so the reply updates the question that was clicked
                        // even if the user has paged on.
                        final QuestionLib question = iproblemList.get(pagerid);
                        EduolGetUtil.Collection(this, question, idCourse,
                                PaperId, new IHandlerListener() {
                                    @Override
                                    public void OnRetryMsg(String mssage) {
                                        System.out.println("==点收藏===" + mssage);
                                        if (mssage != null && !mssage.equals("")) {
                                            // Status 1 means the call worked, and the inner
                                            // "state" then gives the new mark. For example, state
                                            // 1 shows the pressed star with "取消收藏", and any other
                                            // value shows the plain star with "添加收藏".
                                            int status = EduolGetUtil.ReJsonStr(mssage);
                                            if (status == 1) {
                                                try {
                                                    JSONObject data = new JSONObject(EduolGetUtil
                                                            .ReJsonVtr(mssage));
                                                    int state = data.getInt("state");
                                                    question.setCollectionState(state);
                                                    if (state == 1) {
                                                        zuo_collection
                                                                .setBackgroundResource(R.drawable.start_normal_press);
                                                        zuo_colltxt.setText("取消收藏");
                                                        BUG.ShowMessage(LookAnswerActivity.this,
                                                                "亲>_<,收藏成功！", Toast.LENGTH_SHORT);
                                                    } else {
                                                        zuo_collection
                                                                .setBackgroundResource(R.drawable.start_normal);
                                                        BUG.ShowMessage(LookAnswerActivity.this,
                                                                "亲>_<,取消成功！", Toast.LENGTH_SHORT);
                                                        zuo_colltxt.setText("添加收藏");
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            } else {
                                                BUG.ShowMessage(LookAnswerActivity.this,
                                                        "亲>_<,收藏失败！", Toast.LENGTH_SHORT);
                                            }
                                        }
                                        // 执行完毕后取消按钮不可点击
                                        zuo_collectionView.setEnabled(true);
                                    }
                                });
                    }
                    break;
                case R.id.zuo_btnpagenum: // 显示列表菜单
                    if (coMenu != null) {
                        // Does nothing until the questions have loaded and the menu exists.
                        coMenu.showAsDropDown(v);
                    }
                    break;
            }
        }
    }

    public ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Position is 0-based, so the first of 12 questions shows "1/12".
            zuo_btnpagenum.setText((position + 1) + "/" + iproblemList.size());
            // Reset to "not collected" first, so the previous page's star does not carry over.
            zuo_colltxt.setText("添加收藏");
            zuo_collection.setBackgroundResource(R.drawable.start_normal);
            if (iproblemList != null && iproblemList.size() != 0) {
                if (iproblemList.get(position).getCollectionState() != null) {
                    System.out.println("显示是否收藏====" + iproblemList.get(position).getCollectionState());
                    if (iproblemList.get(position).getCollectionState() == 1) {
                        zuo_collection.setBackgroundResource(R.drawable.start_normal_press);
                        zuo_colltxt.setText("取消收藏");
                    }
                }
                if (mViewPagerFragments.size() != 0) {

                    // Dispatches on the fragment's simple class name; type 4 questions also use
                    // ZtiMultipleFragment and take that branch.
                    if (mViewPagerFragments.get(position).getClass().getSimpleName()
                            .equals("ZtiSingleFragment")) {

                        ZtiSingleFragment zsFragment = (ZtiSingleFragment) mViewPagerFragments
                                .get(position);
                        zsFragment.LoadPerview();
                    } else if (mViewPagerFragments.get(position).getClass().getSimpleName()
                            .equals("ZtiMultipleFragment")) {

                        ZtiMultipleFragment zsFragment = (ZtiMultipleFragment) mViewPagerFragments
                                .get(position);
                        zsFragment.LoadPerview();
                    } else if (mViewPagerFragments.get(position).getClass().getSimpleName()
                            .equals("ZtiAnswerFragment")) {

                        ZtiAnswerFragment zsFragment = (ZtiAnswerFragment) mViewPagerFragments
                                .get(position);
                        zsFragment.LoadPerview();
                    } else if (mViewPagerFragments.get(position).getClass().getSimpleName()
                            .equals("ZtiJudgeFragment")) {

                        ZtiJudgeFragment zsFragment = (ZtiJudgeFragment) mViewPagerFragments
                                .get(position);
                        zsFragment.LoadPerview();
                    }
                }
            }
        }

    };

    public void LoadingView() { // 根据试题id请求试题
        System.out.println("<<<questionstr>>>>" + questionstr);
        actionkey = BcdStatic.EduGetAllBy;
        // The activity itself is the listener, so the reply arrives in OnRetryMsg.
        bcd = new HandlerBcd(actionkey, this);
        pMap = new HashMap<String, Object>();
        if (questionstr.equals("")) {
            zuo_btnpagenum.setEnabled(false);
        } else {
            pMap.put("questionIds", questionstr);
            if (EduolGetUtil.isNetWorkConnected(this)) {
                iproblem.ProblemMethods(bcd, pMap, actionkey, BcdStatic.EduGetQuestionMeth);
                // The dialog is shown only when a request is sent, and OnRetryMsg dismisses it.
                spdialog.show();
            }
        }
    }

    @Override
    public void OnRetryMsg(String mssage) {
        if (mssage != null && !mssage.equals("")) {
            int status = EduolGetUtil.ReJsonStr(mssage);
            if (status == 1) {
                // If parsing yields null, no pages are built and the screen stays empty.
                iproblemList = iproblem.ListQuestionLibDate(mssage, true);
                if (iproblemList != null) {
                    // Orders questions by type id; for example, types 3,1,2 become 1,2,3.
                    // Collections.sort is stable, so questions of the same type keep their reply
                    // order.
                    Collections.sort(iproblemList, new Comparator<QuestionLib>() {
                        @Override
                        public int compare(QuestionLib lhs, QuestionLib rhs) {
                            return lhs.getQuestionType().getId().compareTo(rhs.getQuestionType().getId());
                        }
                    });
                    createViewPagerFragments();
                }
            }
        } else {
            BUG.ShowMessage(this, "亲>_<,加载失败！", Toast.LENGTH_SHORT);
            finish();
        }
        // Runs on every reply, including a non-1 status, which leaves the screen open with no
        // pages.
        spdialog.dismiss();
    }

    /**
     * Holds one label per page with a trailing comma, such as "单选,单选,判断,", and is passed to the
     * list menu.
     */
    StringBuffer questionType = new StringBuffer();

    // 创建页卡内容
    private void createViewPagerFragments() {
        // 删除尚未做过的缓存数据
        DemoApplication.getInstance().pService.remove("SaveProblem");
        mViewPagerFragments = new ArrayList<Fragment>();
        for (int i = 0; i < iproblemList.size(); i++) {

            // Marks a question as collected when its id appears in the wrong or collected list; it
            // never clears an existing mark.
            if (wrquList != null) {// 显示是否收藏
                for (int j = 0; j < wrquList.size(); j++) {
                    if (iproblemList.get(i).getId().equals(wrquList.get(j).getQuestionLibId())) {
                        iproblemList.get(i).setCollectionState(1);
                    }
                }
            }
            // Type 1 is single choice, 2 multiple, 3 true/false, 4 indeterminate (shown with the
            // multiple-choice fragment) and 5 short answer. Any other id gets neither a page nor a
            // label.
            if (iproblemList.get(i).getQuestionType().getId().equals(1)) {
                mViewPagerFragments.add(ZtiSingleFragment
                        .newInstance(iproblemList.get(i), getProblem(i), true));
                questionType.append("单选,");
            } else if (iproblemList.get(i).getQuestionType().getId().equals(2)) {
                questionType.append("多选,");
                mViewPagerFragments.add(ZtiMultipleFragment
                        .newInstance(iproblemList.get(i), getProblem(i), true));
            } else if (iproblemList.get(i).getQuestionType().getId().equals(3)) {
                mViewPagerFragments.add(ZtiJudgeFragment
                        .newInstance(iproblemList.get(i), getProblem(i), true));
                questionType.append("判断,");
            } else if (iproblemList.get(i).getQuestionType().getId().equals(4)) {
                mViewPagerFragments.add(ZtiMultipleFragment
                        .newInstance(iproblemList.get(i), getProblem(i), true));
                questionType.append("不定项,");
            } else if (iproblemList.get(i).getQuestionType().getId().equals(5)) {
                questionType.append("简答,");
                mViewPagerFragments.add(ZtiAnswerFragment
                        .newInstance(iproblemList.get(i), getProblem(i), true));
            }
        }
        fAdapter = new FragmentPagerAdt(getSupportFragmentManager(), zuo_vPager,
                mViewPagerFragments);
        zuo_vPager.setOnPageChangeListener(onPageChangeListener);
        // Called by hand because the pager does not report the page already showing, so the
        // header, star and first fragment's preview would otherwise stay unset.
        onPageChangeListener.onPageSelected(0);
        // Built after sorting and labelling, so the menu's entries match the page order.
        coMenu = new ContactPopMenu(this, iproblemList, questionType.toString());
    }

    public SaveProblem getProblem(int i) {
        return getProblem(savplm, iproblemList.get(i));
    }

    /** The same for any question screen: the saved answer of question among savplm. */
    public static SaveProblem getProblem(List<SaveProblem> savplm, QuestionLib question) {
        // A null list returns null, so the fragment gets no saved answer.
        if (savplm != null) {
            for (SaveProblem saveplm : savplm) {
                // The first saved answer with a matching question id wins. It also stores a new
                // SaveProblem in DemoApplication that pairs the question's chapter and score with
                // the saved answer, but the original entry is returned.
                if (saveplm.getDidQuestionId().equals(question.getId())) {
                    DemoApplication.getInstance().setProblem(
                            new SaveProblem(question.getChapterId(), saveplm
                                    .getDidQuestionId(), saveplm.getDidAnswer(), saveplm
                                    .getAnswerCorrect(), question.getScore()));
                    return saveplm;
                }
            }
        }

        return null;
    }
}
