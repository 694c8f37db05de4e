/*
 * Holds the SDK's global settings in static fields and starts loading a spot ad. init saves the
 * values to the ADUU_PREFS preferences, copies them into the static fields and then passes them on
 * to AdUtils. ShowAd records the listener and starts an AdLoadTask thread unless the public
 * adShowing flag is set. The remaining methods are plain accessors, or they delegate to AdUtils.
 */
package cn.ralrinor.adsdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class AdManager {

	static AdInfo spotAd=null;
	public static boolean adShowing = false;

	static String appId; 
	static String appSecret;
	static int interval;
	static int spotTime;
	static int channelId;
	static int changeMode;
	static boolean testMode;

	static AdActivityListener listener;


	public static void init(Context context,String appId,String appSecret,int interval,int spotTime,int changeMode,int channelId,boolean testMode) {

		// changemode and channelid are saved as strings, while interval and spottime are saved as
		// ints, so a reader must use the matching getter type per key.
		SharedPreferences prefs = AdUtils.getPrefs(context, "ADUU_PREFS");
		prefs.edit().putString("appid", appId)
			.putString("appsec", appSecret)
			.putInt("interval", interval)
			.putInt("spottime", spotTime)
			.putString("changemode", String.valueOf(changeMode))
			.putString("channelid", String.valueOf(channelId))
			.putBoolean("istestmode", testMode)
			.commit();

		AdManager.setAppId(appId);
		AdManager.setAppSecret(appSecret);
		AdManager.setChangeMode(changeMode);
		AdManager.setChannelId(channelId);
		AdManager.setInterval(interval);
		AdManager.setSpotTime(spotTime);
		AdManager.setTestMode(testMode);

		// The test-mode override runs after the setters and before the copy to AdUtils. AdUtils
		// and getAppId therefore see the debug id and secret, but the saved preferences keep the
		// caller's values.
		if( AdManager.isTestMode() ){
			AdManager.setAppId("debug00001");
			AdManager.setAppSecret("debugdebug");
		}
		AdUtils.setAppId(AdManager.getAppId());
		AdUtils.setAppSecret(AdManager.getAppSecret());
		AdUtils.setChannelId(String.valueOf(AdManager.getChannelId()));
		AdUtils.setSpotTime(AdManager.getSpotTime());
		AdUtils.setInterval(AdManager.getInterval());
		AdUtils.setChangeMode(String.valueOf(AdManager.getChangeMode()));

	}
	
	public static void ShowAd(Activity context,AdActivityListener listener) {


		AdManager.listener = listener;
		try {
			// When adShowing is true, the call only replaces the listener and loads nothing.
			if( !adShowing  ){
				new Thread( new AdLoadTask( context,  listener) ).start();
			}

		} catch (Exception e) {
			// spotAd is cleared only if starting the loader thread throws.
			spotAd = null;
		}
	}

	/**
	 * Both parameter accessors pass the call straight to AdUtils with the given context.
	 */
	public static String getParam(Context app,String name){
		return AdUtils.getParam(app, name);
	}

	public static boolean setParam(Context app,String name,String value){
		return AdUtils.setParam(app, name, value);
	}

	public static String getAppId() {
		return appId;
	}

	public static void setInterval(int interval) {
		AdManager.interval = interval;
	}

	public static void setAppId(String appId) {
		AdManager.appId = appId;
	}

	public static void setTestMode(boolean testMode) {
		AdManager.testMode = testMode;
	}

	public static String getAppSecret() {
		return appSecret;
	}

	public static void setSpotTime(int spotTime) {
		AdManager.spotTime = spotTime;
	}

	public static void setAppSecret(String appSecret) {
		AdManager.appSecret = appSecret;
	}

	public static int getInterval() {
		return interval;
	}

	public static void setChangeMode(int changeMode) {
		AdManager.changeMode = changeMode;
	}

	public static int getSpotTime() {
		return spotTime;
	}

	public static void setChannelId(int channelId) {
		AdManager.channelId = channelId;
	}


	public static int getChangeMode() {
		return changeMode;
	}


	public static int getChannelId() {
		return channelId;
	}

	public static boolean isTestMode() {
		return testMode;
	}

}
