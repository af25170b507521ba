/*
 * Passes a click on a theme cell and its bound item on to the adapter's ThemeListFragment, if one
 * has been set; otherwise the click is ignored.
 */
package app.selravio.launcher.theme.adapter;

import android.view.View;

import app.selravio.launcher.theme.ThemeObj;

class ThemeItemClickListener implements View.OnClickListener {
		final ThemeItemAdapter adapter;
		final ThemeObj.ThemeData item;
		
		ThemeItemClickListener(ThemeItemAdapter adapter, ThemeObj.ThemeData item) {
			this.adapter = adapter;
			this.item = item;
		}
		
		@Override
		public void onClick(View view) {
			if(adapter.clickListener != null)
				adapter.clickListener.onThemeClick(view, item);
		}
		
	}
