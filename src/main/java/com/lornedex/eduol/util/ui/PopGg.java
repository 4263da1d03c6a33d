/*
 * Full-screen notice that fetches a weixinNo value and a message from the server, and lets the
 * user copy the value and launch another app. The constructor builds an inner PopupWindow from the
 * layout and immediately calls loadweixin, which sends a request only when the network is
 * connected. The reply handler fills the texts from the first record of the V array and only then
 * attaches the copy-and-open handler, so until a reply arrives that button does nothing.
 * showAsDropDown centers the inner window over parent.
 */
package com.lornedex.eduol.util.ui;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lornedex.eduol.R;
import com.lornedex.eduol.dao.IPay;
import com.lornedex.eduol.dao.impl.PayImpl;
import com.lornedex.eduol.util.BcdStatic;
import com.lornedex.eduol.util.EduolGetUtil;
import com.lornedex.eduol.util.TouchDark;
import com.lornedex.eduol.util.http.HandlerBcd;
import com.lornedex.eduol.util.http.IHandlerListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PopGg extends PopupWindow {

	public interface PopGgInterface{

	}
	Map<String, Object> pMap = null;
	IPay ipay = new PayImpl();
	Context context;
	/**
	 * Inner window that is actually displayed; the close button and showAsDropDown act on it.
	 */
	PopupWindow popupWindow;
	TextView popgg_btn, popgg_btn_No;
	String actionkey;
	HandlerBcd bcd;
	/**
	 * Set by the reply handler and read at click time, so the clipboard gets the value from the
	 * latest reply.
	 */
	String weixinNo;
	public PopGg(Context context) {
		super(context);
		this.context =context;
		WindowManager wmg = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		View view = View.inflate(context, R.layout.activity_popgg, null);
		popgg_btn = (TextView) view.findViewById(R.id.popgg_btn);
		popgg_btn_No = (TextView) view.findViewById(R.id.popgg_btn_No);
		TextView  popgg_close = (TextView) view.findViewById(R.id.popgg_close);
		popgg_btn_No.setOnTouchListener(new TouchDark(R.color.zt_select_text));
		popgg_close.setOnTouchListener(new TouchDark(R.color.zt_select_text));
		popgg_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		// Sized to the full display, e.g. 1080 by 1920 px, so the notice covers the whole screen.
		popupWindow = new PopupWindow(view, wmg.getDefaultDisplay().getWidth(),
				wmg.getDefaultDisplay().getHeight());
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		loadweixin();
 	}

	public PopGg() {
		super();
	}

	@Override
	public void showAsDropDown(View parent) {
		// The outside-touch flag is set after showing; update applies it to the visible window.
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
	}
	public void loadweixin() {
		actionkey = BcdStatic.EduBugtype;
		bcd = new HandlerBcd(actionkey, new IHandlerListener() {
			@Override
			public void OnRetryMsg(String mssage) {
				// A null or empty reply leaves the layout texts and attaches no click handler.
				if (mssage != null && !mssage.equals("")) {
					try {
						// Expects an object whose V array holds at least one record with weixinNo
						// and content. An empty array or a missing key throws JSONException, which
						// is caught and printed before either TextView is changed.
						JSONArray vArray = new JSONObject(mssage).getJSONArray("V");
						JSONObject recordObj = vArray.getJSONObject(0);
						weixinNo = recordObj.getString("weixinNo");
						String content = recordObj.getString("content");
						popgg_btn_No.setText("复制并打开微信");
						popgg_btn.setText(content);
						popgg_btn_No.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								//获取剪贴板管理器
								ClipboardManager cmb = (ClipboardManager)  PopGg.this.context.getSystemService(Context.CLIPBOARD_SERVICE); 
								// 将文本放到系统剪贴板里。   
								cmb.setText(weixinNo); 
								// Copies weixinNo to the clipboard, then starts the other app's
								// launcher activity by explicit component. NEW_TASK is needed
								// because context need not be an Activity.
								Intent intent = new Intent();
								ComponentName cmp = new ComponentName("com.tencent.mm",
								"com.tencent.mm.ui.LauncherUI");
								if(cmp != null){
									System.out.println("cmp====="+cmp);
									intent.setAction(Intent.ACTION_MAIN);
									  intent.addCategory(Intent.CATEGORY_LAUNCHER);
									  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.setComponent(cmp);
								System.out.println("intent====="+intent);
								PopGg.this.context.startActivity(intent);
								}									}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		// A fresh, empty parameter map is sent with the request.
		pMap = new HashMap<String, Object>();
		// Without a connection no request is made, so the button stays without a click handler.
		if (EduolGetUtil.isNetWorkConnected(context)) {
			ipay.BanXingMethods(bcd, pMap, actionkey, BcdStatic.EdWeixin);
		}
	}
}
