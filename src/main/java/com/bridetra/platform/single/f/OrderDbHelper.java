/*
 * Manages the dk_order.db SQLite database at schema version 2, with three tables. order_info holds
 * orders, game_online_info holds date/duration/version rows with an upload status, and dk_user
 * holds user data. onCreate builds all three tables in one transaction. onUpgrade replays the
 * per-version steps in upgradeFromVersion from just above the old version up to the new one. A
 * downgrade replays every step from 1, rebuilding the tables empty.
 */
package com.bridetra.platform.single.f;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class OrderDbHelper extends SQLiteOpenHelper
{
	/**
	 * Shared by onCreate and the version-1 step so both build the same table. upload_status has no
	 * default, so a row left NULL here matches neither the '0' nor the '1' filter in
	 * OrderRepository.
	 */
	private String gameOnlineInfoSql = ("CREATE TABLE IF NOT EXISTS game_online_info "+
		"('_id' INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "+
		"'date' TEXT NOT NULL, "+
		"'duration' TEXT, "+
		"'version' TEXT,"+
		"'upload_status' TEXT)");
	public OrderDbHelper(Context context)
	{
		// Version 2 drives onUpgrade: a database found at version 1 receives only the version-2
		// step.
		super(context, "dk_order.db", null, 2);
	}
	
	/**
	 * Version-1 step: drops and recreates order_info and game_online_info, so their rows are lost.
	 * Its order_info schema duplicates the one in onCreate, so the two must change together.
	 */
	private void createOrderTables(SQLiteDatabase database) {
        database.beginTransaction();
        try {
            database.execSQL("DROP TABLE IF EXISTS game_online_info");
            database.execSQL("DROP TABLE IF EXISTS order_info");
            String sql = "CREATE TABLE IF NOT EXISTS order_info "
                    + "('_id' INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT," + "'orderid' VARCHAR(30)  UNIQUE NOT NULL,"
                    + "'channel' VARCHAR(10)  ," + "'price' VARCHAR(10)  ," + "'itemid' VARCHAR(50)  NULL,"
                    + "'itemname' VARCHAR(255) NULL," + "'status' VARCHAR(20) NOT NULL," + "'desc' TEXT NULL,"
                    + "'order_time' VARCHAR(20)  ," + "'create_time' VARCHAR(20)  NULL,"
                    + "'modify_time' VARCHAR(20)  NULL)";
            database.execSQL(sql);
            database.execSQL(gameOnlineInfoSql);
            // Reached only when every statement succeeded. On an SQLException, endTransaction in
            // finally rolls back the drops too, and the exception propagates.
            database.setTransactionSuccessful();
        } catch (SQLException e) {
            throw e;
        } finally {
            database.endTransaction();
        }
    }
	
	/**
	 * Runs the one step that brings the schema to the given version; versions with no case do
	 * nothing. onUpgrade calls it once per version in ascending order.
	 */
	private void upgradeFromVersion(SQLiteDatabase database, int version) {
        switch (version) {
            case 1:
                createOrderTables(database);
                break;
            case 2:
                createDkUserTable(database);
                break;
        }
    }
	
    /**
     * 新建DkUser表
     */
    private void createDkUserTable(SQLiteDatabase database) {
        // Version-2 step: replaces dk_user with an empty table in its own transaction, discarding
        // stored user rows.
        database.beginTransaction();
        try {
            database.execSQL("DROP TABLE IF EXISTS dk_user");
            // Same dk_user schema as in onCreate; keep both statements in step.
            String sql = "" + "create table if not exists dk_user "
                    + "(_id INTEGER PRIMARY KEY,"
                    + "userid TEXT," + "username TEXT,"
                    + "sessionid TEXT," + "phonenumber TEXT," + "kubi TEXT,"
                    + "registtype INTEGER,"
                    + "logouttime DOUBLE," + "userstate INTEGER," + "logintype INTEGER,"
                    + "d1 TEXT,"
                    + "d2 TEXT,"
                    + "d3 TEXT,"
                    + "loginmarktime DOUBLE," + "nickname TEXT,"
                    + "accounttype INTEGER)";
            database.execSQL(sql);
            database.setTransactionSuccessful();
        } catch (SQLException e) {
            throw e;
        } finally {
            database.endTransaction();
        }

    }

	@Override
	public void onCreate(SQLiteDatabase database)
	{
		// All three tables are created in one transaction, so a failure leaves none of them and
		// the logged exception leaves onCreate.
		database.beginTransaction();
        try {
            // 新建表：最新的表
            String sql = "CREATE TABLE IF NOT EXISTS order_info "
                    + "('_id' INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT," + "'orderid' VARCHAR(30)  UNIQUE NOT NULL,"
                    + "'channel' VARCHAR(10)  ," + "'price' VARCHAR(10)  ," + "'itemid' VARCHAR(50)  NULL,"
                    + "'itemname' VARCHAR(255) NULL," + "'status' VARCHAR(20) NOT NULL," + "'desc' TEXT NULL,"
                    + "'order_time' VARCHAR(20)  ," + "'create_time' VARCHAR(20)  NULL,"
                    + "'modify_time' VARCHAR(20)  NULL)";
            database.execSQL(sql);
            database.execSQL(gameOnlineInfoSql);
            database.execSQL("" + "create table if not exists dk_user "
                    + "(_id INTEGER PRIMARY KEY,"
                    + "userid TEXT," + "username TEXT,"
                    + "sessionid TEXT," + "phonenumber TEXT," + "kubi TEXT,"
                    + "registtype INTEGER,"
                    + "logouttime DOUBLE," + "userstate INTEGER," + "logintype INTEGER,"
                    + "d1 TEXT,"
                    + "d2 TEXT,"
                    + "d3 TEXT,"
                    + "loginmarktime DOUBLE," + "nickname TEXT,"
                    + "accounttype INTEGER)");
            database.setTransactionSuccessful();
        } catch (SQLException e) {
Log.e("Error creating tables and debug data", e.toString());
            throw e;
        } finally {
            database.endTransaction();
        }
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
	{
		// Example: oldVersion 1, newVersion 2 runs step 2 only and recreates dk_user. oldVersion
		// 3, newVersion 2 resets to 0 and runs steps 1 and 2, rebuilding all three tables empty.
		int startVersion = oldVersion;
        if (startVersion > newVersion) {
            // we do not support downgrading the database.
            // clear this database and start from scratch
            startVersion = 0;
        }
        for (int i = startVersion + 1; i <= newVersion; i++) {
            upgradeFromVersion(database, i);
        }
	}
}
