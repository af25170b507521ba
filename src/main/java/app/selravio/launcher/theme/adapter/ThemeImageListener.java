package app.selravio.launcher.theme.adapter;

import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

class ThemeImageListener implements ImageLoader.ImageListener {
		final ImageView target;
		final ThemeGridAdapter parent;
		ThemeImageListener(ThemeGridAdapter parent, ImageView target) {
			this.parent = parent;
			this.target = target;
		}
	@Override
	public void onErrorResponse(VolleyError error) {
		// A failed load leaves the preview empty.
		target.setImageBitmap(null);
	}

	@Override
	public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
		if(response.getBitmap() != null) {
			//URL预览图与tag中的Url相匹配时才将载入的图片显示到界面
			if(target.getTag().equals(response.getRequestUrl()))
			    target.setImageBitmap(response.getBitmap());
            else
            target.setImageBitmap(null);
		} else {
			target.setImageBitmap(null);
		}
		
	}
	
	
}
