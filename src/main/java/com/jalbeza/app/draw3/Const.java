package com.jalbeza.app.draw3;

/**
 * Marker shared by the app's classes; it holds no constant.
 */
public interface Const {
}
