/*
 * Frame-animated bitmap. init builds a scale-then-translate matrix and the matching screenRect.
 * draw paints the current frame and then advances time, which moves to the next frame once the
 * current frame's time has passed.
 */
package com.jalbeza.app.draw3.domain;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

public class Brush extends AnimatedObject {

	public Brush() {
		
	}
	
	/**
	 * A single frame never advances, and at most one frame is stepped per call. For example, with
	 * frameTime 100 and elapsedTime 250, elapsedTime becomes 50 and currentFrame moves by one.
	 */
	private void determinateNextFrame() {
		if (frames.size() == 1) {
			return;
		}
	
		if (elapsedTime > frames.get(currentFrame).frameTime) {
			elapsedTime = elapsedTime % frames.get(currentFrame).frameTime;
			currentFrame = (currentFrame + 1) % frames.size();
		}
	}

	@Override
	public void recycle() {
		for (Frame f : frames) {
			Bitmap bitmap = f.bitmap;
			if (bitmap != null) {
				bitmap.recycle();
			}
		}
	}
	
	@Override
	public void draw(Canvas canvas, long timeElapsed, Paint paint) {
		if(frames!=null && !frames.get(currentFrame).bitmap.isRecycled()) {
			canvas.drawBitmap(frames.get(currentFrame).bitmap, matrix, paint);
		}
		elapsedTime += timeElapsed;
		determinateNextFrame();
	}

	@Override
	public void init() {
		// A 200x100 bitmap at scale 0.2 with x 10 and y 20 maps to screenRect (10, 20, 50, 40).
		RectF r = new RectF(0, 0, frames.get(currentFrame).bitmap.getWidth(), frames.get(currentFrame).bitmap.getHeight());
		matrix = new Matrix();
		matrix.postScale(scale, scale);
		matrix.postTranslate(x, y);
		
		matrix.mapRect(r);
		r.round(screenRect);
	}
	
	@Override
	public void init(float scaleX, float scaleY) {
		RectF r = new RectF(0, 0, frames.get(currentFrame).bitmap.getWidth(),
				frames.get(currentFrame).bitmap.getHeight());
		matrix = new Matrix();
		matrix.postScale(scale, scale);
		// Positions are scaled per axis, and 50 is added vertically after scaling.
		matrix.postTranslate(x * scaleX, y * scaleY + 50);

		matrix.mapRect(r);
		r.round(screenRect);
	}
	
	/**
	 * Shares the same frames list, and therefore its bitmaps, with b, so recycle on either copy
	 * recycles both. Position, scale and matrix start at defaults.
	 */
	public Brush(Brush b) {
		this.frames = b.frames;
	}
}
