/*
 * Opens the project's translation web page through a view intent when clicked, and shows a short
 * no-browser toast if the launch fails.
 */
package com.talvovan.speed.meter.lite;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.talvovan.speed.meter.go.R;

final class OpenTranslationListener implements View.OnClickListener {
    final Preferences preferences;

    OpenTranslationListener(Preferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public final void onClick(View v) {
        Intent translationIntent = new Intent(
                Intent.ACTION_VIEW,
                Uri.parse("http://www.crowdin.net/project/internet-speed-meter/"));
        // startActivity throws ActivityNotFoundException when nothing can handle the URL; any
        // exception here ends in the toast rather than a crash.
        try {
            preferences.startActivity(translationIntent);
        } catch (Exception e) {
            Toast.makeText(preferences.getApplicationContext(),
                    preferences.getString(R.string.no_browser),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
