/*
 * Shows a 29-row history of daily mobile and wifi usage. For each day, starting with yesterday, it
 * builds the date key, reads both totals from the "netdate" preferences, formats them with
 * formatUsage, and fills views whose ids are computed from the row index. Each usage cell gets a
 * click listener that holds that date and the preferences.
 */
package com.talvovan.speed.meter.lite;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talvovan.speed.meter.go.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class EditorMain extends Activity {

	/**
	 * These patterns use # digits, so trailing zeros are dropped: 2.0 prints as "2" and 1.50 as
	 * "1.5".
	 */
	DecimalFormat integerFormat = new DecimalFormat("##");
	DecimalFormat oneDecimalFormat = new DecimalFormat("##.#");
	DecimalFormat twoDecimalFormat = new DecimalFormat("##.##");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTheme(R.style.WhiteTheme);
		setContentView(R.layout.editor_main_activity);
		getWindow().setBackgroundDrawable(null);
		
		// ARGB value with alpha 180 does not fit a signed int, so parse as long
		int labelColor = (int) Long.parseLong(Integer.toHexString(180) + "222222", 16);

		TextView tvDate = (TextView) findViewById(R.id.Date);
		TextView tvMobile = (TextView) findViewById(R.id.Mobile);
		TextView tvWifi = (TextView) findViewById(R.id.Wifi);

		tvDate.setBackgroundColor(labelColor);
		tvMobile.setBackgroundColor(labelColor);
		tvWifi.setBackgroundColor(labelColor);

		Calendar cal = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

		// Keys are "1" or "2" followed by the dd-MM-yyyy date, for the mobile and wifi columns.
		// Fetchlitedata reads the same keys.
		SharedPreferences prefs = getSharedPreferences("netdate", MODE_PRIVATE);

		for (int i = 0; i < 29; i++) {

			// Stepping back before formatting makes the first row yesterday, so today is never
			// listed.
			cal.add(Calendar.DATE, -1);
			String date = df.format(cal.getTime());
			
			// Each row uses four consecutive view ids: date, mobile, wifi, separator
			TextView tvDV = (TextView) findViewById(2131427355 + i * 4);
			
			tvDV.setBackgroundColor(labelColor);
			tvDV.setText(date);

			TextView tvSeparator = (TextView) findViewById(2131427358 + i * 4);
			tvSeparator.setBackgroundColor(labelColor);
			tvSeparator.setVisibility(View.GONE);

			TextView mbs = (TextView) findViewById(2131427356 + i * 4);

			// A day with no stored value reads as 0 and shows as "0 MB".
			float m = prefs.getFloat("1" + date, 0.0F);

			mbs.setTextColor(Color.BLACK);
			mbs.setText(formatUsage(m));
			
			// Alpha 40 is hex 28, so this ARGB string stays below 0x80000000 and parseInt works
			// without the long parse used for labelColor.
			mbs.setBackgroundColor(Integer.parseInt(Integer.toHexString(40) + "222222", 16));
			mbs.setOnClickListener(new EditUsageListener(this, date, prefs));

			float w = prefs.getFloat("2" + date, 0.0F);
			TextView wifis = (TextView) findViewById(2131427357 + i * 4);

			wifis.setTextColor(Color.BLACK);
			wifis.setText(formatUsage(w));
			
			wifis.setBackgroundColor(Integer.parseInt(Integer.toHexString(40) + "222222", 16));
			wifis.setOnClickListener(new UsageEditClickListener(this, date, prefs));
		}
	}

	/**
	 * Treats s as megabytes and picks the unit by size: 0.5 gives "0.5 MB", 250 gives "250 MB",
	 * 1536 gives 1536/1024 = "1.5 GB", and 1048576 gives "1 TB". Values from 1000 to 1023 show
	 * below one GB, so 1000 gives "0.98 GB".
	 */
	final String formatUsage(float s) {
		if (s < 1) {
			return oneDecimalFormat.format(s) + " " + getResources().getString(R.string.MB);
		} else if (s < 1000) {
			return integerFormat.format(s) + " " + getResources().getString(R.string.MB);
		} else if (s < 1024 * 100) {
			return twoDecimalFormat.format(s / 1024) + " " + getResources().getString(R.string.GB);
		} else if (s < 1024 * 1024) {
			return oneDecimalFormat.format(s / 1024) + " " + getResources().getString(R.string.GB);
		} else if (s < 1E09F) {
			return twoDecimalFormat.format(s / 1024 / 1024) + " " + getResources().getString(R.string.TB);
		} else {
			return "???";
		}
	}
}
