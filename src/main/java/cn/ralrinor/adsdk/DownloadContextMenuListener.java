package cn.ralrinor.adsdk;

import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

/**
 * The context menu of a download in the download manager: cancel, which removes its "downloadinfo"
 * record and its file and refreshes the list.
 */
class DownloadContextMenuListener implements View.OnCreateContextMenuListener,
		MenuItem.OnMenuItemClickListener {
	final AdSpotActivity activity;

	DownloadContextMenuListener(AdSpotActivity activity) {
		this.activity = activity;

	}

	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle((String) activity.currentItem.get("APKNAME"));
		menu.add(android.R.string.cancel).setOnMenuItemClickListener(this);
	}

	public boolean onMenuItemClick(MenuItem item) {
		String name = (String) activity.currentItem.get("APKNAME");
		synchronized (AdUtils.downloadingFiles) {
			activity.downloadPrefs.edit().remove(name).commit();
			AdUtils.downloadingFiles.remove(name);
		}
		AdUtils.getCacheFile(activity, name).delete();
		activity.listAdapter.refresh();
		return true;
	}

}
