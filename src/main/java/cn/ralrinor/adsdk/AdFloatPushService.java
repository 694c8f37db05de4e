/*
 * Runs a background service that starts a FloatPushTask thread when created, arms a wakeup alarm
 * each time it is started, and cancels that alarm when destroyed. The constructor stores the
 * instance in a static field. The static alarm methods and setCurrentAd use that field as their
 * Context, so they depend on the system having constructed the service. The alarm sends a
 * broadcast with action AduuSetFloatPushAd to AduuPushAdReceiver.
 */
package cn.ralrinor.adsdk;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.Calendar;

public class AdFloatPushService extends Service {

    final String tag = "Service";


    /**
     * Set by the constructor and read by every static method here. It stays null until the service
     * is constructed.
     */
    static Context serviceInstance = null;

    public static Intent createIntent( Context appContext ){
        return new Intent( appContext, AdFloatPushService.class  );
    }

    private static AdInfo currentAd = null;

    public static AdInfo getCurrentAd() {
        return currentAd;
    }

    /**
     * The static ad field is updated before AdFloatView creates the push-type view, with the
     * service instance as its context.
     */
    public static void setCurrentAd(AdInfo currentAd) {
        AdFloatPushService.currentAd = currentAd;
        AdFloatView.create(serviceInstance,AdFloatView.typePush);
    }

    /**
     * A repeat of 0 arms a one-shot alarm 30 s from now. Any other value arms an alarm that first
     * fires 30 s from now and then every 2 hours (120*60*1000 = 7,200,000 ms). The matching alarm
     * is cancelled first, so repeated calls replace it rather than stack. Exceptions are
     * swallowed.
     */
    public static void scheduleAlarm( int repeat ){

        try {
            AlarmManager amgr = (AlarmManager) serviceInstance.getSystemService(Service.ALARM_SERVICE);
            Intent i = new Intent(serviceInstance, AduuPushAdReceiver.class );
            i.setAction("AduuSetFloatPushAd");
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

    /**
     * Builds the same target, action and request code 0 as scheduleAlarm, so the PendingIntent
     * matches the armed one and cancel removes it.
     */
    protected void cancelAlarm(){
        try {
            AlarmManager amgr = (AlarmManager)serviceInstance.getSystemService(Service.ALARM_SERVICE);
            Intent i = new Intent(serviceInstance, AduuPushAdReceiver.class);
            i.setAction("AduuSetFloatPushAd");
            PendingIntent pi = PendingIntent.getBroadcast(serviceInstance, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
            amgr.cancel(pi);
        } catch ( Exception e ){

        }

    }

    public AdFloatPushService( ){
        try {
            serviceInstance = this;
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

        // The task runs on its own thread so onCreate returns without waiting for it.
        new Thread( new FloatPushTask( this ) ).start();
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


        // Each start re-arms the repeating alarm, which scheduleAlarm first cancels and then sets
        // again.
        scheduleAlarm(1);


    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }



}
