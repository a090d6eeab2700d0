/*
 * Shows the results after a completed meditation: level progress from the trainer singleton, a
 * share button, a donate button whose look and action depend on the subscription status, and a
 * one-time rating prompt. The donation manager comes from DonationManagerFactory; this activity
 * registers itself as its listener, reads the initial status, and afterwards receives changes
 * through updateDonationState, which redraws the button. subscriptionStatus is the single value
 * that both the donate click handler and that callback read and write.
 */
package com.gallatec;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

public class EndMeditationActivity extends Activity implements
		DonationStateChangedListener {

	boolean shared = false;
	BMTDonationManager donationManager = null;
	/**
	 * Donation state code: 0 shows the disabled button, 1 or 3 the donating image, 2 the donate
	 * button; set from the manager in onCreate and updated by updateDonationState.
	 */
	int subscriptionStatus;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.endmeditation);

		ImageButton donate = (ImageButton) findViewById(R.id.imageButton1);

		donationManager = DonationManagerFactory
				.getDonationManager(EndMeditationActivity.this);

		donationManager.setListener(this);
		subscriptionStatus = donationManager
				.getSubscriptionStatus(EndMeditationActivity.this);

		// Codes without a case leave the layout's own background in place.
		switch (subscriptionStatus) {
		case 0:
			donate.setBackgroundResource(R.drawable.donate_btn_disable1);
			break;
		case 1:
		case 3:
			donate.setBackgroundResource(R.drawable.donating_img1);
			break;
		case 2:
			donate.setBackgroundResource(R.drawable.donate_btn1);
			break;
		}

		int sublevel = BuddhistMeditationTrainer.getInstance().getSubLevel();
		int lvl = BuddhistMeditationTrainer.getInstance().getLevel();
		int sublevelPerLevel = BuddhistMeditationTrainer.getInstance()
				.getMaxSubLevelPerLevel();

		TextView lvlExplained = (TextView) findViewById(R.id.textView6);

		// A sublevel of 0 means the level just rolled over, so the finished level is one below the
		// current one: level 3 with sublevel 0 shows "Finished level 2", while sublevel 2 of 5 at
		// level 3 shows "Meditation 2 out of 5 for level 3".
		if (sublevel == 0) {
			// there was a level change...
			lvlExplained.setText("Finished level " + (lvl - 1));
		} else {

			// just show progress within level.
			lvlExplained.setText("Meditation " + sublevel + " out of "
					+ sublevelPerLevel + " for level " + (lvl));
		}

		/**
		 * This code related to updating the view with the level status.
		 */
		TextView curLvl = (TextView) findViewById(R.id.textView1);
		TextView nextLvl = (TextView) findViewById(R.id.textView2);

		curLvl.setText("" + lvl);
		// Level 10 and above have no numbered next level, so "*" is shown; level 9 shows 10.
		if (lvl < 10) {
			nextLvl.setText("" + (lvl + 1));
		} else {
			nextLvl.setText("*");
		}

		ProgressBar pg = (ProgressBar) findViewById(R.id.progressBar3);
		int progress = BuddhistMeditationTrainer.getInstance()
				.getNormelizedProgressInLevel();
		pg.setProgress(progress);

		ImageButton share = (ImageButton) findViewById(R.id.imageButton2);
		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				ImageButton button = (ImageButton) view;
				button.setBackgroundResource(R.drawable.share_btn_select);
				share();
				shared = true;
			}
		});

		donate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {

				BuddhistMeditationTrainer.getInstance().reportAnalytics(
						"a/donate/" + subscriptionStatus);

				// Only code 0 explains eligibility and only code 2 starts a donation; codes 1 and
				// 3 do nothing on click, though every status is reported to analytics first.
				switch (subscriptionStatus) {
				case 0:// show dialog indicate you are not ready yet.
					AlertDialog.Builder builder = new AlertDialog.Builder(view
							.getContext());
					builder
							.setMessage(
									"Before you are ready to donate you need to advance in the dharma." +
									" You need to reach level 2 or above to be able to join our donation program.")
							.setCancelable(false).setPositiveButton("Got It!",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});
					AlertDialog alert = builder.create();
					alert.show();

				case 1:
					break;
				case 2:
					donationManager.donate();
					break;
				}

			}
		});

		TextView end = (TextView) findViewById(R.id.textView4);
		end.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				EndMeditationActivity.this.finish();
				// System.exit(1) ends the whole process, so singleton state held only in memory is
				// discarded.
				System.exit(1);
			}
		});

		askForRating();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The screen lock taken for the meditation is released whenever this screen pauses,
		// including when share() opens the chooser.
		BuddhistMeditationTrainer.getInstance().releaseScreenLock();
	}

	/**
	 * Using the build in share functionality to share with others the love.
	 */
	public void share() {

		BuddhistMeditationTrainer.getInstance().reportAnalytics("a/share/");

		// Sharing is credited as soon as the chooser opens, whether or not the user completes a
		// share.
		BuddhistMeditationTrainer.getInstance().creditSharing();
		BuddhistMeditationTrainer.getInstance().releaseScreenLock();

		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		final String subject = "Words of wisdom.";
		shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);

		shareIntent
				.putExtra(android.content.Intent.EXTRA_TEXT, BuddhistMeditationTrainer
						.getInstance().getQuote()
						+ "\n "
						+ " https://market.android.com/details?id=com.gallatec");
		// Request code 1 is passed, but this class does not override onActivityResult, so the
		// result is not acted on here.
		startActivityForResult(Intent.createChooser(shareIntent,
				"Share the wizdom"), 1);
	}

	/**
	 * Asks the user once to rate the application.
	 */
	protected void askForRating() {

		if (BuddhistMeditationTrainer.getInstance().isPromptRating()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder
					.setMessage(
							"Congratulations! You are now at level 2 with more images and words of wisdom. "
									+ "Please take a moment to consider giving this application 5 stars in the market so others could benefit as well.")

					.setCancelable(false).setNegativeButton("Pass",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							}).setPositiveButton("Rate it!",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									Intent intent = new Intent(
											Intent.ACTION_VIEW,
											Uri.parse("market://details?id=com.gallatec"));
									startActivity(intent);
									dialog.cancel();
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
			// The flag is cleared as soon as the dialog is shown rather than on a button press, so
			// the prompt appears once until the trainer sets the flag again, whichever button is
			// chosen.
			BuddhistMeditationTrainer.getInstance().setPromptRating(false);
		}
	}

	@Override
	public void updateDonationState(int newState) {

		ImageButton donate = (ImageButton) findViewById(R.id.imageButton1);
		// && binds tighter than ||: a new state is accepted when it is not 2, or when the current
		// status is non-zero and the level is at least 2; otherwise the status becomes 0. For
		// example, status 0 with newState 2 stays 0, while status 1 at level 3 with newState 2
		// becomes 2.
		if (subscriptionStatus != 0
				&& BuddhistMeditationTrainer.getInstance().getLevel() >= 2
				|| newState != 2) {
			subscriptionStatus = newState;
		} else {
			subscriptionStatus = 0;
		}

		// Same code-to-image mapping as in onCreate.
		switch (subscriptionStatus) {
		case 0:
			donate.setBackgroundResource(R.drawable.donate_btn_disable1);
			break;
		case 1:
		case 3:
			donate.setBackgroundResource(R.drawable.donating_img1);
			break;
		case 2:
			donate.setBackgroundResource(R.drawable.donate_btn1);
			break;
		}
	}
}
