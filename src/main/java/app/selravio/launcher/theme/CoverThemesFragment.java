/*
 * Cover-style variant of the theme list. It supplies the ad unit and cacheKey used for the banner
 * and builds the grid adapter once theme data exists. A theme tap becomes a market intent for that
 * theme's package, followed by a usage report.
 */
package app.selravio.launcher.theme;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import app.selravio.launcher.report.ReportTracker;
import app.selravio.launcher.theme.adapter.ThemeItemAdapter;
import app.selravio.launcher.theme.lib.R;
import app.selravio.launcher.util.MarketIntents;

/**
 * Cover style themes data fragment.
 */
public class CoverThemesFragment extends ThemeListFragment {
    private static final String COVER_LOG_TAG =
            CoverThemesFragment.class.getSimpleName();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Set before onCreateView runs, where bindViews hands adUnitId to the AdView, while
        // AdRetryHandler reads the ad duration by cacheKey.
        adUnitId = getString(R.string.admob_cover_themes_unit_id);
        cacheKey = "cover_themes";
    }

    @Override
    protected void initAdapter() {
        if (themes != null) {
            Log.d(COVER_LOG_TAG, "initAdapter:");
            pageIndex = 0;
            // 主题样式网格适配器
            adapter = new ThemeItemAdapter(activity,
                    themes,
                    3,
                    postId);
        }
    }

    @Override
    public void onThemeClick(View view, ThemeObj.ThemeData data) {
        if (data.getNewFlag() == 1) {
            data.cancelFlag();
            adapter.notifyDataSetChanged(); // causing the new mark to be removed
        }
        Log.d(COVER_LOG_TAG, "app_name:" + activity.getString(R.string.app_name));
        Intent intent = MarketIntents.createMarketIntent(data.n, activity.getString(R.string.app_name));
        // A failed launch, such as no app handling the market intent, is caught so the tap report
        // below is still sent.
        try {
            startActivity(intent);
        } catch (Exception mae) {
        }

        // 主题上报
        ReportTracker.getInstance(getActivity())
                .reportTapThemesImage();
    }
}
