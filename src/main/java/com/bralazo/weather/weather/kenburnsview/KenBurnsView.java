package com.bralazo.weather.weather.kenburnsview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose image fills the view and slowly zooms in while it pans from one side to the
 * other, and back.
 */
public class KenBurnsView extends ImageView implements ValueAnimator.AnimatorUpdateListener {
    private final Matrix matrix = new Matrix();
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private float progress;

    public KenBurnsView(Context context) {
        this(context, null);
    }

    public KenBurnsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX is needed for setImageMatrix in frame to take effect.
        setScaleType(ScaleType.MATRIX);
        // Each pass lasts 20 s. REVERSE plays it backwards next, so zoom and pan return smoothly
        // without a jump.
        animator.setDuration(20000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.addUpdateListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling stops updates while the view is detached. Attaching again starts the
        // animation over.
        animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The cover scale depends on the view size, so the frame is recomputed on every size
        // change.
        frame();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        progress = (Float) animation.getAnimatedValue();
        frame();
    }

    /**
     * Scales the image to cover the view, zoomed by up to a fifth, and moves it across the part
     * that does not fit, as far as the progress says.
     */
    private void frame() {
        Drawable drawable = getDrawable();
        // A drawable with no intrinsic size reports -1, and a 0 would divide by zero. Both leave
        // the matrix as it is.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        float width = drawable.getIntrinsicWidth();
        float height = drawable.getIntrinsicHeight();
        // For example, a 1000 x 1000 image in a 1080 x 1920 view covers at 1.92. At progress 1 the
        // scale is 1.92 x 1.2 = 2.304.
        float scale = Math.max(getWidth() / width, getHeight() / height) * (1f + 0.2f * progress);
        matrix.setScale(scale, scale);
        // The horizontal shift runs from 0 to view width minus scaled width. In the example above
        // that is 1080 - 2304 = -1224 at progress 1. Vertically the image stays centred.
        matrix.postTranslate((getWidth() - width * scale) * progress, (getHeight() - height * scale) / 2f);
        setImageMatrix(matrix);
    }
}
