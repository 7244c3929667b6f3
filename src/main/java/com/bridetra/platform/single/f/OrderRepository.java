/*
 * Singleton that reads and writes the order_info and game_online_info tables of the database that
 * OrderDbHelper opens. Each query or update that takes no database first creates a fresh helper
 * through initDbHelper and closes the database it opened before returning. queryOrderStatus,
 * insertPaidOrder and updatePaidOrder instead use a handle passed in, which syncOrders supplies
 * inside its own transaction. getUnuploadedRecords and markUploaded share lastReadRecordId, so the
 * read must come before the marking.
 */
package com.bridetra.platform.single.f;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bridetra.platform.single.payment.PaymentOrder;
import com.bridetra.platform.single.service.PayItem;
import com.bridetra.platform.single.util.CommonUtil;
import com.bridetra.platform.single.util.PreferenceStore;

import java.util.ArrayList;
import java.util.Iterator;

public class OrderRepository
{

	/**
	 * Set only when the singleton is first built, so the first caller's Context serves every
	 * helper created later.
	 */
	private static Context appContext = null;

	/**
	 * Replaced by initDbHelper at the start of each operation and closed afterwards by
	 * closeDbHelper.
	 */
	OrderDbHelper dbHelper;

	private String tableName = "order_info";

	private static OrderRepository instance;
	private static Object lock = new Object();

	/** The highest _id that getUnuploadedRecords returned; markUploaded marks none after it. */
	private long lastReadRecordId = 0;

	private OrderRepository(Context context)
	{
		appContext = context;
	}

