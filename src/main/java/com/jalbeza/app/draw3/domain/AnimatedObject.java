/*
 * Base for drawable objects that cycle through timed bitmap frames. Subclasses place them with x,
 * y and scale, build matrix and screenRect in init, and advance elapsedTime and currentFrame on
 * each draw.
 */
package com.jalbeza.app.draw3.domain;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import com.jalbeza.app.draw3.Const;

import java.util.ArrayList;
import java.util.List;

public abstract class AnimatedObject implements Const {
	
	/**
	 * Milliseconds spent in the current frame, which subclasses compare with that frame's
	 * frameTime.
	 */
	protected long elapsedTime = 0l;
	protected int currentFrame = 0; 
	public List<Frame> frames = new ArrayList<>();
	/**
	 * Bounds on screen after init maps the bitmap through matrix; CaptionTool compares these to
	 * detect overlap.
	 */
	public Rect screenRect = new Rect(0, 0, 0, 0);
	public float scale = 1.0F;
	public float x = 0;
	public float y = 0;
	public int width = 0, height = 0;
	public String selectedAnim;
	/**
	 * Stays null until init runs, so init must be called before draw.
	 */
	protected Matrix matrix;
	
	public int getCurrentFrame() {
		return currentFrame;
	}

	public long getElapsedTime() {
		return elapsedTime;
	}

	public void setCurrentFrame(int currentFrame) {
		this.currentFrame = currentFrame;
	}

	public void setElapsedTime(long elapsedTime) {
		this.elapsedTime = elapsedTime;
	}
	
	public abstract void init();

	public abstract void init(float scaleX, float scaleY);

	public abstract void draw(Canvas canvas, long timeElapsed, Paint paint);

	public abstract void recycle();
}
