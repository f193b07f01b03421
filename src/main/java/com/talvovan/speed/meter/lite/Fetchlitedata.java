/*
 * Sends stored usage history to the com.talvovan.speed.meter package, but only if that package is
 * installed and its first signature hash matches one of two accepted values. It reads the two
 * totals for each of the 29 days before today, has SpeedMeterService persist today's totals, then
 * broadcasts both arrays and today's values together.
 */
package com.talvovan.speed.meter.lite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Fetchlitedata extends BroadcastReceiver  {

	@Override
	public void onReceive(final Context context, Intent intent) {

		// Only answer when the full app is installed with one of the known signatures
		PackageInfo packageInfo;
		try {
			packageInfo = context.getPackageManager().getPackageInfo("com.talvovan.speed.meter", PackageManager.GET_SIGNATURES);
			// Only the first signature is checked. A missing package or an unmatched hash ends the
			// call with nothing sent.
			int i = packageInfo.signatures[0].hashCode();
			switch (i) {
			case -287497465:
				break;
			case -209217845:
				break;
			default:
				return;
			}
		} catch (PackageManager.NameNotFoundException e1) {
			return;
		}

		SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
		// If the US-locale formatter does not render a fixed timestamp as expected, the
		// default-locale formatter is used instead.
		if (!df.format(new Date(1415448221926L)).equals("08-11-2014"))
			df = new SimpleDateFormat("dd-MM-yyyy");

		Calendar cal = Calendar.getInstance();
		SharedPreferences prefs = context.getSharedPreferences("netdate", Context.MODE_PRIVATE);

		// These arrays are sized 30 but only indices 0 to 28 are filled, yesterday first, so the
		// last slot stays 0.
		float[] prefsdata1 = new float[30];
		float[] prefsdata2 = new float[30];

		for (int i = 0; i < 29; i++) {
			cal.add(Calendar.DATE, -1);
			String x = df.format(cal.getTime());
			prefsdata1[i] = prefs.getFloat("1" + x, 0);
			prefsdata2[i] = prefs.getFloat("2" + x, 0);
		}

		Intent in = new Intent();
		in.setAction("com.ism.get.lite.data");
		in.setPackage("com.talvovan.speed.meter");

		in.putExtra("prefsdata1", prefsdata1);
		in.putExtra("prefsdata2", prefsdata2);

		// todayMobile and todayWifi are read only after these two calls, so keep this order.
		SpeedMeterService.persistMobileTotals(context);
		SpeedMeterService.persistWifiTotals(context);

		in.putExtra("today1", SpeedMeterService.todayMobile);
		in.putExtra("today2", SpeedMeterService.todayWifi);

		context.sendBroadcast(in);
	}

}
