/*
 * Full-screen chooser for a photo source that shows itself as soon as it is constructed. The
 * constructor animates the sheet in, shows it from the bottom of parent and wires four buttons.
 * Each button calls its Photo callback and then dismisses the window.
 */
package com.lornedex.eduol.util.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.lornedex.eduol.R;

public class PhotoPopWindows extends PopupWindow {
	private Photo ph;
	Context context;

	/**
	 * showAtLocation runs inside the constructor, so parent must already be attached to a window,
	 * and the caller gets back an instance that is already on screen.
	 */
	public PhotoPopWindows(Context mContext, View parent, Photo photo) {
		this.context = mContext;
		this.ph = photo;
		View view = View.inflate(mContext, R.layout.item_phototpopwindows, null);
		view.startAnimation(AnimationUtils.loadAnimation(mContext, R.drawable.fade_ins));
		LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,R.drawable.push_bottom_in_2));

		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		// A non-null background, together with the focusable and outside-touchable flags, lets
		// outside touches and the back key close the window.
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);
		setOutsideTouchable(true);
		setContentView(view);
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		update();

		Button btCamera = (Button) view.findViewById(R.id.item_popupwindows_camera);
		Button btAlbum = (Button) view.findViewById(R.id.item_popupwindows_Photo);
		Button btCancel = (Button) view.findViewById(R.id.item_popupwindows_cancel);
		Button btSystem = (Button) view.findViewById(R.id.item_popupwindows_system);
		btCamera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each callback runs before dismiss, so it executes while the window is still
				// showing.
				ph.take_photo();
				dismiss();
			}
		});
		btAlbum.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) { 		
				ph.select_photo();
				dismiss();
			}
		});
		btCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ph.close();
				dismiss();
			}
		});
		btSystem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ph.select_System();
				dismiss();
			}
		});
	}

	/**
	 * Callbacks for the four buttons. close is called only from the cancel button, not when an
	 * outside touch or the back key dismisses the window.
	 */
	public interface Photo {
		void take_photo();
		void select_photo();
		void close();
		void select_System();
	}
}
