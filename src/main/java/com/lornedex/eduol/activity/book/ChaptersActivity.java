/*
 * Shows the chapters of one course as rows with wrong, done and total counts. The user can narrow
 * those counts by question type, pick how many questions to draw, and open a practice screen for a
 * tapped chapter. Loading runs as a chain of callbacks: CharpterLoading asks for chapters,
 * OnRetryMsg sorts them and calls SelecList, and the summary callback builds the rows through
 * chapView and, in course mode, fetches saved progress through CurrentStateList. The type filter,
 * count button and per-chapter done counts live in fields that the row click reads when it calls
 * StartFor, and returning results reload part or all of the chain.
 */
package com.lornedex.eduol.activity.book;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;
import com.googlecode.androidannotations.annotations.NoTitle;
import com.googlecode.androidannotations.annotations.ViewById;
import com.googlecode.androidannotations.annotations.res.ColorRes;
import com.googlecode.androidannotations.annotations.res.StringRes;
import com.lornedex.eduol.DemoApplication;
import com.lornedex.eduol.R;
import com.lornedex.eduol.activity.problem.ZgroupsActivity;
import com.lornedex.eduol.activity.problem.ZproblemActivity;
import com.lornedex.eduol.adt.ZtiGridBigAdapter;
import com.lornedex.eduol.dao.ICourse;
import com.lornedex.eduol.dao.IProblem;
import com.lornedex.eduol.dao.OnRefreshView;
import com.lornedex.eduol.dao.impl.CourseImpl;
import com.lornedex.eduol.dao.impl.ProblemImpl;
import com.lornedex.eduol.entity.Course;
import com.lornedex.eduol.entity.CurrentState;
import com.lornedex.eduol.entity.Filter;
import com.lornedex.eduol.entity.Inforproblem;
import com.lornedex.eduol.entity.SaveProblem;
import com.lornedex.eduol.entity.ScreeningState;
import com.lornedex.eduol.entity.WrongOrColltion;
import com.lornedex.eduol.util.BcdStatic;
import com.lornedex.eduol.util.EduolGetUtil;
import com.lornedex.eduol.util.http.HandlerBcd;
import com.lornedex.eduol.util.http.IHandlerListener;
import com.lornedex.eduol.util.pross.SpotsDialog;
import com.lornedex.eduol.util.ui.CustomGridView;
import com.lornedex.eduol.util.ui.LoadingHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the listener for the chapter request only; the summary, progress and collection requests
 * use their own anonymous listeners.
 */
@EActivity(R.layout.eduol_chapter)
@NoTitle
public class ChaptersActivity extends Activity implements IHandlerListener {

    /**
     * Request parameters, rebuilt before each request, so the chapter call sends only subcourseId
     * and the summary call adds doTypeId.
     */
    Map<String, Object> pMap = null;
    ICourse icCourse = new CourseImpl();
    IProblem iproblem = new ProblemImpl();
    HandlerBcd bcd;
    @StringRes(R.string.all_loading)
    String all_loading;
    String actionkey;

    @ViewById(R.id.cha_back)
    View cha_back;

    /**
     * Parent course passed in by the caller; every request is keyed by its id, and CharpterLoading
     * sends nothing while it is null.
     */
    @Extra("chaCourse")
    Course idCourse;
    /**
     * Chapters from the last successful load, sorted by ascending id before rows are built.
     */
    List<Course> chCourses;

    @ColorRes(R.color.eduol_forget_txt)
    public int edutxtcl;
    @ColorRes(R.color.white)
    public int whitetxtcl;

    @ViewById(R.id.cha_num20)
    TextView cha_num20;

    @ViewById(R.id.cha_num30)
    TextView cha_num30;

    @ViewById(R.id.cha_num50)
    TextView cha_num50;
    @ViewById(R.id.cha_num100)
    TextView cha_num100;

    CustomGridView cha_gridimg;
    LinearLayout cha_listview;

    /**
     * chapView sets each flag when any chapter holds a question of that type id (1 to 5); the
     * flags decide which filter chips are added.
     */
    boolean isdan = false, isduo = false, ispan = false, isbu = false, isjian = false;
    /**
     * Type filter chips for the grid; chapView appends to this list, so each path that leads to
     * chapView first replaces it with a new list, or the chips would repeat.
     */
    List<ScreeningState> iniImgs;
    ZtiGridBigAdapter zig;

