package com.gallatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's start: the launcher activity that the manifest names, on a fresh install. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherOpensHomeScreenAtLevelOne() {
		Activity home = Screens.home();

		String level = ((TextView) home.findViewById(R.id.textView1)).getText().toString();
		String next = ((TextView) home.findViewById(R.id.textView2)).getText().toString();
		System.out.println("Home screen: level " + level + ", next level " + next);
		assertEquals(GreetActivity.class, home.getClass());
		assertEquals("1", level);
		assertEquals("2", next);
		ProgressBar karma = home.findViewById(R.id.progressBar1);
		assertTrue(karma instanceof LevelProgressBar);
		assertEquals(0, karma.getProgress());
		assertTrue(Screens.pageViews().contains("entry/1"));
	}
}
