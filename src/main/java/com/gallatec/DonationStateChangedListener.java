/*
 * Callback that EndMeditationActivity registers with the donation manager to receive new donation
 * state codes.
 */
package com.gallatec;

public interface DonationStateChangedListener {
	
	public void updateDonationState(int newState);

}
