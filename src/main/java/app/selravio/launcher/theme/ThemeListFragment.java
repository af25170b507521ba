/*
 * Base for a theme grid loaded over the network with a banner ad above it. onCreateView inflates a
 * ViewFlipper (child 0 shows the themes, child 1 progress, child 2 the retry view), then calls
 * loadData. A Volley response passes through ThemeResponseListener, filterThemes and showThemes. A
 * LoadMessageHandler message then reaches finishLoad, which builds the adapter on the first load
 * and posts RefreshDoneTask on later ones. Subclasses supply the adapter, the tap action and, in
 * onAttach, the ad unit and cacheKey.
 */
package app.selravio.launcher.theme;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import app.selravio.launcher.theme.adapter.ThemeGridAdapter;
import app.selravio.launcher.theme.lib.GridWidgetApp;
import app.selravio.launcher.theme.lib.R;
import app.selravio.launcher.theme.lib.util.ScreenUtils;
import app.selravio.launcher.theme.pull.RefreshLayout;
import app.selravio.launcher.theme.util.DeviceUtils;
import app.selravio.launcher.util.AppUtils;
import app.selravio.launcher.util.UrlConfig;
import app.selravio.launcher.util.mytoolbox.GsonRequest;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public abstract class ThemeListFragment extends Fragment {
    protected LinearLayout adContainer;
    protected AdView adView;
    /**
     * Set only by AdVisibilityListener once an ad arrives; AdRetryHandler then ignores message 1.
     */
    protected boolean adLoaded = false;
    protected String adUnitId = "";
    protected String cacheKey = "";

    static final String LOG_TAG = ThemeListFragment.class.getSimpleName();

    protected ThemeGridAdapter adapter;

    protected int pageSize = 36;

    protected int pageIndex = 0;

    protected int postId;

    MainActivity activity;

    private ListView listView;

    ViewFlipper viewFlipper;

    RefreshLayout refreshLayout;

    protected boolean hasPendingRefresh = false;

    private String baseUrl;

    /**
     * Filled in place by filterThemes; it stays null until the first response arrives, which also
     * keeps loadData from using the memory cache before then.
     */
    protected ArrayList themes;

    /**
     * Starts false, so the onResume that follows the first onCreateView does not load a second
     * time; only a resume after onPause reloads.
     */
    private boolean resumePending = false;

    private long lastLoadTime = 0;

    /**
     * Builds the subclass reflectively, so each subclass needs an accessible no-argument
     * constructor; returns null if that fails. The post id travels in the arguments under
     * ":postid", and setup reads it back.
     */
    public static ThemeListFragment create(Class fragmentCls, int postId) {
        ThemeListFragment instance = null;
        try {
            instance = (ThemeListFragment) fragmentCls.newInstance();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        if (instance == null) {
            return null;
        }
        Bundle args = new Bundle();
        args.putInt(":postid", postId);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (MainActivity) activity;
    }


    @Override
    public void onResume() {
        super.onResume();
        // A reload deferred by onPause() runs here once, and the flag is then cleared so it does not
        // repeat.
        if (resumePending) {
            loadData();
            resumePending = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewFlipper = (ViewFlipper) inflater.inflate(R.layout.theme_base, container, false);
        bindViews(viewFlipper);
        setup();
        loadData();
        return viewFlipper;
    }

    private void setup() {
        Bundle args = this.getArguments();
        postId = args.getInt(":postid", 0);
        baseUrl = UrlConfig.getRecommendUrl(postId);
        Log.d(LOG_TAG, "url:" + baseUrl);
        refreshLayout.setOnRefreshListener(new ThemeRefreshListener(this));
        refreshLayout.setOnLoadListener(new ThemeLoadListener(this));
        final View retryBtn = viewFlipper.getChildAt(2);
        if (retryBtn != null) {
            retryBtn.setOnClickListener(new RetryClickListener(this));
        }
    }

    public void loadData() {
        // With a list in hand and at most 600000 ms (ten minutes) since the last request, the list
        // is shown again without a request: a pull-to-refresh five minutes after loading only
        // redraws.
        if (themes != null && System.currentTimeMillis() - lastLoadTime <= 600000) {
            Log.d(LOG_TAG, "loadData from memorycache~~");
            showThemes(themes);
            return;
        }

        Log.d(LOG_TAG, "loadData from diskcache~~");
        lastLoadTime = System.currentTimeMillis();
        String url = baseUrl + DeviceUtils.buildQueryString(getActivity());
        // 从网络上获取主题数据
        GsonRequest request = new GsonRequest<ThemeObj>(url, ThemeObj.class, null,
                new ThemeResponseListener(this), new ThemeErrorListener(this));
        // 2500 ms initial timeout and at most two retries before ThemeErrorListener is called.
        request.setRetryPolicy(new DefaultRetryPolicy(2500, 2, 1.0f));
        GridWidgetApp.getRequestQueue().add(request);
    }

    /**
     * 把主题数据显示在屏幕上
     */
    private void showThemes(final ArrayList themes) {
        Log.d(LOG_TAG, "onResponse:" + themes.size() + ", mActivity:" + activity + ", mActivity.isFinish:" + activity.isFinishing());
        if (activity != null && !activity.isFinishing()) {
            // Each call builds a new LoadMessageHandler on the current thread's looper, so
            // finishLoad runs on a later pass of that looper.
            sendLoadMessage(this.themes, new LoadMessageHandler(this));
        }
    }

    void filterThemes(final ThemeObj obj) {
        if (activity != null && !activity.isFinishing()) {
            if (themes == null) {
                themes = new ArrayList();
            }
            // The list is cleared and refilled rather than replaced, so the one list object given
            // to initAdapter is also the one refilled on later loads.
            themes.clear();
            for(int i=0;i<obj.data.length;i++) {
                final ThemeObj.ThemeData d =  obj.data[i];
                if(!AppUtils.isPackageInstalled(activity ,d.n)) {  //不显示已安装的主题
                    themes.add(obj.data[i]);
                }
            }
            showThemes(themes);
        }
    }


    protected void finishLoad() {
        Log.d(LOG_TAG, "finishApkLoad:");
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // 切换到主题显示页面
        viewFlipper.setDisplayedChild(0);
        // 初始化主题列表适配器
        if (adapter == null) {
            // Reached only through showThemes, which runs with themes set, so a subclass that
            // builds the adapter only when themes is non-null still assigns it here.
            initAdapter();
            adapter.setClickListener(this);
            TextView tv = new TextView(activity);
            tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ScreenUtils.dpToPx(4f)));
            // ListView on older platform releases rejects addHeaderView once an adapter is set, so
            // the header goes in before setAdapter.
            listView.addHeaderView(tv);
            // The footer needs its own view: one view cannot sit in the list twice.
            TextView footer = new TextView(activity);
            footer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ScreenUtils.dpToPx(4f)));
            listView.addFooterView(footer);
            // 绑定主题列表适配器到下拉列表显示组件
            listView.setAdapter(adapter);
        } else {
            // Later loads keep the adapter; 500 ms on, RefreshDoneTask redraws it and ends a
            // pull-to-refresh with a toast.
            refreshLayout.postDelayed(new RefreshDoneTask(this), 500);
        }
    }

    /**
     * 初始化主题列表适配器
     */
    protected abstract void initAdapter();

    /**
     * 主题图标点击
     * @param view
     * @param data
     */
    public abstract void onThemeClick(View view, ThemeObj.ThemeData data);

    protected void sendLoadMessage(ArrayList apkList, Handler mHandler) {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(0);
        }
    }

    void showError(final VolleyError error) {
        viewFlipper.setDisplayedChild(2);
    }

    private void bindViews(View root) {
        listView = (ListView) root.findViewById(R.id.listview);
        refreshLayout = (RefreshLayout) root.findViewById(R.id.lyt_refresh);
        // switch page to progressbar
        viewFlipper.setDisplayedChild(1);
        adContainer = (LinearLayout)root.findViewById(R.id.lyt_front);
        // activity is set in onAttach and adUnitId in the subclass's onAttach, both before
        // onCreateView calls this, so the AdView gets them here.
        adView = new AdView(activity);
        adView.setVisibility(View.GONE);
        adView.setAdSize(AdSize.g);
        adView.setAdUnitId(adUnitId);
        AdRequest.Builder builder = new AdRequest.Builder();
        // The banner is requested at once but stays GONE; only AdVisibilityListener, installed by
        // loadAd, sets it VISIBLE.
        adView.loadAd(builder.build());
        adContainer.addView(adView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onPause() {
        // Marks that the next onResume() should call loadData.
        resumePending = true;
        super.onPause();
    }

    /**
     * Created with the fragment instance, so it binds to the looper of the thread that constructs
     * the fragment; messages 1 and 2 drive the banner.
     */
    protected Handler uiHandler = new AdRetryHandler(this);

    final void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    final void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdVisibilityListener(this));
    }

    final void hideAd() {
        adView.setVisibility(View.GONE);
    }
}
