package cn.ralrinor.adsdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * public manager
 * 
 */
public class AdWallManager {
	
	private static SharedPreferences prefs = null;
	private static String prefsFileName = "bpmfdtnlgkhjqxyuv";
	private static String pointsKey = "sdfghjkq";

	/**
	 * showAdWall
	 * 
	 * @param context context.
	 */
	public static void showAdWall(final Context context){

		startAdWallActivity(context);

		new Thread(new AdWallLoadTask(context)).start();
	}


	/**
	 * add online points.
	 * 
	 * @param context context.
	 * @param points points to add.
	 * 
	 * @return points
	 */
	public static long plusUserOnlinePoints(final Context context, final long points){

		long result = 0;

		try {
			result = Long.parseLong(AdUtils.addScore(context, points));
		} catch (Exception e) {
			
		}

		return result;
	}
	
	/**
	 * add local points.
	 * 
	 * @param context context.
	 * @param points points to add.
	 * 
	 * @return whether the points were stored
	 */
	public static boolean plusUserLocalPoints(final Context context, final long points){
		
		prefs = AdUtils.getPrefs(context, prefsFileName);
		
		boolean result = false;
		
		if(prefs.contains(pointsKey)){
			long localCurrentPoints = qeuryUserLocalPoints(context);
			prefs.edit().putString(pointsKey, Codec.encode(String.valueOf(localCurrentPoints+points))).commit();
			result = true;
		}

		
		return result;
	}

	/**
	 * subtract online points.
	 * 
	 * @param context context.
	 * @param points points to subtract.
	 * 
	 * @return points
	 */
	public static long subUserOnlinePoints(final Context context,final long points){

		long result = 0;

		try {
			result = Long.parseLong(AdUtils.subScore(context, points));
		} catch (Exception e) {
			
		}

		return result;
	}

	/**
	 * subtract local points.
	 * 
	 * @param context context.
	 * @param points points to subtract.
	 * 
	 * @return whether the points were stored
	 */
	public static boolean subUserLocalPoints(final Context context, final long points){
		
		prefs = AdUtils.getPrefs(context, prefsFileName);
		
		boolean result = false;
		
		if(prefs.contains(pointsKey)){
			long localCurrentPoints = qeuryUserLocalPoints(context);
			prefs.edit().putString(pointsKey, Codec.encode(String.valueOf(localCurrentPoints-points))).commit();
			result = true;
		}
		
		
		return result;
	}
	
	/**
	 * get user online points.
	 * 
	 * @param context context.
	 * 
	 * @return points
	 */
	public static long qeuryUserOnlinePoints(final Context context){

		long result = 0;

		try {
			result = Long.parseLong(AdUtils.getScore(context));
		} catch (Exception e) {
			
		}

		return result;
	}
	
	/**
	 * get user local points.
	 * 
	 * @param context context.
	 * 
	 * @return points
	 */
	public static long qeuryUserLocalPoints(final Context context){
		
		prefs = AdUtils.getPrefs(context, prefsFileName);
		
		long result = 0;
		
		if(prefs.contains(pointsKey)){
			result = Long.parseLong(Codec.decode(prefs.getString(pointsKey, "")));
		}else{
			prefs.edit().putString(pointsKey, Codec.encode("0")).commit();
		}
		
		
		return result;
	}

	
	/**
	 * start up adwall
	 * 
	 * @param context context.
	 */
	private static void startAdWallActivity(final Context context){
		Intent i = new Intent(context.getApplicationContext(), AdSpotActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setAction("ADWALL");
		context.startActivity(i);
	}
	
}
