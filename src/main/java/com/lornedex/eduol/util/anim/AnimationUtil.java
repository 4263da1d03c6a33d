/*
 * Provides static animation helpers for views and activity windows. One helper plays an animation
 * resource on a view. The other docks the activity's window to the bottom at full width and slides
 * a view up from below the screen. Screen size is kept in static fields that each call overwrites.
 */
package com.lornedex.eduol.util.anim;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;

public class AnimationUtil {

	/**
	 * Written by ActivityAnima on every call and holds the display size from the most recent call.
	 */
	private static int screenHeight;
	private static int screenWidth;
	static int dialogHeight = 0;
	
	/**
	 * 按id获取动画
	 * @param view
	 * @param context
	 * @param animationId
	 */
	public static void showAnimation(View view,Context context,int animationId){
		// Loads the animation resource by id and starts it on the view at once.
		view.startAnimation(AnimationUtils.loadAnimation(context, animationId));
	}
	/***
	 * activity动画：窗口底部铺满，视图自下而上滑入
	 * @param activity
	 * @param view
	 */
	public static void ActivityAnima(Activity activity,View view,int px,int animaType){
		screenHeight = activity.getWindow().getWindowManager().getDefaultDisplay()
		.getHeight();
		screenWidth = activity.getWindow().getWindowManager().getDefaultDisplay().getWidth();
		WindowManager.LayoutParams params = activity.getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.gravity = Gravity.BOTTOM;
		// The view starts one full screen height below its place (y = screenHeight) and moves to
		// its own position (y = 0) over 500 ms; x does not change.
		Animation translate = new TranslateAnimation(0, 0, screenHeight, 0);
		translate.setDuration(500);
		view.startAnimation(translate);
		// The width and gravity changes only take effect once written back to the window here,
		// after the animation has already started.
		activity.getWindow().setAttributes(params);
	}
}
