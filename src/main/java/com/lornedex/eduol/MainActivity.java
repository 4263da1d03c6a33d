/*
 * Hosts the app's three tabs in a TabHost and switches between them from a bottom RadioGroup. The
 * AndroidAnnotations-generated subclass injects the views and calls init, which records the screen
 * density, reads the stored account and builds the tabs in isLogin. The course tab needs a
 * logged-in account with a default course, and the personal tab needs a logged-in account;
 * otherwise the user is sent to login or back to the first tab. The static tabHost and button
 * fields let other screens switch tabs through cheack and cheackIndex once the tabs exist. A back
 * press exits only when repeated within two seconds.
 */
package com.lornedex.eduol;

import android.app.TabActivity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.Toast;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.NoTitle;
import com.googlecode.androidannotations.annotations.ViewById;
import com.lornedex.eduol.activity.IndexActivity_;
import com.lornedex.eduol.activity.PersonalAct_;
import com.lornedex.eduol.activity.ProjectActivity;
import com.lornedex.eduol.activity.ProjectActivity_;
import com.lornedex.eduol.activity.login.LoginAct_;
import com.lornedex.eduol.dao.OnRefreshView;
import com.lornedex.eduol.entity.User;
import com.lornedex.eduol.util.EduolGetUtil;
import com.lornedex.eduol.util.message.BUG;
import com.lornedex.eduol.util.update.UpdateManager;

/**
 *  应用首页
 *
 */
@EActivity(R.layout.eduol_index)
@NoTitle
public class MainActivity extends TabActivity {

	@ViewById(R.id.btn_persnal)
	RadioButton btn_persnal;

	@ViewById(R.id.spshindex)
	View spshindex;

	static boolean isetCoures = false;//切换到课程页时是否刷新列表

	static TabHost tabHost;

	@ViewById(R.id.btn_rhut)
	static RadioButton btn_rhut;

	@ViewById(R.id.btn_rman)
	static RadioButton btn_rman;

	@ViewById(R.id.bottomRg)
	static RadioGroup btn_rG;

	public static int displayMetrics;

	int checked;

	User user_Info;

	@AfterViews
	void init() {
		DenstiySize();
		user_Info = DemoApplication.getInstance().getAccount();
		isLogin();

	}

	/**
	 * Can only be called after intview has set tabHost. Checking btn_rhut fires the group listener
	 * when it changes the checked button, and that listener passes the flag to ProjectActivity and
	 * then resets it.
	 */
	public static void cheack(boolean issetCoures) {
		MainActivity.isetCoures = issetCoures;

		tabHost.setCurrentTabByTag("2");
		btn_rhut.setChecked(true);

	}

	public static void cheackIndex() {
		tabHost.setCurrentTabByTag("1");
		btn_rman.setChecked(true);

	}

	/**
	 * The tab tags "1", "2" and "3" are the keys used by every setCurrentTabByTag call in this
	 * class.
	 */
	public void intview() {

		tabHost = getTabHost();

		tabHost.addTab(tabHost.newTabSpec("1")
				.setIndicator("1")
				.setContent(new Intent(this, IndexActivity_.class)));
		tabHost.addTab(tabHost.newTabSpec("2")
				.setIndicator("2")
				.setContent(new Intent(this, ProjectActivity_.class)));
		tabHost.addTab(tabHost.newTabSpec("3")
				.setIndicator("3")
				.setContent(new Intent(this, PersonalAct_.class)));

		btn_rG.setOnCheckedChangeListener(new CheckedChangeAll());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs when the login screen (request 10) returns; the account is reloaded and the view
		// goes back to the first tab, whatever the result.
		user_Info = DemoApplication.getInstance().getAccount();
		tabHost.setCurrentTabByTag("1");
		btn_rman.setChecked(true);
		btn_rhut.setChecked(false);
		btn_persnal.setChecked(false);
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void isLogin() {

		if (EduolGetUtil.isNetWorkConnected(this)) {//有网络就登陆
			if (DemoApplication.getInstance().getAccount() != null) {
				// With a network and a stored account, the login refresh runs while the tabs are
				// built at once, so a failed login still leaves the tabs.
				EduolGetUtil.Loaginload(MainActivity.this, new OnRefreshView() {
					@Override
					public void RefreshView() {
					}
				});
				intview();
			} else {
				intview();
			}
		} else {
			intview();
		}

		//检查更新
		UpdateManager manager = new UpdateManager(MainActivity.this, false);
		manager.isUpdate();

	}

	class CheckedChangeAll implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup vgGroup, int checked) {

