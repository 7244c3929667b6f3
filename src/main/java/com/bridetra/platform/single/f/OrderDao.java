/*
 * Data access contract for charge records: pay status by item id, the latest order, an order by
 * index or by id, and insertion.
 */
package com.bridetra.platform.single.f;

import com.bridetra.platform.single.entity.ChargeRecord;
import com.bridetra.platform.single.g.PayStatus;

public interface OrderDao {
	public PayStatus getPayStatus(int itemid);
	
	
	public ChargeRecord getLatestOrder();
	public ChargeRecord getOrderByIndex(int index);
	public ChargeRecord getOrderById(String orderId);

	public int insertOrder(ChargeRecord record);
}
