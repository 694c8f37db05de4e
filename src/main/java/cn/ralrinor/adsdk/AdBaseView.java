package cn.ralrinor.adsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Base of the SDK's ad views.
 */
public class AdBaseView extends RelativeLayout {

	final Context context;

	AdBaseView(Context context) {
		super(context);
		this.context = context;
	}

	/** Starts showing the built ad view. */
	public void showAd() {
		setVisibility(View.VISIBLE);
	}

	/**
	 * Sets the background colour (black where none or a bad one is given) and its alpha, and
	 * returns the text colour (white where none or a bad one is given).
	 */
	int applyColors(String backgroundColor, String alpha, String textColor) {
		boolean bgcflag = false;
		if (backgroundColor != null && backgroundColor.length() > 0) {
			try {

				setBackgroundColor(Color.parseColor(backgroundColor));
				bgcflag = true;
			} catch (Exception ex) {

			}
		}

		if (bgcflag == false) {
			setBackgroundColor(Color.BLACK);
		}

		if (alpha != null && alpha.length() > 0) {
			try {
				getBackground().setAlpha(Integer.parseInt(alpha));
			} catch (Exception ex) {

			}
		}

		int tc = Color.WHITE;
		if (textColor != null && textColor.length() > 0) {
			try {
				tc = Color.parseColor(textColor);
			} catch (Exception ex) {

			}
		}

		return tc;
	}

}
