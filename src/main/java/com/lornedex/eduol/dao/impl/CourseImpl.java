/*
 * Queues requests through ThreadPoolUtils and BcdThread and converts response strings into Course,
 * Inforproblem, CurrentState, DidRecord and UserColligationScore objects with JsonData. Most
 * readers take an unwrapV flag that decides whether EduolGetUtil.ReJsonVtr runs before parsing,
 * while DidRecordDate and the string form of getUserScores parse the string as given. The list
 * form of getUserScores parses nothing: it only searches a list, such as one returned by
 * listUserScores. The class keeps no fields, so calls share no state and need no set-up order.
 */
package com.lornedex.eduol.dao.impl;

import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.lornedex.eduol.dao.ICourse;
import com.lornedex.eduol.entity.Course;
import com.lornedex.eduol.entity.CurrentState;
import com.lornedex.eduol.entity.DidRecord;
import com.lornedex.eduol.entity.Inforproblem;
import com.lornedex.eduol.entity.UserColligationScore;
import com.lornedex.eduol.util.EduolGetUtil;
import com.lornedex.eduol.util.http.BcdThread;
import com.lornedex.eduol.util.http.ThreadPoolUtils;
import com.lornedex.eduol.util.json.JsonData;

import java.util.List;
import java.util.Map;

public class CourseImpl implements ICourse {

    @Override
    public void CourseMethods(Handler handler, Map<String, Object> paMap, String replyKey, String method) {
        // Each call builds a new BcdThread from the four arguments and gives it to
        // ThreadPoolUtils.execute. Nothing is returned to the caller.
        ThreadPoolUtils.execute(new BcdThread(handler, paMap, replyKey, method));
    }

    @Override
    public Course CourseDate(String result, boolean unwrapV) {
        // When unwrapV is true, result goes through ReJsonVtr first. When false it must already
        // be in the form JsonData parses. The list readers below follow the same flag rule.
        if (unwrapV) {
            result = EduolGetUtil.ReJsonVtr(result);
        }
        Course cInfo = (Course) new JsonData().jsonToBean(
                result, Course.class);
        return cInfo;
    }

    @Override
    public List<Course> listCourseDate(String result, boolean unwrapV) {
        if (unwrapV) {
            result = EduolGetUtil.ReJsonVtr(result);
        }

        List<Course> infos_list = (List<Course>) new JsonData().jsonToList(result,
                new TypeToken<List<Course>>() {
                }.getType());
        return infos_list;
    }

    @Override
    public List<Inforproblem> InforproblemDate(String result, boolean unwrapV) {
        if (unwrapV) {
            result = EduolGetUtil.ReJsonVtr(result);
        }
        List<Inforproblem> infos_list = (List<Inforproblem>) new JsonData().jsonToList(result,
                new TypeToken<List<Inforproblem>>() {
                }.getType());
        return infos_list;
    }

    @Override
    public List<CurrentState> listCurrentState(String result, boolean unwrapV) {
        if (unwrapV) {
            result = EduolGetUtil.ReJsonVtr(result);
        }
        List<CurrentState> infos_list = (List<CurrentState>) new JsonData().jsonToList(result,
                new TypeToken<List<CurrentState>>() {
                }.getType());
        return infos_list;
    }

    /**
     * Parses result directly, with no ReJsonVtr step.
     */
    @Override
    public DidRecord DidRecordDate(String result) {
        DidRecord didRecord = (DidRecord) new JsonData().jsonToBean(
                result, DidRecord.class);
        return didRecord;
    }

    @Override
    public List<UserColligationScore> listUserScores(String result, boolean unwrapV) {
        // Parses result directly. No ReJsonVtr step is applied here.
        List<UserColligationScore> infos_list = (List<UserColligationScore>) new JsonData().jsonToList(result,
                new TypeToken<List<UserColligationScore>>() {
                }.getType());
        return infos_list;
    }

    @Override
    public UserColligationScore getUserScores(List<UserColligationScore> listUserScores, Integer subid) {
        // The result stays null when listUserScores is null, is empty or holds no entry whose
        // subcourse id equals subid.
        UserColligationScore userScore = null;
        if (listUserScores != null) {
            // The loop never breaks, so with duplicate ids the last match wins. For ids 3, 5, 3
            // and subid 3, the third element is returned.
            for (UserColligationScore userColligationScore : listUserScores) {
                if (userColligationScore.getSubcourseId().equals(subid)) {
                    userScore = userColligationScore;
                }
            }
        }
        return userScore;
    }

    @Override
    public UserColligationScore getUserScores(String result) {
        // This is the string overload of getUserScores. It parses one UserColligationScore from
        // result as given, with no ReJsonVtr step and no flag.
        UserColligationScore userScore = (UserColligationScore) new JsonData().jsonToBean(
                result, UserColligationScore.class);
        return userScore;
    }


}
