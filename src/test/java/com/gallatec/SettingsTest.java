/*
 * Robolectric tests of the preferences screen, which opens from the home screen's gear button and
 * from its menu, and of how two chosen values shape the next session. They also cover
 * ReminderReceiver deciding whether to post a reminder notification. Reminders depend on
 * "reminder_every" and "last_meditation_timestame" in the default preferences. The tests write
 * these directly, moving the timestamp back by whole days.
 */
package com.gallatec;

import static com.gallatec.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;

/** Settings from the home screen and its menu, and the reminders. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private static final long DAY = AlarmManager.INTERVAL_DAY;
	private final Context app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	private final AlarmManager alarms = app.getSystemService(AlarmManager.class);
	private final NotificationManager notifications = app.getSystemService(NotificationManager.class);

	private static ListPreference list(Activity settings, String key) {
		return (ListPreference) ((PreferenceActivity) settings).findPreference(key);
	}

	@Test
	public void gearAndMenuOpenTheFourSettings() {
		Activity home = home();
		home.findViewById(R.id.imageButton3).performClick();
		Activity settings = next(home);
		assertEquals(BMTPreferencesActivity.class, settings.getClass());
		// These are the values a fresh install shows.
		assertEquals("15", list(settings, "target_duration").getValue());
		assertEquals("4", list(settings, "meditation_sound").getValue());
		assertEquals("2", list(settings, "play_meditation_sound").getValue());
		assertEquals("2", list(settings, "reminder_every").getValue());

		assertTrue(shadowOf(home).clickMenuItem(R.id.settings));
		assertEquals(BMTPreferencesActivity.class, next(home).getClass());
		shadowOf(home).clickMenuItem(R.id.quit);
		assertTrue(home.isFinishing());
	}

	@Test
	public void chosenDurationAndGongShapeTheNextSession() {
		Activity home = home();
		home.findViewById(R.id.imageButton3).performClick();
		Activity settings = next(home);
		list(settings, "target_duration").setValue("30");
		list(settings, "meditation_sound").setValue("1");
		// Level 2 is used because at level 1 the session length ignores the target.
		BuddhistMeditationTrainer.getInstance().setLevel(2);

		Activity session = meditateNow();
		// At level 2 a target of 30 gives a 6-minute session, shown by the bar's millisecond
		// maximum.
		assertEquals(6 * 60 * 1000, ((ProgressBar) session.findViewById(R.id.progressBar1)).getMax());
		letPass(Duration.ofMinutes(6));
		// Sound choice "1" plays gong_burmese at the end.
		assertTrue(shadowOf(soundPool()).wasResourcePlayed(R.raw.gong_burmese));
	}

	@Test
	public void dailyAlarmRemindsOnceTheIntervalHasPassed() {
		meditateNow();
		letPass(Duration.ofMinutes(3));
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
		// The completed session scheduled the alarm; the last meditation is then pushed three days
		// back before the alarm fires.
		prefs.edit().putLong("last_meditation_timestame", System.currentTimeMillis() - 3 * DAY).commit();
		shadowOf(alarms).fireAlarm(alarm);
		// The broadcast reaches the receiver only when the looper runs.
		shadowOf(app.getMainLooper()).idle();

		Notification reminder = shadowOf(notifications).getNotification(0);
		assertEquals("Meditation reminder", reminder.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertTrue((reminder.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		// The notification's tap intent is resolved and opened like any other screen.
		Intent tap = shadowOf(reminder.contentIntent).getSavedIntent();
		assertEquals(GreetActivity.class, open(tap).getClass());
	}

	private boolean remindsAfter(String every, long daysAgo) {
		prefs.edit().putString("reminder_every", every)
				.putLong("last_meditation_timestame", System.currentTimeMillis() - daysAgo * DAY - 1000)
				.commit();
		new ReminderReceiver().onReceive(app, new Intent());
		// Notifications are never cleared between calls, so once one is posted, every later call
		// in the same test returns true.
		return shadowOf(notifications).size() > 0;
	}

	@Test
	public void noReminderWhenOffOrTooEarly() {
		// The calls that return false run first because a posted notification stays: "0" stays
		// silent even after 30 days, and "7" waits longer than 6 days but reminds after 7.
		assertFalse(remindsAfter("0", 30));
		assertFalse(remindsAfter("7", 6));
		assertTrue(remindsAfter("7", 7));
	}

	@Test
	public void bootSchedulesTheHourlyCheck() {
		// Boot completion schedules an hourly repeating check aimed at ReminderReceiver.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage("com.gallatec"));
		shadowOf(app.getMainLooper()).idle();
		ShadowAlarmManager.ScheduledAlarm check = shadowOf(alarms).peekNextScheduledAlarm();
		assertEquals(AlarmManager.INTERVAL_HOUR, check.getIntervalMs());
		assertEquals(ReminderReceiver.class.getName(),
				shadowOf(check.operation).getSavedIntent().getComponent().getClassName());
	}
}
