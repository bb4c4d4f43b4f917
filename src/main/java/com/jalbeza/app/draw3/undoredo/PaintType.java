package com.jalbeza.app.draw3.undoredo;

/**
 * Defines which type of paint we are talking about.
 *
 */
public enum PaintType {

    /**
     * getType returns these codes, which are not the ordinals: PAINT gives 1 but has ordinal 0.
     */
    PAINT(1), ERASER(2);

    private int type;

    PaintType(int value) {
        this.type = value;
    }

    public int getType() {
        return type;
    }

}
