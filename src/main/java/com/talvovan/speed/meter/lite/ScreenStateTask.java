/*
 * Runnable that saves the pending byte counts into the stored daily totals, mobile and Wi‑Fi each
 * only when its SpeedMeterService connection flag is set, using the application context.
 */
package com.talvovan.speed.meter.lite;

final class ScreenStateTask implements Runnable {
    final ScreenBroadcast screenBroadcast;

    ScreenStateTask(ScreenBroadcast screenBroadcast) {
        this.screenBroadcast = screenBroadcast;
    }

    @Override
    public final void run() {
        if (SpeedMeterService.mobileConnected)
            SpeedMeterService.persistMobileTotals(ISMApplication.getContext());
        if (SpeedMeterService.wifiConnected)
            SpeedMeterService.persistWifiTotals(ISMApplication.getContext());
    }
}
