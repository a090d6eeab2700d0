/*
 * Posts a meditation reminder when one is due. On each broadcast it reads the stored
 * last-meditation time and the interval in days from default shared preferences, and notifies once
 * that many days have passed; tapping the notice opens GreetActivity and clears it.
 */
package com.gallatec;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class ReminderReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		// With no stored time the default is now, so the check below fails and nothing is posted.
		long lastMeditationTimeStamp = settings.getLong("last_meditation_timestame", System.currentTimeMillis() );
		long MilliPerDay = 24*60*60*1000L;
		String nextReminderStr = settings.getString("reminder_every", "2");
		int nextReminder = Integer.parseInt(nextReminderStr);
		
		// Zero or less turns reminders off; with "2" the gap is 2 × 86,400,000 = 172,800,000 ms,
		// computed as long, so the notice comes only after two full days.
		if (nextReminder > 0 && System.currentTimeMillis() > nextReminder*MilliPerDay + lastMeditationTimeStamp) {
			
			String ns = Context.NOTIFICATION_SERVICE;
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(ns);

			int icon = R.drawable.icon;
			CharSequence tickerText = "Meditation Reminder";
			long when = System.currentTimeMillis();

			Notification notification = new Notification(icon, tickerText, when);
			
			notification.flags |= Notification.FLAG_AUTO_CANCEL;

			CharSequence contentTitle = "Meditation reminder";
			CharSequence contentText = "Please remember to meditate today.";
			Intent notificationIntent = new Intent(context, GreetActivity.class);
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
					notificationIntent, 0);

			notification.setLatestEventInfo(context, contentTitle, contentText,
					contentIntent);

			// Id 0 replaces any reminder still shown instead of stacking another.
			notificationManager.notify(0, notification);
			
		}
	}

}
