/*
 * Runs as an IntentService that takes command intents by action, keeps notification records in a
 * NotificationsManager, and either shows each notification at once or sets an AlarmManager alarm
 * for it. Sending paths such as sendNow, the ready-now list and the background task go through
 * SendExactTimeNotification, which builds the Android notification with buildFrom and then
 * schedules or displays it by comparing timestamp plus time with the clock. Notifications that are
 * not exact-time wait in a background AsyncTask until the app stops running. The active flag, the
 * id counter and the task state are static, so every instance in the process shares them, and the
 * active flag is also persisted in shared preferences.
 */
package com.galvenor.notifications.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.galvenor.notifications.common.CustomNotification;
import com.galvenor.notifications.common.CustomNotificationFactory;
import com.galvenor.notifications.common.NotificationDependency;
import com.galvenor.notifications.common.NotificationDependencyFactory;
import com.galvenor.notifications.common.Tools;
import com.galvenor.notifications.common.receivers.ConfigurationsProperties;
import com.galvenor.notifications.common.receivers.NotificationPublisher;
import com.galvenor.notifications.storage.NotificationsManager;
import com.galvenor.notifications.wrapper.AbstractNotificationsWrapper;

import java.util.Vector;

public class NotificationsService extends IntentService
{
    private static final String      NOTIFICATION_SERVICE_ACTIVE_KEY = "NOTIFICATION_SERVICE_ACTIVE";
    private static final String      TAG                             = "Notifications";
    /**
     * Static, so all instances in the process share it; onCreate reloads it from the preference
     * and setServiceActive writes both.
     */
    private static boolean           serviceActive                   = false;
    private NotificationsManager     manager                         = null;
    /**
     * Per instance; it only chooses which log message is written.
     */
    private boolean                  serviceStarted                  = false;
    /**
     * Shared with the background task, which clears it when it ends; while it is true no new task
     * is started.
     */
    private static boolean           taskStarted                     = false;
    /**
     * Hands out ids to notifications whose id is still 0. It starts at 1 so that 0 keeps meaning
     * "no id yet". In a new process, onCreate moves it past the ids already stored.
     */
    private static int               sendNotificationID              = 1;
    /**
     * Alarm mode flags, set only by a configure intent; both default to false, which selects RTC
     * alarms in scheduleNotification.
     */
    private boolean                  wakeUpAlarm                     = false;
    private boolean                  realTimeAlarm                   = false;
    /**
     * Kept across instances so a finished task can be replaced; an AsyncTask can be executed only
     * once.
     */
    private static AsyncTask<String, Void, String> task = null;


    public NotificationsService()
    {
        super("NotificationsService");

    }

    /**
     * Stores or updates the record from the intent, then sends or defers it. contains returns -1
     * when no record matches, otherwise the stored id; an existing alarm is cancelled only for ids
     * above 0, since 0 means no id was handed out yet.
     */
    private void addNotification(Intent notificationIntent)
    {
        CustomNotification notification = CustomNotificationFactory
                .convertNotificationFromIntent(notificationIntent);

        int existingNotification = manager.contains(notification);

        if (existingNotification != -1)
        {
            notification.setId(existingNotification);
            if(existingNotification>0)
                stopScheduledNotification(notification);
            manager.updateNotification(notification);
        }
        else
            manager.addNotification(notification);

        // Exact-time notifications are stamped with the current time, so a time of 0 shows them at
        // once and a positive time sets an alarm that far ahead; the rest are left for the
        // background task.
        if (notification.isExactTime())
        {
            notification.setTimestamp(System.currentTimeMillis());
            sendNow(notification);
        }
        else if (!taskStarted)
            showInexactNotificationsAsync();

    }

    /**
     * Converts the intent and stores the dependency; no alarm or display is touched.
     */
    private void addNotificationDependency(Intent intent)
    {
    	NotificationDependency dependency = NotificationDependencyFactory
                .convertNotificationFromIntent(intent);
    	
    	manager.addNotificationDependency(dependency);
    }
    
