/*
 * A circular progress indicator that draws a full ring as the track, a glowing progress arc
 * running clockwise from twelve o'clock, and a thumb drawable at the arc's end. A progress value
 * is clamped to mMin..mMax and turned into a sweep in degrees and an end angle in radians, both in
 * init and in setProgressDisplay. onSizeChanged fixes the centre, radius and arc rectangle from
 * the view size, and onDraw reads those cached values, so geometry must be set before the first
 * draw.
 */
package com.valmeren.bluetoothbattery.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.lanlevio.battery.saver.R;

public class CircleSeekBar extends View {
    private static final String TAG = "CircleSeekBar";
    /**
     * Canvas angles run clockwise from three o'clock, so -90 starts the progress arc at twelve
     * o'clock.
     */
    private static final int ANGLE_OFFSET = -90;

    public static final int MIN = 0;
    public static final int MAX = 100;

    private int mProgressDisplay = 0;
    private int mMin = MIN;
    private int mMax = MAX;
    private int mStep = 1;
    private int mArcWidth = 8;
    private int mProgressWidth = 12;
    private float BLUR_MULTIPLIER = 2f;
    /**
     * Blur radius in dp; init converts it to pixels in blurRadiusPx for the progress glow.
     */
    private float BLUR_RADIUS = 24f;
    private float blurRadiusPx;
    private int progressColor = Color.WHITE;
    private int arcColor = Color.parseColor("#32CEA6");
    /**
     * Progress recovered from the sweep and rounded to a whole value, so it can differ slightly
     * from mProgressDisplay after float division.
     */
    private float mCurrentProgress = 0;
    private boolean isMax = false;
    private boolean isMin = false;
    private Paint mArcPaint;
    private Paint mProgressPaint;
    private RectF mArcRect = new RectF();

    private Drawable mThumbDrawable;
    private int mCircleRadius;
    private int mPadding;
    private float mProgressSweep;
    /**
     * End angle in radians in the maths convention (counter-clockwise from three o'clock, y up);
     * onDraw flips y to place the thumb.
     */
    private double mAngle;

    private int mThumbX;
    private int mThumbY;
    private int mCenterX;
    private int mCenterY;
    private static final int TEXT_SIZE_DEFAULT = 72;
    private int mTextSize = TEXT_SIZE_DEFAULT;
    private boolean mIsShowText = true;
    private boolean mIsThumbSelected = false;
    private int mThumbSize = 50;

    public CircleSeekBar(Context context) {
        super(context);
        init(context, null);
    }

    public CircleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public void setStep(int step) {
        this.mStep = step;
    }

    public void setThumbDrawable(Drawable drawable) {
        this.mThumbDrawable = drawable;
        invalidate();
    }

    public void setProgressColor(int color){
        progressColor = color;
        mProgressPaint.setColor(color);
        invalidate();
    }

    public void setArcColor(int color){
        arcColor = color;
        mArcPaint.setColor(color);
        invalidate();
    }

    /**
     * Width is taken as raw pixels with no density scaling, and no redraw is requested, so the
     * change shows on the next draw.
     */
    public void setArcWidth(int width){
        mArcWidth = width;
        mArcPaint.setStrokeWidth(width);
    }

    public void setProgressWidth(int width) {
        mProgressWidth = width;
        mProgressPaint.setStrokeWidth(width);
    }

    public void setTextSize(int size) {
        mTextSize = size;
    }

    public void setIsShowText(boolean isShow) {
        mIsShowText = isShow;
    }

    public void setProgressDisplay(int progress) {
        mProgressDisplay = progress;
        mProgressDisplay = Math.min(mProgressDisplay, mMax);
        mProgressDisplay = Math.max(mProgressDisplay, mMin);
        // Degrees of arc from mMin to this progress. With mMin 0 and mMax 100, progress 25 gives
        // 25 / (100 / 360) = 90°.
        mProgressSweep = (float) (mProgressDisplay - mMin) / valuePerDegree();
        // Starts at π/2 (top) and subtracts the sweep to move clockwise; a 90° sweep gives 0,
        // placing the thumb at three o'clock.
        mAngle = (Math.PI / 2.0) - mProgressSweep * Math.PI / 180.0;
        mCurrentProgress = Math.round(mProgressSweep * valuePerDegree()) + mMin;
        invalidate();
    }

    public int getProgressDisplay() {
        return mProgressDisplay;
    }

    public int getMin() {
        return mMin;
    }

    public int getMax() {
        return mMax;
    }

    public int getStep() {
        return mStep;
    }


    public float getCurrentProgress() {
        return mCurrentProgress;
    }

    public double getAngle() {
        return mAngle;
    }

