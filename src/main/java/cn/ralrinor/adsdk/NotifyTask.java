package cn.ralrinor.adsdk;

/**
 * Built by AdNotifyService's constructor with the service and never run: the service arms its own
 * alarm in onStart and posts each ad through showNotification.
 */
class NotifyTask {
	final AdNotifyService service;

	NotifyTask(AdNotifyService service) {
		this.service = service;

	}

}
