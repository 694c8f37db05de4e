/*
 * Handles three broadcast actions. A connectivity change starts or stops the push service through
 * AdPushManager. The two custom actions start push-ad tasks, but only while the network is up, and
 * for the float variant only when the screen is also unlocked.
 */
package cn.ralrinor.adsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Handler;

public class AduuPushAdReceiver extends BroadcastReceiver {

	/** The context. */
	Context context = null;

	/** The ad. */
	AdInfo adInfo = null;

	/** The ad view listener. */
	AdViewListener listener = null;
	
	/** Store and transfer data. */
	SharedPreferences prefs = null;

	/** handler the result. */
	Handler handler = new PushHandler(this);

	@Override
	public void onReceive(Context localContext, Intent intent) {

		try {

			// The context is kept in a field, which PushHandler and the tasks can reach through
			// this receiver.
			context = localContext;

			if (intent.getAction() != null && intent.getAction().length() > 0
					&& intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

				if (AdUtils.isNetworkAvailable(context)) {
				    AdPushManager.getInstance(context).startService();
				} else if (!AdUtils.isNetworkAvailable(context)) {
					AdPushManager.getInstance(context).stopService();
				}

			}

			if (intent.getAction() != null && intent.getAction().length() > 0
					&& intent.getAction().equals("AduuSetPushAd")) {
				if (AdUtils.isNetworkAvailable(context)) {
					new Thread(new PushAdTask(this, context)).start();
				}

			}
			if (intent.getAction() != null && intent.getAction().length() > 0
					&& intent.getAction().equals("AduuSetFloatPushAd")) {
				// A float push needs both a network connection and an unlocked screen; otherwise
				// the broadcast is ignored.
				if (AdUtils.isNetworkAvailable(context) && AdUtils.isScreenUnlocked(context)) {
					new Thread(new FloatPushAdTask(this, context)).start();
				}

			}

		} catch (Exception e) {

		}
	}
}
