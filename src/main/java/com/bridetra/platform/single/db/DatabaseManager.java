package com.bridetra.platform.single.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bridetra.platform.single.PaymentService;
import com.bridetra.platform.single.entity.UserRecord;
import com.bridetra.platform.single.f.OrderDbHelper;
import com.bridetra.platform.single.user.UserAccount;

/**
 * The users in dk_order.db's dk_user table, opened through the context the SDK was started with.
 */
public class DatabaseManager
{
	private static DatabaseManager instance;

	public static synchronized DatabaseManager getInstance()
	{
		if (instance == null)
			instance = new DatabaseManager();
		return instance;
	}

	private SQLiteDatabase open()
	{
		return new OrderDbHelper(PaymentService.getInstance().getContext()).getWritableDatabase();
	}

	/** The latest user of this account type; an empty account while there is none. */
	public synchronized UserAccount getUser(int accountType)
	{
		SQLiteDatabase db = open();
		Cursor cursor = db.rawQuery("select userid, sessionid, nickname from dk_user where accounttype = ?"
				+ " order by _id desc limit 1", new String[] { String.valueOf(accountType) });
		try
		{
			if (!cursor.moveToFirst())
				return new UserAccount("", "", "");
			return new UserAccount(cursor.getString(0), cursor.getString(1),
					cursor.isNull(2) ? "" : cursor.getString(2));
		} finally
		{
			cursor.close();
			db.close();
		}
	}

	/** Sets the user's nickname, adding the user when it is not stored yet. */
	public synchronized void saveUser(UserRecord user)
	{
		SQLiteDatabase db = open();
		ContentValues values = new ContentValues();
		values.put("nickname", user.getNickname());
		if (db.update("dk_user", values, "userid = ?", new String[] { user.getUserId() }) == 0)
		{
			values.put("userid", user.getUserId());
			values.put("accounttype", 2);
			db.insert("dk_user", null, values);
		}
		db.close();
	}
}
