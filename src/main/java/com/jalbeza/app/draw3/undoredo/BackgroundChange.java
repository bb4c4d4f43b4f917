/*
 * Records a background switch on a DrawingView so it can be undone and redone. The base
 * constructor snapshots the view's current background frame and color, and each of the other two
 * constructors adds one target value, either a new frame or a new color.
 */
package com.jalbeza.app.draw3.undoredo;

import com.jalbeza.app.draw3.domain.Frame;
import com.jalbeza.app.draw3.view.DrawingView;

public class BackgroundChange implements Changeable {

    Frame bitmap = null;
    Frame newBitmap = null;
    Integer color = null;
    Integer newColor = null;

    DrawingView drawingView;

    public BackgroundChange(DrawingView drawingView) {
        this.drawingView = drawingView;
        color = drawingView.getSelectedBackgroundColor();
        bitmap = drawingView.getSelectedBackground();
    }

    /**
     * Reapplies both target values; whichever one the constructor was not given stays null and is
     * passed to the view as null.
     */
    public void redo() {
        this.drawingView.setSelectedBackground(this.newBitmap, false);
        this.drawingView.setSelectedBackgroundColor(this.newColor, false);
    }

    public void undo() {
        this.drawingView.setSelectedBackground(this.bitmap, false);
        this.drawingView.setSelectedBackgroundColor(this.color, false);
    }

    public BackgroundChange(DrawingView drawingView, Frame newBitmap) {
        this(drawingView);
        this.newBitmap = newBitmap;
    }

    public BackgroundChange(DrawingView drawingView, Integer newColor) {
        this(drawingView);
        this.newColor = newColor;
    }


}
