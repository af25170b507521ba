/*
 * Receives the parsed ThemeObj from Volley and hands it to filterThemes, which drops already
 * installed packages and shows the rest.
 */
package app.selravio.launcher.theme;

import com.android.volley.Response;

class ThemeResponseListener implements Response.Listener<ThemeObj> {
    final ThemeListFragment fragment;

    ThemeResponseListener(ThemeListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(ThemeObj obj) { //主题数据已经加载到本地创建的对象obj
        deliver(obj);
    }

    public void deliver(ThemeObj obj) {
        fragment.filterThemes(obj);
    }
}
