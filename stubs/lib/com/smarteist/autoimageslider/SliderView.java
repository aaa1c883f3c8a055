// Stand-in for the image slider library com.smarteist.autoimageslider; NOT the real library.
// Written from how this app calls it. A FrameLayout that shows the adapter's current slide and a
// plain row of dots; tapping a dot shows that slide. Auto cycle direction: 0 = back (wraps to the
// last slide), 1 = forward (wraps to the first), 2 = back and forth (bounces at both ends).
package com.smarteist.autoimageslider;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;
import com.smarteist.autoimageslider.IndicatorView.draw.controller.DrawController;

/**
 * Shows one slide at a time from the adapter, reusing a single view holder that refresh rebinds
 * when the position changes or the adapter reports a change. A main-thread timer advances the
 * position while auto cycle is on and the view is attached, and tapping a dot jumps to that slide
 * and restarts the timer.
 */
public class SliderView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dp = getResources().getDisplayMetrics().density;
    private final Runnable tick = new Runnable() {
        @Override public void run() { advance(); schedule(); }
    };
    private final DataSetObserver observer = new DataSetObserver() {
        @Override public void onChanged() {
            if (Looper.myLooper() == Looper.getMainLooper()) refresh(); else handler.post(SliderView.this::refresh);
        }
    };
    private SliderViewAdapter<?> adapter;
    private SliderViewAdapter.ViewHolder holder;
    private DrawController.ClickListener indicatorClickListener;
    private IndicatorAnimationType indicatorAnimation = IndicatorAnimationType.NONE;
    private SliderAnimations transformAnimation = SliderAnimations.SIMPLETRANSFORMATION;
    private int position, step = 1, direction = 1, scrollTimeSec = 2;
    private int selectedColor = Color.WHITE, unselectedColor = Color.GRAY;
    private boolean autoCycle;

    public SliderView(Context context) { this(context, null); }

    public SliderView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setSliderAdapter(SliderViewAdapter<?> newAdapter) {
        if (adapter != null) adapter.observable.unregisterObserver(observer);
        removeAllViews();
        holder = null;
        position = 0;
        adapter = newAdapter;
        if (adapter != null) adapter.observable.registerObserver(observer);
        refresh();
    }

    public void setIndicatorAnimation(IndicatorAnimationType type) { indicatorAnimation = type; }

    public void setSliderTransformAnimation(SliderAnimations animation) { transformAnimation = animation; }

    /** 0 = back, 1 = forward, 2 = back and forth; other values act as forward. */
    public void setAutoCycleDirection(int direction) { this.direction = direction; step = 1; }

    public void setIndicatorSelectedColor(int color) { selectedColor = color; invalidate(); }

    public void setIndicatorUnselectedColor(int color) { unselectedColor = color; invalidate(); }

    public void setScrollTimeInSec(int seconds) { scrollTimeSec = Math.max(1, seconds); if (autoCycle) schedule(); }

    public void setAutoCycle(boolean on) { autoCycle = on; if (on) schedule(); else handler.removeCallbacks(tick); }

    public void startAutoCycle() { setAutoCycle(true); }

    public void setOnIndicatorClickListener(DrawController.ClickListener listener) { indicatorClickListener = listener; }

    public int getCurrentPagePosition() { return position; }

    private int count() { return adapter == null ? 0 : adapter.getCount(); }

    /** (Re)starts the timer; it only runs while attached to a window. */
    private void schedule() {
        handler.removeCallbacks(tick);
        if (autoCycle && isAttachedToWindow()) handler.postDelayed(tick, scrollTimeSec * 1000L);
    }

    private void advance() {
        int n = count();
        if (n < 2) return;
        if (direction == 0) position = (position - 1 + n) % n;
        else if (direction != 2) position = (position + 1) % n;
        else {
            if (position + step < 0 || position + step >= n) step = -step;
            position = Math.max(0, Math.min(n - 1, position + step));
        }
        refresh();
    }

    /** Shows the current slide: creates the view holder once, then binds the current position. */
    private void refresh() {
        int n = count();
        if (n == 0) { removeAllViews(); holder = null; position = 0; invalidate(); return; }
        if (position >= n) position = 0;
        if (holder == null) { holder = adapter.onCreateViewHolder(this); addView(holder.itemView); }
        bind(adapter, holder, position);
        invalidate();
    }

    @SuppressWarnings("unchecked")
    private static <VH extends SliderViewAdapter.ViewHolder> void bind(SliderViewAdapter<VH> a, SliderViewAdapter.ViewHolder h, int p) {
        a.onBindViewHolder((VH) h, p);
    }

    private float dotX(int i, int n) { return getWidth() / 2f + (i - (n - 1) / 2f) * 14 * dp; }

    private float dotY() { return getHeight() - 12 * dp; }

    /** The dot under (x, y), or -1. */
    private int dotAt(float x, float y) {
        int n = count();
        if (n < 2 || Math.abs(y - dotY()) > 12 * dp) return -1;
        for (int i = 0; i < n; i++) if (Math.abs(x - dotX(i, n)) <= 7 * dp) return i;
        return -1;
    }

    @Override protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int n = count();
        if (n < 2) return;
        for (int i = 0; i < n; i++) {
            paint.setColor(i == position ? selectedColor : unselectedColor);
            canvas.drawCircle(dotX(i, n), dotY(), 3 * dp, paint);
        }
    }

    @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
        return ev.getActionMasked() == MotionEvent.ACTION_DOWN && dotAt(ev.getX(), ev.getY()) >= 0;
    }

    /**
     * Only a tap released on a dot changes the slide here, and there is no swipe paging, unlike
     * the library, whose slider lets the user swipe between pages.
     */
    @Override public boolean onTouchEvent(MotionEvent ev) {
        int dot = dotAt(ev.getX(), ev.getY());
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) return dot >= 0 || super.onTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && dot >= 0) {
            position = dot;
            refresh();
            schedule();
            if (indicatorClickListener != null) indicatorClickListener.onIndicatorClicked(dot);
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override protected void onAttachedToWindow() { super.onAttachedToWindow(); schedule(); }

    @Override protected void onDetachedFromWindow() { handler.removeCallbacks(tick); super.onDetachedFromWindow(); }
}
