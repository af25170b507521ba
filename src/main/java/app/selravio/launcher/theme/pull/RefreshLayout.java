/*
 * Attaches itself as the scroll listener of each direct ListView child after inflation, then calls
 * the load listener once a dragged scroll reaches the list's last pixel. Callers must clear
 * loading with setLoading(false) when the load ends, or no further load starts.
 */
package app.selravio.launcher.theme.pull;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Pull-to-refresh layout that also asks its listener to load more once per scroll that brings its
 * list to the end; the list's own relayouts (an adapter refresh) start no load.
 */
public class RefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {

    public interface OnLoadListener {
        void onLoad();
    }

    private OnLoadListener loadListener;
    private boolean loading;
    private boolean userScrolled;

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ListView) {
                ((ListView) getChildAt(i)).setOnScrollListener(this);
            }
        }
    }

    public void setOnLoadListener(OnLoadListener listener) {
        loadListener = listener;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            // Only a finger drag sets the flag. A fling keeps it and idle clears it, so relayouts
            // with no touch never count.
            userScrolled = true;
        } else if (scrollState == SCROLL_STATE_IDLE) {
            userScrolled = false;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The list is at its end when the last item is visible and its bottom lies inside the
        // list. For example, 20 items with the first at 15 and 5 visible gives 20, then the bottom
        // test decides.
        boolean atEnd = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                && view.getChildAt(view.getChildCount() - 1).getBottom() <= view.getHeight();
        // Requiring firstVisibleItem above 0 stops a list that fits on one screen from loading.
        // Clearing userScrolled allows one load per drag.
        if (atEnd && userScrolled && firstVisibleItem > 0 && !loading && !isRefreshing() && loadListener != null) {
            userScrolled = false;
            setLoading(true);
            loadListener.onLoad();
        }
    }
}
