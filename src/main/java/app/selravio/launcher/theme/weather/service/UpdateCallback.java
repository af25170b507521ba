/*
 * Forwards each connectivity receiver update to the service as a full widget refresh, sent through
 * startService with the widget action.
 */
package app.selravio.launcher.theme.weather.service;

import app.selravio.launcher.theme.lib.receiver.ConnectivityReceiver;

class UpdateCallback implements ConnectivityReceiver.ReceiverCallback {
    final UpdateService service;

    UpdateCallback(UpdateService updateService) {
        this.service = updateService;
    }

    @Override
    public void onUpdate() {
        UpdateService.requestWidgetUpdate(this.service);
    }
}
