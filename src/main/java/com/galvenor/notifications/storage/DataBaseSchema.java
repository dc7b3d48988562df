/*
 * Builds each CREATE TABLE string from DataProviderContract's column constants, so the schema and
 * any code using those constants agree on names.
 */
package com.galvenor.notifications.storage;

/**
 * The SQL that NotificationsDataBaseHelper runs to create its two tables. The notification id is
 * not unique: rows hold 0 until the service gives the notification an id.
 */
public final class DataBaseSchema {

    /**
     * Nineteen columns with no key and no NOT NULL constraint, so the schema itself refuses no
     * duplicate name. Yes/no values such as EXACT_TIME, ACTIVE and SCHEDULED are INTEGER. The
     * vibration pattern, a long[] on CustomNotification, is declared TEXT.
     */
    public static final String CREATE_NOTIFICATIONS_TABLE_SQL   = "CREATE TABLE NOTIFICATIONS ("
            + DataProviderContract.NOTIFICATION_ID_COLUMN + " INTEGER, "
            + DataProviderContract.NOTIFICATION_ID_NAME_COLUMN + " TEXT, "
            + DataProviderContract.NOTIFICATION_TITLE_COLUMN + " TEXT, "
            + DataProviderContract.NOTIFICATION_MESSAGE_COLUMN + " TEXT, "
            + DataProviderContract.NOTIFICATION_TICKER_TEXT_COLUMN + " TEXT, "
            + DataProviderContract.NOTIFICATION_EXACT_TIME_COLUMN + " INTEGER, "
            + DataProviderContract.NOTIFICATION_TIME_COLUMN + " INTEGER, "
            + DataProviderContract.NOTIFICATION_PRIORITY_COLUMN + " INTEGER, "
            + DataProviderContract.NOTIFICATION_REPEAT_COLUMN + " INTEGER, "
            + DataProviderContract.NOTIFICATION_REPEAT_TIME_COLUMN + " INTEGER, "
            + DataProviderContract.NOTIFICATION_ICON_NAME_COLUMN + " TEXT, "
            + DataProviderContract.NOTIFICATION_SOUND_NAME_COLUMN + " TEXT, "
            + DataProviderContract.NOTIFICATION_VIBRATION_PATTERN_COLUMN + " TEXT, "
            + DataProviderContract.NOTIFICATION_COLOR_COLUMN + " INTEGER, "
            + DataProviderContract.NOTIFICATION_ACTIVE_COLUMN + " INTEGER, "
            + DataProviderContract.NOTIFICATION_SHOWED_COUNTER_COLUMN + " INTEGER, "
            + DataProviderContract.NOTIFICATION_LAST_TIME_SHOWED_COLUMN + " INTEGER, "
            + DataProviderContract.NOTIFICATION_SCHEDULED_COLUMN + " INTEGER, "
            + DataProviderContract.NOTIFICATION_TIMESTAMP_COLUMN + " INTEGER)";

    /**
     * Links refer to notifications by their name text, not by the integer id, so a link can be
     * stored before either notification exists. ACTIVE holds 1 for an active link.
     */
    public static final String CREATE_DEPENDENCIES_TABLE_SQL    = "CREATE TABLE DEPENDENCIES ("
            + DataProviderContract.ID_NOTIFICATION_COLUMN + " TEXT, "
            + DataProviderContract.ID_NOTIFICATION_DEPENDS_ON_COLUMN + " TEXT, "
            + DataProviderContract.TIME_BETWEEN_NOTIFICATIONS_COLUMN + " INTEGER, "
            + DataProviderContract.DEPENDENCY_ACTIVE + " INTEGER)";

    /**
     * Private constructor: the class holds only constants and is never instantiated.
     */
    private DataBaseSchema() {
    }
}
