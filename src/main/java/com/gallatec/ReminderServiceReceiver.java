/*
 * On any broadcast, sets a repeating wake-up alarm that sends ReminderReceiver a broadcast hourly,
 * first one hour from now.
 */
package com.gallatec;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReminderServiceReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent bootintent) {
		// the reminder check repeats every hour
		long MilliPerHour = 60*60*1000L;
		Intent intent = new Intent(context, ReminderReceiver.class);
		// The fixed request code matches the same PendingIntent each time, so setRepeating
		// replaces the earlier alarm.
		PendingIntent sender = PendingIntent.getBroadcast(context, 234324243, intent, 0);
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+MilliPerHour, MilliPerHour, sender);
	}

}
