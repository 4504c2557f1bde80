/*
 * Draws a grey full ring and a blue arc over it whose sweep is progress/max of 360 degrees,
 * starting at the top and running clockwise. A touch anywhere on the view is turned into an angle
 * around the centre and then into a progress value. That value goes through the same clamping
 * setProgress as calls from code, so the listener hears each real change once, and fromUser tells
 * the two sources apart.
 */
package com.AldeVio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A seek bar drawn as a ring: the arc from the top shows progress of max, and a drag on the ring
 * sets the progress.
 */
public class CircularSeekBar extends View {

    /**
     * Callbacks for a drag: start on the touch down, a change each time the clamped progress
     * differs, and stop on the touch up.
     */
    public interface OnCircularSeekBarChangeListener {
        void onProgressChanged(CircularSeekBar circularSeekBar, int progress, boolean fromUser);

        void onStopTrackingTouch(CircularSeekBar seekBar);

        void onStartTrackingTouch(CircularSeekBar seekBar);
    }

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private int max = 100;
    private int progress = 0;
    private OnCircularSeekBarChangeListener listener;

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 8 dp in pixels, e.g. 16 px at density 2; both paints share it so the arc
        // lies exactly over the ring.
        float width = 8 * getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(width);
        ringPaint.setColor(getResources().getColor(R.color.colorGrey));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(width);
        progressPaint.setColor(getResources().getColor(R.color.colorBlue));
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        setProgress(progress, false);
    }

    /**
     * Clamps to 0..max, e.g. 130 with max 100 becomes 100 and -5 becomes 0; a value equal to the
     * current one neither notifies nor redraws.
     */
    private void setProgress(int progress, boolean fromUser) {
        progress = Math.max(0, Math.min(max, progress));
        if (progress != this.progress) {
            this.progress = progress;
            if (listener != null) {
                listener.onProgressChanged(this, progress, fromUser);
            }
            invalidate();
        }
    }

    public void setOnSeekBarChangeListener(OnCircularSeekBarChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A stroke straddles its path, so insetting the oval by the full stroke width keeps the
        // whole ring inside the view.
        float inset = ringPaint.getStrokeWidth();
        ring.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(ring, 0, 360, false, ringPaint);
        // Android measures angles clockwise from three o'clock, so -90 starts at the top; progress
        // 25 of 100 sweeps 90 degrees to the right side. The max == 0 case avoids dividing by
        // zero.
        canvas.drawArc(ring, -90, max == 0 ? 0 : 360f * progress / max, false, progressPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && listener != null) {
            listener.onStartTrackingTouch(this);
        }
        // The angle of the touch, clockwise from the top, gives the progress.
        double angle = Math.toDegrees(Math.atan2(event.getX() - getWidth() / 2f, getHeight() / 2f - event.getY()));
        // atan2(dx, -dy) is 0 at the top, 90 at the right and -90 at the left, which is lifted to
        // 270; with max 100 a touch on the right gives 25 and one at the bottom gives 50. Every
        // event of the gesture, moves included, updates progress.
        setProgress((int) Math.round((angle < 0 ? angle + 360 : angle) / 360 * max), true);
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
            listener.onStopTrackingTouch(this);
        }
        // Consuming every event keeps the down, moves and up of a drag coming to this view.
        return true;
    }
}
