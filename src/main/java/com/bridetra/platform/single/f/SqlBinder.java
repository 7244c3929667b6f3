/*
 * Static binding helpers for SQLiteStatement. bindString binds SQL NULL for a null value instead
 * of passing null on.
 */
package com.bridetra.platform.single.f;

import android.database.sqlite.SQLiteStatement;

public abstract class SqlBinder
{
	public static void bindLong(SQLiteStatement statement, int index, long value)
	{
		statement.bindLong(index, value);
	}
	public static void bindString(SQLiteStatement statement, int index, String value)
	{
		if (value != null)
		{
			statement.bindString(index, value);
		}
		else
		{
			statement.bindNull(index);
		}
	}
}
