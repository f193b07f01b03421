/*
 * Handles the confirm button of the reset dialog. It stops SpeedMeterService and erases stored
 * daily usage for the ticked network types. It zeroes today's counters both in Main.prefs and in
 * the service's static pending fields, then reruns Main.onResume and starts the service again. All
 * preference writes use commit(), so they are written synchronously before the service is
 * restarted.
 */
package com.talvovan.speed.meter.lite;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;

import java.util.Calendar;

final class ResetDataClickListener implements DialogInterface.OnClickListener {
    final Main mainActivity;
    final CheckBox mobileCheckBox;
    final CheckBox wifiCheckBox;

    ResetDataClickListener(Main main, CheckBox mobileBox, CheckBox wifiBox) {
        this.mainActivity = main;
        this.mobileCheckBox = mobileBox;
        this.wifiCheckBox = wifiBox;
    }

    public final void onClick(DialogInterface dialog, int which) {
        int day;
        mainActivity.stopService(new Intent(mainActivity.getApplicationContext(), SpeedMeterService.class));
        if (mobileCheckBox.isChecked() && wifiCheckBox.isChecked()) {
            // With both boxes ticked, the whole date store is cleared, including entries outside
            // the 80-day window the single-type branches use.
            mainActivity.datePrefs.edit().clear().commit();
            SpeedMeterService.pendingMobileBytes = 0L;
            Main.prefs.edit().putInt("mob_interface", 0).commit();
            Main.prefs.edit().putFloat("today1", 0.0F).commit();
            SpeedMeterService.pendingWifiBytes = 0L;
            Main.prefs.edit().putInt("wifi_interface", 0).commit();
            Main.prefs.edit().putFloat("today2", 0.0F).commit();
        } else {
            SharedPreferences.Editor editor;
            if (mobileCheckBox.isChecked()) {
                editor = mainActivity.datePrefs.edit();
                Calendar calendar = Calendar.getInstance();
                // The calendar starts 10 days ahead and steps back one day before each removal.
                // The 80 keys removed therefore run from today+9 down to today-70; older keys for
                // that type survive.
                calendar.add(Calendar.DATE, 10);

                for (day = 0; day < 80; ++day) {
                    calendar.add(Calendar.DATE, -1);
                    // Keys are the type prefix ("1" here, "2" in the Wi-Fi branch) followed by the
                    // date in Main.dateFormat.
                    editor.remove("1" + Main.dateFormat.format(calendar.getTime()));
                }

                editor.commit();
                SpeedMeterService.pendingMobileBytes = 0L;
                Main.prefs.edit().putInt("mob_interface", 0).commit();
                Main.prefs.edit().putFloat("today1", 0.0F).commit();
            } else if (wifiCheckBox.isChecked()) {
                editor = mainActivity.datePrefs.edit();
                Calendar calendar = Calendar.getInstance();
                // The same 80-day window as the mobile branch, with the prefix "2".
                calendar.add(Calendar.DATE, 10);

                for (day = 0; day < 80; ++day) {
                    calendar.add(Calendar.DATE, -1);
                    editor.remove("2" + Main.dateFormat.format(calendar.getTime()));
                }

                editor.commit();
                SpeedMeterService.pendingWifiBytes = 0L;
                Main.prefs.edit().putInt("wifi_interface", 0).commit();
                Main.prefs.edit().putFloat("today2", 0.0F).commit();
            }
        }

        // onResume is called directly so Main's resume work runs with the reset values before the
        // service starts.
        mainActivity.onResume();
        mainActivity.startService(new Intent(mainActivity.getApplicationContext(), SpeedMeterService.class));
    }
}
