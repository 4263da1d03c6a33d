/*
 * Shows one topic as a header with avatar, name, time, location and text, lists its replies, and
 * lets the user post a reply. When teacherType is set, the first entry of the topic's
 * askUserReplyList takes the topic's place: it supplies the header, the id whose replies are
 * loaded, and the id and user a new reply is sent to. LoadviewRelpy must run before GetRelpy
 * because it creates the HandlerBcd. Replies arrive in OnRetryMsg, and each response replaces the
 * whole list. Load-more stays disabled, so all replies come from that single response.
 */
package com.lornedex.eduol.activity.social;

import android.app.Activity;
import android.text.InputFilter;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;
import com.googlecode.androidannotations.annotations.NoTitle;
import com.googlecode.androidannotations.annotations.ViewById;
import com.lornedex.eduol.R;
import com.lornedex.eduol.adt.ReplyMoreListAdt;
import com.lornedex.eduol.dao.IQuestion;
import com.lornedex.eduol.dao.impl.QuestionImpl;
import com.lornedex.eduol.entity.Topic;
import com.lornedex.eduol.util.BcdStatic;
import com.lornedex.eduol.util.EduolGetUtil;
import com.lornedex.eduol.util.http.HandlerBcd;
import com.lornedex.eduol.util.http.IHandlerListener;
import com.lornedex.eduol.util.img.RoundImageLoader;
import com.lornedex.eduol.util.img.RoundImageView;
import com.lornedex.eduol.util.message.BUG;
import com.lornedex.eduol.util.ui.WaterDropListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@NoTitle
@EActivity(R.layout.eduol_reply)
public class ReplyActivity extends Activity implements IHandlerListener{

	@Extra("SocialType")
	String socialType;
	
	@Extra("Topic")
	Topic topic;
	
	@Extra("TeacherType")
	boolean teacherType;
	
	@ViewById(R.id.reply_back)
	View reply_back;
	@ViewById(R.id.reply_image)
	RoundImageView reply_image;
	@ViewById(R.id.reply_name)
	TextView reply_name;
	@ViewById(R.id.reply_time)
	TextView reply_time;
	@ViewById(R.id.reply_context)
	TextView reply_context;
	@ViewById(R.id.reply_rp)
	TextView reply_rp;
	
	@ViewById(R.id.reply_ques)
	EditText reply_ques;
		
	ReplyMoreListAdt myadt;
	/**返回 管理类*/
	HandlerBcd bcd;
	IQuestion iqQuestion=new QuestionImpl();
	/**请求码*/
	String actionkey;
	Map<String, Object> pMap=null;
	List<Topic> topicList;
	/**加载更多类型*/
	WaterDropListView reply_waterdroplist;
	
	@AfterViews
	void init()
	{
		WindowManager wm=(WindowManager)getSystemService(WINDOW_SERVICE);
		// The avatar becomes a square one sixth of the display width, e.g. 1080 px wide gives 180
		// px.
		reply_image.getLayoutParams().height= wm.getDefaultDisplay().getWidth()/6;
		reply_image.getLayoutParams().width= wm.getDefaultDisplay().getWidth()/6;
		reply_image.requestLayout();
		
		reply_ques.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
		reply_waterdroplist=(WaterDropListView)findViewById(R.id.reply_waterdroplist);
		reply_waterdroplist.setDivider(null);
		reply_waterdroplist.setPullLoadEnable(false);
		reply_waterdroplist.setPullRefreshEnable(false);
		reply_waterdroplist.setWaterDropListViewListener(new WaterDropListView.IWaterDropListViewListener() {
			@Override
			public void onRefresh() {
			}
			
			@Override
			public void onLoadMore() {
			}
		});
		LoadviewRelpy();
	}
	