    Intent initIntent;
    /**
     * One Filter per chapter row, in the same order as the child views of cha_listview, so index k
     * in the grid click handler addresses both.
     */
    List<Filter> sFilters;

    List<WrongOrColltion> wrquList;
    List<SaveProblem> savplm;
    List<Inforproblem> InforproblemList;
    List<CurrentState> cuList;
    @Extra("isCoursetrue")
    boolean isCoursetrue;

    /**
     * Count button currently highlighted; OnClikedBg restores its colours before it marks another.
     */
    TextView selectedNumButton;
    /**
     * Chapter id to the number of done questions under the current type filter; the row click
     * compares this value with the chapter's question count.
     */
    Map<Integer, Integer> paperMap;

    /**
     * zuotinum is the count read from the selected button, txnum the selected type id (0 for all),
     * and paperstart the done count sent to the practice screen, or -1 when the user goes on after
     * finishing.
     */
    int zuotinum = 0;
    int txnum = 0, paperstart = 0;

    LoadingHelper lohelper;//加载
    String plormkey;
    /**
     * Time of the last accepted row tap; taps within 1000 ms of it are dropped.
     */
    long lastClick = 0;

    SpotsDialog spdialog;

    /**
     * Runs once the views are injected; the retry action of the loading view restarts the whole
     * chain from the chapter request.
     */
    @AfterViews
    void init() {
        spdialog = new SpotsDialog(this, "正在出题...");
        cha_listview = (LinearLayout) findViewById(R.id.cha_listview);
        cha_gridimg = (CustomGridView) findViewById(R.id.cha_gridimg);
        //加载
        lohelper = new LoadingHelper(this, findViewById(R.id.load_view));
        lohelper.SetListener(new LoadingHelper.LoadingListener() {
            @Override
            public void OnRetryClick() {
                CharpterLoading();
            }
        });
        //章节展示
        CharpterLoading();
    }

    /**
     * Only the back button is bound here, and it closes the screen without setting a result.
     */
    @Click(R.id.cha_back)
    void clicked(View v) {
        switch (v.getId()) {
            case R.id.cha_back:
                finish();
                break;
        }
    }

    /**
     * Confirm label for the all-done dialog; the row click resets it to 随机做题 before it looks for
     * saved progress.
     */
    String confirmstr = "随机做题";

