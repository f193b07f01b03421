/*
 * On a package broadcast, stops SpeedMeterService and carries counter growth since the saved
 * "received1" and "received2" snapshots into the daily totals. It then clears those snapshots and
 * restarts the service unless "temp_exit" is set. On Lollipop and later it also resets a saved
 * mobile interface index to 0 once, after flushing pending mobile bytes.
 */
package com.talvovan.speed.meter.lite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * Handles package replace broadcast, carries over the saved usage and
 * restarts the service.
 */
public class UpgradeReceiver extends BroadcastReceiver {

	public UpgradeReceiver() {
	}

	public void onReceive(Context context, Intent intent) {
		SharedPreferences prefs = context.getSharedPreferences("net", Context.MODE_PRIVATE);
		// From API 12 any received intent proceeds; on older versions only one whose data names
		// this package does, and getData is read only in that case.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1
				|| context.getPackageName().equals(intent.getData().getSchemeSpecificPart())) {

			short mobInterface = (short) prefs.getInt("mob_interface", 0);
			short wifiInterface = (short) prefs.getInt("wifi_interface", 0);

			context.stopService(new Intent(context, SpeedMeterService.class));

			// Runs once, guarded by "lollipop_mob_iface_changed", and keeps an index of -5. The
			// local mobInterface still holds the old index for the calculation below.
			if (!prefs.getBoolean("lollipop_mob_iface_changed", false) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
					&& mobInterface != -5) {
				context.stopService(new Intent(context, SpeedMeterService.class));
				SpeedMeterService.persistMobileTotals(context);
				prefs.edit().putInt("mob_interface", 0).putBoolean("lollipop_mob_iface_changed", true)
						.commit();
			}

			float received = 0f;
			float totalUsage = 0f;
			if (prefs.getFloat("received1", 0f) != 0) {
				totalUsage = TrafficStats1.mobileTotalFor(mobInterface);
				received = prefs.getFloat("received1", 0f);
				// Example: a counter of 8,000,000, a snapshot of 5,000,000 and a stored today1 of
				// 1,000,000 give 4,000,000. A counter at or below the snapshot adds nothing, yet
				// the snapshot is still cleared.
				if (totalUsage - received > 0) {
					prefs.edit()
							.putFloat("today1",
									totalUsage + prefs.getFloat("today1", 0f)
											- received).apply();
				}
				prefs.edit().putFloat("received1", 0f).apply();
			}

			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			@SuppressWarnings("deprecation") NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			if (networkInfo != null) {
				int type = networkInfo.getType();
				boolean wifi = type == ConnectivityManager.TYPE_WIFI;
				// The Wi‑Fi snapshot is applied only while Wi‑Fi is the active network, but
				// received2 is cleared below in every case.
				if (wifi) {
					if (prefs.getFloat("received2", 0f) != 0) {
						totalUsage = TrafficStats1.totalRxFor(wifiInterface)
								+ TrafficStats1.totalTxFor(wifiInterface);
						received = prefs.getFloat("received2", 0f);
						if (totalUsage - received > 0) {
							prefs.edit()
									.putFloat("today2",
											totalUsage + prefs.getFloat("today2", 0f)
													- received).apply();
						}
					}
				}
			}
			prefs.edit().putFloat("received2", 0f).apply();
			if(!prefs.getBoolean("temp_exit", false))
			context.startService(new Intent(context, SpeedMeterService.class));
		}
	}
}
