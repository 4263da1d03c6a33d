/*
 * Shows a full-screen panel where the user types question-error or general feedback and posts it
 * to the server. The constructor inflates the layout, wires the clicks and builds an inner
 * PopupWindow that holds the view; showAsDropDown displays that inner window and dismiss hides it.
 * A tap on post runs PostFeedback. PostFeedback disables the button, sends a key-sorted parameter
 * map through the question DAO with this object as the reply listener, and shows a spinner.
 * OnRetryMsg later reports the result, cancels the spinner and re-enables posting. PostFeedback
 * must run before OnRetryMsg, because only PostFeedback creates spdialog.
 */
package com.lornedex.eduol.util.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lornedex.eduol.DemoApplication;
import com.lornedex.eduol.R;
import com.lornedex.eduol.dao.IQuestion;
import com.lornedex.eduol.dao.impl.QuestionImpl;
import com.lornedex.eduol.entity.QuestionLib;
import com.lornedex.eduol.util.BcdStatic;
import com.lornedex.eduol.util.EduolGetUtil;
import com.lornedex.eduol.util.http.HandlerBcd;
import com.lornedex.eduol.util.http.IHandlerListener;
import com.lornedex.eduol.util.message.BUG;
import com.lornedex.eduol.util.pross.SpotsDialog;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class FeedbackPopMenu extends PopupWindow implements View.OnClickListener,
		IHandlerListener {

	Activity context;
	EditText error_etxt;
	IQuestion iqQuestion = new QuestionImpl();
	Map<String, Object> pMap = null;
	QuestionLib questioLib;
	/**
	 * Sent as errorType. The value 2 switches the heading to the feedback title, and any other
	 * value keeps the question-correction title.
	 */
	int errortype;
	TextView error_post, error_text, error_toptxt;
	/**
	 * The same key is given to HandlerBcd and passed again with each request.
	 */
	String actionkey;
	HandlerBcd bcd;
	View error_back;
	SpotsDialog spdialog;
	/**
	 * Inner window that holds the inflated layout; dismiss and showAsDropDown act on it.
	 */
	PopupWindow popupWindow;

	public FeedbackPopMenu(Activity context, QuestionLib questioLib,
			int errortype) {
		this.context = context;
		this.errortype = errortype;
		this.questioLib = questioLib;
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.eduol_feedback, null);
		// 声明控件
		error_back = view.findViewById(R.id.error_back);
		error_etxt = (EditText) view.findViewById(R.id.error_etxt);
		error_post = (TextView) view.findViewById(R.id.error_post);
		error_toptxt = (TextView) view.findViewById(R.id.error_toptxt);
		error_text = (TextView) view.findViewById(R.id.error_text);
		error_toptxt.setText("试题纠错");
		if (errortype == 2)
			error_toptxt.setText("意见反馈");
		error_back.setOnClickListener(this);
		error_text.setOnClickListener(this);
		error_post.setOnClickListener(this);
		// Caps input at 200 characters, so errorContent is at most 200 characters after trimming.
		error_etxt
				.setFilters(new InputFilter[] { new InputFilter.LengthFilter(200) });

		actionkey = BcdStatic.EduGetAllBy;
		bcd = new HandlerBcd(actionkey, this);
		pMap = new HashMap<String, Object>();
		WindowManager wmg = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// Height is the display height minus the status bar, e.g. 1920 - 72 = 1848 px. Anchored at
		// the bottom, the panel fills the screen below the status bar.
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				wmg.getDefaultDisplay().getHeight() - getStatusBarHeight());
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.eduol_select_teach));
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
	}

	/**
	 * Looks up the platform dimen status_bar_height by name. A lookup result of 0 means no such
	 * resource, so the method returns 0 and the panel takes the full display height.
	 */
	public int getStatusBarHeight() {
		int result = 0;
		int resourceId = context.getResources().getIdentifier(
				"status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = context.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	/**
	 * 反馈
	 * */
	public void PostFeedback(View v) {
		String contxt = error_etxt.getText().toString().trim();
		// The text is trimmed first, so whitespace-only input counts as empty and nothing is sent.
		if (contxt.equals("")) {
			BUG.ShowMessage(context, "不能为空！", 1);
		} else {
			// v is always error_post here, since only that button routes to this method. Disabling
			// it blocks repeat submissions until OnRetryMsg enables it again.
			v.setEnabled(false);
			spdialog = new SpotsDialog(context);
			// Natural string order sorts the keys as errorContent, errorType, questionLibId,
			// userId.
			pMap = new TreeMap<>(new Comparator<String>() {
				@Override
				public int compare(String key1, String key2) {
					return key1.compareTo(key2);
				}
			});
			// questionLibId is left out of the request when questioLib is null.
			if (questioLib != null)
				pMap.put("questionLibId", questioLib.getId() + "");
			pMap.put("errorType", errortype + "");
			pMap.put("errorContent", contxt);
			pMap.put("userId", DemoApplication.getInstance().getAccount()
					.getId() + "");
			iqQuestion.QuestionMethods(bcd, pMap, actionkey,
					BcdStatic.EduFeedback);
			spdialog.show();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.error_back) {
			FeedbackPopMenu.this.dismiss();
		} else if (v.getId() == R.id.error_post) {
			PostFeedback(v);
		}
	}

	@Override
	public void OnRetryMsg(String mssage) {
		BUG.LOG("反馈 ====" + mssage, 3);
		if (mssage != null && !mssage.equals("")) {
			// A ReJsonStr result of 1 counts as success: the panel closes and the server's msg
			// text appears in an alert with an empty cancel text, where both buttons only dismiss.
			// Any other result shows a failure toast and keeps the panel open, so the text can be
			// sent again.
			int s = EduolGetUtil.ReJsonStr(mssage);
			if (s == 1) {
				FeedbackPopMenu.this.dismiss();
				String cancle = "";
				String title = EduolGetUtil.GetJsonStr(mssage, "msg");
				String confirm = "关闭";
				SweetAlertDialog.OnSweetClickListener confirmListener = new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						sweetAlertDialog.dismiss();
					}
				};
				SweetAlertDialog.OnSweetClickListener canclListener = new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						sweetAlertDialog.dismiss();
					}
				};
				EduolGetUtil.EduAlertDialog(context, title, cancle, confirm,
						canclListener, confirmListener).show();
			} else {
				BUG.ShowMessage(context, "提交失败！", 1);
			}
		}
		// Runs for every reply, including null or empty ones that show no message; submit is
		// enabled again only now.
		spdialog.cancel();
		error_post.setEnabled(true);
	}

	/**
	 * 关闭popupWindow
	 */
	@Override
	public void dismiss() {
		// The guard makes dismiss a no-op when the inner window is not showing.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	@Override
	public void showAsDropDown(View parent) {
		// Focus lets the EditText receive input. Together with the background drawable set in the
		// constructor, it also lets outside touches close the window.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		popupWindow.update();
		super.showAsDropDown(parent);
	}
}
