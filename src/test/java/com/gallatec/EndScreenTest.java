/*
 * Robolectric tests of the end screen, reached the way a user reaches it. A session is started
 * from the home screen through Screens.meditateNow, the looper is run for the trainer's whole
 * session length, and then the activity the session started is opened. The tests then check the
 * results text, the rating dialog, the closing text, and the share and donate buttons. They read
 * the default preferences and the "MeditationPref" file to see what was credited or bought. The
 * @Before clears the donation factory's static instance so that each test builds its own manager.
 */
package com.gallatec;

import static com.gallatec.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ProgressBar;

import com.gallatec.playbilling.Consts;
import com.gallatec.playbilling.PurchaseObserver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.security.Permission;
import java.time.Duration;

/** The end screen's results, share, donate and the rating prompt. */
@RunWith(RobolectricTestRunner.class)
public class EndScreenTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	@Before
	public void newInstall() {
		DonationManagerFactory.instance = null;
	}

	/** Completes a session from the home screen and shows the end screen it opens. */
	private static Activity completeSession() {
		Activity session = meditateNow();
		// The duration is read at call time, so a level set before the call changes how long the
		// session runs.
		letPass(Duration.ofMinutes(BuddhistMeditationTrainer.getInstance().getDurationInMin()));
		return next(session);
	}

	private static int donateLook(Activity end) {
		// The donate button's state shows only in which drawable backs it.
		return resource(end.findViewById(R.id.imageButton1).getBackground());
	}

	@Test
	public void firstSessionShowsProgressInLevelOne() {
		Activity end = completeSession();

		// After the first of three level-one sessions: one of three is 33 percent once the
		// progress is rounded down.
		assertEquals("Meditation 1 out of 3 for level 1", text(end, R.id.textView6));
		assertEquals("1", text(end, R.id.textView1));
		assertEquals("2", text(end, R.id.textView2));
		assertEquals(33, ((ProgressBar) end.findViewById(R.id.progressBar3)).getProgress());
		// A plain first session opens no dialog.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void finishingLevelOneAsksForARatingOnce() {
		completeSession();
		completeSession();
		// The third session finishes level 1, so the labels move on to 2 and 3.
		Activity end = completeSession();

		assertEquals("Finished level 1", text(end, R.id.textView6));
		assertEquals("2", text(end, R.id.textView1));
		assertEquals("3", text(end, R.id.textView2));
		AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
		rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Duration.ZERO runs the tasks the click posted, which closes the dialog.
		letPass(Duration.ZERO);
		Intent market = shadowOf(end).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.gallatec", market.getDataString());
		assertFalse(rate.isShowing());

		completeSession();
		// A fourth session shows no new dialog; the latest one is still the old prompt, so the
		// rating is asked for once.
		assertEquals(rate, ShadowDialog.getLatestDialog());
	}

	@Test
	public void closingTextEndsTheApp() {
		Activity end = completeSession();
		SecurityManager before = System.getSecurityManager();
		// Every permission check passes except exit, which throws with the status so the test
		// survives the app's System.exit and can read the code.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			end.findViewById(R.id.textView4).performClick();
			fail("the app goes on");
		} catch (SecurityException exit) {
			// The closing text exits with status 1, and the screen is already finishing at that
			// point.
			assertEquals("exit 1", exit.getMessage());
			assertTrue(end.isFinishing());
		} finally {
			// Restores the earlier security manager so later tests can exit as usual.
			System.setSecurityManager(before);
		}
	}

	@Test
	public void passClosesTheRatingPrompt() {
		// Forcing the prompt makes the first finished session show the rating dialog.
		BuddhistMeditationTrainer.getInstance().setPromptRating(true);
		completeSession();
		AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
		rate.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		letPass(Duration.ZERO);
		assertFalse(rate.isShowing());
	}

	@Test
	public void shareCreditsFiveAndOffersTheQuote() {
		Activity end = completeSession();
		end.findViewById(R.id.imageButton2).performClick();

		assertEquals(R.drawable.share_btn_select,
				resource(end.findViewById(R.id.imageButton2).getBackground()));
		Intent chooser = shadowOf(end).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real send intent as its EXTRA_INTENT extra.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text.startsWith("Do not dwell in the past"));
		assertTrue(text.contains("details?id=com.gallatec"));
		SharedPreferences state = app.getSharedPreferences("MeditationPref", 0);
		// One session plus one share leaves level 2 at sub-level 0, where one session alone gives
		// sub-level 1.
		assertEquals(2, state.getInt("lvl", -1));
		assertEquals(0, state.getInt("slvl", -1));
	}

	@Test
	public void donateBelowLevelTwoExplainsTheRule() {
		Activity end = completeSession();
		// Below level 2 the button shows its disabled look, and a tap only opens an explanation.
		assertEquals(R.drawable.donate_btn_disable1, donateLook(end));

		end.findViewById(R.id.imageButton1).performClick();
		AlertDialog explain = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(shadowOf(explain).getMessage().toString().contains("reach level 2"));
	}

	@Test
	public void donateAtLevelTwoAsksTheStoreWhichAnswersUnpaid() {
		// The level is raised before the session so that the end screen enables the button.
		BuddhistMeditationTrainer.getInstance().setLevel(2);
		Activity end = completeSession();
		assertEquals(R.drawable.donate_btn1, donateLook(end));

		end.findViewById(R.id.imageButton1).performClick();
		// One second is enough for the billing request's answer, which is seen only as the
		// tracker's page view.
		letPass(Duration.ofSeconds(1));
		assertTrue(pageViews().contains("a/pay/sent/RESULT_BILLING_UNAVAILABLE"));
		assertFalse(prefs.getBoolean(BMTDonationManager.HAS_DONATED, false));
		assertEquals(R.drawable.donate_btn1, donateLook(end));

		// Reads the manager's Play purchase observer by reflection and reports a purchase. The
		// flag and the button's look change without any looper run.
		PurchaseObserver store = ReflectionHelpers.getField(DonationManagerFactory.instance,
				"mBMTPlayPurchaseObserver");
		store.onPurchaseStateChange(Consts.PurchaseState.PURCHASED, "bmt_level3_donation_1", 1,
				System.currentTimeMillis(), null);
		assertTrue(prefs.getBoolean(BMTDonationManager.HAS_DONATED, false));
		assertEquals(R.drawable.donating_img1, donateLook(end));
	}
}
