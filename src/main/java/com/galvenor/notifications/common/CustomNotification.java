/*
 * Mutable holder for one notification's content, timing, priority, repeat count and display
 * history. The constructors chain from the name-only form, through the int-priority form that sets
 * content, to the enum-priority forms; the longest form also restores persisted state. Priority
 * converts both ways between NotificationsPriority and the ints -2 to 2. setShowed(true) is the
 * one state transition: it records the display and either uses up a repeat or deactivates the
 * notification.
 */
package com.galvenor.notifications.common;

import android.net.Uri;

public class CustomNotification {

	/**
	 * Defaults to true, so a new notification stays active until setActive(false) is called or
	 * setShowed(true) runs with no repeats left.
	 */
	private boolean active															= true;
	private String name;
	private int color;
	private boolean exactTime;
	private String tickerText														= "";
	private String title															= "";
	private String message															= "";
	private String iconName															= "";
	private long time 																= 0;
	/**
	 * When setShowed uses up a repeat, this value is copied into time.
	 */
	private long repeatTime;
	private NotificationsPriority priority											= NotificationsPriority.DEFAULT;
	/**
	 * Remaining repeats. setShowed decrements it while it is positive, and deactivates the
	 * notification once it reaches 0.
	 */
	private int repeats 															= 0;
	private String soundName;
	private Uri soundUri;
	private long [] vibrationPattern;
	private boolean showed;
	/**
	 * Stays 0 until setId is called; the factory sets it from the Intent's ID extra.
	 */
	private int id;
	private boolean scheduled														=false;
	private long timestamp															= 0;
	private int showedCounter;
	private long lastShowedTime;
	
	public CustomNotification(String notificationName) {
		this.name = notificationName;
	}
	

	/**
	 * Unrecognised priority ints fall back to DEFAULT through getPriorityFromInt. A null or empty
	 * icon name becomes "-", so objects built by this constructor carry a non-empty icon name.
	 * setIconName does not apply this substitution.
	 */
	public CustomNotification(String notificationName,
			String title, String message, String ticker, boolean exactTime,
			long time, int priority, int repeats, long repeatTime,
			String iconName, String soundName, long[] vibrationPattern, int color) {

		this(notificationName);
		this.repeatTime					= repeatTime;
		this.soundName					= soundName;
		this.vibrationPattern			= vibrationPattern;
		this.color						= color;
		this.exactTime					= exactTime;
		this.title 						= title;
		this.message 					= message;
		this.time 						= time;
		this.priority					= getPriorityFromInt(priority);
		this.repeats 					= repeats;
		this.tickerText 				= ticker;
		if(iconName!=null && !iconName.isEmpty()) {
			this.iconName 				= iconName;
		} else {
			this.iconName				= "-";
		}
	}
	
	
	public CustomNotification(String notificationName,
			String title, String message, String ticker, boolean exactTime,
			long time, NotificationsPriority priority, int repeats, long repeatTime,
			String iconName, String soundName, long[] vibrationPattern, int color) {
		// The int 0 maps to DEFAULT as a placeholder, and setPriority then overwrites it with the
		// given enum.
		this(notificationName, title, message, ticker, exactTime, time, 0, repeats, repeatTime, iconName, soundName, vibrationPattern, color); 
		setPriority(priority);
	}


	public CustomNotification(String notificationName,
			String title, String message, String ticker, boolean exactTime,
			long time, NotificationsPriority priority, int repeats, long repeatTime,
			String iconName, String soundName, long[] vibrationPattern, int color, boolean active, long lastShowedTime, boolean scheduled, int showedCounter) {
		// The persisted state is applied after the base constructor, so it overrides the defaults:
		// active true, counter 0 and scheduled false.
		this(notificationName, title, message, ticker, exactTime, time, priority, repeats, repeatTime, iconName, soundName, vibrationPattern, color);
		setActive(active);
		setLastShowedTime(lastShowedTime);
		setShowedCounter(showedCounter);
		setScheduled(scheduled);
	}

	/**
	 * Inverse of getPriorityInt. For example, -1 gives LOW, 2 gives MAX, and any value outside -2
	 * to 2, such as 7, gives DEFAULT.
	 */
	public static NotificationsPriority getPriorityFromInt(int priority) {
		if(priority == getPriorityInt(NotificationsPriority.DEFAULT)) {
			return NotificationsPriority.DEFAULT;
		} else if(priority == getPriorityInt(NotificationsPriority.LOW)) {
			return NotificationsPriority.LOW;
		} else if(priority == getPriorityInt(NotificationsPriority.MIN)) {
			return NotificationsPriority.MIN;
		} else if(priority == getPriorityInt(NotificationsPriority.MAX)) {
			return NotificationsPriority.MAX;
		} else if(priority == getPriorityInt(NotificationsPriority.HIGH)) {
			return NotificationsPriority.HIGH;
		} else {
			return NotificationsPriority.DEFAULT;
		}
	}
	
