/*
 * Settings screen that builds its preference list from the bmtpref XML resource when it is
 * created.
 */
package com.gallatec;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class BMTPreferencesActivity  extends PreferenceActivity{

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
	    addPreferencesFromResource(R.xml.bmtpref);
	}	
}
