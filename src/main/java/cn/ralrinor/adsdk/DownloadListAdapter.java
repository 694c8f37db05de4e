/*
 * Backs the download manager's ExpandableListView with two parallel lists. groups holds one map
 * per group with its "titel" text. children holds, at the same index, that group's list of child
 * maps. refresh rebuilds group 0 from the "downloadinfo" preferences and retitles it with the
 * count. Every view is built anew on each call; convertView is never reused.
 */
package cn.ralrinor.adsdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The download manager's list: a group per map in groups ("titel"), and under it the child maps of
 * children (APKNAME, APKURL, APKPRO, APKSIZE, APKRSD), each shown as its name and a progress bar.
 */
class DownloadListAdapter extends BaseExpandableListAdapter {
	final AdSpotActivity activity;
	private final Context context;
	/**
	 * Indexed alongside children: getGroupCount counts groups while getChildrenCount indexes
	 * children, so children must be at least as long.
	 */
	final List groups;
	final List children;

	DownloadListAdapter(AdSpotActivity activity, Context context, List groups, List children) {
		this.activity = activity;
		this.context = context;
		this.groups = groups;
		this.children = children;

	}

	/** Reads the "downloadinfo" records again into the first group, as loadDownloadList does. */
	@SuppressWarnings("unchecked")
	void refresh() {
		Map records = activity.downloadPrefs.getAll();
		List items = (List) children.get(0);
		// Cleared in place, so children still holds the same list object that getChild reads.
		items.clear();
		for (Object record : records.values()) {
			String[] parts = ((String) record).split("#");
			Map item = new HashMap();
			item.put("APKNAME", parts[0]);
			item.put("APKURL", parts[1]);
			item.put("APKPRO", parts[2]);
			item.put("APKSIZE", parts[3]);
			item.put("APKRSD", parts[4]);
			items.add(item);
		}
		((Map) groups.get(0)).put("titel", StringRes.get("downloading") + "(" + records.size() + ")");
		// Makes the list redraw with the new rows, so refresh must run on the main thread, as
		// DownloadLoadTask arranges through runOnUiThread.
		notifyDataSetChanged();
	}

	public int getGroupCount() {
		return groups.size();
	}

	public int getChildrenCount(int groupPosition) {
		return ((List) children.get(groupPosition)).size();
	}

	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	public Object getChild(int groupPosition, int childPosition) {
		return ((List) children.get(groupPosition)).get(childPosition);
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions and hasStableIds says false, so an id follows the position, not
		// the download.
		return childPosition;
	}

	public boolean hasStableIds() {
		return false;
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		TextView title = new TextView(context);
		title.setText((String) ((Map) getGroup(groupPosition)).get("titel"));
		title.setPadding(AdUtils.dpToPx(context, 40), AdUtils.dpToPx(context, 10), 0, AdUtils.dpToPx(context, 10));
		return title;
	}

	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		Map item = (Map) getChild(groupPosition, childPosition);
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.VERTICAL);
		row.setPadding(AdUtils.dpToPx(context, 40), AdUtils.dpToPx(context, 5), AdUtils.dpToPx(context, 10),
				AdUtils.dpToPx(context, 5));

		TextView name = new TextView(context);
		name.setText((String) item.get("APKNAME"));
		row.addView(name);

		ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// Size and progress are decimal text, parsed as long and cast to int. For example, APKSIZE
		// "2048" with APKPRO "512" gives a bar a quarter full. Values above Integer.MAX_VALUE wrap
		// when cast.
		progress.setMax((int) Long.parseLong((String) item.get("APKSIZE")));
		progress.setProgress((int) Long.parseLong((String) item.get("APKPRO")));
		row.addView(progress);
		return row;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
