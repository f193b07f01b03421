/*
 * Reacts to unlock, screen-off and any other registered screen broadcast by changing
 * SpeedMeterService's static state: its notification builder, its refresh value, message 1 on its
 * UI handler and the RSSI receiver. The static fields screenOn and lastUnlockMillis keep state
 * between broadcasts.
 */
package com.talvovan.speed.meter.lite;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ScreenBroadcast extends BroadcastReceiver {

    /**
     * Starts as true so the first screen-off does the saving and cleanup. After that it guards
     * against repeating them on a second screen-off in a row.
     */
    static boolean screenOn = true;
    /**
     * Set on unlock. Read on screen-off to skip the lock-screen notification change within 400 ms
     * of an unlock.
     */
    static long lastUnlockMillis = 0;

    @SuppressLint("NewApi")
    @Override
    public void onReceive(final Context context, final Intent intent) {

        if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
            SpeedMeterService.notifBuilder.j = 1;
            SpeedMeterService.notifyRefreshValue = 56.0F;
            // Re-posts the service's foreground notification, id 1, from the updated builder.
            SpeedMeterService.getInstance().startForeground(1, SpeedMeterService.notifBuilder.a());
            SpeedMeterService.screenUnlocked = true;
            lastUnlockMillis = System.currentTimeMillis();

        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {

            if (SpeedMeterService.isLollipop && SpeedMeterService.hideLockscreenNotif) {
                // When the screen goes off within 400 ms of an unlock, the notification is left
                // unchanged. Past that window, it is re-posted with the builder's j set to -2.
                if ((System.currentTimeMillis() - lastUnlockMillis) > 400) {
                    SpeedMeterService.notifBuilder.j = -2;
                    SpeedMeterService.notifyRefreshValue = 56.0F;
                    SpeedMeterService.getInstance().startForeground(1, SpeedMeterService.notifBuilder.a());
                }
                SpeedMeterService.screenUnlocked = false;
            }

            if (screenOn) {
                // On the first screen-off, message 1 is cancelled and the connected network's
                // totals are saved.
                SpeedMeterService.uiHandler.removeMessages(1);
                if (SpeedMeterService.mobileConnected)
                    SpeedMeterService.persistMobileTotals(context);
                if (SpeedMeterService.wifiConnected)
                    SpeedMeterService.persistWifiTotals(context);
                // unregisterReceiver throws if the receiver isn't registered, so the exception is
                // ignored here.
                try {
                    context.unregisterReceiver(SpeedMeterService.rssiReceiver);
                } catch (Exception e) {
                }
            }
            screenOn = false;

        } else {
            // Any other action re-posts the notification with j set to 1, but only when the
            // keyguard is no longer locked.
            if (SpeedMeterService.isLollipop && SpeedMeterService.hideLockscreenNotif) {
                final boolean isKeyguardActive = ((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE))
                        .isKeyguardLocked();
                if (!isKeyguardActive) {
                    SpeedMeterService.notifBuilder.j = 1;
                    SpeedMeterService.notifyRefreshValue = 56.0F;
                    SpeedMeterService.getInstance().startForeground(1, SpeedMeterService.notifBuilder.a());
                }
            }
            screenOn = true;
            // Cancelling before sending leaves exactly one pending message 1.
            SpeedMeterService.uiHandler.removeMessages(1);
            SpeedMeterService.uiHandler.sendEmptyMessage(1);
            SpeedMeterService.notifyRefreshValue = 56.0F;
            // Registers the RSSI receiver again on each such broadcast, and it is removed again on
            // the next screen-off.
            context.registerReceiver(SpeedMeterService.rssiReceiver, SpeedMeterService.rssiFilter);
            SpeedMeterService.uiHandler.post(new ScreenStateTask(this));
        }
    }
}
