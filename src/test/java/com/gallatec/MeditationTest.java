/*
 * Robolectric tests of a meditation session and of the trainer's level rules. Sessions start from
 * the home screen through Screens.meditateNow, and time is moved with letPass on the paused main
 * looper. The tests then read the countdown text, the progress bar, the sounds, the alarms, the
 * flight-mode setting and the "MeditationPref" file ("lvl", "slvl", "next_quote"). The last three
 * tests call the BuddhistMeditationTrainer singleton directly, with no screen, to check crediting,
 * reset and session length.
 */
package com.gallatec;

import static com.gallatec.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** A session from "meditate now" to its end, leaving early, flight and sound modes. */
@RunWith(RobolectricTestRunner.class)
public class MeditationTest {
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Mode 0 opens the app's private file by the same name the trainer writes.
	 */
	private final SharedPreferences state = app.getSharedPreferences("MeditationPref", 0);

	/** The countdown's m:ss in seconds. */
	private static int remaining(Activity session) {
		String[] time = text(session, R.id.textView2).split(":");
		// The seconds must be zero-padded, for example "2:05" and not "2:5", so that "2:05" parses
		// to 2*60+5 = 125.
		assertEquals(2, time[1].length());
		return Integer.parseInt(time[0]) * 60 + Integer.parseInt(time[1]);
	}

	private static int image(Activity screen, int id) {
		return resource(((ImageView) screen.findViewById(id)).getDrawable());
	}

