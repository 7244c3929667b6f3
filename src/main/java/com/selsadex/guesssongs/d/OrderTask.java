/*
 * Runnable that the purchase manager posts to its handler to place one order through the shared
 * Purchase, mapping the option to a product code; exceptions are only printed.
 */
package com.selsadex.guesssongs.d;

class OrderTask implements Runnable {
	private final int option;
	final PurchaseManager manager;

	OrderTask(PurchaseManager manager, int option) {
		this.manager = manager;
		this.option = option;
	}

	@Override
	public void run() {
		try {
			manager.purchase.order(
					manager.context,
					manager.getProductCode(option),
					manager.listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
