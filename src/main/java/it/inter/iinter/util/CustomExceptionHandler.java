/*
 * Turns an uncaught throwable into a Message on the given Handler and then prints the stack trace;
 * the Handler must be non-null, since every call uses it.
 */
package it.inter.iinter.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * An UncaughtExceptionHandler that sends any uncaught exception to the supplied handler.
 */
public class CustomExceptionHandler implements Thread.UncaughtExceptionHandler
{
	private Handler handler;
	
	public CustomExceptionHandler(Handler handler)
	{
		this.handler = handler;
	}
		
	/* (non-Javadoc)
	 * @see java.lang.Thread.UncaughtExceptionHandler#uncaughtException(java.lang.Thread, java.lang.Throwable)
	 */
	@Override
	public void uncaughtException(Thread t, Throwable e)
	{
		Message msg = handler.obtainMessage();
		Bundle b = new Bundle();
		// The text of the cause, or of the throwable itself when it has no cause, is stored as the
		// Bundle key with an empty value, so receivers must read the key set.
		b.putString((e.getCause() != null ? e.getCause() : e).toString(), "");
		msg.setData(b);
		handler.sendMessage(msg);
		e.printStackTrace();
	}
}
