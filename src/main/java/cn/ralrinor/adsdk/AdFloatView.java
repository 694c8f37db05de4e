/*
 * Manages floating overlay windows that are added straight to the WindowManager: a top image, a
 * side image that snaps to the nearer screen edge, and a push window holding an AdBannerView.
 * create() keeps at most one view per type in static fields and removes the previous window of
 * that type first. The constructor sizes and positions the window, then adds it. onTouchEvent
 * drags the window with the finger, swaps between pressed and normal images, and treats a small
 * total movement as a tap that opens AdSpotActivity or the push ad's click intent. All windows
 * share the static WindowManager and application context that create() sets.
 */
package cn.ralrinor.adsdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.lang.reflect.Field;

public class AdFloatView extends RelativeLayout {

	/**
	 * One live view per window type; create() replaces these, and launchAd removes the push
	 * window.
	 */
	public static AdFloatView topFloatView;
	public static AdFloatView sideFloatView;
	
	static AdFloatView pushFloatView;
	/**
	 * Application context, used to start activities and read prefs from outside any activity.
	 */
	private static Context appContext; 
	
	private static WindowManager windowManager = null;
	
	/**
	 * Touch position inside the view at ACTION_DOWN; subtracting it from the raw position keeps
	 * the grabbed point under the finger.
	 */
	private float downX, downY;
	/**
	 * Raw position at ACTION_DOWN, compared at ACTION_UP to tell a tap from a drag.
	 */
	private float startRawX, startRawY;
	/**
	 * Latest raw touch position, with y already reduced by statusBarHeight.
	 */
	private float rawX, rawY;
	
	/**
	 * Window types accepted by create(); any other value makes create() return null.
	 */
	static final int typeTop = 1;
	static final int typeSide = 0;
	static final int typePush = 2;
	
	private WindowManager.LayoutParams layoutParams = null;
	private ImageView imageView;
	private AdBannerView pushView;
	/**
	 * Refreshed on every ACTION_DOWN so that the side snap uses the current display width.
	 */
	private int screenWidth = 0;
	
	private int statusBarHeight;
	
	private int floatType;
	
	public static AdFloatView create(Context context, int type) {
		appContext = context.getApplicationContext();
		windowManager = (WindowManager)context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		// Removal errors, such as the old view no longer being attached, are ignored so that a new
		// view can still be created.
		try {
			if (type == typeTop && topFloatView != null)
				windowManager.removeView(topFloatView);
			if (type == typeSide && sideFloatView != null)
				windowManager.removeView(sideFloatView);
			if (type == typePush && pushFloatView != null)
				windowManager.removeView(pushFloatView);

		} catch (Exception ex) {
		}

		if (type == typeTop) {
			topFloatView = new AdFloatView(context, type);
			return topFloatView;
		} else if (type == typeSide) {
			sideFloatView = new AdFloatView(context, type);
			return sideFloatView;
		} else if (type == typePush) {
			pushFloatView = new AdFloatView(context, type);
			return pushFloatView;
		}
		return null;

	}
	
