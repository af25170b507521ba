/*
 * Answers the load-more gesture by posting LoadDoneTask 250 ms later; no further page is requested
 * here.
 */
package app.selravio.launcher.theme;

import app.selravio.launcher.theme.pull.RefreshLayout;

class ThemeLoadListener implements RefreshLayout.OnLoadListener {
    final ThemeListFragment fragment;

    ThemeLoadListener(ThemeListFragment f) {
        fragment = f;
    }

    @Override
    public void onLoad() {
        fragment.refreshLayout.postDelayed(new LoadDoneTask(this), 250);
    }
}
