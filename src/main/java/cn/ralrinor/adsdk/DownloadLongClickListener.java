package cn.ralrinor.adsdk;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import java.util.Map;

/**
 * A long press on a download in the download manager makes it the activity's currentItem and lets its
 * context menu open; a long press on the group does nothing.
 */
class DownloadLongClickListener implements AdapterView.OnItemLongClickListener {
	final AdSpotActivity activity;

	DownloadLongClickListener(AdSpotActivity activity) {
		this.activity = activity;

	}

	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		long packed = ((ExpandableListView) parent).getExpandableListPosition(position);
		if (ExpandableListView.getPackedPositionType(packed) != ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
			return true;
		}
		activity.currentItem = (Map) parent.getItemAtPosition(position);
		return false;
	}

}
