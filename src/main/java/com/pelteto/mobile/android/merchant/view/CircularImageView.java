/*
 * Clips LoadImageView's drawing to a circle centred in the view, with the shorter side as its
 * diameter.
 */
package com.pelteto.mobile.android.merchant.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

/** A loaded image drawn inside a circle. */
public class CircularImageView extends LoadImageView {
	private final Path mCircle = new Path();

	public CircularImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Rebuilt on each draw so a size change is picked up; the one Path is reused so onDraw
		// allocates nothing.
		mCircle.reset();
		mCircle.addCircle(getWidth() / 2f, getHeight() / 2f,
				Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(mCircle);
		super.onDraw(canvas);
		canvas.restore();
	}
}
