package cn.ralrinor.adsdk;

import android.content.Intent;
import android.os.Bundle;

import java.io.File;

/**
 * Downloads a wall app's apk into the cache, then opens AdSpotActivity's INSTALL_RUN with the wall's extras.
 */
class WallDownloadTask implements Runnable {
	final JsBridge bridge;
	private final String durl;
	private final Bundle extras;
	WallDownloadTask(JsBridge bridge, String durl, Bundle extras) {
		this.bridge = bridge;
		this.durl = durl;
		this.extras = extras;

	}

	@Override
	public void run() {
		File f = AdUtils.getCacheFile(bridge.context, extras.getString("file"));
		AdUtils.downloadFile(bridge.context, durl, f, extras.getString("rsd"));

		Intent i = new Intent(bridge.context, AdSpotActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setAction("INSTALL_RUN");
		i.putExtras(extras);
		bridge.context.startActivity(i);
	}

}
