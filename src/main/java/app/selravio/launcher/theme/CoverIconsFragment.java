/*
 * The icon-pack tab, built on ThemeListFragment. It sets its ad unit and cache key when attached,
 * wraps the loaded themes in an IconPackAdapter and opens a market page for the pack the user
 * taps.
 */
package app.selravio.launcher.theme;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.selravio.launcher.report.ReportTracker;
import app.selravio.launcher.theme.adapter.IconPackAdapter;
import app.selravio.launcher.theme.lib.R;
import app.selravio.launcher.util.MarketIntents;

public class CoverIconsFragment extends ThemeListFragment {

	private static final String TAG = CoverIconsFragment.class.getSimpleName();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		adUnitId = getString(R.string.admob_cover_icons_unit_id);
		cacheKey = "cover_icons";
		
	}

	@Override
	protected void initAdapter() {
		// No adapter is built until `themes` is loaded; building one also resets paging to the
		// first page.
		if (themes != null) {
			pageIndex = 0;
			adapter = new IconPackAdapter(activity, themes, 2, postId);
		}
	}
	

	@Override
	public void onThemeClick(View view, ThemeObj.ThemeData data) {
		Intent otherApp = MarketIntents.createMarketIntent(data.n,
				activity.getString(R.string.app_name));
		// If the market intent cannot be started, the exception is swallowed and the tap is still
		// reported.
		try {
			startActivity(otherApp);
		} catch (Exception e) {
		}
		ReportTracker.getInstance(getActivity()).reportTapIconsImage();
	}

}
