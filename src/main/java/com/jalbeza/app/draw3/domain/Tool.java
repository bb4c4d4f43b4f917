/*
 * Common base for tools, with a size label that starts as "small".
 */
package com.jalbeza.app.draw3.domain;

import com.jalbeza.app.draw3.Const;

public abstract class Tool implements Const {

	public String selectSize = "small";
}
