/*
 * Holds one order's fields plus its status, creation time and owning user. The constructor fixes
 * the order fields; only status, time and user change later, through setters.
 */
package com.bridetra.platform.single.entity;

import java.sql.Date;

/**
 * An order as the SDK keeps it locally, with the user it belongs to.
 */
public class ChargeRecord
{
	private String orderId;
	private String itemId;
	private String itemName;
	private String channel;
	private int price;
	/**
	 * Amount is stored but has no getter; only price is read back.
	 */
	private int amount;
	private String desc;
	/**
	 * Stays 0 until setStatus is called.
	 */
	private int status;
	/**
	 * java.sql.Date, null until setCreateTime.
	 */
	private Date createTime;
	/**
	 * Empty rather than null until setUser, so a record without a user reports "".
	 */
	private String userId = "";
	private String userToken = "";

	public ChargeRecord(String orderId, String itemId, String itemName, String channel, int price, int amount, String desc)
	{
		this.orderId = orderId;
		this.itemId = itemId;
		this.itemName = itemName;
		this.channel = channel;
		this.price = price;
		this.amount = amount;
		this.desc = desc;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}

	public void setCreateTime(Date createTime)
	{
		this.createTime = createTime;
	}

	public void setUser(String userId, String userToken)
	{
		// Id and token are set together; passing null replaces the "" defaults.
		this.userId = userId;
		this.userToken = userToken;
	}

	public String getOrderId()
	{
		return orderId;
	}

	public String getItemId()
	{
		return itemId;
	}

	public String getItemName()
	{
		return itemName;
	}

	public String getChannel()
	{
		return channel;
	}

	public int getPrice()
	{
		return price;
	}

	public String getDesc()
	{
		return desc;
	}

	public int getStatus()
	{
		return status;
	}

	public Date getCreateTime()
	{
		return createTime;
	}

	public String getUserId()
	{
		return userId;
	}

	public String getUserToken()
	{
		return userToken;
	}
}
