/*
 * Robolectric tests of the start: Screens.home resolves the launcher intent through the manifest,
 * and the tests then check the home screen's labels, its LevelProgressBar and the tracker's entry
 * page view.
 */
package com.gallatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The app's start: the launcher activity that the manifest names, and its karma bar. */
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
		// The tracker logs "entry/1" when the home screen opens.
		assertTrue(Screens.pageViews().contains("entry/1"));
	}

	@Test
	public void karmaBarFillFollowsProgressAtAWidthNotAMultipleOf100() {
		BuddhistMeditationTrainer.getInstance().setLevel(2);
		BuddhistMeditationTrainer.getInstance().setSubLevel(2);
		ProgressBar karma = Screens.home().findViewById(R.id.progressBar1);
		// Level 2 at sub-level 2 shows 50 percent.
		assertEquals(50, karma.getProgress());
		final List<RectF> drawn = new ArrayList<RectF>();
		// A 480-pixel width is not a multiple of 100, so the fill's length has to be scaled from
		// the progress.
		karma.layout(0, 0, 480, 40);
		karma.draw(new Canvas() {
			@Override
			public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
				// Each rect is copied because the drawing code may pass the same RectF object
				// again.
				drawn.add(new RectF(rect));
			}
		});
		// the track, then the fill: half of 480 plus the fill's 25-pixel end
		assertEquals(265, drawn.get(1).right, 0);
	}
}
