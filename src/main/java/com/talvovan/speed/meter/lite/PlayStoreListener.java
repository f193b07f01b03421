/*
 * Opens the Google Play listing for com.talvovan.speed.meter when a dialog button is clicked,
 * trying the market scheme before the web URL.
 */
package com.talvovan.speed.meter.lite;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the full edition's store page from the buy dialog.
 */
final class PlayStoreListener implements DialogInterface.OnClickListener {
    final Preferences preferences;

    PlayStoreListener(Preferences preferences) {
        this.preferences = preferences;
    }

    public final void onClick(DialogInterface dialog, int which) {
        try {
            // If no app handles the market link, the thrown exception sends the same listing to a
            // browser instead.
            preferences.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("market://details?id=com.talvovan.speed.meter")));
        } catch (final Exception e) {
            preferences.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("https://play.google.com/store/apps/details?id=com.talvovan.speed.meter")));
        }
    }
}
