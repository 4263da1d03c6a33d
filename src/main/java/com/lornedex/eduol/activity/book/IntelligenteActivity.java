/*
 * Shows a study analysis screen after chapter practice or a mock exam: a score header, one
 * progress row per chapter, an optional paper row, a predicted overall score and expert advice.
 * Data comes from the "Message" extra, which init parses and passes to OnRersh. When that extra is
 * absent, LoadList sends a summary request, and its response returns through OnRetryMsg to
 * OnRersh. OnRersh fills the shared fields, renders through GetNumScore and then starts a chain of
 * requests: ExpertSuggestion's callback calls GetAnswerReport, whose callback stores the answer
 * record that the look-answer button needs. The sentinels examscore -1 and reportId 0 decide
 * between chapter and exam display, and whether the answer report is fetched and the account
 * scores are merged.
 */
package com.lornedex.eduol.activity.book;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;
import com.googlecode.androidannotations.annotations.NoTitle;
import com.googlecode.androidannotations.annotations.ViewById;
import com.lornedex.eduol.DemoApplication;
import com.lornedex.eduol.R;
import com.lornedex.eduol.activity.problem.LookAnswerActivity;
import com.lornedex.eduol.activity.web.AgreementWebView_;
import com.lornedex.eduol.dao.ICourse;
import com.lornedex.eduol.dao.IProblem;
import com.lornedex.eduol.dao.impl.CourseImpl;
import com.lornedex.eduol.dao.impl.ProblemImpl;
import com.lornedex.eduol.entity.Course;
import com.lornedex.eduol.entity.DidRecord;
import com.lornedex.eduol.entity.ExpertsSuggest;
import com.lornedex.eduol.entity.PaperRepot;
import com.lornedex.eduol.entity.SaveProblem;
import com.lornedex.eduol.entity.User;
import com.lornedex.eduol.entity.UserColligationScore;
import com.lornedex.eduol.entity.WrongOrColltion;
import com.lornedex.eduol.util.BcdStatic;
import com.lornedex.eduol.util.EduolGetUtil;
import com.lornedex.eduol.util.http.HandlerBcd;
import com.lornedex.eduol.util.http.IHandlerListener;
import com.lornedex.eduol.util.message.BUG;
import com.lornedex.eduol.util.pross.SpotsDialog;
import com.lornedex.eduol.util.ui.LoadingHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 智能章节练习 分析
 */
@EActivity(R.layout.eduol_intelligente)
@NoTitle
public class IntelligenteActivity extends Activity implements IHandlerListener {
    /**
     * Sent as subcourseId in the summary request and as courseChapterId in the advice request, and
     * forwarded as SubId to every screen this one opens.
     */
    @Extra("SubId")
    int idCourse;                                    //课程ID
    @ViewById(R.id.itl_back)
    TextView itl_back;                               //返回
    @ViewById(R.id.itl_explain)
    TextView itl_explain;                            //说明
    @ViewById(R.id.itl_seekview)
    LinearLayout itl_seekview;
    @ViewById(R.id.itl_paperview)
    LinearLayout itl_paperview;

    @ViewById(R.id.itl_advice)
    TextView itl_advice;
    /**
     * Request parameter map shared by LoadList, GetAnswerReport and ExpertSuggestion; each of them
     * assigns a fresh map before adding its keys, so one request's keys never appear in another's
     * map.
     */
    Map<String, Object> pMap = null;
    @Extra("Charperid")
    int charpterId;
    HandlerBcd bcd;
    ICourse icourse = new CourseImpl();
    PaperRepot paperReport;

    /**
     * -1 marks that there is no exam score; it changes only when a PaperId is given, and that
     * switches GetNumScore to the points display and dotypeid to 3.
     */
    Integer examscore = -1, correctRate = 0;           //考试得分 / 正确率
    String actionkey;
    @Extra("Message")
    String mess;
    UserColligationScore userScores;
    List<Course> chCourses;                       //课程
    @ViewById(R.id.predictionscore_txt)
    TextView predictionscore_txt;
    @ViewById(R.id.predictionscore)
    TextView predictionscore;                   //本科成绩
    @ViewById(R.id.thescore)
    TextView thescore;                          //得分
    @ViewById(R.id.lookanwer)
    TextView lookanwer;                         //查看答案
    @ViewById(R.id.the_scoreview)
    View the_scoreview;
    @ViewById(R.id.the_txt)
    TextView the_txt;