    //刷新章节列表
    public void chapView(List<Course> chaplist, List<Inforproblem> forproblemList) {
        // Builds one row per chapter and splits its question id/type pairs into five maps by type
        // id. Example: pairs {101,1}, {102,3}, {103,1} give a single-choice map with 101 and 103,
        // a judgement map with 102, and a total of 3. A type id outside 1 to 5 counts toward the
        // total but lands in no map.
        if (chaplist != null) {
            sFilters = new ArrayList<Filter>();
            paperMap = new LinkedHashMap<Integer, Integer>();
            // Drops rows from an earlier load so the list children stay aligned with the new
            // sFilters.
            cha_listview.removeAllViews();
            for (int i = 0; i < chaplist.size(); i++) {
                RelativeLayout perview = (RelativeLayout) getLayoutInflater().inflate(R.layout.zuoti_persnal_item, null);
                perview.findViewById(R.id.zuoti_perimg).setVisibility(View.GONE);
                TextView zuoti_name = (TextView) perview.findViewById(R.id.zuoti_name);
                TextView zuoti_context = (TextView) perview.findViewById(R.id.zuoti_context);
                TextView zuoti_vip = (TextView) perview.findViewById(R.id.zuoti_vip);
                zuoti_context.setGravity(Gravity.RIGHT);
                // Each pair holds the question id at index 0 and the type id at index 1.
                Integer[][] QuesIdTyps = chaplist.get(i).getQuestionIdTypes();
                Map<Integer, Integer> tidanMap = new LinkedHashMap<Integer, Integer>();
                Map<Integer, Integer> tiduoMap = new LinkedHashMap<Integer, Integer>();
                Map<Integer, Integer> tipanMap = new LinkedHashMap<Integer, Integer>();
                Map<Integer, Integer> tibuMap = new LinkedHashMap<Integer, Integer>();
                Map<Integer, Integer> tijianeMap = new LinkedHashMap<Integer, Integer>();
                Filter filter = new Filter();
                if (QuesIdTyps.length != 0) {
                    int tmid, txid;
                    for (int j = 0; j < QuesIdTyps.length; j++) {
                        tmid = QuesIdTyps[j][0];
                        txid = QuesIdTyps[j][1];
                        if (txid == 1) {
                            isdan = true;
                            tidanMap.put(tmid, txid);
                        } else if (txid == 2) {
                            isduo = true;
                            tiduoMap.put(tmid, txid);
                        } else if (txid == 3) {
                            ispan = true;
                            tipanMap.put(tmid, txid);
                        } else if (txid == 4) {
                            tibuMap.put(tmid, txid);
                            isbu = true;
                        } else if (txid == 5) {
                            tijianeMap.put(tmid, txid);
                            isjian = true;
                        }
                    }
                }

                filter.setTidanMap(tidanMap);
                filter.setTiduoMap(tiduoMap);
                filter.setTipanMap(tipanMap);
                filter.setTibuMap(tibuMap);
                filter.setTijianeMap(tijianeMap);
                filter.setQuesIdTypessize(QuesIdTyps.length);
                filter.setSubid(chaplist.get(i).getId());
                // Nothing done yet, as for a record's redo, until a summary entry says otherwise.
                filter.setInforprobm(new Inforproblem(idCourse.getId()));
                // The summary entry is matched by chapter id. If no entry matches, the row shows
                // no counts.
                for (Inforproblem forplm : forproblemList) {
                    if (forplm.getId().equals(chaplist.get(i).getId())) {

                        forplm.setSubcourseId(idCourse.getId());
                        filter.setInforprobm(forplm);
                        // Seeds paperMap with the chapter's overall done count, which matches the
                        // unfiltered view this method selects at its end.
                        paperMap.put(chaplist.get(i).getId(), forplm.getDidQuestionIds().length);
                        zuoti_context.setText("错题:" + forplm.getWrongQuestionIds().length + " \t 已做:"
                                + forplm.getDidQuestionIds().length + " \t 总题数:" + QuesIdTyps.length);
                        break;
                    }
                }
                sFilters.add(filter);
                zuoti_name.setText(chaplist.get(i).getName());
                // Chapters tagged "4" open for everyone. Others show the VIP badge and open only
                // when getMateriaBuy finds the course; otherwise a tap calls EduolGetUtil.GetBug.
                if (chaplist.get(i).getTag().equals("4")) {
                    perview.setOnClickListener(new ClickChatper(chaplist.get(i), filter));
                    zuoti_vip.setVisibility(View.GONE);
                } else {
                    zuoti_vip.setVisibility(View.VISIBLE);
                    //找到已购买的科目,不用付费
                    if (DemoApplication.getInstance().getMateriaBuy(idCourse.getId()) != null) {
                        perview.setOnClickListener(new ClickChatper(chaplist.get(i), filter));
                        zuoti_vip.setVisibility(View.GONE);
                    } else {
                        perview.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                EduolGetUtil.GetBug(ChaptersActivity.this);
                            }
                        });
                    }
                }
                cha_listview.addView(perview);
            }
        }
        // The all chip is added first, so grid position 0 is type 0; the click handler relies on
        // this when it treats position 0 as the unfiltered view.
        this.iniImgs.add(new ScreeningState(0, " 全部 "));
        if (isdan) {
            this.iniImgs.add(new ScreeningState(1, " 单选 "));
        }
        if (isduo) {
            this.iniImgs.add(new ScreeningState(2, " 多选 "));
        }
        if (ispan) {
            this.iniImgs.add(new ScreeningState(3, " 判断 "));
        }
        if (isbu) {
            this.iniImgs.add(new ScreeningState(4, " 不定项 "));
        }
        if (isjian) {
            this.iniImgs.add(new ScreeningState(5, " 简答 "));
        }
        zig = new ZtiGridBigAdapter(this, iniImgs);
        cha_gridimg.setAdapter(zig);

        cha_gridimg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int postion, long id) {
                // Recomputes every row for the chosen type. Rows with no questions of that type
                // are hidden, and done and wrong counts are narrowed to ids found in that type's
                // map. Example: a chapter with single-choice ids 101 and 103, done ids {101,102}
                // and wrong ids {102}, shows 错题:0 已做:1 总题数:2 under the single-choice chip.
                ScreeningState gIntrBean = (ScreeningState) zig.getItem(postion);
                int selenum, wrong = 0, did = 0;
                Map<Integer, Integer> SelectMap = new LinkedHashMap<Integer, Integer>();
                // paperMap is rebuilt here so that the row click sees done counts for the chosen
                // type.
                paperMap = new LinkedHashMap<Integer, Integer>();
                for (int k = 0; k < sFilters.size(); k++) {

                    Integer[] didsz = sFilters.get(k).getInforprobm().getDidQuestionIds();
                    Integer[] wrongsz = sFilters.get(k).getInforprobm().getWrongQuestionIds();
                    did = 0;
                    wrong = 0;
                    if (gIntrBean.getTid() == 1) {
                        SelectMap = sFilters.get(k).getTidanMap();
                        selenum = SelectMap.size();
                    } else if (gIntrBean.getTid() == 2) {
                        SelectMap = sFilters.get(k).getTiduoMap();
                        selenum = SelectMap.size();
                    } else if (gIntrBean.getTid() == 3) {
                        SelectMap = sFilters.get(k).getTipanMap();
                        selenum = SelectMap.size();
                    } else if (gIntrBean.getTid() == 4) {
                        SelectMap = sFilters.get(k).getTibuMap();
                        selenum = SelectMap.size();
                    } else if (gIntrBean.getTid() == 5) {
                        SelectMap = sFilters.get(k).getTijianeMap();
                        selenum = SelectMap.size();
                    } else {
                        SelectMap = sFilters.get(k).getSecrenmap();
                        selenum = sFilters.get(k).getQuesIdTypessize();
                        wrong = wrongsz != null ? wrongsz.length : 0;
                        did = didsz != null ? didsz.length : 0;
                    }
                    if (selenum == 0) {
                        cha_listview.getChildAt(k).setVisibility(View.GONE);
                    } else {
                        cha_listview.getChildAt(k).setVisibility(View.VISIBLE);
                    }
                    // Only filtered views count by matching, and map keys and ids are compared by
                    // their decimal text.
                    if (postion != 0) {
                        if (didsz != null) {
                            for (int j = 0; j < didsz.length; j++) {
                                for (Map.Entry<Integer, Integer> entry : SelectMap.entrySet()) {
                                    if (String.valueOf(entry.getKey()).equals(String.valueOf(didsz[j]))) {
                                        System.out.println("key= " + String.valueOf(entry.getKey()) + " and value= " + String.valueOf(entry.getValue()));
                                        did++;
                                    }
                                }
                            }
                        }
                        if (wrongsz != null) {
                            for (int h = 0; h < wrongsz.length; h++) {
                                for (Map.Entry<Integer, Integer> entry : SelectMap.entrySet()) {
                                    if (String.valueOf(entry.getKey()).equals(String.valueOf(wrongsz[h]))) {
                                        System.out.println("key= " + String.valueOf(entry.getKey()) + " and value= " + String.valueOf(entry.getValue()));
                                        wrong++;
                                    }
                                }
                            }
                        }
                    }
                    paperMap.put(sFilters.get(k).getSubid(), did);
                    ((TextView) cha_listview.getChildAt(k).findViewById(R.id.zuoti_context)).setText("错题:" + wrong + " \t 已做:"
                            + did + " \t 总题数:" + selenum);
                    ((TextView) cha_listview.getChildAt(k).findViewById(R.id.zuoti_context)).setGravity(Gravity.RIGHT);
                    System.out.println("》》》筛选章节数据==" + sFilters.get(k).getSubid() + gIntrBean.getTname());
                }
                // Stored for the row click, which sizes the chapter by this type and sends it on
                // as Txnum.
                txnum = gIntrBean.getTid();
                zig.setSelectIndex(postion);
                zig.notifyDataSetChanged();
            }
        });

        // Marks the all chip as selected in the adapter after the rows are rebuilt.
        zig.setSelectIndex(0);
        cha_num20.setOnClickListener(new OnClikedBg());
        cha_num30.setOnClickListener(new OnClikedBg());
        cha_num50.setOnClickListener(new OnClikedBg());
        cha_num100.setOnClickListener(new OnClikedBg());
        // Calls the listener directly so the first count button is highlighted and zuotinum holds
        // its value before any tap.
        new OnClikedBg().onClick(cha_num20);
        cha_gridimg.setSelection(0);
    }

    /**
     * Row click for a chapter the user may open; it holds that chapter's Filter and the saved
     * selection string found for it.
     */
    private class ClickChatper implements android.view.View.OnClickListener {

        Course course;
        Filter filter;
        int slectnum;
        String questionstr = "";

        public ClickChatper(Course course, Filter filter) {
            super();
            this.course = course;
            this.filter = filter;
        }

        @Override
        public void onClick(final View v) {
            if (System.currentTimeMillis() - lastClick > 1000) {
                lastClick = System.currentTimeMillis();
                // savplm and confirmstr are rebuilt on each accepted tap, so answers saved for
                // another chapter are not carried into this launch.
                savplm = new ArrayList<SaveProblem>();
                confirmstr = "随机做题";
                //筛选上次做题
                if (cuList != null) {
                    for (CurrentState cState : cuList) {
                        if (cState.getSelectedQuestionIdSet() != null) {
                            System.out.println("=CurrentState选择" + cState.getChapterId() + "==" + filter.getSubid());
                            if (cState.getChapterId().equals(filter.getSubid())) {
                                // Saved progress stores answers and correctness as '|'-joined
                                // strings and question ids as a ','-joined string, with entry i of
                                // each describing one question. Example: ids "5,9", answers "A|B"
                                // and correctness "1|0" give SaveProblem(chapter, 5, "A", 1, 0.0)
                                // and SaveProblem(chapter, 9, "B", 0, 0.0). Answers and
                                // correctness need at least as many parts as there are ids.
                                String[] didAnswer = cState.getDidAnswerSet().split("\\|");
                                String[] didQuestionId = cState.getDidQuestionIdSet().isEmpty() ? new String[0] : cState.getDidQuestionIdSet().split(",");
                                String[] answerCorrect = cState.getAnswerCorrectSet().split("\\|");
                                questionstr = cState.getSelectedQuestionIdSet();
                                // A stored, non-empty selection changes the confirm button to
                                // "继续上次" instead of "随机做题". It gets back the trailing comma
                                // that the submit cuts off.
                                if (questionstr != null && !questionstr.equals("")) {
                                    confirmstr = "继续上次";
                                    questionstr += ",";
                                }

                                for (int i = 0; i < didQuestionId.length; i++) {
                                    savplm.add(new SaveProblem(cState.getChapterId(), Integer.valueOf(didQuestionId[i]), didAnswer[i], Integer.valueOf(answerCorrect[i]), 0.0));
                                }

                            }
                        }
                    }
                }
                // paperstart takes the done count stored for this chapter under the current type
                // filter; with no entry it keeps its last value.
                for (Map.Entry<Integer, Integer> pedid : paperMap.entrySet()) {
                    if (pedid.getKey().equals(filter.getSubid())) {
                        System.out.println("key= " + String.valueOf(pedid.getKey()) + " and value= " + String.valueOf(pedid.getValue()));
                        paperstart = pedid.getValue();
                    }
                }
                // slectnum is the chapter's question count for the current type; type 0 uses the
                // size of getSecrenmap.
                if (txnum == 1) {
                    slectnum = filter.getTidanMap().size();
                } else if (txnum == 2) {
                    slectnum = filter.getTiduoMap().size();
                } else if (txnum == 3) {
                    slectnum = filter.getTipanMap().size();
                } else if (txnum == 4) {
                    slectnum = filter.getTibuMap().size();
                } else if (txnum == 5) {
                    slectnum = filter.getTijianeMap().size();
                } else {
                    slectnum = filter.getSecrenmap().size();
                }
                // Equal counts mean every question of this type is done, for example 12 done of 12
                // single-choice. The user is asked first, and confirming sets paperstart to -1
                // before launching.
                if (paperstart == slectnum) {
                    SweetAlertDialog.OnSweetClickListener canclListener = new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                        }
                    };
                    EduolGetUtil.EduAlertDialog(v.getContext(), "您完成该章节所有题目，是否继续做题?", "关闭", confirmstr, canclListener, new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            paperstart = -1;
                            StartFor(filter, questionstr);
                            sweetAlertDialog.dismiss();
                        }
                    }).show();
                } else {
                    StartFor(filter, questionstr);
                }
            }
        }

    }

    //跳转做提的地方
    public void StartFor(final Filter filter, final String questionstr) {
        // Picks ZgroupsActivity in course mode and ZproblemActivity otherwise, then waits for the
        // wrong and collected list of the chapter before it launches.
        spdialog = new SpotsDialog(this, "正在出题...");
        if (isCoursetrue) {
            initIntent = new Intent(ChaptersActivity.this,
                    ZgroupsActivity.class);
        } else {
            initIntent = new Intent(ChaptersActivity.this,
                    ZproblemActivity.class);
        }
        spdialog.show();
        // The request is keyed by the account's default course, this subcourse and the chapter id.
        EduolGetUtil.GetCollectionList(this, DemoApplication.getInstance().getAccount().getDefaultCourse().getId(), idCourse.getId(), filter.getSubid(), 0, new IHandlerListener() {

            @Override
            public void OnRetryMsg(String mssage) {
                // Only a non-empty reply launches. When the status is not 1, wrquList keeps
                // whatever it held before, possibly null. The spinner is dismissed in every case.
                if (mssage != null && !mssage.equals("")) {
                    int s = EduolGetUtil.ReJsonStr(mssage);
                    System.out.println("查询===错题  收藏====》》" + mssage);
                    if (s == 1) {
                        wrquList = iproblem.WrongOrColltionlist(EduolGetUtil.ReJsonVstr(mssage, "V"), false);
                    }
                    // Uses request code 0; onActivityResult then decides how much to reload.
                    startActivityForResult(initIntent.
                                    putExtra("Zuotinum", zuotinum)
                                    .putExtra("Txnum", txnum)
                                    .putExtra("PaperStart", paperstart)
                                    .putExtra("Questionstr", questionstr)
                                    .putParcelableArrayListExtra("WrongOrColltionList", (ArrayList<? extends Parcelable>) wrquList)
                                    .putParcelableArrayListExtra("SaveProblemList", (ArrayList<? extends Parcelable>) savplm)
                                    .putExtra("SelectMap", filter)
                            , 0);
                }
                spdialog.dismiss();
            }
        });
    }

    //加载章节
    public void CharpterLoading() {
        // Starts the load chain, whose reply comes to this activity's OnRetryMsg. ShowError runs
        // first and ShowLoading runs only after a request is sent, so with no network or no course
        // only ShowError has run.
        iniImgs = new ArrayList<ScreeningState>();
        lohelper.ShowError("");
        if (idCourse != null) {
            actionkey = BcdStatic.EduGetPaperpracticeBy;
            bcd = new HandlerBcd(actionkey, this);
            pMap = new HashMap<String, Object>();
            pMap.put("subcourseId", "" + idCourse.getId());
            if (EduolGetUtil.isNetWorkConnected(this)) {
                icCourse.CourseMethods(bcd, pMap, actionkey, BcdStatic.EduGetChapterpracticeMeth);
                lohelper.ShowLoading();
            }
        }
    }

    /**
     * Handles the chapter reply. Status 1001 runs the login flow and reloads from its RefreshView
     * callback, status 1 parses and shows the chapters, and other statuses do nothing. A null or
     * empty reply calls ShowError.
     */
    @Override
    public void OnRetryMsg(String message) {
        System.out.println("==获取章节===" + message);
        if (message != null && !message.equals("")) {

            int s = EduolGetUtil.ReJsonStr(message);
            if (s == 1001) {
                EduolGetUtil.Loaginload(this, new OnRefreshView() {

                    @Override
                    public void RefreshView() {
                        CharpterLoading();
                    }
                });
            } else if (s == 1) {
                chCourses = icCourse.listCourseDate(EduolGetUtil.ReJsonListstr(message, "chapters"), false);
                if (chCourses != null && chCourses.size() != 0) {

                    // Sorts by id ascending, for example ids 12, 3, 7 become 3, 7, 12, so rows
                    // appear in id order.
                    Collections.sort(chCourses, new Comparator<Course>() {
                        public int compare(Course lhs, Course rhs) {
                            return lhs.getId().compareTo(rhs.getId());
                        }
                    });
                    // SelecList runs only after the chapters are stored, because its callback
                    // hands chCourses to chapView.
                    idCourse.setChapters(chCourses);
                    SelecList();

                } else {//没有内容
                    lohelper.ShowEmptyData("努力上传习题中！");
                }
            }

        } else {//网络错误
            lohelper.ShowError("");
        }

    }

    /**
     * Fetches done and wrong ids for each chapter, with doTypeId 1 in course mode and 2 otherwise.
     * The list is reversed before use, and chapView takes the first entry whose id matches, so the
     * order matters only when several entries share an id.
     */
    public void SelecList() {
        if (idCourse != null) {
            plormkey = BcdStatic.EduGetSummryBy;
            HandlerBcd bcdselect = new HandlerBcd(plormkey, new IHandlerListener() {

                @Override
                public void OnRetryMsg(String mssage) {
                    System.out.println("==hq做题信息===" + mssage);
                    if (mssage != null && !mssage.equals("")) {
                        int s = EduolGetUtil.ReJsonStr(mssage);
                        if (s == 1) {
                            InforproblemList = icCourse.InforproblemDate(EduolGetUtil.ReJsonListstr(mssage, "chapters"), false);
                            if (InforproblemList != null) {
                                Collections.reverse(InforproblemList);
                                chapView(chCourses, InforproblemList);
                                // Course mode waits for saved progress before it hides the loading
                                // view; otherwise loading ends here.
                                if (isCoursetrue) {
                                    CurrentStateList();
                                } else {
                                    lohelper.HideLoading(View.GONE);
                                }
                            }
                        }
                    }
                }
            });
            pMap = new HashMap<String, Object>();
            pMap.put("subcourseId", "" + idCourse.getId());
            if (isCoursetrue) {
                pMap.put("doTypeId", "1");
            } else {
                pMap.put("doTypeId", "2");
            }
            if (EduolGetUtil.isNetWorkConnected(this)) {
                icCourse.CourseMethods(bcdselect, pMap, plormkey, BcdStatic.EduGetUserSummryMeth);
            }
        }

    }

    //获得上次记录
    public void CurrentStateList() {
        //现场获取
        EduolGetUtil.GetSavaUserPapger(this, 1, idCourse.getId(), new IHandlerListener() {

            // Fills cuList, which the row click searches for a chapter's saved selection and
            // answers. Any non-empty reply hides the loading view, even when the status is not 1
            // and nothing is parsed.
            @Override
            public void OnRetryMsg(String mssage) {
                System.out.println("==做题记录 up次===" + mssage);
                if (mssage != null && !mssage.equals("")) {
                    int s = EduolGetUtil.ReJsonStr(mssage);
                    if (s == 1) {
                        cuList = icCourse.listCurrentState(mssage, true);
                    }
                    lohelper.HideLoading(View.GONE);
                }
            }
        });
    }

    //按钮变色
    public class OnClikedBg implements android.view.View.OnClickListener {

        /**
         * Each count button's text must be a number. For example, 50 sets zuotinum to 50, which
         * goes out as Zuotinum; Integer.valueOf throws on any other text.
         */
        @Override
        public void onClick(View v) {
            if (selectedNumButton != null) {
                selectedNumButton.setBackgroundResource(R.drawable.cinema_detail_item_bg);
                selectedNumButton.setTextColor(edutxtcl);
            }
            v.setBackgroundResource(R.drawable.charp_true_item_bg);
            ((TextView) v).setTextColor(whitetxtcl);
            zuotinum = Integer.valueOf(((TextView) v).getText().toString().trim());

            selectedNumButton = (TextView) v;
        }

    }

    /**
     * Result code 9, or any result other than RESULT_OK outside course mode, clears filter,
     * progress and summary state and refetches only the summary, keeping the loaded chapters. In
     * course mode RESULT_CANCELED reloads from the chapter request, and RESULT_OK in either mode
     * leaves the screen as it is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println("用===章节测试========" + resultCode + "====" + requestCode);

        if (resultCode == 9 || (!isCoursetrue && resultCode != RESULT_OK)) {
            // cuList becomes empty rather than null, so no saved progress is offered until
            // CurrentStateList fills it again.
            cuList = new ArrayList<CurrentState>();
            iniImgs = new ArrayList<ScreeningState>();
            // txnum returns to 0 to match the all chip that chapView selects again.
            txnum = 0;
            InforproblemList = null;
            savplm = null;
            sFilters = null;
            SelecList();
        } else {
            if (resultCode == RESULT_CANCELED) {
                CharpterLoading();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
