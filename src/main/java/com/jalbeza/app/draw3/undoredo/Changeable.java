/*
 * Contract for a reversible edit that can be reapplied after being undone.
 */
package com.jalbeza.app.draw3.undoredo;

public interface Changeable {

    public void redo();

    public void undo();
}
