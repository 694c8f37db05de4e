package cn.ralrinor.adsdk;

/**
 * Loads one ad for the bar (tag 0) and hands it, or null, to AdView's handler.
 */
class AdViewLoadTask implements Runnable {
	final AdView adView;
	AdViewLoadTask(AdView adView) {
		this.adView = adView;

	}

	public void run() {
		AdInfo ad = AdUtils.requestAd(adView.getContext(), 0);
		adView.handler.sendMessage(adView.handler.obtainMessage(0, ad));
	}

}
