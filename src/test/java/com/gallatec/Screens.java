package com.gallatec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.media.SoundPool;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Drives the app as a person does: opens the screen an intent resolves to, and follows taps. */
final class Screens {
	private Screens() {
	}

	/** Resolves the intent through the manifest, as the system does, and shows that screen. */
	static Activity open(Intent intent) {
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(intent, 0);
		try {
			Class<? extends Activity> screen = Class.forName(info.activityInfo.name)
					.asSubclass(Activity.class);
			return Robolectric.buildActivity(screen, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The launcher's entry: the home screen. */
	static Activity home() {
		return open(RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.gallatec"));
	}

	/** Opens the screen that the given one started last. */
	static Activity next(Activity from) {
		return open(shadowOf(from).getNextStartedActivity());
	}

	/** Taps "meditate now" on the home screen and shows the session it starts. */
	static Activity meditateNow() {
		Activity home = home();
		home.findViewById(R.id.imageButton1).performClick();
		return next(home);
	}

	/** Lets the given time pass on the main thread. */
	static void letPass(Duration time) {
		shadowOf(Looper.getMainLooper()).idleFor(time);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The resource a drawable was loaded from. */
	static int resource(Drawable drawable) {
		return shadowOf(drawable).getCreatedFromResId();
	}

	/** The sound pool the trainer plays its gongs through. */
	static SoundPool soundPool() {
		Object sounds = ReflectionHelpers.getField(BuddhistMeditationTrainer.getInstance(), "sounds");
		return ReflectionHelpers.getField(sounds, "mSoundPool");
	}

	/** The page views that the tracker logged. */
	static List<String> pageViews() {
		List<String> views = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GoogleAnalyticsTracker")) {
			if (item.msg.contains(" page view ")) {
				views.add(item.msg.substring(item.msg.indexOf(": ") + 2));
			}
		}
		return views;
	}
}
