/*
 * Refreshes Main's usage tables once per message and then queues the next message one second
 * later. Each tick rebuilds today's mobile, Wi-Fi and total figures from the stored daily floats
 * plus SpeedMeterService's pending counters. It writes the today, last-7-day, last-30-day and
 * this-month cells from those figures. Every value it touches is static on Main or
 * SpeedMeterService, so Main.prefs, Main's views and Main.refreshHandler must be set before the
 * first message arrives.
 */
package com.talvovan.speed.meter.lite;

import android.os.Handler;
import android.os.Message;

final class MainRefreshHandler extends Handler {

    MainRefreshHandler() {

    }

    @Override
    public final void handleMessage(Message message) {
    	// The stored float and the pending counter are added in the same unit and divided by
    	// 1048576, so 524288 stored plus 524288 pending shows 1.0.
    	Main.todayMobile=(Main.prefs.getFloat("today1", 0)+ SpeedMeterService.pendingMobileBytes)/1048576F;
    	Main.todayWifi=(Main.prefs.getFloat("today2", 0)+ SpeedMeterService.pendingWifiBytes)/1048576F;
    	Main.todayTotal=Main.todayMobile+Main.todayWifi;
        Main.speedText2.setText(Main.formatBytes(Main.todayWifi));
        Main.speedText1.setText(Main.formatBytes(Main.todayMobile));
        Main.speedText3.setText(Main.formatBytes(Main.todayTotal));

        // Each period cell shows its stored total plus today's live figure, so it grows between
        // ticks without the stored totals changing.
        Main.last30Mobile.setText(Main.formatBytes(Main.totalMobile30+Main.todayMobile));
        Main.last30Wifi.setText(Main.formatBytes(Main.totalWifi30+Main.todayWifi));
        Main.last30Total.setText(Main.formatBytes(Main.totalAll30+Main.todayTotal));

        Main.last7Mobile.setText(Main.formatBytes(Main.totalMobile7+Main.todayMobile));
        Main.last7Wifi.setText(Main.formatBytes(Main.totalWifi7+Main.todayWifi));
        Main.last7Total.setText(Main.formatBytes(Main.totalAll7+Main.todayTotal));
        Main.thisMonthMobile.setText(Main.formatBytes(Main.totalMobileMonth+Main.todayMobile));
        Main.thisMonthWifi.setText(Main.formatBytes(Main.totalWifiMonth+Main.todayWifi));
        Main.thisMonthTotal.setText(Main.formatBytes(Main.totalAllMonth+Main.todayTotal));

        // Colours are applied only on the tick after isForeground is set. Clearing the flag means
        // later ticks update text only.
        if (Main.isForeground) {
            Main.speedText2.setTextColor(Main.valueTextColor);
            Main.speedText1.setTextColor(Main.valueTextColor);
            Main.speedText3.setTextColor(Main.valueTextColor);

            Main.last30Mobile.setTextColor(Main.valueTextColor);
            Main.last30Wifi.setTextColor(Main.valueTextColor);
            Main.last30Total.setTextColor(Main.valueTextColor);

            Main.last7Mobile.setTextColor(Main.valueTextColor);
            Main.last7Wifi.setTextColor(Main.valueTextColor);
            Main.last7Total.setTextColor(Main.valueTextColor);

            Main.thisMonthMobile.setTextColor(Main.valueTextColor);
            Main.thisMonthWifi.setTextColor(Main.valueTextColor);
            Main.thisMonthTotal.setTextColor(Main.valueTextColor);

            Main.speedText2.setBackgroundColor(Main.cellBackgroundColor());
            Main.speedText1.setBackgroundColor(Main.cellBackgroundColor());
            Main.speedText3.setBackgroundColor(Main.cellBackgroundColor());

            Main.last30Mobile.setBackgroundColor(Main.cellBackgroundColor());
            Main.last30Wifi.setBackgroundColor(Main.cellBackgroundColor());
            Main.last30Total.setBackgroundColor(Main.cellBackgroundColor());

            Main.last7Mobile.setBackgroundColor(Main.cellBackgroundColor());
            Main.last7Wifi.setBackgroundColor(Main.cellBackgroundColor());
            Main.last7Total.setBackgroundColor(Main.cellBackgroundColor());

            Main.thisMonthMobile.setBackgroundColor(Main.cellBackgroundColor());
            Main.thisMonthWifi.setBackgroundColor(Main.cellBackgroundColor());
            Main.thisMonthTotal.setBackgroundColor(Main.cellBackgroundColor());
            Main.isForeground = false;
        }
        // Each message queues the next one 1000 ms later, so nothing in this method ends the loop;
        // it stops only if messages are removed from Main.refreshHandler elsewhere.
        Main.refreshHandler.sendEmptyMessageDelayed(1, 1000);
    }
}
