/*
 * Profile-editing screen on the shared edit layout. Editxt fills the fields from the stored user.
 * On save, nickname and phone are always validated, while QQ, email, full name and ID card are
 * validated only when non-empty. PostUser sends every field with the account and id through
 * LoginImpl using the same edit-user method as the password screen. A response code of 1 copies
 * the new values into the user and stores it, and 1002 shows the failure text.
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
import com.lornedex.eduol.util.TouchDark;
import com.lornedex.eduol.util.http.HandlerBcd;
import com.lornedex.eduol.util.http.IHandlerListener;
import com.lornedex.eduol.util.message.BUG;
import com.lornedex.eduol.util.pross.SpotsDialog;

import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

@EActivity(R.layout.eduol_editinfor)
@NoTitle
public class InformationAct extends Activity implements IHandlerListener {

	@ViewById(R.id.edit_topname)
	TextView edit_topname;

	@ViewById(R.id.edit_back)
	TextView edit_back;

	@ViewById(R.id.edit_ipnumber)
	EditText edit_ipnumber;

	@ViewById(R.id.edit_nickname)
	EditText edit_nickname;

	@ViewById(R.id.edit_phone)
	EditText edit_phone;

	@ViewById(R.id.edit_qq)
	EditText edit_qq;

	@ViewById(R.id.edit_emailAddress)
	EditText edit_emailAddress;

	@ViewById(R.id.edit_zsName)
	EditText edit_zsName;

	@ViewById(R.id.edit_idCard)
	EditText edit_idCard;

	@ViewById(R.id.edit_preservation)
	TextView edit_preservation;

	@StringRes(R.string.edit_preservation)
	String editpreservation;

	@StringRes(R.string.edit_sucess)
	String edit_sucess;

	@StringRes(R.string.edit_failure)
	String edit_failure;

	/**
	 * Trimmed inputs captured at click time and copied into the user by OnRetryMsg on success.
	 */
	String txtnickname, txtphone, txtqq, txtemailAddress, txtzsName, txtidCard, actionkey;
	HandlerBcd bcd;
	Map<String, Object> pMap = null;
	User user;
	ILogin ilogin = new LoginImpl();
	SpotsDialog spdialog;

	@AfterViews
	void init() {
		// Dialog and handler are created before Editxt, so they exist even when no account is
		// stored.
		spdialog = new SpotsDialog(this,editpreservation);
		actionkey = BcdStatic.EduLogin;
		bcd = new HandlerBcd(actionkey, this);
		edit_topname.setText("修改个人信息");
		// Gives the save button a touch listener that uses the eduol_ji_bgcolor colour.
		edit_preservation.setOnTouchListener(new TouchDark(R.color.eduol_ji_bgcolor));
		Editxt();
	}

	/**
	 * Reads the account on each call. When it is null, the fields keep their layout defaults and
	 * user stays null.
	 */
	public void Editxt() {
		user = DemoApplication.getInstance().getAccount();
		if (user != null) {
			// Shown here but never read back; the posted account comes from user.
			edit_ipnumber.setText(user.getAccount());// 学号
			edit_nickname.setText(user.getNickName());// 用户名
			edit_phone.setText(user.getPhone());// 手机
			edit_qq.setText(user.getQq());// qq
			edit_emailAddress.setText(user.getEmail());// 邮箱
			edit_zsName.setText(user.getFullName());// 正式姓名
			edit_idCard.setText(user.getIdCard());// 身份证
		}
	}

	@Click({ R.id.edit_back, R.id.edit_preservation })
	void Clicked(View v) {
		if (v.getId() == R.id.edit_back) {
			this.finish();
		} else if (v.getId() == R.id.edit_preservation) {
			txtnickname = edit_nickname.getText().toString().trim();
			txtphone = edit_phone.getText().toString().trim();
			txtqq = edit_qq.getText().toString().trim();
			txtemailAddress = edit_emailAddress.getText().toString().trim();
			txtzsName = edit_zsName.getText().toString().trim();
			txtidCard = edit_idCard.getText().toString().trim();
			// The || short-circuit skips a validator for blank text. For example, an empty QQ
			// makes equals("") true, so checkQQ is not called.
			if (EduolGetUtil.checkUsername(this, txtnickname) && EduolGetUtil.checkIphone(this, txtphone)
					&& (txtqq.equals("") || EduolGetUtil.checkQQ(this, txtqq))
					&& (txtemailAddress.equals("") || EduolGetUtil.isEmail(this, txtemailAddress))
					&& (txtzsName.equals("") || EduolGetUtil.checkFullname(this, txtzsName))
					&& (txtidCard.equals("") || EduolGetUtil.isidCard(this, txtidCard))) {
				PostUser();
			}
		}
	}

	public void PostUser() {
		// Sorted keys go out as account, email, fullName, id, idCard, nickName, phone, qq.
		pMap = new TreeMap<String, Object>(new Comparator<String>() {
			public int compare(String lhs, String rhs) {
				return lhs.compareTo(rhs);
			}
		});
		pMap.put("account", user.getAccount()); // 账号
		pMap.put("nickName", txtnickname);// 用户名
		pMap.put("phone", txtphone);// 手机号
		// The id is sent as a string by concatenation.
		pMap.put("id", "" + user.getId());// 用户id
		pMap.put("qq", txtqq);// QQ
		pMap.put("email", txtemailAddress);// 邮箱
		pMap.put("fullName", txtzsName);// 姓名
		pMap.put("idCard", txtidCard);// 身份证

		ilogin.loginMethods(bcd, pMap, actionkey, BcdStatic.EduEditUserMeth);
		spdialog.show();
	}

	@Override
	public void OnRetryMsg(String mssage) {
		BUG.LOG("修改信息 ====" + mssage, 3);
		if (mssage != null) {
			if (!mssage.equals("")) {
				int ret = EduolGetUtil.ReJsonStr(mssage);
				// The local user changes only on code 1; otherwise it keeps its old values.
				if (ret == 1) {
					user.setNickName(txtnickname);// 用户名
					user.setPhone(txtphone);// 手机
					user.setQq(txtqq);// qq
					user.setEmail(txtemailAddress);// 邮箱
					user.setFullName(txtzsName);// 正式姓名
					user.setIdCard(txtidCard);// 身份证
					DemoApplication.getInstance().Clearn("Emaccount");
					DemoApplication.getInstance().setAccount(user);
					BUG.ShowMessage(InformationAct.this, edit_sucess, Toast.LENGTH_SHORT);
					this.finish();
				} else if (ret == 1002) {
					BUG.ShowMessage(InformationAct.this, edit_failure, Toast.LENGTH_SHORT);
				}
			}
		}
		// Runs on every path, including after finish().
		spdialog.cancel();
	}
}
