/*
 * Registers a new account from a phone number, a password and an SMS code, and asks the server to
 * send that code. init sets the input limits and creates the shared HandlerBcd, whose replies come
 * back to this activity's OnRetryMsg. Clicked validates the fields, fills a key-sorted parameter
 * map and sends it through the ILogin implementation while a spinner shows. The code request uses
 * its own HandlerBcd with an inline listener that drives the button's 60-second resend countdown.
 * OnRetryMsg maps the registration reply's status code to a message, and on success stores the
 * returned user in the application and closes the screen.
 */
package com.lornedex.eduol.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.NoTitle;
import com.googlecode.androidannotations.annotations.ViewById;
import com.googlecode.androidannotations.annotations.res.StringRes;
import com.lornedex.eduol.DemoApplication;
import com.lornedex.eduol.R;
import com.lornedex.eduol.activity.web.AgreementWebView_;
import com.lornedex.eduol.dao.ILogin;
import com.lornedex.eduol.dao.impl.LoginImpl;
import com.lornedex.eduol.entity.User;
import com.lornedex.eduol.util.BcdStatic;
import com.lornedex.eduol.util.EduolGetUtil;
import com.lornedex.eduol.util.TouchDark;
import com.lornedex.eduol.util.http.HandlerBcd;
import com.lornedex.eduol.util.http.IHandlerListener;
import com.lornedex.eduol.util.message.BUG;
import com.lornedex.eduol.util.pross.SpotsDialog;
import com.lornedex.eduol.util.ui.PopGg;

import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

/**
 * 
 * 注册界面
 */
@EActivity(R.layout.eduol_register)
@NoTitle
public class RegisterAct extends Activity implements IHandlerListener{
	@StringRes(R.string.rgs_loading)
	String rgs_loading;
	@StringRes(R.string.rgs_hasrgs)
	String rgs_hasrgs;
	@StringRes(R.string.rgs_failure)
	String rgs_failure;
	@StringRes(R.string.rgs_sucess)
	String rgs_sucess;
	@StringRes(R.string.rgs_code)
	String rgs_code;
	@ViewById(R.id.regist_addwx)
	TextView regist_addwx;
	@ViewById(R.id.regist_back)
	TextView regist_back;
	@ViewById(R.id.regist_btn)
	TextView regist_btn;
	@ViewById(R.id.rg_getiponenum)
	TextView rg_getiponenum;
	@ViewById(R.id.user_agreement)
	TextView user_agreement;
	@ViewById(R.id.regist_ipone)
	EditText regist_ipone;
	@ViewById(R.id.regist_pwd)
	EditText regist_pwd;
	@ViewById(R.id.regist_code)
	EditText regist_code;
	/**
	 * Rebuilt on every send, so each request's parameters replace those of the previous one.
	 */
	Map<String, Object> pMap = null;
	ILogin login = new LoginImpl();
	HandlerBcd bcd;
	String actionkey;
	SpotsDialog spdialog;
	PopGg popGg;

