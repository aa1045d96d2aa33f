/*
 * Draws a circular gauge for a signed percentage. It paints a faint full ring and a faint gradient
 * arc. When the value is more than 3 degrees' worth from zero, it adds a bright arc from the top
 * of the ring and a triangular pointer at the arc's end. setPercent and addPercent clamp the value
 * to -100..100 and invalidate, so onDraw repaints. onMeasure calls updateLayout, which sets the
 * ring radius, rebuilds the gradient around the view's centre and sets the pointer tip radius;
 * onDraw reads these fields.
 */
package com.ellalix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class RotationWidget extends View {

    /**
     * center is set in onMeasure from the width alone and is used as both the x and y centre of
     * the pointer.
     */
    private float center, radius;
    private float angle;
    private RectF arcBounds = new RectF();
    private Paint progressPaint = new Paint(), indicatorPaint, indicatorFillPaint, trackPaint = new Paint();
    private float strokeWidth, trackStrokeWidth;
    private Path indicatorPath = new Path();
    private SweepGradient sweepGradient;
    private int halfDisplayWidth;
    private float ringRadius;
    private float innerRadius;
    private float angleRadians;
    private float outerRadius;
    private float outerStartX;
    private float outerStartY;
    private float innerStartX;
    private float innerStartY;
    private float tipRadians;
    private float tipX;
    private float tipY;
    private float tipRadius;
    /**
     * Signed value shown by the gauge, starting at 5.
     */
    private float percent = 5;

    public RotationWidget(Context context) {
        this(context, null);
    }

    public RotationWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RotationWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Kept so updateLayout has a width to use before the view is measured.
        halfDisplayWidth = context.getResources().getDisplayMetrics().widthPixels / 2;
        // Temporary gradient; updateLayout replaces it with one centred on the measured view.
        sweepGradient = new SweepGradient(halfDisplayWidth / 2, halfDisplayWidth / 2, Color.rgb(255, 190, 0), Color.rgb(255, 145, 0));

        float progressStrokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        progressPaint.setShader(sweepGradient);

        // The progress stroke is 20dp, the track 30dp and the pointer outline 10dp, all from the
        // same 10dp base.
        progressPaint.setStrokeWidth(progressStrokeWidth * 2);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setAntiAlias(true);

        // The copy inherits the gradient, anti-aliasing and stroke width; only the style changes
        // to fill.
        indicatorFillPaint = new Paint(progressPaint);
        indicatorFillPaint.setStyle(Paint.Style.FILL);

        // Copied from the fill paint, then stripped of the gradient so the pointer gets a plain
        // white outline.
        indicatorPaint = new Paint(indicatorFillPaint);
        indicatorPaint.setShader(null);
        indicatorPaint.setStyle(Paint.Style.STROKE);
        indicatorPaint.setColor(Color.WHITE);
        indicatorPaint.setStrokeWidth(progressStrokeWidth);

        trackPaint.setColor(Color.WHITE);
        trackPaint.setStrokeWidth(progressStrokeWidth * 3);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updateLayout();

        center = getMeasuredWidth() / 2f;
    }


    public void updateLayout() {
        int controlWidth = getMeasuredWidth();
        // Before the first measure the width is 0, so the full display width is used.
        if (controlWidth == 0)
            controlWidth = halfDisplayWidth * 2;

        float trackPaintStrokeWidth = trackPaint.getStrokeWidth();
        // Example: width 600px with a 90px track stroke (30dp at density 3) gives radius 210.
        radius = controlWidth / 2f - trackPaintStrokeWidth;

        trackStrokeWidth = trackPaintStrokeWidth;

        sweepGradient = new SweepGradient(controlWidth / 2f, controlWidth / 2f, Color.rgb(255, 190, 0), Color.rgb(255, 145, 0));
        progressPaint.setShader(sweepGradient);
        indicatorFillPaint.setShader(sweepGradient);
        // With the same 600px width and 45dp = 135px, tipRadius is 300 - 135 = 165.
        tipRadius = (controlWidth / 2f) - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, getContext().getResources().getDisplayMetrics());
    }

    /**
     * Clamping after the addition makes repeated calls stop at ±100 instead of running past it.
     */
    public void addPercent(float amount) {
        percent += amount;
        if (percent > 100)
            percent = 100;
        else if (percent < -100)
            percent = -100;

        invalidate();
    }

    public void setPercent(float value) {
        if (value > 100)
            value = 100;
        else if (value < -100)
            value = -100;
        percent = value;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // Turns the canvas so angle 0 points to the top of the view and positive angles run
        // clockwise.
        canvas.rotate(-90, getWidth() / 2, getHeight() / 2);
        strokeWidth = trackPaint.getStrokeWidth() / 2f;
        // The arc is inset by half the track stroke plus the full stroke, keeping the thick stroke
        // inside the view.
        arcBounds.left = strokeWidth + trackStrokeWidth;
        arcBounds.top = strokeWidth + trackStrokeWidth;
        arcBounds.right = getWidth() - strokeWidth - trackStrokeWidth;
        arcBounds.bottom = getHeight() - strokeWidth - trackStrokeWidth;

        // The background ring and arc use low alpha; full alpha is restored before the value is
        // drawn.
        progressPaint.setAlpha(50);
        trackPaint.setAlpha(50);
        canvas.drawArc(arcBounds, 0, 360, false, trackPaint);
        canvas.drawArc(arcBounds, 3, 354, false, progressPaint);
        progressPaint.setAlpha(255);
        trackPaint.setAlpha(255);
        // A full 100 percent sweeps 344 degrees, so 50 gives 172 and -100 gives -344.
        angle = (344 * percent) / 100;

        // base different elements on the calculated angle and radius
        ringRadius = radius - trackPaint.getStrokeWidth() / 2f;
        // Continuing the example, ringRadius = 210 - 45 = 165, so inner = 105 and outer = 225.
        innerRadius = ringRadius - trackPaint.getStrokeWidth() / 1.5f; // 3/2
        outerRadius = ringRadius + trackPaint.getStrokeWidth() / 1.5f;
        angleRadians = (float) Math.toRadians(angle);

        // nothing is drawn for angles within 3 degrees of zero
        if (angle > 3 || angle < -3) {
            outerStartX = (float) (outerRadius * Math.cos(angleRadians)) + center;
            outerStartY = (float) (outerRadius * Math.sin(angleRadians)) + center;
            innerStartX = (float) (innerRadius * Math.cos(angleRadians)) + center;
            innerStartY = (float) (innerRadius * Math.sin(angleRadians)) + center;

            // The tip sits 10 degrees further in the direction of travel, so the pointer leans
            // forward.
            tipRadians = (float) Math.toRadians(angle < 0 ? angle - 10 : angle + 10);
            tipX = (float) (tipRadius * Math.cos(tipRadians)) + center;
            tipY = (float) (tipRadius * Math.sin(tipRadians)) + center;


            // Reuses one path object for each frame instead of allocating a new one.
            indicatorPath.rewind();
            indicatorPath.moveTo(outerStartX, outerStartY);
            indicatorPath.lineTo(innerStartX, innerStartY);
            indicatorPath.lineTo(tipX, tipY);

            indicatorPath.close();
            // The white outline is drawn first, then the gradient fill on top of it.
            canvas.drawPath(indicatorPath, indicatorPaint);
            canvas.drawPath(indicatorPath, indicatorFillPaint);

            canvas.drawArc(arcBounds, 0, angle, false, trackPaint);
            int startAngle;
            if (angle < 0) {
                startAngle = -1;
            } else {
                startAngle = 1;
            }

            // Starts 3 degrees from the top in the direction of travel, which matches the gap left
            // in the background arc.
            canvas.drawArc(arcBounds, startAngle * 3, angle, false, progressPaint);
        }
        canvas.restore();
    }

    public float getPercent() {
        return percent;
    }
}
