/*
 * Password-change screen built on the shared edit layout, with only the password section shown. On
 * save, all three fields must pass EduolGetUtil.checkPwd, the new password must differ from the
 * current one, the confirmation must equal the new one, and the current one must match the stored
 * user's password. PostUserPwd then sends account, id and the new password through LoginImpl with
 * a HandlerBcd that reports back to OnRetryMsg. A response code of 1 stores the updated user and
 * closes the screen, and 1002 shows the failure text.
 */
package com.lornedex.eduol.activity.personal;

import android.app.Activity;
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
import com.lornedex.eduol.util.http.HandlerBcd;
import com.lornedex.eduol.util.http.IHandlerListener;
import com.lornedex.eduol.util.message.BUG;
import com.lornedex.eduol.util.pross.SpotsDialog;

import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

@EActivity(R.layout.eduol_editinfor)
@NoTitle
public class ChangepwdAct extends Activity implements IHandlerListener {

	@ViewById(R.id.edit_topname)
	TextView edit_topname;

	@ViewById(R.id.edit_back)
	TextView edit_back;

	@ViewById(R.id.edit_inforView)
	View edit_inforView;

	@ViewById(R.id.edit_pwdView)
	View edit_pwdView;

	@ViewById(R.id.edit_thispwd)
	EditText edit_thispwd;

	@ViewById(R.id.edit_newpwd)
	EditText edit_newpwd;

	@ViewById(R.id.edit_Repwd)
	EditText edit_Repwd;
	
	@StringRes(R.string.edit_preservation)
	String editpreservation;

	@StringRes(R.string.edit_sucess)
	String edit_sucess;

	@StringRes(R.string.edit_failure)
	String edit_failure;

	/**
	 * Trimmed inputs captured at click time; OnRetryMsg reads txtRepwd later, so they must come
	 * from the same click.
	 */
	String txtthispwd, txtnewpwd, txtRepwd, actionkey;
	HandlerBcd bcd;
	Map<String, Object> pMap = null;
	User user;
	ILogin ilogin = new LoginImpl();
	SpotsDialog spdialog;

	/**
	 * Runs after the views are injected. The user is read once here, so the current-password check
	 * compares against the account as it was when the screen opened.
	 */
	@AfterViews
	void init() {
		edit_topname.setText("修改密码");
		edit_pwdView.setVisibility(View.VISIBLE);
		edit_inforView.setVisibility(View.GONE);
		spdialog = new SpotsDialog(this,editpreservation);
		// The same key is passed both to HandlerBcd and to loginMethods.
		actionkey = BcdStatic.EduLogin;
		bcd = new HandlerBcd(actionkey, this);
		user = DemoApplication.getInstance().getAccount();
	}

	@Click({ R.id.edit_back, R.id.edit_preservation })
	void Clicked(View v) {
		if (v.getId() == R.id.edit_back) {
			this.finish();
		} else if (v.getId() == R.id.edit_preservation) {
			txtthispwd = edit_thispwd.getText().toString().trim();
			txtnewpwd = edit_newpwd.getText().toString().trim();
			txtRepwd = edit_Repwd.getText().toString().trim();
			if (EduolGetUtil.checkPwd(this, txtthispwd) && EduolGetUtil.checkPwd(this, txtnewpwd)
					&& EduolGetUtil.checkPwd(this, txtRepwd)) {
				// Checks run in order and each failure shows a single message and stops: new must
				// differ from current, then the confirmation must equal new, then current must
				// equal the stored password.
				if (!txtthispwd.equals(txtnewpwd)) {
					if (txtRepwd.equals(txtnewpwd)) {
						if (txtthispwd.equals(user.getPassword())) {
							PostUserPwd();
						} else {
							BUG.ShowMessage(ChangepwdAct.this, "当前密码错误！", Toast.LENGTH_SHORT);
						}
					} else {
						BUG.ShowMessage(ChangepwdAct.this, "密码不匹配！", Toast.LENGTH_SHORT);
					}
				} else {
					BUG.ShowMessage(ChangepwdAct.this, "新密码和原密码不能相同！", Toast.LENGTH_SHORT);
				}
			}

		}
	}

	public void PostUserPwd() {
		// Keeps parameters sorted by key, so they go out as account, id, password regardless of
		// insertion order.
		pMap = new TreeMap<String, Object>(new Comparator<String>() {
			public int compare(String lhs, String rhs) {
				return lhs.compareTo(rhs);
			}
		});
		pMap.put("account", user.getAccount()); // 账号
		pMap.put("id", "" + user.getId()); // 用户id
		// After the click checks, txtRepwd equals txtnewpwd.
		pMap.put("password", txtRepwd); // 用户密码
		// The response arrives through OnRetryMsg via bcd.
		ilogin.loginMethods(bcd, pMap, actionkey, BcdStatic.EduEditUserMeth);
		// Shown after the request is issued; OnRetryMsg closes it.
		spdialog.show();
	}

	@Override
	public void OnRetryMsg(String mssage) {
		BUG.LOG("修改密码 ====" + mssage, 3);
		if (mssage != null) {
			if (!mssage.equals("")) {
				int ret = EduolGetUtil.ReJsonStr(mssage);
				if (ret == 1) {
					user.setPassword(txtRepwd);
					// Clears the stored entry under "Emaccount" before the updated user is stored.
					DemoApplication.getInstance().Clearn("Emaccount");
					DemoApplication.getInstance().setAccount(user);
					BUG.ShowMessage(ChangepwdAct.this, edit_sucess, Toast.LENGTH_SHORT);
					this.finish();
				} else if (ret == 1002) {
					BUG.ShowMessage(ChangepwdAct.this, edit_failure, Toast.LENGTH_SHORT);
				}
			}
		}
		// Runs on every path, including after finish().
		spdialog.cancel();
	}
}
