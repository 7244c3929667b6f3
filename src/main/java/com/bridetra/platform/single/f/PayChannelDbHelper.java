/*
 * Creates dk_single.db and, only when the database is first created, fills channel_amount from the
 * raw resource json_paychannel. The resource text is decrypted by CryptoHelper and parsed as JSON,
 * and each element of its paychannels array becomes one row stamped with the insert time in
 * milliseconds. onUpgrade is empty, so raising dbVersion leaves existing tables and rows as they
 * are.
 */
package com.bridetra.platform.single.f;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bridetra.platform.single.crypto.CryptoHelper;
import com.bridetra.platform.single.util.ResourceUtil;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayChannelDbHelper extends SQLiteOpenHelper
{
	/**
	 * Static, so the most recently constructed helper's Context is the one loadPayChannels uses.
	 */
	private static Context appContext;
	private static int dbVersion = 1;
	public PayChannelDbHelper(Context context)
	{
		super(context, "dk_single.db", null, dbVersion);
		appContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase database)
	{
		database.execSQL(("CREATE TABLE IF NOT EXISTS channel_amount " + "('_id' INTEGER  PRIMARY KEY AUTOINCREMENT NOT NULL,"
				// 渠道名
				+ "'channel' VARCHAR(10)  NOT NULL," + "'amount' TEXT  NOT NULL," +
				"'operator' VARCHAR(5) NOT NULL," +
				"'isvalid' VARCHAR(1)  NOT NULL,"

				+ "'valid_start' VARCHAR(15)  NULL," + "'valid_end' VARCHAR(15)  NULL," + "'create_time' VARCHAR(15)  NULL," + // 数据创建时间
				"'modify_time' VARCHAR(15)  NULL" + ");"));

		loadPayChannels(database);
	}

	private void loadPayChannels(SQLiteDatabase database)
	{
		try
		{
			InputStream is = appContext.getResources().openRawResource(ResourceUtil.getRawId(appContext, "json_paychannel"));
			int i;
			byte[] buf = new byte[1024];
			StringBuffer sb = new StringBuffer();
			// Reads the whole resource into memory before decrypting. The decrypted text must be a
			// JSON object with a paychannels array.
			while ((i = is.read(buf)) > 0)
			{
				sb.append(new String(buf, 0, i));
			}
			is.close();
			String json = CryptoHelper.getInstance().decrypt(sb.toString());
			JSONArray array = new JSONObject(json).getJSONArray("paychannels");
			// Each object needs channel_name, operator, isvalid, amounts, valid_start and
			// valid_end. getString throws on a missing key, the catch only logs it, and the
			// remaining rows are not inserted.
			database.beginTransaction();
			for (int j = 0; j < array.length(); j++)
			{
				JSONObject object = array.getJSONObject(j);
				ContentValues values = new ContentValues();
				values.put("channel", object.getString("channel_name"));
				values.put("operator", object.getString("operator"));
				values.put("isvalid", object.getString("isvalid"));
				values.put("amount", object.getString("amounts"));
				values.put("valid_start", object.getString("valid_start"));
				values.put("valid_end", object.getString("valid_end"));
				values.put("create_time", System.currentTimeMillis());
				// The empty nullColumnHack has no effect here because the values are never empty.
				database.insert("channel_amount", "", values);
			}
			database.setTransactionSuccessful();
			database.endTransaction();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
	{
	}
}