    /**
     * Turns a record into an Android notification, and along the way gives it an id from the
     * shared counter if it has none and fills in or clears its sound URI. Throws a
     * RuntimeException when no icon is found or the title or message is empty.
     */
    private Notification buildFrom(CustomNotification customNotification)
    {
    	// An icon name that is null, empty or "-" keeps the default drawable.
    	String icon = "ic_launcher_round";
        if(customNotification.getIconName()!=null && !customNotification.getIconName().isEmpty() && 
        		!customNotification.getIconName().equals("-"))
        	icon = customNotification.getIconName();
        	
        int resID = 0;
        // A name that doesn't resolve, or a lookup that throws, falls back to the app_icon
        // drawable; if that is missing too, resID stays 0 and the check below fails.
        try
        {
            resID = getResources().getIdentifier(icon, "drawable", getPackageName());
            if (resID == 0)
                resID = getResources().getIdentifier("app_icon", "drawable", getPackageName());
        }
        catch (Exception ex)
        {
        	resID = getResources().getIdentifier("app_icon", "drawable", getPackageName());
        }

        if(!checkRequirementsSatisfiedForNotification(resID,customNotification))
        	throw new RuntimeException("Required resources missing for notifications!!");
        	
        String ticker = customNotification.getTickerText();
        String title = customNotification.getTitle();
        String message = customNotification.getMessage();

        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        

        boolean existingNotification = manager.contains(customNotification) != -1;

        // The id is assigned before the pending intent is made because it serves both as its
        // request code and as the notify id.
        if (customNotification.getId() == 0)
        {
            customNotification.setId(sendNotificationID++);
        }

        // The launch intent carries the notification's name so the opened activity can tell which
        // one was tapped; the per-id request code with FLAG_UPDATE_CURRENT keeps one pending
        // intent per notification.
        intent.setType("text/plain");
        intent.putExtra(AbstractNotificationsWrapper.OnStartActivityNotificationNameArgument,customNotification.getName());
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                customNotification.getId(), intent,PendingIntent.FLAG_UPDATE_CURRENT);     
        