	/**
	 * Adds itself to the window manager at the end, so create() must set windowManager and
	 * appContext before this runs.
	 */
	private AdFloatView(Context context, int type) {
		super(context);
		
		this.floatType = type;
		// Default size, used only when the push type has no current ad and therefore gets no child
		// view.
		int width = 72;
		int height = 72;
		layoutParams = new WindowManager.LayoutParams();
		if (type == typeTop) {
			// Top and side windows take their size from the image's pixel dimensions, which pass
			// through dpToPx below.
			Bitmap wideBackground = BitmapFactory.decodeStream(this.getClass().getResourceAsStream("i/aduu_top"));
			width = wideBackground.getWidth();
			height = wideBackground.getHeight();
			
			this.removeAllViews();
			imageView = new ImageView(context);
			imageView.setImageBitmap(wideBackground);
			this.addView(imageView);
		} else if (type == typeSide) {
			Bitmap smallBackground = BitmapFactory.decodeStream(this.getClass().getResourceAsStream("i/aduu_side"));
			width = smallBackground.getWidth();
			height = smallBackground.getHeight();
			
			this.removeAllViews();
			imageView = new ImageView(context);
			imageView.setImageBitmap(smallBackground);
			this.addView(imageView);
		} else if (type == typePush && AdFloatPushService.getCurrentAd() != null) {
			this.removeAllViews();
			// The push width is 70% of the display, so 1080 px gives 756. It is converted with
			// pxToDp so that the dpToPx below turns it back into pixels. The height is a fixed 15
			// before that conversion.
			int deviceWidth = windowManager.getDefaultDisplay().getWidth();
			width = (int) (deviceWidth * 0.7);
			width = AdUtils.pxToDp(context, width);
			
			height = 15;
			// The banner must get its colours from the "AduuAdNotifiction" prefs before
			// buildLayout, because buildLayout reads them.
			pushView = AdBannerView.getInstance(context, AdFloatPushService.getCurrentAd());
			
			String backgroundColor = getPushBackgroundColor(appContext);
			String textColor = getPushTextColor(appContext);
			String alphaValue = getPushAlpha(appContext);

			pushView.setTextColor(textColor);
			pushView.setBackgroundColorHex(backgroundColor);
			pushView.setAlphaValue(alphaValue);
			pushView.buildLayout();
			pushView.showAd();
			
			LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			
			pushView.setClickable(false);
			pushView.setLayoutParams(layoutParams);
			this.addView(pushView);
		}
		
		// TYPE_PHONE draws over other apps. FLAG_NOT_FOCUSABLE leaves key input to the app below,
		// and FLAG_NOT_TOUCH_MODAL lets touches outside the window pass through.
		layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		layoutParams.format = PixelFormat.RGBA_8888;
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		
		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		int screenHeight = windowManager.getDefaultDisplay().getHeight();
		// The top window starts at x = screen width (the right edge) and one ninth of the way
		// down, so 1920 gives 213. The side window starts at the left edge half-way down (960),
		// and the push window sits at the origin.
		if (type == typeTop) {
			layoutParams.x = screenWidth;
			layoutParams.y = screenHeight / 9;
		} else if (type == typeSide) {
			layoutParams.x = 0;
			layoutParams.y = screenHeight / 2 ;
		} else if (type == typePush) {
			layoutParams.x = 0;
			layoutParams.y = 0;
		}
		
		layoutParams.width = AdUtils.dpToPx(getContext(), width);
		layoutParams.height = AdUtils.dpToPx(getContext(), height);
		
		// Reads the platform's internal status_bar_height dimension by reflection; any failure
		// leaves 0, and touch y is then not adjusted.
		int result = 0;
		try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            result = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
        	result = 0;
        }
		statusBarHeight = result;
		
