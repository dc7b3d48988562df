/*
 * Each constant is the literal column text. The debug dumps print these same texts before each
 * value, as job11 of NotificationsJobsTest checks.
 */
package com.galvenor.notifications.storage;

/**
 * Column names of the NOTIFICATIONS and DEPENDENCIES tables.
 */
public final class DataProviderContract {

    /* NOTIFICATIONS table */
    public static final String NOTIFICATION_ID_COLUMN                   = "ID";
    /**
     * Rows are looked up, updated and removed by this name rather than by ID.
     */
    public static final String NOTIFICATION_ID_NAME_COLUMN              = "NAME";
    public static final String NOTIFICATION_TITLE_COLUMN                = "TITLE";
    public static final String NOTIFICATION_MESSAGE_COLUMN              = "MESSAGE";
    public static final String NOTIFICATION_TICKER_TEXT_COLUMN          = "TICKER_TEXT";
    public static final String NOTIFICATION_EXACT_TIME_COLUMN           = "EXACT_TIME";
    /**
     * A delay in ms counted from TIMESTAMP: an exact notification's alarm fires at TIMESTAMP plus
     * TIME.
     */
    public static final String NOTIFICATION_TIME_COLUMN                 = "TIME";
    public static final String NOTIFICATION_PRIORITY_COLUMN             = "PRIORITY";
    /**
     * The repeats still left; each show lowers it by one.
     */
    public static final String NOTIFICATION_REPEAT_COLUMN               = "REPEAT";
    /**
     * The next repeat fires REPEAT_TIME after LAST_TIME_SHOWED, not after TIMESTAMP.
     */
    public static final String NOTIFICATION_REPEAT_TIME_COLUMN          = "REPEAT_TIME";
    public static final String NOTIFICATION_ICON_NAME_COLUMN            = "ICON_NAME";
    public static final String NOTIFICATION_SOUND_NAME_COLUMN           = "SOUND_NAME";
    public static final String NOTIFICATION_VIBRATION_PATTERN_COLUMN    = "VIBRATION_PATTERN";
    public static final String NOTIFICATION_COLOR_COLUMN                = "COLOR";
    public static final String NOTIFICATION_ACTIVE_COLUMN               = "ACTIVE";
    public static final String NOTIFICATION_SHOWED_COUNTER_COLUMN       = "SHOWED_COUNTER";
    public static final String NOTIFICATION_LAST_TIME_SHOWED_COLUMN     = "LAST_TIME_SHOWED";
    /**
     * Set while an alarm waits for the row, and cleared once the notification is shown.
     */
    public static final String NOTIFICATION_SCHEDULED_COLUMN            = "SCHEDULED";
    public static final String NOTIFICATION_TIMESTAMP_COLUMN            = "TIMESTAMP";

    /* DEPENDENCIES table */
    public static final String ID_NOTIFICATION_COLUMN                   = "NOTIFICATION_NAME";
    public static final String ID_NOTIFICATION_DEPENDS_ON_COLUMN        = "DEPENDS_ON_NAME";
    public static final String TIME_BETWEEN_NOTIFICATIONS_COLUMN        = "TIME_BETWEEN";
    /**
     * Same text as NOTIFICATION_ACTIVE_COLUMN, but it names a column of the DEPENDENCIES table.
     */
    public static final String DEPENDENCY_ACTIVE                        = "ACTIVE";

    /**
     * Not instantiable.
     */
    private DataProviderContract() {
    }
}
