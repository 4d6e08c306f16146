/*
 * Sizes the ring from the view's current bounds at every draw, using paints configured once in the
 * constructor; setProgress is the only input after construction and triggers the redraw.
 */
package com.evtatra.demo4rent.widget.progress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.cpih.zulin.R;

/**
 * Ring progress: a filled inner circle, a grey track and a coloured arc from 12 o'clock clockwise
 * covering progress percent of the ring, with "progress%" in the centre.
 * Attributes (all optional): tcvRadius, tcvStrokeWidth, tcvCircleColor, tcvRingColor.
 */
public class TasksCompletedView extends View {

    /**
     * Progress scale; the arc sweeps 360 degrees over MAX.
     */
    private static final int MAX = 100;

    private float radius;          // inner circle radius; 0 = fit the view
    private float strokeWidth;     // ring width
    private int circleColor;
    private int ringColor;
    private int trackColor;

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    private int progress;

    public TasksCompletedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TasksCompletedView);
        // A default of 0 means no fixed radius, and onDraw fits the circle to the view.
        radius = a.getDimension(R.styleable.TasksCompletedView_tcvRadius, 0);
        strokeWidth = a.getDimension(R.styleable.TasksCompletedView_tcvStrokeWidth,
                getResources().getDimension(R.dimen.widget_tcv_stroke_width));
        circleColor = a.getColor(R.styleable.TasksCompletedView_tcvCircleColor,
                getResources().getColor(R.color.widget_tcv_circle));
        ringColor = a.getColor(R.styleable.TasksCompletedView_tcvRingColor,
                getResources().getColor(R.color.widget_tcv_ring));
        a.recycle();
        // The track colour has no attribute and always comes from resources.
        trackColor = getResources().getColor(R.color.widget_tcv_track);

        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(circleColor);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setColor(trackColor);
        trackPaint.setStrokeWidth(strokeWidth);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(ringColor);
        ringPaint.setStrokeWidth(strokeWidth);
        // Round caps reach half a stroke past each end of the arc.
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(ringColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Values outside 0..100 are clamped; the view redraws at once.
     */
    public void setProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        } else if (progress > MAX) {
            progress = MAX;
        }
        this.progress = progress;
        // postInvalidate instead of invalidate, so this may also be called off the UI thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Example: a 200×160 view with stroke 10 gives fit 70; a radius of 0 or at least 70 uses
        // 70, the ring radius is 75 and its outer edge touches the shorter side at 80.
        float fit = Math.min(getWidth(), getHeight()) / 2f - strokeWidth;
        float r = radius > 0 && radius < fit ? radius : fit;
        // The view is too small to hold the stroke, so nothing is drawn.
        if (r <= 0) {
            return;
        }
        canvas.drawCircle(cx, cy, r, circlePaint);

        // The ring is centred half a stroke outside the inner circle.
        float ringRadius = r + strokeWidth / 2f;
        oval.set(cx - ringRadius, cy - ringRadius, cx + ringRadius, cy + ringRadius);
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        if (progress > 0) {
            // -90 degrees is 12 o'clock; progress 25 sweeps 90 degrees and ends at 3 o'clock.
            canvas.drawArc(oval, -90, 360f * progress / MAX, false, ringPaint);
        }

        textPaint.setTextSize(r / 2f);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Ascent is negative and descent positive, so this centres the glyphs on cy: ascent -30
        // and descent 8 put the baseline at cy + 11.
        float baseline = cy - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(progress + "%", cx, baseline, textPaint);
    }
}
