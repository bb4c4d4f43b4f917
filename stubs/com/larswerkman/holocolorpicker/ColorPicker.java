// Replacement for the colour picker library under the names the code calls (the listener and the
// joins to the bars carry shortened names): a hue wheel, touched to pick the hue, with the old
// colour in the left half of its centre and the new one in the right half. The joined bars set
// saturation and brightness; every change tells the listener the new colour.
package com.larswerkman.holocolorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorPicker extends View {

    public interface a {
        void onColorChanged(int color);
    }

    private static final int[] HUES = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED};

    /** Hue, saturation and brightness of the new colour; the bars read them. */
    final float[] hsv = {0f, 1f, 1f};
    private int oldCenterColor = Color.BLACK;
    private a listener;
    private View saturationBar, svBar;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The colour shown as the old one; the new colour starts from it. */
    public void setOldCenterColor(int color) {
        oldCenterColor = color;
        Color.colorToHSV(color, hsv);
        invalidate();
    }

    public void setOnColorChangedListener(a listener) {
        this.listener = listener;
    }

    public void b(SaturationBar bar) {
        bar.picker = this;
        saturationBar = bar;
    }

    public void a(SVBar bar) {
        bar.picker = this;
        svBar = bar;
    }

    void setSaturationValue(float saturation, float value) {
        hsv[1] = clamp(saturation);
        hsv[2] = clamp(value);
        changed();
    }

    static float clamp(float f) {
        return Math.max(0f, Math.min(1f, f));
    }

    private void changed() {
        invalidate();
        if (saturationBar != null) {
            saturationBar.invalidate();
        }
        if (svBar != null) {
            svBar.invalidate();
        }
        if (listener != null) {
            listener.onColorChanged(Color.HSVToColor(hsv));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(r * 0.25f);
        paint.setShader(new SweepGradient(cx, cy, HUES, null));
        canvas.drawCircle(cx, cy, r * 0.85f, paint);
        paint.setShader(null);
        paint.setStyle(Paint.Style.FILL);
        RectF centre = new RectF(cx - r * 0.5f, cy - r * 0.5f, cx + r * 0.5f, cy + r * 0.5f);
        paint.setColor(oldCenterColor);
        canvas.drawArc(centre, 90, 180, true, paint);
        paint.setColor(Color.HSVToColor(hsv));
        canvas.drawArc(centre, 270, 180, true, paint);
    }

    /** A touch on the ring picks the hue at its angle, as the wheel's gradient shows it. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - getWidth() / 2f, dy = event.getY() - getHeight() / 2f;
        if (Math.hypot(dx, dy) > Math.min(getWidth(), getHeight()) / 4f) {
            hsv[0] = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360);
            changed();
        }
        return true;
    }
}
