/*
 * Tests Main through Robolectric's shared preferences. "net" holds settings and today's running
 * totals. "netdate" holds past days, keyed by "1" for mobile or "2" for Wi-Fi, followed by a
 * dd-MM-yyyy date in US digits. Each test seeds these stores, opens a fresh Main through its full
 * lifecycle, and then reads the rendered cells or the dialogs, intents and alarms the shadows
 * recorded. Statics outlive a test, so setUp and tearDown reset the ones the tests touch.
 */
package com.talvovan.speed.meter.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talvovan.speed.meter.go.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainTest {
    /**
     * The US locale fixes the digits whatever default locale a test sets. The formatter is static
     * and shared, so the time-zone test must put its zone back.
     */
    private static final SimpleDateFormat US = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
    private Application app;
    private SharedPreferences net, netdate;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        net = app.getSharedPreferences("net", 0);
        netdate = app.getSharedPreferences("netdate", 0);
        // These static counters survive from one test to the next in the same JVM. Zeroing them
        // keeps one test's pending bytes out of another's totals.
        SpeedMeterService.pendingMobileBytes = SpeedMeterService.pendingWifiBytes = 0;
        // Today's date is stored, so opening Main rolls no day over.
        net.edit().putString("date", US.format(daysAgo(0).getTime())).commit();
    }

    @After
    public void tearDown() {
        Locale.setDefault(Locale.US);
    }

    /**
     * A negative count moves forward: daysAgo(-1) is tomorrow at the current time of day.
     * Calendar.add carries the change across month and year boundaries.
     */
    private static Calendar daysAgo(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -days);
        return day;
    }

    /** Stores past usage in MB: {days ago, mobile, Wi-Fi}. */
    private void seed(int[]... days) {
        // Each seeded day writes both network keys as floats, and seeding the same day again
        // overwrites them. commit writes synchronously, so the Main opened next sees the values.
        for (int[] day : days) {
            String date = US.format(daysAgo(day[0]).getTime());
            netdate.edit().putFloat("1" + date, day[1]).putFloat("2" + date, day[2]).commit();
        }
    }

    private Main open() {
        return Robolectric.buildActivity(Main.class).setup().get();
    }

    private static String text(Main main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Assumes the ids of a row's three cells (mobile, Wi-Fi, total) are consecutive integers.
     */
    private static String row(Main main, int firstId) {
        return text(main, firstId) + "|" + text(main, firstId + 1) + "|" + text(main, firstId + 2);
    }

    @Test
    public void openingMainShowsTheStoredDaysTodayAndTheSums() {
        seed(new int[]{1, 10, 20}, new int[]{2, 100, 200}, new int[]{10, 30, 0}, new int[]{20, 0, 40});
        // today1 is stored in bytes, and the pending bytes are added to it before dividing by
        // 1048576. So (1048576 + 1048576) / 1048576 gives 2 MB mobile today and 0 MB Wi-Fi.
        net.edit().putFloat("today1", 1048576).putInt("startingDay", daysAgo(0).get(Calendar.DAY_OF_MONTH)).commit();
        SpeedMeterService.pendingMobileBytes = 1048576;

        Main main = open();

        assertEquals(DateFormat.getDateInstance(DateFormat.MEDIUM).format(daysAgo(1).getTime()),
                text(main, R.id.table_row_holders_001));
        // Checks 29 past-day rows. Each row's date cell is four ids past the previous one, because
        // each row is one date cell plus three value cells.
        for (int day = 0; day < 29; day++)
            assertFalse(text(main, R.id.table_row_holders_001 + day * 4).isEmpty());
        // The three cells after yesterday's date cell hold the day-1 seed of 10 and 20. The cells
        // four ids further on hold day 2.
        assertEquals("10 MB|20 MB|30 MB", row(main, R.id.table_row_holders_002));
        assertEquals("100 MB|200 MB|300 MB", row(main, R.id.table_row_holders_006));
        assertEquals("2 MB|0 MB|2 MB", row(main, R.id.textView002));
        // The last 7 days are days 1 and 2 plus today: mobile 10 + 100 + 2 = 112, Wi-Fi 20 + 200 =
        // 220, total 332.
        assertEquals("112 MB|220 MB|332 MB", text(main, R.id.Last7_1) + "|" + text(main, R.id.Last7_2)
                + "|" + text(main, R.id.Last7_3));
        // The last 30 days also count day 10 (30, 0) and day 20 (0, 40): mobile 112 + 30 = 142,
        // Wi-Fi 220 + 40 = 260, total 402.
        assertEquals("142 MB|260 MB|402 MB", text(main, R.id.Last30_1) + "|" + text(main, R.id.Last30_2)
                + "|" + text(main, R.id.Last30_3));
        // The billing month started today: only today counts.
        assertEquals("2 MB|0 MB|2 MB", text(main, R.id.thismonth1) + "|" + text(main, R.id.thismonth2)
                + "|" + text(main, R.id.thismonth3));

        // Started two days ago (last month's day when today is the 1st or 2nd): two past days count.
        net.edit().putInt("startingDay", daysAgo(2).get(Calendar.DAY_OF_MONTH)).commit();
        main = open();
        // Month totals are days 1 and 2 plus today: 10 + 100 + 2 = 112 mobile.
        assertEquals("112 MB|220 MB|332 MB", text(main, R.id.thismonth1) + "|" + text(main, R.id.thismonth2)
                + "|" + text(main, R.id.thismonth3));
    }

    /** Sets a zone whose clocks went an hour forward at yesterday's midnight, at today's offset; returns the old one. */
    static TimeZone clocksWentForwardYesterday() {
        TimeZone before = TimeZone.getDefault();
        // The alarm shadow puts back after each test the zone it first saw: it must see this one.
        RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        Calendar yesterday = daysAgo(1);
        int month = yesterday.get(Calendar.MONTH);
        // The raw offset is one hour below the current offset, so with the default one-hour saving
        // the zone matches today's offset. Saving starts at 00:00 on yesterday's date (a
        // day-of-week of 0 means an exact date) and ends on the 1st six months later. For example,
        // if yesterday was 30 March, it ends on 1 September. That makes yesterday 23 hours long.
        TimeZone.setDefault(new SimpleTimeZone(before.getOffset(System.currentTimeMillis()) - 3600000, "DST",
                month, yesterday.get(Calendar.DAY_OF_MONTH), 0, 0, (month + 6) % 12, 1, 0, 0));
        return before;
    }

    @Test
    public void billingMonthKeepsItsFirstDayWhenTheClocksWentForward() {
        TimeZone before = clocksWentForwardYesterday();
        try {
            // Both date formatters took the zone they were made in.
            US.setTimeZone(TimeZone.getDefault());
            Main.dateFormat.setTimeZone(TimeZone.getDefault());
            seed(new int[]{1, 10, 20}, new int[]{2, 100, 200});
            net.edit().putInt("startingDay", daysAgo(2).get(Calendar.DAY_OF_MONTH)).commit();
            Main main = open();
            // Months start two days ago and today's totals are zero, so the month is 10 + 100 =
            // 110 mobile, 20 + 200 = 220 Wi-Fi and 330 in total.
            assertEquals("110 MB|220 MB|330 MB", text(main, R.id.thismonth1) + "|" + text(main, R.id.thismonth2)
                    + "|" + text(main, R.id.thismonth3));
        } finally {
            // Restores the default zone and both formatters even when an assertion fails, so later
            // tests keep the real zone.
            TimeZone.setDefault(before);
            US.setTimeZone(before);
            Main.dateFormat.setTimeZone(before);
        }
    }

    @Test
    public void formatBytesSwitchesUnits() {
        open();
        assertEquals("0.5 MB", Main.formatBytes(0.5f));
        assertEquals("513 MB", Main.formatBytes(512.7f));
        // Input is in MB. 1000 / 1024 = 0.977, shown as 0.98 GB, and 1536 / 1024 = 1.5 GB.
        assertEquals("0.98 GB", Main.formatBytes(1000));
        assertEquals("1.5 GB", Main.formatBytes(1536));
        assertEquals("200 GB", Main.formatBytes(204800));
        // 2097152 / 1048576 = 2 TB. A value as large as 1e9 falls outside every unit and shows
        // "???".
        assertEquals("2 TB", Main.formatBytes(2097152));
        assertEquals("???", Main.formatBytes(1e9f));
    }

    @Test
    public void ratePromptOnTheTwentyFifthOpeningOpensTheStorePage() {
        // From 23, the first open brings the count to 24 with no prompt, and the second open
        // reaches 25 and prompts.
        net.edit().putInt("open_count", 23).commit();
        open();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        open();
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Drops the activities started so far, so the next one read is the store intent the button
        // starts.
        shadowOf(app).clearNextStartedActivities();
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.talvovan.speed.meter.go", store.getDataString());
    }

    /** Opens the reset dialog, ticks the boxes and confirms. */
    private void reset(Main main, boolean mobile, boolean wifi, int button) {
        // Runs the reset menu item as a tap would. The latest dialog is then the reset dialog.
        shadowOf(main).clickMenuItem(R.id.resetStats);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((CheckBox) dialog.findViewById(R.id.reset_mob)).setChecked(mobile);
        ((CheckBox) dialog.findViewById(R.id.reset_wifi)).setChecked(wifi);
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void resetStatsClearsTheChosenNetworks() {
        seed(new int[]{1, 10, 20});
        net.edit().putFloat("today1", 5).putFloat("today2", 6).commit();
        Main main = open();
        // Discards the service start made by opening Main, so the start read below must come from
        // the reset.
        shadowOf(app).clearStartedServices();

        reset(main, true, true, AlertDialog.BUTTON_NEGATIVE);
        // Cancelling keeps both of yesterday's keys.
        assertEquals(2, netdate.getAll().size());
        reset(main, false, true, AlertDialog.BUTTON_POSITIVE);
        // Resetting Wi-Fi only turns yesterday's 20 into 0 and the total into 10, zeroes today2
        // and keeps today1 at 5.
        assertEquals("10 MB|0 MB|10 MB", row(main, R.id.table_row_holders_002));
        assertEquals(0, net.getFloat("today2", -1), 0);
        assertEquals(5, net.getFloat("today1", -1), 0);
        assertEquals(SpeedMeterService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Reseeding brings back both of yesterday's values, so the next check sees only the mobile
        // side cleared.
        seed(new int[]{1, 10, 20});
        reset(main, true, false, AlertDialog.BUTTON_POSITIVE);
        assertEquals("0 MB|20 MB|20 MB", row(main, R.id.table_row_holders_002));
        assertEquals(0, net.getFloat("today1", -1), 0);

        seed(new int[]{1, 10, 20});
        net.edit().putFloat("today1", 5).putFloat("today2", 6).commit();
        // With both boxes ticked, every past day is removed and both of today's totals read back
        // as zero.
        reset(main, true, true, AlertDialog.BUTTON_POSITIVE);
        assertTrue(netdate.getAll().isEmpty());
        assertEquals(0, net.getFloat("today1", -1) + net.getFloat("today2", -1), 0);
    }

    @Test
    public void exitStopsTheServiceUntilTheNextOpening() {
        Main main = open();
        ComponentName receiver = new ComponentName(app, MainBroadcast.class);
        PackageManager pm = app.getPackageManager();

        // Exit stops the service, disables the MainBroadcast component, stores temp_exit and
        // finishes Main.
        shadowOf(main).clickMenuItem(R.id.exit);

        assertEquals(SpeedMeterService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(receiver));
        assertTrue(net.getBoolean("temp_exit", false));
        assertTrue(main.isFinishing());

        // A new opening turns the receiver back on and clears temp_exit.
        open();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(receiver));
        assertFalse(net.getBoolean("temp_exit", true));
    }

    @Test
    public void firstOpeningArmsTheMidnightAlarmAndCopiesOtherDigitDatesOnce() {
        Locale.setDefault(new Locale("fa"));
        // Formats dates with the default locale's own digits, so this key can differ from the
        // US-digit key.
        SimpleDateFormat local = new SimpleDateFormat("dd-MM-yyyy");
        String yesterday = local.format(daysAgo(1).getTime());
        netdate.edit().putFloat("1" + yesterday, 7).commit();

        open();

        // The first run copies the local-digit day to the US-digit key and clears firstRun.
        assertFalse(net.getBoolean("firstRun", true));
        assertEquals(7, netdate.getFloat("1" + US.format(daysAgo(1).getTime()), 0), 0);
        // The alarm is expected at 00:00:02 tomorrow, two seconds past the next midnight.
        Calendar midnight = daysAgo(-1);
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 2);
        midnight.set(Calendar.MILLISECOND, 0);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertEquals(midnight.getTimeInMillis(), shadowOf(alarms).getNextScheduledAlarm().triggerAtTime);

        // Changing the local-digit value to 8 leaves the US key at 7 after a second opening, so
        // the copy happens only once.
        netdate.edit().putFloat("1" + yesterday, 8).commit();
        open();
        assertEquals(7, netdate.getFloat("1" + US.format(daysAgo(1).getTime()), 0), 0);
    }

    @Test
    public void autoResizeTextViewShrinksToItsWidthAndStopsAtItsMinimum() {
        AutoResizeTextView view = new AutoResizeTextView(app);
        view.setMaxTextSize(40);
        view.setText("123456789 MB");
        // A height spec of 0 is UNSPECIFIED, so only the 150-pixel width limits the text size.
        view.measure(View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY), 0);
        float fitted = view.getTextSize();
        assertTrue(fitted < view.getMaxTextSize());
        assertTrue(view.getPaint().measureText("123456789 MB") <= 150);
        // One pixel larger no longer fits, so the fitted size is within a pixel of the largest
        // size that fits.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, fitted + 1);
        assertTrue(view.getPaint().measureText("123456789 MB") > 150);

        view.measure(View.MeasureSpec.makeMeasureSpec(5, View.MeasureSpec.EXACTLY), 0);
        // At a width of 5 pixels nothing fits, and the size stops at 6 pixels instead of shrinking
        // further.
        assertEquals(6, view.getTextSize(), 0);
    }
}
