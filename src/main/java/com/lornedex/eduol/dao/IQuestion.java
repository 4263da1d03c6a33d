package com.lornedex.eduol.dao;

import android.os.Handler;

import com.lornedex.eduol.entity.Teacher;
import com.lornedex.eduol.entity.Topic;
import com.lornedex.eduol.entity.Video;

import java.util.List;
import java.util.Map;

/**
 * The teacher and video lists take an unwrapV flag; the topic parsers do not.
 */
public interface IQuestion {
	public void QuestionMethods(Handler handler,
			Map<String,Object> params,String replyKey,String method);
	public List<Topic> GetTopicList(String result);
	
	public Topic GetTopic(String result);
	public List<Teacher> GetTeacherList(String result,boolean unwrapV);
	public List<Video> GetVideosList(String result,boolean unwrapV);

	
}
