/*
 * Declares one request call plus parsers that turn a result string into papers, question
 * libraries, wrong or collected items, expert suggestions, reports, a paper report and a record.
 * Papers and question libraries each have both a list parser and a single-entity parser, so a
 * caller picks the one matching the shape of the reply.
 */
package com.lornedex.eduol.dao;

import android.os.Handler;

import com.lornedex.eduol.entity.ExpertsSuggest;
import com.lornedex.eduol.entity.Paper;
import com.lornedex.eduol.entity.PaperRepot;
import com.lornedex.eduol.entity.QuestionLib;
import com.lornedex.eduol.entity.RecordGet;
import com.lornedex.eduol.entity.Report;
import com.lornedex.eduol.entity.WrongOrColltion;

import java.util.List;
import java.util.Map;

/**
 * ProblemMethods takes a Handler, params, replyKey and method. List parsers take an unwrapV flag;
 * single-entity parsers take only the result string.
 */
public interface IProblem {
	public void ProblemMethods(Handler handler, Map<String, Object> params,
                               String replyKey, String method);
	public List<Paper> ListProblemDate(String result, boolean unwrapV);
	
	public Paper ProblemDate(String result);

	public List<QuestionLib> ListQuestionLibDate(String result, boolean unwrapV);
	  
	public QuestionLib QuestionLibDate(String result);
	
	public List<WrongOrColltion> WrongOrColltionlist(String result, boolean unwrapV);
	
	public List<ExpertsSuggest> ExpertsSuggestList(String result, boolean unwrapV);
	
	public List<Report> Reportpot(String result, boolean unwrapV);
	
	public PaperRepot PaperRepot(String result);
	
	public RecordGet RecordGetpot(String result);
}
