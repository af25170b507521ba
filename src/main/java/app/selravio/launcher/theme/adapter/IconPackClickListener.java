/*
 * Forwards a click on an icon-pack cell, with the item bound to it, to the adapter's click
 * listener; nothing happens while none is set.
 */
package app.selravio.launcher.theme.adapter;

import android.view.View;

import app.selravio.launcher.theme.ThemeObj;

class IconPackClickListener implements View.OnClickListener {
		final ThemeObj.ThemeData item;
		final IconPackAdapter adapter;
		
		IconPackClickListener(IconPackAdapter adapter, ThemeObj.ThemeData item) {
			this.adapter = adapter;
			this.item = item;
		}
		
		@Override
		public void onClick(View view) {
			if(adapter.clickListener != null)
				adapter.clickListener.onThemeClick(view, item);
		}
		
	}
