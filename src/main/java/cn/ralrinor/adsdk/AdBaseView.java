package cn.ralrinor.adsdk;

import android.content.Context;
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

}
