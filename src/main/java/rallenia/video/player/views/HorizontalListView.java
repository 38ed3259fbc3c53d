/*
 * Lays out one child view per adapter item side by side and scrolls them by shifting every child
 * by one shared offset. fillChildren rebuilds all the children whenever the adapter is set or
 * reports a change. onMeasure gives each child its own width at the strip's height, and onLayout
 * clamps the offset and places the children from left to right. A GestureDetector turns drags into
 * offset changes, and turns taps or long presses into item callbacks by hit-testing the children.
 * Views are never reused, and selection does nothing.
 */
package rallenia.video.player.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Horizontal strip of adapter items, scrolled by dragging; taps and long presses reach the item
 * listeners.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /**
     * Pixels scrolled from the left. onLayout keeps it between 0 and the overflow width; the
     * scroll handler does not.
     */
    private int mOffset;
    private final GestureDetector mGesture;

    /**
     * Any change or invalidation in the adapter rebuilds every child.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillChildren();
        }

        @Override
        public void onInvalidated() {
            fillChildren();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event makes the detector receive the rest of the gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Dragging left gives a positive dx, which raises the offset and moves the items
                // left. requestLayout then applies the new offset.
                mOffset += (int) dx;
                requestLayout();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // The child index equals the adapter position because fillChildren adds one child
                // per item, in order.
                int i = childAt(e);
                if (i >= 0) performItemClick(getChildAt(i), i, mAdapter.getItemId(i));
                // A tap in a gap between items returns false and is left unhandled.
                return i >= 0;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                int i = childAt(e);
                if (i >= 0 && getOnItemLongClickListener() != null) {
                    getOnItemLongClickListener().onItemLongClick(HorizontalListView.this,
                            getChildAt(i), i, mAdapter.getItemId(i));
                }
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old adapter is unhooked so that its changes stop rebuilding this strip. The offset
        // resets so a new list starts at its first item.
        if (mAdapter != null) mAdapter.unregisterDataSetObserver(mObserver);
        mAdapter = adapter;
        mOffset = 0;
        if (mAdapter != null) mAdapter.registerDataSetObserver(mObserver);
        fillChildren();
    }

    @Override
    public int getCount() {
        return mAdapter == null ? 0 : mAdapter.getCount();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    /**
     * One child per adapter item, in item order; the playlist is short.
     */
    private void fillChildren() {
        // Every child is dropped and made again from the adapter, with no existing view offered
        // for reuse.
        removeAllViewsInLayout();
        for (int i = 0; i < getCount(); i++) {
            View child = mAdapter.getView(i, null, this);
            LayoutParams lp = child.getLayoutParams();
            // addViewInLayout skips the layout request that addView would make for each child. One
            // requestLayout follows the loop instead.
            addViewInLayout(child, -1, lp != null ? lp : generateDefaultLayoutParams(), true);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // An unspecified width lets each child take the width it wants. The strip's own measured
        // height is forced on every child.
        int unbounded = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            measureChild(getChildAt(i), unbounded, height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int content = 0;
        for (int i = 0; i < getChildCount(); i++) {
            content += getChildAt(i).getMeasuredWidth();
        }
        // The furthest scroll is the content width minus the inner width, and never below 0. For
        // example, three 200-pixel children in a 500-pixel inner width give a maximum of 100.
        int max = Math.max(0, content - (right - left - getPaddingLeft() - getPaddingRight()));
        // The clamp runs on every layout, so an offset past the end after a drag or a shrinking
        // list snaps back into range.
        mOffset = Math.max(0, Math.min(max, mOffset));
        int x = getPaddingLeft() - mOffset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            child.layout(x, getPaddingTop(), x + w, getPaddingTop() + child.getMeasuredHeight());
            x += w;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events that the detector does not consume fall back to the AdapterView's default
        // handling.
        return mGesture.onTouchEvent(event) || super.onTouchEvent(event);
    }

    /**
     * Returns the index of the first child whose frame contains the touch point, or -1 for a gap
     * or empty area. Hit rects are in this view's coordinates, like the event's x and y.
     */
    private int childAt(MotionEvent e) {
        Rect rect = new Rect();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).getHitRect(rect);
            if (rect.contains((int) e.getX(), (int) e.getY())) return i;
        }
        return -1;
    }
}
