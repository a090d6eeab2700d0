/*
 * Draws the meditation timer as a black 12-pixel strip along the bottom of the view, with the
 * timer bitmap stretched over it to a width proportional to progress over max. Both Paint objects
 * are fields reused on every draw.
 */
package com.gallatec;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class MeditationProgressBar extends ProgressBar {

	Bitmap b = null;
	Paint paint = new Paint();
	Paint p = new Paint();

	public MeditationProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		b = BitmapFactory.decodeResource(getResources(), R.drawable.med_timer_on);
	}

	public MeditationProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		b = BitmapFactory.decodeResource(getResources(), R.drawable.med_timer_on);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = this.getWidth();
		int height = this.getHeight();
		RectF rectangle = new RectF(0, height - 12, width, height);
		paint.setColor(Color.BLACK);
		canvas.drawRoundRect(rectangle, 0, 0, paint);

		// Pixels per progress unit, computed in float: width 480, max 600 and progress 300 give
		// 0.8 * 300 = 240 pixels.
		float r = (float) width / this.getMax(); // ratio
		int relativeX = (int) (r * this.getProgress());

		Matrix matrix = new Matrix();
		matrix.postScale(relativeX, 15);

		// Bitmap.createScaledBitmap rejects a zero width, so nothing is drawn until progress maps
		// to at least one pixel; the scaled image is 47 pixels tall, with its bottom on the view's
		// bottom.
		if (relativeX > 0) {
			Bitmap resized = Bitmap.createScaledBitmap(b, relativeX, 47, false);
			canvas.drawBitmap(resized, 0, height - 47, p);
		}
	}

}
