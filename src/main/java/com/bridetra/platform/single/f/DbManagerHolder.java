/*
 * Static way to reach the OrderDao. The first call creates a single holder whose DbManager is
 * obtained with the context from PaymentService.getInstance(). Every later call returns that same
 * manager's DAO, and the lock makes sure only one holder is ever created.
 */
package com.bridetra.platform.single.f;

import com.bridetra.platform.single.PaymentService;

public final class DbManagerHolder {
	private static final Object lock = new Object();
	private DbManager manager;
	private static DbManagerHolder instance;

	private DbManagerHolder() {
		manager = DbManager.getInstance(PaymentService.getInstance().getContext());
	}

	private static DbManagerHolder getInstance() {
		synchronized (lock) {
			if (instance == null) {
				instance = new DbManagerHolder();
			}
		}
		return instance;
	}

	public synchronized static OrderDao getOrderDao() {
		return getInstance().getHelper();
	}

	private synchronized OrderDao getHelper() {
		return manager.getOrderDao();
	}
}
