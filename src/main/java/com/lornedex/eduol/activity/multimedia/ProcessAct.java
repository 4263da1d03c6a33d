/*
 * Shows a course's learning process as a row of numbered step tabs above a WebView that renders
 * the selected step's HTML. init sets up the WebView, builds a HandlerBcd bound to this activity
 * and calls Prcocess, which sends the request for the account's default course through
 * IAppGuidMenu. The reply comes back in OnRetryMsg, which rebuilds the tabs and loads the first
 * step's content. OnRetryMsg and ProcessClick share selperview, the tab currently highlighted, so
 * a tap can restore the old tab's look before marking the new one.
 */
package com.lornedex.eduol.activity.multimedia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;
import com.googlecode.androidannotations.annotations.NoTitle;
import com.googlecode.androidannotations.annotations.ViewById;
import com.googlecode.androidannotations.annotations.res.StringRes;
import com.lornedex.eduol.DemoApplication;
import com.lornedex.eduol.R;
import com.lornedex.eduol.activity.web.AgreementWebView_;
import com.lornedex.eduol.dao.IAppGuidMenu;
import com.lornedex.eduol.dao.impl.AppGuidMenuImpl;
import com.lornedex.eduol.entity.AppSignFlow;
import com.lornedex.eduol.entity.Course;
import com.lornedex.eduol.entity.User;
import com.lornedex.eduol.util.BcdStatic;
import com.lornedex.eduol.util.EduolGetUtil;
import com.lornedex.eduol.util.http.HandlerBcd;
import com.lornedex.eduol.util.http.IHandlerListener;
import com.lornedex.eduol.util.ui.LoadingHelper;
import com.lornedex.eduol.util.ui.XuePopWindows;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 学习流程
 */
@NoTitle
@EActivity(R.layout.eduol_process)
public class ProcessAct extends Activity implements IHandlerListener {
	/**
	 * Clicking it finishes the activity.
	 */
	@ViewById(R.id.process_back)
	TextView process_back;
	@ViewById(R.id.process_zx)
	TextView process_zx;
	@ViewById(R.id.process_sexl)
	TextView process_sexl;
	@ViewById(R.id.process_img)
	ImageView process_img;
	/**
	 * Not annotated, so it stays null until init looks it up; OnRetryMsg and ProcessClick both
	 * depend on that lookup having run.
	 */
	LinearLayout process_item;
	@ViewById(R.id.process_web)
	WebView process_web;
	/**
	 * Filled from the chaCourse extra; here it only gates the process_zx click, while the request
	 * itself uses the account's default course.
	 */
	@Extra("chaCourse")
	Course idCourse;
	@StringRes(R.string.lg_loading)
	String lg_loading;//加载数据
	@StringRes(R.string.lg_failure)
	String lgfailure;//加载数据失败
	@StringRes(R.string.lg_success)
	String lgsuccess;//加载数据成功
	LoadingHelper lohelper;//数据加载处理类
	// 请求参数
	Map<String, Object> pMap = null;
	// 发送消息句柄
	HandlerBcd bcd;
	// 方法头
	String actionkey;
	// 学习流程实现类
	IAppGuidMenu iappMenu = new AppGuidMenuImpl();
	// 学习流程列表
	List<AppSignFlow> appSignFlows;
	// 点击的布局文件
	 View selperview;
	 WindowManager windowManager;

