/*
 * Undoes and redoes a drawing step by removing or re-adding a fixed group of brushes in the view's
 * live brush list.
 */
package com.jalbeza.app.draw3.undoredo;

import com.jalbeza.app.draw3.domain.Brush;
import com.jalbeza.app.draw3.view.DrawingView;

import java.util.List;

public class DrawChange implements Changeable {

    protected final List<Brush> undoBuffer;
    protected DrawingView drawingView;

    public DrawChange(DrawingView drawingView, List<Brush> undoBuffer) {
        this.drawingView = drawingView;
        this.undoBuffer = undoBuffer;
    }

    public void redo() {

        this.drawingView.getBrushes().addAll(undoBuffer);

    }

    public void undo() {
        // removeAll matches by equals and drops every matching element, including duplicates.
        this.drawingView.getBrushes().removeAll(undoBuffer);
    }

}
