/*
 * Turns vertical drags on a list into refresh and load-more requests by scrolling the whole
 * container. Its scrollY is the shared state: negative values reveal the header, positive ones the
 * footer, and zero shows only the list. A gesture passes through onInterceptTouchEvent, which
 * calls beginDrag once the finger passes the touch slop; onTouchEvent then moves the scroll
 * through pull, and release settles it with smoothScrollTo. Each LoadingLayout keeps its own
 * state, and while one is REFRESHING a pull on the other cannot start until the screen calls the
 * matching complete method.
 */
package com.evtatra.demo4rent.widget.listview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cpih.zulin.R;

/**
 * A vertical container of a header, the refreshable view and a footer. The header and footer sit
 * just outside the container's bounds (negative padding) and are revealed by scrolling the
 * container. Pulling down while the refreshable view is at its top shows the header; released
 * past the header's height it starts refreshing and calls onPullDownToRefresh. When pull-load is
 * enabled, pulling up at the bottom does the same with the footer and onPullUpToRefresh.
 * The screens end either state with onPullDownRefreshComplete / onPullUpRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Without a listener both touch handlers return false at once, so no pull gesture can start;
     * startRefreshing and release call it directly because they are only reached from touch
     * handling that already required one.
     */
    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Finger travel per pixel of header shown. */
    private static final float FRICTION = 2.0f;
    /**
     * Milliseconds of each animated settle started by smoothScrollTo.
     */
    private static final int SCROLL_DURATION = 200;

    /**
     * Direction of the current drag, chosen once per gesture in beginDrag and cleared on each down
     * and at the end of release; onTouchEvent treats any mode other than PULL_DOWN as a footer
     * pull.
     */
    private static final int PULL_NONE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;

    /**
     * Package-private so subclasses in this package read it directly in their readiness checks.
     */
    T refreshView;
    private LoadingLayout header;
    private LoadingLayout footer;
    private OnRefreshListener<T> listener;
    /**
     * Off by default, so the footer stays invisible and pulling up does nothing until
     * setPullLoadEnabled(true).
     */
    private boolean pullLoadEnabled = false;

    /**
     * Pixels the finger must move from downY before a drag can start, so taps and small movements
     * still reach the list.
     */
    private final int touchSlop;
    private float downY;
    /**
     * Reference for each incremental scroll step; beginDrag resets it to the current Y so the slop
     * distance is not applied as a jump.
     */
    private float lastY;
    private boolean beingDragged;
    private int pullMode = PULL_NONE;
    /**
     * The single running settle animation; it is cancelled before a new one starts and when a drag
     * begins, so the finger never competes with it.
     */
    private ValueAnimator scrollAnimator;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Fixed height of header and footer, also used as the negative padding below so both start
        // exactly one size outside the visible area.
        int size = getResources().getDimensionPixelSize(R.dimen.widget_pull_loading_height);

        header = new LoadingLayout(context, true);
        footer = new LoadingLayout(context, false);
        // Built before the children are added, so the child order is header, list, footer; it runs
        // inside this constructor, before any subclass field initialisers.
        refreshView = createRefreshableView(context, attrs);

        addView(header, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, size));
        // Height 0 with weight 1 gives the list the space left over: with a container of 800 and
        // size 100, the padding makes the inner height 1000, header and footer take 100 each and
        // the list gets 800, exactly the visible height.
        addView(refreshView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, size));
        // INVISIBLE rather than GONE, so the footer keeps its space and the layout does not change
        // when pull-load is toggled.
        footer.setVisibility(View.INVISIBLE);
        // Header above and footer below the visible area; scrolling the container reveals them.
        setPadding(0, -size, 0, -size);
    }

    /** Builds the view that is pulled (the list). */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view shows its first row at the top. */
    protected abstract boolean isReadyForPullDown();

    /** True when the refreshable view shows its last row at the bottom. */
    protected abstract boolean isReadyForPullUp();

    public T getRefreshView() {
        return refreshView;
    }

    /**
     * Enables pulling up (and, in the list, reaching the bottom) to load the next page.
     */
    public void setPullLoadEnabled(boolean enabled) {
        pullLoadEnabled = enabled;
        footer.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
        // Turning pull-load off during a load ends it as if the screen had completed it, scrolling
        // back to 0.
        if (!enabled && footer.getState() == ILoadingLayout.State.REFRESHING) {
            onPullUpRefreshComplete();
        }
    }

    boolean isPullLoadEnabled() {
        return pullLoadEnabled;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
    }

    public void onPullDownRefreshComplete() {
        // Acts only while the header is refreshing, so a second call, or a call during a pull-up
        // load, changes nothing.
        if (header.getState() == ILoadingLayout.State.REFRESHING) {
            header.setState(ILoadingLayout.State.RESET);
            smoothScrollTo(0);
        }
    }

    public void onPullUpRefreshComplete() {
        if (footer.getState() == ILoadingLayout.State.REFRESHING) {
            footer.setState(ILoadingLayout.State.RESET);
            smoothScrollTo(0);
        }
    }

    boolean isRefreshing() {
        return header.getState() == ILoadingLayout.State.REFRESHING
                || footer.getState() == ILoadingLayout.State.REFRESHING;
    }

    /**
     * Starts loading the next page without a pull (the list calls it when scrolled to the bottom).
     */
    void startLoading() {
        // A load starts only when enabled, with a listener and with neither layout refreshing, so
        // repeated idle scroll events at the bottom ask for one page at a time.
        if (!pullLoadEnabled || listener == null || isRefreshing()) {
            return;
        }
        footer.setState(ILoadingLayout.State.REFRESHING);
        // A positive scroll of one footer height brings the whole footer into view below the list.
        smoothScrollTo(footer.getContentSize());
        listener.onPullUpToRefresh(this);
    }

    private void startRefreshing() {
        header.setState(ILoadingLayout.State.REFRESHING);
        // A negative scroll of one header height keeps the whole header shown while refreshing.
        smoothScrollTo(-header.getContentSize());
        listener.onPullDownToRefresh(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (listener == null) {
            return false;
        }
        // Returns true only once beingDragged is set; from then on the rest of the gesture goes to
        // onTouchEvent, while before that the list receives every event normally.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                beingDragged = false;
                pullMode = PULL_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!beingDragged) {
                    float dy = ev.getY() - downY;
                    // Example: touchSlop 16, down at y 100 and a move to 120 gives dy 20, past the
                    // slop, so beginDrag decides with a positive dy.
                    if (Math.abs(dy) > touchSlop) {
                        beginDrag(dy, ev.getY());
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                break;
        }
        return beingDragged;
    }

    /**
     * Only the direction of the first move past the slop counts: down at the list top, or up at
     * its bottom with pull-load enabled; a pull is refused while the opposite layout refreshes,
     * but the same refreshing layout may be pulled again.
     */
    private void beginDrag(float dy, float y) {
        if (dy > 0 && isReadyForPullDown() && footer.getState() != ILoadingLayout.State.REFRESHING) {
            pullMode = PULL_DOWN;
        } else if (dy < 0 && pullLoadEnabled && isReadyForPullUp()
                && header.getState() != ILoadingLayout.State.REFRESHING) {
            pullMode = PULL_UP;
        } else {
            // The gesture stays with the list, and since beingDragged is still false the next move
            // tries again.
            return;
        }
        beingDragged = true;
        lastY = y;
        // Cancelling lets the drag take over from the current scroll position instead of fighting
        // an unfinished settle.
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (listener == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when no child took the touch (e.g. an empty list).
                downY = lastY = ev.getY();
                beingDragged = false;
                pullMode = PULL_NONE;
                // Claiming the down keeps the following moves coming here, so an empty list can
                // still be pulled.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!beingDragged) {
                    float dy = ev.getY() - downY;
                    if (Math.abs(dy) > touchSlop) {
                        beginDrag(dy, ev.getY());
                    }
                    return true;
                }
                // Example: a 40 px downward move gives delta 20 and moves scrollY from -30 to -50;
                // Math.min(0, …) keeps a header pull from scrolling past 0 into the footer, and
                // Math.max(0, …) does the same for the footer.
                float delta = (ev.getY() - lastY) / FRICTION;
                lastY = ev.getY();
                if (pullMode == PULL_DOWN) {
                    pull(header, Math.min(0, Math.round(getScrollY() - delta)), -1);
                } else {
                    pull(footer, Math.max(0, Math.round(getScrollY() - delta)), 1);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Without an active drag the pulled layout is left as it is, so a plain tap does
                // not reset or animate anything.
                if (beingDragged) {
                    beingDragged = false;
                    release();
                }
                return true;
        }
        return false;
    }

    /**
     * Scrolls to newScrollY and updates the pulled layout's state; sign is -1 for the header
     * (negative scroll) and 1 for the footer.
     */
    private void pull(LoadingLayout layout, int newScrollY, int sign) {
        scrollTo(0, newScrollY);
        int size = layout.getContentSize();
        // Pixels of the layout in view, positive for either direction: with size 100 and scrollY
        // -60 on the header, shown is 60, the fraction 0.6 and the state PULL_TO_REFRESH; at -100
        // or beyond it becomes RELEASE_TO_REFRESH.
        int shown = newScrollY * sign;
        // Before layout the size can be 0, and the fraction falls back to 0 instead of a NaN or
        // infinite value.
        layout.onPull(size == 0 ? 0 : (float) shown / size);
        // A refreshing layout keeps its state while dragged, so release only snaps it back to
        // fully shown.
        if (layout.getState() != ILoadingLayout.State.REFRESHING) {
            layout.setState(shown >= size
                    ? ILoadingLayout.State.RELEASE_TO_REFRESH
                    : ILoadingLayout.State.PULL_TO_REFRESH);
        }
    }

    /**
     * Settles by the state reached: past the threshold the request starts, an already refreshing
     * layout returns to fully shown, and anything else resets and hides.
     */
    private void release() {
        if (pullMode == PULL_DOWN) {
            if (header.getState() == ILoadingLayout.State.RELEASE_TO_REFRESH) {
                startRefreshing();
            } else if (header.getState() == ILoadingLayout.State.REFRESHING) {
                smoothScrollTo(-header.getContentSize());
            } else {
                header.setState(ILoadingLayout.State.RESET);
                smoothScrollTo(0);
            }
        } else if (pullMode == PULL_UP) {
            if (footer.getState() == ILoadingLayout.State.RELEASE_TO_REFRESH) {
                footer.setState(ILoadingLayout.State.REFRESHING);
                smoothScrollTo(footer.getContentSize());
                listener.onPullUpToRefresh(this);
            } else if (footer.getState() == ILoadingLayout.State.REFRESHING) {
                smoothScrollTo(footer.getContentSize());
            } else {
                footer.setState(ILoadingLayout.State.RESET);
                smoothScrollTo(0);
            }
        }
        // Cleared so a later release with no new drag direction changes neither layout.
        pullMode = PULL_NONE;
    }

    private void smoothScrollTo(int y) {
        // Cancelling first makes the latest target win; when the scroll is already at y nothing is
        // animated.
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }
        if (getScrollY() == y) {
            return;
        }
        scrollAnimator = ValueAnimator.ofInt(getScrollY(), y);
        scrollAnimator.setDuration(SCROLL_DURATION);
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        scrollAnimator.start();
    }

    /**
     * Header or footer: a spinner and a line of text that follows the pull state.
     */
    static class LoadingLayout extends FrameLayout implements ILoadingLayout {

        private final boolean isHeader;
        private final ProgressBar progress;
        private final TextView text;
        /**
         * Starts at NONE so the constructor's setState(RESET) differs from it and is not skipped
         * by the equality check.
         */
        private State state = State.NONE;

        LoadingLayout(Context context, boolean isHeader) {
            super(context);
            this.isHeader = isHeader;
            LayoutInflater.from(context).inflate(R.layout.widget_pull_loading, this, true);
            progress = (ProgressBar) findViewById(R.id.widget_pull_progress);
            text = (TextView) findViewById(R.id.widget_pull_text);
            setState(State.RESET);
        }

        @Override
        public State getState() {
            return state;
        }

        @Override
        public void setState(State state) {
            // Repeated states return early, so the text is not set again on every move event.
            if (this.state == state) {
                return;
            }
            this.state = state;
            progress.setVisibility(state == State.REFRESHING ? View.VISIBLE : View.GONE);
            // Restores the full opacity that onPull may have lowered during the drag.
            if (state == State.REFRESHING || state == State.RESET) {
                text.setAlpha(1f);
            }
            switch (state) {
                case RELEASE_TO_REFRESH:
                    text.setText(isHeader ? R.string.widget_pull_release_to_refresh
                            : R.string.widget_pull_release_to_load);
                    break;
                case REFRESHING:
                    if (isHeader) {
                        text.setText(PullTip.tips[0]);
                    } else {
                        text.setText(R.string.widget_pull_loading);
                    }
                    break;
                default:
                    text.setText(isHeader ? R.string.widget_pull_to_refresh
                            : R.string.widget_pull_to_load);
                    break;
            }
        }

        @Override
        public void onPull(float scaleOfLayout) {
            if (state != State.REFRESHING) {
                // Fades the text with the pull, never below 0.3: a fraction of 0.1 gives 0.3, 0.6
                // gives 0.6, and 1.4 gives 1.
                text.setAlpha(Math.max(0.3f, Math.min(1f, scaleOfLayout)));
            } else {
                text.setAlpha(1f);
            }
        }

        @Override
        public int getContentSize() {
            // The measured height once laid out, else the fixed height from its layout params,
            // else 0, which pull treats as a fraction of 0.
            int h = getHeight();
            return h > 0 ? h : getLayoutParams() != null && getLayoutParams().height > 0
                    ? getLayoutParams().height : 0;
        }
    }
}
