/*
 * Snapshot of a drawing: canvas width and height, background sources (color, drawable id, file
 * path, asset path), the placed brushes and the paint points, stamped with its creation time.
 * Every field except the timestamp and the two lists starts as null, so callers must treat null as
 * unset.
 */
package com.jalbeza.app.draw3.undoredo;

import com.google.common.base.Objects;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SavedChange {

    /**
     * Holds the moment the object was constructed unless setTimestamp replaces it.
     */
    private Date timestamp = new Date();
    private Integer width = null;
    private Integer height = null;
    private Integer backgroundColor = null;
    private Integer backgroundDrawable = null;
    private String backgroundFile = null;
    private String backgroundFileAsset = null;
    private List<SavedBrush> brushes = new ArrayList<SavedBrush>();
    private List<SavedPaint> paints = new ArrayList<SavedPaint>();

    public Integer getBackgroundColor() {
        return backgroundColor;
    }

    public Integer getBackgroundDrawable() {
        return backgroundDrawable;
    }

    public String getBackgroundFile() {
        return backgroundFile;
    }

    public String getBackgroundFileAsset() {
        return backgroundFileAsset;
    }

    public List<SavedBrush> getBrushes() {

        // Recreates the list if it was set to null, so this getter never returns null. getPaints
        // has no such guard and returns null after setPaints(null).
        if (this.brushes == null) {
            this.brushes = new ArrayList<SavedBrush>();
        }
        return brushes;
    }

    public Integer getHeight() {
        return height;
    }

    public List<SavedPaint> getPaints() {
        return paints;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public Integer getWidth() {
        return width;
    }

    public void setBackgroundColor(Integer backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setBackgroundDrawable(Integer backgroundImage) {
        this.backgroundDrawable = backgroundImage;
    }

    public void setBackgroundFile(String backgroundFile) {
        this.backgroundFile = backgroundFile;
    }

    public void setBackgroundFileAsset(String backgroundFileAsset) {
        this.backgroundFileAsset = backgroundFileAsset;
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to it show up here.
     */
    public void setBrushes(List<SavedBrush> brushes) {
        this.brushes = brushes;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public void setPaints(List<SavedPaint> paints) {
        this.paints = paints;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    /**
     * Leaves out the timestamp and both lists.
     */
    @Override
    public String toString() {
        return Objects.toStringHelper(this).add("width", width).add("height", height)
                .add("backgroundColor", backgroundColor).add("backgroundDrawable", backgroundDrawable)
                .add("backgroundFile", backgroundFile).add("backgroundFileAsset", backgroundFileAsset).toString();
    }
}
