/*
 * Reads and writes payment orders in a local SQLite database through OrderDbHelper: order_info
 * holds one row per order and dk_user holds the user that placed orders. Every public method is
 * synchronized on the instance, so a read can't interleave with the two-table write in
 * insertOrder. Order lookups share query, which maps the columns of a single row onto a
 * ChargeRecord, and getLatestOrder then adds the newest dk_user row to it. An item counts as paid
 * when any of its rows has status '3'.
 */
package com.bridetra.platform.single.f;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bridetra.platform.single.entity.ChargeRecord;
import com.bridetra.platform.single.g.PayStatus;

/**
 * OrderDao over dk_order.db: the orders in order_info and, for the latest order, the user stored
 * in dk_user.
 */
public class OrderDaoImpl implements OrderDao
{
	/**
	 * The order matters: query reads the cursor by position, 0 for orderid through 6 for status.
	 */
	private static final String COLUMNS = "orderid, itemid, itemname, channel, price, desc, status";
	private final OrderDbHelper helper;

	public OrderDaoImpl(Context context)
	{
		helper = new OrderDbHelper(context);
	}

	@Override
	public synchronized PayStatus getPayStatus(int itemid)
	{
		Cursor cursor = helper.getReadableDatabase().rawQuery(
				"select _id from order_info where itemid = ? and status = '3'", new String[] { String.valueOf(itemid) });
		try
		{
			// One matching row is enough for PAID; the number of rows is not read.
			return cursor.moveToFirst() ? PayStatus.PAID : PayStatus.UNPAID;
		} finally
		{
			cursor.close();
		}
	}

	@Override
	public synchronized ChargeRecord getLatestOrder()
	{
		ChargeRecord record = getOrderByIndex(0);
		if (record != null)
		{
			// The user comes from the newest dk_user row, not from a row tied to this order; with
			// dk_user empty the record keeps the user it already had.
			Cursor cursor = helper.getReadableDatabase().rawQuery(
					"select userid, sessionid from dk_user order by _id desc limit 1", null);
			if (cursor.moveToFirst())
				record.setUser(cursor.getString(0), cursor.getString(1));
			cursor.close();
		}
		return record;
	}

	/** index 0 is the latest order. */
	@Override
	public synchronized ChargeRecord getOrderByIndex(int index)
	{
		// The offset is a bound argument, so index 1 gives the second newest order by _id, and an
		// index past the last row gives null.
		return query("select " + COLUMNS + " from order_info order by _id desc limit 1 offset ?",
				String.valueOf(index));
	}

	@Override
	public synchronized ChargeRecord getOrderById(String orderId)
	{
		return query("select " + COLUMNS + " from order_info where orderid = ?", orderId);
	}

	private ChargeRecord query(String sql, String arg)
	{
		Cursor cursor = helper.getReadableDatabase().rawQuery(sql, new String[] { arg });
		try
		{
			if (!cursor.moveToFirst())
				return null;
			// The sixth constructor argument is always 0; desc is read from column 5, and status,
			// column 6, is set afterwards.
			ChargeRecord record = new ChargeRecord(cursor.getString(0), cursor.getString(1), cursor.getString(2),
					cursor.getString(3), cursor.getInt(4), 0, cursor.getString(5));
			record.setStatus(cursor.getInt(6));
			return record;
		} finally
		{
			cursor.close();
		}
	}

	/**
	 * Inserts or replaces the order and keeps the user it carries; 0 on success, -1 on failure.
	 */
	@Override
	public synchronized int insertOrder(ChargeRecord record)
	{
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("orderid", record.getOrderId());
		values.put("itemid", record.getItemId());
		values.put("itemname", record.getItemName());
		values.put("channel", record.getChannel());
		values.put("price", String.valueOf(record.getPrice()));
		values.put("desc", record.getDesc());
		values.put("status", String.valueOf(record.getStatus()));
		// A null create time stores an empty string in both time columns; otherwise both get
		// getCreateTime().getTime() as text.
		String time = record.getCreateTime() == null ? "" : String.valueOf(record.getCreateTime().getTime());
		values.put("order_time", time);
		values.put("create_time", time);
		// CONFLICT_REPLACE removes a row that clashes on a unique constraint and inserts this one;
		// on -1 the method returns before any user is written.
		if (db.insertWithOnConflict("order_info", null, values, SQLiteDatabase.CONFLICT_REPLACE) == -1)
			return -1;
		String userId = record.getUserId();
		if (userId != null && !"".equals(userId))
		{
			ContentValues user = new ContentValues();
			user.put("sessionid", record.getUserToken());
			user.put("accounttype", 2);
			// The update runs first and the insert only when no row has this userid, so a user id
			// gets one row; accounttype is always 2.
			if (db.update("dk_user", user, "userid = ?", new String[] { userId }) == 0)
			{
				user.put("userid", userId);
				db.insert("dk_user", null, user);
			}
		}
		return 0;
	}
}
