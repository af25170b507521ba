/*
 * Shared base for the theme and icon-pack grids: it holds the image loader, the preview postId and
 * the fragment that receives cell clicks, and gives each cell padding from dimension resources.
 * Subclasses create the loader in initLoader and bind cells in bindItem.
 */
package app.selravio.launcher.theme.adapter;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;

import app.selravio.launcher.theme.ThemeListFragment;
import app.selravio.launcher.theme.ThemeObj;
import app.selravio.launcher.theme.lib.R;

import com.android.volley.toolbox.ImageLoader;

import java.util.List;

public abstract class ThemeGridAdapter extends PagedRowAdapter {
	protected ImageLoader imageLoader;
	protected int postId;
	protected ThemeListFragment clickListener;

	public ThemeGridAdapter(Activity context, List objects, Integer columns, int postId) {
		super(context, objects, columns);
		// Subclasses pass postId to UrlConfig.getPreviewUrl to pick the preview folder.
		this.postId = postId;
        
        // Runs during construction, after the superclass has set context, so an override may use
        // context but not fields its own class initializes.
        initLoader();
    
	}
	
	public void setClickListener(ThemeListFragment f) {
		clickListener = f;
	}
	
	//创建加载item中图片的ImageLoader
	protected abstract void initLoader();
	
	protected ImageLoader.ImageListener createImageListener(ImageView img) {
		return new ThemeImageListener(this, img);
	}
	
	@Override
	protected View bindView(int i, Object objItem, View v) {
		return bindItem(i, (ThemeObj.ThemeData) objItem, v);
	}
	
	protected View bindItem(int i, ThemeObj.ThemeData objItem, View v) {
		
		return null;
	}
	
	@Override
	public Rect getPadding() {
		// Dimensions are truncated to whole pixels and used on both sides of each cell.
		int hPadding = (int)(context.getResources().getDimension(R.dimen.apk_theme_horizontal_spacing) );
		int vPadding = (int)(context.getResources().getDimension(R.dimen.apk_theme_v_spacing));
		return new Rect(hPadding, vPadding, hPadding, vPadding);
	}

}
