/*
 * Lazily creates one BMTPlayDonationManager from the first caller's context and returns that same
 * object to every later caller.
 */
package com.gallatec;

import android.content.Context;

public class DonationManagerFactory {

	public static BMTDonationManager instance;

	public static BMTDonationManager getDonationManager(Context context) {
		if (instance == null) {
			instance = new BMTPlayDonationManager(context);
		}
		return instance;
	}
}
