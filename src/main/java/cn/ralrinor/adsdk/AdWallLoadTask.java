package cn.ralrinor.adsdk;

import android.content.Context;

/**
 * Started by AdWallManager.showAdWall beside the wall page: reports the SDK's start to the ad platform (init).
 */
class AdWallLoadTask implements Runnable {
	private final Context context;
	AdWallLoadTask(Context context) {
		this.context = context;

	}

	@Override
	public void run() {
		AdUtils.initSdk(context);
	}

}
