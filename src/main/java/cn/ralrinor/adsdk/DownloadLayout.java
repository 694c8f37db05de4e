/*
 * Stacks the download manager vertically. The expandable list has zero height and weight 1, so it
 * takes all the height the full-width OK button below leaves.
 */
package cn.ralrinor.adsdk;

import android.content.Context;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

/**
 * The download manager's screen: the list of downloads above a button that closes it.
 */
class DownloadLayout extends LinearLayout {
	final AdSpotActivity activity;
	final ExpandableListView listView;
	/**
	 * The layout sets no listener on this button or on listView; their handlers are attached from
	 * outside.
	 */
	final Button button;

	DownloadLayout(AdSpotActivity activity, Context context) {
		super(context);
		this.activity = activity;
		setOrientation(LinearLayout.VERTICAL);

		listView = new ExpandableListView(context);
		addView(listView, new LayoutParams(LayoutParams.FILL_PARENT, 0, 1));

		button = new Button(context);
		button.setText(android.R.string.ok);
		addView(button, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	}

}
