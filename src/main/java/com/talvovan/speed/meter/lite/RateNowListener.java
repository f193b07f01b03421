/*
 * Opens the Google Play listing for com.talvovan.speed.meter.go when a dialog button is clicked,
 * using the hosting Main activity to start it.
 */
package com.talvovan.speed.meter.lite;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens this app's store page from the rate prompt.
 */
final class RateNowListener implements DialogInterface.OnClickListener {
    final Main mainActivity;

    RateNowListener(Main main) {
        this.mainActivity = main;
    }

    public final void onClick(DialogInterface dialog, int which) {
        try {
            mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("market://details?id=com.talvovan.speed.meter.go")));
        } catch (final Exception e) {
            // Reached when the market link fails to start; a second failure here is not caught and
            // leaves onClick.
            mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("https://play.google.com/store/apps/details?id=com.talvovan.speed.meter.go")));
        }
    }
}
