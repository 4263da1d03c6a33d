/*
 * Shows either a course's exam syllabus or its chapter weighting as HTML in a WebView, chosen by
 * the Weightoutline extra. Weightoutline requests the course's data through IAppGuidMenu with this
 * activity as listener. OnRetryMsg parses the reply's value as JSON and loads the matching HTML
 * field. The loading helper's retry calls Weightoutline again, and DemoWebViewClient keeps link
 * navigation inside the WebView.
 */
package com.lornedex.eduol.activity.multimedia;

import android.app.Activity;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;
import com.googlecode.androidannotations.annotations.NoTitle;
import com.googlecode.androidannotations.annotations.ViewById;
import com.lornedex.eduol.R;
import com.lornedex.eduol.dao.IAppGuidMenu;
import com.lornedex.eduol.dao.impl.AppGuidMenuImpl;
import com.lornedex.eduol.entity.Course;
import com.lornedex.eduol.util.BcdStatic;
import com.lornedex.eduol.util.EduolGetUtil;
import com.lornedex.eduol.util.http.HandlerBcd;
import com.lornedex.eduol.util.http.IHandlerListener;
import com.lornedex.eduol.util.ui.LoadingHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**课程的考试大纲、章节权重
 */
@EActivity(R.layout.eduol_weightoutline)
@NoTitle
public class Chapterweight extends Activity implements IHandlerListener {
	@Extra("chaCourse")
	Course idCourse;
	/**
	 * 1 selects the exam syllabus and 2 the chapter weighting, for both the title and the JSON
	 * field; any other value leaves the title unchanged and loads nothing.
	 */
	@Extra("Weightoutline")
	int weightoutline;
	@ViewById(R.id.edu_weighback)
	TextView edu_weighback;
	@ViewById(R.id.edu_weighname)
	TextView edu_weighname;
	@ViewById(R.id.edu_weighweb)
	WebView edu_weighweb;
	@ViewById(R.id.edu_weightxt)
	TextView edu_weightxt;
	HandlerBcd bcd;
	String actionkey;
	LoadingHelper lohelper;
	Map<String, Object> pMap = null;
	IAppGuidMenu iappMenu=new AppGuidMenuImpl();

	@AfterViews
	void init() {
		edu_weightxt.setMovementMethod(ScrollingMovementMethod.getInstance());
		lohelper = new LoadingHelper(this, findViewById(R.id.load_view));
		lohelper.SetListener(new LoadingHelper.LoadingListener() {
			@Override
			public void OnRetryClick() {
				Weightoutline();
			}
		});
		if(weightoutline == 1){
			edu_weighname.setText("考试大纲");
		}else if(weightoutline == 2){
			edu_weighname.setText("章节权重");
		}
		WebSettings wSet = edu_weighweb. getSettings();
	        // JavaScript is enabled so the loaded HTML can run scripts and open windows, and the
	        // single-column layout fits the content to the screen width.
	        wSet.setJavaScriptEnabled(true);
	        wSet. setJavaScriptCanOpenWindowsAutomatically(true);
	        edu_weighweb.setWebChromeClient(new WebChromeClient());
	        edu_weighweb.setWebViewClient(new DemoWebViewClient());
	        wSet.setLayoutAlgorithm( WebSettings.LayoutAlgorithm. SINGLE_COLUMN);
		 wSet.setLoadsImagesAutomatically(true );

		Weightoutline();
	}

	@Click({R.id.edu_weighback})
	void Clicked(View v) {
		switch (v.getId()) {
		case R.id.edu_weighback:
			finish();
			break;
		default:
			break;
		}
	}

	public void Weightoutline() {
		// The error view shows first and is only replaced by the loading view when a request is
		// actually sent; with no course or no network it stays up and offers retry.
		lohelper.ShowError("");
		pMap = new HashMap<String, Object>();
		actionkey = BcdStatic.EduGetAllBy;
		// A new handler on each call routes the reply to OnRetryMsg.
		bcd = new HandlerBcd(actionkey, this);
		if(idCourse != null){
			pMap.put("subcourseId", "" + idCourse.getId());
			if (EduolGetUtil.isNetWorkConnected(this)) {
				iappMenu.AppGuidMethods(bcd, pMap, actionkey, BcdStatic.EdChapterweight);
				lohelper.ShowLoading();
			}
		}
	}
	
	@Override
	public void OnRetryMsg(String mssage) {
		if (mssage != null && !mssage.equals("")) {
			int s = EduolGetUtil.ReJsonStr(mssage);
			if (s == 1) {
	             try {
					// The reply's value part is itself a JSON object. A missing field throws
					// JSONException, which is printed, and the loader is still hidden below.
					JSONObject jsObject=new JSONObject(EduolGetUtil.ReJsonVtr(mssage));
					if(weightoutline == 1){
				       // A null base URL loads the HTML string directly as UTF-8 text.
				       edu_weighweb.loadDataWithBaseURL(null,jsObject.getString("examSyllabus"), "text/html", "utf-8", null);
					}else if(weightoutline == 2){
			           edu_weighweb.loadDataWithBaseURL(null,jsObject.getString("chapterWeight"), "text/html", "utf-8", null);	
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
	             lohelper.HideLoading(View.GONE);
			}else if(s == 2000){
				// Status 2000 shows the empty message; any other status besides 1 changes nothing.
				lohelper.ShowEmptyData("亲！我们还在完善！");
			}
		}else{
			lohelper.ShowError("");
		}
	}

    class DemoWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished( view, url);
        }
    }


}
