/*
 * Runs a practice session: it fetches a chosen set of questions from the server, shows one
 * fragment per question in a swipeable pager and submits the user's answers on exit. onCreate
 * reads the intent extras and binds the header views, then LoadingView builds a comma list of
 * question ids and requests them. The reply comes back through OnRetryMsg, and
 * createViewPagerFragments turns it into pages. The header buttons toggle a question's collection
 * state, open a dropdown index (the static coMenu) and show the current page's analysis, indexing
 * iproblemList and mViewPagerFragments by pager position. Leaving through the back button or back
 * key calls PostPapers, which uploads the answers held in DemoApplication.
 */
package com.lornedex.eduol.activity.problem;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.lornedex.eduol.DemoApplication;
import com.lornedex.eduol.R;
import com.lornedex.eduol.activity.book.IntelligenteActivity_;
import com.lornedex.eduol.activity.fragment.ZtiAnswerFragment;
import com.lornedex.eduol.activity.fragment.ZtiJudgeFragment;
import com.lornedex.eduol.activity.fragment.ZtiMultipleFragment;
import com.lornedex.eduol.activity.fragment.ZtiSingleFragment;
import com.lornedex.eduol.adt.FragmentPagerAdt;
import com.lornedex.eduol.dao.IProblem;
import com.lornedex.eduol.dao.OnRefreshView;
import com.lornedex.eduol.dao.impl.ProblemImpl;
import com.lornedex.eduol.entity.Filter;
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
import com.lornedex.eduol.util.ui.MapValueSorting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is both the click listener for the header views and the IHandlerListener that
 * receives the question-fetch reply in OnRetryMsg.
 */
public class ZgroupsActivity extends FragmentActivity implements View.OnClickListener, IHandlerListener {
    /**
     * Static, so it holds the pager of the most recently created instance; onDestroy compares it
     * with its own pager before clearing coMenu.
     */
    public static ViewPager zuo_vPager;
    TextView zuo_btnpagenum, zuo_parsing, zuo_colltxt, zuo_collection;
    View zuo_collectionView, zuoti_back;
    ArrayList<View> iniImgs = new ArrayList<>();
    private ArrayList<Fragment> mViewPagerFragments;
    /**
     * Request parameters; only the questionIds key is put, holding questionstr.
     */
    Map<String, Object> pMap = null;
    IProblem iproblem = new ProblemImpl();
    /**
     * Stays null until a reply with status 1 is parsed, which is why onClick and PostPapers check
     * it first.
     */
    List<QuestionLib> iproblemList;
    FragmentPagerAdt fAdapter;
    /**
     * zuotinum is the requested question count and can shrink in random mode; txnum picks which of
     * the filter's id maps is used.
     */
    int zuotinum, txnum;
    HandlerBcd bcd;
    String actionkey;
    /**
     * pagerid is the pager position captured on each accepted click; a PaperStart of -1 switches
     * LoadingView to random selection.
     */
    int pagerid, PaperStart;
    SpotsDialog spdialog;
    Filter filter;
    /**
     * Any entry whose questionLibId matches a fetched question marks that question as collected.
     */
    List<WrongOrColltion> wrquList;
    /**
     * Saved answers from the intent, handed to each fragment through getProblem.
     */
    List<SaveProblem> savplm;
    /**
     * 是否显示题解
     */
    boolean isSelect = false;
    /**
     * Millisecond timestamp from onCreate; PostPapers turns the difference into whole seconds.
     */
    long startTime;
    /**
     * Static dropdown index, rebuilt in createViewPagerFragments and shown from the page-number
     * button.
     */
    public static ContactPopMenu coMenu;
    /**
     * Time of the last accepted click, used for the one-second debounce in onClick.
     */
    long lastClick = 0;

