/*
 * Plain data holder for one paint point: its position, color, stroke width, glow flag, paint or
 * eraser type, and a position string. The constructor sets every field, replacing the stroke and
 * glow defaults.
 */
package com.jalbeza.app.draw3.undoredo;

public class SavedPaint {

    public float stroke = 1;
    public boolean glow = false;
    public float x;
    public float y;
    public int color;
    public PaintType paintType;
    public String position;

    public SavedPaint(float x, float y, int color, float stroke, PaintType paintType, String position, boolean glow) {
        super();
        this.x = x;
        this.y = y;
        this.color = color;
        this.paintType = paintType;
        this.position = position;
        this.stroke = stroke;
        this.glow = glow;
    }
}
