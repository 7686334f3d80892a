// Stand-in for DiscreteScrollView (not served here): a RecyclerView carousel that centres one
// item at a time, scales the items with a transformer and reports the centred item.
package com.customviewpager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.customviewpager.transform.ScaleTransformer;

/**
 * This stub is built on a LinearLayoutManager with end padding, while the library's
 * DiscreteScrollView lays items out with its own layout manager.
 */
public class DiscreteScrollView extends RecyclerView {
    /**
     * Told the item that settles in the centre.
     */
    public interface OnItemChangedListener<T extends RecyclerView.ViewHolder> {
        void onCurrentItemChanged(T holder, int adapterPosition);
    }

    private final LinearLayoutManager layoutManager;
    private OnItemChangedListener<ViewHolder> listener;
    private ScaleTransformer transformer;
    private int transitionTime = 150;
    // Last position reported to the listener.
    private int currentPosition = NO_POSITION;
    // Item that should be centred: the last one reported or asked for with scrollToPosition.
    private int wantedPosition = 0;
    // True while the scroll started by smoothCentre runs.
    private boolean settling;

    public DiscreteScrollView(Context context) {
        this(context, null);
    }

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        setLayoutManager(layoutManager);
        setClipToPadding(false);
        setOnFlingListener(new OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                return flingToNeighbour(isHorizontal() ? velocityX : velocityY);
            }
        });
    }

    @SuppressWarnings("unchecked")
    public void setOnItemChangedListener(OnItemChangedListener<?> listener) {
        this.listener = (OnItemChangedListener<ViewHolder>) listener;
    }

    public void setOrientation(DSVOrientation orientation) {
        layoutManager.setOrientation(orientation == DSVOrientation.VERTICAL ? LinearLayoutManager.VERTICAL : LinearLayoutManager.HORIZONTAL);
    }

    /**
     * Duration of the scroll that settles an item in the centre.
     */
    public void setItemTransitionTimeMillis(int millis) {
        transitionTime = millis;
    }

    /**
     * Accepts only ScaleTransformer, where the library takes any DiscreteScrollItemTransformer.
     */
    public void setItemTransformer(ScaleTransformer transformer) {
        this.transformer = transformer;
        applyTransformer();
    }

    /**
     * The first item centred with the new adapter is reported.
     */
    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        currentPosition = NO_POSITION;
        wantedPosition = 0;
    }

    @Override
    public void scrollToPosition(int position) {
        wantedPosition = position;
        super.scrollToPosition(position);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (getChildCount() > 0 && updatePadding(getChildAt(0))) {
            super.onLayout(changed, l, t, r, b);
        }
        applyTransformer();
        if (getScrollState() == SCROLL_STATE_IDLE) {
            View centre = findCentreView();
            if (centre != null) {
                notifyCentred(centre);
            }
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        applyTransformer();
    }

    /**
     * When a drag or fling stops, the item nearest the centre is scrolled into the centre; when
     * that settling scroll stops, the item is reported.
     */
    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_DRAGGING) {
            settling = false;
        } else if (state == SCROLL_STATE_IDLE) {
            View centre = findCentreView();
            if (centre == null) {
                return;
            }
            if (!settling && Math.round(offsetFromCentre(centre)) != 0) {
                smoothCentre(getChildAdapterPosition(centre));
            } else {
                settling = false;
                notifyCentred(centre);
            }
        }
    }

    /**
     * Pads both ends by half the space beside an item, so the first and last items can be
     * centred and scrollToPosition centres its item. When the padding changes, the wanted item is
     * scrolled to again. Returns whether the padding changed.
     */
    private boolean updatePadding(View child) {
        int space = isHorizontal() ? getWidth() - child.getWidth() : getHeight() - child.getHeight();
        int start = Math.max(0, space / 2);
        int end = Math.max(0, space - start);
        if (isHorizontal()) {
            if (start == getPaddingLeft() && end == getPaddingRight()) {
                return false;
            }
            setPadding(start, getPaddingTop(), end, getPaddingBottom());
        } else {
            if (start == getPaddingTop() && end == getPaddingBottom()) {
                return false;
            }
            setPadding(getPaddingLeft(), start, getPaddingRight(), end);
        }
        layoutManager.scrollToPosition(wantedPosition);
        return true;
    }

    /**
     * A fling moves to the next item in its direction, or back to the nearest one when that item
     * has not yet passed the centre.
     */
    private boolean flingToNeighbour(int velocity) {
        View centre = findCentreView();
        if (centre == null || getAdapter() == null) {
            return false;
        }
        int position = getChildAdapterPosition(centre);
        int offset = Math.round(offsetFromCentre(centre));
        if (velocity > 0 && offset <= 0) {
            position++;
        } else if (velocity < 0 && offset >= 0) {
            position--;
        }
        smoothCentre(Math.max(0, Math.min(getAdapter().getItemCount() - 1, position)));
        return true;
    }

    private void smoothCentre(int position) {
        settling = true;
        LinearSmoothScroller scroller = new LinearSmoothScroller(getContext()) {
            @Override
            protected void onTargetFound(View targetView, State state, Action action) {
                int distance = Math.round(offsetFromCentre(targetView));
                action.update(isHorizontal() ? distance : 0, isHorizontal() ? 0 : distance,
                        Math.max(1, transitionTime), new DecelerateInterpolator());
            }
        };
        scroller.setTargetPosition(position);
        layoutManager.startSmoothScroll(scroller);
    }

    /**
     * Tells the listener about the centred item when its position differs from the last one told.
     */
    private void notifyCentred(View centre) {
        int position = getChildAdapterPosition(centre);
        if (position == NO_POSITION || position == currentPosition) {
            return;
        }
        currentPosition = position;
        wantedPosition = position;
        if (listener != null) {
            listener.onCurrentItemChanged(getChildViewHolder(centre), position);
        }
    }

    /**
     * Gives every child its distance from the centre in item sizes.
     */
    private void applyTransformer() {
        if (transformer == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float size = isHorizontal() ? child.getWidth() : child.getHeight();
            transformer.transformItem(child, offsetFromCentre(child) / size);
        }
    }

    private View findCentreView() {
        View centre = null;
        float best = Float.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float distance = Math.abs(offsetFromCentre(child));
            if (distance < best) {
                best = distance;
                centre = child;
            }
        }
        return centre;
    }

    /**
     * The child's centre minus this view's centre along the scroll axis.
     */
    private float offsetFromCentre(View child) {
        if (isHorizontal()) {
            return (child.getLeft() + child.getRight()) / 2f - getWidth() / 2f;
        }
        return (child.getTop() + child.getBottom()) / 2f - getHeight() / 2f;
    }

    private boolean isHorizontal() {
        return layoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL;
    }
}
