/*
 * Shows the launch screen in one of two modes, chosen by whether DemoApplication's getIsOnly()
 * returns null. When it is null, a ViewPager pages through three full-screen guide images and then
 * a second inflated copy of the splash layout, whose experience button opens MainActivity_.
 * Otherwise that button is hidden, the version label is filled in, and the root layout fades in
 * before MainActivity_ starts on its own. Both paths finish this activity once the main screen is
 * started, so the splash does not stay on the back stack.
 */
package com.lornedex.eduol.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornedex.eduol.DemoApplication;
import com.lornedex.eduol.MainActivity_;
import com.lornedex.eduol.R;
import com.lornedex.eduol.adt.TViewPager;
import com.lornedex.eduol.util.EduolGetUtil;
import com.lornedex.eduol.util.TouchDark;

import java.util.ArrayList;

public class SplashActivity extends Activity {
	private RelativeLayout rootLayout;
	private TextView versionText, tv_btnexperience;
	ViewPager viewPager;
	int[] imageIds = new int[] { R.drawable.splsh_one, R.drawable.splsh_two,
			R.drawable.splsh_three };
	ArrayList<View> images;// 图片组

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, because window features cannot be requested once content
		// has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.activity_splash);
		super.onCreate(savedInstanceState);
		viewPager = (ViewPager) findViewById(R.id.splash_viewpager);
		rootLayout = (RelativeLayout) findViewById(R.id.splash_root);
		versionText = (TextView) findViewById(R.id.tv_version);
		if (DemoApplication.getInstance().getIsOnly() == null) {
			// The guide's last page is a fresh inflation of the same layout, so its button is a
			// different view from the one in the activity's own layout.
			View loadview = getLayoutInflater().inflate(
					R.layout.activity_splash, null);
			tv_btnexperience = (TextView) loadview
					.findViewById(R.id.tv_btnexperience);
			tv_btnexperience.setOnClickListener(new OnstartClick());
			tv_btnexperience.setOnTouchListener(new TouchDark(
					R.color.eduol_bgcolor));
			images = new ArrayList<View>();
			for (int i = 0; i < imageIds.length; i++) {
				ImageView iv = new ImageView(this);
				iv.setId(i);
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				iv.setBackgroundResource(imageIds[i]);
				iv.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.FILL_PARENT,
						AbsListView.LayoutParams.FILL_PARENT));
				images.add(iv);
			}
			// Three images plus this view give the adapter four pages, and the experience button
			// appears only on the last one.
			images.add(loadview);
			TViewPager adapter = new TViewPager(images);
			viewPager.setAdapter(adapter);
		} else {
			tv_btnexperience = (TextView) findViewById(R.id.tv_btnexperience);
			tv_btnexperience.setVisibility(View.GONE);
			/** 设置版本号 **/
			versionText.setText("©示例站  V\t" + EduolGetUtil.getVersion(this));
			/** 添加文字渐变动画 **/
			AlphaAnimation animation = new AlphaAnimation(0.3f, 1.0f);
			// Opacity rises from 0.3 to 1.0 over 1.5 seconds. Only onAnimationEnd acts, and it
			// launches the main screen.
			animation.setDuration(1500);
			/** 设置动画监听器，在动画结束的时候跳转到主界面 **/
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					startActivity(new Intent(SplashActivity.this,
							MainActivity_.class));
					finish();
				}
			});
			/** 播放动画 **/
			rootLayout.setAnimation(animation);
		}
	}
	public class OnstartClick implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.tv_btnexperience) {
				startActivity(new Intent(SplashActivity.this,
						MainActivity_.class));
				finish();
			}
		}
		 
	}
}
