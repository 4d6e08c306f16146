package com.evtatra.demo4rent.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Pull-to-refresh around a ListView (getRefreshView()). Besides the pull gestures of
 * PullToRefreshBase, with pull-load enabled the next page is also asked for when the user
 * scrolls the list to its last row.
 */
public class PullToRefreshList extends PullToRefreshBase<ListView> {

    public PullToRefreshList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView list = new ListView(context);
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only a user scroll or fling that comes to rest on the last row loads more.
                if (scrollState == SCROLL_STATE_IDLE && isPullLoadEnabled() && isReadyForPullUp()) {
                    startLoading();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        });
        return list;
    }

    @Override
    protected boolean isReadyForPullDown() {
        ListView list = refreshView;
        ListAdapter adapter = list.getAdapter();
        // A list with no adapter or no rows counts as being at its top, so pulling down still
        // refreshes an empty screen.
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        if (list.getFirstVisiblePosition() > 0) {
            return false;
        }
        View first = list.getChildAt(0);
        // No laid-out child, or a first row starting at or below the top padding, means the list
        // is fully scrolled up.
        return first == null || first.getTop() >= list.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullUp() {
        ListView list = refreshView;
        ListAdapter adapter = list.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            // An empty list never loads more, neither by pulling up nor by scrolling.
            return false;
        }
        int last = list.getLastVisiblePosition();
        // The last row is not on screen yet.
        if (last < list.getCount() - 1) {
            return false;
        }
        // Child indices count from the first visible row. For example, with first 10 and last 14,
        // the last row is child 4.
        View lastChild = list.getChildAt(last - list.getFirstVisiblePosition());
        // The last row must end within the bottom padding, not be cut off below it.
        return lastChild == null
                || lastChild.getBottom() <= list.getHeight() - list.getPaddingBottom();
    }
}
