package cn.ralrinor.adsdk;

/**
 * Handed to AdManager.ShowAd: hears when the spot ad's page has closed.
 */
public interface AdActivityListener {

	void onAdActivityFinished();

}
