/*
 * Phone-and-password login screen. The Login button checks network, phone and password in turn,
 * then sends a key-sorted account/password map through ilogin.loginMethods with the handler bcd.
 * The reply arrives in OnRetryMsg. Code 1000 stores the parsed user in DemoApplication and closes
 * the screen, and 1002 shows the failure text. Other buttons open the forgot-password or register
 * screens or show a PopGg popup under the register button.
 */
package com.lornedex.eduol.activity.login;

import android.app.Activity;
import android.content.Intent;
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

@EActivity(R.layout.eduol_login)
@NoTitle
public class LoginAct extends Activity implements IHandlerListener {
	@ViewById(R.id.login_back)
	TextView login_back;
	@ViewById(R.id.btn_forget)
	TextView btn_forget;
	@ViewById(R.id.login_regist)
	TextView login_regist;
	@ViewById(R.id.login)
	TextView login;
	@ViewById(R.id.login_pwd)
	EditText login_pwd;
	@ViewById(R.id.login_ipnumber)
	EditText login_ipnumber;
	@ViewById(R.id.login_addwx)
	TextView login_addwx;
	
	Map<String, Object> pMap = null;
	SpotsDialog spdialog;
	HandlerBcd bcd;
	String actionkey;
	PopGg popGg;
	ILogin ilogin = new LoginImpl();
	@StringRes(R.string.lg_loading)
	String lg_loading;
	@StringRes(R.string.lg_success)
	String lgsuccess;
	@StringRes(R.string.lg_failure)
	String lgfailure;

	@AfterViews
	void init() {
		// Only the phone field is length-limited, to 11 characters; the password field has no
		// filter here.
		login_ipnumber.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
		spdialog = new SpotsDialog(this, lg_loading);
		actionkey = BcdStatic.EduLogin;
		bcd = new HandlerBcd(actionkey, this);
		login.setOnTouchListener(new TouchDark(R.color.eduol_bgcolor));
		login_regist.setOnTouchListener(new TouchDark(R.color.zt_select_text));
	}

	@Click({ R.id.login_back, R.id.btn_forget, R.id.login_regist, R.id.login, R.id.login_addwx })
	void Clicked(View v) {
		switch (v.getId()) {
		case R.id.login_back:
			finish();
			break;
		case R.id.btn_forget:
			// ForgetAct_ and RegisterAct_ are the generated subclasses of the annotated
			// activities, and those subclasses are what get launched.
			startActivityForResult(new Intent(this, ForgetAct_.class), 1);
			break;
		case R.id.login_addwx:
			popGg = new PopGg(this);
			popGg.showAsDropDown(login_regist);
			break;
		case R.id.login_regist:
			// 注册
			startActivityForResult(new Intent(this, RegisterAct_.class), 1);
			// This screen finishes right after starting registration, so registration replaces it
			// on the back stack.
			finish();
			break;
		case R.id.login:
			final String pwd = login_pwd.getText().toString().trim();
			final String phone = login_ipnumber.getText().toString().trim();
			// The checks short-circuit, so the phone and password are checked only when a network
			// connection is reported.
			if (EduolGetUtil.isNetWorkConnected(this) && EduolGetUtil.checkIphone(this, phone)
					&& EduolGetUtil.checkPwd(this, pwd)) {
				// Keys sort in plain String order, so the map iterates account before password.
				pMap = new TreeMap<String, Object>(new Comparator<String>() {

					@Override
					public int compare(String lhs, String rhs) {
						return lhs.compareTo(rhs);
					}
				});
				pMap.put("account", phone);
				pMap.put("password", pwd);

				ilogin.loginMethods(bcd, pMap, actionkey, BcdStatic.EduLoginMeth);
				spdialog.show();
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void OnRetryMsg(String mssage) {
		BUG.LOG("login" + "====" + mssage, 3);
		if (mssage != null && !mssage.equals("")) {
			int value = EduolGetUtil.ReJsonStr(mssage);
			// The user is parsed from every non-empty reply, before the result code is checked.
			User user_Info = ilogin.LoginDate(mssage);
			if (value == 1000) {
				BUG.ShowMessage(this, lgsuccess, Toast.LENGTH_SHORT);
				DemoApplication.getInstance().setAccount(user_Info);
				// The screen closes only when the application reports a non-null account after it
				// is stored.
				if (DemoApplication.getInstance().getAccount() != null) {
					finish();
				}
			} else if (value == 1002) {
				BUG.ShowMessage(this, lgfailure, Toast.LENGTH_SHORT);
			}
		}
		// The dialog is cancelled for every reply, including an empty one.
		spdialog.cancel();
	}
}
