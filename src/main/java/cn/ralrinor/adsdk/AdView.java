/*
 * Shows one ad at a time as a text, banner or float view, styled with colors and transparency
 * taken from layout attributes or from the setters. The constructor reads the attributes and
 * starts an init task. Window visibility starts a refresh thread or interrupts it, and
 * startAdTimer picks between a one-off load and that thread, depending on whether an interval is
 * stored. When a new ad arrives while one is shown, the banner and float methods add the new child
 * and animate out the old one at index 0, in the style set by the change mode. The setters store
 * strings that take effect only for ads built afterwards.
 */
package cn.ralrinor.adsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

/**
 * ad bar view
 * 
 */
public class AdView extends RelativeLayout {

    /** The banner ad view. */
    AdBannerView bannerAdView = null;

    /** The float ad view. */
    AdSpriteView floatAdView = null;

    /** The text ad view. */
    TextAdView textAdView = null;

    /** The text color. */
    private String textColor = null;

    /** background color. */
    private String backgroundColor = null;

    /** background alpha. */
    private String backgroundTransparent = null;

    /** is single line. */
    String singleLine = null;

    /** the timer is started */
    boolean timerStarted = false;

    /** has data. */
    private boolean hasAdData = false;

    /** need refresh */
    boolean needsRefresh = false;

    /** ad view callback */
    AdViewListener listener = null;

    /**
     * Created in the constructor as an AdViewHandler bound to this view.
     */
    Handler handler = null;

    /** the ad shown */
    AdInfo adInfo = null;

    /** refresh thread */
    private AdRefreshThread refreshThread = null;

    private AnimationSet animationSet = null;

    private TranslateAnimation translateAnimation = null;

    private AlphaAnimation alphaAnimation = null;

    private RelativeLayout.LayoutParams layoutParams = null;

    private String attrNamespace = null;

    protected Message pendingMessage = null;

    protected String pendingText = null;
    

