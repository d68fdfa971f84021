// Stands for the maker's br.com.lge.widget.CircleImageView: an ImageView drawn round (the image is
// clipped to a circle) with an optional stroke around it, dashed when dash width and gap are both > 0.
package br.com.lge.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircleImageView extends ImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();
    private int stroke;
    private float gap, dash;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setStrokeColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setStrokeWidth(int width) {
        stroke = width;
        paint.setStrokeWidth(width);
        invalidate();
    }

    public void setStrokeDashGap(float gap) {
        this.gap = gap;
        dash();
    }

    public void setStrokeDashWidth(float width) {
        dash = width;
        dash();
    }

    private void dash() {
        paint.setPathEffect(gap > 0 && dash > 0 ? new DashPathEffect(new float[]{dash, gap}, 0) : null);
        invalidate();
    }

    /** Sets the drawable; null clears it. */
    public void setImage(Drawable drawable) {
        setImageDrawable(drawable);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = getWidth() / 2f, y = getHeight() / 2f, r = Math.min(x, y);
        clip.reset();
        clip.addCircle(x, y, r - stroke, Path.Direction.CW);
        int saved = canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restoreToCount(saved);
        if (stroke > 0) canvas.drawCircle(x, y, r - stroke / 2f, paint);
    }
}
