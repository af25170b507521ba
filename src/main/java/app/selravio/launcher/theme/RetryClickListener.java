/*
 * Retry view on the error page: switches back to the progress page (child 1) and requests the
 * theme list again.
 */
package app.selravio.launcher.theme;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final ThemeListFragment fragment;

    RetryClickListener(ThemeListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.viewFlipper.setDisplayedChild(1);
        fragment.loadData();
    }
}
