package com.gallatec;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.Offset;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;
import com.amazon.inapp.purchasing.SubscriptionPeriod;

import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;

public class BMTPurchasingObserver extends BasePurchasingObserver {

	private static final String OFFSET = "offset";
	BMTAmazonDonationManager bmtAmazonDonationManager = null;
    private String TAG = "AMAZOM IN-APP";

    
    public BMTPurchasingObserver(Context context,BMTAmazonDonationManager bmtAmazonDonationManager) {
	    super(context);
        this.bmtAmazonDonationManager = bmtAmazonDonationManager;  
	 }
   
	 @Override 
	 public void onPurchaseResponse(PurchaseResponse purchaseResponse) {
	 Log.v(TAG, "onPurchaseResponse recieved");
	 Log.v(TAG, "PurchaseRequestStatus:" + purchaseResponse.getPurchaseRequestStatus());
	 //Hand the Receipt off to a background thread    
	 PurchaseAsyncTask purchasetask = new PurchaseAsyncTask(this);
	 purchasetask.execute(purchaseResponse);
	 }
	   
	 @Override
	 public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse purchaseUpdatesResponse) {
	 Log.v(TAG, "onPurchaseUpdatesRecived recieved: Response -" + purchaseUpdatesResponse );
	 Log.v(TAG, "PurchaseUpdatesRequestStatus:" + purchaseUpdatesResponse.getPurchaseUpdatesRequestStatus());               
	 Log.v(TAG, "RequestID:" + purchaseUpdatesResponse.getRequestId());
	  
	 //Hand the Receipt off to a background thread    
	 PurchaseUpdatesAsyncTask purchasetask = new PurchaseUpdatesAsyncTask(this);
	 purchasetask.execute(purchaseUpdatesResponse);
	 }

	 public void updateDonationState(int state){
		 bmtAmazonDonationManager.updateDonationState(state);
	 }
	 
	 public Context getPContext(){
		 return bmtAmazonDonationManager.getContext();
	 }

	 
	//Stores the subscription flag for a purchase response and reports whether the user is subscribed
	private class PurchaseAsyncTask extends AsyncTask<PurchaseResponse,Void,Boolean>
	{
		public final BMTPurchasingObserver btmPurchasingObserver;
		public PurchaseAsyncTask(BMTPurchasingObserver btmPurchasingObserver){
			this.btmPurchasingObserver = btmPurchasingObserver;
		}		       

	 protected Boolean doInBackground(PurchaseResponse... purchaseResponses) {

	 PurchaseResponse purchaseResponse = purchaseResponses[0];  
	 Context context = btmPurchasingObserver.getPContext();
	 SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

	 SharedPreferences.Editor editor = 
	 prefs.edit();   

	 switch(purchaseResponse.getPurchaseRequestStatus()) {
	 case SUCCESSFUL:   
	 	Receipt receipt = purchaseResponse.getReceipt();
	   	switch (receipt.getItemType()) {    		    
	   	   case SUBSCRIPTION: {
	   	     	  	  //Store the subscription attributes
	   	     	  editor.putBoolean( BMTDonationManager.HAS_SUBSCRIPTION, true );
	   	        }
	   	    }
	   	//Commit the changes
	   	editor.commit();                       
		 return true;
	 case FAILED:
	 	Log.v(TAG,"Failed purchase request");
	 break;
	 case INVALID_SKU:
	 	Log.v(TAG,"Invalid Sku for request ");
	 break;
	 case ALREADY_ENTITLED:
	      editor.putBoolean( BMTDonationManager.HAS_SUBSCRIPTION, true );
	      editor.commit();
	 	return true;
		
	 }

	 //default return false  
	 return false;
	 }

	protected void onPostExecute(Boolean fulfilled) {   	  
	 	super.onPostExecute(fulfilled);	 
	    if(fulfilled == true){
	    	btmPurchasingObserver.updateDonationState(BMTDonationManager.SUBSCRIBED);
	    }
	}
	}
	   
	   
	private class PurchaseUpdatesAsyncTask extends AsyncTask<PurchaseUpdatesResponse,Void,Boolean>{
	public final BMTPurchasingObserver btmPurchasingObserver;
	public PurchaseUpdatesAsyncTask(BMTPurchasingObserver btmPurchasingObserver){
		this.btmPurchasingObserver = btmPurchasingObserver;
	}

	protected Boolean doInBackground(PurchaseUpdatesResponse... purchaseUpdatesResponses ) {

	 Context context = btmPurchasingObserver.getPContext();
	 SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
	//Store the key value pairs for the given user
	 SharedPreferences.Editor editor = prefs.edit();
	 PurchaseUpdatesResponse purchaseupdatesresponse = purchaseUpdatesResponses[0];
	 switch(purchaseupdatesresponse.getPurchaseUpdatesRequestStatus()) { case FAILED: break; case SUCCESSFUL:
	//Linked lists for subscriptions
	LinkedList<SubscriptionPeriod> current_subs = new LinkedList<SubscriptionPeriod>();
	SubscriptionPeriod latest_sub =null;

	 //loop through the list of receipts
	 for (Receipt receipt : purchaseupdatesresponse.getReceipts() ) {
	//Handle the receipt a particular way based on the item type
	switch (receipt.getItemType())
	{
	case ENTITLED:     	  
	   	editor.putBoolean( BMTDonationManager.HAS_SUBSCRIPTION, true);
	   	editor.commit();
	    break;

		case SUBSCRIPTION:
	// We need to handle a number of cases to ensure that the
	// latest subscription period is accounted for.
		   	   	  //Retrieve the subscription period
		   	   	  SubscriptionPeriod sp = receipt.getSubscriptionPeriod();
		   	   	  Date startDate = sp.getStartDate();
		   	   	  if(latest_sub == null || startDate.after(latest_sub.getStartDate())){
		   	   	  //Clear the list
		   	   	  current_subs.clear();
		   	   	  latest_sub = sp;
		   		  //Add the subscription into the list of current periods
		   		  current_subs.add(latest_sub);
		   	   	   }else if(startDate.equals(latest_sub.getStartDate())){
		   		  	   	 //Multiple subscriptions with the same start date
		   		 //Add the subscription into the list of current periods
		   		 current_subs.add(receipt.getSubscriptionPeriod());
		   	   	   }
		   	  
		   break;
	}
	}
	 if(latest_sub!=null){
		 //The subscription is active only if none of the latest periods has ended
		 boolean active = true;
		 Iterator<SubscriptionPeriod> eds_iterator = current_subs.iterator();
		 while(active && eds_iterator.hasNext() ) {       		           	  
			 SubscriptionPeriod period = eds_iterator.next();      
		     //A period with an end date is no longer active
			 if ( period.getEndDate() != null){
		       	active = false;
		     }
		     
		 }
		 
		 editor.putBoolean(BMTDonationManager.HAS_SUBSCRIPTION, active);
				   	  
		 editor.commit();

     }

	   	        // Retrieve the new Offset
	   	        Offset newOffset = purchaseupdatesresponse.getOffset();
	   	        // Store the new offset that was returned
	   	     
	   	        editor.putString( OFFSET, newOffset.toString() );
	   	        editor.commit();
	   	        //Start a new PurchaseUpdatesRequest with the new offset parameter
	   	        if ( purchaseupdatesresponse.isMore() ) { 
	   	             Log.v(TAG, "Initiating Another Purchase Updates with offset: " + newOffset.toString() );
	   	             PurchasingManager.initiatePurchaseUpdatesRequest(newOffset);                    
	   	        }
	   	        return prefs.getBoolean(BMTDonationManager.HAS_SUBSCRIPTION, false);   	        
	 	default: ;
	 	}     
	 	return prefs.getBoolean(BMTDonationManager.HAS_SUBSCRIPTION, false);          
	}

	protected void onPostExecute(Boolean fulfilled) {
	 super.onPostExecute(fulfilled);
	 
	    if(fulfilled == true){
	    	btmPurchasingObserver.updateDonationState(BMTDonationManager.SUBSCRIBED);
	    }else{
	    	btmPurchasingObserver.updateDonationState(BMTDonationManager.NOT_SUBSCRIBED);
	    	
	    }
	}
	}
}
