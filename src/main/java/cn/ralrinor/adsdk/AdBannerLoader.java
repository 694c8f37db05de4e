/*
 * Runs AdUtils.showAd for the banner's ad on the thread that AdBannerView.buildLayout starts.
 */
package cn.ralrinor.adsdk;

class AdBannerLoader implements Runnable {
	final AdBannerView banner;
	 AdBannerLoader(AdBannerView banner) {
		
		this.banner=banner;

	}

	 public void run() {
		AdUtils.showAd(banner.getContext(),banner.ad);
	}

}
