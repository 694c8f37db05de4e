/*
 * Gives the host app settings and start/stop controls for push ads. The setters commit to the
 * AduuAdNotifiction preferences that AdNotifyService reads when it posts. startService and
 * startAdFloatViewPush hand off to task threads, the stop methods stop the two services by intent,
 * and pushAdOne arms a one-shot notify alarm. getInstance builds a new manager on each call and
 * stores its context in the static field that the stop methods use.
 */
package cn.ralrinor.adsdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public final class AdPushManager {

	private static AdPushManager instance;
	private SharedPreferences prefs=null;

	static Context appContext = null;

	private AdPushManager(Context context) {
		AdPushManager.appContext = context;
		prefs = AdUtils.getPrefs(context, "AduuAdNotifiction");
	}

	public void setAdFloatViewTextColor( int colorId ){
		SharedPreferences.Editor prefsPrivateEditor = prefs.edit();
		// Colours are saved as # plus unpadded hex, so 0xFFFF0000 becomes #ffff0000 while 0x00FF00
		// becomes #ff00.
		prefsPrivateEditor.putString("ADFLOATVIEW_TEXT_COLOR", "#"+Integer.toHexString(colorId) );
		prefsPrivateEditor.commit();
	}

	public void setAdFloatViewBackgroundColor( int colorId  ){

		SharedPreferences.Editor prefsPrivateEditor = prefs.edit();

		String floatViewBackgroundColor = "#" + Integer.toHexString( colorId );
		prefsPrivateEditor.putString("ADFLOATVIEW_BACKGROUND_COLOR", floatViewBackgroundColor);
		prefsPrivateEditor.commit();
	}




	public void setAdFloatViewBackgroundTransparent( int transparent ){
		SharedPreferences.Editor prefsPrivateEditor = prefs.edit();
		// The transparency is saved as a decimal string, not as an int.
		prefsPrivateEditor.putString("ADFLOATVIEW_BACKGROUND_TRANSPARENT", String.valueOf( transparent ));
		prefsPrivateEditor.commit();
	}


	public  void pushAdOne(){
		// Uses AdNotifyService's static instance. If the service has not been constructed,
		// scheduleAlarm swallows the failure and no alarm is set.
		AdNotifyService.scheduleAlarm(0);
	}

	public void startAdFloatViewPush(){
		new Thread( new FloatPushStartTask( this ) ).start();
	}

	public void startService(  ){
		new Thread( new ServiceStartTask(this) ).start();
	}

	public void stopAdFloatViewPush(){
		Intent i = AdFloatPushService.createIntent(appContext);
		appContext.stopService(i);
	}

	public void stopService(){
		Intent i = AdNotifyService.createIntent(appContext);
		appContext.stopService(i);
	}

	public static AdPushManager getInstance(Context context) {
		instance = null;
		if (instance==null) {
			synchronized(AdPushManager.class) {
				if (instance==null) {
					instance = new AdPushManager(context);
				}
			}
		}
		return instance;
	}

	public void setNotificationIcon( int resource ){

		SharedPreferences.Editor prefsPrivateEditor = prefs.edit();
		prefsPrivateEditor.putInt("NOTIFICATION_ICON", resource);
		prefsPrivateEditor.commit();
	}

	public void setNotificationTotal( int total ){

		// Values outside 1 to 3 return early and leave the stored total unchanged.
		if (total < 1 || total > 3)
			return;

		SharedPreferences.Editor prefsPrivateEditor = prefs.edit();
		prefsPrivateEditor.putInt("NOTIFICATION_TOTAL", total);
		prefsPrivateEditor.commit();
	}

	/**
	 * 设定提示 声音.
	 */
	public void setNotificationSound(boolean soundEnabled){

		SharedPreferences.Editor prefsPrivateEditor = prefs.edit();
		prefsPrivateEditor.putBoolean("SETTINGS_SOUND_ENABLED",soundEnabled );
		prefsPrivateEditor.commit();
	}

}
