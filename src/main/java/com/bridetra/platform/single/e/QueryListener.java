package com.bridetra.platform.single.e;

import java.io.Serializable;
import java.util.ArrayList;

public abstract interface QueryListener extends Serializable
{
	/**
	 * payItems is a raw ArrayList, so its element type is not checked.
	 */
	public abstract void onListLoaded(ArrayList payItems);
	
	public abstract void onQueryResult(String orderStatus, String channel, String amount);
}
