/*
 * Runs one POST request off the calling thread and passes the response text to a Handler in a
 * Message bundle, stored under the given key. Pair it with a HandlerBcd built with the same key so
 * that the handler can read the response back.
 */
package com.lornedex.eduol.util.http;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lornedex.eduol.util.message.BUG;

import java.util.Map;

public class BcdThread implements Runnable {

	Handler handler;
	Map<String, Object> paMap = null;
	String key;
	String method;

	public BcdThread(Handler handler, Map<String, Object> paMap,
			String key, String method) {
		this.handler = handler;
		this.paMap = paMap;
		this.key = key;
		this.method = method;
	}

	@Override
	public void run() {
		try {
			// Message.obtain reuses a pooled message; getData creates its Bundle if it has none.
			Message msg = Message.obtain();
			Bundle bundle = msg.getData();
			BUG.LOG("发送--\n"+paMap,0);
			// SendPost blocks until it returns; its result is stored under key, which the
			// receiving handler must look up with the same key.
			bundle.putString(key, HttpUtil.SendPost(paMap, method));
			handler.sendMessage(msg);
		} catch (Exception e) {
			// On any exception no message is sent, so the handler never hears about a failed
			// request.
			e.printStackTrace();
		}

	}

}
