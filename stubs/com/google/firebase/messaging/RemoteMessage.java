// Stand-in for Firebase Cloud Messaging's RemoteMessage. A plain stand-in: a push message
// built by a test or the host from a data map, a title and a body, or from a data map alone
// (a data-only message: it has no notification part).
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {

	private final Map<String, String> data;
	private final Notification notification;

	public RemoteMessage(Map<String, String> data, String title, String body) {
		this.data = data;
		this.notification = new Notification(title, body);
	}

	public RemoteMessage(Map<String, String> data) {
		this.data = data;
		this.notification = null;
	}

	/**
	 * Gives back the map passed in, null included.
	 */
	public Map<String, String> getData() {
		return data;
	}

	public Notification getNotification() {
		return notification;
	}

	public static class Notification {
		private final String title;
		private final String body;

		Notification(String title, String body) {
			this.title = title;
			this.body = body;
		}

		public String getTitle() {
			return title;
		}

		public String getBody() {
			return body;
		}
	}
}
