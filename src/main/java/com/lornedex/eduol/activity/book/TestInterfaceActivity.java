/*
 * Shows the intro screen of one paper and fetches its questions so the test can start. init fills
 * the header from the Paper extra and calls InderfaceList. InderfaceList turns the Filter's
 * question IDs into a comma-separated string and requests those questions through iproblem. The
 * reply arrives in OnRetryMsg, which parses it into iproblemList. The start button acts only once
 * iproblemList is set; it then passes the ID string, the paper and the question list to
 * TheTestActivity and closes this screen.
 */
package com.lornedex.eduol.activity.book;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;
import com.googlecode.androidannotations.annotations.NoTitle;
import com.googlecode.androidannotations.annotations.ViewById;
import com.googlecode.androidannotations.annotations.res.StringRes;
import com.lornedex.eduol.R;
import com.lornedex.eduol.activity.problem.TheTestActivity;
import com.lornedex.eduol.dao.IProblem;
import com.lornedex.eduol.dao.impl.ProblemImpl;
import com.lornedex.eduol.entity.Filter;
import com.lornedex.eduol.entity.Paper;
import com.lornedex.eduol.entity.QuestionLib;
import com.lornedex.eduol.util.BcdStatic;
import com.lornedex.eduol.util.EduolGetUtil;
import com.lornedex.eduol.util.TouchDark;
import com.lornedex.eduol.util.http.HandlerBcd;
import com.lornedex.eduol.util.http.IHandlerListener;
import com.lornedex.eduol.util.message.BUG;
import com.lornedex.eduol.util.pross.SpotsDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@EActivity(R.layout.eduol_textinterface)
@NoTitle
public class TestInterfaceActivity extends Activity implements
		IHandlerListener {
	@ViewById(R.id.tif_back)
	TextView tif_back;
	@Extra("Paper")
    Paper paper;
	@ViewById(R.id.tif_name)
	TextView tif_name;
	@ViewById(R.id.tif_time)
	TextView tif_time;
	@ViewById(R.id.tif_standard)
	TextView tif_standard;
	@ViewById(R.id.tif_num)
	TextView tif_num;
	@ViewById(R.id.tif_instructions)
	TextView tif_instructions;
	@ViewById(R.id.tif_btstart)
	TextView tif_btstart;
	@StringRes(R.string.all_loading)
	String all_loading;
	EduolGetUtil eduolGetUtil=new EduolGetUtil();
	SpotsDialog spdialog;
	Map<String, Object> pMap=null; 
	String actionkey;
	HandlerBcd bcd;
	@Extra("Filter")
    Filter filter;
	IProblem iproblem=new ProblemImpl();
	List<QuestionLib> iproblemList;
	/**
	 * Built up by InderfaceList, then sent both as the request parameter and as the Questionstr
	 * extra.
	 */
	String questionstr="";
	@AfterViews
	void init(){
		if (paper!=null) {
			tif_name.setText(paper.getPaperName());
			tif_time.setText(paper.getAnswerTime()+"分钟",TextView.BufferType.SPANNABLE);
			tif_standard.setText(paper.getPassingScore()+"分及格",TextView.BufferType.SPANNABLE);
			tif_instructions.setText(paper.getIntroduction());
			// The shown count is getDidUserCount() plus 4800; for example, 200 gives "5000人".
			tif_num.setText((paper.getDidUserCount()+4800)+"人",TextView.BufferType.SPANNABLE);
			// The span starts at 0 and covers only the length of the number text, so in "5000人"
			// just "5000" gets the colour and size 20; the passing score is styled the same way.
			EduolGetUtil.SetSpann(this,tif_num, 0, (paper.getDidUserCount()+4800)+"",R.color.ac_sginls, 20);
			EduolGetUtil.SetSpann(this, tif_standard, 0, paper.getPassingScore()+"",R.color.ac_sginls, 20);
		}
		tif_btstart.setOnTouchListener(new TouchDark(R.color.eduol_bgcolor));
		InderfaceList();
	}

	@Click({R.id.tif_back,R.id.tif_btstart})
	void clicked(View v){
		if (v.getId()==R.id.tif_back) {
			finish();
		}else if(v.getId()==R.id.tif_btstart){
			// Nothing is launched, and the screen stays, until the questions have arrived. The list
			// goes as a raw ArrayList of Serializable items; TheTestActivity reads it with
			// getSerializable.
			if (iproblemList!=null) {
				tif_btstart.setEnabled(false);
				tif_btstart.setText("正在加载试题...请耐心等候!");
				// Finishing first takes this screen off the back stack, so leaving the test does
				// not come back here.
				finish();
				startActivity(new Intent(this, TheTestActivity.class).
						putExtra("Questionstr", questionstr).
						putExtra("Paper", paper).
						putParcelableArrayListExtra("QuestionLibList", (ArrayList) iproblemList));
			
			}
		}
	}
	/**
	 * 作题界面数据
	 */
	public void InderfaceList(){
		
		// The TreeMap sorts the IDs in ascending order, whatever order the Filter's map had. For
		// example, keys 12 then 5 give "5,12,", with a trailing comma after the last ID.
		Map<Integer, Integer> questionstrMap=new  TreeMap<Integer, Integer>();
		questionstrMap.putAll(filter.getSecrenmap());

		for (Map.Entry<Integer,Integer>entry: questionstrMap.entrySet()) {
			// Appends to the field, which starts empty and is not cleared here, so a second call
			// would append the same IDs again.
			questionstr+=entry.getKey()+",";
			
		}
		System.out.println(questionstr);
		spdialog=new SpotsDialog(this, all_loading);
		actionkey = BcdStatic.EduGetAllBy;
		bcd=new HandlerBcd(actionkey,this);
		pMap=new HashMap<String, Object>();
		pMap.put("questionIds", questionstr);
		// When offline, no request is sent and no dialog shows, so iproblemList stays null and the
		// start button does nothing.
		if (EduolGetUtil.isNetWorkConnected(this)) {
			iproblem.ProblemMethods(bcd, pMap, actionkey,
					BcdStatic.EduGetQuestionMeth);
			spdialog.show();
		}
	}
	@Override
	public void OnRetryMsg(String mssage) {
		System.out.println("==获取题目==="+mssage);
		if (mssage!=null&&!mssage.equals("")) {
			int s =  EduolGetUtil.ReJsonStr(mssage);
			if (s==1) {
				// The whole reply, not a sub-field, goes to the parser. Any status other than 1
				// leaves iproblemList null, so the start button stays inert while the screen
				// remains open.
				iproblemList= iproblem.ListQuestionLibDate(mssage, true);
			}
		}else {
			// Only a null or empty reply closes the screen, with a toast.
			BUG.ShowMessage(this, "亲>_<,加载失败！", Toast.LENGTH_SHORT);
			finish();
		}
		// Runs for every reply, including the one that has just finished the activity.
		spdialog.cancel();
	}
	
}
