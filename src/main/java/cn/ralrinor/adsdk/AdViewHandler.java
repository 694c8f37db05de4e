package cn.ralrinor.adsdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * AdView's handler on the main thread: takes a loaded ad (or null), shows it by its show type
 * ("1" banner, "2" text, "3" picture) and tells the listener.
 */
class AdViewHandler extends Handler {
	final AdView adView;
	AdViewHandler(AdView adView) {
		super(Looper.getMainLooper());
		this.adView = adView;

	}

	@Override
	public void handleMessage(Message msg) {
		AdInfo ad = (AdInfo) msg.obj;
		boolean shown = false;
		if (ad != null) {
			adView.adInfo = ad;
			String showType = ad.getShowType();
			if ("1".equals(showType)) {
				adView.showBannerAd(ad);
				shown = true;
			} else if ("2".equals(showType)) {
				adView.showTextAd(ad);
				shown = ad.getSubtitle() != null && ad.getSubtitle().length() > 0;
			} else if ("3".equals(showType)) {
				adView.showFloatAd(ad);
				shown = true;
			}
		}

		if (adView.listener != null) {
			if (shown) {
				adView.listener.onAdReceived(adView);
			} else {
				adView.listener.onAdFailed(adView);
			}
		}
	}

}
