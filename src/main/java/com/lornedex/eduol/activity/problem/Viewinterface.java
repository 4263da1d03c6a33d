/*
 * Shows the member's exam date for the account's default course, a fixed notice, and buttons that
 * open a QQ contact page or place a phone call. The screen's layout and views are bound through
 * AndroidAnnotations, and the click handler covers the three buttons.
 */
package com.lornedex.eduol.activity.problem;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.NoTitle;
import com.googlecode.androidannotations.annotations.ViewById;
import com.lornedex.eduol.DemoApplication;
import com.lornedex.eduol.R;
import com.lornedex.eduol.activity.web.AgreementWebView_;
import com.lornedex.eduol.entity.User;
import com.lornedex.eduol.util.BcdStatic;
import com.lornedex.eduol.util.EduolGetUtil;
import com.lornedex.eduol.util.TouchDark;

import java.text.ParseException;

@EActivity(R.layout.eduol_viewinterface)
@NoTitle
public class Viewinterface extends Activity {

	@ViewById(R.id.tvint_back)
	TextView tvint_back;
	@ViewById(R.id.tvint_vipcardtime)
	TextView tvint_vipcardtime;
	@ViewById(R.id.tvint_tishimesg)
	TextView tvint_tishimesg;
	@ViewById(R.id.tvint_tallqq)
	TextView tvint_tallqq;
	@ViewById(R.id.tvint_tallipone)
	TextView tvint_tallipone;

	@AfterViews
	void init() {
		User uet= DemoApplication.getInstance().getAccount();
		// The date text is set only when the default course and its order detail both exist; an
		// empty or null exam date shows the contact-your-adviser message.
		if(uet.getDefaultCourse()!=null&&uet.getDefaultCourse().getOrderDetial()!=null){
			if (uet.getDefaultCourse().getOrderDetial().getExamDate() == null
					|| uet.getDefaultCourse().getOrderDetial().getExamDate().equals("")) {
				tvint_vipcardtime.setText(Html.fromHtml("<font color=\"#1e7bda\">尊敬的会员，您的还没有确认考试时间:<br /><big>联系学习顾问</big><font>"));
			}else{
				String time = EduolGetUtil.DTTIMESTR(EduolGetUtil.DTTIMEDATE(uet.getDefaultCourse().getOrderDetial().getExamDate()));
				int timnum=0;
				// Days from the last login to the exam date; if parsing fails, timnum stays 0 and
				// the formatted date is still shown.
				try {timnum=EduolGetUtil.daysBetween(uet.getLastLoginTime(), uet.getDefaultCourse().getOrderDetial().getExamDate());} catch (ParseException e) {e.printStackTrace();}
				// A negative count means the exam date has already passed, so the date is replaced
				// by an exam-ended message.
				if(timnum<0){time="您的考试已结束";}
				tvint_vipcardtime.setText(Html.fromHtml("<font color=\"#1e7bda\">尊敬的会员，您的考试时间为:<br /><big>"+time+"</big><font>"));
			}
		}
		tvint_tishimesg.setText(Html.fromHtml("<big><font color=\"#ff1017\">温馨提示:</font></big>"
				+ "<font color=\"#999999\">考前押题只在考试前20天内发布，<br/>请与学习顾问确定你的正式考试日期</font>"));

		tvint_tallqq.setOnTouchListener(new TouchDark(R.color.zt_select_text));
		tvint_tallipone.setOnTouchListener(new TouchDark(R.color.zt_select_text));
	}

	@Click({ R.id.tvint_back, R.id.tvint_tallqq, R.id.tvint_tallipone })
	void Clicked(View view) {
		switch (view.getId()) {
		case R.id.tvint_back:
			finish();
			break;
		case R.id.tvint_tallqq:
			startActivity(new Intent(Viewinterface.this, AgreementWebView_.class).putExtra("Url",
					BcdStatic.URL_QQ));
			break;
		case R.id.tvint_tallipone:
			// 用intent启动拨打电话
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "400-000-0000"));
			startActivity(intent);
			break;
		}

	}

}
