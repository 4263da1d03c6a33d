package com.lornedex.eduol.dao;

import android.os.Handler;

import com.lornedex.eduol.entity.User;

import java.util.Map;

/**
 * Login and registration share one signature: Handler, params, url and menu_type.
 */
public interface ILogin {
	public void loginMethods(Handler handler,
			Map<String,Object> params,String url,String menu_type);
	public void RegistMethods(Handler handler,
			Map<String,Object> params,String url,String menu_type);
	public User LoginDate(String result);
}
