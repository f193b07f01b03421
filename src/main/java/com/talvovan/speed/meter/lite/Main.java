package com.talvovan.speed.meter.lite;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TableLayout;
import android.widget.TextView;

import com.talvovan.speed.meter.go.R;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Main activity shown to the user.
 *
 * Displays the day-by-day traffic grid for the previous 29 days,
 * the 7/30-day summary panels, and the this-month summary panel,
 * each with separate Mobile / Wifi / Total columns.
 *
 * All traffic values are stored in megabytes.
 */
public class Main extends Activity {

	/** Mobile traffic of the previous 29 days, in MB. */
	static float totalMobile30 	 = 0.0f;
	/** Wifi traffic of the previous 29 days, in MB. */
	static float totalWifi30 	 = 0.0f;
	/** Total (mobile+wifi) traffic of the previous 29 days, in MB. */
	static float totalAll30 	 = 0.0f;

	/** Mobile traffic of the previous 6 days, in MB. */
	static float totalMobile7 	 = 0.0f;
	/** Wifi traffic of the previous 6 days, in MB. */
	static float totalWifi7 	 = 0.0f;
	/** Total (mobile+wifi) traffic of the previous 6 days, in MB. */
	static float totalAll7 		 = 0.0f;

	/** Mobile traffic of the current billing month before today, in MB. */
	static float totalMobileMonth = 0.0f;
	/** Wifi traffic of the current billing month before today, in MB. */
	static float totalWifiMonth   = 0.0f;
	/** Total (mobile+wifi) traffic of the current billing month before today, in MB. */
	static float totalAllMonth 	 = 0.0f;

	/** Today's mobile, wifi and total traffic, in MB, set by MainRefreshHandler. */
	static float todayMobile, todayWifi, todayTotal;

	/** Reusable cell view reference used while populating the day grid. */
	private static  TextView dayCell;

	/** Set when the activity resumes. */
	static boolean isForeground = true;

	/** Speed readout labels. */
	static TextView speedText1, speedText2, speedText3;

	/** Summary value panels for the last 30 days / 7 days / this month. */
	static TextView last30Mobile, last30Wifi, last30Total;
	static TextView last7Mobile,  last7Wifi,  last7Total;
	static TextView thisMonthMobile, thisMonthWifi, thisMonthTotal;

	/** Per-day traffic preferences ("netdate"). */
	SharedPreferences datePrefs;

	// Reused display helpers
	static Resources resources;

	// Number formatters used by formatBytes.
	static DecimalFormat wholeNumberFormat = new DecimalFormat("##");
	static DecimalFormat oneDecimalFormat  = new DecimalFormat("##.#");
	static DecimalFormat twoDecimalFormat  = new DecimalFormat("##.##");

	// Colors / formatters used by the grid setup
	static CharSequence colorSuffix;
	static int labelBackgroundColor;
	static int valueTextColor;
	int labelTextColor;
	static SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
	DateFormat localeDateFormat;

	// Label views that need their text/color refreshed on each resume.
	TextView todayLabel, dateLabel, last30Label, last7Label,
			thisMonthLabel, mobileLabel, wifiLabel, totalLabel;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// "net" holds settings and today's counters; "netdate" holds one float per past day and
		// column, in MB, under "1" (mobile) or "2" (wifi) plus the date.
		prefs = getSharedPreferences("net", MODE_PRIVATE);
		resources = getResources();

		// Use the default-locale formatter if the US one does not give
		// the expected output.
		Date sampleDate = new Date(1415448221926L);
		// The US formatter must render this fixed instant as "08-11-2014". Otherwise per-day keys
		// are built with the default-locale formatter instead.
		if(!dateFormat.format(sampleDate).equals("08-11-2014"))
			dateFormat = new SimpleDateFormat("dd-MM-yyyy");

