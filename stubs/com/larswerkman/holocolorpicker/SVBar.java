// Replacement for the colour picker library's saturation/value bar: white, the full hue of the
// joined ColorPicker, then black. A touch on the left half sets the saturation at full brightness,
// on the right half the brightness at full saturation.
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

public class SVBar extends View {

    ColorPicker picker;
    private final Paint paint = new Paint();

    public SVBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (picker != null) {
            int hue = Color.HSVToColor(new float[]{picker.hsv[0], 1, 1});
            paint.setShader(new LinearGradient(0, 0, getWidth(), 0, new int[]{Color.WHITE, hue, Color.BLACK}, null,
                    Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (picker != null) {
            float p = ColorPicker.clamp(event.getX() / getWidth());
            if (p <= 0.5f) {
                picker.setSaturationValue(p * 2, 1);
            } else {
                picker.setSaturationValue(1, (1 - p) * 2);
            }
        }
        return true;
    }
}
