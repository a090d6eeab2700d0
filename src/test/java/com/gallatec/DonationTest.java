/*
 * Robolectric tests for the Amazon donation manager, the purchasing observer and the end screen's
 * donation state. Each manager is built with a listener that appends every status it reports to
 * heard. The main looper is then drained so that PurchasingManager's posted answers arrive.
 * Purchase-update answers are handed straight to BMTPurchasingObserver, and the tests read the
 * HAS_SUBSCRIPTION flag and the "offset" string it leaves in the default shared preferences. Other
 * tests set fields and the trainer's level directly to check the status codes and the end screen's
 * rule for taking a new state.
 */
package com.gallatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.amazon.inapp.purchasing.Offset;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.Receipt;
import com.amazon.inapp.purchasing.SubscriptionPeriod;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

/** The Amazon flavour, and the donation rules that the end screen rests on. */
@RunWith(RobolectricTestRunner.class)
public class DonationTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	/**
	 * Holds the statuses in the order the listener got them, including the one from the manager's
	 * first answer, so tests check either the whole list or only its last entry.
	 */
	private final List<Integer> heard = new ArrayList<Integer>();

	@Before
	public void runPurchaseTasksInTurn() {
		// Any AsyncTask's background part runs at once on the calling thread, so the only waiting
		// left is for work posted to the main looper, which answer() drains.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	private BMTAmazonDonationManager amazon() {
		// Building the manager already asks for purchase updates: after one answer(), the first
		// test sees NOT_SUBSCRIBED and the offset "BEGINNING" stored.
		BMTAmazonDonationManager manager = new BMTAmazonDonationManager(app);
		manager.setListener(heard::add);
		return manager;
	}

	private static void answer() {
		// Runs every task already due on the paused main looper without moving its clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * A null end gives an open period with no end date.
	 */
	private static Receipt subscription(long start, Long end) {
		return new Receipt("mon_sub_1", Receipt.ItemType.SUBSCRIPTION,
				new SubscriptionPeriod(new Date(start), end == null ? null : new Date(end)));
	}

	/** Hands the observer a purchase update holding the given receipts and says what it stored. */
	private boolean subscribedAfter(Receipt... receipts) {
		BMTAmazonDonationManager manager = amazon();
		// Drains the manager's own first answer before the hand-made update is delivered, so the
		// flag read below comes from these receipts.
		answer();
		// The answer's offset "after-test" is what subscriptionWithoutEndIsActive expects to find
		// stored.
		new BMTPurchasingObserver(app, manager).onPurchaseUpdatesResponse(
				new PurchaseUpdatesResponse("test", PurchaseUpdatesResponse.PurchaseUpdatesRequestStatus.SUCCESSFUL,
						new HashSet<Receipt>(Arrays.asList(receipts)), new Offset("after-test"), false));
		answer();
		return prefs.getBoolean(BMTDonationManager.HAS_SUBSCRIPTION, false);
	}

	@Test
	public void amazonStoreAnswersNotSubscribed() {
		BMTAmazonDonationManager manager = amazon();
		answer();
		// The empty answer to the first request gives exactly one status.
		assertEquals(Arrays.asList(BMTDonationManager.NOT_SUBSCRIBED), heard);
		assertEquals("BEGINNING", prefs.getString("offset", null));

		// PurchasingManager answers a purchase with FAILED, and the test shows this adds no status
		// and sets no flag.
		manager.donate();
		answer();
		assertEquals(1, heard.size());
		assertFalse(prefs.getBoolean(BMTDonationManager.HAS_SUBSCRIPTION, false));
	}

	@Test
	public void subscriptionWithoutEndIsActive() {
		assertTrue(subscribedAfter(subscription(1000, null)));
		assertEquals(BMTDonationManager.SUBSCRIBED, (int) heard.get(heard.size() - 1));
		assertEquals("after-test", prefs.getString("offset", null));
	}

	@Test
	public void onlyTheLatestPeriodsDecide() {
		// Both periods start at 5000, one open and one ended at 9000, and the stored flag is
		// false.
		assertFalse(subscribedAfter(subscription(5000, null), subscription(5000, 9000L)));
		// The open period starts at 5000, later than the one that ended at 2000, so the flag is
		// true.
		assertTrue(subscribedAfter(subscription(1000, 2000L), subscription(5000, null)));
		assertEquals(BMTDonationManager.SUBSCRIBED, (int) heard.get(heard.size() - 1));
		// The period ended at 9000 starts latest, at 5000, so the older open period starting at
		// 1000 does not make the flag true.
		assertFalse(subscribedAfter(subscription(5000, 9000L), subscription(1000, null)));
		assertEquals(BMTDonationManager.NOT_SUBSCRIBED, (int) heard.get(heard.size() - 1));
	}

	@Test
	public void statusCodesFollowSubscriptionDonationAndLevel() {
		BuddhistMeditationTrainer trainer = BuddhistMeditationTrainer.getInstance();
		BMTDonationManager manager = amazon();
		// At the trainer's starting level this gives NOT_ENTITELED, and raising the level to 2
		// turns it into NOT_SUBSCRIBED.
		assertEquals(BMTDonationManager.NOT_ENTITELED, manager.getSubscriptionStatus(app));
		trainer.setLevel(2);
		assertEquals(BMTDonationManager.NOT_SUBSCRIBED, manager.getSubscriptionStatus(app));
		manager.hasDonated = true;
		assertEquals(BMTDonationManager.DONATED, manager.getSubscriptionStatus(app));
		// With both flags set, the subscription wins over the donation.
		manager.isSub = true;
		assertEquals(BMTDonationManager.SUBSCRIBED, manager.getSubscriptionStatus(app));
	}

	@Test
	public void endScreenTakesANewStateByItsRule() {
		// Clears the factory's static instance so the activity built next gets a manager made in
		// this test.
		DonationManagerFactory.instance = null;
		EndMeditationActivity end = Robolectric.buildActivity(EndMeditationActivity.class).setup().get();
		BuddhistMeditationTrainer.getInstance().setLevel(3);
		// Each row is {status before, state handed in, status after}: 0 with 2 stays 0, 1 with 2
		// becomes 2, and 0 with 3 becomes 3.
		int[][] statusNewStateResult = { { 0, 2, 0 }, { 1, 2, 2 }, { 0, 3, 3 } };
		for (int[] step : statusNewStateResult) {
			end.subscriptionStatus = step[0];
			end.updateDonationState(step[1]);
			assertEquals(step[2], end.subscriptionStatus);
		}
		// After the last row, status 3, the donate button shows the donating image.
		assertEquals(R.drawable.donating_img1,
				Screens.resource(end.findViewById(R.id.imageButton1).getBackground()));
		BuddhistMeditationTrainer.getInstance().setLevel(1);
		// Back at level 1, a NOT_SUBSCRIBED update leaves the status at 0.
		end.updateDonationState(BMTDonationManager.NOT_SUBSCRIBED);
		assertEquals(0, end.subscriptionStatus);
	}
}
