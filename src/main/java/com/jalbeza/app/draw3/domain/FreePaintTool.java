/*
 * Freehand tool with a default stroke of 1 and a packed ARGB color.
 */
package com.jalbeza.app.draw3.domain;

public class FreePaintTool extends Tool {

	public Integer stroke = 1;
	public Integer color = 0xffc169fb;
}
