/*
 * A widget that shows a number. Its update asks the update service to refresh, and updateWidgets
 * writes the count it is given into every placed instance of this widget. Enabling and disabling
 * go to the shared widget update helper.
 */
package app.selravio.launcher.theme.weather.provider;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.widget.RemoteViews;

import app.selravio.launcher.theme.againstthegravity.weather.R;
import app.selravio.launcher.theme.weather.service.UpdateService;
import app.selravio.launcher.theme.weather.service.WidgetUpdateHelper;

/**
 * Shows the widget count that the update service hands it.
 */
public class WidgetProvider03 extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		// This method draws nothing itself; the views change only when updateWidgets is called
		// with a count.
		UpdateService.requestWidgetUpdate(context);
	}

	@Override
	public void onEnabled(Context context) {
		WidgetUpdateHelper.onWidgetEnabled(context);
	}

	@Override
	public void onDisabled(Context context) {
		WidgetUpdateHelper.onWidgetDisabled(context);
	}

	public static void updateWidgets(Context context, int count) {
		RemoteViews views = new RemoteViews(context.getPackageName(),
				R.layout.widget_count);
		// The count is shown as plain decimal text, so 3 shows as "3".
		views.setTextViewText(R.id.widget_count, String.valueOf(count));
		AppWidgetManager.getInstance(context).updateAppWidget(
				new ComponentName(context, WidgetProvider03.class), views);
	}
}
