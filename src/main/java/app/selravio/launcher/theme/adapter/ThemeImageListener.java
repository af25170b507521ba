package app.selravio.launcher.theme.adapter;

import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

class ThemeImageListener implements ImageLoader.ImageListener {
		final ImageView target;
		final ThemeGridAdapter parent;
		// The preview URL that the view was bound to when this request was made.
		final Object url;
		ThemeImageListener(ThemeGridAdapter parent, ImageView target) {
			this.parent = parent;
			this.target = target;
			this.url = target.getTag();
		}
	@Override
	public void onErrorResponse(VolleyError error) {
		// A failed load leaves the preview empty, unless the view was rebound since.
		if(url.equals(target.getTag()))
			target.setImageBitmap(null);
	}

	@Override
	public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
		if(response.getBitmap() != null) {
			//URL预览图与tag中的Url相匹配时才将载入的图片显示到界面
			// A late answer for an item the view no longer shows leaves the view as it is.
			if(response.getRequestUrl().equals(target.getTag()))
			    target.setImageBitmap(response.getBitmap());
		} else {
			target.setImageBitmap(null);
		}
		
	}
	
	
}