        int priority = customNotification.getPriorityInt();
        
        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                this).setContentTitle(title)
                .setContentText(message).setTicker(ticker)
                .setVibrate(customNotification.getVibrationPattern())
                .setColor(customNotification.getColor())
                .setOnlyAlertOnce(true)
                .setAutoCancel(true)
                .setGroup(getApplicationContext().getApplicationInfo().name)
                .setPriority(priority).setContentIntent(pendingIntent);
        
        // resID is never 0 here, since the requirement check above throws in that case; the sound
        // block below runs either way.
        if (resID != 0)
        	builder.setSmallIcon(resID);     
        	// The sound name is looked up as a raw resource; a name that isn't found clears the
        	// sound URI so the defaults below apply.
        	if (customNotification.getSoundName()!=null)
        	{
	        	int soundResourceId = getResources().getIdentifier(customNotification.getSoundName(), "raw", getPackageName());
	        	if (soundResourceId != 0)
	        	{
	        		Uri soundUri = Uri.parse("android.resource://" + getPackageName()+ "/" + soundResourceId);
	        		customNotification.setSoundUri(soundUri);
	        		builder.setSound(soundUri);
	        	}
	        	else
	        	{
	        		customNotification.setSoundUri(null);
	        	}
        	}
        	
        // Defaults fill in only what the record lacks: one mask when neither sound nor vibration
        // is set, another when only the sound is missing; with a sound URI no defaults are set.
        if(customNotification.getSoundUri()==null && customNotification.getVibrationPattern()==null)		
        	builder.setDefaults(23);
        else if(customNotification.getSoundUri()==null)
        	builder.setDefaults(21);
            
        return builder.build();
    }

	/**
	 * Requires a found icon and a title and message that are non-null and non-empty; the
	 * equals("") tests repeat isEmpty.
	 */
	private boolean checkRequirementsSatisfiedForNotification(int resID,CustomNotification customNotification)
	{
		return resID!=0 && customNotification.getTitle()!=null && !customNotification.getTitle().isEmpty()
				&& !customNotification.getTitle().equals("") && customNotification.getMessage()!=null &&
				!customNotification.getMessage().isEmpty() && !customNotification.getMessage().equals("");
	}

	/**
	 * Reschedules stored notifications when either the BootCompleted or ShutDownReceived
	 * preference is set, then clears both, so each flag set triggers one reschedule. commit writes
	 * synchronously, so the cleared state is stored before the caller goes on to send.
	 */
	private void checkStatus(Intent intent)
    {
    	boolean isServiceInit = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).
    			getBoolean("BootCompleted", false);
    	
    	boolean isShutDownReceived = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).
    			getBoolean("ShutDownReceived", false);
    	
    	Log.d(TAG, "checkStatus: Rebooted: " + isServiceInit + " Shutdown: " + isShutDownReceived);
    	if(isServiceInit || isShutDownReceived)
    		rescheduleNotifications();
    	
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
    	editor.putBoolean("BootCompleted", false);
    	editor.putBoolean("ShutDownReceived", false);
    	editor.commit();
    }

    /**
     * Both extras default to false when absent. The values live in instance fields, so a new
     * service instance falls back to false until another configure intent arrives.
     */
    private void configureService(Intent intent) 
    {
    	wakeUpAlarm = intent.getBooleanExtra(ConfigurationsProperties.WAKEUP.toString(), false);
    	realTimeAlarm = intent.getBooleanExtra(ConfigurationsProperties.REAL_TIME.toString(), false);
	}
    
    /**
     * Uses the id carried in the intent, not one looked up by name, both to cancel the alarm and
     * to mark the record inactive.
     */
    private void deactivateNotification(Intent intent) 
    {
        CustomNotification notification = CustomNotificationFactory
                .convertNotificationFromIntent(intent);
        stopScheduledNotification(notification);
        manager.setNotificationsActive(notification.getId(), false);
	}


    public static boolean isServiceActive(Context context)
    {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(NOTIFICATION_SERVICE_ACTIVE_KEY, false);
    }

    /**
     * Dispatches on the intent action; a null or unrecognised action does nothing. Runs on the
     * IntentService worker thread, one intent at a time.
     */
    private void receiveCommands(Intent intent)
    {
        String action = intent.getAction();
        Log.d("NotificationsService", "Action: " + action);

        if (action != null)
        {
            Log.d("NotificationsService", "Action service arrived: " + action);
            
            switch (action)
            {
            case "com.galvenor.notifications.CONFIGURE_SERVICE_ACTION":
                configureService(intent);
            	break;
            	
            // Activating also flushes what the manager holds as ready to show now, since sends
            // made while inactive were dropped.
            case "com.galvenor.notifications.ACTIVATE_SERVICE_ACTION":
                setServiceActive(true);
                sendNotificationsWaitingToSendNow();
                break;

            case "com.galvenor.notifications.DEACTIVATE_SERVICE_ACTION":
                setServiceActive(false);
                break;

            case "com.galvenor.notifications.ADD_NOTIFICATION_ACTION":
                addNotification(intent);
                break;

            case "com.galvenor.notifications.REMOVE_NOTIFICATION_ACTION":
                removeNotification(intent);
                break;
            
            case "com.galvenor.notifications.ADD_NOTIFICATION_DEPENDENCY_ACTION":
                addNotificationDependency(intent);
                break;
                
            case "com.galvenor.notifications.REMOVE_NOTIFICATION_DEPENDENCY_ACTION":
            	removeNotificationDependency(intent);
            	break;
                
            case "com.galvenor.notifications.DEACTIVATE_NOTIFICATION_ACTION":
                deactivateNotification(intent);
                break;
                
            case "com.galvenor.notifications.UPDATE_NOTIFICATION_ACTION":
                updateNotification(intent);
                break;
                
            // Shows the notification named in the intent, then flushes any others that are due
            // now.
            case "com.galvenor.notifications.SHOW_NOW_DELAYED_NOTIFICATION_ACTION":
                showNotification(intent);
                sendNotificationsWaitingToSendNow();
                break;
                
            // After a restart: reschedule if a boot or shutdown flag is set, send what is due,
            // then start the deferred-notification task.
            case "com.galvenor.notifications.START_SERVICE_AFTER_REBOOT_ACTION":
            	checkStatus(intent);
            	sendNotificationsWaitingToSendNow();
            	showInexactNotificationsAsync();
            	break;
            }

        }
    }
    
    private void removeNotification(Intent intent)
    {
        CustomNotification notification = CustomNotificationFactory
                .convertNotificationFromIntent(intent);
        // The alarm is found through the id stored under the name. It is cancelled before the
        // record is removed by name.
        notification.setId(manager.contains(notification));
        stopScheduledNotification(notification);
        manager.removeNotification(notification.getName());
    }
    
    private void removeNotificationDependency(Intent intent)
    {
        NotificationDependency dependency = NotificationDependencyFactory.convertNotificationFromIntent(intent);

        manager.removeNotificationDependency(dependency);
    }

    private void rescheduleNotifications() 
    {
    	manager.rescheduleNotifications();
    	Log.d(TAG, "rescheduled Notifications");
	}

	/**
	 * Sets a one-shot alarm that broadcasts the notification's data to NotificationPublisher,
	 * using the notification id as request code, the same key stopScheduledNotification cancels
	 * with. FLAG_UPDATE_CURRENT makes a later call for the same id replace the pending intent's
	 * extras.
	 */
	private void scheduleNotification(Notification notification,
            CustomNotification customNotification)
    {
        Log.d(TAG, "scheduleNotification: " + customNotification.getName() + "ID: "
                + customNotification.getId());

        Intent intent = CustomNotificationFactory.createIntentForNotification(
                customNotification, new Intent(this,
                        NotificationPublisher.class));

        PendingIntent pendingIntent = PendingIntent.getBroadcast(this,
                customNotification.getId(), intent,PendingIntent.FLAG_UPDATE_CURRENT);

        // Elapsed-realtime alarms fire getTime after this call and ignore the timestamp; RTC
        // alarms fire at timestamp plus time on the wall clock. Example: timestamp 1,000,000 and
        // time 60,000 give an RTC trigger of 1,060,000, while the elapsed variant fires 60,000 ms
        // from now.
        long elapsed = SystemClock.elapsedRealtime()
                + customNotification.getTime();

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        // The wake-up variants wake the device; the others wait until it is awake. With no
        // configure intent seen, both flags are false and RTC is used.
        if(realTimeAlarm && !wakeUpAlarm){
        	alarmManager.set(AlarmManager.ELAPSED_REALTIME, elapsed, pendingIntent);
        }else if(realTimeAlarm && wakeUpAlarm){
        	alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, elapsed, pendingIntent);
        }else if(!realTimeAlarm && !wakeUpAlarm){
        	alarmManager.set(AlarmManager.RTC,customNotification.getTimestamp()+ customNotification.getTime(),pendingIntent);
        }else if(!realTimeAlarm && wakeUpAlarm){
        	alarmManager.set(AlarmManager.RTC_WAKEUP,customNotification.getTimestamp()+ customNotification.getTime(),pendingIntent);
        }
        
        // The scheduled state and the alarm's id are persisted, so the manager's record reflects
        // the pending alarm.
        customNotification.setScheduled(true);
        manager.updateNotificationSentData(customNotification.getName(), customNotification.getId(), customNotification.isScheduled(), customNotification.isActive()
        		, customNotification.getRepeats(), customNotification.getTime());
    }

    /**
     * Sends each record the manager returns as ready now; SendExactTimeNotification may still set
     * an alarm for one whose time is ahead.
     */
    private void sendNotificationsWaitingToSendNow()
    {
        Vector<CustomNotification> notifications = manager.getNotificationsToShowNow();

        for (int i = 0; i < notifications.size(); i++)
        {
            CustomNotification notification = notifications.get(i);
            // Null entries are skipped, and nothing is sent while the service is inactive.
            if (serviceActive && notification != null)
                SendExactTimeNotification(notification);
        }
    }

    /**
     * Drops the send silently when the service is inactive or the record is null.
     */
    private void sendNow(CustomNotification customNotification)
    {
        if (serviceActive && customNotification != null)
            SendExactTimeNotification(customNotification);

    }

    /**
     * Updates the shared static flag and the preference together; commit is synchronous, so
     * isServiceActive sees the new value at once.
     */
    private void setServiceActive(boolean active)
    {
        serviceActive = active;
        PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext())
                .edit()
                .putBoolean(NOTIFICATION_SERVICE_ACTIVE_KEY, serviceActive)
                .commit();
    }


    private void showInexactNotifications(Vector<CustomNotification> notifications)
    {
        try
        {
            if (notifications.size() > 0)
            {
                while (Tools.isAppRunning(this))
                {
                	Thread.sleep(250);
                }

                for (int i = 0; i < notifications.size(); i++)
                    SendExactTimeNotification(notifications.get(i));
            }

        }
        catch (InterruptedException e)
        {
            for (int i = 0; i < notifications.size(); i++)
                SendExactTimeNotification(notifications.get(i));

            // Restore interrupted state...
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Starts a background task that waits until the app stops running and then sends every
     * notification the manager holds for later. A finished task is discarded first because an
     * AsyncTask runs only once.
     */
    private void showInexactNotificationsAsync()
    {

        // taskStarted blocks a second start, from any instance, until the task ends.
        if (!taskStarted)
        {
            taskStarted = true;
            
            if(task!=null && task.getStatus().equals(AsyncTask.Status.FINISHED))
            	task=null;

            if (task == null)
            {
            	final Context context = this;
                task = new AsyncTask<String, Void, String>()
                {
                    @Override
                    protected String doInBackground(String... params)
                    {
                    	String result;
                    	Log.d(TAG, "showInexactNotificationsAsync");
                        try
                        {

                        	
                            // Wait until the app is no longer running
                            while (Tools.isAppRunning(context))
                                Thread.sleep(1000);

                            
                            // The flag is read after the wait, so a deactivation during the wait
                            // stops the sends.
                            if(serviceActive)
                            {
                                Vector<CustomNotification> scheduledNotifications = manager
                                        .getNotificationsToShowLater();

                                if (scheduledNotifications.isEmpty())
                                    Log.d(TAG, "No scheduled notifications to show");

                                // Each goes through SendExactTimeNotification on this background
                                // thread, so due ones are shown and future ones get alarms.
                                for (int i = 0; i < scheduledNotifications.size(); i++)
                                {
                                	CustomNotification notification = scheduledNotifications.get(i);
                                    Log.d(TAG, "showInexactNotificationsAsync " + notification.getName());
                                    SendExactTimeNotification(notification);
                                }
                            }
                                
                            
                            // Cleared on both the normal and the interrupted path so a later call
                            // can start a new task.
                            taskStarted = false;
                            Log.d(TAG, "showInexactNotificationsAsync task closed");
                            
                            result = "Executed";

                        }
                        catch (InterruptedException e)
                        {
                        	taskStarted = false;
                            Log.d(TAG, "showInexactNotificationsAsync task closed");
                            result = "Interrupted";
                        }
                        
                        return result;

                    }
                    
                };

                task.execute("", "");
            }
        }

    }

    /**
     * Builds a pending intent with the same receiver class and request code that
     * scheduleNotification used and cancels the alarm behind it. A notification already on screen
     * is not removed; only the pending alarm is affected.
     */
    private void stopScheduledNotification(CustomNotification customNotification)
    {
        Log.d(TAG, "stopScheduledNotification: " + customNotification.getName());
        Intent intent = new Intent(this, NotificationPublisher.class);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(this,
                customNotification.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);

    }

    /**
     * Works like addNotification, except that the alarm of an existing record is cancelled
     * whatever its id, 0 included.
     */
    private void updateNotification(Intent intent)
    {
        CustomNotification notification = CustomNotificationFactory
                .convertNotificationFromIntent(intent);

        int existingNotification = manager.contains(notification);

        if (existingNotification != -1)
        {
            notification.setId(existingNotification);
            stopScheduledNotification(notification);
            manager.updateNotification(notification);
        }
        else
            manager.addNotification(notification);

        if (notification.isExactTime())
        {
            notification.setTimestamp(System.currentTimeMillis());
            sendNow(notification);
        }
        else if (!taskStarted)
            showInexactNotificationsAsync();
    }


    /**
     * Builds first, so a record without an id gets one and a missing title, message or icon throws
     * before anything is scheduled. Then timestamp plus time decides: later than now sets an
     * alarm, otherwise it is shown at once. Example: timestamp 100,000 and time 30,000 set an
     * alarm when now is 120,000 and show it when now is 140,000.
     */
    public void SendExactTimeNotification(CustomNotification customNotification)
    {
        Notification notification = buildFrom(customNotification);

        long currentTime = System.currentTimeMillis();

        if (customNotification.getTime()
                + customNotification.getTimestamp() > currentTime)
            scheduleNotification(notification, customNotification);
        else
        	showNotification(customNotification, notification);
    }

    /**
     * Works from Android M only; on older versions the list is empty. Each status-bar entry from
     * the given package, or from any package when packageName is null, is looked up in the manager
     * by its notification id, which showNotification sets to the record id.
     */
    public Vector<CustomNotification> getActiveNotifications(String packageName)
    {
    	Vector<CustomNotification> notificationsList = new Vector<CustomNotification>();
    	
    	if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.M)
    	{
	        NotificationManager notificationmanager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	        StatusBarNotification[] notifications = notificationmanager.getActiveNotifications();
	        for(int i=0;i<notifications.length;i++)
	        {
	        	if(packageName==null || (packageName!=null && notifications[i].getPackageName().equals(packageName)))
	        	{
	        		CustomNotification notification = manager.getNotification(notifications[i].getId());
	        		notificationsList.add(notification);
	        	}
	        }
    	}
        
        return notificationsList;
    }

    /**
     * manager is an instance field, so each new instance creates it here, reloads the active flag
     * and moves the id counter past every stored id. Example: stored ids 3 and 7 with the counter
     * at 1 leave it at 8. The deferred task is started on every create.
     */
    public void onCreate()
    {
        super.onCreate();
        if (manager == null)
        {
            Log.d(TAG, "On Create");

            this.manager = new NotificationsManager(
                    getApplicationContext());
            serviceActive = isServiceActive(getApplicationContext());
            for (CustomNotification stored : manager.getNotificationsList())
                sendNotificationID = Math.max(sendNotificationID, stored.getId() + 1);
        }
        showInexactNotificationsAsync();
    }

    public void onDestroy()
    {
        Log.d(TAG, "service done");
        super.onDestroy();
    }


    /**
     * IntentService calls this on its worker thread; null intents, which a sticky restart can
     * deliver, are ignored.
     */
    @Override
	protected void onHandleIntent(Intent intent) 
	{
	   if(!serviceStarted)
	   	Log.d("NotificationsService", "Initializing service...");
	   else
		Log.d("NotificationsService", "The service is currently running, receiving new intent..");
	   
	   if(intent!=null)
	   	receiveCommands(intent);
	}

    /**
     * super queues the intent for onHandleIntent. Returning START_STICKY in place of what super
     * returned lets the system restart the service after it is killed, with a null intent.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        super.onStartCommand(intent, flags, startId);
        if (!serviceStarted)
        {
            serviceStarted = true;
            Log.d(TAG, "service starting");
        }
        else
            Log.d(TAG, "service started before!");
        return START_STICKY;
    }

    /**
     * Acts only when the persisted active flag is set and the manager knows a record with the
     * intent's name; the notification is built from the intent's data, not the stored record.
     */
    public void showNotification(Intent intent)
    {
    	if(isServiceActive(getApplicationContext()))
    	{
	        CustomNotification customNotification = CustomNotificationFactory
	                .convertNotificationFromIntent(intent);
	        
	        if(manager.getNotification(customNotification.getName())!=null)
	        {
		        Notification notification = buildFrom(customNotification);
		
		        showNotification(customNotification, notification);
	        }
    	}
    }

	/**
	 * The name is the tag and the id the notify id, so showing the same name and id again replaces
	 * the earlier notification. The record is then stored as shown and no longer scheduled.
	 */
	public void showNotification(CustomNotification customNotification,
			Notification notification)
	{
		
	    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	    Log.d(TAG,"Displaying notification "+customNotification.getName()+" ID:"+customNotification.getId());
	    notificationManager.notify(customNotification.getName(), customNotification.getId(),
	            notification);
	
	    
	    customNotification.setScheduled(false);
	    customNotification.setShowed(true);
	    
	    manager.updateNotification(customNotification);
	}
}
