/*
 * Plain data holder for one placed brush: its position, scale, size, selected animation name and
 * playback state, with a Guava-built toString for logging.
 */
package com.jalbeza.app.draw3.undoredo;

import com.google.common.base.Objects;

public class SavedBrush {

    public int width = 0;
    public int height = 0;
    public float x, y, scale;
    public long elapsedTime = 0;
    public int currentFrame = 0;
    public String selectedAnim;

    public SavedBrush(float x, float y, float scale, String selectedAnim, int width, int height, long elapsedTime, int currentFrame) {
        super();
        this.x = x;
        this.y = y;
        this.scale = scale;
        this.selectedAnim = selectedAnim;
        this.width = width;
        this.height = height;
        // Only the remainder modulo 1000 is kept, so 2350 is stored as 350. For non-negative input
        // the stored value is therefore always below 1000.
        this.elapsedTime = elapsedTime % 1000;
        this.currentFrame = currentFrame;
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this).add("width", width).add("height", height).add("x", x).add("y", y)
                .add("elapsedTime", elapsedTime).add("currentFrame", currentFrame).add("selectedAnim", selectedAnim)
                .add("scale", scale).toString();
    }
}
