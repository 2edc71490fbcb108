/*
 * Opens the first auto-start settings screen from AutoStartIntents that the device can resolve. If
 * none resolves, or launching one throws, it shows a toast and opens a help web page in the
 * browser instead.
 */
package com.alvotra.photowidgetad.dialog;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.alvotra.photowidgetad.R;
import com.alvotra.photowidgetad.settings.AppUtils;
import com.alvotra.photowidgetad.settings.AutoStartIntents;

class AutorunSettingsClickListener implements View.OnClickListener {
    final BatteryOptimizeDialog dialog;
    AutorunSettingsClickListener(BatteryOptimizeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The order of AutoStartIntents.intents sets the priority, and only the first resolvable
        // intent is tried.
        for (Intent intent: AutoStartIntents.intents) {
            if (AppUtils.isIntentResolvable(dialog.context, intent)) {
                try {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    dialog.context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(dialog.context, R.string.dialog_autorun_activity_not_found, Toast.LENGTH_LONG).show();
                    Intent openUrl = new Intent();
                    openUrl.setAction(Intent.ACTION_VIEW);
                    openUrl.setData(Uri.parse("https://dontkillmyapp.com/"));
                    dialog.startActivity(openUrl);
                }
                // Returns after the first resolvable intent whether it launched or threw, so later
                // intents are never tried.
                return;
            }
        }
        // Reached only when no intent resolves; this is the same toast and browser fallback as the
        // exception path.
        Toast.makeText(dialog.context, R.string.dialog_autorun_activity_not_found, Toast.LENGTH_LONG).show();
        Intent openUrl = new Intent();
        openUrl.setAction(Intent.ACTION_VIEW);
        openUrl.setData(Uri.parse("https://dontkillmyapp.com/"));
        dialog.startActivity(openUrl);
    }
}
