/*
 * Drives a status overlay inside a list or grid screen. It records one of four states in cuState
 * and shows the matching views. Each Show method first makes either the normal prompt area or the
 * presale panel visible, then sets the spinner, text and icon. A tap on the overlay reaches the
 * LoadingListener only in the Error state, which is how callers retry. The presale panel's buttons
 * open a web page, the package purchase screen or a phone call. The constructor ends in the Hide
 * state.
 */
package com.lornedex.eduol.util.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lornedex.eduol.R;
import com.lornedex.eduol.activity.web.AgreementWebView_;
import com.lornedex.eduol.entity.AppGuidMenu;
import com.lornedex.eduol.pay.TaoCanActivity_;
import com.lornedex.eduol.util.BcdStatic;
import com.lornedex.eduol.util.TouchDark;

/**
 * ListView/Gridview 加载状态，无数据等数据的显示隐藏辅助类
 * 
 */
public class LoadingHelper {
	public Context context;
	public LinearLayout promptLayout;
	ProgressBar prBar;
	TextView promptText, edu_fbu_title, edu_fbu_price, edu_fbu_context,
			edu_fbu_phone, edu_fbu_buy,prompt_fabu;
	ImageView emptyRetryBtn;
	/**
	 * Read only by the overlay click handler, to decide whether a tap means retry.
	 */
	State cuState;
	LoadingListener mlistener;
	/**
	 * edu_inloadview is the normal prompt and loading_yushou the presale panel; each Show method
	 * makes exactly one of them visible.
	 */
	View edu_inloadview, loading_yushou;

	public void SetListener(LoadingListener listener) {
		this.mlistener = listener;
	}

	/**
	 * Changes only the prompt text, not the state or any visibility.
	 */
	public void SetLoadingTxt(String info) {
		promptText.setText(info);
	}

	public LoadingHelper(final Activity context, View rootView) {
		this.context = context;
		promptLayout = (LinearLayout) rootView.findViewById(R.id.load_view);
		edu_inloadview = rootView.findViewById(R.id.edu_inloadview);
		prBar = (ProgressBar) rootView.findViewById(R.id.loading_prompt_p);
		promptText = (TextView) rootView.findViewById(R.id.loading_prompt_text);
		emptyRetryBtn = (ImageView) rootView.findViewById(R.id.prompt_refresh);
		// 预售
		loading_yushou = rootView.findViewById(R.id.loading_yushou);
		edu_fbu_title = (TextView) rootView.findViewById(R.id.edu_fbu_title);
		edu_fbu_price = (TextView) rootView.findViewById(R.id.edu_fbu_price);
		edu_fbu_context = (TextView) rootView
				.findViewById(R.id.edu_fbu_context);
		edu_fbu_phone = (TextView) rootView.findViewById(R.id.edu_fbu_phone);
		edu_fbu_buy = (TextView) rootView.findViewById(R.id.edu_fbu_buy);
		prompt_fabu = (TextView) rootView.findViewById(R.id.prompt_fabu);
		
		prompt_fabu.setOnTouchListener(new TouchDark(
				R.color.zt_select_text));
		edu_fbu_buy.setOnTouchListener(new TouchDark(
				R.color.zt_select_text));
		edu_fbu_phone.setOnTouchListener(new TouchDark(
				R.color.zt_select_text));

		prompt_fabu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The Url extra carries BcdStatic.URL_Mess to the web screen.
				v.getContext().startActivity(
						new Intent(context, AgreementWebView_.class)
								.putExtra("Url", BcdStatic.URL_Mess));
			}
		});

		edu_fbu_buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.getContext().startActivity(
						new Intent(context, TaoCanActivity_.class));
			}
		});
		edu_fbu_phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_CALL places the call directly instead of opening the dialer, so it needs
				// the call-phone permission; without it startActivity throws a SecurityException.
				Intent intent = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:400-000-0000"));
				v.getContext().startActivity(intent);
			}
		});

		promptLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cuState == State.EMPTY) {
				}
			}
		});
		// A view keeps a single click listener, so this one replaces the listener set just above.
		// Only the Error state, with a listener set, triggers a retry; taps in EMPTY, Loading or
		// Hide do nothing.
		promptLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cuState == State.EMPTY && mlistener != null) {

				} else {
					if (cuState == State.Error && mlistener != null) {
						mlistener.OnRetryClick();
					}
				}
			}
		});
		// INVISIBLE still reserves layout space, unlike HideLoading(View.GONE).
		HideLoading(View.INVISIBLE);
	}

	/**
	 * Shows the spinner with a fixed loading text and hides the icon. In the Loading state, taps
	 * are ignored.
	 */
	public void ShowLoading() {
		loading_yushou.setVisibility(View.GONE);
		edu_inloadview.setVisibility(View.VISIBLE);
		cuState = State.Loading;
		prBar.setVisibility(View.VISIBLE);
		promptLayout.setVisibility(View.VISIBLE);
		promptText.setText("努力加载中...");
		emptyRetryBtn.setVisibility(View.GONE);
	}

	/**
	 * Shows a fixed retry prompt and the icon. The Error state makes the next overlay tap call
	 * OnRetryClick.
	 */
	public void ShowError(String info) {
		loading_yushou.setVisibility(View.GONE);
		edu_inloadview.setVisibility(View.VISIBLE);
		cuState = State.Error;
		promptLayout.setVisibility(View.VISIBLE);
		promptText.setText("走神了，点击屏幕重试");
		prBar.setVisibility(View.GONE);
		emptyRetryBtn.setVisibility(View.VISIBLE);
	}

	public void ShowEmptyData(String info) {
		loading_yushou.setVisibility(View.GONE);
		edu_inloadview.setVisibility(View.VISIBLE);
		cuState = State.EMPTY;
		promptLayout.setVisibility(View.VISIBLE);
		promptText.setText(info);
		prBar.setVisibility(View.GONE);
		// The same ImageView serves as both the retry icon and the no-data icon; here it gets the
		// no-data drawable.
		emptyRetryBtn.setBackgroundResource(R.drawable.eduol_no_data);
		emptyRetryBtn.setVisibility(View.VISIBLE);
	}

	/**
	 * Presale variant that hides the normal prompt and fills the presale panel from appgchd. With
	 * a null appgchd, the panel keeps whatever texts it already had.
	 */
	public void ShowEmptyData(String info, AppGuidMenu appgchd) {
		edu_inloadview.setVisibility(View.GONE);
		loading_yushou.setVisibility(View.VISIBLE);
		promptLayout.setVisibility(View.VISIBLE);
		cuState = State.EMPTY;
		  
		if (appgchd != null) { 
			// Concatenation turns the value into a String, so a null shows as the text "null".
			edu_fbu_title.setText(appgchd.getTitle() + ""); 
			edu_fbu_price.setText("￥" + appgchd.getPrice()); 
			edu_fbu_context.setText(appgchd.getSummary() + ""); 
		}
	}

	/**
	 * visibility is passed straight to setVisibility, e.g. View.GONE or View.INVISIBLE.
	 */
	public void HideLoading(int visibility) {
		// The inner panels are left as they are, so the next Show call decides which of them
		// appears.
		cuState = State.Hide;
		promptLayout.setVisibility(visibility);
	}

	enum State {
		Loading, EMPTY, Error, Hide
	}

	public interface LoadingListener {
		void OnRetryClick();
	}
}