		windowManager.addView(this, layoutParams);
	}
	
    /**
     * These three getters read the push colours from the "AduuAdNotifiction" prefs, and each
     * returns null when its value is unset.
     */
    private static String getPushBackgroundColor(Context context)
    {
        SharedPreferences sharedPreferences = AdUtils.getPrefs(context, "AduuAdNotifiction");
        return sharedPreferences.getString("ADFLOATVIEW_BACKGROUND_COLOR", null);
    }
    
    private static String getPushAlpha(Context context)
    {
        SharedPreferences sharedPreferences = AdUtils.getPrefs(context, "AduuAdNotifiction");
        return sharedPreferences.getString("ADFLOATVIEW_BACKGROUND_TRANSPARENT", null);
    }

    private static String getPushTextColor(Context context)
    {
        SharedPreferences sharedPreferences = AdUtils.getPrefs(context, "AduuAdNotifiction");
        return sharedPreferences.getString("ADFLOATVIEW_TEXT_COLOR", null);
    }
    
	/**
	 * Always returns true so that the view keeps receiving MOVE and UP events after DOWN.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		rawX = event.getRawX();
		rawY = event.getRawY() - statusBarHeight;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (floatType == typeSide)
				showSidePressed();
			else if (floatType == typeTop)
				showTopPressed();
			else if (floatType == typeTop)
				refreshTopLayout();
			
			// Records the grab offset and the start point, which dragging and tap detection use.
			downX = event.getX();
			downY = event.getY();
			
			startRawX = rawX;
			startRawY = rawY;
			
			screenWidth = windowManager.getDefaultDisplay().getWidth();
			break;
		case MotionEvent.ACTION_MOVE:
			// The window follows the finger: with downX 20 and rawX 300, the window's x becomes
			// 280.
			moveToTouch();
			break;
		case MotionEvent.ACTION_UP:
			if (floatType == typeSide) {
				// snap the side view to the nearer screen edge
				if (rawX > screenWidth / 2) {
					// Snapping sets rawX to an edge before moveToTouch, so the grab point lands on
					// that edge: with width 1080, a release at 700 and downX 20, x becomes 1060.
					rawX = screenWidth;
					showSideRight();
				} else {
					rawX = 0;
					showSideLeft();
				}
			} else if (floatType == typeTop) {
				showTopNormal();
			} else if (floatType == typePush) {
				refreshPushLayout();
			}
			moveToTouch();
			
			// Movement is measured after the side snap, so a side tap is judged by its distance to
			// the edge it snapped to; a start of 30 and a release at 35 snap to 0, giving changeX
			// 30.
			float changeX = rawX - startRawX;
			float changeY = rawY - startRawY;
			changeX = Math.abs(changeX);
			changeY = Math.abs(changeY);
			
			// a small movement counts as a tap
			if (changeX < AdUtils.dpToPx(appContext, 40.0f) && changeY < AdUtils.dpToPx(appContext, 13.0f)) {
				// Top taps send action 1, side taps send action 0, and push taps open the ad.
				if (floatType == typeTop)
					launchAction(1);
				else if (floatType == typeSide)
					launchAction(0);
				else if (floatType == typePush) {
					launchAd(AdFloatPushService.getCurrentAd());
				}
			}
			
			// Clearing the offset ends this gesture; the next DOWN sets it again.
			downX = 0;
			downY = 0;
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * 0 maps to "ADFLOATVIEW_FREE" and 1 maps to "ADFLOATVIEW_SIDE". NEW_TASK is needed because
	 * appContext is not an activity.
	 */
	private void launchAction(int action) {
		Intent intent = new Intent();
		intent.setClass(appContext, AdSpotActivity.class);
		if (action == 0) {
			intent.setAction("ADFLOATVIEW_FREE");
		} else if (action == 1) {
			intent.setAction("ADFLOATVIEW_SIDE");
		}
		
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		appContext.startActivity(intent);
	}
	
	/**
	 * The push window is removed before the activity starts. Any exception, including one from
	 * removeView, silently skips the start.
	 */
	private void launchAd(AdInfo ad) {
		try {
			windowManager.removeView(pushFloatView);
			this.getContext().startActivity(clickIntent(this.getContext(), ad));
		} catch (Exception e1) {		
		}
	}

	/**
	 * The AdSpotActivity intent of the ad's click action: WEB (web: and scr:), DOW, TEL or
	 * ADWALL_INFO, and no action for any other prefix.
	 */
	static Intent clickIntent(Context context, AdInfo ad) {
		Intent intent = new Intent(context, AdSpotActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Prefixes match case-insensitively. The web, dow and tel actions pass the URL with its
		// prefix, while wal strips the first four characters, so "WAL:abc" gives "abc". A null
		// click URL throws here.
		String clickUrl = ad.getClickUrl();
		String rsd = ad.getRsd();
		
		if (clickUrl.toLowerCase().startsWith("web:")
				|| clickUrl.toLowerCase().startsWith("scr:")) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction("WEB");
			Bundle bundle = new Bundle();
			bundle.putString("url", clickUrl);
			bundle.putString("rsd", rsd);
			intent.putExtras(bundle);
		} else if (clickUrl.toLowerCase().startsWith("dow:")) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction("DOW");
			Bundle bundle = new Bundle();
			bundle.putString("url", clickUrl);
			bundle.putString("rsd", rsd);
			intent.putExtras(bundle);
		} else if (clickUrl.toLowerCase().startsWith("tel:")) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction("TEL");
			Bundle bundle = new Bundle();
			bundle.putString("url", clickUrl);
			bundle.putString("rsd", rsd);
			intent.putExtras(bundle);
		} else if (clickUrl.toLowerCase().startsWith("wal:")) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			intent.setAction("ADWALL_INFO");
			Bundle bundle = new Bundle();
			bundle.putString("url", clickUrl.substring(4));
			intent.putExtras(bundle);
		}
		
		return intent;
	}

	/**
	 * Re-applies the current layoutParams; failures such as the view being detached are ignored.
	 */
	private void refreshPushLayout() {
		try {
			windowManager.updateViewLayout(this, layoutParams);
		} catch (Exception ex) {
		}
	}
	
	private void refreshTopLayout() {
		try {
			windowManager.updateViewLayout(this, layoutParams);
		} catch (Exception ex) {
		}
	}
	
	/**
	 * Offsets the raw position by the grab point, then pushes the new position to the window.
	 */
	private void moveToTouch() {
		layoutParams.x = (int) (rawX - downX);
		layoutParams.y = (int) (rawY - downY);
		try {
			windowManager.updateViewLayout(this, layoutParams);
		} catch (Exception ex) {
		}
	}
	
	/**
	 * Each of the four image swaps replaces the single child with a new ImageView. It resizes the
	 * window to the image's dimensions divided by 1.5 before dpToPx, so 90 gives 60; the
	 * constructor's initial size uses the full dimensions.
	 */
	private void showSidePressed() {
		Bitmap smallLoadBackground = BitmapFactory.decodeStream(this.getClass().getResourceAsStream("i/aduu"));
		removeAllViews();
		ImageView imv = new ImageView(appContext);
		imv.setImageBitmap(smallLoadBackground);
		addView(imv);

		int width = smallLoadBackground.getWidth();
		int height = smallLoadBackground.getHeight();
		
		layoutParams.width = AdUtils.dpToPx(getContext(), width / 1.5f);
		layoutParams.height = AdUtils.dpToPx(getContext(), height / 1.5f);
	

		try {
			windowManager.updateViewLayout(this, layoutParams);
		} catch (Exception ex) {
		}
	}
	
	private void showTopPressed() {
		Bitmap topLoadBackground = BitmapFactory.decodeStream(this.getClass().getResourceAsStream("i/aduu_top_pressed"));
		removeAllViews();
		ImageView imv = new ImageView(appContext);
		imv.setImageBitmap(topLoadBackground);
		addView(imv);

		int width = topLoadBackground.getWidth();
		int height = topLoadBackground.getHeight();
		
		layoutParams.width = AdUtils.dpToPx(getContext(), width / 1.5f);
		layoutParams.height = AdUtils.dpToPx(getContext(), height / 1.5f);

		try {
			windowManager.updateViewLayout(this, layoutParams);
		} catch (Exception ex) {
		}
	}
	
	private void showSideRight() {
		Bitmap sideRightBackground = BitmapFactory.decodeStream(this.getClass().getResourceAsStream("i/aduu_side2"));
		removeAllViews();
		ImageView imv = new ImageView(appContext);
		imv.setImageBitmap(sideRightBackground);
		addView(imv);

		int width = sideRightBackground.getWidth();
		int height = sideRightBackground.getHeight();
		
		layoutParams.width = AdUtils.dpToPx(getContext(), width / 1.5f);
		layoutParams.height = AdUtils.dpToPx(getContext(), height / 1.5f);

		// Only this swap prints a failed update; the others ignore it.
		try {
			windowManager.updateViewLayout(this, layoutParams);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * The left-edge image is the same resource as the side window's initial image.
	 */
	private void showSideLeft() {
		Bitmap sideLeftBackground = BitmapFactory.decodeStream(this.getClass().getResourceAsStream("i/aduu_side"));
		removeAllViews();
		ImageView imv = new ImageView(appContext);
		imv.setImageBitmap(sideLeftBackground);
		addView(imv);

		int width = sideLeftBackground.getWidth();
		int height = sideLeftBackground.getHeight();
		
		layoutParams.width = AdUtils.dpToPx(getContext(), width / 1.5f);
		layoutParams.height = AdUtils.dpToPx(getContext(), height / 1.5f);

		try {
			windowManager.updateViewLayout(this, layoutParams);
		} catch (Exception ex) {
		}
	}
	
	private void showTopNormal() {
		Bitmap topBackground = BitmapFactory.decodeStream(this.getClass().getResourceAsStream("i/aduu_top"));
		removeAllViews();
		ImageView imv = new ImageView(appContext);
		imv.setImageBitmap(topBackground);
		addView(imv);

		int width = topBackground.getWidth();
		int height = topBackground.getHeight();
		
		layoutParams.width = AdUtils.dpToPx(getContext(), width / 1.5f);
		layoutParams.height = AdUtils.dpToPx(getContext(), height / 1.5f);
	

		try {
			windowManager.updateViewLayout(this, layoutParams);
		} catch (Exception ex) {
		}
	}
}
