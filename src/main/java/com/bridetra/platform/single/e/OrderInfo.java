/*
 * Order data set once through the constructor: an id, a product name and description, a pay type
 * and a PayMode, read back through getters. There are no setters.
 */
package com.bridetra.platform.single.e;

public class OrderInfo
{
	private String orderId;
	private String productName;
	private String productDesc;
	private int payType = TYPE_PAY;
	/**
	 * Pay type codes. The field default TYPE_PAY is always replaced by the constructor's payType
	 * argument.
	 */
	public static int TYPE_PAY = 0;
	public static int TYPE_CONSUME = 1;
	private PayMode payMode;

	public OrderInfo(String orderId, String productName, String productDesc, int payType, PayMode payMode)
	{
		super();
		this.orderId = orderId;
		this.productName = productName;
		this.productDesc = productDesc;
		this.payType = payType;
		this.payMode = payMode;
	}
	public String getOrderId()
	{
		return orderId;
	}
	public String getProductName()
	{
		return productName;
	}
	public String getProductDesc()
	{
		return productDesc;
	}
	public int getPayType()
	{
		return payType;
	}
	
	public PayMode getPayMode()
	{
		return payMode;
	}
}
