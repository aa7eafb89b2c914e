/*
 * An ImageView whose four corners are cut away to transparent quarter-ellipses. draw renders the
 * normal view into an offscreen bitmap, erases a corner shape in each corner with a DST_OUT paint,
 * then copies the bitmap to the real canvas. The radii come from XML attributes; a view built in
 * code uses 5 scaled by screen density.
 */
package com.obnolio.xiaoxuntong.cq.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.obnolio.xiaoxuntong.drawable.R;

/**
 * 支持圆角ImageView
 */
public class RoundCornerImageView extends ImageView {

    public RoundCornerImageView(Context context) {
        super(context);
        init(context, null);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private Paint cornerPaint;
    private Paint bitmapPaint;
    /**
     * Radii in pixels; x is the horizontal half-axis and y the vertical half-axis of each corner's
     * ellipse.
     */
    private int cornerRadiusX = 5;
    private int cornerRadiusY = 5;

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleImageView);

            // Indexes 0 and 1 of the styleable array; an absent value keeps the unscaled default
            // of 5 pixels.
            cornerRadiusX = a.getDimensionPixelSize(0, cornerRadiusX);
            cornerRadiusY = a.getDimensionPixelSize(1, cornerRadiusY);

        } else {
            float density = context.getResources().getDisplayMetrics().density;
            // Multiplying an int by a float in place truncates: density 1.5 gives 5 * 1.5 = 7.5,
            // which is stored as 7.
            cornerRadiusX *= density;
            cornerRadiusY *= density;
        }

        cornerPaint = new Paint();
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setAntiAlias(true);
        // DST_OUT removes destination pixels wherever this paint draws, so the corner paths punch
        // holes; only the paint's alpha counts, not its white colour.
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        bitmapPaint = new Paint();
        bitmapPaint.setXfermode(null);

    }

    /**
     * Each corner path goes from one edge point to the corner, then to the other edge point, then
     * along a quarter arc of the 2rx by 2ry oval back to the start. It encloses only the area
     * outside the curve.
     */
    private void drawTopLeftCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(0, cornerRadiusY);
        path.lineTo(0, 0);
        path.lineTo(cornerRadiusX, 0);
        // The arc starts at -90 degrees, the top middle (rx, 0), and sweeps -90 degrees to 180
        // degrees, the left middle (0, ry).
        path.arcTo(new RectF(0, 0, cornerRadiusX * 2, cornerRadiusY * 2), -90, -90);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }

    private void drawBottomLeftCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(0, getHeight() - cornerRadiusY);
        path.lineTo(0, getHeight());
        path.lineTo(cornerRadiusX, getHeight());
        path.arcTo(new RectF(0, getHeight() - 2 * cornerRadiusY, 0 + 2 * cornerRadiusX, getHeight()), 90, 90);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }

    private void drawBottomRightCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(getWidth() - cornerRadiusX, getHeight());
        path.lineTo(getWidth(), getHeight());
        path.lineTo(getWidth(), getHeight() - cornerRadiusY);
        path.arcTo(new RectF(getWidth() - 2 * cornerRadiusX, getHeight() - 2 * cornerRadiusY, getWidth(), getHeight()),
                0, 90);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }

    private void drawTopRightCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(getWidth(), cornerRadiusY);
        path.lineTo(getWidth(), 0);
        path.lineTo(getWidth() - cornerRadiusX, 0);
        path.arcTo(new RectF(getWidth() - 2 * cornerRadiusX, 0, getWidth(), 0 + 2 * cornerRadiusY), -90, 90);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }

    @Override
    public void draw(Canvas canvas) {
        // Bitmap.createBitmap throws for a zero width or height, so a view without a size draws
        // directly and has no corners cut.
        if (getWidth() <= 0 || getHeight() <= 0) {
            super.draw(canvas);
            return;
        }
        // An offscreen layer is used so that DST_OUT erases only this view's pixels and leaves
        // alone what is already on the target canvas.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(bitmap);
        super.draw(bitmapCanvas);

        drawTopLeftCorner(bitmapCanvas);
        drawTopRightCorner(bitmapCanvas);
        drawBottomLeftCorner(bitmapCanvas);
        drawBottomRightCorner(bitmapCanvas);

        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        // Freed right after use, since a new bitmap is made on every draw.
        bitmap.recycle();
    }
}
