package app.selravio.launcher.theme.weather;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;

import app.selravio.launcher.theme.weather.lib.weatherutils.WeatherAlarmReceiver;

class DoneClickListener implements View.OnClickListener {
    final WeatherSettingsActivity activity;

    DoneClickListener(WeatherSettingsActivity activity) {
        this.activity = activity;
    }

    /**
     * Confirms the widget configuration with RESULT_OK and the widget id, schedules a weather
     * update with the new settings, and closes the screen.
     */
    public void onClick(View view) {
        if (activity.appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID)
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, activity.appWidgetId));

        WeatherAlarmReceiver.requestUpdate(activity.getApplication());

        activity.finish();
    }
}
