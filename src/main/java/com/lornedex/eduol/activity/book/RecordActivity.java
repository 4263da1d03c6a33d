/*
 * Loads and lists the test records for one subcourse: mock-exam records when dotypeid is 3,
 * chapter-test records otherwise. init sets up the loading view and the title, then calls
 * RecordList. RecordList builds the request parameters and sends them through iproblem with a
 * HandlerBcd, which delivers the reply to OnRetryMsg on this activity. OnRetryMsg turns the reply
 * into Report objects shown by a RecordListAdt, or into an empty or error view. Tapping retry in
 * the loading view, or a result for request code 1, runs RecordList again.
 */
package com.lornedex.eduol.activity.book;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;
import com.googlecode.androidannotations.annotations.NoTitle;
import com.googlecode.androidannotations.annotations.ViewById;
import com.lornedex.eduol.R;
import com.lornedex.eduol.adt.RecordListAdt;
import com.lornedex.eduol.dao.ICourse;
import com.lornedex.eduol.dao.IProblem;
import com.lornedex.eduol.dao.impl.CourseImpl;
import com.lornedex.eduol.dao.impl.ProblemImpl;
import com.lornedex.eduol.entity.Course;
import com.lornedex.eduol.entity.Report;
import com.lornedex.eduol.util.BcdStatic;
import com.lornedex.eduol.util.EduolGetUtil;
import com.lornedex.eduol.util.http.HandlerBcd;
import com.lornedex.eduol.util.http.IHandlerListener;
import com.lornedex.eduol.util.ui.LoadingHelper;
import com.lornedex.eduol.util.ui.WaterDropListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@EActivity(R.layout.eduol_collection_del)
@NoTitle
public class RecordActivity extends Activity implements IHandlerListener {
	@ViewById(R.id.coll_back)
	View coll_back;
	@ViewById(R.id.coll_remove)
	TextView coll_remove;
	@ViewById(R.id.coll_topname)
	TextView coll_topname;
	/**
	 * Looked up by hand in init rather than injected, so it can only be used after init has run.
	 */
	WaterDropListView waterdrop_listview;
	@Extra("SubId")
	int idCourse; // 当前科目的ＩＤ
	@Extra("Courses")
	Course course ; // 当前操作的科目 
	@Extra("Dotypeid")
	int dotypeid ;  // 3 为模拟考试记录，其余为章节测试记录
	String actionkey;
	Map<String, Object> pMap = null;
	List<Report> reports;// 试卷记录
	IProblem iproblem = new ProblemImpl();
	ICourse icourse=new CourseImpl();
	HandlerBcd bcd;
	RecordListAdt myadt;
	LoadingHelper lohelper;
	@AfterViews
	void init() {
		// The retry listener calls RecordList again, so a failed or offline load can be repeated
		// from the error view.
		lohelper = new LoadingHelper(this, findViewById(R.id.load_view));
		lohelper.SetListener(new LoadingHelper.LoadingListener() {
			@Override
			public void OnRetryClick() {
				RecordList();
			}
		});
		coll_remove.setVisibility(View.INVISIBLE);
		waterdrop_listview = (WaterDropListView) findViewById(R.id.waterdrop_listview);
		// Pull-to-load and pull-to-refresh are both off, so the list is filled only by RecordList
		// replies.
		waterdrop_listview.setPullLoadEnable(false);
		waterdrop_listview.setPullRefreshEnable(false);
		coll_topname.setText("章节测试记录");
		if (dotypeid==3) {
			coll_topname.setText("模拟考试记录");
		}

		RecordList();
	}

	@Click({ R.id.coll_back, R.id.coll_remove })
	void clicked(View v) {
		if (v.getId() == R.id.coll_back) {
			finish();
		} else if (v.getId() == R.id.coll_remove) {
		}
	}

	/**
	 * 获取试卷/章节纪录
	 */
	public void RecordList() {
		// The error view goes up first and stays when there is no network, because ShowLoading is
		// reached only when a request is actually sent.
		lohelper.ShowError("");
		actionkey = BcdStatic.EduGetAllBy;
		bcd = new HandlerBcd(actionkey, this);
		pMap = new HashMap<String, Object>();
		// Every value is sent as a string. chapterId is added only when a Course extra was passed;
		// without it, only subcourseId and doTypeId are sent.
		pMap.put("subcourseId", "" + idCourse);
		pMap.put("doTypeId", "" + dotypeid);
		if (course!=null) {
			pMap.put("chapterId", "" + course.getId());
				
		}
		if (EduolGetUtil.isNetWorkConnected(this)) {
			iproblem.ProblemMethods(bcd, pMap, actionkey,
					BcdStatic.EdugGetPaperReport);
			lohelper.ShowLoading();
		}
	}

	@Override
	public void OnRetryMsg(String mssage) {
		System.out.println("==获取考试记录   获取===" + mssage);
		// A null or empty reply, or any status but 1 and 2000, shows the retry view. Status 1
		// fills the list and 2000 shows the empty notice.
		if (mssage != null && !mssage.equals("")) {
			int s = EduolGetUtil.ReJsonStr(mssage);
			if (s == 1) {
				//取试卷记录
					reports = iproblem.
							Reportpot(EduolGetUtil.ReJsonVtr(mssage), false);
					// A new adapter is built on every successful reply, so it replaces any earlier
					// list rather than appending to it.
					myadt = new RecordListAdt(this,reports, null);
					waterdrop_listview.setAdapter(myadt);
					lohelper.HideLoading(View.GONE);
					
			} else if (s == 2000) {
				lohelper.ShowEmptyData("oh! No,暂无数据");

			} else {
				lohelper.ShowError("");
			}
		} else {
			lohelper.ShowError("");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 reloads the records; any other code only passes through to the
		// superclass.
		if (requestCode == 1) {
			reports = null;
			RecordList();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
