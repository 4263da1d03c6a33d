package com.lornedex.eduol.dao;

import android.os.Handler;

import com.lornedex.eduol.entity.AppGuidMenu;
import com.lornedex.eduol.entity.AppSignFlow;
import com.lornedex.eduol.entity.OrderDetial;
import com.lornedex.eduol.entity.XieYi;

import java.util.List;
import java.util.Map;

/**
 * AppGuidMethods takes a Handler, params, replyKey and method. The other methods each build entities
 * from a result string.
 */
public interface IAppGuidMenu {
	public void AppGuidMethods(Handler handler, Map<String, Object> params,
                               String replyKey, String method);
	public List<AppGuidMenu> AppGuidDateList(String result);
	public AppGuidMenu AppGuidDate(String result);
	
	public List<AppSignFlow> AppSignFlowList(String result);
	public XieYi XieyiCls(String result);
	public OrderDetial getOrderDetial(String result);
}
