/*
 * Undoes and redoes an eraser step, which touches both brushes and paint. Redo removes the stored
 * brushes and adds the eraser's paint records, undo does the reverse, and each then redraws the
 * paint layer.
 */
package com.jalbeza.app.draw3.undoredo;

import com.jalbeza.app.draw3.Const;
import com.jalbeza.app.draw3.domain.Brush;
import com.jalbeza.app.draw3.view.DrawingView;

import java.util.List;

/**
 * Used for undo/redo events related to the eraser tool
 *
 */
public class EraserChange extends DrawChange implements Const {

    protected List<SavedPaint> undoBufferPaint;

    public EraserChange(DrawingView drawingView, List<Brush> undoBuffer, List<SavedPaint> undoBufferPaint) {
        super(drawingView, undoBuffer);
        this.undoBufferPaint = undoBufferPaint;
    }

    @Override
    public void redo() {

        this.drawingView.getBrushes().removeAll(undoBuffer);
        this.drawingView.getSavedPaints().addAll(undoBufferPaint);
        // Repaints only after both lists have changed, so the view shows their combined state.
        this.drawingView.redrawPaint();
    }

    @Override
    public void undo() {

        // Add back the brushes
        this.drawingView.getBrushes().addAll(undoBuffer);
        // Remove paint
        this.drawingView.getSavedPaints().removeAll(undoBufferPaint);
        // Redraw
        this.drawingView.redrawPaint();
    }
}
