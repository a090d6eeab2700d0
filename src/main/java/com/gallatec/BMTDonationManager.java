/*
 * Shared base for store-specific donation managers: it loads two purchase flags from default
 * shared preferences, forwards state codes to an optional listener, and maps the flags and the
 * user's level to a status code. Subclasses implement donate and report store results through
 * updateDonationState.
 */
package com.gallatec;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public abstract class BMTDonationManager {
	public static final String HAS_SUBSCRIPTION = "BTM_Donation_Program_1";
	public static final String HAS_DONATED="BMT_donaion_level3";
	public static final String TAG = "in-app";
	public static final int SUBSCRIBED = 1;
	public static final int NOT_SUBSCRIBED = 2;
	public static final int DONATED = 3;
	public static final int MIN_DONATION_LEVEL = 2;
	public static final int NOT_ENTITELED = 0;
	  public static final boolean isPlay=true;
	Context context;	
	public DonationStateChangedListener listener;
	SharedPreferences settings;
	public boolean isSub = false;
	public boolean hasDonated = false;
	
	/**
	 * The flags are loaded once here, so later writes to the preferences do not change these
	 * fields by themselves.
	 */
	public BMTDonationManager(Context context){
		this.context = context;
		settings = PreferenceManager.getDefaultSharedPreferences(context);
		isSub = settings.getBoolean(HAS_SUBSCRIPTION, false);
		hasDonated = settings.getBoolean(HAS_DONATED, false);				
	}
	public Context getContext(){
		return this.context;
	}
	public void updateDonationState(int state){
		if(this.getListener() != null){
			this.getListener().updateDonationState(state);	
		}
	}
	abstract void donate();
	
	/**
	 * A subscription takes precedence over a donation; with neither, a level below
	 * MIN_DONATION_LEVEL gives NOT_ENTITELED, so level 1 gives 0 and level 2 gives NOT_SUBSCRIBED
	 * (2).
	 */
	public int getSubscriptionStatus(Context context) {
		int userLevel = BuddhistMeditationTrainer.getInstance().getLevel();
		int ret = NOT_SUBSCRIBED;
		if(isSub){
			ret = SUBSCRIBED;			
		}else if(hasDonated){
			ret = DONATED;			
		}else{
			if (userLevel < MIN_DONATION_LEVEL){
				ret = NOT_ENTITELED;
			}
		}
		return ret;
	}
	public DonationStateChangedListener getListener() {
		return listener;
	}
	public void setListener(DonationStateChangedListener listener) {
		this.listener = listener;
	}

}
