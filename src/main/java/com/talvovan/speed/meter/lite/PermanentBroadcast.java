/*
 * Keeps the per-day traffic statistics and the speed-meter service in step with system events.
 * Connectivity broadcasts only re-initialise the traffic baselines. A time change or the internal
 * date action rolls the live today1/today2 counters into dated "netdate" entries, recomputes this
 * billing period's mobile total and re-arms the midnight alarm. Boot re-sends that date action and
 * restarts the service unless the user exited, and shutdown persists totals and stops the service.
 * State is shared with Main through the "net" and "netdate" preferences, and scheduleMidnightAlarm
 * targets this same receiver, so the date branch keeps itself rescheduled.
 */
package com.talvovan.speed.meter.lite;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Handles connectivity, date, boot and shutdown broadcasts for
 * SpeedMeterService.
 * Also changes date when midnight passes.
 */
public class PermanentBroadcast extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {

		SharedPreferences prefs = context.getSharedPreferences("net",
				Context.MODE_PRIVATE);

		if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION) ||
				intent.getAction().equals("android.net.wifi.supplicant.CONNECTION_CHANGE") ||
				intent.getAction().equals("android.net.wifi.STATE_CHANGE") ){
			SpeedMeterService.initTrafficBaselines(context);
		}
		else if(intent.getAction().equals(Intent.ACTION_TIME_CHANGED) ||
				intent.getAction().equals(DATE_CHANGED_ACTION)){

			// Use the default-locale formatter if the US one does not give
			// the expected output.
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
			Date sampleDate = new Date(1415448221926L);
			// The US formatter is checked against a fixed sample instant and replaced by the
			// default-locale one on mismatch, the same test Main uses, so both build identical
			// date keys.
			if(!dateFormat.format(sampleDate).equals("08-11-2014"))
				dateFormat = new SimpleDateFormat("dd-MM-yyyy");

			String date = prefs.getString("date", "null");
			SharedPreferences datePrefs = context.getSharedPreferences("netdate",
				Context.MODE_PRIVATE);
			SharedPreferences.Editor datePrefEditor = datePrefs.edit();
			SharedPreferences.Editor prefEditor = prefs.edit();

			String nowDate = dateFormat.format(Calendar.getInstance().getTime());
			// Only on a new day: the old day's counters are divided by 1024*1024 and saved under
			// the old date's keys, and the new day's counters are reloaded from any entry already
			// stored for it, scaled back up.
			if(!date.equals(nowDate)){

				prefEditor.putString("date", nowDate);

				//Sync the current data stats before changing day
				SpeedMeterService.persistWifiTotals(context);
				SpeedMeterService.persistMobileTotals(context);

				datePrefEditor.putFloat("1" + date, prefs.getFloat("today1", 0f)/(1024 * 1024));
				prefEditor.putFloat("today1", datePrefs.getFloat
						("1" + nowDate, 0)*(1024*1024)).apply();
				datePrefEditor.putFloat("2" + date, prefs.getFloat("today2", 0f)/(1024 * 1024));
				prefEditor.putFloat("today2", datePrefs.getFloat
						("2" + nowDate, 0)*(1024*1024));

				prefEditor.apply();
				datePrefEditor.apply();

				// Main's onResume sets MainInForeground and onPause clears it, so the activity is
				// relaunched only while visible, rebuilding its grid for the new day.
				if( prefs.getBoolean("MainInForeground", false) ){
					Intent dateIntent = new Intent(context, Main.class);
					dateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(dateIntent);
				}
			}

			Calendar today = Calendar.getInstance();
			Calendar startDate = Calendar.getInstance();
			int billDay = prefs.getInt("startingDay", 1);
			// If the billing day is still ahead, the period began last month. If that month is too
			// short, it falls back to the 1st of this month. Example: billing day 31 and today the
			// 10th after a 28-day month gives a start on the 1st and an index of 9.
			if(today.get(Calendar.DAY_OF_MONTH) < billDay) {
				startDate.add(Calendar.MONTH, -1);
				int maxDay = startDate.getActualMaximum(Calendar.DAY_OF_MONTH);
				if(billDay > maxDay) {
					billDay = 1;
					startDate.add(Calendar.MONTH, 1);
				}
			}
			startDate.set(Calendar.DAY_OF_MONTH, billDay);
			long thisMonthMillis = startDate.getTimeInMillis();
			// Same period rule as Main; half a day added rounds to the nearest day, covering a
			// daylight-saving switch and startDate being read after today.
			int thisMonthIndex = (int) ((today.getTimeInMillis() + 12 * 60 * 60 * 1000 - thisMonthMillis) / (24 * 60 * 60 * 1000));
			float thisMonthMobile = 0.0f;
			// Sums the mobile entries from yesterday back over thisMonthIndex days. On the billing
			// day itself the index is 0 and the sum stays 0.
			for(int index = 0; index < thisMonthIndex; index++){

				today.add(Calendar.DAY_OF_MONTH, -1);
				String d = dateFormat.format(today.getTime());
				thisMonthMobile = thisMonthMobile + datePrefs.getFloat("1" + d, 0);
			}

			prefEditor.putFloat("thismonthmob", thisMonthMobile);

			prefEditor.apply();
			datePrefEditor.apply();

			SpeedMeterService.initTrafficBaselines(context);
			scheduleMidnightAlarm(context);

		}	else if(intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED) ||
				intent.getAction().equals("android.intent.action.QUICKBOOT_POWERON")) {

			SharedPreferences.Editor pEdit = prefs.edit();
			// The flag is consumed on boot. On Lollipop or later with a changed SDK level, the
			// stored interface choices are reset to 0 and bold text is turned off.
			if (prefs.getBoolean("safe_shutdown", false)) {
				if (prefs.getInt("droid_ver", 0) != Build.VERSION.SDK_INT && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					prefs.edit().putInt("wifi_interface", 0).putInt("mob_interface", 0)
							.putInt("droid_ver", Build.VERSION.SDK_INT).apply();
					prefs.edit().putBoolean("UseBold", false).apply();
				}
				pEdit.putBoolean("safe_shutdown", false);
			}
			pEdit.apply();

			// Force a date-change if the phone was off across midnight.
			Intent dateChangedIntent = new Intent(context.getApplicationContext(), PermanentBroadcast.class);
			dateChangedIntent.setAction(DATE_CHANGED_ACTION);
			dateChangedIntent.setPackage(context.getPackageName());
			context.sendBroadcast(dateChangedIntent);

			// temp_exit is set by Main's exit menu item, which keeps the service from restarting
			// on boot.
			if (!prefs.getBoolean("temp_exit", false)) {
				context.startService(new Intent(context, SpeedMeterService.class));
			} else {
				SpeedMeterService.initTrafficBaselines(context);
			}

		}	else if(intent.getAction().equals(Intent.ACTION_SHUTDOWN) ||
				intent.getAction().equals("android.intent.action.QUICKBOOT_POWEROFF")) {
			SpeedMeterService.persistMobileTotals(context);
			SpeedMeterService.persistWifiTotals(context);
			prefs.edit().putBoolean("MainInForeground", false).commit();
			// Quick power-off does not set safe_shutdown, so the next boot skips the SDK-level
			// check.
			if(intent.getAction().equals(Intent.ACTION_SHUTDOWN))
				prefs.edit().putBoolean("safe_shutdown", true).commit();
		context.stopService(new Intent(context, SpeedMeterService.class));
		}
	}

	/** Action string for internal date-change signalling. */
	static final String DATE_CHANGED_ACTION = "com.example.ACTION_DATE_CHANGED";

	/**
	 * Schedules a date-change broadcast shortly after the next midnight.
	 */
	static void scheduleMidnightAlarm(Context context) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context.getApplicationContext(), PermanentBroadcast.class);
		intent.setAction(DATE_CHANGED_ACTION);
		intent.setPackage(context.getPackageName());

		// A fixed request code with FLAG_UPDATE_CURRENT yields the same PendingIntent each call,
		// so cancel then set leaves at most one pending alarm.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.HOUR_OF_DAY, 0);

		alarmManager.cancel(pendingIntent);
		// The calendar holds today's midnight. Adding a day plus 2000 ms fires just after the next
		// midnight, when the formatted date has already changed.
		alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + 24*60*60*1000 + 2000, pendingIntent);
	}

}
