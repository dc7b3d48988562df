package com.galvenor.notifications.common;

/**
 * Link saying that the notification notificationNameID is held back until dependsOnNameID has been
 * shown, while the link is active.
 */
public class NotificationDependency {

	private int id;
	private String notificationNameID;
	private String dependsOnNameID;
	private long timeBetween;
	private boolean active;

	public NotificationDependency(String notificationNameID, String dependsOnNameID, long timeBetween, boolean active) {
		this.notificationNameID			= notificationNameID;
		this.dependsOnNameID			= dependsOnNameID;
		this.timeBetween				= timeBetween;
		this.active						= active;
	}

	public String getDependsOnNameID() {
		return dependsOnNameID;
	}

	public int getId() {
		return id;
	}

	public String getNotificationNameID() {
		return notificationNameID;
	}

	public long getTimeBetween() {
		return timeBetween;
	}

	public boolean isActive() {
		return active;
	}

	public void setId(int id) {
		this.id = id;
	}
}
