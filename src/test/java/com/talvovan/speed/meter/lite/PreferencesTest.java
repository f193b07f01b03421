/*
 * Tests the Preferences list by clicking each row through its own adapter view and then working
 * the dialog it opens. Each check reads back three things: the stored "net" preferences, the
 * static fields on SpeedMeterService, and the intents the shadow application recorded. Row
 * positions are fixed, and row 0 depends on isLollipop, so setUp chooses the flag before building
 * the activity. tearDown restores the statics the tests change, because they outlive a test.
 */
package com.talvovan.speed.meter.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.talvovan.speed.meter.go.R;
import com.xyz.umenglib.XSdkProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
    private Application app;
    private ShadowApplication shadowApp;
    private SharedPreferences net;
    private Preferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
        net = app.getSharedPreferences("net", 0);
        // Must be set before the activity is built, because the row set is chosen then. Row 0 is
        // then the lockscreen option.
        SpeedMeterService.isLollipop = true;
        prefs = Robolectric.buildActivity(Preferences.class).setup().get();
    }

    @After
    public void tearDown() {
        SpeedMeterService.isLollipop = true;
        // Puts the statics that rows 2, 5 and 6 change back to their off and zero values.
        SpeedMeterService.useBits = SpeedMeterService.showUpDown = false;
        SpeedMeterService.dataLimit = 0;
    }

    private View row(int pos) {
        ListView list = prefs.getListView();
        // getView builds a row view bound to the current state. Clicking with that view lets the
        // listener update it, so the returned row shows the result of the click.
        View row = list.getAdapter().getView(pos, null, list);
        // The idle that follows runs any work the click posted.
        list.performItemClick(row, pos, pos);
        shadowOf(Looper.getMainLooper()).idle();
        return row;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void click(AlertDialog d, int which) {
        d.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachRowDoesItsOneThingAndShowsTheStoredState() {
        View r = row(0);
        assertTrue(((CheckBox) r.findViewById(R.id.checkBox1)).isChecked());
        assertTrue(net.getBoolean("hide_lockscreen_notif", false));
        // Toggling the lockscreen option restarts the service: one stop is recorded, then one
        // start.
        assertEquals(SpeedMeterService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
        assertEquals(SpeedMeterService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
        assertEquals("Hide on lockscreen", text(r, R.id.textView1));

        r = row(2);
        assertTrue(((CheckBox) r.findViewById(R.id.checkBox1)).isChecked());
        assertTrue(net.getBoolean("show_up_and_down", false) && SpeedMeterService.showUpDown);

        r = row(5);
        // Item 0 of the units list is bits. It sets both the stored flag and the static useBits.
        shadowOf(dialog()).clickOnItem(0);
        assertTrue(net.getBoolean("Use_bits", false) && SpeedMeterService.useBits);
        assertEquals("Bits (b/s)", text(r, R.id.textView2));

        r = row(7);
        // The list is zero-based, so item 14 is day 15.
        shadowOf(dialog()).clickOnItem(14);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(15, net.getInt("startingDay", 1));
        assertEquals("Billing month starts on day 15", text(r, R.id.textView1));
        // Changing the day sends a broadcast, which is the first one the shadow recorded.
        assertEquals("com.example.ACTION_DATE_CHANGED", shadowApp.getBroadcastIntents().get(0).getAction());

        // Row 10 opens this app's store page.
        row(10);
        assertEquals("market://details?id=com.talvovan.speed.meter.go", shadowApp.getNextStartedActivity().getDataString());

        // Home goes back to Main with CLEAR_TOP, reusing an existing Main rather than stacking a
        // new one.
        prefs.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        Intent home = shadowApp.getNextStartedActivity();
        assertEquals(Main.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // Below API 21 row 0 is the bold option: it swaps the notification layout (RTL variant for ar).
        SpeedMeterService.isLollipop = false;
        // Rebuilt after the flag changes, so the list offers the bold option at row 0.
        prefs = Robolectric.buildActivity(Preferences.class).setup().get();
        r = row(0);
        // The first click stores UseBold as false, unticks the box and switches to notification_2.
        assertFalse(net.getBoolean("UseBold", true) || ((CheckBox) r.findViewById(R.id.checkBox1)).isChecked());
        assertEquals(R.layout.notification_2, SpeedMeterService.layoutRes);
        net.edit().putString("language", "ar").apply();
        // With the language set to ar, the next click stores true and picks the RTL layout.
        // notifRemoteViews is rebuilt on that layout too.
        row(0);
        assertTrue(net.getBoolean("UseBold", false));
        assertEquals(R.layout.notification_1_rtl, SpeedMeterService.layoutRes);
        assertEquals(R.layout.notification_1_rtl, SpeedMeterService.notifRemoteViews.getLayoutId());
    }

    @Test
    public void limitDialogStoresANumberKeepsTheOldLimitOnTextAndCancelCloses() {
        View r = row(6);
        AlertDialog d = dialog();
        EditText limit = d.findViewById(R.id.editText1);
        // The field starts with the stored limit of 0, and the soft keyboard is already shown.
        assertEquals("0", limit.getText().toString());
        assertTrue(shadowOf((InputMethodManager) app.getSystemService("input_method")).isSoftInputVisible());
        limit.setText("500");
        click(d, DialogInterface.BUTTON_POSITIVE);
        assertEquals(500, net.getInt("limit", 0));
        assertEquals(500, SpeedMeterService.dataLimit);
        assertEquals("Monthly mobile data limit: 500 MB", text(r, R.id.textView1));

        r = row(6);
        d = dialog();
        ((EditText) d.findViewById(R.id.editText1)).setText("lots");
        click(d, DialogInterface.BUTTON_POSITIVE);
        assertEquals(500, net.getInt("limit", 0));
        assertEquals("Monthly mobile data limit: 500 MB", text(r, R.id.textView1));

        row(6);
        d = dialog();
        click(d, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(d.isShowing());
    }

    @Test
    public void languageChoiceStoresTheCodeStopsTheServiceAndRelaunchesMainInIt() {
        View r = row(8);
        // Item 6 of the language list stores the code ar, and the row shows its native name.
        shadowOf(dialog()).clickOnItem(6);
        assertEquals("ar", net.getString("language", null));
        assertEquals("العربية", text(r, R.id.textView2));
        assertEquals(SpeedMeterService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
        // Main is relaunched with CLEAR_TASK and NEW_TASK, so it starts in a new task that
        // replaces the old one.
        Intent relaunch = shadowApp.getNextStartedActivity();
        assertEquals(Main.class.getName(), relaunch.getComponent().getClassName());
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Main built from the relaunch intent runs with ar resources.
        Main main = Robolectric.buildActivity(Main.class, relaunch).setup().get();
        assertEquals("ar", main.getResources().getConfiguration().locale.getLanguage());
        Robolectric.setupContentProvider(XSdkProvider.class, "com.talvovan.speed.meter.go.xsdkprovider");
        // A service created after that picks an RTL layout, and the application's resources use ar
        // too.
        Robolectric.buildService(SpeedMeterService.class).create();
        assertTrue(app.getResources().getResourceEntryName(SpeedMeterService.layoutRes).endsWith("_rtl"));
        assertEquals("ar", app.getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void fullEditionRowsOfferTheBuyDialogWithItsStorePage() {
        // Rows 1, 3, 4 and 9 all show the buy dialog. Row 9 is closed with the negative button,
        // which starts nothing, so getNextStartedActivity returns null for it.
        for (int pos : new int[]{1, 3, 4, 9}) {
            row(pos);
            AlertDialog d = dialog();
            assertTrue(text(d.getWindow().getDecorView(), R.id.buyapp_text).startsWith("Get the full version"));
            click(d, pos == 9 ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE);
            Intent store = shadowApp.getNextStartedActivity();
            assertFalse(d.isShowing());
            if (pos == 9) assertNull(store);
            else assertEquals("market://details?id=com.talvovan.speed.meter", store.getDataString());
        }
    }

    @Test
    public void aboutDialogShowsItsTextsTabsButtonsAndOpensInterfaceDebugOnTheTenthTap() {
        row(11);
        AlertDialog d = dialog();
        View about = d.getWindow().getDecorView();
        assertEquals("Version 1.0", text(about, R.id.appversion));
        assertEquals("Email: feedback@mail.example", text(about, R.id.email));
        assertEquals("Send feedback", d.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        // Tab 1 is tagged Translation and holds the help-translate button.
        TabHost tabs = about.findViewById(R.id.edit_item_tab_host);
        tabs.setCurrentTab(1);
        assertEquals("Translation", tabs.getCurrentTabTag());
        View translate = about.findViewById(R.id.bt_help_translate);
        translate.performClick();
        assertEquals("http://www.crowdin.net/project/internet-speed-meter/", shadowApp.getNextStartedActivity().getDataString());
        // checkActivities(true) makes startActivity throw when no activity resolves the intent, so
        // the second click reaches the "No browser found" toast. It is turned off again
        // afterwards.
        shadowApp.checkActivities(true);
        translate.performClick();
        assertEquals("No browser found", ShadowToast.getTextOfLatestToast());
        shadowApp.checkActivities(false);

        View image = about.findViewById(R.id.imageView1);
        // Nine taps on the image start nothing. The tenth opens InterfaceDebug.
        for (int tap = 1; tap < 10; tap++) image.performClick();
        assertNull(shadowApp.getNextStartedActivity());
        image.performClick();
        assertEquals(InterfaceDebug.class.getName(), shadowApp.getNextStartedActivity().getComponent().getClassName());

        click(d, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(d.isShowing());

        row(11);
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        // The feedback button starts an intent that carries the mail intent as EXTRA_INTENT. The
        // mail is addressed to the shown email, and its body begins with the Android version.
        Intent mail = shadowApp.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("feedback@mail.example", mail.getData().getSchemeSpecificPart());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Android Version="));
    }
}