	/**
	 * structure.
	 * 
	 * @param context context.
	 * @param attrs attrs.
	 */
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		AdLog.debug("AdView Create", "AdView Create with attrs.");
		if (attrs != null) {
			try {
				// The custom attributes are read from the app's own resource namespace. An
				// attribute that is absent yields null.
				attrNamespace = "http://schemas.android.com/apk/res/" + context.getPackageName();
				singleLine = attrs.getAttributeValue(attrNamespace, "singleLine");
				textColor = attrs.getAttributeValue(attrNamespace, "textColor");
				backgroundColor = attrs.getAttributeValue(attrNamespace,"backgroundColor");
				backgroundTransparent = attrs.getAttributeValue(attrNamespace,"backgroundTransparent");
				attrNamespace = null;
				// The init task starts only when attributes were supplied, after all four values
				// are read.
				new Thread(new AdViewInitTask(this)).start();
			} catch (Exception e) {

			}
		}
		// This sits outside the try block, so the handler exists even if reading the attributes
		// failed.
		handler = new AdViewHandler(this);
	}

	/**
	 * show text ad.
	 * 
	 * @param ad the ad.
	 */
	final void showTextAd(AdInfo ad) {
	    textAdView = TextAdView.create(getContext(), ad);
	    textAdView.setTextColor(textColor);
	    textAdView.setBackgroundColor(backgroundColor);
	    textAdView.setBackgroundTransparent(backgroundTransparent);
	    textAdView.initView();
	    textAdView.showAd();

	    // 当AdView里已有一个广告时替换它
	    if (getChildCount() == 1 && ad.getSubtitle() != null && ad.getSubtitle().length() > 0) {
	        removeAllViews();
	        addView(textAdView);
	        setVisibility(View.VISIBLE);
	    } else if (getChildCount() == 0 && ad.getSubtitle() != null && ad.getSubtitle().length() > 0) {// 当AdView里还没有广告时
	        addView(textAdView);
	        setVisibility(View.VISIBLE);
	    }

	    layoutParams = (RelativeLayout.LayoutParams) textAdView.getLayoutParams();
		// The height is 23 dp in pixels, rounded: at density 1.5 that is 23 × 1.5 + 0.5 = 35.0,
		// which gives 35.
		layoutParams.height = (int) (23 * getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * show banner ad.
	 * 
	 * @param ad the ad.
	 */
	final void showBannerAd(AdInfo ad) {
	    layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
	    bannerAdView = AdBannerView.getInstance(getContext(), ad);
	    bannerAdView.setTextColor(textColor);
	    bannerAdView.setBackgroundColorHex(backgroundColor);
	    bannerAdView.setAlphaValue(backgroundTransparent);
	    bannerAdView.buildLayout();
	    bannerAdView.showAd();

	    // 当AdView里已有一个广告时，按切换模式替换它
	    if (getChildCount() == 1) {
	        String strChangeMode = AdUtils.getChangeMode(getContext()).trim();
	        // Only "0" to "3" after trimming are parsed. Anything else counts as 0, so " 2 "
	        // selects case 2 and "5" or "" selects the default.
	        switch (strChangeMode.equals("0") || strChangeMode.equals("1") || strChangeMode.equals("2") || strChangeMode.equals("3") ? Integer.parseInt(strChangeMode) : 0) {
	            case 1: // 上下滑动效果
                    // The new banner is added after the old one, so getChildAt(0) below is still
                    // the outgoing ad.
                    addView(bannerAdView, layoutParams);
                    setVisibility(View.VISIBLE);
                    animationSet = new AnimationSet(true);
                    // The old ad moves 1 pixel in x and one full parent height in y over 1000 ms,
                    // so it slides downward.
                    translateAnimation = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, 1, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 1);
                    translateAnimation.setDuration(1000);
                    animationSet.setFillAfter(true);
                    animationSet.setFillBefore(false);
                    animationSet.addAnimation(translateAnimation);
                    getChildAt(0).startAnimation(animationSet);
                    removeView(getChildAt(0));

	                break;
	            case 2: // 左右滑动效果
                    addView(bannerAdView, layoutParams);
                    setVisibility(View.VISIBLE);
                    animationSet = new AnimationSet(true);
                    // Here x runs across one full parent width and y moves only 1 pixel, so the
                    // old ad slides to the right.
                    translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 1, TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, 1);
                    translateAnimation.setDuration(1000);
                    animationSet.setFillAfter(true);
                    animationSet.setFillBefore(false);
                    animationSet.addAnimation(translateAnimation);
                    getChildAt(0).startAnimation(animationSet);
                    removeView(getChildAt(0));

	                break;
	            case 3: // 动画过渡渐变
	                addView(bannerAdView, layoutParams);
	                setVisibility(View.VISIBLE);
	                animationSet = new AnimationSet(true);
	                // The old ad fades from fully opaque to transparent over 500 ms.
	                alphaAnimation = new AlphaAnimation(1, 0);
	                alphaAnimation.setDuration(500);
	                animationSet.addAnimation(alphaAnimation);
	                getChildAt(0).startAnimation(animationSet);
	                removeView(getChildAt(0));
	                setVisibility(View.VISIBLE);

	                break;

	            default:// 默认效果
	                // By default there is no animation; all children are cleared and the banner is
	                // added alone.
	                removeAllViews();
	                addView(bannerAdView, layoutParams);
	                setVisibility(View.VISIBLE);
	                break;
	        }

	    } else if (getChildCount() == 0) {// 当AdView里还没有广告时
	        addView(bannerAdView, layoutParams);
	        setVisibility(View.VISIBLE);
	    }
		
		layoutParams = (RelativeLayout.LayoutParams) bannerAdView.getLayoutParams();
		// 50 dp in pixels, e.g. density 2 gives 50 × 2 + 0.5 = 100.5, truncated to 100.
		layoutParams.height = (int) (50 * getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * show float ad.
	 * 
	 * @param ad the ad.
	 */
	final void showFloatAd(AdInfo ad) {
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

	    floatAdView = AdSpriteView.getInstance(getContext(), ad);
	    // The float view takes only the transparency value, not the text or background colors.
	    floatAdView.setAlphaText(backgroundTransparent);
	    floatAdView.buildLayout();

	    // 当AdView里已有一个广告时，按切换模式替换它
	    if (getChildCount() == 1) {
	        String strChangeMode = AdUtils.getChangeMode(getContext()).trim();
	        // The same mode mapping as in showBannerAd: values outside "0" to "3" fall back to the
	        // default branch.
	        switch (strChangeMode.equals("0") || strChangeMode.equals("1") || strChangeMode.equals("2") || strChangeMode.equals("3") ? Integer.parseInt(strChangeMode) : 0) {
	            case 1: // 上下滑动效果
	                addView(floatAdView, layoutParams);
	                animationSet = new AnimationSet(true);
	                translateAnimation = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, 1, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 1);
	                translateAnimation.setDuration(1000);
	                animationSet.setFillAfter(true);
	                animationSet.setFillBefore(false);
	                animationSet.addAnimation(translateAnimation);
	                getChildAt(0).startAnimation(animationSet);
	                removeView(getChildAt(0));
	                setVisibility(View.VISIBLE);
	                break;
	            case 2: // 左右滑动效果
	                addView(floatAdView, layoutParams);
	                animationSet = new AnimationSet(true);
	                translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 1, TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, 1);
	                translateAnimation.setDuration(1000);
	                animationSet.setFillAfter(true);
	                animationSet.setFillBefore(false);
	                animationSet.addAnimation(translateAnimation);
	                getChildAt(0).startAnimation(animationSet);
	                removeView(getChildAt(0));
	                setVisibility(View.VISIBLE);
	                break;
	            case 3: // 透明度渐变
	                addView(floatAdView, layoutParams);
	                setVisibility(View.VISIBLE);
	                animationSet = new AnimationSet(true);
	                alphaAnimation = new AlphaAnimation(1, 0);
	                alphaAnimation.setDuration(500);
	                animationSet.addAnimation(alphaAnimation);
	                getChildAt(0).startAnimation(animationSet);
	                removeView(getChildAt(0));
	                setVisibility(View.VISIBLE);
	                break;
	            default:// 默认效果
	                removeAllViews();
	                addView(floatAdView, layoutParams);
	                setVisibility(View.VISIBLE);
	                break;
	        }
	    } else if (getChildCount() == 0) {// 当AdView里还没有广告时
            addView(floatAdView, layoutParams);
            setVisibility(View.VISIBLE);
	    }

	    layoutParams = (RelativeLayout.LayoutParams) floatAdView.getLayoutParams();
		layoutParams.height = (int) (50 * getResources().getDisplayMetrics().density + 0.5f);
		
		// These fields are cleared after use, so the view does not keep holding the float ad or
		// its animation objects.
		layoutParams = null;
		animationSet = null;
		alphaAnimation = null;
		floatAdView = null;
	}


	/**
	 * start ad timer.
	 */
	protected void startAdTimer() {
		// An interval of -9 means there is no ad data; any other value means there is.
		if (AdUtils.getInterval(getContext()) == -9) {
			hasAdData = false;
		} else if (AdUtils.getInterval(getContext()) != -9){
			hasAdData = true;
		}

		if (!hasAdData) {
			// Without data, a one-off load task runs and no refresh thread is created.
			new Thread(new AdViewLoadTask(this)).start();
		}

		if (hasAdData) {
				timerStarted = true;
				// With data, a fresh refresh thread is kept in the field so that hiding the view
				// or calling refresh() can interrupt it.
				refreshThread = new AdRefreshThread(this);
				refreshThread.start();
		}
	}

	/* (non-Javadoc)
	 * @see android.view.View#onWindowVisibilityChanged(int)
	 */
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		AdLog.debug("onWindowVisibilityChanged", "visibility:" + visibility);
		// The null check keeps repeated VISIBLE events from starting a second thread while one is
		// still held.
		if (visibility == View.VISIBLE && refreshThread == null) {
			timerStarted = true;
			startAdTimer();
		}
		
		if (visibility != View.VISIBLE) {
			timerStarted = false;
			try {
				// The field is cleared before the interrupt so a later VISIBLE can start anew.
				// With no thread, the interrupt throws NullPointerException, which the empty catch
				// absorbs.
				Thread oldThread = refreshThread;
				refreshThread = null;
				oldThread.interrupt();
			} catch (Exception e) {

			}
			AdLog.debug("onWindowVisibilityChanged", "cancel the timer");
		}
		super.onWindowVisibilityChanged(visibility);
	}

	/**
	 * refresh the ad view if ad data changed.
	 */
	public void refresh() {
		// It acts only after needsRefresh has been set elsewhere, and it clears the flag once
		// done.
		if (needsRefresh) {
			// A running thread with data is interrupted and replaced. Without data the load is
			// retried. With data but no thread, as while hidden, only the flag is cleared.
			if (refreshThread != null && hasAdData) {
			    // 中断现有线程
				Thread oldThread = refreshThread;
				refreshThread = null;
				oldThread.interrupt();
				startAdTimer();
			} else {
				if (!hasAdData) {
					startAdTimer(); 
				}
			}
			needsRefresh = false;// 执行复原
		}
	}

	/**
	 * set listener of ad view.
	 * 
	 * @param listener listener.
	 */
	public void setAdViewListener(AdViewListener listener) {
		this.listener = listener;
	}

	/* (non-Javadoc)
	 * @see android.view.View#setBackgroundColor(int)
	 */
	@Override
	public void setBackgroundColor(int bgColor) {
		// The color is stored for future ads rather than painted on this view. toHexString drops
		// leading zeros, e.g. 0xFF336699 gives "#ff336699", while 0x00FF00 gives "#ff00".
		backgroundColor = "#" + Integer.toHexString(bgColor);
	}

	/**
	 * set background alpha
	 * @param backgroundTransparent backgroundTransparent
	 */
	public void setBackgroundTransparent(int backgroundTransparent){
		// Stored as decimal text, e.g. 128 becomes "128", for the next text, banner or float view.
		this.backgroundTransparent = String.valueOf(backgroundTransparent);
	}
	
	/**
	 * set text single mode.
	 * 
	 * @param singleLine singleLine
	 */
	public void setSingleLine(boolean singleLine) {
		this.singleLine = String.valueOf(singleLine);
	}

	/**
	 * set text color.
	 * 
	 * @param textColor textColor
	 */
	public void setTextColor(int textColor) {
		// This uses the same hex conversion as setBackgroundColor and applies to text and banner
		// ads built later.
		this.textColor = "#" + Integer.toHexString(textColor);
	}

}