	@AfterViews
	void init() {
		CharSequence text=Html.fromHtml("<a href='http://www.baidu.com'>用户协议</a>");
		user_agreement.setText(text);
		// Caps typed length at 11 characters for the phone, 20 for the password and 6 for the SMS
		// code; the register branch also requires exactly 6 code characters.
		regist_ipone.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(11) });
		regist_pwd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
		regist_code.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(6) });
		spdialog = new SpotsDialog(this, rgs_loading);
		actionkey = BcdStatic.EduRegist;
		// Must exist before any click, because the register branch passes bcd; its replies arrive
		// in this activity's OnRetryMsg.
		bcd = new HandlerBcd(actionkey, this);
		regist_btn.setOnTouchListener(new TouchDark(R.color.eduol_bgcolor));
		rg_getiponenum.setOnTouchListener(new TouchDark(R.color.eduol_bgcolor));
	}

	@Click({R.id.regist_back,R.id.regist_addwx,R.id.regist_btn,R.id.rg_getiponenum,R.id.user_agreement})
	void Clicked(View v) {
		switch (v.getId()) {
		case R.id.regist_back:
			finish();
			break;
		case R.id.regist_addwx:
			popGg=new PopGg(this);
			popGg.showAsDropDown(regist_addwx);
			break;
		case R.id.regist_btn:
			String iphone=regist_ipone.getText().toString().trim();
			String rpwd=regist_pwd.getText().toString().trim();
			String  rcode=regist_code.getText().toString().trim();
			// Both checks must pass first, so the code length is only judged once the phone and
			// password are valid.
			if(EduolGetUtil.checkIphone(this, iphone) && EduolGetUtil.checkPwd(this,rpwd)){
				if(rcode.length() == 6){
					// Uses natural String order, so the keys iterate as account, checksms,
					// password, state whatever the put order.
					pMap = new TreeMap<String, Object>(new Comparator<String>() {
						public int compare(String lhs, String rhs) {
							return lhs.compareTo(rhs);
						}
					});
					pMap.put("account", iphone);
					pMap.put("password",rpwd);
					pMap.put("checksms", rcode);
					pMap.put("state", "4");
					login.RegistMethods(bcd, pMap, actionkey, BcdStatic.EduRegistMeth);
					// The spinner stays up until OnRetryMsg dismisses it, which happens for every
					// reply, including an empty one.
					spdialog.show();
				}else{
					BUG.ShowMessage(this, "验证码错误！", Toast.LENGTH_SHORT);
				}
			}
			break;
		case R.id.rg_getiponenum:
			String phone=regist_ipone.getText().toString().trim();
			if(EduolGetUtil.checkIphone(this, phone)){
				// Stays disabled until a reply comes: an empty or non-success reply re-enables it
				// at once, and a success only when the countdown ends.
				rg_getiponenum.setClickable(false);
				String keystr = BcdStatic.EduGetAllBy;
				pMap = new TreeMap<String, Object>(new Comparator<String>() {
					public int compare(String lhs, String rhs) {
						return lhs.compareTo(rhs);
					}
				});
				pMap.put("phone", phone);
				login.RegistMethods(new HandlerBcd(keystr, new IHandlerListener() {
					
					@Override
					public void OnRetryMsg(String mssage) {
						if(mssage == null ||  mssage.equals("")){
							rg_getiponenum.setClickable(true);
							return;
						}
						int s=EduolGetUtil.ReJsonStr(mssage);
						if(s == 1){
							BUG.ShowMessage(RegisterAct.this, "发送成功，请注意查看！", Toast.LENGTH_SHORT);
							rg_getiponenum.setTextColor(getResources().getColor(R.color.size_txtc));
							rg_getiponenum.setBackgroundResource(R.drawable.btn_code_no_bg);
							// Counts 60 000 ms in 1 000 ms steps; a tick with 45 300 ms left shows
							// 45, because the long division truncates.
							new CountDownTimer(1 * 60 * 1000, 1000) {
								@Override
								public void onTick(long millisUntilFinished) {
									rg_getiponenum.setText("重新获取验证码(" + millisUntilFinished/1000l+ ")");
								}
								@Override
								public void onFinish() {
									// Restores clickability, label, background and text colour,
									// undoing the greyed style set on success.
									rg_getiponenum.setClickable(true);
									rg_getiponenum.setText(rgs_code);
									rg_getiponenum.setBackgroundResource(R.drawable.btn_code_bg);
									rg_getiponenum.setTextColor(getResources().getColor(R.color.white));
								}
							}.start();
						}else{
							rg_getiponenum.setClickable(true);
						}
					}
				}), pMap, keystr, BcdStatic.EduGetCodeNum);
				
			}
			break;
		case R.id.user_agreement:
			startActivity(new Intent(this, AgreementWebView_.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void OnRetryMsg(String mssage) {
		BUG.LOG("注册===="+mssage, 3);
		// A null or empty reply shows no message but still falls through to dismiss the spinner.
		if (mssage != null && !mssage.equals("")){
			int s=EduolGetUtil.ReJsonStr(mssage);
			if (s == 1) {
				// The user is parsed from the same reply text and becomes the application's
				// current account before the screen closes.
				User user_Info=login.LoginDate(mssage);
				DemoApplication.getInstance().setAccount(user_Info);
				BUG.ShowMessage(this, rgs_sucess, Toast.LENGTH_SHORT);
				finish();
			}else if(s == 0){
				BUG.ShowMessage(this, rgs_failure, Toast.LENGTH_SHORT);
			}else if(s == 1005){
				BUG.ShowMessage(this, rgs_hasrgs, Toast.LENGTH_SHORT);
			}else{
				BUG.ShowMessage(this, "验证码错误！", Toast.LENGTH_SHORT);
			}
		}
		spdialog.dismiss();
	}

}
