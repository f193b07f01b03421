/*
 * Builds a diagnostic report and hands it to a mail app when the feedback button is clicked. The
 * text combines platform and device build fields, the app version, the stored Wi-Fi and mobile
 * interface indices and the locale. It also includes the current contents of the debug text view
 * and every entry of both the given preferences and the "netdate" store. The listing of
 * /sys/class/net is added only while either stored index is still 0. A plain-text ACTION_SEND
 * activity whose package or class name matches is targeted directly; otherwise the user picks from
 * a chooser.
 */
package com.talvovan.speed.meter.lite;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.talvovan.speed.meter.go.R;

import java.io.File;
import java.util.List;

/**
 * Listener for feedback action
 *
 */
final class FeedbackClickListener implements View.OnClickListener {
   
   final InterfaceDebug debugActivity;
   /**
    * Source of the wifi_interface and mob_interface indices, where 0 means no interface detected
    * yet; the whole map is also dumped into the report.
    */
   final SharedPreferences preferences;
   
   FeedbackClickListener(InterfaceDebug interfaceDebug, SharedPreferences preferences) {
      this.debugActivity = interfaceDebug;
      this.preferences = preferences;
   }
   
   @Override
   public void onClick(View arg0) {
      TextView ifView = (TextView) debugActivity.findViewById(R.id.textview1);
      StringBuilder intrList = new StringBuilder();
      // list interfaces only when an interface is not yet detected
      if (preferences.getInt("wifi_interface", 0) == 0 || preferences.getInt("mob_interface", 0) == 0) {
         try {
            // list() gives null when the directory can't be read, which leaves only the
            // "Interfaces=" label; each name is followed by ", ".
            String[] sysIfaces = new File("/sys/class/net/").list();
            intrList.append("\nInterfaces=");
            if (sysIfaces != null) {
               for (String iface : sysIfaces) {
                  intrList.append(iface).append(", ");
               }
            }
         } catch (Exception ignored) {
         
         }
      }
      // Stays "unknown" when the package lookup throws.
      String version = "unknown";
      try {
         version = debugActivity.getPackageManager().getPackageInfo(debugActivity.getPackageName(), 0).versionName;
      } catch (PackageManager.NameNotFoundException e) {
         e.printStackTrace();
      }
      // A second preferences file, read here only to append its entries to the report.
      SharedPreferences dataStore = debugActivity.getSharedPreferences("netdate", Context.MODE_PRIVATE);
      // add version name to feedback mail
      String emailText = "Android Version=" + Build.VERSION.RELEASE
         + "\nApp Version=" + version + "\nBrand=" + android.os.Build.BRAND + " " + android.os.Build.DEVICE
         + " (" + android.os.Build.MODEL + ")" + "\nBuild="
         + android.os.Build.DISPLAY + intrList.toString()
         + "\nWiFi_Iface="
         + preferences.getInt("wifi_interface", 0) + " Mob_Iface="
         + preferences.getInt("mob_interface", 0) + "\nLocale="
         + java.util.Locale.getDefault().getDisplayLanguage() + "-"
         + java.util.Locale.getDefault().getDisplayCountry()
         + "\n" + ifView.getText() + "\n\n"
         + preferences.getAll().toString() + "\n\n"
         + dataStore.getAll().toString()
         + "\n";
      boolean sent = false;
      final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
      emailIntent.setType("text/plain");
      // find the gmail app
      final List<ResolveInfo> matches = debugActivity.getPackageManager()
         .queryIntentActivities(emailIntent, 0);
      ResolveInfo best = null;
      // There is no break, so when several activities match, the last one in query order is used.
      for (final ResolveInfo info : matches) {
         if (info.activityInfo.packageName.endsWith(".gm")
            || info.activityInfo.name.toLowerCase().contains("gmail")) {
            best = info;
         }
      }
      // Setting the class name makes the intent explicit, so no chooser is shown on this path.
      if (best != null) {
         emailIntent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
         emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
            new String[]{"feedback@speedmeter.example"});
         emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
            "Internet Speed Meter - Feedback");
         emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, emailText);
         debugActivity.startActivity(emailIntent);
         
         sent = true;
      }
      // if gmail not found
      if (!sent) {
         Intent send = new Intent(Intent.ACTION_SEND);
         // The fallback uses the type "text/message" and wraps the intent in a chooser titled with
         // R.string.send_mail.
         send.setType("text/message");
         
         send.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@speedmeter.example"});
         send.putExtra(Intent.EXTRA_SUBJECT, "Internet Speed Meter - Feedback");
         send.putExtra(Intent.EXTRA_TEXT, emailText);
         
         debugActivity.startActivity(Intent.createChooser(send, debugActivity.getString(R.string.send_mail)));
         
      }
      
   }
   
}
