/*
 * Undoes and redoes a freehand paint step by removing or re-adding its saved paint points in the
 * view, then redrawing the paint layer.
 */
package com.jalbeza.app.draw3.undoredo;

import com.jalbeza.app.draw3.view.DrawingView;

import java.util.List;

/**
 * Holds the state for the free paint change.
 *
 */
public class FreePaintChange implements Changeable {

    DrawingView drawingView;
    final List<SavedPaint> undoBuffer;

    public FreePaintChange(DrawingView drawingView, List<SavedPaint> undoBuffer) {
        this.drawingView = drawingView;
        this.undoBuffer = undoBuffer;
    }

    public void redo() {

        this.drawingView.getSavedPaints().addAll(undoBuffer);
        // Changing the list alone does not update the display, so both directions end with a
        // redraw.
        this.drawingView.redrawPaint();

    }

    public void undo() {
        this.drawingView.getSavedPaints().removeAll(undoBuffer);
        this.drawingView.redrawPaint();
    }

}
