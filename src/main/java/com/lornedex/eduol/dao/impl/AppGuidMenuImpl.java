/*
 * Hands request parameters to a BcdThread through ThreadPoolUtils and turns response strings into
 * AppGuidMenu, AppSignFlow, XieYi and OrderDetial objects with JsonData. The class holds no
 * fields, so each call builds its own JsonData and calls share no state. The single-object readers
 * pass result through EduolGetUtil.ReJsonVtr before parsing, while the two list readers parse the
 * string as given.
 */
package com.lornedex.eduol.dao.impl;

import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.lornedex.eduol.dao.IAppGuidMenu;
import com.lornedex.eduol.entity.AppGuidMenu;
import com.lornedex.eduol.entity.AppSignFlow;
import com.lornedex.eduol.entity.OrderDetial;
import com.lornedex.eduol.entity.XieYi;
import com.lornedex.eduol.util.EduolGetUtil;
import com.lornedex.eduol.util.http.BcdThread;
import com.lornedex.eduol.util.http.ThreadPoolUtils;
import com.lornedex.eduol.util.json.JsonData;

import java.util.List;
import java.util.Map;

public class AppGuidMenuImpl implements IAppGuidMenu {

	@Override
	public void AppGuidMethods(Handler handler, Map<String, Object> paMap,
			String replyKey, String method) {
		// The handler, parameter map, replyKey and method go into a new BcdThread unchanged. This
		// method returns once execute has been called and yields no parsed result itself.
		ThreadPoolUtils.execute(new BcdThread(handler, paMap, replyKey, method));
	}

	@Override
	public List<AppGuidMenu> AppGuidDateList(String result) {
		// The anonymous TypeToken subclass keeps List<AppGuidMenu> at runtime, which erasure would
		// otherwise lose. This list reader parses result directly.
		List<AppGuidMenu> infos_list = (List<AppGuidMenu>) new JsonData().jsonToList(result,
				new TypeToken<List<AppGuidMenu>>() {
				}.getType());
		return infos_list;
	}

	@Override
	public AppGuidMenu AppGuidDate(String result) {
		String string = EduolGetUtil.ReJsonVtr(result);
		AppGuidMenu appg = (AppGuidMenu) new JsonData().jsonToBean(
				string, AppGuidMenu.class);
		return appg;
	}

	@Override
	public List<AppSignFlow> AppSignFlowList(String result) {
		// This uses the same TypeToken pattern as AppGuidDateList, with AppSignFlow as the element
		// type, and also parses result without ReJsonVtr.
		List<AppSignFlow> infos_list = (List<AppSignFlow>) new JsonData().jsonToList(result,
				new TypeToken<List<AppSignFlow>>() {
				}.getType());
		return infos_list;
	}

	@Override
	public XieYi XieyiCls(String result) {
		String string = EduolGetUtil.ReJsonVtr(result);
		XieYi xieYi = (XieYi) new JsonData().jsonToBean(
				string, XieYi.class);
		return xieYi;
	}

	@Override
	public OrderDetial getOrderDetial(String result) {
		String string = EduolGetUtil.ReJsonVtr(result);
		OrderDetial orderDetial = (OrderDetial) new JsonData().jsonToBean(
				string, OrderDetial.class);
		return orderDetial;
	}

}
