/*
 * Queues requests through ThreadPoolUtils and BcdThread and turns response strings into Book and
 * AppAD objects with JsonData. BookDate always runs EduolGetUtil.ReJsonVtr first, ListBookDate
 * does so only when unwrapV is true, and ListAppAD parses the string as given. The class has no
 * fields, so calls share no state.
 */
package com.lornedex.eduol.dao.impl;

import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.lornedex.eduol.dao.IMultimedia;
import com.lornedex.eduol.entity.AppAD;
import com.lornedex.eduol.entity.Book;
import com.lornedex.eduol.util.EduolGetUtil;
import com.lornedex.eduol.util.http.BcdThread;
import com.lornedex.eduol.util.http.ThreadPoolUtils;
import com.lornedex.eduol.util.json.JsonData;

import java.util.List;
import java.util.Map;

public class MultimediaImpl implements IMultimedia {
	@Override
	public void MultimediaMethods(Handler handler, Map<String, Object> paMap,
			String replyKey, String method) {
		// The four arguments go into a new BcdThread unchanged, and nothing is returned.
		ThreadPoolUtils.execute(new BcdThread(handler, paMap, replyKey, method));
	}

	@Override
	public List<Book> ListBookDate(String result, boolean unwrapV) {
		// ReJsonVtr is applied only when unwrapV is true. Otherwise result must already be
		// parseable as a list.
		if (unwrapV) {
			result = EduolGetUtil.ReJsonVtr(result);
		}
		List<Book> infos_list = (List<Book>) new JsonData().jsonToList(result,
				new TypeToken<List<Book>>() {
				}.getType());
		return infos_list;
	}

	@Override
	public Book BookDate(String result) {
		// Unlike ListBookDate, this method has no flag, so ReJsonVtr runs on every call before a
		// single Book is parsed.
		String string = EduolGetUtil.ReJsonVtr(result);
		Book book = (Book) new JsonData().jsonToBean(string,
				Book.class);
		return book;
	}

	@Override
	public List<AppAD> ListAppAD(String result, boolean unwrapV) {
		// Parses result directly. No ReJsonVtr step is applied, whatever unwrapV holds.
		List<AppAD> infos_list = (List<AppAD>) new JsonData().jsonToList(result,
				new TypeToken<List<AppAD>>() {
				}.getType());
		return infos_list;
	}

}
