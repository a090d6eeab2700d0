/*
 * A custom progress bar drawn entirely in onDraw without calling the superclass. It draws a black
 * rounded track, a white fill whose length follows getProgress() on a 0 to 100 scale, and the
 * circle bitmap loaded in both constructors placed at the end of the fill.
 */
package com.gallatec;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class LevelProgressBar extends ProgressBar {

	private String text = "Hello";
	private int textColor = Color.WHITE;
	private int bgColor = Color.BLACK;
	private float textSize = 35;
	Bitmap b = null;
	
	public LevelProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		b = BitmapFactory.decodeResource(getResources(), R.drawable.med_karma_bar_circle);
	}

	public LevelProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		b = BitmapFactory.decodeResource(getResources(), R.drawable.med_karma_bar_circle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		
		Rect bounds = new Rect();
		
		int width = this.getWidth();
		RectF rectangle = new RectF(10,10 ,width - 10,20);
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		canvas.drawRoundRect(rectangle, 5, 5, paint);
		
		// For example, width 300 at progress 50 gives 300 * 50 / 100 = 150, so the fill ends at
		// x 175 and the circle's left edge is at x 160.
		int relativeX = width * this.getProgress() / 100;
		RectF rectangle1 = new RectF(10,10 ,relativeX + 25,20);
		Paint paint1 = new Paint();
		paint1.setColor(Color.WHITE);
		canvas.drawRoundRect(rectangle1, 5, 5, paint1);
		
		
		
		Paint p = new Paint();

		// bounds is a new empty Rect with centre 0, so y is half the view height, and the circle
		// is drawn 20 pixels above that.
		int x = (getWidth() / 2) - bounds.centerX();
		int y = (getHeight() / 2) - bounds.centerY();

		canvas.drawBitmap(b, relativeX + 10, y-20, p);
	}

}
