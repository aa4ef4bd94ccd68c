/*
 * Shows a vertical picker of adapter strings with five rows visible, with the current item on the
 * centre row between two lines. Touches go to a GestureDetector: drags call doScroll directly, and
 * flings hand a velocity to the Scroller. computeScroll then feeds the Scroller's positions back
 * into doScroll. When motion stops, justify animates the leftover offset to the nearest row, and
 * finishScrolling notifies the listeners. currentItem and scrollingOffset together form the
 * position, and doScroll keeps the offset under one item height by moving whole rows into
 * currentItem.
 */
package com.fentedex.battery.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.fentedex.battery.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of the adapter's items; the centre row is the current item. It scrolls by drag
 * and fling, settles on the nearest item and then tells the scrolling listeners it finished.
 */
public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 5;

    private WheelAdapter adapter = null;
    private boolean isCyclic = false;
    private int currentItem = 0;
    /**
     * Pixel shift of the rows from rest; a positive value moves the rows down, toward earlier
     * items.
     */
    private int scrollingOffset = 0;
    private boolean isScrolling = false;
    /**
     * True while the Scroller runs the settle animation, so computeScroll can tell that end apart
     * from the end of a fling.
     */
    private boolean isJustifying = false;
    /**
     * The Scroller reports positions counted from 0; keeping the previous one lets only the change
     * reach doScroll.
     */
    private int lastScrollY;
    private int itemHeight;
    private int textColor;
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint linePaint = new Paint();
    private Scroller scroller;
    private GestureDetector gestureDetector;
    private List<WheelScrollListener> scrollingListeners = new ArrayList<WheelScrollListener>();

    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // GestureDetector reports later scroll and fling events only if onDown returns true.
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            startScrolling();
            // distanceY is the old position minus the new one, so negating it gives the finger's
            // movement: dragging down moves toward earlier items.
            doScroll((int) -distanceY);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            startScrolling();
            lastScrollY = 0;
            isJustifying = false;
            // The fling starts at 0 with nearly unbounded limits; the wheel's own ends are
            // enforced in doScroll.
            scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
            invalidate();
            return true;
        }
    };

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, gestureListener);
        // Otherwise, holding the finger still before a drag would count as a long press, and the
        // detector would stop reporting the drag.
        gestureDetector.setIsLongpressEnabled(false);
        itemHeight = CommonUtils.dpToPx(context, 40);

        // Uses the theme's primary text colour, or black if the theme has none.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary});
        textColor = a.getColor(0, 0xFF000000);
        a.recycle();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(CommonUtils.dpToPx(context, 22));
        linePaint.setColor(textColor);
        linePaint.setAlpha(80);
        linePaint.setStrokeWidth(CommonUtils.dpToPx(context, 1));
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        scrollingOffset = 0;
        // Layout is requested because onMeasure's width depends on the adapter's longest item.
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidate();
    }

    public void addScrollingListener(WheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        if (index < 0 || index >= count) {
            if (!isCyclic) {
                return;
            }
            // Java's % keeps the sign of the dividend, hence the added count: with 12 items, -1
            // becomes 11 and 14 becomes 2.
            index = (index % count + count) % count;
        }
        currentItem = index;
        // Jumps straight to the item with no animation and without notifying the scrolling
        // listeners.
        scrollingOffset = 0;
        invalidate();
    }

    private void startScrolling() {
        if (!isScrolling) {
            isScrolling = true;
            for (WheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        if (isScrolling) {
            isScrolling = false;
            for (WheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
        invalidate();
    }

    private void doScroll(int delta) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        scrollingOffset += delta;
        // Example with itemHeight 40, currentItem 3 and delta +95: the offset becomes 95, shift 2
        // and pos 1, so 80 pixels are taken out and the offset ends at 15.
        int shift = scrollingOffset / itemHeight;
        int pos = currentItem - shift;
        if (isCyclic) {
            pos = (pos % count + count) % count;
        } else if (pos < 0) {
            // Non-cyclic clamp: from currentItem 1, a shift of 3 would reach -2, so the shift
            // becomes 1 and only 40 pixels leave the offset.
            shift = currentItem;
            pos = 0;
        } else if (pos >= count) {
            shift = currentItem - count + 1;
            pos = count - 1;
        }
        scrollingOffset -= shift * itemHeight;
        currentItem = pos;
        // At either end of a non-cyclic wheel, the leftover offset that would pull past the end is
        // dropped, so the first item cannot sit below centre and the last cannot sit above it.
        if (!isCyclic && ((pos == 0 && scrollingOffset > 0) || (pos == count - 1 && scrollingOffset < 0))) {
            scrollingOffset = 0;
        }
        invalidate();
    }

    private void justify() {
        // Picks the nearest row. With itemHeight 40, an offset of 25 gives delta 15, which moves
        // to offset 40 and doScroll turns that into one row earlier; an offset of -10 gives delta
        // 10, back to 0.
        int delta = -scrollingOffset;
        if (scrollingOffset > itemHeight / 2) {
            delta = itemHeight - scrollingOffset;
        } else if (scrollingOffset < -itemHeight / 2) {
            delta = -itemHeight - scrollingOffset;
        }
        if (delta == 0) {
            // Already aligned, so only the scrolling state is ended.
            finishScrolling();
            return;
        }
        lastScrollY = 0;
        isJustifying = true;
        scroller.startScroll(0, 0, 0, delta, 300);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Called during drawing; computeScrollOffset returns false when no fling or settle is
        // active.
        if (!scroller.computeScrollOffset()) {
            return;
        }
        int y = scroller.getCurrY();
        int delta = y - lastScrollY;
        lastScrollY = y;
        if (delta != 0) {
            doScroll(delta);
        }
        // While the Scroller runs, invalidate brings another computeScroll. When a settle ends,
        // any rounding leftover is dropped and the listeners are told. When a fling ends, settling
        // starts.
        if (!scroller.isFinished()) {
            invalidate();
        } else if (isJustifying) {
            isJustifying = false;
            scrollingOffset = 0;
            finishScrolling();
        } else {
            justify();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A new touch stops any fling or settle, so the finger takes over from the current
            // position.
            scroller.forceFinished(true);
            isJustifying = false;
            if (getParent() != null) {
                // Keeps a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        gestureDetector.onTouchEvent(event);
        // justify runs on release only if no fling is running; after a fling, computeScroll
        // settles once the Scroller finishes.
        if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
                && scroller.isFinished()) {
            justify();
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is the width of "0" times the longest item's length plus 20dp; without an adapter,
        // two characters are assumed.
        int maxLength = adapter != null ? adapter.getMaximumLength() : 2;
        int width = (int) (textPaint.measureText("0") * Math.max(maxLength, 1)) + CommonUtils.dpToPx(getContext(), 20);
        // Height asks for five items plus padding; resolveSize lets an exact parent size win.
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // A row three item heights from the centre fades to alpha 0.
        float range = itemHeight * (VISIBLE_ITEMS / 2 + 1);
        // Draws one extra row past each visible edge (i from -3 to 3), so a row sliding in during
        // a scroll is already there.
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            int index = currentItem + i;
            if (isCyclic) {
                index = (index % count + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            String text = adapter.getItem(index);
            if (text == null) {
                continue;
            }
            float y = centerY + i * itemHeight + scrollingOffset;
            // Example with itemHeight 40: the range is 120, so the row at i = 1 with no offset is
            // 40 away, distance 1/3 and alpha 170.
            float distance = Math.min(Math.abs(y - centerY) / range, 1);
            textPaint.setColor(textColor);
            textPaint.setAlpha((int) (255 * (1 - distance)));
            // Moving the baseline by half of ascent plus descent centres the text vertically on y.
            canvas.drawText(text, centerX, y - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        }
        // The two lines mark the one-item selection band around the centre.
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
    }
}
