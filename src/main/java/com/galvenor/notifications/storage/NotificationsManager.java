/*
 * Stores notification definitions and the dependencies between them in two SQLite tables,
 * NOTIFICATIONS and DEPENDENCIES, using the helper created in the constructor for every database
 * handle. Notifications are written field by field, read back into CustomNotification objects, and
 * queried into two ready lists: active, unscheduled rows with an exact time, and those without
 * one. Both lists leave out any notification that still has an active dependency row. Marking a
 * row as scheduled hides it from those lists, and rescheduleNotifications brings back scheduled
 * rows that were never shown. Storing a notification with a nonzero showed counter deactivates the
 * dependencies waiting on it, so its dependents can then appear; several writes log the whole
 * table afterwards through getTableAsString.
 */
package com.galvenor.notifications.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.galvenor.notifications.INotificationServiceManager;
import com.galvenor.notifications.common.CustomNotification;
import com.galvenor.notifications.common.NotificationDependency;

import java.util.Vector;

/**
 * Each public method opens its own database handle from dbHelper and closes every cursor it opens
 * before returning, so no cursor state is kept between calls.
 */
public class NotificationsManager implements INotificationServiceManager {

    /**
     * Set once in the constructor; every method below gets its readable or writable database from
     * this helper, so no method works before construction.
     */
    private NotificationsDataBaseHelper dbHelper;
    private Vector<CustomNotification> notificationsToShowLater;
    /**
     * Joins and splits vibration patterns in both conversion helpers; changing it would make
     * patterns already stored under the old separator fail to parse.
     */
    private final String ARRAY_SEPARATOR = "#";
    private final String TAG = "NotificationsManager";

    /**
     * Builds a text dump of every row for debug logging, one "column: value" line per column and a
     * blank line after each row. A table with columns a and b and one row (1, x) gives "Table
     * T:\na: 1\nb: x\n\n"; an empty table gives only the header line.
     */
    public String getTableAsString(String tableName) {
        Log.d(TAG, "getTableAsString called");
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String tableString = String.format("Table %s:\n", tableName);
        // The table name is concatenated into the statement because SQL placeholders can bind
        // values but not identifiers; callers here only pass the two fixed table names.
        Cursor allRows  = db.rawQuery("SELECT * FROM " + tableName, null);
        // moveToFirst returns false for an empty result, which skips the loop so the do-while
        // never reads a row that does not exist.
        if (allRows.moveToFirst()) {
            String[] columnNames = allRows.getColumnNames();
            do {
                for (String name: columnNames) {
                    // getString returns null for a NULL column, which String.format prints as
                    // "null".
                    tableString += String.format("%s: %s\n", name,
                            allRows.getString(allRows.getColumnIndex(name)));
                }
                tableString += "\n";

            } while (allRows.moveToNext());
        }
        allRows.close();
        return tableString;
    }

    /**
     * Only builds the helper; the helper opens or creates the database later, when a method first
     * asks it for a readable or writable handle.
     */
    public  NotificationsManager(Context context) {
        this.dbHelper = new NotificationsDataBaseHelper(context);
    }

    /**
     * Transforma un array de elementos long en un string separados los elmentos por #
     */
    private String longArrayToString(long[] values) {
        // A null pattern returns null, which addNotification stores as a NULL column and
        // stringToLongArray later turns back into null, so "no pattern" survives the round trip.
        if (values != null ) {

            String row = new String();
            // Appends every element but the last followed by the separator, then the last one on
            // its own, so no separator trails. For {100, 200, 300} the loop builds "100#200#" and
            // the step below makes it "100#200#300".
            for(int i = 0; i < values.length-1; i++) {
                row += values[i] + ARRAY_SEPARATOR;
            }

            // The last element is added without a separator; a one-element array such as {500}
            // skips the loop and gives "500".
            row += values[values.length-1];

            return row;
        }
        else {
            return null;
        }
    }

    /**
     * Transforma un string que contiene un array de long separados por # y retorna un array de elementos
     * long.
     */
    private long[] stringToLongArray(String vibrationPattern) {
        // Null or empty text returns null rather than an empty array, so a column that held no
        // pattern reads back the same way it was written.
        if(vibrationPattern!= null && !vibrationPattern.isEmpty() && !vibrationPattern.equals("")) {
            // split takes a regular expression, and "#" has no special meaning in one, so
            // "100#200#300" splits into three parts.
            String[] patterns = vibrationPattern.split(ARRAY_SEPARATOR);
            long[] vibrationArray = new long[patterns.length];
            for(int i = 0; i < patterns.length; i++) {
                // Each part must be a plain decimal long; text such as "abc" makes Long.valueOf
                // throw NumberFormatException out of the calling read method.
                vibrationArray[i] = Long.valueOf(patterns[i]);
            }

            return vibrationArray;
        }
        else {
            return null;
        }

    }

