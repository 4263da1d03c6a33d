/*
 * Queues requests through ThreadPoolUtils and BcdThread and turns response strings into Paper,
 * QuestionLib, PaperRepot, Report, RecordGet, ExpertsSuggest and WrongOrColltion objects with
 * JsonData. Every list reader takes unwrapV and runs EduolGetUtil.ReJsonVtr only when it is true.
 * Of the single-object readers, ProblemDate and QuestionLibDate always run it, while PaperRepot
 * and RecordGetpot never do. The class holds no fields, so each call is independent and needs no
 * set-up order.
 */
package com.lornedex.eduol.dao.impl;

import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.lornedex.eduol.dao.IProblem;
import com.lornedex.eduol.entity.ExpertsSuggest;
import com.lornedex.eduol.entity.Paper;
import com.lornedex.eduol.entity.PaperRepot;
import com.lornedex.eduol.entity.QuestionLib;
import com.lornedex.eduol.entity.RecordGet;
import com.lornedex.eduol.entity.Report;
import com.lornedex.eduol.entity.WrongOrColltion;
import com.lornedex.eduol.util.EduolGetUtil;
import com.lornedex.eduol.util.http.BcdThread;
import com.lornedex.eduol.util.http.ThreadPoolUtils;
import com.lornedex.eduol.util.json.JsonData;

import java.util.List;
import java.util.Map;

public class ProblemImpl implements IProblem {

    @Override
    public void ProblemMethods(Handler handler, Map<String, Object> paMap, String replyKey, String method) {
        // The four arguments go into a new BcdThread unchanged. This method returns nothing and
        // parses nothing, and the readers below work only on a response string the caller
        // supplies.
        ThreadPoolUtils.execute(new BcdThread(handler, paMap, replyKey, method));
    }

    @Override
    public Paper ProblemDate(String result) {
        // ProblemDate has no flag, unlike ListProblemDate, so ReJsonVtr runs before every parse of
        // a single Paper.
        String string = EduolGetUtil.ReJsonVtr(result);
        Paper paper = (Paper) new JsonData().jsonToBean(
                string, Paper.class);
        return paper;
    }


    @Override
    public List<Paper> ListProblemDate(String result, boolean unwrapV) {
        // When unwrapV is true, result goes through ReJsonVtr first. When false, it is parsed as
        // given. The other flagged list readers here follow the same rule.
        if (unwrapV) {
            result = EduolGetUtil.ReJsonVtr(result);
        }
        List<Paper> infos_list = (List<Paper>) new JsonData().jsonToList(result,
                new TypeToken<List<Paper>>() {
                }.getType());
        return infos_list;
    }

    @Override
    public List<QuestionLib> ListQuestionLibDate(String result, boolean unwrapV) {
        if (unwrapV) {
            result = EduolGetUtil.ReJsonVtr(result);
        }
        List<QuestionLib> infos_list = (List<QuestionLib>) new JsonData().jsonToList(result,
                new TypeToken<List<QuestionLib>>() {
                }.getType());
        return infos_list;
    }

    @Override
    public PaperRepot PaperRepot(String result) {
        // PaperRepot is parsed from result directly, with no ReJsonVtr step. RecordGetpot below
        // does the same.
        PaperRepot paperRepot = (PaperRepot) new JsonData().jsonToBean(
                result, PaperRepot.class);
        return paperRepot;
    }

    @Override
    public List<Report> Reportpot(String result, boolean unwrapV) {
        if (unwrapV) {
            result = EduolGetUtil.ReJsonVtr(result);
        }
        // Reportpot yields List<Report>, a different type from the single PaperRepot above. It
        // takes the unwrapV flag, while PaperRepot always parses its input as given.
        List<Report> infos_list = (List<Report>) new JsonData().jsonToList(result,
                new TypeToken<List<Report>>() {
                }.getType());
        return infos_list;
    }

    @Override
    public RecordGet RecordGetpot(String result) {
        RecordGet recordGet = (RecordGet) new JsonData().jsonToBean(
                result, RecordGet.class);
        return recordGet;
    }

    @Override
    public List<ExpertsSuggest> ExpertsSuggestList(String result, boolean unwrapV) {
        if (unwrapV) {
            result = EduolGetUtil.ReJsonVtr(result);
        }
        List<ExpertsSuggest> infos_list = (List<ExpertsSuggest>) new JsonData().jsonToList(result,
                new TypeToken<List<ExpertsSuggest>>() {
                }.getType());
        return infos_list;
    }

    @Override
    public List<WrongOrColltion> WrongOrColltionlist(String result, boolean unwrapV) {
        if (unwrapV) {
            result = EduolGetUtil.ReJsonVtr(result);
        }
        List<WrongOrColltion> infos_list = (List<WrongOrColltion>) new JsonData().jsonToList(result,
                new TypeToken<List<WrongOrColltion>>() {
                }.getType());
        return infos_list;
    }

    @Override
    public QuestionLib QuestionLibDate(String result) {
        // A single QuestionLib always goes through ReJsonVtr, while ListQuestionLibDate applies it
        // only when unwrapV is true.
        String string = EduolGetUtil.ReJsonVtr(result);
        QuestionLib questionLib = (QuestionLib) new JsonData().jsonToBean(
                string, QuestionLib.class);
        return questionLib;
    }

}
