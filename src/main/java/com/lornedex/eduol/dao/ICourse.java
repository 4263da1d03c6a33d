/*
 * Declares a request call and parsers that turn a result string into courses, a did record,
 * current states, user scores and problems. One getUserScores overload parses text; the other
 * selects from a list already parsed.
 */
package com.lornedex.eduol.dao;

import android.os.Handler;

import com.lornedex.eduol.entity.Course;
import com.lornedex.eduol.entity.CurrentState;
import com.lornedex.eduol.entity.DidRecord;
import com.lornedex.eduol.entity.Inforproblem;
import com.lornedex.eduol.entity.UserColligationScore;

import java.util.List;
import java.util.Map;

/**
 * CourseMethods takes a Handler, params, replyKey and method. Most parsers also take an unwrapV
 * flag.
 */
public interface ICourse {
	public void CourseMethods(Handler handler,
			Map<String,Object> params,String replyKey,String method);
	public List<Course> listCourseDate(String result,boolean unwrapV);
	
	public Course CourseDate(String result,boolean unwrapV);
	
	public DidRecord DidRecordDate(String result);
	
	public List<CurrentState> listCurrentState(String result,boolean unwrapV);
	
	public List<UserColligationScore> listUserScores(String result,boolean unwrapV);
	
	/**
	 * Takes a parsed score list and an Integer id, and returns one entry from that list.
	 */
	public UserColligationScore getUserScores(List<UserColligationScore> ls,Integer id); 
	
	public UserColligationScore getUserScores(String result);
	
	public List<Inforproblem> InforproblemDate(String result,boolean unwrapV);

}
