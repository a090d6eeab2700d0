/*
 * Home screen: shows the current level, the next level and the normalized progress within the
 * level from the trainer singleton, reports an entry event to analytics, and offers buttons for
 * preferences and for starting a meditation. The trainer's duration is recalculated on every
 * resume and restart.
 */
package com.gallatec;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

public class GreetActivity extends Activity {
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newgreeting);

		ProgressBar pg = (ProgressBar) findViewById(R.id.progressBar1);
		int lvl = BuddhistMeditationTrainer.getInstance().getLevel();

		int progress = BuddhistMeditationTrainer.getInstance()
				.getNormelizedProgressInLevel();
		pg.setProgress(progress);

		BuddhistMeditationTrainer.getInstance().reportAnalytics("entry/" + lvl);

		TextView curLvl = (TextView) findViewById(R.id.textView1);
		TextView nextLvl = (TextView) findViewById(R.id.textView2);

		curLvl.setText("" + lvl);

		// Level 10 and above show "*" as the next level.
		if (lvl < 10) {
			nextLvl.setText("" + (lvl + 1));
		} else {
			nextLvl.setText("*");
		}

		ImageButton settingsButton = (ImageButton) findViewById(R.id.imageButton3);
		settingsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Starts preferences by action string, which resolves only if an activity declares
				// that action; the menu opens the same class explicitly.
				Intent intent = new Intent("com.gallatec.BMTPreferencesActivity");
				startActivity(intent);
			}
		});

		ImageButton meditateButton = (ImageButton) findViewById(R.id.imageButton1);
		meditateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ImageButton button = (ImageButton) findViewById(R.id.imageButton1);
				button.setBackgroundResource(R.drawable.med_now_press_1);
				Intent intent = new Intent(
						"com.gallatec.BuddhistMeditationTrainerActivity");
				startActivity(intent);

				// finish the activity.
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		BuddhistMeditationTrainer.getInstance().calcDuration();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// onRestart is followed by onResume, so after a restart calcDuration runs twice.
		BuddhistMeditationTrainer.getInstance().calcDuration();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.settings:
			Intent i = new Intent(this, BMTPreferencesActivity.class);
			startActivity(i);
			break;
		case R.id.quit:
			finish();
			break;
		}
		// Every item, including unmatched ones, is reported as handled.
		return true;
	}
}
