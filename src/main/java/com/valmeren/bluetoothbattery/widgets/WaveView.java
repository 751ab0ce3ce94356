/*
 * Custom view that reads its colours, max and progress from XML attributes once and redraws
 * whenever setProgress is called. onDraw paints the background. When progress is above zero it
 * also fills a closed path from the bottom edge up to a sine curve that spans one full period
 * across the view's width.
 */
package com.valmeren.bluetoothbattery.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.lanlevio.battery.saver.R;

/**
 * Fills from the bottom to progress of max, with a sine wave on top of the filled part.
 */
public class WaveView extends View {
    private int backgroundColor;
    private int progressColor;
    private int max;
    private int progress;
    /**
     * Both are reused on every draw so onDraw allocates nothing.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path path = new Path();

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WaveView);
        backgroundColor = a.getColor(R.styleable.WaveView_backgroudColor, Color.TRANSPARENT);
        progressColor = a.getColor(R.styleable.WaveView_progressColor, Color.parseColor("#32CEA6"));
        max = a.getInt(R.styleable.WaveView_max, 100);
        progress = a.getInt(R.styleable.WaveView_progress, 0);
        a.recycle();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // invalidate schedules onDraw, where the path is rebuilt from the new progress.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        canvas.drawColor(backgroundColor);
        // Zero or negative progress shows only the background.
        if (progress <= 0) return;

        // Level of the water line; the wave swings around it by a twentieth of the height.
        float level = h - h * Math.min(progress, max) / (float) max;
        float amplitude = h / 20f;
        // For example, h 200 and progress 60 of 100 give level 80 and amplitude 10, so the curve
        // swings between y 70 and y 90. Progress above max is clamped to a full view.
        path.reset();
        path.moveTo(0, h);
        // One point per pixel column; x runs up to w so the curve reaches the right edge, and x /
        // w covers exactly one sine period.
        for (int x = 0; x <= w; x++) {
            path.lineTo(x, level + amplitude * (float) Math.sin(2 * Math.PI * x / w));
        }
        // Dropping to the bottom-right corner and closing back to the start at the bottom-left
        // encloses the area under the curve for filling.
        path.lineTo(w, h);
        path.close();
        paint.setColor(progressColor);
        canvas.drawPath(path, paint);
    }
}
