/*
 * Queues requests through ThreadPoolUtils and BcdThread and turns response strings into Teacher,
 * Topic and Video objects with JsonData. GetTeacherList and GetVideosList run
 * EduolGetUtil.ReJsonVtr only when unwrapV is true, and GetTopic always runs it. GetTopicList has
 * no flag and parses the string as given. No fields are kept, so calls share no state.
 */
package com.lornedex.eduol.dao.impl;

import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.lornedex.eduol.dao.IQuestion;
import com.lornedex.eduol.entity.Teacher;
import com.lornedex.eduol.entity.Topic;
import com.lornedex.eduol.entity.Video;
import com.lornedex.eduol.util.EduolGetUtil;
import com.lornedex.eduol.util.http.BcdThread;
import com.lornedex.eduol.util.http.ThreadPoolUtils;
import com.lornedex.eduol.util.json.JsonData;

import java.util.List;
import java.util.Map;

public class QuestionImpl implements IQuestion {

	@Override
	public void QuestionMethods(Handler handler, Map<String, Object> paMap,
			String replyKey, String method) {
		// The four arguments go into a new BcdThread unchanged, and the method returns once
		// execute has been called.
		ThreadPoolUtils.execute(new BcdThread(handler, paMap, replyKey, method));

	}

	@Override
	public List<Teacher> GetTeacherList(String result, boolean unwrapV) {
		// When unwrapV is true, result goes through ReJsonVtr first. Otherwise it is parsed as
		// given.
		if (unwrapV) {
			result = EduolGetUtil.ReJsonVtr(result);
		}
		List<Teacher> infos_list = (List<Teacher>) new JsonData().jsonToList(result,
				new TypeToken<List<Teacher>>() {
				}.getType());
		return infos_list;
	}

	@Override
	public List<Topic> GetTopicList(String result) {
		List<Topic> infos_list = (List<Topic>) new JsonData().jsonToList(result,
				new TypeToken<List<Topic>>() {
				}.getType());
		return infos_list;
	}

	@Override
	public Topic GetTopic(String result) {
		String string = EduolGetUtil.ReJsonVtr(result);

		Topic topic = (Topic) new JsonData().jsonToBean(string,
				Topic.class);
		return topic;
	}

	@Override
	public List<Video> GetVideosList(String result, boolean unwrapV) {
		if (unwrapV) {
			result = EduolGetUtil.ReJsonVtr(result);
		}
		List<Video> infos_list = (List<Video>) new JsonData().jsonToList(result,
				new TypeToken<List<Video>>() {
				}.getType());
		return infos_list;
	}

}
