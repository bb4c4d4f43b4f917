package com.jalbeza.app.draw3.domain;

import android.graphics.Bitmap;

public class Frame {
	
	/**
	 * For multi-frame brushes, elapsed time is taken modulo this value.
	 */
	public int frameTime;
	public Bitmap bitmap;
	public Integer drawableId = null;
	//storing file path for bitmap instead path for drawable (for user pictures)
	public String filePath = null;
	public String assetPath = null;
	
	public Frame(Bitmap bitmap, int frameTime) {
		this.bitmap = bitmap;
		this.frameTime = frameTime;
	}

	/**
	 * Bitmaps may be shared by Brush copies, so recycling here affects them too.
	 */
	public void recycle() {
		if(bitmap!=null) {
			bitmap.recycle();
		}
	}
}
