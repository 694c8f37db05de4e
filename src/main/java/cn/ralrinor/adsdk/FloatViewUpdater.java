package cn.ralrinor.adsdk;

import android.content.Context;

/**
 * Posted on AdFloatViewManager's handler: puts in the window the sprites whose shown flags are set
 * (AdFloatView's types: top 1, side 0).
 */
class FloatViewUpdater implements Runnable {
	private final Context context;
	final AdFloatViewManager manager;
	FloatViewUpdater(AdFloatViewManager manager, Context context) {
		this.manager = manager;
		this.context = context;

	}

	public void run() {
		if (manager.topViewShown) {
			AdFloatView.create(context, 1);
		}
		if (manager.sideViewShown) {
			AdFloatView.create(context, 0);
		}
	}

}
