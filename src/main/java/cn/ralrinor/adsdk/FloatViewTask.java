package cn.ralrinor.adsdk;

import android.content.Context;

/**
 * Runs when a sprite is shown: registers the device with the ad platform when it has no uuid yet,
 * ahead of a tap on the sprite, whose wall page URL needs one (AdUtils.getWallUrl would register
 * it too).
 */
class FloatViewTask implements Runnable {
	private final Context context;
	final AdFloatViewManager manager;
	FloatViewTask(AdFloatViewManager manager, Context context) {
		this.manager = manager;
		this.context = context;

	}

	public void run() {
		String uuid = AdUtils.getUuid(context);
		if (uuid == null || uuid.length() == 0) {
			AdUtils.registerDevice(context);
		}
	}

}
