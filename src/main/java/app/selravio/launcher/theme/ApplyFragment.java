/*
 * Shows a pager of framed preview images and one action button whose behaviour depends on whether
 * the package "app.selravio.launcher" is installed. When it is missing, the button text is
 * requested over the network with Volley. The reply goes through ResponseListener to `handler`, an
 * ApplyHandler, which calls setButtonText on the thread that created the handler. Both
 * onCreateView and onResume run the install check, so the button state and `applied` are worked
 * out again each time the fragment resumes. Clicks are passed to the host MainActivity, which must
 * be the activity for the casts in onClick to succeed.
 */
package app.selravio.launcher.theme;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.selravio.launcher.PreviewPagerAdapter;
import app.selravio.launcher.report.ReportTracker;
import app.selravio.launcher.theme.lib.GridWidgetApp;
import app.selravio.launcher.theme.lib.R;
import app.selravio.launcher.theme.lib.util.ScreenUtils;
import app.selravio.launcher.theme.util.DeviceUtils;
import app.selravio.launcher.util.AppUtils;
import app.selravio.launcher.util.UrlConfig;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

public class ApplyFragment extends Fragment implements View.OnClickListener {

	private static final String TAG = ApplyFragment.class.getSimpleName();

	private ViewPager previewPager;
	private ArrayList previews;
	private Button setterButton;
	private TextView needHomeText;
	private String title;
	/**
	 * True only while the launcher package is installed; onClick uses it to choose between
	 * applying the theme and sending the user to the store.
	 */
	private boolean applied = false;

	/**
	 * Created on the thread that constructs the fragment, so the remote button text from
	 * ResponseListener is applied there rather than on the network callback.
	 */
	Handler handler = new ApplyHandler(this);

	/**
	 * Null or empty text is ignored, so the current label and `title` stay. setterButton is set in
	 * initViews, so this must not run before onCreateView.
	 */
	void setButtonText(String title) {
		if (!TextUtils.isEmpty(title)) {
			this.title = title;
			setterButton.setText(title);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Placeholder label, set before any view exists; onCreateView or the remote response may
		// replace it later.
		title = getString(R.string.default_text);
	}

	private void requestContent(String url) {
		StringRequest request = new StringRequest(url, new ResponseListener(
				this), new ErrorListener(this));
		request.setTag("obj");
		// A 2500 ms timeout with 2 retries and a backoff multiplier of 1.0, so every attempt keeps
		// the 2500 ms timeout. ErrorListener ignores failures, so the default label remains.
		request.setRetryPolicy(new DefaultRetryPolicy(2500, 2, 1.0F));
		GridWidgetApp.getRequestQueue().add(request);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.apply_fragment, container, false);
		initViews(root);
		// onResume repeats this branch, so returning after installing the launcher switches the
		// button to "apply".
		if (!AppUtils.isPackageInstalled(getActivity(), "app.selravio.launcher")) {
			String url = UrlConfig.applyButtonUrl + DeviceUtils.buildQueryString(getActivity());
			requestContent(url);
			applied = false;
			needHomeText.setVisibility(View.VISIBLE);
		} else {
			setButtonText(getString(R.string.setter_theme));
			applied = true;
			needHomeText.setVisibility(View.GONE);
		}
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (AppUtils.isPackageInstalled(getActivity(), "app.selravio.launcher")) {
			setButtonText(getString(R.string.setter_theme));
			applied = true;
			needHomeText.setVisibility(View.GONE);
		} else {
			requestContent(UrlConfig.applyButtonUrl + DeviceUtils.buildQueryString(getActivity()));
			applied = false;
			needHomeText.setVisibility(View.VISIBLE);
		}
	}

	private void initViews(View root) {
		loadPreviews();
		PreviewPagerAdapter adapter = new PreviewPagerAdapter(previews);
		previewPager = (ViewPager) root.findViewById(R.id.apply_viewpager);
		// With the three previews from loadPreviews the limit is 2, so every preview page stays
		// attached.
		previewPager.setOffscreenPageLimit(adapter.getCount() - 1);
		previewPager.setPageMargin(ScreenUtils.dpToPx(20.0F));
		previewPager.setClipChildren(false);
		previewPager.setAdapter(adapter);

		setterButton = (Button) root.findViewById(R.id.apply_setter_theme);
		setterButton.setOnClickListener(this);
		needHomeText = (TextView) root.findViewById(R.id.apply_need_home);
		needHomeText.setOnClickListener(this);

		CirclePageIndicator indicator = (CirclePageIndicator) root
				.findViewById(R.id.apply_indicator);
		indicator.setViewPager(previewPager);
		// The indicator is only useful with two or more pages.
		if (previews.size() <= 1)
			indicator.setVisibility(View.GONE);
	}

	private void loadPreviews() {
		previews = new ArrayList<ImageView>();
		addPreview(R.drawable.preview);
		addPreview(R.drawable.preview01);
		addPreview(R.drawable.preview02);
	}

	private void addPreview(int resId) {
		 LayerDrawable containerDrawables;
		 // Each preview is a LayerDrawable with a half-transparent white backdrop (alpha 0x80)
		 // under the image. Insetting the image by 3 px on each side leaves a 3 px frame visible.
		 PaintDrawable shadowDrawables = new PaintDrawable(0x80ffffff);
		Drawable image = getResources().getDrawable(resId);
		Drawable[] drawables = new Drawable[] { shadowDrawables, image };
		containerDrawables = new LayerDrawable(drawables);
		containerDrawables.setLayerInset(1, 3, 3, 3, 3);

		ImageView child = new ImageView(getActivity());
		child.setImageDrawable(containerDrawables);
		child.setOnClickListener(this);
		previews.add(child);

	}

	@Override
	public void onClick(View view) {
		// Tapping the need-home text always opens the store and reports the current title. The
		// setter button does the same unless `applied` is set, in which case it applies the theme.
		int id = view.getId();
		if (id == R.id.apply_need_home) {
			((MainActivity) getActivity()).setHomeLauncher();
			ReportTracker.getInstance(getActivity()).reportTapNext(title);
		} else if (id == R.id.apply_setter_theme) {
			if (applied) {
				((MainActivity) getActivity()).applyTheme();
			} else {
				((MainActivity) getActivity()).setHomeLauncher();
				ReportTracker.getInstance(getActivity()).reportTapNext(title);
			}
		}
	}
}
