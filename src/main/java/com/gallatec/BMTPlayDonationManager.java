/*
 * Google Play donation manager: the constructor registers an inner purchase observer with
 * ResponseHandler and checks subscription support, and donate requests a one-time purchase of a
 * fixed SKU. The observer turns a PURCHASED state into a stored HAS_DONATED flag plus a DONATED
 * notification. Each step is reported to analytics under an a/pay/ path.
 */
package com.gallatec;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import com.gallatec.playbilling.BillingService;
import com.gallatec.playbilling.Consts;
import com.gallatec.playbilling.PurchaseObserver;
import com.gallatec.playbilling.ResponseHandler;

public class BMTPlayDonationManager extends BMTDonationManager{
	private static final String DIALOG_NOT_SUPPORTED_ID = null;
	/**
	 * Starts true, is cleared in the constructor when the "subs" billing check fails, and is set
	 * again by a "subs" support callback.
	 */
	private boolean subscriptionEnabled = true;
	private String mSku = "bmt_level3_donation_1";
    private BillingService mBillingService;
    private BMTPlayPurchaseObserver mBMTPlayPurchaseObserver;
    private Handler mHandler;
	public BMTPlayDonationManager(Context context) {
		super(context);
		// A Handler made with no arguments binds to the current thread's Looper, so this
		// constructor must run on a Looper thread such as the main thread.
		mHandler = new Handler();
		mBMTPlayPurchaseObserver = new BMTPlayPurchaseObserver(mHandler);
	    ResponseHandler.register(mBMTPlayPurchaseObserver);
        mBillingService = new BillingService();
        mBillingService.setContext(context);
        if (!mBillingService.checkBillingSupported("subs")) {
            subscriptionEnabled = false;
        }
	}

	@Override
	void donate() {
        if (!mBillingService.requestPurchase(mSku, "inapp", null)) {
            showDialog(DIALOG_NOT_SUPPORTED_ID);
        }  	
        // The start event is reported even when the request could not be sent.
        BuddhistMeditationTrainer.getInstance().reportAnalytics("a/pay/start");
	}
	private void showDialog(String dialogSubscriptionsNotSupportedId) {
		
	}
	private class BMTPlayPurchaseObserver extends PurchaseObserver {
        public BMTPlayPurchaseObserver(Handler handler) {
            // The manager's context is cast to Activity, so a manager built from a non-Activity
            // context fails here.
            super((Activity) context, handler);
        }

        @Override
        public void onBillingSupported(boolean supported, String type) {
            if (type.equals("subs")) {
                subscriptionEnabled = true;
            }
        }

        @Override
        public void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
                int quantity, long purchaseTime, String developerPayload) {
            if (purchaseState == Consts.PurchaseState.PURCHASED) {
            	Log.i(TAG,"User donated");
                BuddhistMeditationTrainer.getInstance().reportAnalytics("a/pay/end");            	
                // HAS_DONATED is committed before listeners are told, so a listener that reads the
                // preferences already sees the new flag.
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean(HAS_DONATED, true);
                editor.commit();                
                updateDonationState(DONATED);

            }else{
            	Log.i(TAG,"User not donated");
            	// The event path ends with the state's string form.
            	BuddhistMeditationTrainer.getInstance().reportAnalytics("a/pay/failed/"+purchaseState);
            }
        }

        @Override
        public void onRequestPurchaseResponse(BillingService.RequestPurchase request,
                Consts.ResponseCode responseCode) {
            if (responseCode == Consts.ResponseCode.RESULT_OK) {
            	Log.i(TAG,"purchase was successfully sent to server");
            }  else if (responseCode == Consts.ResponseCode.RESULT_USER_CANCELED) {
            	Log.i(TAG,"user canceled purchase");
            } else {
            	Log.i(TAG,"purchase failed");
            }
            // Every response, successful or not, is reported with its code appended.
            BuddhistMeditationTrainer.getInstance().reportAnalytics("a/pay/sent/"+responseCode);
        }

        @Override
        public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
                Consts.ResponseCode responseCode) {
        }
    }

}