	/**
	 * Only the back and reply ids have branches below, so taps on the other two ids do nothing.
	 */
	@Click({R.id.reply_back,R.id.ed_searc_allques,R.id.ed_searc_myques,R.id.reply_rp})
	void clicked(View v)
	{
		if(v.getId()==R.id.reply_back)
		{
			finish();
		}else if(v.getId()==R.id.reply_rp)
		{
			// The button is disabled before the input is checked. It is re-enabled for empty input
			// below, or in the post callback.
			v.setEnabled(false);
			boolean repstate=!reply_ques.getText().toString().trim().equals("");
			boolean topistate=topic!=null;
			if(repstate&topistate){
				int topid;
				int touserid;
				// In teacher mode askUserReplyList must hold at least one entry, because its first
				// element is read directly.
				if(teacherType){
					topid=topic.getAskUserReplyList().get(0).getId();
					touserid=topic.getAskUserReplyList().get(0).getUser().getId();
				}else{
					topid=topic.getId();
					touserid=topic.getUser().getId();
				}
				EduolGetUtil.PostRelpy(this, socialType, topid, reply_ques.getText().toString().trim(),touserid, new IHandlerListener() {
					
					@Override
					public void OnRetryMsg(String mssage) {
						System.out.println("回复===="+mssage);
						if(mssage!=null&&!mssage.equals("")){
						int status=EduolGetUtil.ReJsonStr(mssage);
						if(status==1){
							reply_ques.setText("");
							// The adapter is null until a reply list has been shown, so the first
							// posted reply creates the list.
							if(myadt!=null){
								// The new reply is parsed from the whole response and shown first.
								topicList.add(0,iqQuestion.GetTopic(mssage));
								myadt.notifyDataSetChanged();
							}else{
								topicList=new ArrayList<Topic>();
								topicList.add(0,iqQuestion.GetTopic(mssage));
								myadt=new ReplyMoreListAdt(ReplyActivity.this,topicList);
								reply_waterdroplist.setAdapter(myadt);
							}
							}
						}
						// This runs after any response, successful or not.
						reply_rp.setEnabled(true);
					}
				});
				
			}else{
				BUG.ShowMessage(this, "不能为空！", 1);
				v.setEnabled(true);
			}
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
	    if(getCurrentFocus()!=null){
	          ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
	       }
	    return super.dispatchTouchEvent(ev);
	}
	
	public void LoadviewRelpy(){
		actionkey=BcdStatic.EduGetAllBy;
		bcd=new HandlerBcd(actionkey,this);
		
		// Without a topic the header stays blank and no replies are requested.
		if(topic!=null){
			if(!teacherType){
				reply_name.setText(topic.getUser().getNickName());
				RoundImageLoader.getInstance(3, RoundImageLoader.Type.LIFO).loadImage(BcdStatic.URL_PAth+topic.getUser().getSmalImageUrl(), reply_image, true);
				reply_time.setText(EduolGetUtil.TimeFormat(topic.getRecordTime())+"   来自"+topic.getUserAddr());
				reply_context.setText(topic.getTitle());
				GetRelpy(topic.getId());
			}else{
				reply_name.setText(topic.getAskUserReplyList().get(0).getUser().getNickName());
				RoundImageLoader.getInstance(3, RoundImageLoader.Type.LIFO).loadImage(BcdStatic.URL_PAth+topic.getAskUserReplyList().get(0).getUser().getSmalImageUrl(), reply_image, true);
				reply_time.setText(EduolGetUtil.TimeFormat(topic.getAskUserReplyList().get(0).getRecordTime())+"   来自"+topic.getAskUserReplyList().get(0).getUserAddr());
				reply_context.setText(topic.getAskUserReplyList().get(0).getContent());
				GetRelpy(topic.getAskUserReplyList().get(0).getId());
			}
		}
	}

	public void GetRelpy(int topid){
		if(topic!=null)
		{
		pMap=new HashMap<String, Object>();
		pMap.put("socialType", socialType);
		pMap.put("topicId", topid+"");
		// With no network nothing is sent and no error view is shown.
		if(EduolGetUtil.isNetWorkConnected(this))
			iqQuestion.QuestionMethods(bcd, pMap, actionkey, BcdStatic.EduGetReplyList);
		}
	}

	@Override
	public void OnRetryMsg(String mssage) {
		System.out.println("==获取评论详情==="+mssage);
		if(mssage!=null&&!mssage.equals("")){
				int status=EduolGetUtil.ReJsonStr(mssage);
				if(status==1){
					// Replies are parsed from the "V" field and replace any list already shown,
					// with a fresh adapter.
					topicList=iqQuestion.GetTopicList(EduolGetUtil.ReJsonVstr(mssage, "V"));
					if(topicList!=null){
						myadt=new ReplyMoreListAdt(this,topicList);
						reply_waterdroplist.setAdapter(myadt);
					}
				}
		}
		
	}
}
