/*
 * Extends ListView with a header row whose height follows a downward drag at the top of the list,
 * and a footer row that triggers paging. Touch events resize the header while the first row is
 * visible. On release past readyHeight the list enters the refreshing state and calls the
 * listener; otherwise the header collapses. The list listens to its own scroll state, so coming to
 * rest on the last row starts a load, and so does tapping the footer. The refreshing and
 * loadingMore flags block repeat calls until the owner reports completion, and a load-more never
 * starts during a refresh.
 */
package com.tool.zcb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.online.kcb.R;

/**
 * A ListView with a pull-to-refresh header row and a "加载更多" footer row, both built in code.
 * The header is the list's one header view, so list positions are one ahead of the items.
 * Pulling the list down from its top past the ready height and releasing calls onRefresh;
 * tapping the footer, or scrolling to it, calls onLoadMore while load-more is enabled. The
 * listener's work ends with stopRefresh or stopLoadMore.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener,
        View.OnClickListener {

    public interface OnXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Damps the drag: a 90 px finger movement grows the header by 50 px.
     */
    private static final float PULL_RATIO = 1.8f;

    private OnXListViewListener listener;
    private TextView headerView;
    private TextView footerView;
    private int headerHeight;
    private int readyHeight;
    /**
     * -1 means no gesture is being tracked; the next ACTION_MOVE then takes its own position as
     * the starting point.
     */
    private float lastY = -1;
    private boolean pullLoadEnable = true;
    private boolean refreshing;
    private boolean loadingMore;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        float density = getResources().getDisplayMetrics().density;
        // 60 dp in pixels, e.g. 180 px at density 3; the header must be taller than this on
        // release to trigger a refresh.
        readyHeight = (int) (60 * density);

        LinearLayout header = new LinearLayout(context);
        header.setId(R.id.xlistview_header_content);
        headerView = new TextView(context);
        headerView.setId(R.id.xlistview_header_hint_textview);
        headerView.setGravity(Gravity.CENTER);
        headerView.setText("下拉刷新");
        // Starts at height 0, so the header row takes no room until a drag grows it.
        header.addView(headerView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0));
        // Added as not selectable, so the header row cannot be clicked or selected as a list item.
        addHeaderView(header, null, false);

        LinearLayout footer = new LinearLayout(context);
        footer.setId(R.id.xlistview_footer_content);
        footerView = new TextView(context);
        footerView.setId(R.id.xlistview_footer_hint_textview);
        footerView.setGravity(Gravity.CENTER);
        int padding = (int) (12 * density);
        footerView.setPadding(0, padding, 0, padding);
        footerView.setText("加载更多");
        footerView.setOnClickListener(this);
        footer.addView(footerView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The footer row also counts in getCount, so the last list position is always the footer
        // itself.
        addFooterView(footer, null, false);

        // Registers the list as its own scroll listener so it can detect coming to rest on the
        // footer.
        super.setOnScrollListener(this);
    }

    public void setXListViewListener(OnXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        // Only the TextView is hidden; its footer row stays in the list and in getCount.
        footerView.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void stopRefresh() {
        refreshing = false;
        headerView.setText("下拉刷新");
        // Collapses the header back to zero height and restores the pull hint.
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        loadingMore = false;
        footerView.setText("加载更多");
    }

    private void setHeaderHeight(int height) {
        // Clamped at 0, so an upward drag can shrink the header but never give it a negative
        // height.
        headerHeight = Math.max(0, height);
        headerView.getLayoutParams().height = headerHeight;
        headerView.requestLayout();
    }

    private void startRefresh() {
        refreshing = true;
        headerView.setText("正在刷新...");
        setHeaderHeight(readyHeight);
        if (listener != null) {
            listener.onRefresh();
        }
    }

    private void startLoadMore() {
        // A tap or scroll does nothing while loading or refreshing, while load-more is disabled,
        // or when no listener is set.
        if (pullLoadEnable && !loadingMore && !refreshing && listener != null) {
            loadingMore = true;
            footerView.setText("正在加载...");
            listener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen Y, so the list's own scrolling does not shift the reference point.
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastY == -1) {
                    lastY = ev.getRawY();
                }
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // Acts only at the top of the list and when not refreshing; an upward move resizes
                // only a header that is already pulled open, so ordinary scrolling is left alone.
                if (!refreshing && getFirstVisiblePosition() == 0
                        && (headerHeight > 0 || deltaY > 0)) {
                    setHeaderHeight(headerHeight + (int) (deltaY / PULL_RATIO));
                    // The hint switches once the damped height passes readyHeight, i.e. after
                    // about 108 dp of finger travel.
                    headerView.setText(headerHeight > readyHeight ? "松开刷新" : "下拉刷新");
                }
                break;
            default:
                // UP, CANCEL and every other action end the gesture: the reference point resets
                // and the header either starts a refresh or snaps shut.
                lastY = -1;
                if (!refreshing && headerHeight > 0) {
                    if (headerHeight > readyHeight) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        // The event is always passed on, so the list still scrolls and handles clicks during a
        // pull.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        startLoadMore();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the header and footer, so count minus one is the footer row: 10 items
        // give a count of 12 and the footer sits at position 11.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
    }

    /**
     * Left empty; only the change to the idle state is used.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
    }
}