    @Extra("PaperId")
    int PaperId;
    /**
     * Stays null until GetAnswerReport's response arrives with status 1; the look-answer button
     * does nothing while it is null.
     */
    DidRecord dirRecord;
    List<ExpertsSuggest> expertsSuggests;
    Intent initIntent;
    List<WrongOrColltion> wrquList;
    List<SaveProblem> savplm;
    /**
     * Set from the response's final colligation score in OnRersh, shown as the predicted score and
     * sent, truncated to int, with the advice request.
     */
    double finalScore = 0;
    SpotsDialog spdialog;                             //dialog 对话框
    IProblem iproblem = new ProblemImpl();
    LoadingHelper lohelper;
    /**
     * 0 means no report: GetAnswerReport then sends nothing and OnRersh leaves the account scores
     * alone.
     */
    int reportId = 0;
    int dotypeid = 1;                               //1章节  3模拟考
    int selectedQuestionIds = 0;
    int didQuestionIds = 0;
    int answerCorrectNum = 0;

    /**
     * Runs once the views are injected. With a Message extra, the screen renders straight from it
     * and only calls LoadList if the loading helper's retry is tapped; without it, the score
     * header and answer button are hidden and the summary is fetched.
     */
    @AfterViews
    void init() {
        spdialog = new SpotsDialog(this, "正在出题...");
        lohelper = new LoadingHelper(this, findViewById(R.id.load_view));
        lohelper.SetListener(new LoadingHelper.LoadingListener() {
            @Override
            public void OnRetryClick() {
                LoadList();
            }
        });
        if (mess != null) {
            try {
                JSONObject jsObject = new JSONObject(EduolGetUtil.ReJsonVtr(mess));
                // PaperId 0 means chapter practice, read as a percentage; any other PaperId is an
                // exam, read as points. Example: PaperId 0 with correctRate 75 shows 75%.
                if (PaperId != 0) {
                    examscore = jsObject.getInt("examScore");
                } else {
                    correctRate = jsObject.getInt("correctRate");
                }
                // If any earlier getInt throws, the fields after it keep their defaults; with
                // reportId left at 0, no answer report is fetched and the account scores are not
                // merged.
                reportId = jsObject.getInt("reportId");
                selectedQuestionIds = jsObject.getInt("selectedQuestionIds");
                didQuestionIds = jsObject.getInt("didQuestionIds");
                answerCorrectNum = jsObject.getInt("answerCorrectNum");
                if (examscore != -1) {
                    dotypeid = 3;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            System.out.println("评估报告=======" + mess);
            // OnRersh reads chapters, paper and userColligationScore from the raw message through
            // its own helpers.
            this.OnRersh(mess);
        } else {
            the_scoreview.setVisibility(View.GONE);
            thescore.setVisibility(View.GONE);
            lookanwer.setVisibility(View.GONE);
            LoadList();
        }
    }

    /**
     * ShowError is called first so that, without a network, the error view with its retry stays up
     * and nothing is sent; with a network, the request goes out and ShowLoading replaces it. The
     * response comes back to this activity's OnRetryMsg because the handler is built with this as
     * listener.
     */
    public void LoadList() {
        lohelper.ShowError("");
        actionkey = BcdStatic.EduGetAllBy;
        bcd = new HandlerBcd(actionkey, this);
        pMap = new HashMap<String, Object>();
        pMap.put("subcourseId", "" + idCourse);
        if (EduolGetUtil.isNetWorkConnected(this)) {
            iproblem.ProblemMethods(bcd, pMap, actionkey, BcdStatic.EduGetReportSummary);
            lohelper.ShowLoading();
        }
    }

    @Click({R.id.itl_back, R.id.itl_explain, R.id.lookanwer})
    void clicked(View v) {
        // A tap within 1000 ms of the last accepted tap is ignored, e.g. a second tap 600 ms after
        // the first is dropped, so a double tap cannot open two screens.
        if ((System.currentTimeMillis() - lastClick) > 1000) {
            lastClick = System.currentTimeMillis();
            switch (v.getId()) {
                case R.id.itl_back:
                    setResult(9);
                    this.finish();
                    break;
                case R.id.itl_explain:
                    startActivity(new Intent(this, AgreementWebView_.class).putExtra("Url", BcdStatic.URL_Explain));
                    break;
                case R.id.lookanwer:
                    // Rebuilt on every tap from dirRecord's three parallel strings: question ids
                    // split on commas, answers and correctness flags split on '|'. Index i is used
                    // in all three arrays, so answers and flags need at least as many entries as
                    // ids, and ids and flags must parse as integers. Example: ids "11,12", answers
                    // "A|B", flags "1|0" give (chapter, 11, "A", 1) and (chapter, 12, "B", 0).
                    savplm = new ArrayList<>();
                    if (dirRecord != null) {
                        if (dirRecord.getDidQuestionIdSet() != null) {
                            String[] didAnswer = dirRecord.getDidAnswerSet().split("\\|");
                            String[] didQuestionId = dirRecord.getDidQuestionIdSet().split(",");
                            String[] answerCorrect = dirRecord.getAnswerCorrectSet().split("\\|");
                            for (int i = 0; i < didQuestionId.length; i++) {
                                savplm.add(new SaveProblem(dirRecord.getChapterId(), Integer.valueOf(didQuestionId[i]), didAnswer[i], Integer.valueOf(answerCorrect[i]), 0.0));
                            }
                        }
                    }
                    if (dirRecord != null)
                        StartFor();
                    break;
            }
        }
    }

    long lastClick = 0;

    /**
     * Fetches the user's wrong or collected questions for this course, chapter and paper, then
     * opens LookAnswerActivity with the record, those questions and savplm. The dialog is shown
     * before the request and dismissed in both callback branches.
     */
    public void StartFor() {
        spdialog.show();
        EduolGetUtil.GetCollectionList(this, DemoApplication.getInstance().getAccount().getDefaultCourse().getId(), idCourse, charpterId, PaperId, new IHandlerListener() {
            @Override
            public void OnRetryMsg(String mssage) {
                if (mssage != null && !mssage.equals("")) {
                    int s = EduolGetUtil.ReJsonStr(mssage);
                    System.out.println("查询===错题  收藏====》》" + mssage);
                    if (s == 1) {
                        wrquList = iproblem.WrongOrColltionlist(EduolGetUtil.ReJsonVstr(mssage, "V"), false);
                    }
                    // The answer screen opens even when the status is not 1; wrquList then keeps
                    // what it held before, which is null on the first try. This local Intent
                    // shadows the initIntent field.
                    Intent initIntent = new Intent(IntelligenteActivity.this, LookAnswerActivity.class);
                    initIntent.putExtra("DirRecord", dirRecord);
                    initIntent.putExtra("SubId", idCourse);
                    initIntent.putExtra("PaperId", PaperId);
                    initIntent.putParcelableArrayListExtra("WrongOrColltionList", (ArrayList) wrquList);
                    initIntent.putParcelableArrayListExtra("SaveProblemList", (ArrayList) savplm);
                    startActivity(initIntent);
                } else {
                    BUG.ShowMessage(IntelligenteActivity.this, "亲>_<,访问失败！", Toast.LENGTH_SHORT);
                }
                spdialog.dismiss();
            }
        });
    }


    /**
     * Renders everything that depends on the parsed data, so OnRersh must set chCourses and
     * finalScore first. Rows are added to itl_seekview and itl_paperview without removing older
     * ones, so each call appends another set.
     */
    public void GetNumScore() {
        if (examscore != -1) {
            // Example: examscore 88 shows "88分", with the number styled by SetSpann; the counts
            // line is the same in both branches.
            thescore.setText(examscore + "分", TextView.BufferType.SPANNABLE);
            EduolGetUtil.SetSpann(this, thescore, 0, "" + examscore, R.color.white, 90);
            the_txt.setText(Html.fromHtml("<font color=\"#FFFFFF\"><big>本次学习成绩</big><small>: 全部" + selectedQuestionIds + "题 | 已做" + didQuestionIds + "题 | 做对" + answerCorrectNum + "题 <small></font>"));
        } else {
            the_txt.setText(Html.fromHtml("<font color=\"#FFFFFF\"><big>本次学习成绩</big><small>: 全部" + selectedQuestionIds + "题 | 已做" + didQuestionIds + "题 | 做对" + answerCorrectNum + "题 <small></font>"));
            thescore.setText(correctRate + "%", TextView.BufferType.SPANNABLE);
            EduolGetUtil.SetSpann(this, thescore, 0, "" + correctRate, R.color.white, 90);

        }
        predictionscore_txt.setText(Html.fromHtml("<font color=\"#FFFFFF\"><big>本科学习成绩</big><small>: （本科成绩达到65分以上通过率为90%） <small></font>"));
        for (int i = 0; i < chCourses.size(); i++) {
            View seekView = getLayoutInflater().inflate(R.layout.eduol_seekbar, null);
            TextView itls_name = (TextView) seekView.findViewById(R.id.itls_name);
            TextView itls_continue = (TextView) seekView.findViewById(R.id.itls_continue);
            TextView itls_wrongtopic = (TextView) seekView.findViewById(R.id.itls_wrongtopic);
            TextView itls_correct = (TextView) seekView.findViewById(R.id.itls_correct);
            ProgressBar itls_SeekBar = (ProgressBar) seekView.findViewById(R.id.itls_SeekBar);
            TextView itls_complete = (TextView) seekView.findViewById(R.id.itls_complete);
            TextView itls_unfinished = (TextView) seekView.findViewById(R.id.itls_unfinished);
            itls_SeekBar.setEnabled(false);

            seekView.setOnClickListener(new SubIdRecorClick(chCourses.get(i)));
            // The bar's max is the required question count and its progress the done count, e.g.
            // 40 done of 100 required fills 40%. Its colour follows the chapter's correct rate,
            // not its progress.
            itls_SeekBar.setMax(chCourses.get(i).getRequireQuestionNum());
            itls_SeekBar.setProgress(chCourses.get(i).getDidQuestionNum());
            setProssBg(chCourses.get(i).getCorrectRate(), itls_SeekBar);
            itls_name.setText(chCourses.get(i).getName());
            itls_correct.setText("正确率" + chCourses.get(i).getCorrectRate() + "%");
            itls_continue.setText("权重" + chCourses.get(i).getWeight());
            itls_wrongtopic.setText("错题" + chCourses.get(i).getWrongNum());
            itls_complete.setText("已完成:" + chCourses.get(i).getDidQuestionNum());
            itls_unfinished.setText("要求:" + chCourses.get(i).getRequireQuestionNum());

            itl_seekview.addView(seekView);
        }
        // finalScore stays 0 when the response had no userColligationScore.
        predictionscore.setText(finalScore + "分", TextView.BufferType.SPANNABLE);
        EduolGetUtil.SetSpann(this, predictionscore, 0, finalScore + "", R.color.ac_sginls, 90);
        predictionscore.setPadding(0, 0, 0, 0);
        predictionscore.setIncludeFontPadding(false);

        // The paper row exists only when the response has a paper object; its click opens the
        // record screen in mock-exam mode (Dotypeid 3) instead of chapter mode.
        if (paperReport != null) {
            View seekView = getLayoutInflater().inflate(R.layout.eduol_seekbar, null);
            TextView itls_name = (TextView) seekView.findViewById(R.id.itls_name);
            TextView itls_continue = (TextView) seekView.findViewById(R.id.itls_continue);
            TextView itls_wrongtopic = (TextView) seekView.findViewById(R.id.itls_wrongtopic);
            TextView itls_correct = (TextView) seekView.findViewById(R.id.itls_correct);
            ProgressBar itls_SeekBar = (ProgressBar) seekView.findViewById(R.id.itls_SeekBar);
            TextView itls_complete = (TextView) seekView.findViewById(R.id.itls_complete);
            TextView itls_unfinished = (TextView) seekView.findViewById(R.id.itls_unfinished);
            itls_SeekBar.setEnabled(false);

            seekView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent initIntent = new Intent(IntelligenteActivity.this, RecordActivity_.class);
                    initIntent.putExtra("SubId", idCourse);
                    initIntent.putExtra("Dotypeid", 3);
                    startActivity(initIntent);
                    finish();
                }
            });

            itls_SeekBar.setMax(paperReport.getRequireExamNum());
            itls_SeekBar.setProgress(paperReport.getExamCount());
            itls_name.setText(paperReport.getName());
            itls_correct.setText("最终得分" + paperReport.getExamScore());
            itls_continue.setText("");
            itls_wrongtopic.setText("");
            itls_complete.setText("已完成:" + paperReport.getExamCount());
            itls_unfinished.setText("要求:" + paperReport.getRequireExamNum());

            itl_paperview.addView(seekView);
        }
    }


    /**
     * Picks the bar drawable by correct-rate band: below 60 bg_seekbar, 60 to 80 inclusive
     * bg_seekbar_yellow, above 80 bg_seekbar_bule. Example: 80 gives yellow, 81 gives
     * bg_seekbar_bule.
     */
    public void setProssBg(int correct, ProgressBar prBar) {
        if (correct < 60) {
            prBar.setProgressDrawable(getResources().getDrawable(R.drawable.bg_seekbar));
        } else if (60 <= correct && correct <= 80) {
            prBar.setProgressDrawable(getResources().getDrawable(R.drawable.bg_seekbar_yellow));
        } else if (80 < correct) {
            prBar.setProgressDrawable(getResources().getDrawable(R.drawable.bg_seekbar_bule));
        }
    }

    /**
     * Holds one row's chapter so that its click opens RecordActivity_ in chapter mode (Dotypeid 1)
     * for that course; this activity then finishes, so back does not return here.
     */
    class SubIdRecorClick implements View.OnClickListener {
        Course course;

        public SubIdRecorClick(Course course) {
            this.course = course;
        }

        @Override
        public void onClick(View v) {

            Intent initIntent = new Intent(IntelligenteActivity.this, RecordActivity_.class);
            initIntent.putExtra("SubId", idCourse);
            initIntent.putExtra("Courses", course);
            initIntent.putExtra("Dotypeid", 1);
            startActivity(initIntent);
            finish();
        }
    }

    /**
     * Shared entry point for both data paths, the Message extra and the summary response.
     */
    public void OnRersh(String mssage) {
        chCourses = icourse.listCourseDate(EduolGetUtil.ReJsonListstr(mssage, "chapters"), false);
        paperReport = iproblem.PaperRepot(EduolGetUtil.ReJsonObjectstr(mssage, "paper"));

        userScores = icourse.getUserScores(EduolGetUtil.ReJsonObjectstr(mssage, "userColligationScore"));
        if (userScores != null) {
            finalScore = userScores.getFinalColligationScore();
            // reportId is only non-zero when the screen opened with a report message, so a plain
            // summary load never rewrites the account's scores.
            if (reportId != 0) {
                User user = DemoApplication.getInstance().getAccount();
                List<UserColligationScore> listsouScores = new ArrayList<UserColligationScore>();
                listsouScores.add(userScores);
                // The new score goes first and every stored score for another subcourse follows,
                // which replaces only the entry for the same subcourse. Example: stored scores for
                // subcourses 5 and 7 plus a new one for 5 give [new 5, old 7].
                for (UserColligationScore userlist : user.getUserColligationScores()) {
                    if (!userlist.getSubcourseId().equals(userScores.getSubcourseId()))
                        listsouScores.add(userlist);
                }
                user.setUserColligationScores(listsouScores);
                // Writing the user back makes the merged list the account's current scores.
                DemoApplication.getInstance().setAccount(user);
            }
        }
        // finalScore must be set before these calls: GetNumScore shows it and ExpertSuggestion sends it.
        GetNumScore();
        //专家建议 获取数据
        ExpertSuggestion();
        lohelper.HideLoading(View.GONE);
    }

    /**
     * Receives only the summary response from LoadList; the other requests have their own
     * listeners. Empty text or a status other than 1 shows the error view, whose retry calls
     * LoadList again.
     */
    @Override
    public void OnRetryMsg(String mssage) {
        System.out.println("==报表  获取===" + mssage);
        if (mssage != null && !mssage.equals("")) {
            int rjson = EduolGetUtil.ReJsonStr(mssage);
            if (rjson == 1) {
                this.OnRersh(mssage);
                lohelper.HideLoading(View.GONE);
            } else {
                lohelper.ShowError("");
            }
        } else {
            lohelper.ShowError("");
        }
    }

    /**
     * Last link in the request chain, called from the advice callback. It fetches the report's
     * per-question answer record and, on status 1, stores it in dirRecord, which enables the
     * look-answer button. Any other reply, or no network, leaves dirRecord as it was.
     */
    public void GetAnswerReport() {
        if (reportId != 0) {
            String actionkey = BcdStatic.EduGetAllPost;
            HandlerBcd bcdropt = new HandlerBcd(actionkey, new IHandlerListener() {
                @Override
                public void OnRetryMsg(String mssage) {
                    System.out.println("==考试做题信息===" + mssage);
                    if (mssage != null && !mssage.equals("")) {
                        int rjson = EduolGetUtil.ReJsonStr(mssage);
                        if (rjson == 1) {
                            dirRecord = icourse.DidRecordDate(EduolGetUtil.ReJsonVtr(mssage));
                        }
                    }
                }
            });
            pMap = new HashMap<String, Object>();
            pMap.put("reportId", "" + reportId);
            if (EduolGetUtil.isNetWorkConnected(this)) {
                iproblem.ProblemMethods(bcdropt, pMap, actionkey, BcdStatic.EdugGetAnswerReport);
            }
        }
    }

    /**
     * Requests advice for this course, mode and score. Its callback, whether the reply succeeds or
     * not, is the only caller of GetAnswerReport, so with no network neither the advice nor the
     * answer record is requested.
     */
    public void ExpertSuggestion() {
        String actionkey = BcdStatic.EduGetAllropt;
        HandlerBcd bcdropt = new HandlerBcd(actionkey, new IHandlerListener() {
            @Override
            public void OnRetryMsg(String mssage) {
                System.out.println("==专家建议===" + mssage);
                if (mssage != null && !mssage.equals("")) {
                    int rjson = EduolGetUtil.ReJsonStr(mssage);
                    if (rjson == 1) {
                        expertsSuggests = iproblem.ExpertsSuggestList(EduolGetUtil.ReJsonVstr(mssage, "V"), false);
                        String adviceString = "";
                        // Builds a numbered HTML list, e.g. two suggestions give
                        // "→1.first<br>→2.second<br>".
                        for (int i = 0; i < expertsSuggests.size(); i++) {
                            adviceString += "→" + (i + 1) + "." + expertsSuggests.get(i).getContent() + "<br>";
                        }
                        itl_advice.setText(Html.fromHtml(adviceString));
                    }
                }
                GetAnswerReport();
            }
        });
        pMap = new HashMap<String, Object>();
        pMap.put("doTypeId", "" + dotypeid);
        pMap.put("courseChapterId", "" + idCourse);
        // The score is truncated, not rounded: 72.9 is sent as 72.
        pMap.put("colligationScoreBegin", "" + (int) finalScore);
        if (EduolGetUtil.isNetWorkConnected(this)) {
            iproblem.ProblemMethods(bcdropt, pMap, actionkey, BcdStatic.EduGetExpertsSuggest);
        }
    }
}
