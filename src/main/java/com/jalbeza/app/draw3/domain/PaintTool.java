/*
 * Tool that holds the name of the animation it paints with.
 */
package com.jalbeza.app.draw3.domain;

public class PaintTool extends Tool {

	private String selectedAnim;

	public String getSelectedAnim() {
		return selectedAnim;
	}

	public void setSelectedAnim(String selectedAnim) {
		this.selectedAnim = selectedAnim;
	}
}
