/*
 * Turns battery receiver state changes into service actions. When the state is on, it registers
 * the service's receivers again and requests a full widget refresh; when it is off, it unregisters
 * them.
 */
package app.selravio.launcher.theme.weather.service;

import app.selravio.launcher.theme.lib.receiver.BatteryReceiver;

class BatteryStateListener implements BatteryReceiver.StateListener {
    final UpdateService service;

    BatteryStateListener(UpdateService updateService) {
        this.service = updateService;
    }

    @Override
    public void onStateChanged(boolean isOn) {
        if (isOn) {
            service.registerReceivers();
            UpdateService.requestWidgetUpdate(this.service);
            // Returning here keeps the off branch from undoing the registration just made.
            return;
        }
        service.unregisterReceivers();
    }
}
