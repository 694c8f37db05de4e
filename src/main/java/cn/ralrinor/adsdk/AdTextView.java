package cn.ralrinor.adsdk;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * The title line of a banner ad.
 */
class AdTextView extends TextView {

	AdTextView(Context context) {
		super(context);
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.END);
	}

}
