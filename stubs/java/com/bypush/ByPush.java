/*
 * Stand-in for another maker's push-ad SDK (ByPush) that the app calls; an ad service is not
 * rebuilt here. It only keeps the member that the app calls, and it does nothing.
 */
package com.bypush;

import android.content.Context;

public class ByPush {

	private static final ByPush instance = new ByPush();

	public static ByPush getInstance() {
		return instance;
	}

	public void receivePush(Context context) {
	}

}
