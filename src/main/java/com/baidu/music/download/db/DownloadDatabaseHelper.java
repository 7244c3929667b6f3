package com.baidu.music.download.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.baidu.util.LogUtil;

public class DownloadDatabaseHelper extends SQLiteOpenHelper {

    /**
     * volatile makes a fully built instance visible to threads that take the unlocked path in
     * getInstance.
     */
    private static volatile DownloadDatabaseHelper instance = null;
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);


    static {

        uriMatcher.addURI("TingMp3", "download", 4);
        uriMatcher.addURI("TingMp3", "download" + "/#", 5);

    }

    private Context context;

    DownloadDatabaseHelper(Context context, String dbName, int version) {
        super(context, dbName, null, version);
        this.context = context;
    }

    /**
     * Double-checked locking: the first call creates the helper, and later calls get it back
     * whatever dbName and version they pass.
     */
    public static DownloadDatabaseHelper getInstance(Context context, String dbName, int version) {
        if (instance != null) {
            return instance;
        } else {
            synchronized (DownloadDatabaseHelper.class) {
                if (instance == null) {
                    instance = new DownloadDatabaseHelper(context, dbName, version);
                }
                return instance;
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtil.debug("DownloadDatabaseHelper", "+++" + "DatabaseHelper create new database!!!");
        createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.debug("DownloadDatabaseHelper", "+++updateDatabase" + "," + "fromVersion:" + oldVersion + "," + "toVersion:" + newVersion);


        // Dropping before creating means an upgrade starts from an empty table and loses stored
        // downloads.
        dropTable(db);
        createTable(db);
    }

    private void createTable(SQLiteDatabase db) {
        try {
            // song_id is UNIQUE, so a second row for the same song cannot be inserted.
            String createTable = "CREATE TABLE IF NOT EXISTS download( _id INTEGER PRIMARY KEY,_data TEXT ,url TEXT , url_md TEXT ,singer_img TEXT,lyric_url TEXT , track_title TEXT,artist TEXT,album TEXT,file_type INTEGER , postfix TEXT ,total_bytes INTEGER,current_bytes INTEGER, save_path TEXT ,save_name TEXT,file_name TEXT,visibility INTEGER,control INTEGER,status INTEGER,added_time INTEGER,last_mod INTEGER ,scanned INTEGER ,song_id INTEGER UNIQUE);";

            db.execSQL(createTable);
        } catch (SQLException ex) {
            LogUtil.debug("DownloadDatabaseHelper", "++++couldn't create table in downloads database");
            // Rethrowing lets the open or upgrade fail rather than leaving no table.
            throw ex;
        }
    }

    private void dropTable(SQLiteDatabase db) {
        try {
            db.execSQL("DROP TABLE IF EXISTS " + "download");
        } catch (SQLException ex) {
            LogUtil.debug("DownloadDatabaseHelper", "++++" + "ouldn't drop table in downloads database");
            throw ex;
        }
    }

    /**
     * On success it notifies the table URI, after insertInternal has already notified the new
     * row's URI.
     */
    public Uri insert(Uri uri, ContentValues initialValues) {
        Uri newUri = insertInternal(uri, initialValues);
        if (newUri != null) {
            context.getContentResolver().notifyChange(uri, null);
        }
        return newUri;
    }

    private Uri insertInternal(Uri uri, ContentValues values) {
        Uri result = null;

        try {

            int match = uriMatcher.match(uri);
            LogUtil.debug("DownloadDatabaseHelper", "+++" + "insertInternal" + "," + "uri:" + uri + "," + "match:" + match);

            SQLiteDatabase db = this.getWritableDatabase();

            switch (match) {

                case 4:
                    // SQLiteDatabase.insert returns -1 on failure, such as a repeated song_id, so
                    // the check leaves result null; thrown exceptions are printed and also yield
                    // null.
                    long rowId = db.insert("download", "", values);
                    if (rowId > 0) {
                        result = Uri.parse(DownloadContract.getContentUri() + "/" + rowId);
                        context.getContentResolver().notifyChange(result, null);
                        LogUtil.debug("DownloadDatabaseHelper", "+++" + "insert " + "DOWNLOAD_ITEMS"
                                + "," + "newUri:" + result);
                    }

                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns the number of rows changed; empty values change nothing and return 0. Only the
     * single-row form notifies observers.
     */
    public int update(Uri uri, ContentValues values, String whereClause, String[] whereArgs) {
        int count = 0;

        int match = uriMatcher.match(uri);
        LogUtil.debug("DownloadDatabaseHelper", "+++" + "update" + "," + "uri:" + uri + "," + "match:"
                + match);
        SQLiteDatabase db = this.getWritableDatabase();

        switch (match) {
            case 4:

                if (values.size() > 0) {
                    try {
                        count = db.update("download", values, whereClause, whereArgs);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                break;
            case 5:
                // the row id is the second path segment of the uri
                String path = uri.getPathSegments().get(1);

                StringBuilder whereBuilder = new StringBuilder();
                whereBuilder.append("_id" + " = " + Long.parseLong(path));
                String where = whereBuilder.toString();

                if (values.size() > 0) {
                    LogUtil.debug("DownloadDatabaseHelper", "+++" + "DOWNLOAD_ITEM_ID"
                            + "," + "update " + "," + "mywhere:" + where);
                    count = db.update("download", values, where, null);
                }

                // Observers are notified even when values was empty.
                context.getContentResolver().notifyChange(uri, null);
                break;

            default:
                LogUtil.debug("DownloadDatabaseHelper", "++" + "unknown uri!");
                break;
        }

        return count;
    }

    /**
     * Only the table URI deletes; with a null whereClause SQLite removes every row. Other URIs
     * return 0 without notifying.
     */
    public int delete(Uri uri, String whereClause, String[] whereArgs) {
        int count = 0;

        int match = uriMatcher.match(uri);
        LogUtil.debug("DownloadDatabaseHelper", "+++" + "delete" + "," + "uri:" + uri);

        SQLiteDatabase db = this.getWritableDatabase();
        switch (match) {

            case 4:
                count = db.delete("download", whereClause, whereArgs);

                context.getContentResolver().notifyChange(uri, null);

                break;

            default:
                break;
        }
        return count;
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sort) {
        Cursor ret = null;
        int match = uriMatcher.match(uri);

        LogUtil.debug("DownloadDatabaseHelper", "+++" + "query" + "," + "url:" + uri + "," + "table:"
                + match);

        SQLiteDatabase db = this.getReadableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        if (db == null) {
            return ret;
        }

        switch (match) {
            case 4:
                String defaultSortOrder = "added_time DESC";
                String orderBy = null;
                // A null or empty sort falls back to newest added_time first.
                if (sort == null || sort.length() == 0) {
                    orderBy = defaultSortOrder;
                } else {
                    orderBy = sort;
                }

                qb.setTables("download");

                if (selectionArgs != null) {

                    for (String str : selectionArgs) {

                        LogUtil.debug("DownloadDatabaseHelper", "query string selectionArgs: " + str);
                    }

                }
                Cursor cursor = qb.query(db, projection, selection, selectionArgs, null, null, orderBy,
                        null);

                if (cursor != null) {
                    // Wrapping keeps the result a CrossProcessCursor and ties it to this helper.
                    cursor = new DownloadCursorWrapper(this, cursor);
                }

                ret = cursor;
                break;

            default:
                break;
        }
        // Null when the URI is not the table URI, including single-row URIs.
        return ret;
    }

}
