/*
 * Draws a filled rounded rectangle over its bounds, caching the path and both paints from a
 * CornerShapeState between draws.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A rounded rectangle filling the bounds, with an optional stroke. The path is rebuilt on the next
 * draw after shapeDirty is set, and the stroke paint after strokeDirty is set.
 */
public class CornerShapeDrawable extends Drawable {
    public final CornerShapeState state;
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path path = new Path();
    public boolean shapeDirty = true;
    public boolean strokeDirty = true;

    public CornerShapeDrawable(CornerShapeState state) {
        this.state = state;
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void draw(Canvas canvas) {
        // Fill colour is read only here, so a new fillColor shows after shapeDirty is set.
        // Example: cornerRadius 16 with interpolation 0.5 gives corners of radius 8.
        if (shapeDirty) {
            float radius = state.cornerRadius * state.interpolation;
            path.reset();
            path.addRoundRect(new RectF(getBounds()), radius, radius, Path.Direction.CW);
            fillPaint.setColor(state.fillColor);
            shapeDirty = false;
        }
        // Stroke colour and width are read only when strokeDirty is set; the stroke reuses the
        // fill's path.
        if (strokeDirty) {
            strokePaint.setColor(state.strokeColor);
            strokePaint.setStrokeWidth(state.strokeWidth);
            strokeDirty = false;
        }
        canvas.drawPath(path, fillPaint);
        // A stroke width of 0 or less draws the fill alone.
        if (state.strokeWidth > 0) {
            canvas.drawPath(path, strokePaint);
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // New bounds make the cached path stale, so it is rebuilt on the next draw.
        shapeDirty = true;
    }

    @Override
    public void setAlpha(int alpha) {
        fillPaint.setAlpha(alpha);
        strokePaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        fillPaint.setColorFilter(colorFilter);
        strokePaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Pixels outside the rounded corners stay transparent, so the result is never reported as
        // opaque.
        return PixelFormat.TRANSLUCENT;
    }
}
