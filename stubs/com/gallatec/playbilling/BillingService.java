/*
 * Stand-in for the Play store billing client. There is no store behind it: each request is taken
 * and answered later on the registered observer's handler, always unpaid. Billing is reported as
 * not supported and a purchase request is answered RESULT_BILLING_UNAVAILABLE, so no purchase
 * state ever reaches PURCHASED.
 */
package com.gallatec.playbilling;

import android.content.Context;
import android.util.Log;

public class BillingService {
	private static final String TAG = "BillingService";

	public static class RequestPurchase {
	}

	public static class RestoreTransactions {
	}

	private Context context;

	public void setContext(Context context) {
		this.context = context;
	}

	public boolean checkBillingSupported(final String type) {
		return answer(new Runnable() {
			public void run() {
				ResponseHandler.observer().onBillingSupported(false, type);
			}
		});
	}

	public boolean requestPurchase(String productId, String itemType, String developerPayload) {
		Log.i(TAG, context.getPackageName() + " asks to buy " + productId + " (" + itemType + ")");
		final RequestPurchase request = new RequestPurchase();
		return answer(new Runnable() {
			public void run() {
				ResponseHandler.observer().onRequestPurchaseResponse(request,
						Consts.ResponseCode.RESULT_BILLING_UNAVAILABLE);
			}
		});
	}

	private boolean answer(Runnable response) {
		PurchaseObserver observer = ResponseHandler.observer();
		return observer != null && observer.handler.post(response);
	}
}
