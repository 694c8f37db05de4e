package cn.ralrinor.adsdk;

import android.content.Context;

/**
 * Posted on AdFloatViewManager's handler: puts in the window the sprites whose shown flags are set.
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
			AdFloatView.create(context, AdFloatView.typeTop);
		}
		if (manager.sideViewShown) {
			AdFloatView.create(context, AdFloatView.typeSide);
		}
	}

}
