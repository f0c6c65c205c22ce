/*
 * Draws an on/off switch as a View: a pill-shaped track in the on or off colour, with a round spot
 * at the right when on and the left when off. The view handles its own clicks; each tap flips the
 * state, redraws, and then calls the listener with the new state. It asks for 50×30 dp unless the
 * layout fixes the size.
 */
package com.peltaren.calendar.UI.huangli.view.toggleButton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch: a rounded track (on colour or off colour) with a round spot at the side of the
 * state. A tap flips the state and tells the listener.
 */
public class ToggleButton extends View {

    public interface OnToggleChanged {
        void onToggle(boolean on);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean on;
    /**
     * The default colours; the off and spot colours can be changed, but the on colour has no
     * setter.
     */
    private int onColor = Color.parseColor("#4ebb7f");
    private int offColor = Color.parseColor("#dadbda");
    private int spotColor = Color.WHITE;
    private OnToggleChanged listener;

    public ToggleButton(Context context) {
        this(context, null);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            // The state flips and a redraw is queued before the listener runs, so isToggleOn
            // already gives the new value inside the listener.
            on = !on;
            invalidate();
            if (listener != null) {
                listener.onToggle(on);
            }
        });
    }

    public void setOnToggleChanged(OnToggleChanged listener) {
        this.listener = listener;
    }

    public boolean isToggleOn() {
        return on;
    }

    public void setOffColor(int color) {
        offColor = color;
        invalidate();
    }

    public void setSpotColor(int color) {
        spotColor = color;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize keeps an exact layout size and caps the default by an at-most size: at
        // density 2 the wish is 100×60 px.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        // A corner radius of half the height makes both ends of the track semicircles.
        float r = h / 2f;
        rect.set(0, 0, getWidth(), h);
        paint.setColor(on ? onColor : offColor);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(spotColor);
        // The spot's centre sits one radius in from the side of the state, so it touches that end
        // of the track.
        float cx = on ? getWidth() - r : r;
        // The 2-pixel smaller radius leaves a ring of track colour around the spot.
        canvas.drawCircle(cx, r, r - 2, paint);
    }
}
