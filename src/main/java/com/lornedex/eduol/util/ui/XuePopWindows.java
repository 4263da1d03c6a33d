/*
 * Shows a full-screen, bottom-anchored education-level picker as soon as it is constructed. Each
 * of the five buttons shares the same kind of listener: it passes the button's label to
 * EduolGetUtil.SeteditInfoxl and closes the window.
 */
package com.lornedex.eduol.util.ui;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.lornedex.eduol.R;
import com.lornedex.eduol.util.EduolGetUtil;

/**  
 * 选择学历的PopupWindow框
 */
public class XuePopWindows extends PopupWindow {
	
	Activity context;
	
	public XuePopWindows(Activity mContext, View parent) {
		super();
		context=mContext;

		View view = View.inflate(mContext, R.layout.item_settingxl, null);

		// The whole view fades in while the inner panel slides up from the bottom.
		view.startAnimation(AnimationUtils.loadAnimation(mContext,R.drawable.fade_ins));

		LinearLayout ll_popup = (LinearLayout)view.findViewById(R.id.setting_popup);

		ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.drawable.push_bottom_in_2));

		setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setContentView(view);
		// The window is shown from inside the constructor, so creating an instance displays it at
		// once.
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		update();
		Button btAboveBachelor = (Button) view.findViewById(R.id.setting_bkys);
		Button btBachelor = (Button) view.findViewById(R.id.setting_bk);
		Button btCollege = (Button) view.findViewById(R.id.setting_dz);
		Button btSecondary = (Button) view.findViewById(R.id.setting_zz);
		Button btBelowSecondary = (Button) view.findViewById(R.id.setting_zxx);


		btAboveBachelor.setOnClickListener(new OnclickXl());
		btBachelor.setOnClickListener(new OnclickXl());
		btCollege.setOnClickListener(new OnclickXl());
		btSecondary.setOnClickListener(new OnclickXl());
		btBelowSecondary.setOnClickListener(new OnclickXl());

	}
	/**
	 * Uses the tapped button's visible text as the chosen education value.
	 */
	public class OnclickXl implements View.OnClickListener{
		String xlstr="";
		@Override
		public void onClick(View v) {
			Button btnButton=(Button)v;
			xlstr=btnButton.getText().toString();
			System.out.println("学历================"+xlstr);
			// The activity is passed along with the label so the util can act on it.
			EduolGetUtil.SeteditInfoxl(context,xlstr);		
			XuePopWindows.this.dismiss();
		}

	}
	/**
	 * One callback per education button.
	 */
	public interface SettingXue{ //定义个接口，当用户点击了某一项，回调该接口
		void setting_bkys();
		void setting_bk();
		void setting_dz();
		void setting_zz();
		void setting_zxx();
	}

}
