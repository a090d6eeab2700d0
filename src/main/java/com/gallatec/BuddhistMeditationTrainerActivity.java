/*
 * Runs the meditation screen. On creation it loads the gong setting from default preferences into
 * the shared BuddhistMeditationTrainer singleton, shows a quote and image, hands the progress bar
 * and timer text to the trainer's ticker, and wires the flight-mode and sound toggles. All session
 * state lives in that singleton, so each step here reads or writes it rather than local fields.
 * The session ends through end(), which credits a full or partial meditation, restores flight
 * mode, stops the timer and moves to the next screen; leaving this screen any other way finishes
 * it, and onDestroy then does the same cleanup.
 */
package com.gallatec;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

public class BuddhistMeditationTrainerActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BuddhistMeditationTrainer trainer = BuddhistMeditationTrainer
				.getInstance();
		setContentView(R.layout.meditation);

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		// The preference is stored as a string and defaults to "2", the mode that plays a sound
		// only at the end; Integer.parseInt throws NumberFormatException if the stored string is
		// not a decimal integer.
		String playGongStr = prefs.getString("play_meditation_sound", "2");
		int playGong = Integer.parseInt(playGongStr);
		trainer.setPlayGong(playGong);
		trainer.calcDuration();
		trainer.startScreenLock();
		trainer.getSelectedSound();
		trainer.setMainActivity(this);

		TextView quoteText = (TextView) findViewById(R.id.textView1);
		// A new quote is picked before it is read, and EndMeditationActivity.share later reads the
		// same getQuote value.
		trainer.pickNextQuote();
		quoteText.setText(trainer.getQuote());

		ImageView image = (ImageView) findViewById(R.id.imageView4);
		image.setImageDrawable(trainer.getImg());

		ProgressBar bar = (ProgressBar) findViewById(R.id.progressBar1);
		TextView timerText = (TextView) findViewById(R.id.textView2);
		trainer.startTicker(bar, timerText);

		trainer.setInMode();

		final ImageView planeImage = (ImageView) findViewById(R.id.plane);
		// The icon follows the trainer's flight-mode flag: med_plain_off when it is set,
		// med_plain_on when not, the same mapping the click handler below uses.
		if (trainer.isPlainMode()) {
			planeImage.setImageResource(R.drawable.med_plain_off);
		} else {
			planeImage.setImageResource(R.drawable.med_plain_on);
		}

		ImageView topGlow = (ImageView) findViewById(R.id.imageView1);
		ImageView bottomGlow = (ImageView) findViewById(R.id.imageView2);
		Animation light = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.light);
		topGlow.startAnimation(light);
		bottomGlow.startAnimation(light);

		planeImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Flips the flag, applies and saves it, then re-reads the trainer to pick the icon
				// and message, so the display follows the trainer's state after setAirplainMode.
				boolean setPlainMode = true;
				if (BuddhistMeditationTrainer.getInstance().isPlainMode()) {
					setPlainMode = false;
				} else {
					setPlainMode = true;
				}
				BuddhistMeditationTrainer.getInstance().setAirplainMode(
						setPlainMode);
				BuddhistMeditationTrainer.getInstance().savePlainMode(
						setPlainMode);

				if (BuddhistMeditationTrainer.getInstance().isPlainMode()) {
					planeImage.setImageResource(R.drawable.med_plain_off);
					Toast.makeText(
							BuddhistMeditationTrainerActivity.this,
							"Flight mode on - You will not receive calls/emails during meditation.",
							Toast.LENGTH_LONG).show();
				} else {
					planeImage.setImageResource(R.drawable.med_plain_on);
					Toast
							.makeText(
									BuddhistMeditationTrainerActivity.this,
									"Flight mode off - You might receive calls/emails during meditation.",
									Toast.LENGTH_LONG).show();
				}
			}
		});

		final ImageView muteImage = (ImageView) findViewById(R.id.mute);

		// Gong modes run 1 to 3: 1 muted, 2 sound only at the end, 3 sounds on; any other value
		// gets the sounds-on icon.
		int playMode = BuddhistMeditationTrainer.getInstance().getPlayGong();
		if (playMode == 1) {
			muteImage.setImageResource(R.drawable.med_sound_of);
		} else {
			if (playMode == 2) {
				muteImage.setImageResource(R.drawable.icons_gong_reg);
			} else {
				muteImage.setImageResource(R.drawable.med_sound_on);
			}
		}
		muteImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int playMode = BuddhistMeditationTrainer.getInstance()
						.getPlayGong();
				// Cycles 1 to 2 to 3 and back to 1, so 3 becomes 1 (muted); a value above 3 also
				// wraps to 1.
				if (playMode < 3) {
					playMode++;
				} else {
					playMode = 1;
				}
				BuddhistMeditationTrainer.getInstance().setPlayGong(playMode);
				BuddhistMeditationTrainer.getInstance().savePlayGongState(
						playMode);

				if (playMode == 1) {
					muteImage.setImageResource(R.drawable.med_sound_of);
					Toast.makeText(BuddhistMeditationTrainerActivity.this,
							"Meditation sounds muted.", Toast.LENGTH_SHORT)
							.show();
				} else {
					if (playMode == 2) {
						muteImage.setImageResource(R.drawable.icons_gong_reg);
						Toast
								.makeText(
										BuddhistMeditationTrainerActivity.this,
										"Meditation sound at the end of the meditation.",
										Toast.LENGTH_SHORT).show();
					} else {
						muteImage.setImageResource(R.drawable.med_sound_on);
						Toast.makeText(BuddhistMeditationTrainerActivity.this,
								"Meditation sounds unmuted.",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		// the meditation may already have ended before this activity was created.
		if (BuddhistMeditationTrainer.getInstance().isMeditationEnded()) {
			openDialog();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Finishing on every pause means any interruption, such as the home key, another activity
		// or the screen turning off, ends the session, and onDestroy then sees isFinishing() true
		// and cleans up.
		finish();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleanup runs only when finishing, which onPause and end() both arrange; after end(), the
		// two calls below repeat ones it already made.
		if (isFinishing()) {
			// restore the flight mode and stop the timer when finishing.
			BuddhistMeditationTrainer.getInstance().revertPlainMode();
			BuddhistMeditationTrainer.getInstance().killTimer();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first down event of the back key opens the dialog, so held-key repeats do not
		// stack dialogs; "Exit" abandons the session through end(false), "Cancel" just dismisses.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder
					.setMessage(
							"We hope you meditated well - Do you really want to leave before the end of the meditation?")
					.setCancelable(false).setNegativeButton("Exit",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									end(false);
								}
							}).setPositiveButton("Cancel",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Any result delivered here, whatever its request or result code, ends the session as
		// completed.
		end(true);
	}

	/**
	 * A completed session (happyEnding true) is credited as a meditation and goes to
	 * EndMeditationActivity; an abandoned one is credited as an attempt and returns to
	 * GreetActivity.
	 */
	public void end(boolean happyEnding) {

		Intent end = null;
		if (happyEnding) {

			BuddhistMeditationTrainer.getInstance().creditMeditation();
			end = new Intent(this, EndMeditationActivity.class);

		} else {

			BuddhistMeditationTrainer.getInstance().creditAttemptMeditation();
			end = new Intent(this, GreetActivity.class);
		}

		BuddhistMeditationTrainer.getInstance().revertPlainMode();
		BuddhistMeditationTrainer.getInstance().killTimer();
		// Clearing the ended flag keeps the next onCreate from ending the new session at once
		// through openDialog.
		BuddhistMeditationTrainer.getInstance().setMeditationEnded(false);
		// Finishing before starting the next screen keeps this one off the back stack.
		finish();
		startActivity(end);
	}

	/**
	 * Ends the meditation successfully and shows the end meditation screen.
	 */
	public void openDialog() {
		this.end(true);

	}
}
