package com.bridetra.platform.single.f;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bridetra.platform.single.service.PayChannel;
import com.bridetra.platform.single.util.AppConfig;
import com.bridetra.platform.single.util.CommonUtil;
import com.bridetra.platform.single.util.SimUtil;

import java.util.ArrayList;

/**
 * The pay-channel table (channel_amount in dk_single.db). Only rows that are valid today are
 * read: isvalid '1' and today (yyyyMMdd) within valid_start and valid_end where they are set.
 * Operators: cm, cu, ct for the SMS channels, "other" for the other channels.
 */
public class ChannelRepository
{
	private static ChannelRepository instance;
	private final Context context;
	private final PayChannelDbHelper helper;

	private ChannelRepository(Context context)
	{
		this.context = context;
		helper = new PayChannelDbHelper(context);
	}

	public static synchronized ChannelRepository getInstance(Context context)
	{
		if (instance == null || instance.context != context.getApplicationContext())
			instance = new ChannelRepository(context.getApplicationContext());
		return instance;
	}

	private synchronized ArrayList<PayChannel> getValidChannels(String operator)
	{
		String today = CommonUtil.getDailyStamp();
		Cursor cursor = helper.getReadableDatabase().rawQuery(
				"select operator, channel, amount, isvalid, valid_start, valid_end from channel_amount"
						+ " where operator like ? and isvalid = '1'"
						+ " and (ifnull(valid_start, '') = '' or valid_start <= ?)"
						+ " and (ifnull(valid_end, '') = '' or valid_end >= ?) order by _id",
				new String[] { operator, today, today });
		ArrayList<PayChannel> channels = new ArrayList<PayChannel>();
		while (cursor.moveToNext())
			channels.add(new PayChannel(cursor));
		cursor.close();
		return channels;
	}

	private PayChannel first(String operator)
	{
		ArrayList<PayChannel> channels = getValidChannels(operator);
		return channels.isEmpty() ? null : channels.get(0);
	}

	/** The SMS channel of the operator the user picked, else of the SIM's operator. */
	public PayChannel getSmsChannel()
	{
		String operator = AppConfig.operatorCode;
		if (operator == null || "".equals(operator))
			operator = SimUtil.getOperatorType(context).getCode();
		return first(operator);
	}

	public PayChannel getOtherChannel()
	{
		return first("other");
	}

	/** The operators (cm, cu, ct) that have a pay code for this price. */
	public ArrayList<String> getSupportedOperators(String price)
	{
		ArrayList<String> operators = new ArrayList<String>();
		for (PayChannel channel : getValidChannels("%"))
		{
			if (!"other".equals(channel.operator) && channel.amountMap.containsKey(price)
					&& !operators.contains(channel.operator))
				operators.add(channel.operator);
		}
		return operators;
	}

	/** Replaces the whole table; null only empties it. */
	public synchronized void saveChannels(ArrayList<PayChannel> channels)
	{
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try
		{
			db.delete("channel_amount", null, null);
			for (int i = 0; channels != null && i < channels.size(); i++)
			{
				PayChannel channel = channels.get(i);
				ContentValues values = new ContentValues();
				values.put("channel", channel.channelName);
				values.put("operator", channel.operator);
				values.put("amount", channel.amounts);
				values.put("isvalid", channel.isValid);
				values.put("valid_start", channel.validStart);
				values.put("valid_end", channel.validEnd);
				values.put("create_time", String.valueOf(System.currentTimeMillis()));
				db.insert("channel_amount", null, values);
			}
			db.setTransactionSuccessful();
		} finally
		{
			db.endTransaction();
		}
	}
}
