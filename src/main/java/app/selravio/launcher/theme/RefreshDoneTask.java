package app.selravio.launcher.theme;

import android.view.Gravity;
import android.widget.Toast;

import app.selravio.launcher.theme.lib.R;

class RefreshDoneTask implements Runnable {
    final ThemeListFragment fragment;

    RefreshDoneTask(ThemeListFragment themeListFragment) {
        fragment = themeListFragment;
    }

    /**
     * Refreshes the list. When refreshLayout.isRefreshing() holds, it stops the refresh indicator and shows a
     * short toast at the top, 250 px down, but only if the activity is still present and not
     * finishing.
     */
    @Override
    public void run() {
        fragment.refreshAdapter();
        if (fragment.refreshLayout.isRefreshing()) {
            fragment.refreshLayout.setRefreshing(false);
            if (fragment.activity != null && !fragment.activity.isFinishing()) {
                Toast t = Toast.makeText(fragment.activity, fragment.getString(R.string.loading_new_theme_list), Toast.LENGTH_SHORT);
                t.setGravity(Gravity.TOP, 0, 250);
                t.show();
            }
        }
    }
}
