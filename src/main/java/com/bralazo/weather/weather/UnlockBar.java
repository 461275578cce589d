/*
 * Draws a slide-to-unlock control as a rounded track whose height is the handle's diameter. offset
 * is how far the handle has moved right, kept between 0 and width minus height. A drag starts only
 * when the touch goes down on the handle. ACTION_MOVE clamps the offset, and ACTION_UP calls the
 * listener's onRefresh only when the handle has reached the end. Every up or cancel puts the
 * handle back at the start.
 */
package com.bralazo.weather.weather;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bralazo.weather.R;
import com.bralazo.weather.adapter.RefreshCallback;

/**
 * Slide to unlock: a round handle on a track. Dragged to the end of the track it calls the unlock
 * listener; let go before that, it goes back to the start.
 */
public class UnlockBar extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private RefreshCallback unlockListener;
    private float offset;
    /**
     * Touch x minus offset at the down event, so the handle keeps the same grip point under the
     * finger while dragging.
     */
    private float downX;
    private boolean dragging;

    public UnlockBar(Context context) {
        this(context, null);
    }

    public UnlockBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(0x33FFFFFF);
        handlePaint.setColor(0xFFFFFFFF);
        textPaint.setColor(0xB3FFFFFF);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnUnlockListener(RefreshCallback listener) {
        unlockListener = listener;
    }

    /**
     * Puts the handle back at the start.
     */
    public void reset() {
        offset = 0;
        dragging = false;
        invalidate();
    }

    private float maxOffset() {
        // The distance the handle can travel: a 300 by 60 view gives 240, and a view no wider than
        // it is tall gives 0.
        return Math.max(0, getWidth() - getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        track.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(track, radius, radius, trackPaint);
        canvas.drawText(getResources().getString(R.string.label_unlock), getWidth() / 2f,
                radius - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        canvas.drawCircle(radius + offset, radius, radius * 0.85f, handlePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only a touch on the handle starts a drag.
                dragging = event.getX() <= offset + getHeight();
                downX = event.getX() - offset;
                // Returning false for a touch off the handle lets other views handle the gesture.
                return dragging;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // With downX 20 and the finger at 150 the offset becomes 130, clamped to the
                    // range 0 to maxOffset().
                    offset = Math.max(0, Math.min(maxOffset(), event.getX() - downX));
                    invalidate();
                }
                return dragging;
            case MotionEvent.ACTION_UP:
                // Requiring maxOffset() above 0 keeps a track with no room from unlocking on a
                // tap, where offset 0 would already equal the end.
                boolean unlocked = dragging && maxOffset() > 0 && offset >= maxOffset();
                // The handle goes back to the start before the listener runs, whether or not the
                // bar unlocked.
                reset();
                if (unlocked && unlockListener != null) {
                    unlockListener.onRefresh();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                reset();
                return true;
            default:
                return dragging;
        }
    }
}
