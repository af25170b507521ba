/*
 * Binds theme entries into grid cells: each cell from apk_theme_item shows a preview image fetched
 * through Volley's theme queue with the shared BitmapCache, and a sign shown when the item's new
 * flag is 1. Reused cells keep a view holder in their tag, and the preview's URL tag lets the
 * image listener drop answers meant for an earlier item.
 */
package app.selravio.launcher.theme.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import app.selravio.launcher.theme.ThemeObj;
import app.selravio.launcher.theme.lib.R;
import app.selravio.launcher.theme.lib.cache.BitmapCache;
import app.selravio.launcher.util.UrlConfig;
import app.selravio.launcher.util.VolleyManager;

import com.android.volley.toolbox.ImageLoader;

import java.util.List;

public class ThemeItemAdapter extends ThemeGridAdapter {
	
	public ThemeItemAdapter(Activity context, List objects, Integer columns, int postId) {
		super(context, objects, columns, postId);
	}
	
	@Override
	protected void initLoader() {
		Log.d("Theme", "init");
		// Runs from the ThemeGridAdapter constructor, before any cell is bound.
		imageLoader = new ImageLoader(VolleyManager.getInstance(this.context).getThemeQueue(), BitmapCache.getInstance());
	}
	
    private class ThemeItemViewHolder {
    	ImageView preview;
    	ImageView sign;
    	/**
    	 * Item index of the last bind, refreshed on reuse as well.
    	 */
    	int position;
    }
    
	@Override
	protected View bindView(int i, Object objItem, View v) {
		return bindItem(i, (ThemeObj.ThemeData) objItem, v);
	}
	
	
	@Override
	protected View bindItem(int i, ThemeObj.ThemeData objItem, View v) {
		Log.d("Theme","getBucketElement");
		 ThemeItemViewHolder viewHolder;
		if(v == null) {
		    LayoutInflater inflater = context.getLayoutInflater();
			v = inflater.inflate(R.layout.apk_theme_item, null);
			Log.d("Theme","getBucketElement111");
			viewHolder = new ThemeItemViewHolder();
			viewHolder.preview = (ImageView)(v.findViewById(R.id.preview_img));
			viewHolder.sign = (ImageView)v.findViewById(R.id.sign);
			viewHolder.position = i;
			Log.d("Theme","getBucketElement222");
			v.setTag(viewHolder);
		} else {
			viewHolder = (ThemeItemViewHolder)v.getTag();
			viewHolder.position = i;
		}
		

		
		if(!TextUtils.isEmpty(objItem.cin)) {
			String imgUrl;
			if(objItem.cin.startsWith("http:") ) {
				imgUrl = objItem.cin;
			} else {
				imgUrl = UrlConfig.getPreviewUrl(this.postId) + objItem.cin;
			}
			

			// Set before the listener is created, because the listener reads this tag when it is
			// built.
			viewHolder.preview.setTag(imgUrl);
			// Clears the old picture; Volley may answer at once from the cache, or otherwise when
			// the download ends.
			viewHolder.preview.setImageBitmap(null);
			imageLoader.get(imgUrl, createImageListener(viewHolder.preview));
		} else {
			// No preview: a reused view drops the previous item's picture and URL.
			viewHolder.preview.setTag(null);
			viewHolder.preview.setImageBitmap(null);
		}
		
		if(objItem.getNewFlag() == 1) {
			viewHolder.sign.setVisibility(View.VISIBLE);
		} else {
			viewHolder.sign.setVisibility(View.INVISIBLE);
		}
		// Replaced on each bind so a reused cell reports the item it now shows.
		v.setOnClickListener(new ThemeItemClickListener(this, objItem));
		return v;
	}
	
}
