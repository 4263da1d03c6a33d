/*
 * Shows the FAQ-type discussion posts for one question as a paged list and lets the user post a
 * new question to it. init must run first, because it creates the request map, the HandlerBcd and
 * the LoadingHelper that GetSocialLists relies on. HandlerBcd is given this activity as its
 * listener, so each loaded page comes back through OnRetryMsg. That method appends the rows to
 * topicsAll and turns load-more back on after a full page. PostReleaseRelpy sends a new question
 * and puts the server's result at the top of the same topicsAll list.
 */
package com.lornedex.eduol.activity.social;

import android.app.Activity;
import android.text.InputFilter;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;
import com.googlecode.androidannotations.annotations.NoTitle;
import com.googlecode.androidannotations.annotations.ViewById;
import com.lornedex.eduol.DemoApplication;
import com.lornedex.eduol.R;
import com.lornedex.eduol.adt.AskMoreListAdt;
import com.lornedex.eduol.dao.IQuestion;
import com.lornedex.eduol.dao.impl.QuestionImpl;
import com.lornedex.eduol.entity.QuestionLib;
import com.lornedex.eduol.entity.Topic;
import com.lornedex.eduol.util.BcdStatic;
import com.lornedex.eduol.util.EduolGetUtil;
import com.lornedex.eduol.util.http.HandlerBcd;
import com.lornedex.eduol.util.http.IHandlerListener;
import com.lornedex.eduol.util.message.BUG;
import com.lornedex.eduol.util.pross.SpotsDialog;
import com.lornedex.eduol.util.ui.LoadingHelper;
import com.lornedex.eduol.util.ui.WaterDropListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@NoTitle
@EActivity(R.layout.eduol_questions)
public class AskQuestionsAct extends Activity implements IHandlerListener{

	/**
	 * Every page request and every post reads this question's id, and posting also reads its
	 * chapter id, so it must be set before init runs.
	 */
	@Extra("QuestionId")
	public static QuestionLib questioLib;
	
	@ViewById(R.id.question_qus)
	TextView question_qus;
	
	@ViewById(R.id.question_back)
	View question_back;
	
	@ViewById(R.id.question_ques)
	EditText question_ques;
	
	WaterDropListView question_waterdroplist;
	
	AskMoreListAdt myadt;
	/**加载进度条*/
	SpotsDialog spdialog;
	/**返回 管理类*/
	HandlerBcd bcd;
	/**加载数据提示 显示控制  
	 * 有四种  加载数据   加载电击重试  空数据    数据加载完毕*/
	LoadingHelper lohelper;
	/**
	 * pMap is reused for every page request; each call to GetSocialLists overwrites the same four
	 * keys.
	 */
	IQuestion iqQuestion=new QuestionImpl();
	/**请求码*/
	String actionkey;
	Map<String, Object> pMap=null;
	List<Topic> topics;
	List<Topic> topicsAll=new ArrayList<Topic>();
	
	/**
	 * index is the 1-based page number sent as pageIndex; pageSize is the page size (8) sent as
	 * pageSize.
	 */
	int index=1,pageSize=8;
	