	public static synchronized OrderRepository getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new OrderRepository(context);
		}
		return instance;
	}

	/**
	 * Maps the stored status of orderId to an action code: 3 when no row exists, 1 when the row is
	 * paid ('3'), 2 for any other status. syncOrders inserts on 3, updates on 2 and skips 1.
	 * Example: a row with status '0' yields 2.
	 */
	public synchronized int queryOrderStatus(SQLiteDatabase readableDatabase, String orderId)
	{
		int status = 3;
		Cursor cursor = readableDatabase.query(tableName, new String[] { "status" }, "orderid = ?", new String[] { String.valueOf(orderId) }, null, null, null);
		if (cursor.getCount() > 0)
		{
			cursor.moveToFirst();
			if (cursor.getString(0).equals("3"))
			{
				status = 1;
			}
			else
			{
				status = 2;
			}
		}

		return status;
	}

	/**
	 * Pending yeepay orders: channel 'yeepay' with status neither '2' nor '3', where '3' is the
	 * paid status written by insertPaidOrder and updatePaidOrder.
	 */
	private final static String sql = "select orderid, channel, price, itemid, itemname, status, desc, order_time from order_info where channel = 'yeepay' and status not in('2','3');";

	/**
	 * 将订单信息插入到表中。
	 * 
	 * @param order
	 * @return 0 插入成功，-1 插入失败。
	 */
	public synchronized int insertOrder(PaymentOrder order)
	{
		ContentValues values = null;
		SQLiteDatabase db = null;
		int resultcode = 0;
		initDbHelper();
		try
		{
			db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			values = order.toContentValues();
			// SQLiteDatabase.insert returns -1 instead of throwing when the row is rejected, for
			// example a duplicate orderid under the UNIQUE constraint.
			long rowId = db.insert(tableName, null, values);
			if (rowId == -1)
			{
				resultcode = -1;
			}
			db.setTransactionSuccessful();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			closeDbHelper();
			// The finally block still runs after this return, so the transaction ends without
			// commit.
			return resultcode;
		}
		finally
		{
			try
			{
				if (db != null)
				{
					db.endTransaction();
					db.close();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			closeDbHelper();
		}
		return resultcode;
	}

	/**
	 * Returns the orderid of a paid ('3') order for itemid, or an empty string when none matches
	 * or the query fails. Empty group-by, having and order-by strings act like null, so with
	 * several matches the first row returned wins.
	 */
	public String getOrderIdByItemId(String itemid)
	{
		SQLiteDatabase sdb = null;
		String orderId = "";
		Cursor cursor = null;
		try
		{
			initDbHelper();
			sdb = dbHelper.getReadableDatabase();
			String caluse = "itemid = ? and status = '3'";
			cursor = sdb.query(tableName, new String[] { "orderid" }, caluse, new String[] { String.valueOf(itemid) }, "", "", "");
			cursor.moveToFirst();
			if (cursor.getCount() > 0)
			{
				orderId = cursor.getString(0);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
			if (sdb != null)
			{
				sdb.close();
			}
		}
		return orderId;
	}

	/**
	 * Each operation calls this first, so dbHelper exists when closeDbHelper runs at its end.
	 */
	public void initDbHelper()
	{
		dbHelper = new OrderDbHelper(appContext);
	}

	/**
	 * Forces status '3' into the caller's ContentValues before inserting. The caller owns the
	 * database and its transaction.
	 */
	public synchronized void insertPaidOrder(SQLiteDatabase writableDatabase, ContentValues contentValues)
	{
		contentValues.put("status", "3");
		writableDatabase.insert(tableName, null, contentValues);
	}

	/**
	 * Updates status in its own transaction; an unknown orderid changes no row and raises no
	 * error. String.valueOf turns a null argument into the text 'null'.
	 */
	public synchronized void updateOrderStatus(String orderid, String status)
	{
		this.initDbHelper();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		try
		{
			StringBuffer sp = new StringBuffer();
			sp.append("update ").
			   append(tableName).
			   append(" set status = ? where orderid = ?");
			db.execSQL(sp.toString(), new Object[] { String.valueOf(status), String.valueOf(orderid) });
			db.setTransactionSuccessful();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return;
		}
		finally
		{
			if (db != null)
			{
				db.endTransaction();
				db.close();
			}
			this.closeDbHelper();
		}
	}

	/**
	 * Merges a list of ContentValues, each carrying an orderid, into order_info in one
	 * transaction: unknown orders are inserted as paid, unpaid ones are updated to paid, and paid
	 * ones are skipped. Today's stamp is stored under 'query_nonconsumer' only after the commit,
	 * so any exception skips it. An element that is not a ContentValues makes the cast throw.
	 */
	public synchronized void syncOrders(ArrayList orders)
	{
		SQLiteDatabase db = null;
		try
		{
			this.initDbHelper();
			db = this.dbHelper.getWritableDatabase();
			db.beginTransaction();
			Iterator iterator = orders.iterator();
			while (true)
			{
				if (!iterator.hasNext())
				{
					break;
				}

				ContentValues values = ((ContentValues)iterator.next());
				int status = this.queryOrderStatus(db, values.getAsString("orderid"));
				if (status == 3)
				{
					this.insertPaidOrder(db, values);
				}
				else
				{
					if (status == 2)
					{
						this.updatePaidOrder(db, values);
					}
				}
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			PreferenceStore.getInstance(appContext).put("query_nonconsumer", CommonUtil.getDailyStamp());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (db != null)
			{
				db.close();
			}
		}
	}

	/**
	 * Needs initDbHelper to have run first, or dbHelper is still null.
	 */
	public void closeDbHelper()
	{
		dbHelper.close();
	}

	/**
	 * 更新已经支付成功的订单
	 */
	public synchronized void updatePaidOrder(SQLiteDatabase writableDatabase, ContentValues contentValues)
	{
		// Overwrites every supplied column of the row with this orderid and forces status '3'.
		// Like insertPaidOrder, it changes the caller's ContentValues.
		String[] arg = { String.valueOf(contentValues.getAsString("orderid")) };
		contentValues.put("status", "3");
		String where = "orderid= ?";
		writableDatabase.update(tableName, contentValues, where, arg);
	}

	/**
	 * 更新订单记录
	 * 
	 * @param paymentOrder
	 */
	public synchronized void updateOrderRecord(PaymentOrder paymentOrder)
	{
		// Same update as updateOrderStatus, taking the status and id from the PaymentOrder. Only
		// status is written.
		this.initDbHelper();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		try
		{
			StringBuffer sp = new StringBuffer();
			sp.append("update ").
			   append(tableName).
			   append(" set status = ? where orderid = ?");
			db.execSQL(sp.toString(), new Object[] { String.valueOf(paymentOrder.getStatus()), String.valueOf(paymentOrder.getOrderId()) });
			db.setTransactionSuccessful();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			this.closeDbHelper();
			return;
		}
		finally
		{
			if (db != null)
			{
				db.endTransaction();
				db.close();
			}
			this.closeDbHelper();
		}
	}

	/**
	 * Builds a PaymentOrder from each pending yeepay row. On failure it returns the orders read so
	 * far, possibly an empty list, never null.
	 */
	public synchronized ArrayList getPendingYeepayOrders()
	{
		ArrayList orders = new ArrayList();
		SQLiteDatabase db = null;
		try
		{
			this.initDbHelper();
			db = this.dbHelper.getReadableDatabase();
			Cursor cursor = db.rawQuery(sql, null);
			while (true)
			{
				if (!cursor.moveToNext())
				{
					break;
				}
				orders.add(new PaymentOrder(cursor));
			}
			cursor.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (db != null)
			{
				db.close();
			}
		}
		return orders;
	}

	/**
	 * Before any getUnuploadedRecords call, lastReadRecordId is 0 and the update matches no row,
	 * since AUTOINCREMENT ids start at 1.
	 */
	public synchronized void markUploaded()
	{
		SQLiteDatabase db = null;
		try
		{
			this.initDbHelper();
			db = this.dbHelper.getWritableDatabase();
			db.beginTransaction();
			// Marks the pending ('0') records up to the last one read as uploaded ('1'); rows added
			// after that read stay pending.
			String sql = "update game_online_info set upload_status = \'1\' where upload_status = \'0\' and _id <= ?";
			db.execSQL(sql, new Object[] { lastReadRecordId });
			db.setTransactionSuccessful();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (db != null)
			{
				db.endTransaction();
				db.close();
			}
			this.closeDbHelper();
		}

	}

	/**
	 * Reads up to 300 pending rows into PayItem objects, mapping date to channel name, duration to
	 * amount and version to code. It only ever raises lastReadRecordId to the largest _id seen.
	 * Example: rows with _id 4, 9, 7 after a start of 0 leave it at 9. With no ORDER BY, the 300
	 * rows are whichever SQLite returns first.
	 */
	public synchronized ArrayList getUnuploadedRecords()
	{
		ArrayList retRecords = new ArrayList();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			this.initDbHelper();
			db = this.dbHelper.getReadableDatabase();
			db.beginTransaction();
			String querySql = "select * from game_online_info where upload_status = \'0\' limit 300";
			cursor = db.rawQuery(querySql, null);
			while (cursor.moveToNext())
			{
				lastReadRecordId = Math.max(lastReadRecordId, cursor.getLong(cursor.getColumnIndex("_id")));
				PayItem item = new PayItem();
				item.setChannelName(cursor.getString(cursor.getColumnIndex("date")));
				item.setAmount(cursor.getString(cursor.getColumnIndex("duration")));
				item.setCode(cursor.getString(cursor.getColumnIndex("version")));
				retRecords.add(item);
			}
			db.setTransactionSuccessful();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
			if (db != null)
			{
				db.endTransaction();
				db.close();
			}
			this.closeDbHelper();
		}
		return retRecords;
	}
}
