/*
 * Runs the settings screen of the speed meter. onCreate applies the saved language to the
 * configuration, then fills a list whose rows PreferenceAdapter draws from the shared "net"
 * preferences. onListItemClick handles a tap on a row by its position: it flips a checkbox
 * setting, opens a picker or input dialog, or opens the upgrade dialog, the store page or the
 * about dialog. Several handlers also write static fields of SpeedMeterService so the running
 * notification picks up the change. sendFeedbackEmail is static and is called with any Context.
 */
package com.talvovan.speed.meter.lite;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TabHost;
import android.widget.TextView;

import com.talvovan.speed.meter.go.R;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class Preferences extends ListActivity {

    /**
     * Row positions: onListItemClick and PreferenceAdapter.getView both switch on these, so the
     * order of the titles and summaries arrays must match them.
     */
    final int firstItem = 0;

    final int secondItem = 1;

    final int thirdItem = 2;

    final int fourthItem = 3;

    final int fifthItem = 4;

    final int sixthItem = 5;

    final int seventhItem = 6;

    /**
     * Used as a case in both switches, so position -1 opens the editor activity and hides the row
     * checkbox.
     */
    final int noItem = -1;

    final int eighthItem = 7;

    final int ninthItem = 8;

    final int tenthItem = 9;

    final int eleventhItem = 10;

    final int twelfthItem = 11;

    /**
     * Filled in onCreate from resources. Its length sets the adapter's row count, and getView also
     * indexes summaries by row position, so summaries must have at least as many entries as
     * titles.
     */
    String[] titles;

    String[] summaries;

    Resources resources;

    SharedPreferences prefs;

    Context context = this;

    @SuppressLint("NewApi")
	@Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every setting on this screen lives in the private "net" preferences file.
        prefs = getSharedPreferences("net", MODE_PRIVATE);

        // Picks a Locale from the stored language code. Codes with a region, such as "pt_BR", are
        // split into language and country (Locale("pt", "BR")). Any other value, such as "de",
        // becomes a language-only Locale("de"). "default" keeps the device locale.
        final String resultLang = prefs.getString("language", "default");
        Locale locale = null;
        final Configuration config = context.getResources().getConfiguration();
        switch (resultLang){
            case "default":
                locale = Locale.getDefault();
                break;
            case "pt_BR":
                locale = new Locale("pt", "BR");
                break;
            case "zh_CN":
                locale = new Locale("zh", "CN");
                break;
            case "zh_TW":
                locale = new Locale("zh", "TW");
                break;
            case "sr_ZZ":
                locale = new Locale("sr", "ZZ");
                break;
            default:
                locale = new Locale(resultLang);
                break;
        }
        config.locale = locale;
        // This runs before setContentView and before the string arrays are read, so the inflated
        // layout and the row texts come out in the chosen language.
        context.getResources().updateConfiguration(config,
                context.getResources().getDisplayMetrics());


        setContentView(R.layout.preferences);

        resources = getApplicationContext().getResources();
        titles = getApplicationContext().getResources().getStringArray(
                R.array.preference_titles);
        summaries = getApplicationContext().getResources().getStringArray(
                R.array.preference_summary);
        // On Lollipop, row 0 switches to the lock-screen setting instead of bold text, so its
        // title and summary are replaced here. getView and onListItemClick branch on the same
        // flag.
        if (SpeedMeterService.isLollipop) {
            titles[0] = getResources().getString(R.string.lockscreen_notif_title);
            summaries[0] = getResources().getString(R.string.lockscreen_notif_summary);
        }
        setListAdapter(new PreferenceAdapter(Preferences.this, titles));
        // The up arrow only exists where an action bar does, which requires API 14 and a non-null
        // getActionBar().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // CLEAR_TOP brings back an existing Main and finishes the activities above it,
                // instead of stacking a new Main on top of this screen.
                final Intent intent = new Intent(this, Main.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onListItemClick(final ListView l, final View v, final int position, final long id) {
        super.onListItemClick(l, v, position, id);
        prefs = getSharedPreferences("net", MODE_PRIVATE);

        // Row checkboxes are made non-clickable in getView, so the row tap toggles the box here by
        // hand. Each branch writes the matching preference so the box and the stored value stay
        // the same.
        final CheckBox checkBox = (CheckBox) v.findViewById(R.id.checkBox1);
        switch (position) {
            case firstItem:
                // Stops and restarts SpeedMeterService after the lock-screen flag is saved.
                if (SpeedMeterService.isLollipop) {
                    if (checkBox.isChecked()) {
                        checkBox.setChecked(false);
                        prefs.edit().putBoolean("hide_lockscreen_notif", false).apply();
                    } else {
                        checkBox.setChecked(true);
                        prefs.edit().putBoolean("hide_lockscreen_notif", true).apply();
                    }
                    stopService(new Intent(context, SpeedMeterService.class));
                    startService(new Intent(context, SpeedMeterService.class));
                } else {
                    // Pre-Lollipop, the bold setting selects the notification layout: bold on uses
                    // notification_1 and bold off uses notification_2, each with an RTL variant.
                    // The service's static RemoteViews is then rebuilt from that layout.
                    if (checkBox.isChecked()) {
                        checkBox.setChecked(false);
                        prefs.edit().putBoolean("UseBold", false).apply();
                        SpeedMeterService.layoutRes = SpeedMeterService.isRtlLanguage(context) ? R.layout.notification_2_rtl
                                : R.layout.notification_2;
                        SpeedMeterService.notifRemoteViews = new RemoteViews(getPackageName(), SpeedMeterService.layoutRes);
                        SpeedMeterService.notifyRefreshValue = 65.0F;
                    } else {
                        checkBox.setChecked(true);
                        prefs.edit().putBoolean("UseBold", true).apply();
                        SpeedMeterService.layoutRes = SpeedMeterService.isRtlLanguage(context) ? R.layout.notification_1_rtl
                                : R.layout.notification_1;
                        SpeedMeterService.notifRemoteViews = new RemoteViews(getPackageName(), SpeedMeterService.layoutRes);
                        SpeedMeterService.notifyRefreshValue = 65.0F;
                    }
                }
                break;
            // Positions 1, 3, 4 and 9 only open the upgrade dialog. These are the same positions
            // getView draws with listitem2.
            case secondItem:
                showBuyAppDialog();
                break;
            case thirdItem:
                if (checkBox.isChecked()) {
                    checkBox.setChecked(false);
                    prefs.edit().putBoolean("show_up_and_down", false).apply();
                    // Written straight to the service's static field as well as to preferences, so
                    // the running service sees the change without rereading preferences.
                    SpeedMeterService.showUpDown = false;
                    SpeedMeterService.notifyRefreshValue = 65.0F;
                } else {
                    checkBox.setChecked(true);
                    prefs.edit().putBoolean("show_up_and_down", true).apply();
                    SpeedMeterService.showUpDown = true;
                    SpeedMeterService.notifyRefreshValue = 65.0F;
                }
                break;
            case fourthItem:
                showBuyAppDialog();
                break;
            case fifthItem:
                showBuyAppDialog();
                break;
            case sixthItem:
                final String[] unitsChoices = resources.getStringArray(R.array.speed_units);
                final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setTitle(getString(R.string.speed_units_dialog_title));

                int checkedByte;
                // The dialog's index must follow getView's mapping: Use_bits true selects index 0
                // (speeds[0]), false selects index 1. The listener receives the row's summary view
                // so it can update it.
                checkedByte = prefs.getBoolean("Use_bits", false) ? 0 : 1;

                final TextView tvSpeedUnit = (TextView) v.findViewById(R.id.textView2);
                alertDialog.setSingleChoiceItems(unitsChoices, checkedByte,
                        new UnitClickListener(this, tvSpeedUnit, unitsChoices));

                final AlertDialog dialog = alertDialog.create();
                dialog.show();

                break;
            case seventhItem:

                final AlertDialog.Builder limitDialog = new AlertDialog.Builder(this);
                final LayoutInflater inflater = getLayoutInflater();
                // For this row, getView writes the limit text into textView1, not textView2, so
                // textView1 is the view handed to the OK listener.
                final TextView summary1 = (TextView) v.findViewById(R.id.textView1);

                final View view = inflater.inflate(R.layout.datausagelimit, null);
                final EditText limit = (EditText) view.findViewById(R.id.editText1);
                // Pre-fills the stored limit, or 0 when none is stored.
                limit.setText("" + prefs.getInt("limit", 0));
                limitDialog.setView(view).setTitle(resources.getString(R.string.data_usage_limit_dialog_title))
                        .setPositiveButton(resources.getString(R.string.OK),
                                new DataLimitClickListener(this, limit, summary1))
                        .setNegativeButton(resources.getString(R.string.Cancel),
                                new PreferencesCancelListener(this));

                limitDialog.create().show();
                // The focus listener is attached before requestFocus, so it fires when the field
                // gains focus after the dialog is shown.
                limit.setOnFocusChangeListener(new FocusShowKeyboardListener(this, limit));
                limit.requestFocus();
                break;
            case eighthItem:

                // Day labels 1 to 31. The choice index is the day minus one.
                final String[] items = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12",
                        "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27",
                        "28", "29", "30", "31"};
                final AlertDialog.Builder startingDay = new AlertDialog.Builder(this);
                startingDay.setTitle(getString(R.string.starting_day_of_month_title));

                prefs = getSharedPreferences("net", MODE_PRIVATE);
                // The stored day is 1-based with a default of 1, so stored 15 preselects index 14.
                final int selectedDay = prefs.getInt("startingDay", 1) - 1;

                final TextView summary2 = (TextView) v.findViewById(R.id.textView1);
                startingDay.setSingleChoiceItems(items, selectedDay, new StartingDayClickListener(this, summary2));
                final AlertDialog startingDayDialog = startingDay.create();
                startingDayDialog.show();
                break;
            case ninthItem:
                final String[] vals = getResources().getStringArray(R.array.select_language_array);
                final String[] prefsList = getResources().getStringArray(R.array.select_language_array_values);
                AlertDialog.Builder languagePicker = new AlertDialog.Builder(this);
                languagePicker.setTitle(getString(R.string.select_language_dialog_title));

                prefs = getSharedPreferences("net", MODE_PRIVATE);
                final TextView summary3 = (TextView) v.findViewById(R.id.textView2);
                final String savedLanguage = prefs.getString("language", "default");
                // indexOfValue returns 0 for an unknown stored code, so the first entry is
                // preselected. Display names (vals) and stored codes (prefsList) must be parallel
                // arrays.
                final int selectedLang = indexOfValue(getResources().getStringArray(R.array.select_language_array_values), savedLanguage);

                languagePicker
                        .setSingleChoiceItems(vals, selectedLang,
                                new LanguageClickListener(this, prefsList, summary3, vals))
                        .setNegativeButton(getString(R.string.Cancel), new PreferencesDismissListener(this));

                final AlertDialog languageAlert = languagePicker.create();
                languageAlert.show();
                break;
            case tenthItem:
                showBuyAppDialog();
                break;
            case eleventhItem:
                // The market: scheme only resolves when a store app is installed. If startActivity
                // throws, the same app page opens through the web address instead.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("market://details?id=com.talvovan.speed.meter.go")));
                } catch (final Exception e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("https://play.google.com/store/apps/details?id=com.talvovan.speed.meter.go")));
                }
                break;
            case twelfthItem:
                // Stays "unknown" if the package lookup fails.
                String versionName = "unknown";
                try {
                    versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                } catch (final PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                final AlertDialog.Builder aboutDialog = new AlertDialog.Builder(context);
                final View aboutView = getLayoutInflater().inflate(R.layout.about, null);
                final ImageView imageView = (ImageView) aboutView.findViewById(R.id.imageView1);
                final Button dummyButton = (Button) aboutView.findViewById(R.id.dummy_button);
                // The about view's dummy button starts with text "1" and is handed to the image's
                // tap listener.
                dummyButton.setText("1");
                imageView.setOnClickListener(new DebugTapListener(this, dummyButton));
                ((Button) aboutView.findViewById(R.id.bt_help_translate)).setOnClickListener(new OpenTranslationListener(this));

                final TabHost tabhost = (TabHost) aboutView.findViewById(R.id.edit_item_tab_host);
                // setup() must be called before addTab on a TabHost that isn't inside a
                // TabActivity. Each tab shows one of the two scroll views in the about layout.
                tabhost.setup();
                TabHost.TabSpec tab = tabhost.newTabSpec(getString(R.string.About_title));
                tab.setIndicator(getString(R.string.About_title));
                tab.setContent(R.id.scrollView1);
                tabhost.addTab(tab);
                tab = tabhost.newTabSpec(getString(R.string.translation_title));
                tab.setIndicator(getString(R.string.translation_title));
                tab.setContent(R.id.scrollView2);
                tabhost.addTab(tab);
                tabhost.setCurrentTab(0);
                tabhost.setOnTabChangedListener(new TabSizeListener(this, tabhost));


                ((TextView) aboutView.findViewById(R.id.appversion)).setText(getString(R.string.version) + " " + versionName);
                final TextView email = (TextView) aboutView.findViewById(R.id.email);
                final String emailText = getString(R.string.email) + ": " + "feedback@mail.example";
                email.setText(emailText);

                aboutDialog.setView(aboutView).setPositiveButton(context.getString(R.string.send_feedback), new SendFeedbackClickListener(this))
                        .setNegativeButton(context.getString(R.string.OK), new SimpleDismissListener(this));
                aboutDialog.create().show();
                break;
            case noItem:
                startActivity(new Intent(getApplicationContext(), EditorMain.class));
                break;
        }
    }

    /**
     * Shows the dialog offering the full version of the app.
     */
    private void showBuyAppDialog() {
        final AlertDialog.Builder buyDialog = new AlertDialog.Builder(this);
        final View buyView = getLayoutInflater().inflate(R.layout.buyapp_dialog, null);

        final TextView buyTxt = (TextView) buyView.findViewById(R.id.buyapp_text);
        // buyapp_content is a format string that takes the headline and six lines in that order.
        // The result is rendered as HTML.
        buyTxt.setText(Html.fromHtml(String.format(getString(R.string.buyapp_content), getString(R.string.buyapp_headline),
                getString(R.string.buy_line1), getString(R.string.buy_line2), getString(R.string.buy_line3),
                getString(R.string.buy_line4), getString(R.string.buy_line5), getString(R.string.buy_line6))));
        buyDialog.setView(buyView).setTitle(R.string.buyapp_title)
                .setNegativeButton(getString(R.string.Cancel), new NoOpClickListener(this))
                .setPositiveButton(getString(R.string.play_store), new PlayStoreListener(this));
        buyDialog.create().show();
    }

    /**
     * getView ignores the simple_list_item_1 layout passed to super and inflates its own row
     * layouts.
     */
    private final class PreferenceAdapter extends ArrayAdapter<String> {
        public PreferenceAdapter(final Context context, final String[] values) {
            super(context, android.R.layout.simple_list_item_1, R.id.textView1, values);
        }

        @Override
        public final View getView(final int position, final View convertView, final ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused, so each row's
            // state comes entirely from titles, summaries and prefs.
            final LayoutInflater inflater = getLayoutInflater();
            View rowView;

            switch (position) {
                case secondItem:
                case fourthItem:
                case fifthItem:
                case tenthItem:
                    rowView = inflater.inflate(R.layout.listitem2, parent, false);
                    break;
                default:
                    rowView = inflater.inflate(R.layout.listitem, parent, false);
                    break;
            }

            final TextView textView = (TextView) rowView.findViewById(R.id.textView1);
            final TextView textView2 = (TextView) rowView.findViewById(R.id.textView2);
            final CheckBox checkBox = (CheckBox) rowView.findViewById(R.id.checkBox1);

            textView.setText(titles[position]);
            textView2.setText(summaries[position]);

            // Checkboxes that stay visible are made non-focusable and non-clickable, so the
            // ListView still receives the row tap and onListItemClick does the toggling.
            switch (position) {
                case noItem: {
                    checkBox.setVisibility(View.GONE);
                    break;
                }
                case firstItem: {
                    checkBox.setFocusable(false);
                    checkBox.setClickable(false);
                    if (SpeedMeterService.isLollipop) {
                        checkBox.setChecked(prefs.getBoolean("hide_lockscreen_notif", false));
                    } else {
                        // UseBold defaults to true here, so a row with no stored value shows as
                        // checked. The first tap then stores false.
                        checkBox.setChecked(prefs.getBoolean("UseBold", true));
                    }
                    break;
                }
                case secondItem: {
                    checkBox.setVisibility(View.GONE);
                    break;
                }
                case thirdItem: {
                    checkBox.setFocusable(false);
                    checkBox.setClickable(false);
                    checkBox.setChecked(prefs.getBoolean("show_up_and_down", false));
                    break;
                }
                case fourthItem: {
                    checkBox.setVisibility(View.GONE);
                    break;
                }
                case fifthItem: {
                    checkBox.setVisibility(View.GONE);
                    break;
                }
                case sixthItem: {
                    checkBox.setVisibility(View.GONE);
                    final String[] speeds = resources.getStringArray(R.array.speed_units);
                    // Same mapping as the units dialog: Use_bits true shows speeds[0], otherwise
                    // speeds[1].
                    if (prefs.getBoolean("Use_bits", false))
                        textView2.setText(speeds[0]);
                    else
                        textView2.setText(speeds[1]);
                    break;
                }

                case seventhItem: {
                    checkBox.setVisibility(View.GONE);
                    // Replaces the title with the summary text plus the stored limit, e.g. the
                    // summary text, then "500", then the MB string when limit is 500.
                    textView.setText(resources.getString(R.string.data_usage_limit_summary) + " "
                            + prefs.getInt("limit", 0) + " " + resources.getString(R.string.MB));
                    break;
                }

                case eighthItem: {
                    checkBox.setVisibility(View.GONE);
                    textView.setText(resources.getString(R.string.starting_day_of_month_summary) + " "
                            + prefs.getInt("startingDay", 1));
                    break;
                }
                case ninthItem: {
                    checkBox.setVisibility(View.GONE);
                    final String[] vals = getResources().getStringArray(R.array.select_language_array);

                    final String savedlanguage = prefs.getString("language", "default");
                    final int selectedLanguage = indexOfValue(getResources().getStringArray(R.array.select_language_array_values), savedlanguage);
                    // The index found among the stored codes is applied to the display-name array.
                    // This relies on both arrays being parallel.
                    final String default_language = vals[selectedLanguage];
                    textView2.setText(default_language);
                    break;
                }
                case tenthItem: {
                    checkBox.setVisibility(View.GONE);
                    break;
                }
                case eleventhItem: {
                    checkBox.setVisibility(View.GONE);
                    break;
                }
                case twelfthItem: {
                    checkBox.setVisibility(View.GONE);
                    break;
                }
            }

            return rowView;
        }
    }

    /**
     * Find the index of a string value in a list of string values.
     *
     * @param values - the list of possible values for saving to SharedPreferences
     * @param val - The value to be searched for
     * @return The index of that value if it present. Otherwise 0
     */
    static int indexOfValue(final String[] values, final String val) {
        // Linear scan that returns the first match. A null val never equals an element, so it
        // returns 0. For example, values {"default", "de"} with val "fr" gives 0.
        for (int i = 0; i < values.length; i++)
            if (values[i].equals(val))
                return i;
        return 0; // Default
    }

    /**
     * Builds a plain-text body of device, app, install-age and traffic details followed by
     * message, then opens a mail app with it. The Context is used both for preferences and for
     * starting the activity.
     */
    static void sendFeedbackEmail(final Context context, final String message) {
        final SharedPreferences prefs = context.getSharedPreferences("net", Context.MODE_PRIVATE);
        final StringBuilder infoText = new StringBuilder();
        // Every interface directory name under /sys/class/net is listed with its total in KiB, but
        // only when the total is above 0. Any exception here is swallowed, leaving whatever text
        // was appended so far in the body.
        try {
            final File ifaceDir = new File("/sys/class/net/");
            final String[] interfaces = ifaceDir.list();
            infoText.append("\nInterfaces: ");
            if (interfaces != null) {
                for (final String ifaceNames : interfaces) {
                    final long totalBytes = InterfaceDebug.getTotalBytes(ifaceNames) / 1024;
                    if (totalBytes > 0)
                        infoText.append(ifaceNames).append(":").append(totalBytes).append(",   ");
                }
            }
            // Receive and transmit counts are each divided by 1024 before being added, so the
            // totals are in KiB.
            infoText.append("Total:").append((TrafficStats1.totalRxFor(-5) / 1024) + (TrafficStats1.totalTxFor(-5) / 1024)).append(",   ");
            infoText.append("Mobile:").append((TrafficStats1.mobileRxFor(-5) / 1024) + (TrafficStats1.mobileTxFor(-5) / 1024));
            if (prefs.getInt("mob_interface", 0) == -10)
                infoText.append("   Iface:").append(prefs.getString("custom_mob_iface", "null"));
        } catch (Exception e) {
        }

        // If install_millis is missing, the default is the current time, so the age comes out as
        // about 0. The value is in seconds.
        final long installTime = (System.currentTimeMillis() - prefs.getLong("install_millis", System.currentTimeMillis())) / 1000;
        // Splits the seconds into days, hours, minutes and seconds. For example, 90061 gives "1d
        // 1h 1m 1s".
        final String installAge = installTime / 60 / 60 / 24 + "d " + installTime / 60 / 60 % 24 + "h " + installTime / 60 % 60
                + "m " + installTime % 60 + "s";

        String versionName = "unknown";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (final PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }

        final String body = "Android Version=" + Build.VERSION.RELEASE + "\nApp Version=" + versionName + "\nInstallTime: " + installAge
                + "\nDevice=" + Build.BRAND + " " + Build.DEVICE + " (" + Build.MODEL + ") " + Build.DISPLAY
                + infoText.toString() + "   WiFi_Iface=" + prefs.getInt("wifi_interface", 0) + " Mob_Iface="
                + prefs.getInt("mob_interface", 0) + "\n" + "Locale=" + Locale.getDefault().getDisplayLanguage() + "-"
                + Locale.getDefault().getDisplayCountry() + "\n\n" + message + "\n";

        final Intent mail = new Intent(Intent.ACTION_SEND);
        mail.setType("text/plain");
        // Asks for all activities that accept a plain-text ACTION_SEND.
        final List<ResolveInfo> mailInfo = context.getPackageManager().queryIntentActivities(mail, 0);
        ResolveInfo gmail = null;

        // Matches on a package ending in ".gm" or an activity name containing "gmail". There is no
        // break, so the last match in the list wins.
        for (final ResolveInfo info : mailInfo) {
            if (info.activityInfo.packageName.endsWith(".gm") || info.activityInfo.name.toLowerCase().contains("gmail")) {
                gmail = info;
            }
        }

        // If a match is found, the intent is made explicit to that activity and carries the
        // recipient array. Otherwise a mailto: SENDTO intent is shown through a chooser.
        if (gmail != null) {
            mail.setClassName(gmail.activityInfo.packageName, gmail.activityInfo.name);
            mail.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
            mail.putExtra(Intent.EXTRA_SUBJECT, "Internet Speed Meter - Feedback");
            mail.putExtra(Intent.EXTRA_TEXT, body);
            context.startActivity(mail);
        } else {
            final Intent email = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "feedback@mail.example", null));
            email.putExtra(Intent.EXTRA_SUBJECT, "Internet Speed Meter - Feedback");
            email.putExtra(Intent.EXTRA_TEXT, body);
            context.startActivity(Intent.createChooser(email, context.getString(R.string.send_mail)));
        }
    }
}
