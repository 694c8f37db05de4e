/*
 * Reacts to package broadcasts according to AdConfig.getInstallFrom(). For "ADWALL" it reports
 * wall events, notifies the page through JsBridge and may add local points. For "APK_INSTALL" it
 * reports through clickAd. Each report runs on its own thread through a reporter class that reads
 * this receiver's fields or AdConfig.
 */
package cn.ralrinor.adsdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.webkit.WebView;

public class AdInstallReceiver extends BroadcastReceiver {

	/**
	 * Filled on ACTION_PACKAGE_ADDED for APK_INSTALL before AdInstallReporter starts; the reporter
	 * reads it from this field.
	 */
	AdInfo pendingAd = null;
	private Handler handler = null;
	private WebView webView = null;

	public AdInstallReceiver(Handler handler, WebView webView) {
		if (handler != null) {
			this.handler = handler;
		}
		if (webView != null) {
			this.webView = webView;
		}

	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Every exception ends handling silently through the outer catch.
		try {
			if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
			}

			// The second ACTION_PACKAGE_ADDED block below runs only if launching the app and
			// finishing the context here succeed; if the context is not an Activity, the cast
			// throws and that block is skipped.
			if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
				if (AdConfig.getInstallFrom() != null) {
					if (AdConfig.getInstallFrom().equals("ADWALL")) {
						Thread r = new Thread(new AdPackageReporter(this, context));
						r.start();
						JsBridge jsBridge = new JsBridge(context, handler, webView);
						jsBridge.notifyInstall(AdConfig.getChannelId());
					}
					if (AdConfig.getInstallFrom().equals("APK_INSTALL")) {
						pendingAd = AdInfo.create();
						pendingAd.setRsd(AdConfig.getRsd());
						Thread r = new Thread(new AdInstallReporter(this, context));
						r.start();
					}
				}

				// substring(8) drops the "package:" scheme from the broadcast data, leaving the
				// package name.
				AdUtils.launchApp(context, intent.getDataString().substring(8));
				((Activity) context).finish();
			}

			if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {

			}

			if (intent.getAction().equals(Intent.ACTION_PACKAGE_CHANGED)) {
				if (AdConfig.getInstallFrom() != null) {
					if (AdConfig.getInstallFrom().equals("ADWALL")) {
						// Points are added only when the flag is "1"; a non-numeric points string
						// throws and is ignored.
						if (AdConfig.getPointsFlag().equals("1")) {
							AdUtils.launchApp(context, intent.getDataString().substring(8));
							((Activity) context).finish();
							AdWallManager.plusUserLocalPoints(context,
									Long.parseLong(AdConfig.getPoints()));
						}
					}
				}
			}

			if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
				if (AdConfig.getInstallFrom() != null) {
					if (AdConfig.getInstallFrom().equals("ADWALL")) {
						Thread r = new Thread(new AdWallReporter(this, context));
						r.start();
						JsBridge jsBridge = new JsBridge(context, handler, webView);
						jsBridge.notifyUninstall(AdConfig.getChannelId());
						if (AdConfig.getPointsFlag().equals("1")) {
							AdWallManager.plusUserLocalPoints(context,
									Long.parseLong(AdConfig.getPoints()));
						}
					}
					if (AdConfig.getInstallFrom().equals("APK_INSTALL")) {
						// A local ad is passed straight to AdInstallDoneReporter instead of the
						// pendingAd field.
						AdInfo pendingAd = AdInfo.create();
						pendingAd.setRsd(AdConfig.getRsd());
						Thread r = new Thread(new AdInstallDoneReporter(this,
								context, pendingAd));
						r.start();
					}
				}
			}
		} catch (Exception ex) {

		}
	}

}