	/**
	 * Maps MIN, LOW, DEFAULT, HIGH and MAX to -2, -1, 0, 1 and 2. The argument must be non-null
	 * because equals is called on it, and an enum value not tested here returns 0.
	 */
	public static int getPriorityInt(NotificationsPriority priority) {
		int priorityInt = 0;
		if(priority.equals(NotificationsPriority.DEFAULT)) {
			priorityInt = 0;
		} else if(priority.equals(NotificationsPriority.LOW)) {
			priorityInt = -1;
		}  else if(priority.equals(NotificationsPriority.MIN)) {
			priorityInt = -2;
		} else if(priority.equals(NotificationsPriority.MAX)) {
			priorityInt = 2;
		} else if(priority.equals(NotificationsPriority.HIGH)) {
			priorityInt = 1;
		} 
		return priorityInt;		
	}
	
	/**
	 * Has no floor, so calling it at 0 makes repeats negative. setShowed then treats a negative
	 * count the same as no repeats left.
	 */
	public void decrementRepeats() {
		this.repeats--;
	}
	
	public int getColor() {
		return color;
	}
	
	public String getIconName() {
		return iconName;
	}
	
	public int getId() {
		return id;
	}
	
	public long getLastShowedTime() {
		return lastShowedTime;
	}
	
	public String getMessage() {
		return message;
	}
	
	public String getName() {
		return name;
	}
	
	public NotificationsPriority getPriority() {
		return priority;
	}
	
	/**
	 * Uses the same mapping as the static getPriorityInt, applied to this object's own priority.
	 */
	public int getPriorityInt() {
		int priority = 0;
		if(this.priority.equals(NotificationsPriority.DEFAULT)) {
			priority = 0;
		} else if(this.priority.equals(NotificationsPriority.LOW)) {
			priority = -1;
		} else if(this.priority.equals(NotificationsPriority.MIN)) {
			priority = -2;
		} else if(this.priority.equals(NotificationsPriority.MAX)) {
			priority = 2;
		} else if(this.priority.equals(NotificationsPriority.HIGH)) {
			priority = 1;
		}
		return priority;
	}
	
	/**
	 * Returns the enum constant's name. The factory stores this string in an Intent and parses it
	 * back with valueOf.
	 */
	public String getPriorityString() {
		return priority.toString();
	}
	
	public long getRepeatTime() {
		return repeatTime;
	}
	
	public int getRepeats() {
		return repeats;
	}
	
	public int getShowedCounter() {
		return showedCounter;
	}
	
	
	public String getSoundName() {
		return soundName;
	}
	
	public Uri getSoundUri() {
		return soundUri;
	}
	
	public String getTickerText() {
		return tickerText;
	}
	
	public long getTime() {
		return time;
	}

	public long getTimestamp() {
		return timestamp;
	}
	
	
	public String getTitle() {
		return title;
	}
	
	public long[] getVibrationPattern() {
		return vibrationPattern;
	}

	public boolean isActive() {
		return active;
	}

	public boolean isExactTime() {
		return exactTime;
	}

	public boolean isScheduled() {
		return scheduled;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setExactTime(boolean exactTime) {
		this.exactTime = exactTime;
	}

	public void setIconName(String iconName) {
		this.iconName = iconName;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	
	public void setLastShowedTime(long lastShowedTime) {
		this.lastShowedTime = lastShowedTime;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	public void setPriority(NotificationsPriority priority) {
		this.priority = priority;
	}
	
	public void setRepeatTime(long repeatTime) {
		this.repeatTime = repeatTime;
	}

	public void setRepeats(int repeats) {
		this.repeats = repeats;
	}
	
	public void setScheduled(boolean scheduled) {
		this.scheduled = scheduled;
	}
	
	/**
	 * Passing false only clears the flag. With true, for example when repeats=2 and
	 * repeatTime=60000, the result is repeats=1, time=60000, a fresh lastShowedTime and
	 * showedCounter+1. With repeats=0, active becomes false and the counter still rises. Note that
	 * time is set to repeatTime itself, not to the previous time plus repeatTime.
	 */
	public void setShowed(boolean showed) {
		this.showed = showed;
		if(showed) {
			lastShowedTime = System.currentTimeMillis();
			if(repeats > 0) {
				repeats--;
				time = repeatTime;
			} else {
				active = false;
			}
			showedCounter = showedCounter + 1;
		}
	}
	
	public void setShowedCounter(int showedCounter) {
		this.showedCounter = showedCounter;
	}

	public void setSoundName(String soundName) {
		this.soundName = soundName;
	}

	public void setSoundUri(Uri soundUri) {
		this.soundUri = soundUri;
	}

	public void setTickerText(String tickerText) {
		this.tickerText = tickerText;
	}

	
	public void setTime(long time) {
		this.time = time;
	}
	
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	
	
	public void setTitle(String title) {
		this.title = title;
	}
	public void setVibrationPattern(long[] vibrationPattern) {
		this.vibrationPattern = vibrationPattern;
	}

	/**
	 * Reflects the argument of the last setShowed call, and is false until setShowed is first
	 * called.
	 */
	public boolean wasShowed() {
		return showed;
	}
	
	
	
}
