/*
 * Requests a full widget refresh whenever the widget receiver reports a new count. The count
 * itself is ignored here and read back in onStartCommand.
 */
package app.selravio.launcher.theme.weather.service;

import app.selravio.launcher.theme.lib.receiver.WidgetReceiver;

class WidgetCountListener implements WidgetReceiver.CountCallback {
    final UpdateService service;

    WidgetCountListener(UpdateService updateService) {
        this.service = updateService;
    }

    @Override
    public void onCountChanged(int newCount) {
        UpdateService.requestWidgetUpdate(this.service);
    }
}