	@AfterViews
	void init() {
		WebSettings wSet = process_web.getSettings();// 获取webview的浏览设置  
		wSet.setJavaScriptEnabled(true);//是否支持JavaScript  
		wSet.setJavaScriptCanOpenWindowsAutomatically(true);//设置是否JavaScript自动打开窗口  
		process_web.setWebChromeClient(new WebChromeClient());  
		// DemoWebViewClient makes links followed in the step content load inside this same
		// WebView.
		process_web.setWebViewClient(new DemoWebViewClient()); 
		wSet.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);  
		wSet.setLoadsImagesAutomatically(true);  // 自动加载图片  
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// 获取方法key
		actionkey = BcdStatic.EduGetAllBy;
		// 初始学习流程句柄
		bcd = new HandlerBcd(actionkey, this);
		// Looked up by hand here, before the first Prcocess call, because the field has no
		// ViewById annotation.
		process_item=(LinearLayout)findViewById(R.id.process_item);
		// 数据加载控件处理类
		lohelper = new LoadingHelper(this,findViewById(R.id.load_view));
		// Retry from the loading view repeats the whole request, building a fresh parameter map
		// each time.
		lohelper.SetListener(new LoadingHelper.LoadingListener() {
			public void OnRetryClick() {
				Prcocess();
			}
		});
		// 获取学习流程数据
		Prcocess();
	}

	@Click({ R.id.process_back, R.id.process_zx, R.id.process_sexl })
	void Clicked(View v) {
		switch (v.getId()) {
		case R.id.process_back:
			finish();
			break;
		case R.id.process_zx:
			// The page opens only when a course extra was passed in, although the URL sent does
			// not depend on the course.
			if (idCourse != null) {
				startActivity(new Intent(this, AgreementWebView_.class).putExtra(
						"Url", BcdStatic.URL_Mess));
			}
			break;
		case R.id.process_sexl:
			Popwind();
			break;

		default:
			break;
		}
	}
	/**
	 * 弹出窗口
	 */
	public void Popwind() {
		new XuePopWindows(this, findViewById(R.id.process_item));

	}
	 /**
	  * 获取学习流程数据
	 */
	public void Prcocess(){
		// The error view is shown first, so with no logged-in account, no default course or no
		// network it stays visible with its retry; only a request that is actually sent switches
		// it to the loading animation.
		lohelper.ShowError("");
		pMap = new HashMap<String, Object>();
		DemoApplication demo = DemoApplication.getInstance();
		User user = demo.getAccount();
		if (user != null && user.getDefaultCourse() != null) {
			// The course id is sent as a string, e.g. id 12 becomes "12".
			pMap.put("courseId", user.getDefaultCourse().getId() + "");
			if (EduolGetUtil.isNetWorkConnected(ProcessAct.this)) {
				// 加载流程数据
				iappMenu.AppGuidMethods(bcd, pMap, actionkey,BcdStatic.EdProcess);
				// 开始加载动画
				lohelper.ShowLoading();}
		}
	}
	@Override
	public void OnRetryMsg(String mssage) {
		// 数据返回处理
		if (mssage != null && !mssage.equals("")) {
			System.out.println(""+mssage);
			// ReJsonStr yields the status: 1 builds the tabs, 2000 shows the coming-soon empty
			// view, and any other code leaves the views as they are.
			int s = EduolGetUtil.ReJsonStr(mssage);
			if (s == 1) {//获取数据成功
				// 将json转成实体
				appSignFlows = iappMenu.AppSignFlowList(EduolGetUtil.ReJsonVstr(mssage, "V"));
				// 清除流程列表
				process_item.removeAllViews();
				// Each step becomes one tab numbered from 1, e.g. the third entry (i = 2) shows
				// "3"; the weight of 1.0 lets the tabs share the strip's spare width equally.
				for(int i=0;i<appSignFlows.size();i++){
				LinearLayout perview=(LinearLayout)getLayoutInflater().inflate(R.layout.process_item, null);
				TextView pcitem_name=(TextView)perview.findViewById(R.id.pcitem_name);
				TextView pcitem_num=(TextView)perview.findViewById(R.id.pcitem_num);
				pcitem_num.setText(""+(i+1));
				pcitem_name.setText(appSignFlows.get(i).getName());
				LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
				perview.setLayoutParams(lp);
				// The first tab starts selected: it gets the highlight colors and background,
				// becomes selperview, and its HTML is loaded with no base URL.
				if(i==0){
					pcitem_name.setTextColor(getResources().getColor(R.color.edu_process_text));
					pcitem_num.setTextColor(getResources().getColor(R.color.edu_process_text));
					perview.setBackgroundResource(R.drawable.process_item_delful);
					selperview=perview;
					 process_web.loadDataWithBaseURL(null, appSignFlows.get(i).getContent(), "text/html", "utf-8", null);
				}
				// The view id equals the list index, which ProcessClick compares against
				// selperview to tell whether the tapped tab is already selected.
				perview.setId( i);
				perview.setOnClickListener(new ProcessClick(i));
				process_item.addView(perview);
				}
				// 隐藏动画
				lohelper.HideLoading(View.GONE);
			}else if(s==2000){
				lohelper.ShowEmptyData("即将发布");
			}
		}else{
			lohelper.ShowError("");
		}
	}
	/**
	 * Moves the selection to the tab at index: the previous tab is reset to white text and the
	 * process_item_true background, the WebView loads this step's HTML, and this tab gets the
	 * highlight and becomes selperview.
	 */
	public class ProcessClick implements View.OnClickListener {
		int index=-1;
		public  ProcessClick( int index){
			this.index=index;
		}
		
		public void onClick(View v) {
			if(selperview!=null){
				// index works both as child position and list position because the tabs were added
				// in list order right after removeAllViews.
				View perview=process_item.getChildAt(index);
				// Tapping the tab that is already selected does nothing, since its id matches
				// selperview's.
				if(selperview.getId()!=perview.getId()){
					TextView pcitem_name1=(TextView)selperview.findViewById(R.id.pcitem_name);
					TextView pcitem_num1=(TextView)selperview.findViewById(R.id.pcitem_num);
					pcitem_name1.setTextColor(getResources().getColor(R.color.white));
					pcitem_num1.setTextColor(getResources().getColor(R.color.white));	
					selperview.setBackgroundResource(R.drawable.process_item_true);
					process_web.loadDataWithBaseURL(null, appSignFlows.get(index).getContent(), "text/html", "utf-8", null);
					TextView pcitem_name=(TextView)perview.findViewById(R.id.pcitem_name);
					TextView pcitem_num=(TextView)perview.findViewById(R.id.pcitem_num);
					pcitem_name.setTextColor(getResources().getColor(R.color.edu_process_text));
					pcitem_num.setTextColor(getResources().getColor(R.color.edu_process_text));
					perview.setBackgroundResource(R.drawable.process_item_delful);
					selperview=perview;
					
				}
				
			}
		}
	};
	 class DemoWebViewClient extends WebViewClient {
		public void onPageFinished(WebView view, String url) { //页面加载完毕  
			super.onPageFinished(view, url); 
			
		}

		// 点击链接继续在当前browser中响应
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true after loading the URL here keeps every followed link in this WebView.
			view.loadUrl(url);
			return true;
		} 
	} 
}
