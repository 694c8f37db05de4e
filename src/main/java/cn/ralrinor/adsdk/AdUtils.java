package cn.ralrinor.adsdk;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.DisplayMetrics;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class AdUtils {

	public static int dpToPx(Context c,float dp){
		return (int)(dp*c.getResources().getDisplayMetrics().density);
	}

	public static int pxToDp(Context c, float px) {
		return (int) (px / c.getResources().getDisplayMetrics().density);
	}

	public static int sampleSizeFor(BitmapFactory.Options options, int minSideLength,
			int maxNumOfPixels) {
		try {
			int initialSize = computeSampleSize(options, minSideLength,
					maxNumOfPixels);

			int roundedSize;
			if (initialSize <= 8) {
				roundedSize = 1;
				while (roundedSize < initialSize) {
					roundedSize <<= 1;
				}
			} else {
				roundedSize = (initialSize + 7) / 8 * 8;
			}

			return roundedSize;
		} catch (Exception e) {
			return 1;
		}
	}

	private static int computeSampleSize(BitmapFactory.Options options, int minSideLength,
			int maxNumOfPixels) {
		try {
			int initialSize;

			int lowerBound;
			double w = options.outWidth;
			double h = options.outHeight;
			if (maxNumOfPixels == -1) {
				lowerBound = 1;
			} else {
				lowerBound = (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
			}

			if (minSideLength == -1) {
				initialSize = 128;
			} else {
				// 变成整数
				initialSize = (int) Math.min(Math.floor(w / minSideLength),
						Math.floor(h / minSideLength));
			}

			if (initialSize < lowerBound) {
				initialSize = lowerBound;
			} else if (maxNumOfPixels == -1 && minSideLength == -1) {
				initialSize = 1;
			} else if (minSideLength == -1) {
				initialSize = lowerBound;
			}

			return initialSize;

		} catch (Exception e) {
			return 1;
		}
	}

	public static String getPhoneNumber(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getLine1Number();
	}

	public static String getDeviceId(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	public static String getSubscriberId(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSubscriberId();
	}

	public static String getDeviceModel(Context context) {
		String strModel = android.os.Build.MODEL;
		String strBrand = android.os.Build.BRAND;

		return strBrand + "--" + strModel;
	}

	public static String getOsVersion(Context context) {
		String siVersion = android.os.Build.VERSION.SDK;
		String srVersion = android.os.Build.VERSION.RELEASE;

		return siVersion + "-" + srVersion;
	}

	public static String getScreenSize(Context context) {
		DisplayMetrics outMetrics = context.getApplicationContext().getResources()
				.getDisplayMetrics();

		int screenWidth = outMetrics.widthPixels;
		int screenHeight = outMetrics.heightPixels;
		return screenWidth + "S" + screenHeight;
	}

	public static void setChangeMode(String mode) {
		changeMode = mode;
	}

	public static String getChangeMode(Context context) {
		if (changeMode == null) {
			changeMode = getMetaData(context, "ADUU_SDK_CHANGE_MODE");
		}
		if (changeMode == null || changeMode.length() == 0) {
			SharedPreferences prefs = getPrefs(context, "ADUU_PREFS");
			changeMode = prefs.getString("changemode", "");
		}

		return changeMode;
	}

	public static void setSpotTime(int time) {
		spotTime = time;
	}

	public static int getSpotTime(Context c) {
		try {
			if (spotTime == 0) {
				spotTime = Integer
						.parseInt(getMetaData(c, "ADUU_SDK_SPOT_TM"));
			}

			if (spotTime <= 5)
				spotTime = 5;
			if (spotTime >= 60)
				spotTime = 60;

			return spotTime;
		} catch (Exception e) {
			return 5;
		}
	}

	public static void setAppId(String id) {
		appId = id;
	}

	public static String getAppId(Context context) {
		try {
			if (appId == null) {
				appId = getMetaData(context, "ADUU_SDK_APP_ID");
			}
			if (appId == null || appId.length() == 0) {
				SharedPreferences prefs = getPrefs(context, "ADUU_PREFS");
				appId = prefs.getString("appid", "");
			}
		} catch (Exception e) {
		}

		return appId;
	}

	public static void setAppSecret(String sec) {
		appSecret = sec;
	}

	public static String getAppSecret(Context context) {
		if (appSecret == null) {
			appSecret = getMetaData(context, "ADUU_SDK_APP_SEC");
		}
		if (appSecret == null || appSecret.length() == 0) {
			SharedPreferences prefs = getPrefs(context, "ADUU_PREFS");
			appSecret = prefs.getString("appsec", "");
		}

		return appSecret;
	}

	public static void setChannelId(String id) {
		channelId = id;
	}

	public static String getChannelId(Context context) {
		if (channelId == null) {
			channelId = getMetaData(context, "ADUU_SDK_APP_CHANEL");
		}

		if (channelId == null || channelId.length() == 0) {
			SharedPreferences prefs = getPrefs(context, "ADUU_PREFS");
			channelId = prefs.getString("channelid", "");
		}

		return channelId;
	}

	public static void saveUuid(Context context, String u) {
		SharedPreferences prefs = getPrefs(context, "ADUU_PREFS");
		SharedPreferences.Editor editor = prefs.edit();
		if (u != null && u.length() != 0) {
			editor.putString("uuid", u);
		} else {
			editor.remove("uuid");
		}
		editor.commit();
	}

	public static String getUuid(Context context) {
		if (uuid == null || uuid.length() == 0) {
			SharedPreferences prefs = getPrefs(context, "ADUU_PREFS");
			uuid = prefs.getString("uuid", null);
		}
		return uuid;
	}

	public static void setInterval(int i) {
		interval = i;
	}

	public static int getInterval(Context c) {
		try {
			if (interval == 0) {
				interval = Integer.parseInt(getMetaData(c,
						"ADUU_SDK_INTERVAL"));
			}

			if (interval == -9) {
				interval = -9;
			} else if (interval <= 20 && interval != -9) {
				interval = 20;
			}
			return interval;

		} catch (Exception e) {
			return 30;
		}
	}

	public static SharedPreferences getPrefs(Context context, String prefsName) {
		return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
	}

	public static String getMetaData(Context context, String name) {
		String value = "";
		try {
			ApplicationInfo ai = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			if (ai != null) {
				value = ai.metaData.get(name).toString();
				if (value.trim().equals("")) {
					throw new Exception();
				}
			}
		} catch (Exception e) {
		}

		return value;
	}

	public static Map downloadingFiles = new HashMap();

	public static boolean isNetworkAvailable(Context c) {
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) c
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetworkInfo = connectivityManager
					.getActiveNetworkInfo();
			if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
		}

		return false;
	}

	public static boolean isScreenUnlocked(Context context) {
		return !((KeyguardManager) context
				.getSystemService(Context.KEYGUARD_SERVICE))
				.inKeyguardRestrictedInputMode();
	}

	public static int getResourceId(Context context, String type, String name) {
		try {
			Class[] classes = Class.forName(context.getPackageName() + ".R")
					.getDeclaredClasses();
			for (Class clazz : classes) {
				if (type.equals(clazz.getSimpleName())) {
					return clazz.getDeclaredField(name).getInt(
							clazz.newInstance());
				}
			}
		} catch (ClassNotFoundException | IllegalAccessException
				| InstantiationException | SecurityException
				| NoSuchFieldException e) {
		}
		return -1;
	}

	public static String getDisplayInfo(Context context) {
		DisplayMetrics outMetrics = context.getApplicationContext().getResources()
				.getDisplayMetrics();

		float density = outMetrics.density;
		int screenWidth = outMetrics.widthPixels;
		int screenHeight = outMetrics.heightPixels;
		float xInc = outMetrics.xdpi;
		float yInc = outMetrics.ydpi;
		String strInfo = "";
		strInfo += ("The absolute width:" + String.valueOf(screenWidth) + "pixels" + "\n");
		strInfo += ("The absolute heightin:" + String.valueOf(screenHeight) + "pixels" + "\n");
		strInfo += ("The logical density of the display.:" + String.valueOf(density) + "\n");
		strInfo += ("X dimension :" + String.valueOf(xInc) + "pixels per inch" + "\n");
		strInfo += ("Y dimension :" + String.valueOf(yInc) + "pixels per inch" + "\n");

		return strInfo;
	}

	public static int getScreenWidth(Context context) {
		DisplayMetrics outMetrics = context.getApplicationContext().getResources()
				.getDisplayMetrics();

		int screenWidth = outMetrics.widthPixels;
		return screenWidth;
	}

	public static int getScreenHeight(Context context) {
		DisplayMetrics outMetrics = context.getApplicationContext().getResources()
				.getDisplayMetrics();

		int screenHeight = outMetrics.heightPixels;
		return screenHeight;
	}

	public static void saveBitmap(Context c, Bitmap bitmap, String name) {
		if (bitmap == null || name == null || name.length() == 0) {
			return;
		}
		try {
			File f = getCacheFile(c, name);

			FileOutputStream out = new FileOutputStream(f);
			if (bitmap.compress(Bitmap.CompressFormat.PNG, 70, out)) {
				out.flush();
			}
			out.close();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
	}

	public static File getCacheFile(Context context, String name) {
		File cf = null;
		try {
			if (Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())) {
				File sdcardDir = Environment.getExternalStorageDirectory();
				cf = new File(sdcardDir + File.separator
						+ "aduucache" + File.separator + name);
				if (!cf.exists()) {
					File parent = cf.getParentFile();
					parent.mkdirs();
				}
			} else {
				cf = context.getFileStreamPath(name);
			}
		} catch (Exception e) {
			cf = null;
		}

		return cf;
	}

	public static Bitmap downloadBitmap(Context context, String url) {
		AdLog.info("getBitmapFromURL", url);
		try {
			HttpURLConnection conn = openConnectionWithDefaults(context, url);
			if (conn == null) {
			} else {
				conn.setDoInput(true);
				conn.connect();
				InputStream is = conn.getInputStream();
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.ALPHA_8;
				options.inSampleSize = sampleSizeFor(options, -1, 8);
				Bitmap bmp = BitmapFactory.decodeStream(is, null, options);
				if (bmp != null) {
					BitmapCache.getInstance().put(bmp, md5(url));
				}
				is.close();
				bmp = BitmapCache.getInstance().get(md5(url));
				return bmp;
			}
		} catch (java.io.IOException e) {
		} catch (Exception e) {
		}
		return null;
	}

	public static Bitmap loadBitmapFromFile(Context context, String url) {
		AdLog.info("getBitmapFromFile", url);
		File file = getCacheFile(context, url);
		if (file.exists()) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inSampleSize = sampleSizeFor(options, -1, 8);
			Bitmap bmp = BitmapFactory.decodeFile(file.getPath(), options);
			if (bmp != null) {
				BitmapCache.getInstance().put(bmp, url);
			}
			bmp = BitmapCache.getInstance().get(url);
			return bmp;
		} else {
			return null;
		}
	}

	public static String registerDevice(Context context) {
		try {
			String appid = getAppId(context);
			String appsec = getAppSecret(context);
			String millis = String.valueOf(System.currentTimeMillis());

			if (appid == null || appid.length() == 0 || appsec == null
					|| appsec.length() == 0) {
				return null;
			}

			StringBuilder sb = new StringBuilder();
			sb.append("http://mgr.adplatform.example/adif/m/v2/reg?");
			sb.append("v=").append("0315");
			sb.append("&p=").append(appid);
			sb.append("&e=").append(
					md5(new StringBuilder(appid).append(appsec).append(millis)
							.toString()));
			sb.append("&m=" + millis);

			String phone = getPhoneNumber(context);
			String deviceId = getDeviceId(context);
			String subscriberId = getSubscriberId(context);
			String model = getDeviceModel(context);
			String osVersion = getOsVersion(context);
			String screenSize = getScreenSize(context);
			String channel = getChannelId(context);

			if (phone != null && phone.length() > 0) {
				sb.append("&n=").append(phone);
			}
			if (deviceId != null && deviceId.length() > 0) {
				sb.append("&a=").append(deviceId);
			}
			if (subscriberId != null && subscriberId.length() > 0) {
				sb.append("&b=").append(subscriberId);
			}
			if (model != null && model.length() > 0) {
				sb.append("&c=").append(model);
			}
			if (channel != null && channel.length() > 0) {
				sb.append("&d=").append(channel);
			}
			if (osVersion != null && osVersion.length() > 0) {
				sb.append("&f=").append(osVersion);
			}
			if (screenSize != null && screenSize.length() > 0) {
				sb.append("&s=").append(screenSize);
			}

			AdLog.debug("regurl", sb.toString());
			String jsonResult = fetchUrl(context, sb.toString());
			if (jsonResult == null || jsonResult.length() == 0) {
				AdLog.debug("jsonResult", "reg getFromUrl return null");
				return null;
			}

			AdLog.debug("jsonResult------------", jsonResult);
			JSONObject json = new JSONObject(jsonResult);
			String isOK = getJsonString(json, "c");
			AdLog.debug("jsonResult isOK", isOK);
			if (isOK.equals("0")) {
				AdLog.debug("isOK", isOK);
				uuid = getJsonString(json, "uuid");
				if (uuid != null && uuid.length() > 10) {
					saveUuid(context, uuid);
				} else {
					uuid = null;
				}
			}
		} catch (Exception e) {
		}

		return uuid;
	}

	public static AdInfo requestAd(Context context, int adTag) {
		try {
			AdLog.debug("requestAd", "Start..." + adTag);

			if (adTag < 0 || adTag > 3) {
				return null;
			}

			String appid = getAppId(context);
			String appsec = getAppSecret(context);
			String uuid = getUuid(context);
			String millis = String.valueOf(System.currentTimeMillis());

			if (firstRequest) {
				uuid = registerDevice(context);
			}
			firstRequest = false;
			if (uuid == null || uuid.length() == 0) {
				uuid = registerDevice(context);
			}

			if (appid == null || appid.length() == 0 || appsec == null
					|| appsec.length() == 0 || uuid == null
					|| uuid.length() == 0) {
				return null;
			}

			int typeW = getScreenWidth(context);
			int typeH = dpToPx(context, 50.0F);
			if (adTag == 2) {
				typeH = getScreenHeight(context);
			}

			StringBuilder sb = new StringBuilder();
			sb.append("http://mgr.adplatform.example/adif/m/v2/req?").append("q=")
					.append("0315").append(uuid).append(md5(new StringBuilder(uuid).append(appid).append(appsec).append(millis).toString()));
			sb.append(appid).append(millis).append(String.valueOf(adTag)).append(typeW).append("S").append(typeH);
			AdLog.debug("sbrequrl", sb.toString());
			String jsonResult = fetchUrl(context, sb.toString());
			StatsReporter.record(context, "r");

			if (jsonResult == null || jsonResult.length() == 0) {
				AdLog.debug("jsonResult", "requestAd getFromUrl return null");
				return null;
			}

			AdLog.debug("jsonResult", jsonResult);
			try {
				JSONObject json = new JSONObject(jsonResult);
				String isOK = getJsonString(json, "c");
				AdLog.debug("jsonResult isOK", isOK);
				if (isOK.equals("0")) {
					AdLog.debug("isOK", isOK);
					AdInfo ad = parseAd(jsonResult);
					loadAdImages(context, ad);
					return ad;
				}
			} catch (Exception e) {
				return null;
			}
		} catch (Exception e) {
		}
		return null;
	}

	public static void loadAdImages(Context context, AdInfo ad) {
		try {
			if (ad == null || ad.getShowType() == null) {
				return;
			}

			Bitmap bmImage = null;
			Bitmap bmAdm = null;

			String imageUrl = ad.getImageUrl();
			String resourceUrl = ad.getResourceUrl();
			String bgUrl = ad.getBackgroundUrl();
			String popUrl = ad.getPopUrl();
			String bpUrl = ad.getBackgroundPicUrl();
			String iconUrl = ad.getIconUrl();

			if (imageUrl != null && imageUrl.length() > 0) {
				String md5 = md5(imageUrl);

				bmImage = BitmapCache.getInstance().get(md5);
				if (bmImage == null) {
					bmImage = loadBitmapFromFile(context, md5);
				}

				if (bmImage == null) {
					bmImage = downloadBitmap(context, imageUrl);

					saveBitmap(context, bmImage, md5(imageUrl));
				}
			}

			if (bmImage != null) {
				ad.putBitmap("i_bm", bmImage);
			}

			if (resourceUrl != null && resourceUrl.length() > 0) {
				String md5 = md5(resourceUrl);

				bmAdm = BitmapCache.getInstance().get(md5);
				if (bmAdm == null) {
					bmAdm = loadBitmapFromFile(context, md5);
				}

				if (bmAdm == null) {
					bmAdm = downloadBitmap(context, resourceUrl);

					saveBitmap(context, bmAdm, md5(resourceUrl));
				}
			}

			if (bmAdm != null) {
				ad.putBitmap("r_bm", bmAdm);
			}

			bmAdm = null;
			if (bgUrl != null && bgUrl.length() > 0) {
				String md5 = md5(bgUrl);

				bmAdm = BitmapCache.getInstance().get(md5);
				if (bmAdm == null) {
					bmAdm = loadBitmapFromFile(context, md5);
				}

				if (bmAdm == null) {
					bmAdm = downloadBitmap(context, bgUrl);

					saveBitmap(context, bmAdm, md5(bgUrl));
				}
			}

			if (bmAdm != null) {
				ad.putBitmap("bg_bm", bmAdm);
			}

			bmAdm = null;
			if (popUrl != null && popUrl.length() > 0) {
				String md5 = md5(popUrl);

				bmAdm = BitmapCache.getInstance().get(md5);
				if (bmAdm == null) {
					bmAdm = loadBitmapFromFile(context, md5);
				}

				if (bmAdm == null) {
					bmAdm = downloadBitmap(context, popUrl);

					saveBitmap(context, bmAdm, md5(popUrl));
				}
			}
			if (bmAdm != null) {

				BitmapCache.getInstance().remove("p_bm");
				ad.putBitmap("p_bm", bmAdm);
			}

			bmAdm = null;
			if (bpUrl != null && bpUrl.length() > 0) {
				String md5 = md5(bpUrl);

				bmAdm = BitmapCache.getInstance().get(md5);
				if (bmAdm == null) {
					bmAdm = loadBitmapFromFile(context, md5);
				}

				if (bmAdm == null) {
					bmAdm = downloadBitmap(context, bpUrl);
					saveBitmap(context, bmAdm, md5(bpUrl));
				}
			}

			if (bmAdm != null) {
				ad.putBitmap("bp_bm", bmAdm);
			}

			bmAdm = null;
			if (iconUrl != null && iconUrl.length() > 0) {
				String md5 = md5(iconUrl);

				bmAdm = BitmapCache.getInstance().get(md5);
				if (bmAdm == null) {
					bmAdm = loadBitmapFromFile(context, md5);
				}

				if (bmAdm == null) {
					bmAdm = downloadBitmap(context, iconUrl);

					saveBitmap(context, bmAdm, md5(iconUrl));
				}

			}
			if (bmAdm != null) {
				ad.putBitmap("icon_bm", bmAdm);
			}
		} catch (Exception ex) {
			return;
		}
	}

	public static AdInfo requestSpotAd(Context context) {
		return requestAd(context, 1);
	}

	public static String getWallUrl(Context context, int from) {
		String jsonResult = null;
		try {
			String appid = getAppId(context);
			String appsec = getAppSecret(context);
			String uuid = getUuid(context);

			if (firstWallList) {
				uuid = registerDevice(context);
			}
			firstWallList = false;

			if (uuid == null || uuid.length() == 0) {
				uuid = registerDevice(context);
			}

			if (appid == null || appid.length() == 0 || appsec == null
					|| appsec.length() == 0 || uuid == null
					|| uuid.length() == 0) {
				return null;
			}

			StringBuffer sb = new StringBuffer();
			sb.append("http://appwall.example/appwall/list.do?")
					.append("uuid=").append(uuid)
					.append("&pid=").append(appid)
					.append("&from=").append(from);
			jsonResult = sb.toString();
		} catch (Exception e) {
		}

		return jsonResult;
	}

	public static File downloadFile(Context context, String durl, File f,
			String appName) {
		boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
		try {
			if (sdCardExist) {
				URL url = new URL(durl);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				InputStream inStream = conn.getInputStream();
				FileOutputStream fs = new FileOutputStream(f);

				byte[] buffer = new byte[256];
				int byteRead = 0;
				long totalReceivedBytes = 0L;

				conn.connect();
				long totalBytes = conn.getContentLength();

				String info = f.getName() + "#" + durl
						+ "#" + totalReceivedBytes
						+ "#" + totalBytes
						+ "#" + appName;
				downloadingFiles.put(f.getName(), info);

				SharedPreferences.Editor prefs = getPrefs(context,
						"downloadinfo").edit();
				prefs.putString(f.getName(), info).commit();
				if (conn.getResponseCode() < 400) {
					while (inStream != null) {
						byteRead = inStream.read(buffer);
						if (byteRead <= 0) { //下载完成
							break;
						}
						totalReceivedBytes += byteRead;
						if (totalReceivedBytes > totalBytes) {
							totalReceivedBytes = totalBytes;
						}

						fs.write(buffer, 0, byteRead);
						synchronized (downloadingFiles) {
							if (downloadingFiles.containsKey(f.getName())) { // not cancelled
								info = f.getName() + "#" + durl + "#" + totalReceivedBytes
										+ "#" + totalBytes + "#" + appName;
								downloadingFiles.put(f.getName(), info);
								prefs.putString(f.getName(), info).commit();
							}
						}
					}
				}

				conn.disconnect();
				fs.close();
				inStream.close();

				prefs = getPrefs(context, "downloadinfo").edit();
				prefs.remove(f.getName()).commit();
				downloadingFiles.remove(f.getName());
			}
		} catch (Exception e) {
			downloadingFiles.remove(f.getName());

			new Thread(new ApkCleanupTask(context)).start();
		}

		return f;
	}

	public static String checkInstalledPackage(Context context, File file) {
		String packageName = null;
		try {
			Map packageInfo = getApkInfo(context, file);
			if (packageInfo == null || packageInfo.size() == 0) {
				packageName = null;
			} else {
				packageName = (String) packageInfo.get("packageName");
				int versionCode = Integer.parseInt((String) packageInfo
						.get("versionCode"));
				String versionName = (String) packageInfo.get("versionName");
				if (isAppInstalled(context, packageName, versionCode,
						versionName)) {
				} else if (isAppUpgradable(context, packageName, versionCode,
						versionName)) {
					packageName = null;
				} else {
					packageName = null;
				}
			}
		} catch (Exception e) {
			packageName = null;
		}

		return packageName;
	}

	public static void downloadApk(Context context, AdInfo ad, String durl) {
		try {
			String sdStatus = Environment.getExternalStorageState();
			String suff = durl
					.substring(durl.lastIndexOf("."), durl.length());
			String id = durl.substring(durl.lastIndexOf("/") + 1,
					durl.lastIndexOf("."));
			String file = id + suff;

			File f = getCacheFile(context, file);

			if (Environment.MEDIA_MOUNTED.equals(sdStatus)) {
				Thread downloadT = new Thread(new DownloadTask(context, id,
						suff, durl, file, ad));
				if (f != null) {

					String packageName = checkInstalledPackage(context, f);
					boolean installed = false;
					if (packageName != null && packageName.length() != 0) {
						installed = true;
					}
					boolean downloadNeeded = false;

					if (isDownloadedOnly(context, durl)) {
						downloadNeeded = true;
					} else if (needsDownload(context, durl)) {
						downloadNeeded = true;
					}
					if (downloadNeeded) {
						if (isNetworkAvailable(context)) {
							downloadT.start();
						} else {
							showToast(context,
									StringRes.get("networkingfails"));
						}
					} else if (!isDownloading(context, durl)) {
						if (!installed) {
							runInstallActivity(context, f, ad);
						}
						if (installed) {
							launchApp(context, packageName);
						}
					}
					if (isDownloading(context, durl)) {
						showToast(context, StringRes.get("downloading"));
					}
				}
			}
		} catch (Exception e) {
		}
	}

	public static boolean needsDownload(Context context, String durl) {
		String suff = durl
				.substring(durl.lastIndexOf("."), durl.length());
		String id = durl.substring(durl.lastIndexOf("/") + 1,
				durl.lastIndexOf("."));
		String file = id + suff;
		return !getCacheFile(context, file).exists()
				&& !isCompleteFile(context, durl);
	}

	public static boolean isDownloadedOnly(Context context, String durl) {
		String suff = durl
				.substring(durl.lastIndexOf("."), durl.length());
		String id = durl.substring(durl.lastIndexOf("/") + 1,
				durl.lastIndexOf("."));
		String file = id + suff;
		return getCacheFile(context, file).exists()
				&& !isCompleteFile(context, durl)
				&& !downloadingFiles.containsKey(file);
	}

	public static boolean isDownloadComplete(Context context, String durl) {
		String suff = durl
				.substring(durl.lastIndexOf("."), durl.length());
		String id = durl.substring(durl.lastIndexOf("/") + 1,
				durl.lastIndexOf("."));
		String file = id + suff;
		return getCacheFile(context, file).exists()
				&& isCompleteFile(context, durl);
	}

	public static boolean isDownloading(Context context, String durl) {
		String suff = durl
				.substring(durl.lastIndexOf("."), durl.length());
		String id = durl.substring(durl.lastIndexOf("/") + 1,
				durl.lastIndexOf("."));
		String file = id + suff;
		return getCacheFile(context, file).exists()
				&& !isCompleteFile(context, durl)
				&& downloadingFiles.containsKey(file);
	}

	public static boolean isCompleteFile(Context context, String durl) {
		File file = null;
		long fc = 0L;
		long dc = 0L;
		try {
			String suff = durl.substring(durl.lastIndexOf("."),
					durl.length());
			String id = durl.substring(durl.lastIndexOf("/") + 1,
					durl.lastIndexOf("."));
			file = getCacheFile(context, id + suff);
			try {
				FileInputStream in = new FileInputStream(file);
				fc = in.available();
				in.close();
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
			}
			try {
				URL url = new URL(durl);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				dc = conn.getContentLength();
			} catch (MalformedURLException e) {
			} catch (IOException e) {
			}
			return fc == dc;
		} catch (Exception e) {
			return false;
		}
	}

	public static void installApk(Context context, File file) {
		try {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file),
					"application/vnd.android.package-archive");
			context.startActivity(intent);
		} catch (Exception e) {
		}
	}

	public static void runInstallActivity(Context context, File file, AdInfo ad) {
		try {
			Intent i = new Intent(context, AdSpotActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setAction("INSTALL_RUN");
			Bundle b = new Bundle();
			b.putString("file", file.getName());
			b.putString("install_from", "APK_INSTALL");
			b.putString("rsd", ad.getRsd());
			i.putExtras(b);
			context.startActivity(i);
		} catch (Exception e) {
		}
	}

	public static boolean launchApp(Context context, String pName) {
		try {
			context.startActivity(context.getPackageManager()
					.getLaunchIntentForPackage(pName));
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static Map getApkInfo(Context context, File f) {
		Map packageInfo = new HashMap();
		String archiveFilePath = f.getPath();
		PackageManager pm = context.getPackageManager();
		PackageInfo packageFileInfo = pm.getPackageArchiveInfo(archiveFilePath,
				PackageManager.GET_ACTIVITIES);
		if (packageFileInfo != null) {
			ApplicationInfo appInfo = packageFileInfo.applicationInfo;

			String appName = pm.getApplicationLabel(appInfo).toString();
			String packageName = appInfo.packageName;
			String version = packageFileInfo.versionName;
			int versionCode = packageFileInfo.versionCode;

			packageInfo.put("appName", appName);
			packageInfo.put("packageName", packageName);
			packageInfo.put("versionName", version);
			packageInfo.put("versionCode", versionCode + "");
		}
		return packageInfo;
	}

	/**
	 * Takes "package,versionCode,versionName;..." and returns
	 * "package,state;..." where state is 0 (not installed), 2 (other
	 * version code installed) or 1 (same version installed).
	 */
	public static String getPackageStates(Context context, String packages) {
		try {
			String[] entries = packages.split(";");
			String[][] fields = new String[entries.length][];
			for (int i = 0; i < entries.length; i++) {
				String[] parts = entries[i].split(",");
				fields[i] = new String[parts.length];
				for (int j = 0; j < parts.length; j++) {
					fields[i][j] = parts[j];
				}
			}

			String[][] states = new String[fields.length][2];
			List<PackageInfo> installedPackages = context.getPackageManager()
					.getInstalledPackages(0);
			Map installedMap = new HashMap();
			for (int i = 0; i < installedPackages.size(); i++) {
				PackageInfo p = installedPackages.get(i);
				installedMap.put(p.packageName, p);
			}

			int count = 0;
			for (int i = 0; i < fields.length; i++) {
				PackageInfo p = (PackageInfo) installedMap.get(fields[i][0]);
				if (p == null) {
					states[count][0] = fields[i][0];
					states[count][1] = "0";
					count++;
				} else {
					if (p.versionCode != Integer.parseInt(fields[i][1])) {
						states[count][0] = fields[i][0];
						states[count][1] = "2";
						count++;
					}
					if (p.versionCode == Integer.parseInt(fields[i][1])
							&& p.versionName.equals(fields[i][2])) {
						states[count][0] = fields[i][0];
						states[count][1] = "1";
						count++;
					}
				}
			}

			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < states.length; i++) {
				for (int j = 0; j < states[i].length; j++) {
					sb.append(states[i][j]);
					if (j != states[i].length - 1) {
						sb.append(",");
					}
				}
				sb.append(";");
			}
			return sb.toString();
		} catch (Exception e) {
		}
		return null;
	}

	public static boolean isAppInstalled(Context context, String pn, int verc,
			String verName) {
		try {
			PackageManager pm = context.getPackageManager();
			List pInfo = pm.getInstalledPackages(0);
			boolean installed = false;
			for (int i = 0; i < pInfo.size(); i++) {
				PackageInfo p = (PackageInfo) pInfo.get(i);

				if (((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)
						&& (pn.equals(p.packageName)) && (verc == p.versionCode)
						&& (verName.equals(p.versionName))) {
					installed = true;
					break;
				}
			}
			return installed;
		} catch (Exception e) {
		}
		return false;
	}

	public static boolean isAppUpgradable(Context context, String pn, int verc,
			String verName) {
		try {
			PackageManager pm = context.getPackageManager();
			List pInfo = pm.getInstalledPackages(0);
			boolean upgradable = false;
			for (int i = 0; i < pInfo.size(); i++) {
				PackageInfo p = (PackageInfo) pInfo.get(i);

				if (((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)
						&& (pn.equals(p.packageName))
						&& (verc > p.versionCode)
						&& (!verName.equals(p.versionName))) {
					upgradable = true;
					break;
				}
			}
			return upgradable;
		} catch (Exception e) {
		}
		return false;
	}

	public static boolean showAd(Context context, AdInfo ad) {
		String jsonResult = "";
		try {
			String appid = getAppId(context);
			String appsec = getAppSecret(context);
			String uuid = getUuid(context);
			String rsd = ad.getRsd();
			String millis = String.valueOf(System.currentTimeMillis());

			if (appid == null || appid.length() == 0 || appsec == null
					|| appsec.length() == 0 || uuid == null
					|| uuid.length() == 0) {
				return false;
			}

			StringBuilder sb = new StringBuilder();
			sb.append("http://mgr.adplatform.example/adif/m/v2/shw?").append("q=")
					.append("0315").append(uuid).append(md5(new StringBuilder(uuid).append(rsd).append(appid)
							.append(appsec).append(millis).toString()));
			sb.append(rsd).append(millis);
			AdLog.debug("sbrequrl", sb.toString());
			jsonResult = fetchUrl(context, sb.toString());
		} catch (Exception e) {
			return false;
		}
		if (jsonResult != null && jsonResult.length() != 0) {
			AdLog.debug("jsonResult", jsonResult);
			try {
				JSONObject json = new JSONObject(jsonResult);
				String isOK = getJsonString(json, "c");
				AdLog.debug("jsonResult isOK", isOK);
				StatsReporter.record(context, "s");
				if (isOK.equals("0")) {
					AdLog.debug("isOK", isOK);
					return true;
				}
			} catch (Exception e) {
			}

			return false;
		}

		AdLog.debug("jsonResult", "showAd getFromUrl return null");

		return false;
	}

	public static boolean clickAd(Context context, AdInfo ad, int action) {
		String jsonResult = "";
		try {
			String appid = getAppId(context);
			String appsec = getAppSecret(context);
			String uuid = getUuid(context);
			String rsd = ad.getRsd();
			String millis = String.valueOf(System.currentTimeMillis());

			if (appid == null || appid.length() == 0 || appsec == null
					|| appsec.length() == 0 || uuid == null
					|| uuid.length() == 0) {
				return false;
			}

			StringBuilder sb = new StringBuilder();
			sb.append("http://mgr.adplatform.example/adif/m/v2/evt?").append("q=")
					.append("0315").append(action).append(uuid).append(md5(new StringBuilder(uuid).append(rsd).append(appid)
							.append(appsec).append(millis).toString()));
			sb.append(rsd).append(millis);
			AdLog.debug("sbrequrl", sb.toString());
			jsonResult = fetchUrl(context, sb.toString());
			StatsReporter.record(context, "c");
		} catch (Exception e) {
			return false;
		}

		if (jsonResult != null && jsonResult.length() != 0) {
			AdLog.debug("jsonResult", jsonResult);
			try {
				JSONObject json = new JSONObject(jsonResult);
				String isOK = getJsonString(json, "c");
				AdLog.debug("jsonResult isOK", isOK);
				if (isOK.equals("0")) {
					AdLog.debug("isOK", isOK);
					return true;
				}
			} catch (Exception e) {
			}

			return false;
		}

		AdLog.debug("jsonResult", "clickAd getFromUrl return null");

		return false;
	}

	public static String getScore(Context context) {
		String jsonResult = "";
		try {
			String appid = getAppId(context);
			String appsec = getAppSecret(context);
			String uuid = getUuid(context);
			String millis = String.valueOf(System.currentTimeMillis());

			if (firstScoreGet) {
				uuid = registerDevice(context);
			}
			firstScoreGet = false;

			if (uuid == null || uuid.length() == 0) {
				uuid = registerDevice(context);
			}

			if (appid == null || appid.length() == 0 || appsec == null
					|| appsec.length() == 0 || uuid == null
					|| uuid.length() == 0) {
				return null;
			}

			if ("debug00001".equals(appid)) {
				return null;
			}

			StringBuilder sb = new StringBuilder();
			sb.append("http://mgr.adplatform.example/adif/m/v2/s/get?")
					.append("q=")
					.append("0315")
					.append(uuid)
					.append(
							md5(new StringBuilder(uuid).append(appid)
									.append(appsec).append(millis).toString()));
			sb.append(millis).append(appid);
			jsonResult = fetchUrl(context, sb.toString());
			StatsReporter.record(context, "r");
		} catch (Exception e) {
			return null;
		}

		if (jsonResult != null && jsonResult.length() != 0) {
			AdLog.debug("jsonResult", jsonResult);
			try {
				JSONObject json = new JSONObject(jsonResult);
				if (getJsonString(json, "c").equals("0")) {
					return getJsonString(json, "score");
				}
			} catch (Exception e) {
				return null;
			}

		} else {
			AdLog.debug("jsonResult", "reg getFromUrl return null");
		}
		return null;
	}

	public static String addScore(Context context, long score) {
		String jsonResult = "";
		try {
			String appid = getAppId(context);
			String appsec = getAppSecret(context);
			String uuid = getUuid(context);
			String millis = String.valueOf(System.currentTimeMillis());
			if (firstScoreAdd) {
				uuid = registerDevice(context);
			}
			firstScoreAdd = false;

			if (uuid == null || uuid.length() == 0) {
				uuid = registerDevice(context);
			}

			if (appid == null || appid.length() == 0 || appsec == null
					|| appsec.length() == 0 || uuid == null
					|| uuid.length() == 0) {
				return null;
			}

			if ("debug00001".equals(appid)) {
				return null;
			}

			StringBuilder sb = new StringBuilder();
			sb.append("http://mgr.adplatform.example/adif/m/v2/s/add?")
					.append("q=")
					.append("0315")
					.append(uuid)
					.append(
							md5(new StringBuilder(uuid).append(appid)
									.append(appsec).append(millis).toString()));
			sb.append(millis).append(appid).append(score);
			jsonResult = fetchUrl(context, sb.toString());
			StatsReporter.record(context, "r");
		} catch (Exception e) {
			return null;
		}

		if (jsonResult != null && jsonResult.length() != 0) {
			AdLog.debug("jsonResult", jsonResult);
			try {
				JSONObject json = new JSONObject(jsonResult);
				String isOK = getJsonString(json, "c");
				String newScore = getJsonString(json, "score");

				if (isOK.equals("0")) {
					return newScore;
				}

			} catch (Exception e) {
			}

		} else {
			AdLog.debug("jsonResult", "reg getFromUrl return null");
		}
		return null;
	}

	public static boolean wallEvent(Context context, String aid, String wid,
			String pid, int action) {
		String jsonResult = "";
		try {
			String appid = getAppId(context);
			String appsec = getAppSecret(context);
			String uuid = getUuid(context);
			String millis = String.valueOf(System.currentTimeMillis());

			if (appid == null || appid.length() == 0 || appsec == null
					|| appsec.length() == 0 || uuid == null
					|| uuid.length() == 0) {
				return false;
			}

			StringBuilder sb = new StringBuilder();
			sb.append("http://mgr.adplatform.example/adif/m/v2/wallevt?").append("q=")
					.append("0315").append(action).append(uuid).append(md5(new StringBuilder(uuid).append(pid).append(appid)
							.append(appsec).append(millis).toString()));
			sb.append(pid).append(millis).append(aid).append(appid).append(wid);
			AdLog.debug("sbrequrl", sb.toString());
			jsonResult = fetchUrl(context, sb.toString());
			StatsReporter.record(context, "c");
		} catch (Exception e) {
			return false;
		}

		if (jsonResult != null && jsonResult.length() != 0) {
			AdLog.debug("jsonResult", jsonResult);
			try {
				JSONObject json = new JSONObject(jsonResult);
				String isOK = getJsonString(json, "c");
				AdLog.debug("jsonResult isOK", isOK);
				if (isOK.equals("0")) {
					AdLog.debug("isOK", isOK);
					return true;
				}
			} catch (Exception e) {
			}

			return false;
		}

		AdLog.debug("jsonResult", "clickAd getFromUrl return null");

		return false;
	}

	static NotificationManager nm;
	static int id = 2;

	public static void showNotification(Context context, int icon,
			String tickerText, String contentTitle, String contentText) {
		try {
			nm = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification = new Notification(icon, tickerText,
					System.currentTimeMillis());
			Intent intent = new Intent(((Activity) context).getBaseContext(),
					AdSpotActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction("DOWNLOADMNG");
			PendingIntent pIntent = PendingIntent.getActivity(context, 0,
					intent, 0);

			notification.setLatestEventInfo(context, contentTitle, contentText,
					pIntent);

			nm.notify(id, notification);
		} catch (Exception e) {
		}
	}

	public static void dialPhone(Context context, String phone) {
		Intent intent = new Intent(Intent.ACTION_DIAL,

		Uri.parse("tel:" + phone));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void sendSms(Context context, String phone, String body) {
		try {
			if ((phone != null) && (!"".equals(phone))) {
				if ((body != null) && (!"".equals(body))) {
					Uri uri = Uri.parse("smsto:" + phone);
					Intent intent = new Intent(Intent.ACTION_SENDTO,
							uri);
					intent.putExtra("sms_body", body);
					context.startActivity(intent);
				}
			}
		} catch (Exception localException) {
		}
	}

	public static boolean setParam(Context context, String key, String value) {
		String jsonResult = "";
		try {
			String appid = getAppId(context);
			String appsec = getAppSecret(context);
			String uuid = getUuid(context);

			String millis = String.valueOf(System.currentTimeMillis());

			if (firstParamSet) {
				uuid = registerDevice(context);
			}
			firstParamSet = false;

			if (uuid == null || uuid.length() == 0) {
				uuid = registerDevice(context);
			}

			if (appid == null || appid.length() == 0 || appsec == null
					|| appsec.length() == 0 || uuid == null
					|| uuid.length() == 0) {
				return false;
			}

			if ("debug00001".equals(appid)) {
				return false;
			}

			StringBuilder sb = new StringBuilder();
			sb.append("http://mgr.adplatform.example/adif/m/v2/param/set?").append("q=").append("0315").append(uuid).append(md5(new StringBuilder(uuid).append(appid).append(appsec).append(millis).toString()));

			sb.append(millis).append(appid).append("&key=").append(URLEncoder.encode(key, "UTF-8"))
					.append("&value=").append(URLEncoder.encode(value, "UTF-8"));
			jsonResult = fetchUrl(context, sb.toString());
			StatsReporter.record(context, "r");
		} catch (Exception e) {
			return false;
		}

		if (jsonResult != null && jsonResult.length() != 0) {
			AdLog.debug("jsonResult", jsonResult);

			try {
				JSONObject json = new JSONObject(jsonResult);
				String isOK = getJsonString(json, "c");

				if (isOK.equals("0")) {
					return true;
				}

			} catch (Exception e) {
			}

		} else {
			AdLog.debug("jsonResult", "reg getFromUrl return null");
		}
		return false;
	}

	public static String getParam(Context context, String key) {
		String jsonResult = "";
		try {
			String appid = getAppId(context);
			String appsec = getAppSecret(context);
			String uuid = getUuid(context);
			String millis = String.valueOf(System.currentTimeMillis());
			if (firstParamGet) {
				uuid = registerDevice(context);
			}
			firstParamGet = false;

			if (uuid == null || uuid.length() == 0) {
				uuid = registerDevice(context);
			}

			if (appid == null || appid.length() == 0 || appsec == null
					|| appsec.length() == 0 || uuid == null
					|| uuid.length() == 0) {
				return null;
			}

			if ("debug00001".equals(appid)) {
				return null;
			}

			StringBuilder sb = new StringBuilder();
			sb.append("http://mgr.adplatform.example/adif/m/v2/param/get?").append("q=").append("0315").append(uuid).append(md5(new StringBuilder(uuid).append(appid).append(appsec).append(millis).toString()));

			sb.append(millis).append(appid).append("&key=").append(URLEncoder.encode(key, "UTF-8"));
			jsonResult = fetchUrl(context, sb.toString());
			StatsReporter.record(context, "r");
		} catch (Exception e) {
			return null;
		}

		if (jsonResult != null && jsonResult.length() != 0) {
			AdLog.debug("jsonResult", jsonResult);
			try {
				JSONObject json = new JSONObject(jsonResult);
				String isOK = getJsonString(json, "c");
				String paramValue = getJsonString(json, "value");

				if (isOK.equals("0")) {
					return paramValue;
				}

			} catch (Exception e) {
			}

		} else {
			AdLog.debug("jsonResult", "reg getFromUrl return null");
		}
		return null;
	}

	public static String subScore(Context context, long score) {
		String jsonResult = "";
		try {
			String appid = getAppId(context);
			String appsec = getAppSecret(context);
			String uuid = getUuid(context);
			String millis = String.valueOf(System.currentTimeMillis());
			if (firstScoreSub) {
				uuid = registerDevice(context);
			}
			firstScoreSub = false;

			if (uuid == null || uuid.length() == 0) {
				uuid = registerDevice(context);
			}

			if (appid == null || appid.length() == 0 || appsec == null
					|| appsec.length() == 0 || uuid == null
					|| uuid.length() == 0) {
				return null;
			}

			if ("debug00001".equals(appid)) {
				return null;
			}

			StringBuilder sb = new StringBuilder();
			sb.append("http://mgr.adplatform.example/adif/m/v2/s/sub?")
					.append("q=")
					.append("0315")
					.append(uuid)
					.append(
							md5(new StringBuilder(uuid).append(appid)
									.append(appsec).append(millis).toString()));
			sb.append(millis).append(appid).append(score);
			jsonResult = fetchUrl(context, sb.toString());
			StatsReporter.record(context, "r");
		} catch (Exception e) {
			return null;
		}

		if (jsonResult != null && jsonResult.length() != 0) {
			AdLog.debug("jsonResult", jsonResult);
			try {
				JSONObject json = new JSONObject(jsonResult);
				String isOK = getJsonString(json, "c");
				String newScore = getJsonString(json, "score");

				if (isOK.equals("0")) {
					return newScore;
				}
			} catch (Exception e) {
			}
		} else {
			AdLog.debug("jsonResult", "reg getFromUrl return null");
		}
		return null;
	}

	public static boolean initSdk(Context context) {
		String jsonResult = "";
		try {
			String appid = getAppId(context);
			String appsec = getAppSecret(context);
			String uuid = getUuid(context);
			String millis = String.valueOf(System.currentTimeMillis());

			String buildId = getBuildId(context);
			String density = getDensity(context);
			String cellInfo = getCellInfo(context);

			if (appid == null || appid.length() == 0 || appsec == null
					|| appsec.length() == 0 || uuid == null
					|| uuid.length() == 0) {
				return false;
			}

			StringBuilder sb = new StringBuilder();
			sb.append("http://mgr.adplatform.example/adif/m/v2/init?").append("b=").append(buildId).append("&d=").append(density).append("&pos=").append(cellInfo).append("&u=").append(uuid).append("&p=").append(appid).append("&m=").append(millis).append("&e=").append(md5(new StringBuilder(uuid).append(appid).append(appsec).append(millis).toString())).append("&v=").append("0315");
			AdLog.debug("sbrequrl", sb.toString());
			jsonResult = fetchUrl(context, sb.toString());
			StatsReporter.record(context, "c");
		} catch (Exception e) {
			return false;
		}

		if (jsonResult != null && jsonResult.length() != 0) {
			AdLog.debug("jsonResult", jsonResult);
			try {
				JSONObject json = new JSONObject(jsonResult);
				String isOK = getJsonString(json, "c");
				AdLog.debug("jsonResult isOK", isOK);
				if (isOK.equals("0")) {
					AdLog.debug("isOK", isOK);
					return true;
				}
			} catch (Exception e) {
			}

			return false;
		}

		AdLog.debug("jsonResult", "clickAd getFromUrl return null");

		return false;
	}

	public static String getBuildId(Context context) {
		try {
			return Build.ID;
		} catch (Exception e) {
		}
		return null;
	}

	public static String getDensity(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return String.valueOf(dm.density);
	}

	public static String getCellInfo(Context context) {
		int MCC = 0;
		int MNC = 0;
		int lac = 0;
		int cellId = 0;
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			CellLocation cellLocation = telephonyManager.getCellLocation();
			if (cellLocation instanceof GsmCellLocation) {
				cellId = ((GsmCellLocation) cellLocation).getCid();
				lac = ((GsmCellLocation) cellLocation).getLac();
				MCC = Integer.valueOf(
						telephonyManager.getNetworkOperator().substring(0, 3))
						.intValue();

				MNC = Integer.valueOf(
						telephonyManager.getNetworkOperator().substring(3, 5))
						.intValue();
			}
		} catch (Exception e) {
			MNC = 0;
		}
		StringBuffer pos = new StringBuffer();
		if (cellId != 0) {
			pos.append(cellId).append("_");
		} else {
			pos.append("null").append("_");
		}
		if (lac != 0) {
			pos.append(lac).append("_");
		} else {
			pos.append("null").append("_");
		}

		if (MCC != 0) {
			pos.append(MCC).append("_");
		} else {
			pos.append("null").append("_");
		}

		if (MNC != 0) {
			pos.append(MNC);
		} else {
			pos.append("null");
		}
		return pos.toString();
	}

	public static String fetchUrl(Context context, String url) {
		String result = null;
		url = url.replaceAll("[ ]+", "+");
		AdLog.debug("getFromUrl", "url is:" + url);
		if ((url == null) || (url.length() == 0)) {
			AdLog.warn("getFromUrl", "url is null.");
			return result;
		}

		AdLog.warn("getFromUrl", "url is : " + url);
		if (!isNetworkAvailable(context))
			return result;
		HttpPost request = new HttpPost(url);

		try {
			HttpResponse response = new DefaultHttpClient().execute(request);
			int statusCode = response.getStatusLine().getStatusCode();

			if (statusCode == 200)
				result = EntityUtils.toString(response.getEntity());
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		}
		return result;
	}

	public static String md5(String param) {
		byte[] btInput = param.getBytes();

		char[] hexDigits = { 'c', 'f', '9', 'b', '4', 'a', '6', '5', '8', '3',
				'7', 'd', 'e', 'a', '0', '1' };
		try {
			MessageDigest mdInst = MessageDigest.getInstance("MD5");

			mdInst.update(btInput);

			byte[] md = mdInst.digest();

			int j = md.length;
			char[] str = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) {
				byte byte0 = md[i];
				str[(k++)] = hexDigits[(byte0 >>> 4 & 0xF)];
				str[(k++)] = hexDigits[(byte0 & 0xF)];
			}
			return new String(str);
		} catch (NoSuchAlgorithmException e) {
		}
		return null;
	}

	private static AdInfo parseAd(String jsonResult) {
		try {
			AdLog.debug("jsonResult", jsonResult);
			if (jsonResult == null || jsonResult.length() == 0) {
				return null;
			}
		} catch (Exception e1) {
			return null;
		}

		AdInfo ai = null;
		try {
			JSONObject json = new JSONObject(jsonResult);

			String isOk = getJsonString(json, "c");
			AdLog.debug("jsonResult isOK", isOk);

			if (!isOk.equals("0")) {
				AdLog.debug("json result", isOk);
				return null;
			} else {
				ai = AdInfo.create();
				String rsd = getJsonString(json, "rsd");
				String st = getJsonString(json, "st");

				if (rsd == null || rsd.length() == 0) {
					return null;
				}
				if (st == null || st.length() == 0) {
					return null;
				}

				ai.setRsd(rsd);
				ai.setShowType(st);

				String clickUrl = getJsonString(json, "o");
				ai.setClickUrl(clickUrl);

				String adId = getJsonString(json, "id");
				String imageUrl = getJsonString(json, "i");

				String title = getJsonString(json, "t");
				String resourceUrl = getJsonString(json, "r");

				String bgUrl = getJsonString(json, "bg");
				String bpUrl = getJsonString(json, "bp");

				String stc = getJsonString(json, "stc");
				String iconUrl = getJsonString(json, "icon");
				String popUrl = getJsonString(json, "p");

				String[] sp = title.split("<p>");
				ai.setTitle(sp[0]);
				if ((sp.length == 2) && (sp[1] != null) && (sp[1].length() > 0)) {
					ai.setSubtitle(sp[1]);
				}

				ai.setAdId(adId);
				ai.setBackgroundUrl(bgUrl);
				ai.setBackgroundPicUrl(bpUrl);
				ai.setImageUrl(imageUrl);
				ai.setResourceUrl(resourceUrl);
				ai.setStatCollect(stc);
				ai.setIconUrl(iconUrl);
				ai.setPopUrl(popUrl);
			}
		} catch (Exception e) {
			ai = null;
		}

		return ai;
	}

	public static HttpURLConnection openConnectionWithDefaults(Context context,
			String urlString) {
		return openConnection(context, urlString, 40000, 60000);
	}

	public static HttpURLConnection openConnection(Context context,
			String url, int connectTimeout, int readTimeout) {
		HttpURLConnection conn = null;
		try {
			URL u = new URL(url);
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

			NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

			if ((wifiInfo != null) && (wifiInfo.isAvailable())) {
				AdLog.info("", "WIFI is available");
				conn = (HttpURLConnection) u.openConnection();
			} else if ((mobileInfo != null) && (mobileInfo.isAvailable())) {
				String apn = mobileInfo.getExtraInfo() != null ? mobileInfo
						.getExtraInfo().toLowerCase() : "";

				AdLog.info("current APN", apn);
				if ((apn.startsWith("cmwap")) || (apn.startsWith("uniwap"))
						|| (apn.startsWith("3gwap"))) {
					conn = (HttpURLConnection) u.openConnection(wapProxy);
				} else if (apn.startsWith("ctwap")) {
					conn = (HttpURLConnection) u.openConnection(ctwapProxy);
				} else {
					conn = (HttpURLConnection) u.openConnection();
				}
			} else {
				conn = null;
			}

			if (conn == null) {
				AdLog.warn("getHttpURLConnection", "conn is null");

			} else {
				conn.setConnectTimeout(connectTimeout);
				conn.setReadTimeout(readTimeout);
			}

		} catch (Exception e) {
		}

		return conn;
	}

	public static String getJsonString(JSONObject json, String name) {
		String result = null;
		try {
			result = json.getString(name);
		} catch (Exception e) {
		}
		return result;
	}

	public static void showToast(Context c, String text) {
		Toast.makeText(c, text, Toast.LENGTH_SHORT).show();
	}

	private static String appId = null;
	private static String appSecret = null;
	private static String channelId = null;
	private static String uuid = null;
	private static String changeMode = null;
	private static int interval = 0;
	private static int spotTime = 0;

	private static final Proxy wapProxy = new Proxy(Proxy.Type.HTTP,

	new InetSocketAddress("10.0.0.172", 80));
	private static final Proxy ctwapProxy = new Proxy(Proxy.Type.HTTP,

	new InetSocketAddress("10.0.0.200", 80));

	private static boolean firstScoreAdd = true;
	private static boolean firstWallList = true;
	private static boolean firstScoreGet = true;
	private static boolean firstScoreSub = true;
	private static boolean firstRequest = true;
	private static boolean firstParamGet = true;
	private static boolean firstParamSet = true;
}