			// The account is re-read on each switch, so a login or logout elsewhere is seen here.
			user_Info = DemoApplication.getInstance().getAccount();
			if (checked == btn_rman.getId()) {
				tabHost.setCurrentTabByTag("1");
			} else if (checked == btn_rhut.getId()) {
				if (MainActivity.this.user_Info != null) {

					if (user_Info.getDefaultCourse() != null) {

						tabHost.setCurrentTabByTag("2");

						// The child activity is looked up only after the tab switch, from the
						// current tag, which is now "2".
						ProjectActivity prActivity = (ProjectActivity) MainActivity.this
								.getLocalActivityManager().getActivity(
										tabHost.getCurrentTabTag());
						prActivity.CouresLoading(isetCoures);
						isetCoures = false;
						// A null first-open flag means the overlay has not been dismissed yet;
						// tapping it stores "true" so it is not shown again.
						if (DemoApplication.getInstance().getIsOnly() == null) {
							spshindex.setVisibility(View.VISIBLE);
							spshindex.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									DemoApplication.getInstance().setIsOnly(
											"true");
									spshindex.setVisibility(View.GONE);
								}
							});
						}
					} else {
						// Without a default course, the selection reverts to the first tab and the
						// user is asked to pick a subject.
						btn_rman.setChecked(true);
						btn_rhut.setChecked(false);
						Toast.makeText(MainActivity.this, "请选择科目", Toast.LENGTH_LONG).show();

					}
				} else {
					startActivityForResult(new Intent(MainActivity.this,
							LoginAct_.class), 10);
				}
			} else if (checked == btn_persnal.getId()) {
				if (MainActivity.this.user_Info != null) {

					tabHost.setCurrentTabByTag("3");

				} else {

					startActivityForResult(new Intent(MainActivity.this,
							LoginAct_.class), 10);
				}
			}
		}

	}

	//两秒钟再按一次退出程序
	long isTimeOut = 0;

	/**
	 * Back key-down events are always consumed. The first press shows a hint and records the time,
	 * and a second press within 2000 ms finishes the activity and ends the process. For example,
	 * presses at 0 ms and 1500 ms exit, while a second press at 2500 ms only shows the hint again.
	 * All other events go to the superclass.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		boolean isreturn = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {

			if ((System.currentTimeMillis() - isTimeOut) > 2000) {
				BUG.ShowMessage(MainActivity.this, "请再按一次退出程序！",
						Toast.LENGTH_LONG);
				isTimeOut = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);

			}

		} else
			isreturn = super.dispatchKeyEvent(event);

		return isreturn;
	}

	// 指定dpi
	public void DenstiySize() {

		// The cast truncates the density and the low and xxhigh buckets add 1. For example, 0.75
		// gives 1, 1.5 gives 1, 2.0 gives 2 and 3.0 gives 4.
		switch (getResources().getDisplayMetrics().densityDpi) {

		case DisplayMetrics.DENSITY_LOW:// 低密
			MainActivity.displayMetrics = (int) getResources().getDisplayMetrics().density + 1;
			break;

		case DisplayMetrics.DENSITY_MEDIUM:// 中等
			MainActivity.displayMetrics = (int) getResources().getDisplayMetrics().density;
			break;

		case DisplayMetrics.DENSITY_HIGH:// 高级
			MainActivity.displayMetrics = (int) getResources().getDisplayMetrics().density;
			break;

		case DisplayMetrics.DENSITY_XHIGH:// 特级
			MainActivity.displayMetrics = (int) getResources().getDisplayMetrics().density;
			break;

		case DisplayMetrics.DENSITY_XXHIGH:// 超级
			MainActivity.displayMetrics = (int) getResources().getDisplayMetrics().density + 1;
			break;

		default:
			MainActivity.displayMetrics = (int) getResources().getDisplayMetrics().density;
			break;

		}

	}
}
