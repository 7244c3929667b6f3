package com.bridetra.platform.single.entity;

/**
 * An order recovered from the server, handed to the game's PaymentListener.
 */
public class ChargeInfo extends ChargeRecord
{
	public ChargeInfo(String orderId, String itemId, String itemName, String channel, int price, int amount, String desc)
	{
		super(orderId, itemId, itemName, channel, price, amount, desc);
	}
}
