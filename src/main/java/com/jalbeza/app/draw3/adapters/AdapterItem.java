/*
 * Immutable list entry pairing a display name and drawable with a value string and an optional
 * resource id, which BrushAdapter loads as an animation.
 */
package com.jalbeza.app.draw3.adapters;

import android.graphics.drawable.Drawable;

public class AdapterItem {
	
	private String name;
	private Drawable img;
	private String val;
	private Integer imgId = null;
	
	public AdapterItem(String name, Drawable img, String val, Integer imgId) {
		super();
		this.name = name;
		this.img = img;
		this.val = val;
		this.imgId = imgId;
	}

	public Drawable getImg() {
		return img;
	}
	
	public Integer getImgId() {
		return imgId;
	}

	public String getName() {
		return name;
	}

	public String getVal() {
		return val;
	}
}