		// Copies per-day values stored under keys with locale-specific
		// digits (e.g. Arabic) to keys formatted with US digits.
		boolean arabicDatesCorrected = prefs.getBoolean("arabic_date_correted", false);
		// Runs once per install. The flag is set after the check whether or not anything was
		// copied.
		if(!arabicDatesCorrected){
			Calendar day = Calendar.getInstance();
			datePrefs = getSharedPreferences("netdate", MODE_PRIVATE);
			SharedPreferences.Editor datePrefEditor = datePrefs.edit();
			SimpleDateFormat defaultLocaleFormat = new SimpleDateFormat("dd-MM-yyyy");
			SimpleDateFormat dateFixed = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

			// Keys need copying only when the default locale writes the date differently from US
			// formatting.
			if(!defaultLocaleFormat.format(day.getTime()).equals(dateFixed.format(day.getTime()))){

				String date, fix;
				// Walks back from yesterday over 32 days. Only nonzero values are copied, and the
				// old keys stay in place.
				for(int i = 0; i < 32; i++){
					day.add(Calendar.DAY_OF_MONTH, -1);
					date = defaultLocaleFormat.format(day.getTime());
					fix = dateFixed.format(day.getTime());
					if(datePrefs.getFloat("1" + date, 0) != 0){
						datePrefEditor.putFloat("1" + fix, datePrefs.getFloat("1" + date, 0));
					}
					if(datePrefs.getFloat("2" + date, 0) != 0){
						datePrefEditor.putFloat("2" + fix, datePrefs.getFloat("2" + date, 0));
					}
				}
				datePrefEditor.commit();
				// The stored current date is rewritten in US form only if one was ever saved, so a
				// first run keeps "null".
				if(!prefs.getString("date", "null").equals("null")){
					prefs.edit().putString("date", dateFixed.format(Calendar.getInstance().getTime())).commit();
				}
			}
			prefs.edit().putBoolean("arabic_date_correted", true).commit();
		}


		// Apply user-selected language to Resources.
		String lang = prefs.getString("language", "default");
		Configuration conf = getResources().getConfiguration();
		if (lang.equals("default")) {
			conf.locale = Locale.getDefault();
		} else if (lang.equals("pt_BR")) {
			conf.locale = new Locale("pt", "BR");
		} else if (lang.equals("zh_CN")) {
			conf.locale = new Locale("zh", "CN");
		} else if (lang.equals("zh_TW")) {
			conf.locale = new Locale("zh", "TW");
		} else if (lang.equals("sr_ZZ")) {
			conf.locale = new Locale("sr", "ZZ");
		} else {
			// Any other stored code is used as a bare language.
			conf.locale = new Locale(lang);
		}
		// Runs before setContentView and the dialog's getString calls, so both use the chosen
		// language.
		getResources().updateConfiguration(conf, getResources().getDisplayMetrics());

