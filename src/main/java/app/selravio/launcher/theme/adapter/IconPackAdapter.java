/*
 * Binds one icon-pack entry into a grid cell: it inflates or reuses iconpack_item through a view
 * holder, shows the installed sign, starts the preview load on Volley's icon-pack queue and fills
 * in the name. The preview's URL tag lets the image listener ignore answers meant for an item the
 * cell showed earlier.
 */
package app.selravio.launcher.theme.adapter;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.selravio.launcher.theme.ThemeObj;
import app.selravio.launcher.theme.lib.R;
import app.selravio.launcher.theme.lib.cache.BitmapCache;
import app.selravio.launcher.util.UrlConfig;
import app.selravio.launcher.util.VolleyManager;

import com.android.volley.toolbox.ImageLoader;

import java.util.List;

public class IconPackAdapter extends ThemeGridAdapter {

	public IconPackAdapter(Activity context, List objects, Integer columns, int postId) {
		super(context, objects, columns, postId);
	}
	
	@Override
	protected void initLoader() {
		// Called from the ThemeGridAdapter constructor, so the loader exists before any cell is
		// bound.
		imageLoader = new ImageLoader(VolleyManager.getInstance(this.context).getIconPackQueue(), BitmapCache.getInstance());
	}
	
	@Override
	protected View bindView(int i, Object objItem, View v) {
		return bindItem(i, (ThemeObj.ThemeData) objItem, v);
	}
	
	private class IconPackViewHolder {
		ImageView sign;
		ImageView preview;
		ImageView selectedSign;
		TextView name;
	}
	
	@Override
	protected View bindItem(int i, ThemeObj.ThemeData objItem, View v) {
		final IconPackViewHolder viewHolder;
		if(v == null) {
			v = View.inflate(this.context, R.layout.iconpack_item, null);
			viewHolder = new IconPackViewHolder();
			viewHolder.preview = (ImageView)(v.findViewById(R.id.preview_img));
			viewHolder.sign = (ImageView)v.findViewById(R.id.sign);
			viewHolder.name = (TextView) v.findViewById(R.id.name);
			viewHolder.selectedSign = (ImageView) v.findViewById(R.id.selected_sign);
			v.setTag(viewHolder);
		} else {
			viewHolder = (IconPackViewHolder) v.getTag();
		}
		
		if(objItem.installed) {
			viewHolder.sign.setVisibility(View.VISIBLE);
		} else {
			viewHolder.sign.setVisibility(View.INVISIBLE);
		}
		
		String pkgName = objItem.n;
		// Hidden on every bind, so a reused cell never carries it over.
		viewHolder.selectedSign.setVisibility(View.INVISIBLE);

		if(!TextUtils.isEmpty(objItem.cin)) {
			String imgUrl;
			// A cin starting with "http:" is used as a full URL. Anything else is appended to the
			// preview base URL for postId.
			if(objItem.cin.startsWith("http:") ) {
				imgUrl = objItem.cin;
			} else {
				imgUrl = UrlConfig.getPreviewUrl(this.postId) + objItem.cin;
			}
			

			// Must come before createImageListener, which reads this tag when it is built.
			viewHolder.preview.setTag(imgUrl);
			// Clears the last item's picture while this one loads.
			viewHolder.preview.setImageBitmap(null);
			imageLoader.get(imgUrl, createImageListener(viewHolder.preview));
		} else {
			// No preview: a reused view drops the previous item's picture and URL.
			viewHolder.preview.setTag(null);
			viewHolder.preview.setImageBitmap(null);
		}
		
		// An empty name is filled from the installed app's label for package n and stored in the
		// item, so later binds skip the lookup; a package that is not installed leaves the name
		// empty.
		if(TextUtils.isEmpty(objItem.d)) {
			ApplicationInfo installedApp = null;
			PackageManager pm = this.context.getPackageManager();
			if(installedApp == null) {
				try {
					installedApp = pm.getApplicationInfo(pkgName, 0);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
			if(installedApp != null) {
				objItem.d = (String) pm.getApplicationLabel(installedApp);
			}
		}
		
		viewHolder.name.setText(objItem.d);
		
		// A new listener on every bind, since a reused cell may now show a different item.
		v.setOnClickListener(new IconPackClickListener(this, objItem));
		return v;
	}
}