    @Override
    protected void onCreate(Bundle bundle) {
        // Taken before anything loads, so the reported time includes the fetch.
        startTime = System.currentTimeMillis();
        Bundle extras = getIntent().getExtras();
        zuotinum = extras.getInt("Zuotinum");
        txnum = extras.getInt("Txnum");
        filter = (Filter) extras.getSerializable("SelectMap");
        PaperStart = extras.getInt("PaperStart");
        questionstr = extras.getString("Questionstr");
        wrquList = (List<WrongOrColltion>) extras.getSerializable("WrongOrColltionList");
        savplm = (List<SaveProblem>) extras.getSerializable("SaveProblemList");
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.eduol_zuodome_groups);
        super.onCreate(extras);
        zuo_btnpagenum = (TextView) findViewById(R.id.zuo_btnpagenum);
        zuo_parsing = (TextView) findViewById(R.id.zuo_parsing);
        zuoti_back = findViewById(R.id.zuoti_back);
        zuo_vPager = (ViewPager) findViewById(R.id.zuo_groupsViewPager);
        zuo_collectionView = findViewById(R.id.zuo_collectionView);
        zuo_collection = (TextView) findViewById(R.id.zuo_collection);
        zuo_colltxt = (TextView) findViewById(R.id.zuo_colltxt);
        zuo_btnpagenum.setOnClickListener(this);
        zuo_parsing.setOnClickListener(this);
        zuo_collectionView.setOnClickListener(this);
        zuoti_back.setOnClickListener(this);
        // Runs after the listeners are attached; it starts the network request that ends in
        // OnRetryMsg.
        LoadingView();
    }

    @Override
    public void onClick(View v) {
        // lastClick is updated only by accepted taps, so with taps at 10,000 ms and 10,800 ms the
        // second is ignored and the next tap is accepted after 11,000 ms.
        if ((System.currentTimeMillis() - lastClick) <= 1000) {
            return;
        }
        lastClick = System.currentTimeMillis();
        // The page is captured here; the collect callback below writes its result into the
        // question of this tap.
        pagerid = zuo_vPager.getCurrentItem();
        switch (v.getId()) {
            case R.id.zuoti_back:// 返回
                // The back button follows the same path as the hardware back key.
                PostPapers();
                break;
            case R.id.zuo_collectionView://收藏
                if (iproblemList != null && iproblemList.size() != 0) {
                    // Disabled so that a second request cannot start before the reply; the
                    // callback re-enables it whatever the outcome, including an empty reply.
                    zuo_collectionView.setEnabled(false);
                    final QuestionLib question = iproblemList.get(pagerid);
                    EduolGetUtil.Collection(this, question, filter.getInforprobm().getSubcourseId(), 0, new IHandlerListener() {
                        @Override
                        public void OnRetryMsg(String mssage) {
                            System.out.println("==点收藏===" + mssage);
                            if (mssage != null && !mssage.equals("")) {
                                // A status of 1 is treated as success; any other non-empty reply
                                // shows the failure toast.
                                int status = EduolGetUtil.ReJsonStr(mssage);
                                if (status == 1) {
                                    try {
                                        // The new state is stored on the question, so
                                        // onPageSelected redraws the star correctly when the user
                                        // swipes back; a state of 1 means collected.
                                        int state = new JSONObject(EduolGetUtil.ReJsonVtr(mssage)).getInt("state");
                                        question.setCollectionState(state);
                                        if (state == 1) {
                                            zuo_collection.setBackgroundResource(R.drawable.start_normal_press);
                                            zuo_colltxt.setText("取消收藏");
                                            BUG.ShowMessage(ZgroupsActivity.this, "亲>_<,收藏成功！", Toast.LENGTH_SHORT);
                                        } else {
                                            zuo_collection.setBackgroundResource(R.drawable.start_normal);
                                            BUG.ShowMessage(ZgroupsActivity.this, "亲>_<,取消成功！", Toast.LENGTH_SHORT);
                                            zuo_colltxt.setText("添加收藏");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    BUG.ShowMessage(ZgroupsActivity.this, "亲>_<,收藏失败！", Toast.LENGTH_SHORT);
                                }
                            }
                            zuo_collectionView.setEnabled(true);
                        }
                    });
                }
                break;

            case R.id.zuo_btnpagenum:// 显示目录
                if (coMenu != null) {
                    coMenu.showAsDropDown(v);
                }
                break;

            case R.id.zuo_parsing:// 显示分析
                if (mViewPagerFragments == null || mViewPagerFragments.size() == 0) {
                    break; // 离线或加载失败时没有题目页
                }
                // isSelect is one flag for the whole activity, so swiping does not reset it and
                // the next page is refreshed with the current value.
                if (!isSelect) {
                    zuo_parsing.setText("关闭分析");
                    isSelect = true;
                } else {
                    zuo_parsing.setText("查看分析");
                    isSelect = false;
                }
                // Dispatches on the fragment's simple class name. Types 2 and 4 both use
                // ZtiMultipleFragment, and a fragment of any other class is left unchanged.
                if (mViewPagerFragments.get(pagerid).getClass().getSimpleName().equals("ZtiSingleFragment")) {
                    ZtiSingleFragment zsFragment = (ZtiSingleFragment) mViewPagerFragments.get(pagerid);
                    zsFragment.RefreshView(isSelect);
                } else if (mViewPagerFragments.get(pagerid).getClass().getSimpleName().equals("ZtiMultipleFragment")) {
                    ZtiMultipleFragment zsFragment = (ZtiMultipleFragment) mViewPagerFragments.get(pagerid);
                    zsFragment.RefreshView(isSelect);
                } else if (mViewPagerFragments.get(pagerid).getClass().getSimpleName().equals("ZtiAnswerFragment")) {
                    ZtiAnswerFragment zsFragment = (ZtiAnswerFragment) mViewPagerFragments.get(pagerid);
                    zsFragment.RefreshView(isSelect);
                } else if (mViewPagerFragments.get(pagerid).getClass().getSimpleName().equals("ZtiJudgeFragment")) {
                    ZtiJudgeFragment zsFragment = (ZtiJudgeFragment) mViewPagerFragments.get(pagerid);
                    zsFragment.RefreshView(isSelect);
                }
                break;
            default:
                break;
        }
    }

    public void LoadingView() {
        spdialog = new SpotsDialog(this, "正在出题...");
        Map<Integer, Integer> selectMap;
        System.out.println("<<<questionstr>>>>" + questionstr);
        // Ids are built here only when the intent supplied none; otherwise the given string is
        // requested as is.
        if (questionstr.equals("")) {
            // txnum 1 to 5 selects the single, multiple, judge, indefinite or short-answer map;
            // any other value uses getSecrenmap.
            if (txnum == 1) {
                selectMap = filter.getTidanMap();
            } else if (txnum == 2) {
                selectMap = filter.getTiduoMap();
            } else if (txnum == 3) {
                selectMap = filter.getTipanMap();
            } else if (txnum == 4) {
                selectMap = filter.getTibuMap();
            } else if (txnum == 5) {
                selectMap = filter.getTijianeMap();
            } else {
                selectMap = filter.getSecrenmap();
            }
            System.out.println("=章节id==" + selectMap);
            // With done ids and a normal start, the ids already answered are removed from the map
            // keys. Random mode applies only when PaperStart is -1.
            if (filter.getInforprobm().getDidQuestionIds() != null && PaperStart != -1) {
                for (int i = 0; i < filter.getInforprobm().getDidQuestionIds().length; i++) {
                    System.out.println("==清除 做过的id===" + filter.getInforprobm().getDidQuestionIds()[i]);
                    selectMap.remove(filter.getInforprobm().getDidQuestionIds()[i]);
                }
            } else {
                if (PaperStart == -1) {
                    List<Integer> mapKeyList = new ArrayList<>(selectMap.keySet());
                    // With 4 keys and zuotinum 10, zuotinum becomes 4, so the loop never draws
                    // from an empty list.
                    if (mapKeyList.size() < zuotinum) {
                        zuotinum = mapKeyList.size();
                    }
                    Map<Integer, Integer> selectMapSle = new HashMap<>();
                    for (int i = 0; i < zuotinum; i++) {
                        // Each drawn key is removed from mapKeyList, so it is drawn without
                        // replacement; with 10 keys and zuotinum 3, three distinct ids are kept
                        // along with their map values.
                        int stid = mapKeyList.remove(new Random().nextInt(mapKeyList.size()));
                        selectMapSle.put(stid, selectMap.get(stid));
                    }
                    selectMap = selectMapSle;
                    System.out.println("==随机questionstr===" + questionstr + "...zuotinum==" + zuotinum);
                }
            }
            // The TreeMap orders keys with a MapValueSorting comparator built over selectMap, so
            // the iteration order comes from that comparator and not from the key values.
            Map<Integer, Integer> questionstrMap = new TreeMap<Integer, Integer>(new MapValueSorting(selectMap));
            questionstrMap.putAll(selectMap);
            System.out.println("=题库Mapda==" + questionstrMap.entrySet().size() + "///");
            // Each key is appended with a trailing comma, and split drops the trailing empty
            // piece: with keys 12, 7, 30 and zuotinum 2, "12,7," splits into 2 parts and the loop
            // stops. With fewer keys than zuotinum, all keys are taken.
            for (Map.Entry<Integer, Integer> kemap : questionstrMap.entrySet()) {
                questionstr = questionstr + kemap.getKey() + ",";
                if (questionstr.split(",").length == zuotinum) {
                    break;
                }
            }
        }
        actionkey = BcdStatic.EduGetAllBy;
        bcd = new HandlerBcd(actionkey, this);
        pMap = new HashMap<>();
        pMap.put("questionIds", questionstr);
        // When offline or with no ids, no request is sent and no dialog is shown, so no pages
        // exist and OnRetryMsg is never called.
        if (EduolGetUtil.isNetWorkConnected(this) && !questionstr.equals("")) {
            iproblem.ProblemMethods(bcd, pMap, actionkey, BcdStatic.EduGetQuestionMeth);
            spdialog.show();
        }
        System.out.println("=选择题型" + txnum + "== 数量==" + zuotinum);
        System.out.println("=准备做题id==" + questionstr);
    }

    @Override
    public void OnRetryMsg(String mssage) {
        System.out.println("==获取题目===" + mssage);
        if (mssage != null && !mssage.equals("")) {
            int status = EduolGetUtil.ReJsonStr(mssage);
            // Any non-empty reply whose status is not 1 builds no pages and only closes the
            // dialog.
            if (status == 1) {
                iproblemList = iproblem.ListQuestionLibDate(mssage, true);
                createViewPagerFragments();
            }
        } else {
            // A null or empty reply closes the activity.
            BUG.ShowMessage(this, "亲>_<,加载失败！", Toast.LENGTH_SHORT);
            finish();
        }
        // Reached on every path, so the loading dialog closes on success and on failure.
        spdialog.dismiss();
    }

    public ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int pageid) {
            // Shows a one-based position; page index 2 of 10 questions reads "3/10".
            zuo_btnpagenum.setText(pageid + 1 + "/" + iproblemList.size());
            // The star is first reset to "not collected", then set back only when the question's
            // state is 1, so no state carries over from the previous page.
            zuo_colltxt.setText("添加收藏");
            zuo_collection.setBackgroundResource(R.drawable.start_normal);
            if (iproblemList != null && iproblemList.size() != 0) {
                if (iproblemList.get(pageid).getCollectionState() != null) {
                    System.out.println("显示是否收藏====" + iproblemList.get(pageid).getCollectionState());
                    if (iproblemList.get(pageid).getCollectionState() == 1) {
                        zuo_collection.setBackgroundResource(R.drawable.start_normal_press);
                        zuo_colltxt.setText("取消收藏");
                    }
                }
                // Warns on reaching the last index.
                if (pageid + 1 == iproblemList.size()) {
                    BUG.ShowMessage(ZgroupsActivity.this, "亲>_<,最后一题了！", Toast.LENGTH_SHORT);
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Comma-separated question ids, each followed by a comma; onCreate overwrites it from the
     * intent, and LoadingView may append to it.
     */
    String questionstr = "";

    public static class OnExtraPageChangeListener {

        /**
         * Every callback in this class has an empty body, so calling one does nothing unless a
         * subclass overrides it.
         */
        public void onExtraPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        public void onExtraPageSelected(int position) {

        }

        public void onExtraPageScrollStateChanged(int state) {

        }

    }

    /**
     * Collects one type label per created page, in page order, for the dropdown index; it is never
     * cleared.
     */
    StringBuffer questionType = new StringBuffer();

    /**
     * 添加Fragment
     */
    private void createViewPagerFragments() {
        // Clears the answers saved in the application before new pages are built, so PostPapers
        // sends only answers given in this session.
        DemoApplication.getInstance().Clearn("SaveProblem");
        mViewPagerFragments = new ArrayList<Fragment>();
        for (int i = 0; i < iproblemList.size(); i++) {
            // Questions that appear in the wrong/collection list from the intent get collection
            // state 1 before their pages are built.
            if (wrquList != null) {
                for (int j = 0; j < wrquList.size(); j++) {
                    if (iproblemList.get(i).getId().equals(wrquList.get(j).getQuestionLibId())) {
                        iproblemList.get(i).setCollectionState(1);
                    }
                }
            }
            // A question with no type stops page building at that point: the adapter, page
            // listener and dropdown are never set up.
            if (iproblemList.get(i).getQuestionType() == null) {
                return;
            } else {
                // Type ids 1 to 5 map to a fragment and a label; an id outside that range adds
                // neither, and no other check keeps the page list aligned with iproblemList.
                if (iproblemList.get(i).getQuestionType().getId().equals(1)) {
                    mViewPagerFragments.add(ZtiSingleFragment.newInstance(iproblemList.get(i), getProblem(i), false));
                    questionType.append("单选,");
                } else if (iproblemList.get(i).getQuestionType().getId().equals(2)) {
                    questionType.append("多选,");
                    mViewPagerFragments.add(ZtiMultipleFragment.newInstance(iproblemList.get(i), getProblem(i), false));
                } else if (iproblemList.get(i).getQuestionType().getId().equals(3)) {
                    mViewPagerFragments.add(ZtiJudgeFragment.newInstance(iproblemList.get(i), getProblem(i), false));
                    questionType.append("判断,");
                } else if (iproblemList.get(i).getQuestionType().getId().equals(4)) {
                    mViewPagerFragments.add(ZtiMultipleFragment.newInstance(iproblemList.get(i), getProblem(i), false));
                    questionType.append("不定项,");
                } else if (iproblemList.get(i).getQuestionType().getId().equals(5)) {
                    questionType.append("简答,");
                    mViewPagerFragments.add(ZtiAnswerFragment.newInstance(iproblemList.get(i), getProblem(i), false));
                }
            }
        }

        // The adapter receives the pager and the fragment list, which is the same list onClick
        // indexes by pager position.
        fAdapter = new FragmentPagerAdt(getSupportFragmentManager(), zuo_vPager, mViewPagerFragments);
        zuo_vPager.setOnPageChangeListener(onPageChangeListener);
        // Called directly so the first page's counter and star are drawn without waiting for a
        // swipe.
        onPageChangeListener.onPageSelected(0);
        zuo_vPager.setCurrentItem(0);
        zuo_btnpagenum.setText(1 + "/" + iproblemList.size());
        // The dropdown receives the question list and the comma-joined type labels built in the
        // loop above.
        coMenu = new ContactPopMenu(ZgroupsActivity.this, iproblemList, questionType.toString());

    }

    public SaveProblem getProblem(int i) {
        // Passes the intent's saved-answer list and question i to LookAnswerActivity.getProblem;
        // the result seeds that question's fragment.
        return LookAnswerActivity.getProblem(savplm, iproblemList.get(i));
    }

    @Override
    protected void onDestroy() {
        // 下一次打开的界面不再弹出这一页的列表
        if (zuo_vPager == findViewById(R.id.zuo_groupsViewPager))
            coMenu = null;
        super.onDestroy();
    }

    // 提交试卷
    public void PostPapers() {
        // startTime holds the start time from onCreate; usedTime is the elapsed seconds.
        List<SaveProblem> sizesetProblem = DemoApplication.getInstance().getsetProblem();
        // Submission needs both a saved-answer list and loaded questions; otherwise the activity
        // just returns RESULT_OK and closes.
        if (sizesetProblem != null && iproblemList != null) {
            spdialog = new SpotsDialog(ZgroupsActivity.this, "评估结果中...");
            spdialog.show();
            // With loaded questions but no saved answers, the activity closes without uploading,
            // and the dialog shown above goes with it.
            if (sizesetProblem.size() > 0) {
                // The elapsed time is sent as whole seconds; a session that started 95,400 ms
                // earlier sends "95".
                EduolGetUtil.SavaUserPapger(this, 1, filter.getInforprobm().getSubcourseId(), filter.getSubid(), 0, questionstr, (System.currentTimeMillis() - startTime) / 1000 + "", true,
                        sizesetProblem, new IHandlerListener() {
                            @Override
                            public void OnRetryMsg(String mssage) {
                                BUG.LOG("save paper===" + mssage, 3);
                                if (mssage != null && !mssage.equals("")) {
                                    int status = EduolGetUtil.ReJsonStr(mssage);
                                    // On success the saved answers are cleared before the result
                                    // screen opens with the subject, chapter and raw reply, and
                                    // this activity finishes.
                                    if (status == 1) {
                                        System.out.println("提交试卷成功!");
                                        DemoApplication.getInstance().Clearn("SaveProblem");
                                        startActivityForResult(new Intent(ZgroupsActivity.this, IntelligenteActivity_.class).putExtra("SubId", filter.getInforprobm().getSubcourseId()).putExtra("Message", mssage)
                                                .putExtra("Charperid", filter.getSubid()), 9);
                                        finish();
                                    } else if (status == 1001) {
                                        EduolGetUtil.Loaginload(ZgroupsActivity.this, new OnRefreshView() {

                                            @Override
                                            public void RefreshView() {
                                                PostPapers();
                                            }
                                        });
                                    }
                                } else {
                                    BUG.ShowMessage(ZgroupsActivity.this, "亲>_<,提交失败、请查看网络", Toast.LENGTH_SHORT);
                                }
                                // Closes this call's dialog on every outcome, including a failed
                                // login status.
                                spdialog.cancel();
                            }
                        });
            } else {
                finish();
            }
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isConsume = true;
        // Only the back key's down event submits, and the method then returns true to consume it;
        // every other key goes to the default handling.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            PostPapers();
        } else {
            isConsume = super.onKeyDown(keyCode, event);
        }
        return isConsume;
    }
}
