/*
 * Password reset by phone in two steps: request an SMS code for the number, then submit the
 * number, the new password and the code. Each step sends a key-sorted parameter map through
 * login.RegistMethods with its own HandlerBcd. The code request uses an inline listener that
 * starts a 60-second resend countdown. The reset reply arrives in this activity's OnRetryMsg,
 * which shows the result and closes the screen on success.
 */
package com.lornedex.eduol.activity.login;

import android.app.Activity;
import android.os.CountDownTimer;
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
import com.lornedex.eduol.R;
import com.lornedex.eduol.dao.ILogin;
import com.lornedex.eduol.dao.impl.LoginImpl;
import com.lornedex.eduol.util.BcdStatic;
import com.lornedex.eduol.util.EduolGetUtil;
import com.lornedex.eduol.util.TouchDark;
import com.lornedex.eduol.util.http.HandlerBcd;
import com.lornedex.eduol.util.http.IHandlerListener;
import com.lornedex.eduol.util.message.BUG;
import com.lornedex.eduol.util.pross.SpotsDialog;

import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

@EActivity(R.layout.eduol_forget)
@NoTitle
public class ForgetAct extends Activity implements IHandlerListener {
	@ViewById(R.id.forget_input)
	EditText forget_input;
	@ViewById(R.id.forget_getiponenum)
	TextView forget_getiponenum;
	@ViewById(R.id.forget_back)
	TextView forget_back;
	@ViewById(R.id.forget)
	TextView forget;
	@ViewById(R.id.forget_pwd)
	EditText forget_pwd;
	@ViewById(R.id.forget_code)
	EditText forget_code;
	SpotsDialog spdialog;
	/**
	 * Rebuilt for every request, so values from the code request never leak into the reset
	 * request.
	 */
	Map<String, Object> pMap = null;
	String actionkey;
	HandlerBcd bcd;
	@StringRes(R.string.forget_failure)
	String forget_failure;
	@StringRes(R.string.forget_sucess)
	String forget_sucess;
	@StringRes(R.string.rgs_loading)
	String rgs_loading;
	@StringRes(R.string.rgs_code)
	String rgs_code;

	ILogin login = new LoginImpl();

	@AfterViews
	void init() {
		// These limits are 11 characters for the phone number, 20 for the password and 6 for the
		// code. The 6 matches the length check before a reset is sent.
		forget_input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
		forget_pwd.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
		forget_code.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		spdialog = new SpotsDialog(this, rgs_loading);
		// actionkey serves both as the key of the shared handler bcd and as an argument to the
		// reset call.
		actionkey = BcdStatic.EduRegist;
		bcd = new HandlerBcd(actionkey, this);
		forget.setOnTouchListener(new TouchDark(R.color.eduol_bgcolor));
	}

	@Click({ R.id.forget_back, R.id.forget_getiponenum, R.id.forget })
	void Clicked(View v) {
		switch (v.getId()) {
		case R.id.forget_back:
			finish();
			break;
		case R.id.forget_getiponenum:
			final String phone = forget_input.getText().toString().trim();
			if (EduolGetUtil.checkIphone(ForgetAct.this, phone)) {
				// 发送验证码
				forget_getiponenum.setClickable(false);
				String keystr = BcdStatic.EduGetAllBy;
				// The comparator is plain String order, so keys are sorted case-sensitively in
				// ascending order. For example, the reset map iterates checksms, newPassword,
				// phone.
				pMap = new TreeMap<String, Object>(new Comparator<String>() {

					@Override
					public int compare(String lhs, String rhs) {
						return lhs.compareTo(rhs);
					}
				});
				pMap.put("phone", phone);
				login.RegistMethods(new HandlerBcd(keystr, new IHandlerListener() {

					@Override
					public void OnRetryMsg(String mssage) {
						// Without a sent code there is no countdown, so the button is enabled again.
						if (mssage == null || mssage.equals("")) {
							forget_getiponenum.setClickable(true);
						} else {
							int value = EduolGetUtil.ReJsonStr(mssage);
							// Only value 1 counts as a sent code; any other value just re-enables
							// the button.
							if (value == 1) {
								BUG.ShowMessage(ForgetAct.this, "发送成功，请注意查看！", Toast.LENGTH_SHORT);
								forget_getiponenum.setTextColor(getResources().getColor(R.color.size_txtc));
								forget_getiponenum.setBackgroundResource(R.drawable.btn_code_no_bg);
								// The countdown runs 60000 ms with a tick every 1000 ms. Integer
								// division shows whole seconds, so 45300 ms remaining is shown as
								// (45).
								CountDownTimer timer = new CountDownTimer(60000, 1000) {

									@Override
									public void onTick(long millisUntilFinished) {
										forget_getiponenum.setText("重新获取验证码" + "(" + millisUntilFinished / 1000 + ")");
									}

									@Override
									public void onFinish() {
										// This restores the clickable state, label, background and
										// text colour changed when the code was sent.
										forget_getiponenum.setClickable(true);
										forget_getiponenum.setText(rgs_code);
										forget_getiponenum.setBackgroundResource(R.drawable.btn_code_bg);
										forget_getiponenum.setTextColor(getResources().getColor(R.color.white));
									}
								}.start();
							} else {
								forget_getiponenum.setClickable(true);
							}
						}
					}
				}), pMap, keystr, BcdStatic.EduGetCodeNum);
			}
			break;
		case R.id.forget:
			// 重置密码
			final String iphone = forget_input.getText().toString().trim();
			final String rpwd = forget_pwd.getText().toString().trim();
			final String rcode = forget_code.getText().toString().trim();
			if (EduolGetUtil.checkIphone(this, iphone)) {
				if (EduolGetUtil.checkPwd(this, rpwd)) {
					// Only the length is checked here; the content of the code is left to the
					// server.
					if (rcode.length() == 6) {
						pMap = new TreeMap<String, Object>(new Comparator<String>() {

							@Override
							public int compare(String lhs, String rhs) {
								return lhs.compareTo(rhs);
							}
						});
						pMap.put("phone", iphone);
						pMap.put("newPassword", rpwd);
						pMap.put("checksms", rcode);
						login.RegistMethods(bcd, pMap, actionkey, BcdStatic.EduFegetGet);
						// The dialog is shown after the request is issued, and OnRetryMsg
						// dismisses it whatever the reply.
						spdialog.show();
					} else {
						BUG.ShowMessage(this, "验证码错误！", Toast.LENGTH_SHORT);
					}

				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void OnRetryMsg(String mssage) {
		BUG.LOG("密码重置" + "====" + mssage, 3);
		// A null or empty reply shows no message and only closes the dialog.
		if (mssage != null && !mssage.equals("")) {
			int value = EduolGetUtil.ReJsonStr(mssage);
			// 1 closes the screen, 0 reports failure, and any other value is reported as a wrong
			// code.
			if (value == 1) { // 成功
				BUG.ShowMessage(this, forget_sucess, Toast.LENGTH_SHORT);
				finish();
			} else if (value == 0) { // 失败
				BUG.ShowMessage(this, forget_failure, Toast.LENGTH_SHORT);
			} else { // 验证码错误
				BUG.ShowMessage(this, "验证码错误！", Toast.LENGTH_SHORT);
			}
		}
		spdialog.dismiss();
	}
}
