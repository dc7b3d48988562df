/*
 * Opens the SQLite database file that holds the notification and dependency tables at schema
 * version 1, and creates both tables from the DataBaseSchema statements the first time the file is
 * opened. A version change in either direction drops both tables and rebuilds them empty, so
 * stored rows are lost.
 */
package com.galvenor.notifications.storage;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * This class is responsible for the database connection and configuration.
 */
public class NotificationsDataBaseHelper extends SQLiteOpenHelper {


    /* NotificationsDataBaseHelper constants */
    private static final int DATABASE_VERSION                   = 1;
    private static final String DATABASE_NAME                   = "Notifications.db";



    public NotificationsDataBaseHelper(Context context) {
        // A null cursor factory makes SQLite use its default cursors.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }


    public NotificationsDataBaseHelper(Context context, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        // This variant lets the caller supply the cursor factory and an error handler for database
        // corruption, with the same file name and version.
        super(context, DATABASE_NAME, factory, DATABASE_VERSION, errorHandler);
    }



    private void dropTables(SQLiteDatabase db) {

        // IF EXISTS keeps a missing table from raising an error, so this is also safe on a
        // database where creation only partly ran.
        db.execSQL("DROP TABLE IF EXISTS NOTIFICATIONS");
        db.execSQL("DROP TABLE IF EXISTS DEPENDENCIES");
    }


    @Override
    public void onCreate(SQLiteDatabase db) {

        // The notifications table is created before the dependencies table; dropTables removes the
        // same two table names.
        db.execSQL(DataBaseSchema.CREATE_NOTIFICATIONS_TABLE_SQL);
        db.execSQL(DataBaseSchema.CREATE_DEPENDENCIES_TABLE_SQL);
    }


    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // The log tag is the DataBaseSchema class name, not this helper's name.
        Log.w(DataBaseSchema.class.getName(), "Downgrading database from version " + oldVersion + " to " + newVersion + ", " + "which will destroy all the existing data");
        dropTables(db);
        onCreate(db);
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        Log.w(DataBaseSchema.class.getName(), "Upgrading database from version " + oldVersion + " to " + newVersion + ", " + "which will destroy all the existing data");
        dropTables(db);
        onCreate(db);
    }
}