		// Show the "please rate this app" dialog on the 25th and 105th
		// opening.
		int openingCount = prefs.getInt("open_count", 0);
		SharedPreferences.Editor pEdit = prefs.edit();
		// Counts every onCreate, including recreation after rotation. The dialog appears only when
		// the count is exactly 25 or 105.
		pEdit.putInt("open_count", ++openingCount).commit();
		if(openingCount == 25 || openingCount == 105){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getString(R.string.rate_app_body))
			.setTitle(getString(R.string.rate_app_title))
			.setPositiveButton(getString(R.string.rate_app_now), new RateNowListener(this))
			.setNegativeButton(getString(R.string.rate_app_later), new DismissClickListener(this))
			.setCancelable(true);
			AlertDialog alert = builder.create();
			alert.show();
		}

		super.onCreate(savedInstanceState);
		colorSuffix = "222222";
		valueTextColor = Color.BLACK;
		labelTextColor = Color.WHITE;

		// On version change, stop the service and clear mob_interface if the
		// custom mobile interface is rmnet_ipa0.
		int versionCode = prefs.getInt("versioncode", 0);
		boolean firstRun = prefs.getBoolean("firstRun", true);
		try {
			// If the package lookup throws, the stored version code stays unchanged and the check
			// repeats next time.
			if(versionCode != getPackageManager().getPackageInfo(getPackageName(), 0).versionCode) {
				if(prefs.getString("custom_mob_iface","").equals("rmnet_ipa0")) {
					Intent intent = new Intent(getApplicationContext(), SpeedMeterService.class);
					stopService(intent);
					prefs.edit().putInt("mob_interface", 0).commit();
				}
				prefs.edit().putInt("versioncode", getPackageManager().getPackageInfo(getPackageName(), 0).versionCode).commit();
			}
		} catch (PackageManager.NameNotFoundException e) { }

		// The first-run defaults are written once, because firstRun is cleared in the same block.
		// The midnight alarm is armed here so the day rolls over even if Main is not opened again.
		if(firstRun){
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				prefs.edit().putBoolean("UseBold", false).commit();
			}
			// droid_ver is compared on boot to spot an SDK change.
			prefs.edit().putInt("droid_ver", Build.VERSION.SDK_INT).apply();
			prefs.edit().putBoolean("lollipop_mob_iface_changed", true).commit();
			prefs.edit().putLong("install_millis", System.currentTimeMillis()).commit();
			prefs.edit().putBoolean("firstRun", false).commit();
			PermanentBroadcast.scheduleMidnightAlarm(this);
		}

		// Always use the white theme.
		setTheme(R.style.WhiteTheme);

		// Set the action bar title.
		if(SpeedMeterService.isLollipop){
			ActionBar actionBar = getActionBar();
			if(actionBar	!= null){
				actionBar.setTitle("  Internet Speed Meter");
				actionBar.setDisplayShowHomeEnabled(true);
			}
		}

		// Locale-aware date format used for grid labels.
		localeDateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, conf.locale);

		// Set layout & settings.
		setContentView(R.layout.main);
		getWindow().setBackgroundDrawable(null);

		// temp_exit is set by the exit menu item, which also disables MainBroadcast. Opening the
		// app again re-enables the receiver before the service starts.
		if(prefs.getBoolean("temp_exit", false)){
			ComponentName cn = new ComponentName(this,MainBroadcast.class);
			getPackageManager().setComponentEnabledSetting(
					cn,
					PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
					PackageManager.DONT_KILL_APP);

			// Clear the temporary-exit flag.
			prefs.edit().putBoolean("temp_exit", false).commit();
		}

		// Start speed-meter service.
		startService(new Intent(this, SpeedMeterService.class));

		// Link views.
		speedText1 = (TextView) findViewById(R.id.textView002);
		speedText2 = (TextView) findViewById(R.id.textView003);
		speedText3 = (TextView) findViewById(R.id.textView004);
		last30Mobile = (TextView) findViewById(R.id.Last30_1);
		last30Wifi = (TextView) findViewById(R.id.Last30_2);
		last30Total = (TextView) findViewById(R.id.Last30_3);
		last7Mobile = (TextView) findViewById(R.id.Last7_1);
		last7Wifi = (TextView) findViewById(R.id.Last7_2);
		last7Total = (TextView) findViewById(R.id.Last7_3);
		thisMonthMobile = (TextView) findViewById(R.id.thismonth1);
		thisMonthWifi = (TextView) findViewById(R.id.thismonth2);
		thisMonthTotal = (TextView) findViewById(R.id.thismonth3);
		dateLabel = (TextView) findViewById(R.id.Date);
		mobileLabel = (TextView) findViewById(R.id.Mobile);
		wifiLabel = (TextView) findViewById(R.id.Wifi);
		totalLabel = (TextView) findViewById(R.id.Total);
		last7Label = (TextView) findViewById(R.id.Last7_days);
		last30Label = (TextView) findViewById(R.id.Last_30_days);
		thisMonthLabel = (TextView)findViewById(R.id.Thismonth);
		todayLabel = (TextView) findViewById(R.id.today);

	}

	/** Handler used in refresh mechanism */
	static Handler refreshHandler = new MainRefreshHandler();

	/**
	 * Rebuilds the grid and summaries from "netdate" on every resume. The static totals are zeroed
	 * first so they never add up across resumes.
	 */
	@Override
	protected void onResume() {

		super.onResume();

        isForeground = true;
		// Set before the date broadcast, so PermanentBroadcast sees Main in front and relaunches
		// it once the days are rolled over. This pass may still show the old day.
		prefs.edit().putBoolean("MainInForeground", true).commit();

		// If the date has changed since we were last in the foreground
		// (e.g. phone was off across midnight), sync the date now.
		if (!prefs.getString("date", "null").equals(dateFormat.format(
			Calendar.getInstance().getTime()))){
			Intent intent = new Intent(getApplicationContext(), PermanentBroadcast.class);
			intent.setAction(PermanentBroadcast.DATE_CHANGED_ACTION);
			intent.setPackage(getPackageName());
			sendBroadcast(intent);
		}

		// Grab all content that has to be updated every time.
		datePrefs = getSharedPreferences("netdate", MODE_PRIVATE);

		// Reset summary accumulators.
		totalMobile30   	 = 0.0f;
		totalWifi30 	     = 0.0f;
		totalAll30	   		 = 0.0f;
		totalMobile7	   	 = 0.0f;
		totalWifi7		   	 = 0.0f;
		totalAll7 	   		 = 0.0f;
		totalMobileMonth   	 = 0.0f;
		totalWifiMonth	  	 = 0.0f;
		totalAllMonth 	   	 = 0.0f;

		// Work out how many days have passed since the billing start day.
		Calendar today = Calendar.getInstance();

		Calendar startDate = Calendar.getInstance();
		int billDay = prefs.getInt("startingDay", 1);
		// Before the billing day, the period started last month. If last month is too short for
		// that day (billing day 31, previous month of 30 days), the period starts on the 1st of
		// this month instead.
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
		// startDate keeps the current time of day, so the difference is whole days, give or take
		// the hour of a daylight-saving switch and the few ms between reading today and startDate;
		// half a day added rounds it to the nearest day. Example: today the 10th, billing day 5,
		// gives 5, so yesterday back to the 5th count.
		int thisMonthIndex = (int) ((today.getTimeInMillis() + 12 * 60 * 60 * 1000 - thisMonthMillis) / (24 * 60 * 60 * 1000));
		int days = 0;
		// Grid cell ids are consecutive, four per day: date, mobile,
		// wifi, total.
		TableLayout table = (TableLayout) findViewById(R.id.table);

		// Fill the value cells for the previous 29 days and accumulate
		// the totals.
		for(int index = 0; index < 29; index++){

			today.add(Calendar.DAY_OF_MONTH, -1);
			String d = dateFormat.format(today.getTime());

			// ----- Mobile column -----
			dayCell = (TextView) table.findViewById(R.id.table_row_holders_002 + index * 4);
			float mobile = datePrefs.getFloat("1" + d, 0f);
			dayCell.setText(formatBytes(mobile));
			dayCell.setBackgroundColor(cellBackgroundColor());
			dayCell.setTextColor(valueTextColor);

			totalMobile30 += mobile;
			if(index < 6) totalMobile7 += mobile;
			// Index 0 is yesterday, so today never enters the summaries. The month total is capped
			// at the 29 shown days even when the period is longer.
			if(index < thisMonthIndex) totalMobileMonth += mobile;

			// ----- Wifi column -----
			dayCell = (TextView) table.findViewById(R.id.table_row_holders_002 + index * 4 + 1);
			float wifi = datePrefs.getFloat("2" + d, 0f);
			dayCell.setText(formatBytes(wifi));
			dayCell.setBackgroundColor(cellBackgroundColor());
			dayCell.setTextColor(valueTextColor);

			totalWifi30 += wifi;
			if(index < 6) totalWifi7 += wifi;
			if(index < thisMonthIndex) totalWifiMonth += wifi;

			// ----- Total column -----
			dayCell = (TextView) table.findViewById(R.id.table_row_holders_002 + index * 4 + 2);
			float total = datePrefs.getFloat("1" + d, 0f) + datePrefs.getFloat("2" + d, 0f);
			dayCell.setText(formatBytes(total));
			dayCell.setBackgroundColor(cellBackgroundColor());
			dayCell.setTextColor(valueTextColor);
			// Counts days with any traffic; this count is stored along with the 30-day total.
			days = total > 0? days + 1 : days;

			totalAll30 += total;
			if(index < 6) totalAll7 += total;
			if(index < thisMonthIndex) totalAllMonth += total;
		}

		prefs.edit().putFloat("last30all", totalAll30).putInt("number_of_days", days).commit();

		// Restore "today" pointer to the most recent slot.
		today.add(Calendar.DAY_OF_MONTH, 29);

		// Set the label/value cell background color with ~70% opacity.
		labelBackgroundColor =(int) Long.parseLong(Integer.toHexString(180) + colorSuffix, 16);

		// ----- Date column cells with auto-scaled text size -----
		Calendar cal = Calendar.getInstance();
		// A fixed sample date measures how wide a date label can get.
		cal.setTimeInMillis(1385580250304L);
		String test = localeDateFormat.format(cal.getTime());
		float f = getResources().getDisplayMetrics().density;
		float sWidth = getWindowManager().getDefaultDisplay().getWidth();
        float size = 0;
		if(sWidth/f < 600){
			size = 14.5f;
		}
		else{
			size = 18;
		}

		dayCell = (TextView) findViewById(R.id.textView005);
		// Must be applied before measureText below, which measures at the view's current text
		// size.
		dayCell.setTextSize(size);

		if(sWidth/f < 480){
			// Below 480 dp, scales the size so the sample date fits 29.5% of the width minus 8 dp
			// padding per side; text width grows linearly with size. Example: 1080 px at density 3
			// leaves 1080×0.295−48 = 270.6 px. The next line only ever shrinks it.
			float testSize = (sWidth * 0.295f - 8*2*f) * size / dayCell.getPaint().measureText(test);
			size = testSize > size? size: testSize;
		}

		// Must cover the same 29 days as the value loop, because today was restored by exactly 29
		// days.
		for(int index = 0; index < 29; index++){

			today.add(Calendar.DAY_OF_MONTH, -1);

			String d = localeDateFormat.format(today.getTime());

			// Each date cell sits one id before its row's mobile cell.
			dayCell = (TextView) table.findViewById(R.id.table_row_holders_002 + index * 4 - 1);
			dayCell.setTextSize(size);
			dayCell.setText(d);
			dayCell.setBackgroundColor(labelBackgroundColor);
			dayCell.setTextColor(labelTextColor);
		}

		// Pad the "today" label when its text is long.
		if(todayLabel.getText().length() > 9){
			// Labels longer than 9 characters get a 10 dp left inset.
			todayLabel.setPadding( (int) (10 * f), 0, 0, 0);
		}

		// Paint the label backgrounds with ~70% alpha and
		// adopt the white-on-color scheme used for labels.
		todayLabel.setBackgroundColor(labelBackgroundColor);
		last7Label.setBackgroundColor(labelBackgroundColor);
		last30Label.setBackgroundColor(labelBackgroundColor);
		thisMonthLabel.setBackgroundColor(labelBackgroundColor);
		dateLabel.setBackgroundColor(labelBackgroundColor);
		mobileLabel.setBackgroundColor(labelBackgroundColor);
		wifiLabel.setBackgroundColor(labelBackgroundColor);
		totalLabel.setBackgroundColor(labelBackgroundColor);

		dateLabel.setTextColor(labelTextColor);
		mobileLabel.setTextColor(labelTextColor);
		wifiLabel.setTextColor(labelTextColor);
		totalLabel.setTextColor(labelTextColor);
		todayLabel.setTextColor(labelTextColor);
		last7Label.setTextColor(labelTextColor);
		last30Label.setTextColor(labelTextColor);
		thisMonthLabel.setTextColor(labelTextColor);

		// Kick off periodic UI refresh.
		refreshHandler.removeMessages(1);
		// Message 1 was removed just before, so repeated resumes never start parallel refresh
		// chains.
		refreshHandler.sendEmptyMessage(1);
	}

	@Override
	protected void onPause() {
	    super.onPause();
		// Cleared so a date change while Main is in the background does not relaunch it. The
		// refresh messages stop as well.
		prefs.edit().putBoolean("MainInForeground", false).commit();
	    refreshHandler.removeMessages(1);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
			// Exit stops the service, disables MainBroadcast so broadcasts no longer restart it,
			// and sets temp_exit, which boot and the next onCreate read.
			if(item.getItemId() == R.id.exit){

				Intent intent = new Intent(Main.this, SpeedMeterService.class);
				stopService(intent);

				ComponentName cm = new ComponentName(Main.this,MainBroadcast.class);
				getPackageManager().setComponentEnabledSetting
				(cm,PackageManager.COMPONENT_ENABLED_STATE_DISABLED,PackageManager.DONT_KILL_APP);

				// Remember that the user exited.
				prefs.edit().putBoolean("temp_exit", true).commit();
				finish();
			}

			if(item.getItemId() == R.id.Settings){
			Intent intent = new Intent(Main.this, Preferences.class);
			startActivity(intent);
			}
			else if(item.getItemId() == R.id.resetStats){
		          AlertDialog.Builder builder = new AlertDialog.Builder(this);

		          LayoutInflater inflater = this.getLayoutInflater();
		          View dialogLayout = inflater.inflate(R.layout.reset_stat_dialog, null);
		          CheckBox mobile = (CheckBox) dialogLayout.findViewById(R.id.reset_mob);
		          CheckBox wifi = (CheckBox) dialogLayout.findViewById(R.id.reset_wifi);

		          builder.setView(dialogLayout)
		          .setPositiveButton(resources.getString(R.string.Yes), new ResetDataClickListener(this, mobile, wifi))
		          .setNegativeButton(resources.getString(R.string.Cancel), new CancelClickListener(this));
		          AlertDialog alert = builder.create();
		          alert.show();
			}

		return super.onOptionsItemSelected(item);
	}

	/* Util Methods */

    /**
	 * Returns background color for cells in the day-table.
	 * @return Background color (semi-transparent dark gray).
	 */
    static int cellBackgroundColor() {
		// Alpha is hex digits in front of colorSuffix: 40 gives "28"+"222222" = 0x28222222, about
		// 16% opaque; the labels use 180 for 0xb4222222, about 70%. Alpha must stay between 16 and
		// 255 so the string keeps eight hex digits.
		return (int) Long.parseLong(Integer.toHexString(40) + colorSuffix, 16);
	}

    /**
	 * Formats a value expressed in megabytes into a human-readable string
	 * using MB / GB / TB, with 1024 as the divisor.
	 */
	static String formatBytes(float value) {
		// Input is MB. Examples: 512.7 gives "513 MB", 1536 gives "1.5 GB", 204800 gives "200 GB",
		// 2097152 gives "2 TB". The switch to GB happens at 1000 while dividing by 1024, so
		// 1000–1023 MB show below 1 GB. 1e9 and above give "???".
		if (value < 1)
			return oneDecimalFormat.format(value) + " " + resources.getString(R.string.MB);
		if (value < 1000)
			return wholeNumberFormat.format(value) + " " + resources.getString(R.string.MB);
		if (value < 1024 * 100)
			return twoDecimalFormat.format(value/1024) + " " + resources.getString(R.string.GB);
		if (value < 1024000)
			return oneDecimalFormat.format(value/1024) + " " + resources.getString(R.string.GB);
		if (value < 1000000000)
			return twoDecimalFormat.format(value/1024/1024) + " " + resources.getString(R.string.TB);
		// Too large to display
		return "???";
	}

	// Main preferences ("net").
	static SharedPreferences prefs;

}
