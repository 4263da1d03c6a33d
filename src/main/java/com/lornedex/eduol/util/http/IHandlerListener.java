/*
 * Callback that gets the response text (which may be null) from HandlerBcd.
 */
package com.lornedex.eduol.util.http;

public interface IHandlerListener {
	public void OnRetryMsg(String message);

}
