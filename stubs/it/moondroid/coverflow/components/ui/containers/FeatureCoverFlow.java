// Stands for FeatureCoverFlow of it.moondroid.coverflow (not served): a plain cover flow over an
// adapter. Child i is the view of adapter position i; the item at the scroll position is centred and
// large, up to two neighbours on each side (wrapping around) smaller and dimmed. A tap on an item
// reports its position to the item click listener; scrollToPosition moves at once and reports
// onScrolledToPosition.
package it.moondroid.coverflow.components.ui.containers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

public class FeatureCoverFlow extends AdapterView<Adapter> {
    /** Scroll position listener: onScrolling when scrolling starts, onScrolledToPosition when
     * settled. */
    public interface OnScrollPositionListener {
        void onScrolling();

        void onScrolledToPosition(int position);
    }

    private Adapter adapter;
    private OnScrollPositionListener listener;
    private int pos, size;

    public FeatureCoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter a) {
        adapter = a;
        removeAllViewsInLayout();
        for (int i = 0; i < getCount(); i++) {
            View v = a.getView(i, null, this);
            LayoutParams p = v.getLayoutParams();
            addViewInLayout(v, -1, p != null ? p : generateDefaultLayoutParams(), true);
            int at = i;
            v.setOnClickListener(w -> performItemClick(w, at, a.getItemId(at)));
        }
        requestLayout();
        invalidate();
    }

    @Override
    public int getCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    public View getSelectedView() {
        return getChildAt(pos);
    }

    @Override
    public void setSelection(int position) {
        scrollToPosition(position);
    }

    public void setOnScrollPositionListener(OnScrollPositionListener l) {
        listener = l;
    }

    public int getScrollPosition() {
        return pos;
    }

    /** Scrolls to the position (taken modulo the count) and reports it when settled. */
    public void scrollToPosition(int position) {
        int n = getCount();
        pos = n > 0 ? (position % n + n) % n : position;
        place();
        OnScrollPositionListener l = listener;
        if (l != null) {
            l.onScrolling();
            int p = pos;
            post(() -> l.onScrolledToPosition(p));
        }
    }

    @Override
    protected void onMeasure(int ws, int hs) {
        int w = MeasureSpec.getSize(ws), h = MeasureSpec.getSize(hs), m = MeasureSpec.getMode(hs);
        if (m != MeasureSpec.EXACTLY) h = m == MeasureSpec.AT_MOST ? Math.min(h, w / 2) : w / 2;
        size = Math.min(w / 2, h);
        int s = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).measure(s, s);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = (r - l - size) / 2, y = (b - t - size) / 2;
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).layout(x, y, x + size, y + size);
        place();
    }

    /** Places each child by its wrapped distance from the centred position. */
    private void place() {
        int n = getChildCount(), k = Math.min(2, (n - 1) / 2);
        for (int i = 0; i < n; i++) {
            View v = getChildAt(i);
            int d = ((i - pos) % n + n) % n;
            if (d > n / 2) d -= n;
            int e = Math.abs(d);
            float f = 1 - .25f * e;
            v.setVisibility(e > k ? INVISIBLE : VISIBLE);
            v.setTranslationX(d * size * .4f);
            v.setScaleX(f);
            v.setScaleY(f);
            v.setAlpha(1 - .3f * e);
            v.setTranslationZ(-e);
        }
    }
}
