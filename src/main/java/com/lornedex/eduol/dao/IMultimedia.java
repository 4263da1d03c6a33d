package com.lornedex.eduol.dao;

import android.os.Handler;

import com.lornedex.eduol.entity.AppAD;
import com.lornedex.eduol.entity.Book;

import java.util.List;
import java.util.Map;

/**
 * Book and ad lists take an unwrapV flag; BookDate parses a single book.
 */
public interface IMultimedia {
	public void MultimediaMethods(Handler handler,
			Map<String, Object> params, String replyKey, String method);

	public List<Book> ListBookDate(String result, boolean unwrapV);
	public List<AppAD> ListAppAD(String result, boolean unwrapV);

	
	public Book BookDate(String result);
	  
}
