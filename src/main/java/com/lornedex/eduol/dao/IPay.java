/*
 * Declares a request call and a parser that turns a result string into BanXing entries.
 */
package com.lornedex.eduol.dao;

import android.os.Handler;

import com.lornedex.eduol.entity.BanXing;

import java.util.List;
import java.util.Map;

public interface IPay {

	public void BanXingMethods(Handler handler, Map<String, Object> params,
                               String replyKey, String method);

	public List<BanXing> listBanXing(String result, boolean unwrapV);

}
