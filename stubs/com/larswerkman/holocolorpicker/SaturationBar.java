// Replacement for the colour picker library's saturation bar: from grey to the full hue of the
// joined ColorPicker; a touch sets the saturation.
package com.larswerkman.holocolorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SaturationBar extends View {

    ColorPicker picker;
    private final Paint paint = new Paint();

    public SaturationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (picker != null) {
            float[] hsv = picker.hsv;
            paint.setShader(new LinearGradient(0, 0, getWidth(), 0, Color.HSVToColor(new float[]{hsv[0], 0, hsv[2]}),
                    Color.HSVToColor(new float[]{hsv[0], 1, hsv[2]}), Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (picker != null) {
            picker.setSaturationValue(event.getX() / getWidth(), picker.hsv[2]);
        }
        return true;
    }
}
