/*
 * Lazily created singleton holding one OrderDao built from the Context stored just before first
 * construction. Later getInstance calls overwrite the static context but keep the existing DAO.
 */
package com.bridetra.platform.single.f;

import android.content.Context;

public class DbManager
{
	private static Context appContext;
	private OrderDao orderDao;
	private static DbManager instance = null;
	private DbManager() {
		// 进行初始化
		orderDao = new OrderDaoImpl(appContext);
	}

	public static synchronized DbManager getInstance(Context context) {
		appContext = context;
		if (instance == null) {
			instance = new DbManager();
		}
		return instance;
	}

	public OrderDao getOrderDao() {
		return orderDao;
	}
}
