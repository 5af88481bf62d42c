// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout.SmartRefreshLayout), which
// no registry serves. Written from this app's calls and layouts only.
//
// Children, in XML order: an optional header first, the content, an optional footer last
// (1 child: content; 2: header, content; 3: header, content, footer). Header and footer stay
// hidden except while pulling, refreshing or loading. No app:srl* XML attributes exist here.
//
// Pull to refresh: with a refresh listener set and the content at its top, a drag down (the
// content follows at half the finger's distance) past the header's height (60dp if it has none)
// starts a refresh: the content stays shifted down under the header and onRefresh is called until
// finishRefresh. Load more: with a load-more listener set, load-more enabled and no "no more data"
// mark, a drag up at the content's bottom past the footer's height, or the content itself
// scrolling to its bottom (its View.OnScrollChangeListener is taken for this), starts a load: the footer shows under the content and onLoadmore is called until
// finishLoadmore / finishLoadmoreWithNoMoreData.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final int IDLE = 0;
    private static final int PULLING_DOWN = 1;
    private static final int PULLING_UP = 2;
    private static final int REFRESHING = 3;
    private static final int LOADING = 4;

    private static final float DRAG_RATE = 0.5f;
    private static final int DEFAULT_TRIGGER_DP = 60;

    private View header;
    private View content;
    private View footer;

    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private boolean enableLoadmore = true;
    private boolean noMoreData;
    private int state = IDLE;

    private final int touchSlop;
    private float downY;
    private boolean dragging;

    private final OnScrollChangeListener bottomWatcher = new OnScrollChangeListener() {
        @Override
        public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            // Scrolled to the very bottom of content that can scroll: load the next page.
            if (state == IDLE && canLoadmore() && content.getVisibility() == VISIBLE
                    && content.canScrollVertically(-1) && !content.canScrollVertically(1)) {
                startLoadmore();
            }
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int count = getChildCount();
        // Children are told apart only by their position here, whereas the library also checks
        // whether a child is a RefreshHeader or RefreshFooter.
        if (count == 1) {
            content = getChildAt(0);
        } else if (count == 2) {
            header = getChildAt(0);
            content = getChildAt(1);
        } else if (count >= 3) {
            header = getChildAt(0);
            content = getChildAt(1);
            footer = getChildAt(count - 1);
        }
        if (header != null) {
            header.setVisibility(INVISIBLE);
        }
        if (footer != null) {
            footer.setVisibility(INVISIBLE);
        }
        if (content != null) {
            content.setOnScrollChangeListener(bottomWatcher);
        }
    }

    // ----- RefreshLayout -----

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        this.loadmoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadmore(boolean enable) {
        this.enableLoadmore = enable;
        return this;
    }

    @Override
    public RefreshLayout setEnableNestedScroll(boolean enable) {
        setNestedScrollingEnabled(enable);
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        // Ends the refresh at once here, whereas the library's no-argument call waits until about
        // a second has passed since the refresh began.
        return finishRefresh(0);
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        finishLater(REFRESHING, delayed);
        return this;
    }

    @Override
    public RefreshLayout finishLoadmore(int delayed) {
        finishLater(LOADING, delayed);
        return this;
    }

    @Override
    public RefreshLayout finishLoadmoreWithNoMoreData() {
        noMoreData = true;
        finishLater(LOADING, 0);
        return this;
    }

    @Override
    public RefreshLayout resetNoMoreData() {
        noMoreData = false;
        return this;
    }

    // ----- states -----

    private boolean canLoadmore() {
        return enableLoadmore && !noMoreData && loadmoreListener != null;
    }

    private void finishLater(final int runningState, int delayed) {
        Runnable finish = new Runnable() {
            @Override
            public void run() {
                if (state == runningState) {
                    backToIdle();
                }
            }
        };
        if (delayed > 0) {
            postDelayed(finish, delayed);
        } else {
            finish.run();
        }
    }

    private void startRefresh() {
        // Only visibility and offset change here: the RefreshHeader callbacks that the library
        // calls on its header, such as onStartAnimator and onFinish, are never called.
        state = REFRESHING;
        show(header);
        content.setTranslationY(triggerDistance(header));
        refreshListener.onRefresh(this);
    }

    private void startLoadmore() {
        state = LOADING;
        show(footer);
        content.setTranslationY(-triggerDistance(footer));
        loadmoreListener.onLoadmore(this);
    }

    private void backToIdle() {
        // The content jumps back and the header and footer hide at once, whereas the library
        // animates the content back into place.
        state = IDLE;
        if (content != null) {
            content.setTranslationY(0);
        }
        if (header != null) {
            header.setVisibility(INVISIBLE);
        }
        if (footer != null) {
            footer.setVisibility(INVISIBLE);
        }
    }

    private static void show(View view) {
        if (view != null) {
            view.setVisibility(VISIBLE);
        }
    }

    private float triggerDistance(View view) {
        if (view != null && view.getMeasuredHeight() > 0) {
            return view.getMeasuredHeight();
        }
        return DEFAULT_TRIGGER_DP * getResources().getDisplayMetrics().density;
    }

    // ----- touch -----

    /** Starts a pull if the drag so far (dy, down is positive) allows one. */
    private boolean startPull(float dy) {
        if (state != IDLE || content == null) {
            return false;
        }
        if (dy > touchSlop && refreshListener != null && !content.canScrollVertically(-1)) {
            state = PULLING_DOWN;
            show(header);
            return true;
        }
        if (dy < -touchSlop && canLoadmore() && !content.canScrollVertically(1)) {
            state = PULLING_UP;
            show(footer);
            return true;
        }
        return false;
    }

    private void movePull(float dy) {
        if (state == PULLING_DOWN) {
            // The content follows the finger linearly at half its distance and stops at twice the
            // trigger height, whereas the library damps the pull as it grows.
            float max = 2 * triggerDistance(header);
            content.setTranslationY(Math.max(0, Math.min(dy * DRAG_RATE, max)));
        } else if (state == PULLING_UP) {
            float max = 2 * triggerDistance(footer);
            content.setTranslationY(Math.min(0, Math.max(dy * DRAG_RATE, -max)));
        }
    }

    private void releasePull() {
        float offset = content.getTranslationY();
        if (state == PULLING_DOWN && offset >= triggerDistance(header)) {
            startRefresh();
        } else if (state == PULLING_UP && -offset >= triggerDistance(footer)) {
            startLoadmore();
        } else if (state == PULLING_DOWN || state == PULLING_UP) {
            backToIdle();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    dragging = startPull(ev.getY() - downY);
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    dragging = startPull(ev.getY() - downY);
                }
                if (dragging) {
                    movePull(ev.getY() - downY);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    movePull(ev.getY() - downY);
                    releasePull();
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging && (state == PULLING_DOWN || state == PULLING_UP)) {
                    backToIdle();
                }
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    // ----- measure, layout -----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int horizontalPadding = getPaddingLeft() + getPaddingRight();
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            measureChild(getChildAt(i), widthMeasureSpec, heightMeasureSpec);
        }
        if (content != null) {
            width = content.getMeasuredWidth();
            height = content.getMeasuredHeight();
        }
        setMeasuredDimension(resolveSize(width + horizontalPadding, widthMeasureSpec),
                resolveSize(height + verticalPadding, heightMeasureSpec));
        if (content != null) {
            // The content fills the whole inner area.
            content.measure(
                    MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredWidth() - horizontalPadding), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredHeight() - verticalPadding), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = r - l - getPaddingRight();
        int bottom = b - t - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            int childLeft = left + Math.max(0, (right - left - w) / 2);
            if (child == content) {
                child.layout(left, top, right, bottom);
            } else if (child == footer) {
                child.layout(childLeft, bottom - h, childLeft + w, bottom);
            } else {
                // The header, and any extra view, sit at the top behind the content.
                child.layout(childLeft, top, childLeft + w, top + h);
            }
        }
    }
}
