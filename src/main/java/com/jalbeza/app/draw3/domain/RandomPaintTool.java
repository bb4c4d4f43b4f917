/*
 * Paint tool that cycles through a list of animation names instead of a single fixed one.
 */
package com.jalbeza.app.draw3.domain;

import java.util.List;

public class RandomPaintTool extends PaintTool {

	private List<String> selectedAnims;
	private int index;
	
	public RandomPaintTool(List<String> selectedAnims) {
		this.selectedAnims = selectedAnims;
		this.index = 0;
	}

	/**
	 * Advances on every call. Four names give indices 1, 2, 3, 0, 1, and so on; five names give 1,
	 * 2, 3, 4, 0.
	 */
	@Override
	public String getSelectedAnim() {
		index = mod(index, selectedAnims.size()-1);
		return selectedAnims.get(index);
	}
	
	private int mod(int a, int b) {
		if(a == 0) 
			return 1;
		else 
			return (a % b) > 0 ? a % b + 1 : a % b;
	}
}
