/*
 * Stand-in for the Play store billing client's observer: the callbacks through which
 * BillingService (the stand-in in this folder) answers, run on the observer's handler.
 */
package com.gallatec.playbilling;

import android.app.Activity;
import android.os.Handler;

public abstract class PurchaseObserver {
	final Handler handler;

	public PurchaseObserver(Activity activity, Handler handler) {
		this.handler = handler;
	}

	public abstract void onBillingSupported(boolean supported, String type);

	public abstract void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
			int quantity, long purchaseTime, String developerPayload);

	public abstract void onRequestPurchaseResponse(BillingService.RequestPurchase request,
			Consts.ResponseCode responseCode);

	public abstract void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
			Consts.ResponseCode responseCode);
}