    /**
     * Inserta la notificacion en la base de datos y retorna el id de la fila insertada,
     * o -1 si hubo un error.
     */
    @Override
    public int addNotification(int id, String name, String title, String message,
                               String tickerText, boolean exactTime, long time,
                               int priority, int repeat, long repeatTime,
                               String iconName, String soundName, long[] vibrationPattern, int color,
                               int showedCounter, long lastShowedTime, boolean active, boolean scheduled) {

        // Every argument maps to one column; booleans are stored by SQLite as 1 or 0, which is why
        // the readers compare those columns with == 1.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(DataProviderContract.NOTIFICATION_ID_COLUMN,id);
        values.put(DataProviderContract.NOTIFICATION_ID_NAME_COLUMN,name);
        values.put(DataProviderContract.NOTIFICATION_TITLE_COLUMN,title);
        values.put(DataProviderContract.NOTIFICATION_MESSAGE_COLUMN,message);
        values.put(DataProviderContract.NOTIFICATION_TICKER_TEXT_COLUMN,tickerText);
        values.put(DataProviderContract.NOTIFICATION_EXACT_TIME_COLUMN,exactTime);
        values.put(DataProviderContract.NOTIFICATION_TIME_COLUMN,time);
        values.put(DataProviderContract.NOTIFICATION_PRIORITY_COLUMN,priority);
        values.put(DataProviderContract.NOTIFICATION_REPEAT_COLUMN,repeat);
        values.put(DataProviderContract.NOTIFICATION_REPEAT_TIME_COLUMN,repeatTime);
        values.put(DataProviderContract.NOTIFICATION_ICON_NAME_COLUMN,iconName);
        values.put(DataProviderContract.NOTIFICATION_SOUND_NAME_COLUMN,soundName);
        // The long array has no SQL type, so it is stored as the #-joined text built by
        // longArrayToString.
        values.put(DataProviderContract.NOTIFICATION_VIBRATION_PATTERN_COLUMN, longArrayToString(vibrationPattern));
        values.put(DataProviderContract.NOTIFICATION_COLOR_COLUMN,color);
        values.put(DataProviderContract.NOTIFICATION_ACTIVE_COLUMN,active);
        values.put(DataProviderContract.NOTIFICATION_SHOWED_COUNTER_COLUMN,showedCounter);
        values.put(DataProviderContract.NOTIFICATION_LAST_TIME_SHOWED_COLUMN,lastShowedTime);
        values.put(DataProviderContract.NOTIFICATION_SCHEDULED_COLUMN,scheduled);
        // The timestamp is always the time of this insert, never a value from the caller, so
        // re-adding a notification through updateNotification gives it a fresh timestamp.
        values.put(DataProviderContract.NOTIFICATION_TIMESTAMP_COLUMN,System.currentTimeMillis());

        // insert reports a failure such as a constraint violation by returning -1 rather than
        // throwing, which the branch below only logs.
        long newRowId = db.insert("NOTIFICATIONS",null,values);
        if ( newRowId == -1L ) {
            Log.d(TAG,"DB insert error!");
        }
        else {
            Log.d(TAG,"DB insert successfully!! ID:" + newRowId);
            Log.d("Notifications", getTableAsString("NOTIFICATIONS"));
        }

        // si la notificacion fue mostrada entonces modifico las dependencias
        if ( showedCounter > 0 ) {
            // Runs whether or not the insert above succeeded, since it depends only on
            // showedCounter; dependencies waiting on this name are deactivated so the
            // notifications that depend on it can pass the NOT IN filter of the show queries.
            updateDependenciesOf(name);
        }

        // The long row id is narrowed to int; -1 passes through unchanged, so callers can still
        // test for failure with a negative check.
        return (int) newRowId;
    }

    /**
     * Unpacks the notification into the field-by-field overload; the priority goes in through
     * getPriorityInt so it is stored as an integer and turned back with getPriorityFromInt when
     * read.
     */
    public int addNotification(CustomNotification notification) {
        return addNotification(notification.getId(),
                notification.getName(), notification.getTitle(), notification.getMessage(),
                notification.getTickerText(), notification.isExactTime(),
                notification.getTime(), notification.getPriorityInt(), notification.getRepeats(),
                notification.getRepeatTime(), notification.getIconName(),
                notification.getSoundName(), notification.getVibrationPattern(),
                notification.getColor(), notification.getShowedCounter(), notification.getLastShowedTime(),
                notification.isActive(), notification.isScheduled());
    }

