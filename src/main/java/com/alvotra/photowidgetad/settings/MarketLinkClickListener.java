/*
 * Dialog button listener that opens the app's store page in whatever app handles a view intent for
 * it.
 */
package com.alvotra.photowidgetad.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

class MarketLinkClickListener implements DialogInterface.OnClickListener {

    final AboutActivity activity;

    MarketLinkClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        try {
            // goto play store
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://market.android.com/details?id=com.alvotra.photowidget"));

            // The intent is started from the application context rather than the activity, which
            // needs a new task flag.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.getApplicationContext().startActivity(intent);
        }
        catch (Exception e)
        {
            Toast.makeText(activity.getApplicationContext(), "Error happen when direct you to Google Play.", Toast.LENGTH_LONG).show();
        }
    }

}