    private void init(Context context, AttributeSet attrs) {
        Resources res = context.getResources();
        float density = res.getDisplayMetrics().density;
        // Compound assignment truncates back to int, so at density 2.625 the 12 dp default becomes
        // 31 px and the 8 dp arc width becomes 21 px.
        mProgressWidth *= density;
        mArcWidth *= density;
        mTextSize *= density;
        blurRadiusPx = convertDpToPixel(BLUR_RADIUS, getContext());
        // Default thumb; a csb_thumbDrawable attribute replaces it below only when present.
        mThumbDrawable = ContextCompat.getDrawable(context, R.drawable.ic_thumb_seekbar);
        if (attrs != null) {
            TypedArray arrayAttr = context.obtainStyledAttributes(attrs, R.styleable.CircleSeekBar, 0, 0);
            Drawable thumbDrawable = arrayAttr.getDrawable(R.styleable.CircleSeekBar_csb_thumbDrawable);
            if (thumbDrawable != null) {
                mThumbDrawable = thumbDrawable;
            }
            // Progress is read before min and max, so it is clamped only after all attributes are
            // loaded.
            mProgressDisplay = arrayAttr.getInteger(R.styleable.CircleSeekBar_csb_progress, mProgressDisplay);
            // Without attributes mThumbSize keeps its default of 50 px.
            mThumbSize = arrayAttr.getDimensionPixelSize(R.styleable.CircleSeekBar_csb_thumbSize, mThumbSize);
            mMin = arrayAttr.getInteger(R.styleable.CircleSeekBar_csb_min, mMin);
            mMax = arrayAttr.getInteger(R.styleable.CircleSeekBar_csb_max, mMax);
            mStep = arrayAttr.getInteger(R.styleable.CircleSeekBar_csb_step, mStep);
            // getDimension already returns pixels, so attribute values bypass the density scaling
            // done above.
            mTextSize = (int)arrayAttr.getDimension(R.styleable.CircleSeekBar_csb_textSize, mTextSize);
            mIsShowText = arrayAttr.getBoolean(R.styleable.CircleSeekBar_csb_isShowText, mIsShowText);
            mProgressWidth = (int) arrayAttr.getDimension(R.styleable.CircleSeekBar_csb_progressWidth, mProgressWidth);
            progressColor = arrayAttr.getColor(R.styleable.CircleSeekBar_csb_progressColor, progressColor);
            mArcWidth = (int) arrayAttr.getDimension(R.styleable.CircleSeekBar_csb_arcWidth, mArcWidth);
            arcColor = arrayAttr.getColor(R.styleable.CircleSeekBar_csb_arcColor, arcColor);
            // Average of six padding values, e.g. all 12 px gives 72 / 6 = 12; without attributes
            // mPadding stays 0.
            mPadding = (getPaddingLeft() + getPaddingRight() + getPaddingBottom() + getPaddingTop() + getPaddingEnd() + getPaddingStart()) / 6;
            arrayAttr.recycle();
        }

        // Clamping here uses the final bounds, so a progress of 150 with max 100 becomes 100.
        mProgressDisplay = Math.min(mProgressDisplay, mMax);
        mProgressDisplay = Math.max(mProgressDisplay, mMin);

        mProgressSweep = (float) (mProgressDisplay - mMin) / valuePerDegree();
        mAngle = (Math.PI / 2.0) - mProgressSweep * Math.PI / 180.0;
        // Converts the sweep back to a value. A 90° sweep with mMin 0 and mMax 100 rounds back to 25.
        mCurrentProgress = Math.round(mProgressSweep * valuePerDegree()) + mMin;

        mArcPaint = new Paint();
        mArcPaint.setColor(arcColor);
        mArcPaint.setAntiAlias(true);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(mArcWidth);

        mProgressPaint = new Paint();
        mProgressPaint.setColor(progressColor);
        mProgressPaint.setAntiAlias(true);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(mProgressWidth);
        // The shadow uses a third of the blur radius, e.g. 24 dp at density 3 is 72 px, giving a
        // 24 px white glow.
        mProgressPaint.setShadowLayer(blurRadiusPx / 3, 0, 0, Color.WHITE);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        int min = Math.min(width, height);
        // For a 300 × 200 view: min 200, xPad 250, yPad 200, giving centre (125 + 25, 100 + 0) =
        // (150, 100), the view's middle.
        int xPad = (width - min) / 2 + min;
        int yPad = (height - min) / 2 + min;
        mCenterX = xPad / 2 + (width - xPad) / 2;
        mCenterY = yPad / 2 + (height - yPad) / 2;
        // Padding shrinks the diameter before halving: with mPadding 0 the radius is 100, and the
        // arc rectangle becomes 50, 0, 250, 200.
        float radius = (float) min - mPadding;
        radius /= 2;
        mCircleRadius = (int) radius;
        float arcTop = height / 2f - radius;
        float arcLeft = width / 2f - radius;
        mArcRect.set(arcLeft, arcTop, arcLeft + radius * 2, arcTop + radius * 2);
        super.onSizeChanged(width, height, oldWidth, oldHeight);
    }

    @Override
     protected void onDraw(Canvas canvas) {
        canvas.drawCircle(mCenterX, mCenterY, mCircleRadius, mArcPaint);
        // useCenter false draws only the stroke, not a pie wedge; the sweep grows clockwise from
        // ANGLE_OFFSET.
        canvas.drawArc(mArcRect, ANGLE_OFFSET, mProgressSweep, false, mProgressPaint);

        mThumbX = (int) (mCenterX + mCircleRadius * Math.cos(mAngle));
        // Screen y grows downward, so sin is subtracted; angle 0 puts the thumb at (cx + r, cy).
        mThumbY = (int) (mCenterY - mCircleRadius * Math.sin(mAngle));
        // Square bounds centred on the arc end; integer halving makes an odd size like 51 draw 50
        // px wide.
        mThumbDrawable.setBounds(mThumbX - mThumbSize/2, mThumbY - mThumbSize/2,
                mThumbX + mThumbSize/2, mThumbY + mThumbSize/2);
        // Drawn last so the thumb sits on top of the ring and arc.
        mThumbDrawable.draw(canvas);
    }

    private float valuePerDegree() {
        // Value units per degree; with 0..100 it is 100 / 360 ≈ 0.278, so one unit spans 3.6°.
        return (float) (mMax - mMin) / 360.0f;
    }

    private static float convertDpToPixel(float dp, Context context){
        // Uses the display density, e.g. 24 dp at density 2 becomes 48 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
