/*
 * Backs donations with Amazon in-app purchasing: construction links an observer to this manager
 * and requests purchase updates, and donate buys one fixed SKU.
 */
package com.gallatec;

import android.content.Context;

import com.amazon.inapp.purchasing.Offset;
import com.amazon.inapp.purchasing.PurchasingManager;

public class BMTAmazonDonationManager extends BMTDonationManager{
	public BMTAmazonDonationManager(Context context) {
		super(context);
	    BMTPurchasingObserver observer = new BMTPurchasingObserver(context,this);
	    PurchasingManager.registerObserver(observer);
	    // Offset.BEGINNING asks for updates from the start rather than from any stored offset.
	    PurchasingManager.initiatePurchaseUpdatesRequest(Offset.BEGINNING);
	}
	@Override
	public void donate() {
	      PurchasingManager.initiatePurchaseRequest("mon_sub_1");	
	}
}
