/*
 * A singleton SQLite helper for the cache: one table of key, data and time columns, opened for
 * writing as soon as the helper is built. Lookups run on the caller's thread. Inserts, updates and
 * deletes are wrapped in jobs on BatchJobPool that share the database field. Each insert also
 * queues a trim that keeps only the most recently used rows, up to a fixed cap.
 */
package com.baidu.cache.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.cache.CacheEntry;
import com.baidu.music.manager.BatchJobPool;
import com.baidu.util.LogUtil;
import com.baidu.util.StringUtils;

public class CacheDbHelper extends SQLiteOpenHelper {
	private static final String TABLE = "cache";
	private static final String KEY = "key";
	private static final String DATA = "data";
	private static final String ENTER_TIME = "enter_time";
	private static final String LAST_USED_TIME = "last_used_time";
	private static final String VALID_TIME = "valid_time";
	private static final String PRIMARY = "_id";
	/**
	 * key is UNIQUE, so a second insert for the same key fails unless the old row is deleted
	 * first, which InsertTask does.
	 */
	private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE + " (" + PRIMARY
			+ " INTEGER PRIMARY KEY AUTOINCREMENT,key TEXT UNIQUE,data TEXT NOT NULL,"
			+ "enter_time INTEGER NOT NULL," + "last_used_time INTEGER NOT NULL,"
			+ "valid_time INTEGER NOT NULL); ";
	private static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE;
	private static final String TAG = "CacheDBHelper";
	private static final String DATABASE_NAME = "baidu_cache.db";
	private static final int CACHE_VERSION = 1;
	private static volatile CacheDbHelper instance = null;
	/**
	 * trimCache keeps the table at or below this many rows.
	 */
	private static int maxEntries = 200;
	SQLiteDatabase database = null;

	private CacheDbHelper(Context context) {
		super(context, DATABASE_NAME, null, CACHE_VERSION);
		// Opening here runs onCreate or onUpgrade before any query or job touches database.
		open();
	}

	public static CacheDbHelper getInstance(Context context) {
		if (instance != null) {
			return instance;
		}

		synchronized (CacheDbHelper.class) {
			if (instance == null) {
				instance = new CacheDbHelper(context);
			}
		}
		return instance;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		closeDatabase();
	}

	private void createTable(SQLiteDatabase db) {
		try {
			db.execSQL(CREATE_TABLE);
		} catch (SQLException e) {
			LogUtil.error(TAG, "create cache db err");
			e.printStackTrace();
		}
	}

	private void readEntry(CacheEntry entry,
			Cursor cursor) {
		if ((entry == null) || (cursor == null))
			return;
		entry.setKey(cursor.getString(cursor
				.getColumnIndex("key")));
		entry.setData(cursor.getString(cursor
				.getColumnIndex("data")));
		entry.setEnterTime(cursor.getLong(cursor
				.getColumnIndex("enter_time")));
		entry
				.setLastUsedTime(cursor.getLong(cursor
						.getColumnIndex("last_used_time")));
		entry.setValidTime(cursor.getLong(cursor
				.getColumnIndex("valid_time")));
	}

	private void open() {
		try {
      database = getWritableDatabase();
		} catch (IllegalStateException e) {
			// Either failure leaves database null instead of propagating.
			database = null;
		} catch (SQLiteException e) {
			database = null;
		}
	}

	private void dropTable(SQLiteDatabase db) {
		try {
			db.execSQL(DROP_TABLE);
		} catch (SQLException e) {
			LogUtil.error(TAG, "can not  drop table cache");
			e.printStackTrace();
		}
	}

	private void closeDatabase() {
		if ((this.database != null) && (this.database.isOpen()))
			try {
        database.close();
			} catch (Exception e) {
				LogUtil.error(TAG, "closeDataBase error");
				e.printStackTrace();
			}
	}