	@Test
	public void meditateNowShowsQuoteImageAndCountdown() {
		Activity session = meditateNow();

		assertEquals(BuddhistMeditationTrainerActivity.class, session.getClass());
		assertTrue(text(session, R.id.textView1).startsWith("Do not dwell in the past"));
		assertNotNull(((ImageView) session.findViewById(R.id.imageView4)).getDrawable());
		int start = remaining(session);
		// The session lasts three minutes; the lower bound allows for a few seconds that may
		// already have ticked away during setup.
		assertTrue(start > 170 && start <= 180);
		letPass(Duration.ofSeconds(61));
		// A one-second tolerance covers the countdown's tick rounding.
		assertEquals(start - 61, remaining(session), 1);
		ProgressBar bar = session.findViewById(R.id.progressBar1);
		assertTrue(bar instanceof MeditationProgressBar);
		// The bar counts milliseconds: 3 × 60 × 1000 = 180000.
		assertEquals(180000, bar.getMax());
		assertTrue(bar.getProgress() >= 61000);
		assertNotNull(session.findViewById(R.id.imageView1).getAnimation());
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void completedSessionIsCreditedAndOpensEndScreen() {
		Activity session = meditateNow();
		letPass(Duration.ofMinutes(3));

		// The zen bell marks the end of a full session.
		assertTrue(shadowOf(soundPool()).wasResourcePlayed(R.raw.zenbell));

		assertTrue(session.isFinishing());
		assertEquals(EndMeditationActivity.class, Screens.next(session).getClass());
		// One session sets sub-level 1 and moves the next quote to 1; the second session's quote
		// below shows the effect.
		assertEquals(1, state.getInt("slvl", -1));
		assertEquals(1, state.getInt("next_quote", -1));
		AlarmManager alarms = app.getSystemService(AlarmManager.class);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
		// The daily repeating alarm targets ReminderReceiver.
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
		assertEquals(ReminderReceiver.class.getName(), shadowOf(alarm.operation)
				.getSavedIntent().getComponent().getClassName());

		Activity second = meditateNow();
		assertEquals("What we think, we become.", text(second, R.id.textView1));
		letPass(Duration.ofMinutes(3));
		meditateNow();
		letPass(Duration.ofMinutes(3));
		// Three completed level-one sessions move the level to 2 and reset the sub-level to 0.
		assertEquals(2, state.getInt("lvl", -1));
		assertEquals(0, state.getInt("slvl", -1));
	}

	@Test
	public void backKeyAsksAndExitCreditsAnAttempt() {
		Activity session = meditateNow();
		// A full back press, down and up, only opens the question; the session keeps running.
		session.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		session.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(session.isFinishing());
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		// The positive button keeps the session going, and the countdown goes on ticking.
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		int left = remaining(session);
		letPass(Duration.ofSeconds(5));
		assertFalse(session.isFinishing());
		assertEquals(left - 5, remaining(session), 1);

		// A down event alone opens the question again.
		session.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ask = (AlertDialog) ShadowDialog.getLatestDialog();
		// The negative button leaves the session and returns home, with nothing credited.
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		letPass(Duration.ZERO);
		assertTrue(session.isFinishing());
		assertEquals(GreetActivity.class, Screens.next(session).getClass());
		assertEquals(0, state.getInt("slvl", -1));
		// The default of 1 lets this pass even if "lvl" was never written.
		assertEquals(1, state.getInt("lvl", 1));
	}

	@Test
	public void planeIconSwitchesFlightModeUntilTheEnd() {
		Activity session = meditateNow();
		assertEquals(R.drawable.med_plain_on, image(session, R.id.plane));

		// A single tap turns the system airplane setting to 1, stores "plainMode", swaps the icon,
		// shows a toast and sends the changed broadcast with state true.
		session.findViewById(R.id.plane).performClick();
		assertEquals(1, Settings.System.getInt(app.getContentResolver(),
				Settings.System.AIRPLANE_MODE_ON, -1));
		assertTrue(state.getBoolean("plainMode", false));
		assertEquals(R.drawable.med_plain_off, image(session, R.id.plane));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Flight mode on"));
		Intent changed = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()
				.get(0);
		assertEquals(Intent.ACTION_AIRPLANE_MODE_CHANGED, changed.getAction());
		assertTrue(changed.getBooleanExtra("state", false));

		// The airplane setting is back to 0 when the session ends.
		letPass(Duration.ofMinutes(3));
		assertEquals(0, Settings.System.getInt(app.getContentResolver(),
				Settings.System.AIRPLANE_MODE_ON, -1));
	}

	@Test
	public void muteIconCyclesSoundModes() {
		Activity session = meditateNow();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		assertEquals(R.drawable.icons_gong_reg, image(session, R.id.mute));

		int[] icons = { R.drawable.med_sound_on, R.drawable.med_sound_of, R.drawable.icons_gong_reg };
		String[] toasts = { "Meditation sounds unmuted.", "Meditation sounds muted.",
				"Meditation sound at the end of the meditation." };
		for (int i = 0; i < 3; i++) {
			session.findViewById(R.id.mute).performClick();
			// Starting from "2", the value after tap i is (i+2)%3+1, so the taps give 3, then 1,
			// then 2, matching the icons and toasts in the same order.
			assertEquals(String.valueOf((i + 2) % 3 + 1), prefs.getString("play_meditation_sound", ""));
			assertEquals(icons[i], image(session, R.id.mute));
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
		}
		assertEquals(2, BuddhistMeditationTrainer.getInstance().getPlayGong());
		// The bell was played during the taps, with no session time having passed.
		assertTrue(shadowOf(soundPool()).wasResourcePlayed(R.raw.zenbell));
	}

	@Test
	public void creditMovesUpALevelOnlyAtItsMaximum() {
		BuddhistMeditationTrainer trainer = BuddhistMeditationTrainer.getInstance();
		trainer.setLevel(3);
		trainer.setSubLevel(3);
		// At level 3, sub-level 3 plus one credit gives 4, and 4 × 100 / 5 = 80.
		trainer.creditMeditation();
		assertEquals(4, state.getInt("slvl", -1));
		assertEquals(80, trainer.getNormelizedProgressInLevel());

		// The fifth credit moves up to level 4 at sub-level 0, and the rating flag ends up false.
		trainer.creditMeditation();
		assertEquals(4, state.getInt("lvl", -1));
		assertEquals(0, state.getInt("slvl", -1));
		assertFalse(trainer.isPromptRating());

		trainer.setLevel(10);
		trainer.setSubLevel(9);
		// At level 10 a credit raises the sub-level from 9 to 10. The stored "lvl" still holds 4
		// from before, so neither setLevel(10) nor this credit wrote it.
		trainer.creditMeditation();
		assertEquals(10, trainer.getSubLevel());
		assertEquals(4, state.getInt("lvl", -1));
	}

	@Test
	public void resetKarmaStartsOverAtLevelOneAfterARestart() {
		BuddhistMeditationTrainer trainer = BuddhistMeditationTrainer.getInstance();
		trainer.setLevel(3);
		trainer.setSubLevel(2);
		trainer.resetKarma();
		assertEquals(1, trainer.getLevel());
		// onCreate reloads the state, and the reset still holds after it.
		trainer.onCreate();
		assertEquals(1, trainer.getLevel());
		assertEquals(0, trainer.getNormelizedProgressInLevel());
	}

	@Test
	public void levelOneSessionsLastThreeMinutesWhateverTheTarget() {
		// At level 1 a target of 30 is ignored and the session stays at three minutes.
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString("target_duration", "30").commit();
		BuddhistMeditationTrainer trainer = BuddhistMeditationTrainer.getInstance();
		trainer.calcDuration();
		assertEquals(3, trainer.getDurationInMin());
	}
}
