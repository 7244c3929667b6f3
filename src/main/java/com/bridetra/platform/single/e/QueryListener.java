package com.bridetra.platform.single.e;

import java.io.Serializable;
import java.util.ArrayList;

public abstract interface QueryListener extends Serializable
{
	/**
	 * itemIds is a raw ArrayList, so its element type is not checked.
	 */
	public abstract void onListLoaded(ArrayList itemIds);
	
	public abstract void onQueryResult(String orderId, String itemId, String price);
}
