package cn.ralrinor.adsdk;

/**
 * Handed in by the app through AdView.setAdViewListener: hears whether an ad was shown.
 */
public interface AdViewListener {

	/** An ad was received and shown in the view. */
	void onAdReceived(AdView adView);

	/** No ad was received, or none could be shown. */
	void onAdFailed(AdView adView);

}
