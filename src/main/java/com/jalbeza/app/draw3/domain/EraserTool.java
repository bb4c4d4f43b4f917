/*
 * Tool variant that carries its own selected animation name.
 */
package com.jalbeza.app.draw3.domain;

public class EraserTool extends Tool {

	public String selectedAnim;
}
