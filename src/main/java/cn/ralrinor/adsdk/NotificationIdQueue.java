/*
 * Keeps the ids of posted ad notifications in arrival order, so the oldest one can be taken first.
 */
package cn.ralrinor.adsdk;

import android.content.Context;

import java.util.LinkedList;

/**
 * The ids of the ad notifications posted, oldest first.
 */
class NotificationIdQueue {
	final Context context;
	private final LinkedList<Integer> ids = new LinkedList<Integer>();

	NotificationIdQueue(Context context) {
		this.context = context;

	}

	void addId(int id) {
		ids.addLast(id);
	}

	int size() {
		return ids.size();
	}

	Integer takeOldestId() {
		// Gives null, not an exception, when the queue is empty.
		return ids.poll();
	}

	void clearIds() {
		ids.clear();
	}

}
