/*
 * Loads and lists the teachers of the account's default course. init sets up the loading view and
 * the list, then calls TeacherQuesList, which posts the request through a HandlerBcd whose reply
 * comes back to this activity's OnRetryMsg. OnRetryMsg either builds a new adapter, shows an
 * empty-data message, or logs in again and reloads. The retry button, the re-login callback and a
 * result with request code 3 all reload through TeacherQuesList.
 */
package com.lornedex.eduol.activity.social;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;
import com.googlecode.androidannotations.annotations.NoTitle;
import com.googlecode.androidannotations.annotations.ViewById;
import com.lornedex.eduol.DemoApplication;
import com.lornedex.eduol.R;
import com.lornedex.eduol.adt.TeacherMoreListAdt;
import com.lornedex.eduol.dao.IQuestion;
import com.lornedex.eduol.dao.OnRefreshView;
import com.lornedex.eduol.dao.impl.QuestionImpl;
import com.lornedex.eduol.entity.Course;
import com.lornedex.eduol.entity.Teacher;
import com.lornedex.eduol.util.BcdStatic;
import com.lornedex.eduol.util.EduolGetUtil;
import com.lornedex.eduol.util.http.HandlerBcd;
import com.lornedex.eduol.util.http.IHandlerListener;
import com.lornedex.eduol.util.ui.LoadingHelper;
import com.lornedex.eduol.util.ui.WaterDropListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@EActivity(R.layout.eduol_questions)
@NoTitle
public class TeacherQuestionsAct extends Activity implements IHandlerListener {
	@ViewById(R.id.question_back)
	View question_back;
	@ViewById(R.id.question_topname)
	TextView question_topname;
	@ViewById(R.id.ed_postsearcview)
	View ed_postsearcview;
	WaterDropListView question_waterdroplist;
	List<Integer> iniImgs = new ArrayList<Integer>();
	TeacherMoreListAdt myadt;
	IQuestion iqQuestion = new QuestionImpl();
	Map<String, Object> pMap = null;
	List<Teacher> teList;
	/**
	 * Static, so its value outlives this instance. It only decides whether a request is sent; the
	 * posted courseId comes from the account's default course.
	 */
	@Extra("chaCourse")
	public static Course idCourse;
	String actionkey;
	HandlerBcd bcd;
	LoadingHelper lohelper;
	@AfterViews
	void init() {
		lohelper = new LoadingHelper(this, findViewById(R.id.load_view));
		lohelper.SetListener(new LoadingHelper.LoadingListener() {
			
			@Override
			public void OnRetryClick() {
				TeacherQuesList();
			}
		});
		question_topname.setText("选择老师");
		ed_postsearcview.setVisibility(View.GONE);
		for (int i = 0; i < 10; i++) {
			iniImgs.add(i);
		}
		question_waterdroplist = (WaterDropListView) findViewById(R.id.question_waterdroplist);
		// Load-more ends up disabled; only OnRetryMsg turns it on again, when more than 10
		// teachers arrive.
		question_waterdroplist.setPullLoadEnable(true);
		question_waterdroplist.setPullRefreshEnable(false);
		question_waterdroplist.setPullLoadEnable(false);
		question_waterdroplist
				.setWaterDropListViewListener(new WaterDropListView.IWaterDropListViewListener() {

					@Override
					public void onRefresh() {

					}

					@Override
					public void onLoadMore() {
					}
				});
		TeacherQuesList();
	}

	@Click({ R.id.question_back, R.id.ed_postsearcview })
	void clicked(View v) {
		if (v.getId() == R.id.question_back) {
			finish();
		} else if (v.getId() == R.id.ed_postsearcview) {
			
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (getCurrentFocus() != null) {
			((InputMethodManager) getSystemService(android.content.Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
		}
		return super.dispatchTouchEvent(ev);
	}

	public void TeacherQuesList() {
		// The error view is shown first and replaced by the loading view only when a request is
		// actually sent. So with no course or no network, the user is left on the error view and
		// its retry button.
		lohelper.ShowError("");
		if (idCourse != null) {
			actionkey = BcdStatic.EduGetAllBy;
			// Passing this routes the server reply to OnRetryMsg below.
			bcd = new HandlerBcd(actionkey, this);
			// A new map on every call, so each reload sends only courseId.
			pMap = new HashMap<String, Object>();
			pMap.put("courseId", ""
					+ DemoApplication.getInstance().getAccount()
							.getDefaultCourse().getId());
			if (EduolGetUtil.isNetWorkConnected(this)) {
				iqQuestion.QuestionMethods(bcd, pMap, actionkey,
						BcdStatic.EduGetTeachersByCourseId);
				lohelper.ShowLoading();
			}
		}
	}

	@Override
	public void OnRetryMsg(String mssage) {
		System.out.println("==获取老師===" + mssage);
		if (mssage != null && !mssage.equals("")) {
			int status = EduolGetUtil.ReJsonStr(mssage);
			// Status 1 shows the list, 2000 shows the empty message, and 1001 logs in again and
			// then reloads. Any other status leaves the current loading state unchanged.
			if (status == 1) {
				teList = iqQuestion.GetTeacherList(
						EduolGetUtil.ReJsonVstr(mssage, "V"), false);
				if (teList != null) {
					// Each successful reply replaces the adapter instead of appending to it.
					myadt = new TeacherMoreListAdt(this, teList);
					question_waterdroplist.setAdapter(myadt);
					if (teList.size() > 10) {
						question_waterdroplist.setPullLoadEnable(true);
					}
				}
				// The loading view is hidden only after a status-1 reply.
				lohelper.HideLoading(View.GONE);
			}else if (status==2000) {
				lohelper.ShowEmptyData("老师们还没有来哦！");
			}else if (status==1001) {
				EduolGetUtil.Loaginload(this, new OnRefreshView() {
					
					@Override
					public void RefreshView() {
						TeacherQuesList();
					}
				});
			}

		}else {
			// A null or empty reply shows the error view, which offers a retry.
			lohelper.ShowError("");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only request code 3 triggers a reload, whatever the resultCode is. teList is cleared
		// first, so the next reply fills it again.
		if (requestCode == 3) {
			teList = null;
			TeacherQuesList();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
