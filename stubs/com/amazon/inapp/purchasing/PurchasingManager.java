/*
 * Stand-in for the Amazon in-app purchasing client, which no registry serves. There is no store
 * behind it: like a store it answers later, on the main thread, and it always answers unpaid.
 * Purchase updates come back SUCCESSFUL with no receipts; a purchase request comes back FAILED.
 */
package com.amazon.inapp.purchasing;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;

public final class PurchasingManager {
	private static BasePurchasingObserver observer;
	private static int lastRequestId;

	private PurchasingManager() {
	}

	public static void registerObserver(BasePurchasingObserver purchasingObserver) {
		observer = purchasingObserver;
	}

	public static String initiatePurchaseUpdatesRequest(final Offset offset) {
		final String requestId = nextRequestId();
		answer(new Runnable() {
			public void run() {
				observer.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(requestId,
						PurchaseUpdatesResponse.PurchaseUpdatesRequestStatus.SUCCESSFUL,
						Collections.<Receipt>emptySet(), offset, false));
			}
		});
		return requestId;
	}

	public static String initiatePurchaseRequest(String sku) {
		answer(new Runnable() {
			public void run() {
				observer.onPurchaseResponse(new PurchaseResponse(
						PurchaseResponse.PurchaseRequestStatus.FAILED, null));
			}
		});
		return nextRequestId();
	}

	private static synchronized String nextRequestId() {
		return String.valueOf(++lastRequestId);
	}

	private static void answer(Runnable response) {
		if (observer != null) {
			new Handler(Looper.getMainLooper()).post(response);
		}
	}
}
