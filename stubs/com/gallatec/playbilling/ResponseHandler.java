/*
 * Stand-in for the Play store billing client's response handler: it holds the observer that
 * BillingService (the stand-in in this folder) answers.
 */
package com.gallatec.playbilling;

public class ResponseHandler {
	private static PurchaseObserver purchaseObserver;

	public static synchronized void register(PurchaseObserver observer) {
		purchaseObserver = observer;
	}

	static synchronized PurchaseObserver observer() {
		return purchaseObserver;
	}
}
