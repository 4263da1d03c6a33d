/*
 * Lists the videos of one subcourse in a WaterDropListView, with a category popup in the title
 * bar. VideosList builds the request from idCourse and materiaProper and sends it through
 * IQuestion with a HandlerBcd bound to this activity; the reply arrives in OnRetryMsg. A
 * successful reply is parsed into Video objects, stored on DemoApplication and shown through
 * VideosListAdt, while status 1001 runs a login and then repeats VideosList.
 */
package com.lornedex.eduol.activity.multimedia;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;
import com.googlecode.androidannotations.annotations.NoTitle;
import com.googlecode.androidannotations.annotations.ViewById;
import com.lornedex.eduol.DemoApplication;
import com.lornedex.eduol.R;
import com.lornedex.eduol.adt.VideosListAdt;
import com.lornedex.eduol.dao.IQuestion;
import com.lornedex.eduol.dao.OnRefreshView;
import com.lornedex.eduol.dao.impl.QuestionImpl;
import com.lornedex.eduol.entity.AppGuidMenu;
import com.lornedex.eduol.entity.Course;
import com.lornedex.eduol.entity.Video;
import com.lornedex.eduol.util.BcdStatic;
import com.lornedex.eduol.util.EduolGetUtil;
import com.lornedex.eduol.util.http.HandlerBcd;
import com.lornedex.eduol.util.http.IHandlerListener;
import com.lornedex.eduol.util.ui.LoadingHelper;
import com.lornedex.eduol.util.ui.VideosPopMenu;
import com.lornedex.eduol.util.ui.WaterDropListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频课程列表
 */
@NoTitle
@EActivity(R.layout.eduol_questions)
public class VideosListAct extends Activity implements IHandlerListener {
	// 列表适配器
	VideosListAdt myadt;
	@ViewById(R.id.question_back)
	View question_back;
	@ViewById(R.id.ed_postsearcview)
	View ed_postsearcview;
	/**
	 * Declared static, so this title view and the two course extras below are shared by every
	 * instance of the activity.
	 */
	@ViewById(R.id.question_topname)
	public static  TextView question_topname;
	@ViewById(R.id.question_topmuen)
	ImageView question_topmuen;
	// 传进来的类别
	@Extra("chaCourse")
	public static Course idCourse;
	@Extra("CourseList")
	public static Course courseList;
	/**
	 * Starts at 1 and is sent as a string with every request.
	 */
	@Extra("materiaProper")
	int materiaProper = 1;
	/**
	 * Handed to the empty-data view when the server reports no videos yet.
	 */
	@Extra("AppGuidMenu")
	public AppGuidMenu appgchd;
	// 数据加载控件处理类
	LoadingHelper lohelper;
		//下拉listview
		WaterDropListView question_waterdroplist;
		// 发送消息句柄
		HandlerBcd bcd;
		// 方法头
		String actionkey;
		// 视频列表实现类
		IQuestion iqQuestion = new QuestionImpl();
		// 请求参数
		Map<String, Object> pMap = null;
		VideosPopMenu coMenu = null;
		/**
		 * Holds the last parsed list; each successful reply replaces it.
		 */
		List<Video> teList;
	/**
	 * courseList must be non-null here, because getSubcourse is called on it. The category menu
	 * fetches the list of the subject it selects; init fetches it when the menu did not. VideosList
	 * also runs on retry, after re-login, or on a result with request code 9.
	 */
	@AfterViews
	void init() {			
		question_topmuen.setVisibility(View.VISIBLE);
		// 数据加载控件处理类
		lohelper = new LoadingHelper(this,findViewById(R.id.load_view));
		lohelper.SetListener(new LoadingHelper.LoadingListener() {
			public void OnRetryClick() {
				VideosList();
			}
		});
			// 初始化类别菜单
			if(courseList.getSubcourse()!=null){
				// Built once from the subcourses and the current course; a click on
				// question_topmuen shows it below that button.
				coMenu = new VideosPopMenu(this,courseList.getSubcourse(),idCourse);
			}
		
		question_topname.setText("视频列表");
		ed_postsearcview.setVisibility(View.GONE);
		 question_waterdroplist=(WaterDropListView)findViewById(R.id.question_waterdroplist);
		 // Pull-to-refresh is off and pull-to-load ends up off too; OnRetryMsg turns loading back
		 // on only for long lists, and both listener methods below are empty.
		 question_waterdroplist.setPullLoadEnable(true);
			question_waterdroplist.setPullRefreshEnable(false);
		question_waterdroplist.setPullLoadEnable(false);
		//添加下拉控制事件
		question_waterdroplist.setWaterDropListViewListener(new WaterDropListView.IWaterDropListViewListener() {

			
			public void onRefresh() {
			}

			public void onLoadMore() {
			}
		});
		// bcd is only assigned inside VideosList, so this starts the first request when this
		// instance has not sent one yet.
		if (bcd == null) {
			VideosList();
		}
	}
	/**
	 * 点击回退按钮或类别菜单
	 * 
	 * @param v
	 */
	@Click({ R.id.question_back,R.id.question_topmuen,R.id.question_topname })
	void clicked(View v) {
		if(v.getId()==R.id.question_back){
			finish();
		}else if(v.getId()==R.id.question_topmuen){
				// coMenu is null when courseList has no subcourses, and then the button is
				// ignored.
				if(coMenu!=null)
				coMenu.showAsDropDown(v);
		}
	}

