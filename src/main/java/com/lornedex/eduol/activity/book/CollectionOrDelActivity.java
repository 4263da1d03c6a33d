/*
 * Lists the current user's favourite or wrong-question chapters, chosen by the static litype
 * extra: 2 selects wrong questions and any other value selects favourites. init sets up the
 * loading helper and the title, then calls CollectionOrDellist. That method sends a request
 * through icourse with this activity as the HandlerBcd listener. OnRetryMsg parses the reply,
 * keeps only chapters whose parent id equals the CourseId extra, and binds them to the list.
 * Retrying from the loading view and returning from another activity both rerun the same request.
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
import com.lornedex.eduol.DemoApplication;
import com.lornedex.eduol.R;
import com.lornedex.eduol.adt.RecordListAdt;
import com.lornedex.eduol.dao.ICourse;
import com.lornedex.eduol.dao.IProblem;
import com.lornedex.eduol.dao.impl.CourseImpl;
import com.lornedex.eduol.dao.impl.ProblemImpl;
import com.lornedex.eduol.entity.Course;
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

/**
 * 我的收藏或者错题
 */
@EActivity(R.layout.eduol_collection_del)
@NoTitle
public class CollectionOrDelActivity extends Activity implements IHandlerListener {
	/**
	 * 0.收藏 2是错题
	 */
	@Extra("Litype")
    public static int litype;
	@Extra("CourseId")
	int courseid;
    @ViewById(R.id.coll_back)
    View coll_back;
    @ViewById(R.id.coll_remove)
    TextView coll_remove;
    @ViewById(R.id.coll_topname)
    TextView coll_topname;
    
    
    
    /**
	 * 
	 * 全部的章节
	 */
	List<Course> coureslist;   
	/**
	 * 属于当前课程的章节
	 */
	List<Course> courseChapters;
	
	
	WaterDropListView waterdrop_listview;
	RecordListAdt myadt;
	
	 Map<String, Object> pMap = null;
	 HandlerBcd bcd;
	 /**
	  * 动作唯一标识
	  */
	  String actionkey;
	  LoadingHelper lohelper;
	  
	  
	  IProblem iproblem = new ProblemImpl();
	  ICourse icourse=new CourseImpl();
	 @AfterViews void init() { 
		 lohelper = new LoadingHelper(this, findViewById(R.id.load_view));
		 lohelper.SetListener(new LoadingHelper.LoadingListener() {
				@Override
				public void OnRetryClick() {
					 CollectionOrDellist();
				}
			});
			 
		waterdrop_listview=(WaterDropListView)findViewById(R.id.waterdrop_listview); 
		  waterdrop_listview.setPullLoadEnable(false);
		  waterdrop_listview.setPullRefreshEnable(false);
		  coll_remove.setVisibility(View.INVISIBLE);
		if(litype==0){
			coll_topname.setText("我的收藏");
		}else{ 
			coll_topname.setText("我的错题");
		}
		CollectionOrDellist();
	   }
	 
 	@Click({R.id.coll_back,R.id.coll_remove})
	void clicked(View v) {
 		if (v.getId() == R.id.coll_back) {
			finish();
		}else if(v.getId() == R.id.coll_remove){
		 
		}
		
 	}
  /**
   * Does nothing unless an account with a default course exists. The request's courseId is the
   * default course's id; the CourseId extra is used only later, for filtering. The error state is
   * shown first, so when offline and no request is sent the screen stays on the error view, where
   * retry can run this again. Only a request that is actually sent switches the screen to loading.
   */
  public void CollectionOrDellist( ){
	  if (DemoApplication.getInstance().getAccount()!=null&& DemoApplication.getInstance().getAccount().getDefaultCourse()!=null) { 
		 lohelper.ShowError(""); //在每次联网之前进行
		 actionkey=BcdStatic.EduGetAllBy; 
		 bcd=new HandlerBcd(actionkey,this);
		 pMap=new HashMap<String, Object>();
		 pMap.put("courseId", DemoApplication.getInstance().getAccount().getDefaultCourse().getId()+"");  /**课程 id **/
		  String	method=BcdStatic.EdugetSubcourseCount;
		  if(litype==2){
			  method=BcdStatic.EdugGtWrongReviewCount;
		  }
		 if (EduolGetUtil.isNetWorkConnected(this)) {
			 icourse.CourseMethods(bcd, pMap, actionkey, method);
			 lohelper.ShowLoading(); 
		 }
	 }
  }
	@Override
	public void OnRetryMsg(String mssage) {
		System.out.println("==获取收藏 或者 错题 ==="+mssage);
		if (mssage!=null&&!mssage.equals("")) {
			int s = EduolGetUtil.ReJsonStr(mssage);
			// Only status 1 builds the list from the reply's V field. Status 2000 means no data,
			// and any other status leaves the loading view as it is.
			if (s == 1) {
				courseChapters=new ArrayList<Course>();
				coureslist = icourse.listCourseDate(	EduolGetUtil.ReJsonVstr(	mssage, "V"),	false);
				if (coureslist != null) {
					for (Course cou : coureslist) {
					  // Example: with CourseId 12 and parent ids 12, 7 and 12, two chapters are
					  // kept.
					  if (cou.getPid().equals(courseid)) {
						  courseChapters.add(cou);
					  }
				    }
				}
				// The adapter is set even when nothing matched, so an earlier list is replaced
				// before the empty message shows.
				myadt = new RecordListAdt(this, null,courseChapters);
			    waterdrop_listview.setAdapter(myadt); 
			    if (courseChapters.size() == 0) {   
			    	lohelper.ShowEmptyData("oh! No,暂无数据");
				}else{
				lohelper.HideLoading(View.GONE);
				}
			}else if (s == 2000) { 
				lohelper.ShowEmptyData("oh! No,暂无数据");
			} 
			 
		}else{   
			lohelper.ShowError("");
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 // Clears the shown chapters and reloads, so changes made in the started activity appear.
		 courseChapters=new ArrayList<Course>();
		CollectionOrDellist();
		super.onActivityResult(requestCode, resultCode, data);
	}
 	 
}
