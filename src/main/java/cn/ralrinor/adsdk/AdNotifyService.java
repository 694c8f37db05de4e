/*
 * Posts ad notifications from a background service and keeps a repeating alarm that sends action
 * AduuSetPushAd to AduuPushAdReceiver. The constructor stores the instance in a static field and
 * creates the id queue. onCreate starts a NotifyServiceTask thread, onStart arms the alarm and
 * onDestroy cancels it. showNotification picks the intent's action from the prefix of the ad's
 * click URL, renders either the aduu_notify layout or the platform default, posts it under a
 * rolling id and reports the ad on a new thread. Sound, icon and total come from the
 * AduuAdNotifiction preferences written by AdPushManager.
 */
package cn.ralrinor.adsdk;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RemoteViews;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AdNotifyService extends Service {

	final String tag = "Service";

	/**
	 * Assigned in showNotification and used by cancelNotification. It is null before the first
	 * notification is posted.
	 */
	private static NotificationManager notificationManager = null;
	/**
	 * Starts at 999 and rises by 9 with each notification until the queue size reaches the total,
	 * which resets it to 999.
	 */
	private static int notificationId = 0;

	static Context serviceInstance = null;
	static NotificationIdQueue notificationQueue =null;


	public static Intent createIntent( Context appContext ){
		return new Intent( appContext, AdNotifyService.class );
	}


	/**
	 * Same timing as the float service: with repeat 0 the alarm fires once after 30 s, otherwise
	 * it fires after 30 s and then every 7,200,000 ms. Any earlier alarm with action AduuSetPushAd
	 * is cancelled first.
	 */
	public static void scheduleAlarm( int repeat ){

		try {
			AlarmManager amgr = (AlarmManager) serviceInstance.getSystemService(Service.ALARM_SERVICE);
			Intent i = new Intent(serviceInstance, AduuPushAdReceiver.class );
			i.setAction("AduuSetPushAd");
			PendingIntent pi = PendingIntent.getBroadcast(serviceInstance, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
			amgr.cancel(pi);
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(System.currentTimeMillis());


			long interval = 30 * 1000;

			if (repeat == 0) {
				amgr.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis() + interval , pi );
			} else {
				amgr.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis() + interval , 120 * 60 * 1000 , pi);
			}

		} catch ( Exception e){

		}
	}

	protected void cancelAlarm(){
		try {
			AlarmManager amgr = (AlarmManager)serviceInstance.getSystemService(Service.ALARM_SERVICE);
			Intent i = new Intent(serviceInstance, AduuPushAdReceiver.class);
			i.setAction("AduuSetPushAd");
			PendingIntent pi = PendingIntent.getBroadcast(serviceInstance, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
			amgr.cancel(pi);
		} catch ( Exception e ){

		}

	}

	/**
	 * Returns the view itself if it is an ImageView, otherwise the first ImageView child. If a
	 * ViewGroup child comes before any ImageView child, the method returns that subtree's result
	 * directly, so later siblings are not searched. Returns null when nothing is found.
	 */
	private static ImageView  findImageView( View view ){

		ImageView iv =null;
		if( view instanceof ImageView ){
			iv = (ImageView)view;
		} else if ( view instanceof ViewGroup ){
			for( int i=0; i<((ViewGroup) view).getChildCount(); i++  ){
				View child = ((ViewGroup) view).getChildAt(i);
				if( child instanceof ImageView ){
					iv=(ImageView)child;
					break;
				} else if ( child instanceof  ViewGroup ){
					return findImageView(child);
				}
			}
		}
		return iv;
	}


	public AdNotifyService(){
		try {
			// All the static methods below read this field as their Context.
			serviceInstance =this;
			notificationId = 999;
			notificationQueue = new NotificationIdQueue(this);

			new NotifyTask(this);

			notificationId = 999;
			notificationQueue = new NotificationIdQueue(this);
		} catch ( Exception e) {

		}
	}


	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		new Thread( new NotifyServiceTask( this ) ).start();
	}


	@Override
	public void onDestroy() {
		super.onDestroy();

		cancelAlarm();
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		scheduleAlarm(1);

	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}




	/**
	 * The whole body runs in one try block, so any exception drops both the notification and the
	 * report without a trace.
	 */
	protected static void showNotification(AdInfo adInfo) {

		try {

			Intent notificationIntent = new Intent(serviceInstance,  AdSpotActivity.class);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			notificationManager = (NotificationManager) serviceInstance.getSystemService(Context.NOTIFICATION_SERVICE);

			String tickerText = adInfo.getTitle();
			String title = adInfo.getTitle();
			String content = adInfo.getSubtitle();
			int  total = getNotificationTotal();
			// A stored total of 0 is treated as 1. The setter only stores values from 1 to 3, and
			// the default is 1.
			if( total==0 ) total=1;
			String  action = adInfo.getClickUrl();
			String rsd = adInfo.getRsd();
			// Prefixes match case-insensitively. web: and scr: map to WEB, dow: to DOW and tel: to
			// TEL, each carrying the full URL plus rsd. wal: maps to ADWALL_INFO with the prefix
			// stripped (wal:abc gives url abc) and carries no rsd. Any other prefix leaves the
			// intent with no action or extras.
			if( action.toLowerCase().startsWith( "web:" ) ||  action.toLowerCase().startsWith( "scr:" )   ){
				notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				notificationIntent.setAction("WEB");
				Bundle b = new Bundle();
				b.putString("url", action);
				b.putString("rsd", rsd);
				notificationIntent.putExtras(b);

			} else if ( action.toLowerCase().startsWith( "dow:" ) ){
				notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				notificationIntent.setAction("DOW");
				Bundle b = new Bundle();
				b.putString("url", action);
				b.putString("rsd", rsd);
				notificationIntent.putExtras(b);
			} else if ( action.toLowerCase().startsWith( "tel:" )   ){
				notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				notificationIntent.setAction("TEL");
				Bundle b = new Bundle();
				b.putString("url", action);
				b.putString("rsd", rsd);
				notificationIntent.putExtras(b);
			}  else if ( action.toLowerCase().startsWith( "wal:" )   ){
				notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				notificationIntent.setAction("ADWALL_INFO");
				Bundle b = new Bundle();
				b.putString("url", action.substring("wal:".length()));
				notificationIntent.putExtras(b);
			}

			Notification notification = new Notification(getNotificationIcon(),
					tickerText, System.currentTimeMillis());

			// PendingIntents with the same component, action and request code 0 are the same
			// object. FLAG_UPDATE_CURRENT therefore makes a newer notification with the same
			// action replace the extras of an older one that is still shown.
			PendingIntent pendingIntent = PendingIntent.getActivity(
					serviceInstance.getApplicationContext(), 0, notificationIntent ,
					PendingIntent.FLAG_UPDATE_CURRENT);
			notification.contentIntent = pendingIntent;

			// The id is raised and queued before the limit checks below, e.g. 999 becomes 1008 on
			// the first call after a reset.
			notificationId +=9;
			notificationQueue.addId(notificationId);

			int viewId = AdUtils.getResourceId(serviceInstance,"layout","aduu_notify");
			int rIconId = AdUtils.getResourceId(serviceInstance,"id","aduu_icon");
			int rTitleId = AdUtils.getResourceId(serviceInstance,"id","aduu_title");
			int rContentId = AdUtils.getResourceId(serviceInstance,"id","aduu_body");
			int rPostTime = AdUtils.getResourceId(serviceInstance,"id","aduu_time");

			Bitmap bitmap  = adInfo.getBitmap("icon_bm");
			Log.i("ddd", String.valueOf(bitmap));

			// The platform default layout is used when any resource lookup returns -1 or the ad
			// has no icon bitmap.
			if( viewId==-1 || rTitleId==-1 || rIconId==-1 || rContentId==-1 || rPostTime==-1 || bitmap==null   ){
				notification.setLatestEventInfo(serviceInstance, title, content,pendingIntent);
				try {
					LayoutInflater layoutInflater = LayoutInflater.from(serviceInstance);
					// The default layout is inflated only to find an ImageView id. Because the
					// bitmap is checked again, a missing bitmap leaves the default image in place.
					View viewLayout = layoutInflater.inflate(notification.contentView.getLayoutId(), null);
					if( viewLayout!=null) {
						ImageView imageView = findImageView(viewLayout);
						if (imageView != null && bitmap!=null) {
							notification.contentView.setImageViewBitmap(imageView.getId(), bitmap);
						}
					}
				} catch (Exception e) {

				}
			} else {
				notification.contentIntent = pendingIntent;
				notification.contentView = new RemoteViews(serviceInstance.getPackageName(), viewId);
				notification.contentView.setImageViewBitmap(rIconId, bitmap);
				notification.contentView.setTextViewText(rTitleId, title);
				notification.contentView.setTextViewText(rContentId, content);
				// H:mm gives the hour without a leading zero, e.g. 9:05 or 21:30.
				SimpleDateFormat fmt = new SimpleDateFormat("H:mm");
				String time = fmt.format(new Date());
				notification.contentView.setTextViewText(rPostTime,time  );
			}


			// The red LED colour depends on the VIBRATE permission being granted. The 300 ms on
			// and off times are set either way.
			if( (serviceInstance.getPackageManager()).checkPermission( android.Manifest.permission.VIBRATE,serviceInstance.getApplicationContext().getPackageName() )==PackageManager.PERMISSION_GRANTED ){
				notification.ledARGB = Color.RED;
			}
			notification.ledOffMS = 300;
			notification.ledOnMS = 300;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			// defaults is assigned, not OR-ed, so only DEFAULT_LIGHTS stays, plus DEFAULT_SOUND
			// when sound is enabled.
			notification.defaults = Notification.DEFAULT_LIGHTS;




			if   (  isSoundEnabled()  ){
				notification.defaults |= Notification.DEFAULT_SOUND;
			}



			// If the queue starts empty with a total of 1, every call reaches size 1, resets the
			// id to 999 and replaces the last notification. With a total of 2, the first call
			// posts 1008, the second queues 1017, hits 2 and posts as 999, and the third posts
			// 1008 again.
			if( notificationQueue.size()  > total         ){
				cancelNotification( notificationQueue.takeOldestId() );
			}
			if(  notificationQueue.size() ==total ){
				notificationId = 999;
				notificationQueue.clearIds();
			}
			notificationManager.notify(notificationId, notification);

			// The report thread starts only after notify has returned without throwing.
			new Thread( new AdReportTask(adInfo)  ).start();

		} catch ( Exception e){

		}

	}


	/**
	 * Relies on notificationManager having been set by showNotification. Failures are swallowed.
	 */
	static void cancelNotification( int notificationId ){
		try {
			notificationManager.cancel( notificationId );
		} catch( Exception e) {

		}
	}


	/**
	 * Sound is on when the setting has never been written.
	 */
	private static boolean isSoundEnabled(){
		SharedPreferences prefs = AdUtils.getPrefs(serviceInstance, "AduuAdNotifiction");
		return prefs.getBoolean("SETTINGS_SOUND_ENABLED", true);
	}

	private static int getNotificationIcon(){
		SharedPreferences prefs = AdUtils.getPrefs(serviceInstance, "AduuAdNotifiction");
		// Falls back to the platform share icon when no icon has been set.
		return prefs.getInt("NOTIFICATION_ICON", android.R.drawable.ic_menu_share);

	}

	private static int getNotificationTotal(){
		SharedPreferences prefs = AdUtils.getPrefs(serviceInstance, "AduuAdNotifiction");
		// Defaults to one notification shown at a time.
		return prefs.getInt("NOTIFICATION_TOTAL", 1);

	}

}
