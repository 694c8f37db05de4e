/*
 * Stand-in for another maker's ad SDK (Kuguo) that the app calls; an ad service is not rebuilt
 * here. It only keeps the members that the app calls, and they do nothing.
 */
package com.kuguo.ad;

import android.content.Context;

public class KuguoAdsManager {

	private static final KuguoAdsManager instance = new KuguoAdsManager();

	public static KuguoAdsManager getInstance() {
		return instance;
	}

	public void receivePushMessage(Context context, boolean enabled) {
	}

	public void recycle(Context context) {
	}

}
