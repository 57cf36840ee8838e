/*
 * Handles messages on the thread this handler is bound to, and logs a fixed marker only when the
 * data bundle has a 'squadra' key.
 */
package it.inter.iinter.concurrent;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import it.inter.iinter.misc.Log;

public class MyHandlerSquadra extends Handler {

    private static final String TAG = "MyHandlerSquadra";
    
    public void handleMessage(Message message) {
    	Bundle b = message.getData();
    	if (b.containsKey("squadra"))
    		Log.i(TAG, "MY_HANDLER");
    }

	
}
