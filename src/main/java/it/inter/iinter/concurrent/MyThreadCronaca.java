/*
 * Every 60 seconds posts a message to the given handler whose bundle holds key 'refreshCronaca'
 * with an empty string, until stopped or interrupted.
 */
package it.inter.iinter.concurrent;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class MyThreadCronaca extends Thread {
	
	private Handler handler;
	/**
	 * Volatile so the loop sees a stopThreadCronaca call made from another thread; the stop takes
	 * effect only after the current sleep, while an interrupt ends the sleep at once.
	 */
	private volatile boolean runThread = true;
	
	public MyThreadCronaca(Handler handler) {
		this.handler = handler;
	}
	
	public void run() {
		while (this.runThread) {
			try {
				notifyRefreshCronaca("");
				Thread.sleep(60000);
			} catch (InterruptedException e) {
				break;
			}
		}
	}
	
	private void notifyRefreshCronaca(String value) {
		Message m = handler.obtainMessage();
		Bundle b = new Bundle();
		b.putString("refreshCronaca", "" + value); 
		m.setData(b);
		handler.sendMessage(m);
	}
	
	public void stopThreadCronaca() {
		runThread = false;
	}

}