    /**
     * Stores one dependency row: the notification name, the name it depends on, the time between
     * the two and the active flag. It returns the new row id, or -1 if the insert failed.
     */
    public  int addNotificationDependency(NotificationDependency notDep) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();

        // Dependencies are linked by notification names, not numeric ids, which is why the show
        // queries and updateDependenciesOf match on the name columns.
        values.put(DataProviderContract.ID_NOTIFICATION_COLUMN,notDep.getNotificationNameID());
        values.put(DataProviderContract.ID_NOTIFICATION_DEPENDS_ON_COLUMN,notDep.getDependsOnNameID());
        values.put(DataProviderContract.TIME_BETWEEN_NOTIFICATIONS_COLUMN,notDep.getTimeBetween());
        values.put(DataProviderContract.DEPENDENCY_ACTIVE,notDep.isActive());

        // A failed insert is logged and its -1 is returned as is, the same contract as
        // addNotification.
        long newRowId = db.insert("DEPENDENCIES",null,values);
        if ( newRowId == -1L ) {
            Log.d(TAG,"DB insert error!");
        }
        else {
            Log.d(TAG,"DB insert successfully!! ID:" + newRowId);
            Log.d("Notifications", getTableAsString("DEPENDENCIES"));
        }

        return (int) newRowId;
    }


    @Override
    public void clearNotifications() {
        // Empties both tables but keeps their structure; the dependency table is cleared too,
        // since its rows only refer to notification names.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The where clause "1" is always true, so every row is deleted; delete then returns the
        // number of rows removed, which is not used here.
        db.delete("NOTIFICATIONS", "1", null);
        db.delete("DEPENDENCIES", "1", null);

    }


    /**
     * Chequea si la notificacion existe en la base de datos
     *
     * @param notification notificacion buscada
     * @return el id de la notificacion si existe, en caso contrario retorna un valor < 0
     *
     */
    public  int contains(CustomNotification notification) {
        // Looks a notification up by name only, ignoring the id held by the argument.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        int id = -1;

        Cursor cursor = db.query("NOTIFICATIONS",
                new String[] { DataProviderContract.NOTIFICATION_ID_NAME_COLUMN,DataProviderContract.NOTIFICATION_ID_COLUMN},DataProviderContract.NOTIFICATION_ID_NAME_COLUMN + " = ?",new String[] { notification.getName() },null,null,null);
        // Only a single match counts; no match, and also two or more rows with the same name,
        // leave id at -1.
        if ( cursor.getCount() == 1) {
            cursor.moveToFirst();
            id = cursor.getInt( cursor.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_ID_COLUMN) );
        }
        cursor.close();
        return id;
    }

    /**
     * Finds by numeric id; the lookup overloads differ only in the where clause they pass to
     * getNotification(String, String[]).
     */
    public CustomNotification getNotification(int id) {
        String whereClause = DataProviderContract.NOTIFICATION_ID_COLUMN + " = ?";
        String[] selection = { String.valueOf(id) };

        return getNotification(whereClause,selection);
    }

    /**
     * Finds by the argument's name, like contains, but returns the stored notification with all
     * its fields instead of only its id.
     */
    public CustomNotification getNotification(CustomNotification notification){
        String whereClause = DataProviderContract.NOTIFICATION_ID_NAME_COLUMN + " = ?";
        String[] selection = { notification.getName() };

        return getNotification(whereClause,selection);
    }

    /**
     * Same lookup by name as the previous overload, taking the name text directly.
     */
    public CustomNotification getNotification(String notificationID){
        String whereClause = DataProviderContract.NOTIFICATION_ID_NAME_COLUMN + " = ?";
        String[] selection = { notificationID };

        return getNotification(whereClause,selection);
    }

    /**
     * Runs the given where clause with its arguments against every column and builds one
     * CustomNotification from the row. It returns null when no row matches and also when more than
     * one matches.
     */
    public CustomNotification getNotification(String whereClause, String[] selectionArgs){

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        CustomNotification notification = null;

        String[] allColumnsProjection = {
                DataProviderContract.NOTIFICATION_ID_COLUMN,
                DataProviderContract.NOTIFICATION_ID_NAME_COLUMN,
                DataProviderContract.NOTIFICATION_TITLE_COLUMN,
                DataProviderContract.NOTIFICATION_MESSAGE_COLUMN,
                DataProviderContract.NOTIFICATION_TICKER_TEXT_COLUMN,
                DataProviderContract.NOTIFICATION_EXACT_TIME_COLUMN,
                DataProviderContract.NOTIFICATION_TIME_COLUMN,
                DataProviderContract.NOTIFICATION_PRIORITY_COLUMN,
                DataProviderContract.NOTIFICATION_REPEAT_COLUMN,
                DataProviderContract.NOTIFICATION_REPEAT_TIME_COLUMN,
                DataProviderContract.NOTIFICATION_ICON_NAME_COLUMN,
                DataProviderContract.NOTIFICATION_SOUND_NAME_COLUMN,
                DataProviderContract.NOTIFICATION_VIBRATION_PATTERN_COLUMN,
                DataProviderContract.NOTIFICATION_COLOR_COLUMN,
                DataProviderContract.NOTIFICATION_ACTIVE_COLUMN,
                DataProviderContract.NOTIFICATION_LAST_TIME_SHOWED_COLUMN,
                DataProviderContract.NOTIFICATION_SCHEDULED_COLUMN,
                DataProviderContract.NOTIFICATION_SHOWED_COUNTER_COLUMN,
                DataProviderContract.NOTIFICATION_TIMESTAMP_COLUMN
        };

        // The arguments fill the ? placeholders of whereClause in order; passing null for both
        // selects every row, which then gives null unless the table holds exactly one.
        Cursor cursor = db.query("NOTIFICATIONS",
                            allColumnsProjection,whereClause,selectionArgs,null,null,null);

        // Requiring exactly one row keeps the lookup unambiguous; a name stored twice makes every
        // lookup by that name return null.
        if ( cursor.getCount() == 1) {

            cursor.moveToFirst();
            // The boolean columns come back as integers and are compared with 1, so any stored
            // value other than 1 reads as false.
            notification = new CustomNotification(
                    cursor.getString(cursor.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_ID_NAME_COLUMN)),
                    cursor.getString(cursor.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_TITLE_COLUMN)),
                    cursor.getString(cursor.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_MESSAGE_COLUMN)),
                    cursor.getString(cursor.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_TICKER_TEXT_COLUMN)),
                    (cursor.getInt(cursor.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_EXACT_TIME_COLUMN)) == 1),
                    cursor.getLong(cursor.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_TIME_COLUMN)),
                    CustomNotification.getPriorityFromInt(cursor.getInt(cursor.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_PRIORITY_COLUMN))),
                    cursor.getInt(cursor.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_REPEAT_COLUMN)),
                    cursor.getLong(cursor.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_REPEAT_TIME_COLUMN)),
                    cursor.getString(cursor.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_ICON_NAME_COLUMN)),
                    cursor.getString(cursor.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_SOUND_NAME_COLUMN)),
                    stringToLongArray(cursor.getString(cursor.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_VIBRATION_PATTERN_COLUMN))),
                    cursor.getInt(cursor.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_COLOR_COLUMN)),
                    cursor.getInt(cursor.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_ACTIVE_COLUMN)) == 1,
                    cursor.getLong(cursor.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_LAST_TIME_SHOWED_COLUMN)),
                    cursor.getInt(cursor.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_SCHEDULED_COLUMN)) == 1,
                    cursor.getInt(cursor.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_SHOWED_COUNTER_COLUMN))
            );

            // Id and timestamp are not constructor arguments, so they are set after construction
            // from the stored row.
            notification.setId(cursor.getInt(cursor.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_ID_COLUMN)));
            notification.setTimestamp(cursor.getLong(cursor.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_TIMESTAMP_COLUMN)));
        }
        cursor.close();

        return notification;

    }
    /**
     * Returns every stored notification in whatever order SQLite returns rows, since the query has
     * no ORDER BY; an empty table gives an empty vector, never null.
     */
    @Override
    public Vector<CustomNotification> getNotificationsList() {

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Vector<CustomNotification> list = new Vector<CustomNotification>();
        // SELECT * still works with the lookups below because getColumnIndexOrThrow finds columns
        // by name, not by position.
        String selectQuery = "SELECT * FROM NOTIFICATIONS";
        Cursor cursor = db.rawQuery(selectQuery, null);
        CustomNotification notification;
        // An empty result makes moveToFirst return false and skips the do-while, which would
        // otherwise read from a cursor with no row.
        if ( cursor.moveToFirst() ) {
            do {
                 notification = new CustomNotification(
                            cursor.getString(cursor.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_ID_NAME_COLUMN)),
                            cursor.getString(cursor.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_TITLE_COLUMN)),
                            cursor.getString(cursor.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_MESSAGE_COLUMN)),
                            cursor.getString(cursor.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_TICKER_TEXT_COLUMN)),
                            (cursor.getInt(cursor.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_EXACT_TIME_COLUMN)) == 1),
                            cursor.getLong(cursor.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_TIME_COLUMN)),
                            CustomNotification.getPriorityFromInt(cursor.getInt(cursor.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_PRIORITY_COLUMN))),
                            cursor.getInt(cursor.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_REPEAT_COLUMN)),
                            cursor.getLong(cursor.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_REPEAT_TIME_COLUMN)),
                            cursor.getString(cursor.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_ICON_NAME_COLUMN)),
                            cursor.getString(cursor.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_SOUND_NAME_COLUMN)),
                            stringToLongArray(cursor.getString(cursor.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_VIBRATION_PATTERN_COLUMN))),
                            cursor.getInt(cursor.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_COLOR_COLUMN)),
                            cursor.getInt(cursor.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_ACTIVE_COLUMN)) == 1,
                            cursor.getLong(cursor.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_LAST_TIME_SHOWED_COLUMN)),
                            cursor.getInt(cursor.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_SCHEDULED_COLUMN)) == 1,
                            cursor.getInt(cursor.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_SHOWED_COUNTER_COLUMN))
                    );

                notification.setId(cursor.getInt(cursor.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_ID_COLUMN)));
                notification.setTimestamp(cursor.getLong(cursor.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_TIMESTAMP_COLUMN)));
                list.add(notification);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * Lists notifications without an exact time that are ready to be scheduled, built row by row
     * the same way as getNotificationsList.
     */
    public Vector<CustomNotification> getNotificationsToShowLater() {

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Vector<CustomNotification> list = new Vector<CustomNotification>();

        // selecciono las notificaciones activas, sin hora exacta, no agendadas,
        // que no fueron mostradas o que tienen repeticiones pendientes,
        // y que no tienen dependencias activas
        String sql = "SELECT * FROM NOTIFICATIONS a " +
                "WHERE a." + DataProviderContract.NOTIFICATION_ACTIVE_COLUMN + " = 1 AND " +
                DataProviderContract.NOTIFICATION_EXACT_TIME_COLUMN + " = 0 AND " +
                "(a." + DataProviderContract.NOTIFICATION_SHOWED_COUNTER_COLUMN + " = 0 " +
                "OR a." + DataProviderContract.NOTIFICATION_REPEAT_COLUMN + " > 0 ) AND " +
                "a." + DataProviderContract.NOTIFICATION_SCHEDULED_COLUMN + " = 0 AND a." + DataProviderContract.NOTIFICATION_ID_NAME_COLUMN + " " +
                "NOT IN ( SELECT " + DataProviderContract.ID_NOTIFICATION_COLUMN + " FROM DEPENDENCIES b " +
                "WHERE b." + DataProviderContract.ID_NOTIFICATION_COLUMN + " like a." + DataProviderContract.NOTIFICATION_ID_NAME_COLUMN + " " +
                "AND b." + DataProviderContract.DEPENDENCY_ACTIVE + " " +
                ")";
        // A row qualifies only if all parts hold: active is 1, exact time is 0, it was never shown
        // or still has repeats left, it is not scheduled, and no dependency row with a true active
        // flag names it. A notification whose two dependencies have been deactivated passes the
        // last test, while one with any still-active dependency is left out.
        Cursor cursor = db.rawQuery(sql,null);

        // Checking the count before moveToFirst plays the same part as the moveToFirst test in
        // getNotificationsList: an empty result returns an empty vector.
        if ( cursor.getCount() > 0 ) {

            CustomNotification notification;
            cursor.moveToFirst();
            do {
                notification = new CustomNotification(
                        cursor.getString(cursor.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_ID_NAME_COLUMN)),
                        cursor.getString(cursor.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_TITLE_COLUMN)),
                        cursor.getString(cursor.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_MESSAGE_COLUMN)),
                        cursor.getString(cursor.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_TICKER_TEXT_COLUMN)),
                        (cursor.getInt(cursor.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_EXACT_TIME_COLUMN)) == 1),
                        cursor.getLong(cursor.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_TIME_COLUMN)),
                        CustomNotification.getPriorityFromInt(cursor.getInt(cursor.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_PRIORITY_COLUMN))),
                        cursor.getInt(cursor.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_REPEAT_COLUMN)),
                        cursor.getLong(cursor.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_REPEAT_TIME_COLUMN)),
                        cursor.getString(cursor.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_ICON_NAME_COLUMN)),
                        cursor.getString(cursor.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_SOUND_NAME_COLUMN)),
                        stringToLongArray(cursor.getString(cursor.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_VIBRATION_PATTERN_COLUMN))),
                        cursor.getInt(cursor.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_COLOR_COLUMN)),
                        cursor.getInt(cursor.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_ACTIVE_COLUMN)) == 1,
                        cursor.getLong(cursor.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_LAST_TIME_SHOWED_COLUMN)),
                        cursor.getInt(cursor.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_SCHEDULED_COLUMN)) == 1,
                        cursor.getInt(cursor.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_SHOWED_COUNTER_COLUMN))
                );

                notification.setId(cursor.getInt(cursor.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_ID_COLUMN)));
                notification.setTimestamp(cursor.getLong(cursor.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_TIMESTAMP_COLUMN)));

                list.add(notification);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }


    /**
     * The counterpart of getNotificationsToShowLater for notifications with an exact time; the
     * same rows are never in both lists, since the exact time column can only equal 1 in one query
     * and 0 in the other.
     */
    public Vector<CustomNotification> getNotificationsToShowNow() {

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Vector<CustomNotification> list = new Vector<CustomNotification>();

        // Same filter as getNotificationsToShowLater except that the exact time column must be 1;
        // a scheduled row, or one with an active dependency, is left out here as well.
        String sql = "SELECT * FROM NOTIFICATIONS a " +
                "WHERE a." + DataProviderContract.NOTIFICATION_ACTIVE_COLUMN + " = 1 AND " +
                DataProviderContract.NOTIFICATION_EXACT_TIME_COLUMN + " = 1 AND " +
                "(a." + DataProviderContract.NOTIFICATION_SHOWED_COUNTER_COLUMN + " = 0 " +
                "OR a." + DataProviderContract.NOTIFICATION_REPEAT_COLUMN + " > 0 ) AND " +
                "a." + DataProviderContract.NOTIFICATION_SCHEDULED_COLUMN + " = 0 AND a."
                + DataProviderContract.NOTIFICATION_ID_NAME_COLUMN + " " +
                "NOT IN ( SELECT " + DataProviderContract.ID_NOTIFICATION_COLUMN + " FROM DEPENDENCIES b " +
                "WHERE b." + DataProviderContract.ID_NOTIFICATION_COLUMN + " like a." + DataProviderContract.NOTIFICATION_ID_NAME_COLUMN + " " +
                "AND b." + DataProviderContract.DEPENDENCY_ACTIVE + " " +
                ")";
        // The statement has no placeholders, so no arguments are bound.
        Cursor cursor = db.rawQuery(sql, null);

        if ( cursor.getCount() > 0 ) {

            CustomNotification notification;
            cursor.moveToFirst();
            do {
                notification = new CustomNotification(
                        cursor.getString(cursor.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_ID_NAME_COLUMN)),
                        cursor.getString(cursor.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_TITLE_COLUMN)),
                        cursor.getString(cursor.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_MESSAGE_COLUMN)),
                        cursor.getString(cursor.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_TICKER_TEXT_COLUMN)),
                        (cursor.getInt(cursor.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_EXACT_TIME_COLUMN)) == 1),
                        cursor.getLong(cursor.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_TIME_COLUMN)),
                        CustomNotification.getPriorityFromInt(cursor.getInt(cursor.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_PRIORITY_COLUMN))),
                        cursor.getInt(cursor.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_REPEAT_COLUMN)),
                        cursor.getLong(cursor.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_REPEAT_TIME_COLUMN)),
                        cursor.getString(cursor.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_ICON_NAME_COLUMN)),
                        cursor.getString(cursor.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_SOUND_NAME_COLUMN)),
                        stringToLongArray(cursor.getString(cursor.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_VIBRATION_PATTERN_COLUMN))),
                        cursor.getInt(cursor.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_COLOR_COLUMN)),
                        cursor.getInt(cursor.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_ACTIVE_COLUMN)) == 1,
                        cursor.getLong(cursor.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_LAST_TIME_SHOWED_COLUMN)),
                        cursor.getInt(cursor.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_SCHEDULED_COLUMN)) == 1,
                        cursor.getInt(cursor.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_SHOWED_COUNTER_COLUMN))
                );

                notification.setId(cursor.getInt(cursor.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_ID_COLUMN)));
                notification.setTimestamp(cursor.getLong(cursor.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_TIMESTAMP_COLUMN)));
                list.add(notification);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;

    }

    /**
     * Removes the notification with this numeric id; dependency rows that mention its name are not
     * touched.
     */
    @Override
    public void removeNotification(int id) {

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        String selection = DataProviderContract.NOTIFICATION_ID_COLUMN + " LIKE ?";
        String[] selectionArgs = { String.valueOf(id) };

        db.delete("NOTIFICATIONS", selection, selectionArgs);

    }

    /**
     * Deletes by name; when the same name is stored twice, both rows go.
     */
    public void removeNotification(String notificationID) {

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // Only the row with exactly this name is deleted. Dependency rows naming it stay.
        String selection = DataProviderContract.NOTIFICATION_ID_NAME_COLUMN + " = ?";
        String[] selectionArgs = { notificationID };

        db.delete("NOTIFICATIONS", selection, selectionArgs);

    }

    /**
     * Removes only the link between these two names; the notification rows themselves stay.
     */
    public void removeNotificationDependency(NotificationDependency notDep) {

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Both names must match exactly, as in removeNotification(String).
        String selection = DataProviderContract.ID_NOTIFICATION_COLUMN + " = ? AND " +
                DataProviderContract.ID_NOTIFICATION_DEPENDS_ON_COLUMN + " = ?";
        String[] selectionArgs = { notDep.getNotificationNameID(), notDep.getDependsOnNameID() };

        db.delete("DEPENDENCIES", selection, selectionArgs);
    }

    /**
     * Returns rows that were scheduled but never shown to the pending state, clearing the
     * scheduled flag and setting them active so the two show queries can pick them up again.
     */
    public void rescheduleNotifications() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(DataProviderContract.NOTIFICATION_SCHEDULED_COLUMN, 0);
        values.put(DataProviderContract.NOTIFICATION_ACTIVE_COLUMN, 1);
        // Rows already shown at least once keep their scheduled flag; a row with scheduled 1 and
        // showed counter 0 is updated, while one with showed counter 2 is not.
        String whereClause = DataProviderContract.NOTIFICATION_SCHEDULED_COLUMN + " LIKE ? AND " + DataProviderContract.NOTIFICATION_SHOWED_COUNTER_COLUMN + " LIKE ?";
        String[] whereArgs = { "1", "0" };

        // update returns the number of changed rows; zero only means nothing was waiting, though
        // the branch below logs it as an error.
        int count = db.update("NOTIFICATIONS", values, whereClause, whereArgs);

        if ( count > 0 ) {
            Log.d(TAG, "DB update successfully!!");
            Log.d("Notifications", getTableAsString("NOTIFICATIONS"));
        }
        else {
            Log.d(TAG, "DB update error! no notifications updated for reschedule");
        }

    }

    /**
     * Sets the active flag of the row with this numeric id; an inactive row is left out of both
     * show queries.
     */
    @Override
    public void setNotificationsActive(int id, boolean active) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(DataProviderContract.NOTIFICATION_ACTIVE_COLUMN,active);
        String whereClause = DataProviderContract.NOTIFICATION_ID_COLUMN + " LIKE ?";
        String[] whereArgs = { String.valueOf(id) };
        int count = db.update("NOTIFICATIONS",
                values, whereClause, whereArgs);

        // Anything other than exactly one changed row, including no match, is only logged; nothing
        // is thrown to the caller.
        if ( count != 1 ) {
            Log.d(TAG,"DB update error!");
        }
        else {
            Log.d(TAG,"DB update successfully!!");
        }
    }

    /**
     * Sets the active flag on every notification at once, because the where clause is null;
     * dependency rows keep their own flags.
     */
    @Override
    public void setNotificationsActive(boolean active) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(DataProviderContract.NOTIFICATION_ACTIVE_COLUMN,active);

        // The count of changed rows is ignored, so an empty table is not reported.
        db.update("NOTIFICATIONS", values, null, null);
    }

    /**
     * Replaces a notification by deleting every row with its name and inserting the new values.
     * The row is absent between the two steps, and the insert gives it a new timestamp.
     */
    public void updateNotification(CustomNotification notification) {
        // Removal goes by name, so the notification's id plays no part in choosing what is
        // replaced.
        removeNotification(notification.getName());
        addNotification(notification);
    }

    /**
     * Actualiza los datos necesarios para mantener el estado de la notificacion
     * luego que fue enviada
     */
    public void updateNotificationSentData(String notificationNameID, int id, boolean scheduled, boolean active, int repeatCounter, long time) {
        // Records the state after a notification was sent: its id, active and scheduled flags,
        // remaining repeat count and next time, all on the row matched by name.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();

        // The id column is overwritten too, so the row can be renumbered here; later lookups by
        // the old id will no longer find it.
        values.put(DataProviderContract.NOTIFICATION_ID_COLUMN,id);
        values.put(DataProviderContract.NOTIFICATION_ACTIVE_COLUMN,active);
        values.put(DataProviderContract.NOTIFICATION_SCHEDULED_COLUMN,scheduled);
        values.put(DataProviderContract.NOTIFICATION_REPEAT_COLUMN,repeatCounter);
        values.put(DataProviderContract.NOTIFICATION_TIME_COLUMN, time);

        // which row to update
        String selection = DataProviderContract.NOTIFICATION_ID_NAME_COLUMN + " = ?";
        String[] selectionArgs = { notificationNameID };

        // The new time and repeat count decide whether the row passes the repeat condition of the
        // show queries on the next pass.
        int count = db.update("NOTIFICATIONS",
                values, selection,selectionArgs);
        // Zero rows (unknown name) and several rows (a duplicated name) are both logged as
        // errors; the update has already been applied.
        if ( count != 1) {
            Log.d(TAG,"DB update error!");
        }
        else {
            Log.d(TAG,"DB update successfully!!");
            Log.d("Notifications", getTableAsString("NOTIFICATIONS"));

        }
    }

    /**
     * Guarda el valor de showed en el contador de mostrada de la notificacion <name>
     */
    public void updateNotificationSetShowed(String name, boolean showed) {
        // Writes the showed value into the showed counter column of the row with this name, as 1
        // for true and 0 for false.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();

        // The boolean is stored as 1 or 0, replacing any larger count; with 1 the row only stays
        // in the show queries while its repeat column is above 0.
        values.put(DataProviderContract.NOTIFICATION_SHOWED_COUNTER_COLUMN,showed);

        // which row to update
        String selection = DataProviderContract.NOTIFICATION_ID_NAME_COLUMN + " = ?";
        String[] selectionArgs = { name };

        int count = db.update("NOTIFICATIONS",
                values, selection,selectionArgs);
        if ( count != 1) {
            Log.d(TAG,"DB update error!");
        }
        else {
            Log.d(TAG,"DB update successfully!!");
            Log.d("Notifications", getTableAsString("NOTIFICATIONS"));
        }
    }

    /**
     * Marca la notificacion como agendada
     */
    public void updateNotificationToShowLater(CustomNotification notification) {
        // Marks the named notification as scheduled, which keeps it out of both show queries until
        // rescheduleNotifications clears the flag, and that happens only while its showed counter
        // is still 0.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();

        // Only the scheduled flag is written; every other column of the row keeps its value.
        values.put(DataProviderContract.NOTIFICATION_SCHEDULED_COLUMN, 1);

        // which row to update
        String selection = DataProviderContract.NOTIFICATION_ID_NAME_COLUMN + " = ?";
        String[] selectionArgs = { notification.getName() };

        int count = db.update(
                "NOTIFICATIONS",
                values,
                selection,
                selectionArgs);
        if ( count != 1) {
            Log.d(TAG,"DB update error!");
        }
        else {
            Log.d(TAG,"DB update successfully!!");

        }
    }

    /**
     * Desactiva las dependencias que dependen de la notificacion dependsOnId
     */
    private void updateDependenciesOf(String dependsOnId) {
        // Called from addNotification when a notification is stored with a nonzero showed counter,
        // so the notifications waiting on it are no longer held back by the NOT IN filter.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // Setting active to 0 keeps the dependency row instead of deleting it;
        // removeNotificationDependency is what deletes one.
        values.put(DataProviderContract.DEPENDENCY_ACTIVE, 0);

        // Only dependencies on exactly this name, as in the removals.
        String selection = DataProviderContract.ID_NOTIFICATION_DEPENDS_ON_COLUMN + " = ?";
        String[] selectionArgs = { dependsOnId };

        // Every dependency on this name is changed, whichever notification waits on it, so a name
        // that several notifications depend on frees them all at once.
        db.update("DEPENDENCIES",
                values,
                selection,
                selectionArgs);
        // The success message is logged whatever the update changed, including when no dependency
        // named this notification.
        Log.d(TAG, "DB updateDependenciesOf " + dependsOnId + " successfully!!");
        Log.d(TAG, getTableAsString("DEPENDENCIES"));
    }

}
