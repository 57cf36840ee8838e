/*
 * Until interrupted, posts a message every 3.5 seconds to the given handler, whose bundle holds
 * key 'textChange' with an empty string.
 */
package it.inter.iinter.concurrent;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class MyThread extends Thread {
	
	private Handler handler;
	
	public MyThread(Handler handler) {
		this.handler = handler;
	}
	
	public void run() {
		while (true) {
			try {
				notifyMessageTextChange("");
				Thread.sleep(3500);
			} catch (InterruptedException e) {
				// An interrupt during the sleep is the only way out of the loop.
				break;
			}
		}
	}
	
	private void notifyMessageTextChange(String value) {
		Message m = handler.obtainMessage();
		Bundle b = new Bundle();
		b.putString("textChange", "" + value); 
		m.setData(b);
		handler.sendMessage(m);
	}

}
