/*
 * Pull-to-refresh reruns loadData, which reuses the in-memory list for ten minutes after the last
 * request and fetches otherwise.
 */
package app.selravio.launcher.theme;

import android.support.v4.widget.SwipeRefreshLayout;

class ThemeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final ThemeListFragment fragment;

    ThemeRefreshListener(ThemeListFragment f) {
        this.fragment = f;
    }

    @Override
    public void onRefresh() {
        fragment.loadData();
    }
}
