/*
 * Ends a load-more gesture without fetching: it redraws the list from the themes already held, if
 * any, and clears both the loading and refreshing indicators.
 */
package app.selravio.launcher.theme;

class LoadDoneTask implements Runnable {
    final ThemeLoadListener parent;

    LoadDoneTask(ThemeLoadListener listener) {
        parent = listener;
    }

    @Override
    public void run() {
        if (parent.fragment.themes != null) {
            parent.fragment.refreshAdapter();
        }
        parent.fragment.refreshLayout.setLoading(false);
        parent.fragment.refreshLayout.setRefreshing(false);
    }
}