	/**
	 * 获取视频列表数据
	 */
	public void VideosList() {
		// The error view is shown first and stays if idCourse is null or there is no network; only
		// a sent request replaces it with the loading animation.
		lohelper.ShowError("");
		if (idCourse != null) {
			// 获取方法key
			actionkey = BcdStatic.EduGetAllBy;
			// 初始发送消息的句柄
			bcd = new HandlerBcd(actionkey, this);
			pMap = new HashMap<String, Object>();
			// All values go as strings, e.g. subcourse 7 with the default gives upShow "1",
			// subcourseId "7" and materiaProper "1".
			pMap.put("upShow", "1");
			pMap.put("subcourseId", idCourse.getId() + "");
			pMap.put("materiaProper", materiaProper + "");
			if (EduolGetUtil.isNetWorkConnected(VideosListAct.this)) {
				iqQuestion.QuestionMethods(bcd, pMap, actionkey,BcdStatic.EdugetVideosList);
				// 加载数据动画
				lohelper.ShowLoading();
			}

		}
	}
	@Override
	public void OnRetryMsg(String mssage) {
				System.out.println("==获取视频==="+mssage);
				// 数据返回处理
				if (mssage != null && !mssage.equals("")) {
					int s = EduolGetUtil.ReJsonStr(mssage);
					if (s == 1) {
						// 将json转成实体
						teList = iqQuestion.GetVideosList(EduolGetUtil.ReJsonVstr(mssage, "V"),false);
						//将视频信息写进内存中
							if(teList!=null){
								DemoApplication.getInstance().setVidoesList(teList);
								myadt = new VideosListAdt(this, teList);
								question_waterdroplist.setAdapter(myadt);
								// More than 10 videos, e.g. 11, enables pull-to-load; 10 or fewer
								// leaves it off as init set it.
								if(teList.size()>10){
									question_waterdroplist.setPullLoadEnable(true);
								}
							}
						// 隐藏动画
						lohelper.HideLoading(View.GONE);
					}else if(s==2000){
						//暂时没有视频
						lohelper.ShowEmptyData("即将发布",appgchd);
					}else if(s==1001){
						//重新登录后刷新
						EduolGetUtil.Loaginload(this, new OnRefreshView() {	
							// Once the login finishes, the same request is sent again with a new
							// handler.
							public void RefreshView() {
								VideosList();								
							}
						});
					}				
				} else {
					lohelper.ShowError("");
				}
	}

	
	 @Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			 System.out.println("视频刷新========"+resultCode+"===="+requestCode);
		 // resultCode and data are not checked, so any result with this request code reloads the
		 // list.
		 if(requestCode==9){
			 VideosList();	 
		 }
	 }
}
