/*
 * Robolectric tests for two activities. InterfaceDebug shows the traffic counters in KB with their
 * change over each second and can send that text together with the stored preferences. EditorMain
 * lists per-day mobile and Wi-Fi totals from "netdate" and edits them through a dialog.
 */
package com.talvovan.speed.meter.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.talvovan.speed.meter.go.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTrafficStats;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private Application app;
    private SharedPreferences netdate;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        netdate = app.getSharedPreferences("netdate", 0);
    }

    @Test
    public void interfaceDebugShowsTotalsAndTheirChangeEverySecondAndSendsThem() {
        // Total is 3072 received + 1024 sent = 4096 bytes, shown as 4 KB. Mobile is 2048 bytes,
        // shown as 2 KB. The change column starts at 0.
        ShadowTrafficStats.setTotalRxBytes(3072);
        ShadowTrafficStats.setTotalTxBytes(1024);
        ShadowTrafficStats.setMobileRxBytes(2048);
        ShadowTrafficStats.setMobileTxBytes(0);
        app.getSharedPreferences("net", 0).edit().putInt("limit", 77).apply();
        netdate.edit().putFloat("1x", 5f).apply();
        InterfaceDebug debug = Robolectric.buildActivity(InterfaceDebug.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView view = debug.findViewById(R.id.textview1);
        assertTrue(view.getText().toString().endsWith("getTotalBytes\t\t\t\t4\t\t\t\t0\ngetMobileBytes\t\t\t\t2\t\t\t\t0\n"));

        // Another 10240 bytes received raises the total to 14 KB, and after one second the change
        // column shows 10.
        ShadowTrafficStats.setTotalRxBytes(3072 + 10240);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String text = view.getText().toString();
        assertTrue(text.endsWith("getTotalBytes\t\t\t\t14\t\t\t\t10\ngetMobileBytes\t\t\t\t2\t\t\t\t0\n"));

        debug.findViewById(R.id.button_sendinfo).performClick();
        // The send button starts a chooser. The wrapped send intent's text holds the shown
        // counters plus the "net" and "netdate" entries as key=value.
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String body = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body.contains(text) && body.contains("limit=77") && body.contains("1x=5.0"));
    }

    @Test
    public void editorMainSavesMobileAndWifiValuesAndIgnoresBadInput() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -1);
        String yesterday = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(cal.getTime());
        // Yesterday's entries are in MB, so the row shows them as "12 MB" and "3 MB".
        netdate.edit().putFloat("1" + yesterday, 12f).putFloat("2" + yesterday, 3f).apply();
        EditorMain editor = Robolectric.buildActivity(EditorMain.class).setup().get();
        assertEquals(yesterday, ((TextView) editor.findViewById(R.id.table_row_holders_001)).getText().toString());

        TextView mobile = editor.findViewById(R.id.table_row_holders_002);
        TextView wifi = editor.findViewById(R.id.table_row_holders_003);
        assertEquals("12 MB", mobile.getText().toString());
        assertEquals("3 MB", wifi.getText().toString());

        // Valid numbers are saved under yesterday's keys. "lots" is not a number and leaves 700 in
        // place. The negative button discards the typed 9.
        edit(mobile, "12", "700", DialogInterface.BUTTON_POSITIVE);
        edit(wifi, "3", "1536", DialogInterface.BUTTON_POSITIVE);
        edit(mobile, "700", "lots", DialogInterface.BUTTON_POSITIVE);
        edit(wifi, "1536", "9", DialogInterface.BUTTON_NEGATIVE);
        assertEquals(700f, netdate.getFloat("1" + yesterday, 0), 0);
        assertEquals(1536f, netdate.getFloat("2" + yesterday, 0), 0);
        assertEquals("700 MB", mobile.getText().toString());
        // 1536 MB is shown in GB: 1536 / 1024 = 1.5.
        assertEquals("1.5 GB", wifi.getText().toString());
    }

    /**
     * Taps a cell, checks that the dialog is prefilled with the current value, types the new one
     * and presses the given button. The dialog must close for either button.
     */
    private static void edit(TextView cell, String shown, String typed, int button) {
        cell.performClick();
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        EditText field = d.findViewById(R.id.edit_usage_editText);
        assertEquals(shown, field.getText().toString());
        field.setText(typed);
        d.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(d.isShowing());
    }
}
