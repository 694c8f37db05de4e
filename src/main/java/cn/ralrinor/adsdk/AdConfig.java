package cn.ralrinor.adsdk;

/**
 * The install that AdSpotActivity's INSTALL_RUN started, as AdInstallReceiver reads it.
 */
class AdConfig {

	/** "ADWALL" or "APK_INSTALL". */
	static String installFrom = null;
	static String ext = null;
	static String adId = null;
	static String rsd = null;
	static String plusCent = null;
	static String type = null;

	static String getInstallFrom() {
		return installFrom;
	}

	static String getRsd() {
		return rsd;
	}

	static String getAppId() {
		return adId;
	}

	static String getChannelId() {
		return ext;
	}

	static String getPointsFlag() {
		return type;
	}

	static String getPoints() {
		return plusCent;
	}

}