	/**
	 * Fills the caller's entry from the single row matching key and returns that same instance. It
	 * returns null for a blank key, a null entry or no matching row.
	 */
	public CacheEntry query(String key, CacheEntry entry) {
		CacheEntry result = null;
		LogUtil.debug(TAG, "get key : " + key);
		if (StringUtils.isBlank(key) || (entry == null)) {
			LogUtil.error(TAG, "get error , url is invalidate");
		} else {
      String selectionArgs[] = { key };
      Cursor cursor = database.query(TABLE, null, "key=?", selectionArgs, null, null, null);
			if (cursor != null) {
				if (cursor.getCount() == 0)
					cursor.close();
				else {
					cursor.moveToFirst();
					readEntry(entry, cursor);
					cursor.close();
					result = entry;
				}
			}
		}
		return result;
	}

	// deletes the least recently used rows beyond maxEntries
	public void trimCache() {
    // The subquery takes the oldest rows by last_used_time, as many as the count exceeds
    // maxEntries. With 205 rows, LIMIT 0, 5 removes five; with 150 rows, max(-50, 0) gives 0 and
    // nothing is removed.
    String whereClause = " _id IN (SELECT " + PRIMARY + " FROM " + TABLE + " ORDER BY " + LAST_USED_TIME + " LIMIT 0, max((SELECT COUNT(*) FROM CACHE)-" + maxEntries + ", 0))";
    BatchJobPool.submitJob(new DeleteWhereTask(this, whereClause));
	}

	public void saveEntry(CacheEntry entry) {
    // Only key, data and validTime are persisted, because insertEntry stamps both times with the
    // current clock.
    insertEntry(entry.getKey(), entry.getData(), entry.getValidTime());
	}

	public void deleteByKey(String key) {
		if (StringUtils.isBlank(key))
			LogUtil.error(TAG, "delete error , key is invalidate");
		else {
			String whereArgs[] = {key};
			BatchJobPool.submitJob(new DeleteKeyTask(this,
					whereArgs));
		}
	}

	public void insertEntry(String key, String data, long validTime) {
		// A blank key or blank data is skipped silently, so an entry without an object is never
		// written.
		if ((StringUtils.isBlank(key))
				|| (StringUtils.isBlank(data))) {
			return;
		}

		ContentValues cv = new ContentValues();
		cv.put(KEY, key);
		cv.put(DATA, data);
		cv.put(ENTER_TIME, System.currentTimeMillis());
		cv.put(LAST_USED_TIME, System.currentTimeMillis());
		cv.put(VALID_TIME, validTime);
		// The trim job is queued after the insert job, and which one finishes first depends on
		// BatchJobPool.
		BatchJobPool.submitJob(new InsertTask(this, cv));
		try {
			trimCache();
		} catch (SQLiteException e) {
			LogUtil.error(TAG, "insertCacheEntry error , url is invalidate");
			e.printStackTrace();
		}
	}

	/**
	 * Writes only last_used_time and valid_time for the entry's key; a key with no row updates
	 * nothing.
	 */
	public void updateEntry(CacheEntry entry) {
		if (entry == null)
			LogUtil.error(TAG, "update error cacheEntry is null");
		else {
			ContentValues values = new ContentValues();
			values.put(LAST_USED_TIME, entry.getLastUsedTime());
			values.put(VALID_TIME, entry.getValidTime());
			String whereArgs[] = { entry.getKey() };
			BatchJobPool.submitJob(new UpdateTask(this, values,
					whereArgs));
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTable(db);
		// Keeps the database passed to onCreate, so the field is set even while the constructor's
		// getWritableDatabase call is still running.
		this.database = db;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db,
			int oldVersion, int newVersion) {
		LogUtil.info(
				TAG,
				"onupgrade " + "oldVersion = " + oldVersion
						+ " and newVersion is " + newVersion);
		// Any version change drops the table, so all cached rows are lost and the table starts
		// empty.
		dropTable(db);
		createTable(db);
	}
}
