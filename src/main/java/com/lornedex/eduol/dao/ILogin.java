package com.lornedex.eduol.dao;

import android.os.Handler;

import com.lornedex.eduol.entity.User;

import java.util.Map;

/**
 * Login and registration share one signature: Handler, params, replyKey and method.
 */
public interface ILogin {
	public void loginMethods(Handler handler,
			Map<String,Object> params,String replyKey,String method);
	public void RegistMethods(Handler handler,
			Map<String,Object> params,String replyKey,String method);
	public User LoginDate(String result);
}