	@AfterViews
	void init()
	{
		// Questions are limited to 50 characters.
		question_ques.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
		
		question_waterdroplist=(WaterDropListView)findViewById(R.id.question_waterdroplist);
		question_waterdroplist.setDivider(null);
		question_waterdroplist.setPullLoadEnable(false);
		question_waterdroplist.setPullRefreshEnable(false);
		question_waterdroplist.setWaterDropListViewListener(new WaterDropListView.IWaterDropListViewListener() {
			@Override
			public void onRefresh() {
			}
			
			@Override
			public void onLoadMore() {
				// Load-more is switched off before the request so a second pull cannot raise index
				// again before this page arrives. OnRetryMsg switches it back on only after a full
				// page.
				question_waterdroplist.setPullLoadEnable(false);
				index=index+1;
				GetSocialLists();
				// The footer is stopped right away, not when the reply arrives.
				question_waterdroplist.stopLoadMore();
			}
		});
		/**
		 * 加载四种状态
		 */
		lohelper=new LoadingHelper(this,findViewById(R.id.load_view));
		/**
		 * 回调 网络重连 消息
		 */
		lohelper.SetListener(new LoadingHelper.LoadingListener() {
			@Override
			public void OnRetryClick() {
				// A retry asks again for the current index, because only onLoadMore advances the
				// page.
				GetSocialLists();
			}
		});
		
		
		actionkey=BcdStatic.EduGetAllBy;
		bcd=new HandlerBcd(actionkey,this);
		pMap=new HashMap<String, Object>();
		
		GetSocialLists();
	}
	
	
	@Click({R.id.question_back,R.id.question_qus})
	void clicked(View v)
	{
		if(v.getId()==R.id.question_back)
		{
			finish();
		}else if(v.getId()==R.id.question_qus)
		{
			PostReleaseRelpy(v);
		}
	}
	
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
	    // Any touch hides the keyboard; the event is still dispatched as
	    // usual.
	    if(getCurrentFocus()!=null){
	          ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
	       }
	    return super.dispatchTouchEvent(ev);
	}

	
	public void GetSocialLists(){
		pMap.put("socialType", "faq");
		pMap.put("questionId", questioLib.getId()+"");
		pMap.put("pageIndex", index+"");
		pMap.put("pageSize", pageSize+"");
		
	// With no network nothing is sent and the retry view is shown instead.
	if(EduolGetUtil.isNetWorkConnected(this))
		iqQuestion.QuestionMethods(bcd, pMap, actionkey, BcdStatic.EduGetUserSocialList);
	else
		lohelper.ShowError("");
	}
	
	public void PostReleaseRelpy(final View v){
		
		// Empty or whitespace-only text shows a message and sends nothing.
		if(!question_ques.getText().toString().trim().equals("")){
			// The button stays disabled until the callback runs, so repeated taps cannot post
			// twice.
			v.setEnabled(false);
			spdialog = new SpotsDialog(this);
			spdialog.show();
			// The post carries the default course of the account, the question's chapter, the
			// trimmed text, the user id and the question id.
			EduolGetUtil.PostReleaseRelpy(this, "faq", DemoApplication.getInstance().getAccount().getDefaultCourse().getId() ,questioLib.getChapterId(), question_ques.getText().toString().trim(), DemoApplication.getInstance().getAccount().getId(),questioLib.getId(), new IHandlerListener() {
				
				@Override
				public void OnRetryMsg(String mssage) {
					System.out.println("查看更多 发布问题===="+mssage);
					if(mssage!=null&&!mssage.equals(""))
					{
					// Only status 1 counts as success. Any other status just re-enables the button
					// and closes the dialog.
					int status=EduolGetUtil.ReJsonStr(mssage);
					if(status==1){
						question_ques.setText("");
						// The posted items are parsed from the "V" field and put ahead of
						// everything already loaded.
						topicsAll.addAll(0, iqQuestion.GetTopicList(EduolGetUtil.ReJsonVstr(mssage, "V")));
						
						// A posted question goes to the top and moves the server's pages on by one.
						// Only when every loaded page was full (8 shown plus 1 new gives 9) is the
						// last one dropped, for it now heads the next page, and load-more enabled.
						if(topicsAll.size()==index*pageSize+1){
							// With index 1, eight loaded rows plus one new post make nine, so the
							// item at position 8 is removed.
							topicsAll.remove(topicsAll.get(index*pageSize));
							question_waterdroplist.setPullLoadEnable(true);
						}
						// The adapter is still null when no page has loaded rows, so the first
						// post creates it.
						if(myadt!=null)
							myadt.notifyDataSetChanged();
						else{
						    myadt=new AskMoreListAdt(AskQuestionsAct.this,topicsAll);
						    question_waterdroplist.setAdapter(myadt);
						}
						}
					}
					v.setEnabled(true);
					spdialog.dismiss();
				}
			});
		}else
			BUG.ShowMessage(this, "不能为空！", 1);
		
	}
	
	@Override
	public void OnRetryMsg(String mssage) {
		System.out.println("==查看更多 提问  数据==="+mssage);
		if(mssage!=null&&!mssage.equals("")){
			
			// An empty "rows" array means the server has nothing more for this page number.
			String rows=EduolGetUtil.ReJsonVstr(mssage, "rows");
			if(!rows.equals("[]")){
					topics=iqQuestion.GetTopicList(rows);
					// A page of 8 or more rows (more than pageSize-1) means another page may exist, so
					// load-more is enabled again.
					if(topics.size()>pageSize-1)
						question_waterdroplist.setPullLoadEnable(true);
					// The first page creates the adapter on topicsAll, and later pages append to
					// the same list and refresh it.
					if(topicsAll.size()==0){
						topicsAll.addAll(topics);
						myadt=new AskMoreListAdt(this,topicsAll);
						question_waterdroplist.setAdapter(myadt);
					}else{
						topicsAll.addAll(topics);
						myadt.notifyDataSetChanged();
					}
					lohelper.HideLoading(View.GONE);
			}else{
				BUG.ShowMessage(this, "没有更多了！", 1);
				question_waterdroplist.setPullLoadEnable(false);
				// The empty-data view appears only if nothing was ever loaded. Otherwise running
				// out of pages just shows a message.
				if(topicsAll.size()==0)
					lohelper.ShowEmptyData("还没有讨论哦！");
			}
		}else{
			// A null or empty response shows the retry view, whose click asks for the same page
			// again.
			lohelper.ShowError("");
		}
		
	}
}
