// Stand-in for the AnwarRate module (not served here): counts starts and days, shows a rate dialog.
package com.ratemodule.ratona;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class AnwarRate {
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private static Config config = new Config(0, 0);

    /** The rate dialog shows by itself once both are reached. */
    public static class Config {
        final int days, starts;

        public Config(int daysSinceFirstStart, int numberOfStarts) {
            days = daysSinceFirstStart;
            starts = numberOfStarts;
        }
    }

    public static void init(Config config) { AnwarRate.config = config; }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("anwar_rate", Context.MODE_PRIVATE);
    }

    /** Counts a start; shows the dialog once the criteria are met, unless the user rated or declined. */
    public static void onStart(Activity activity) {
        SharedPreferences prefs = prefs(activity);
        long now = System.currentTimeMillis();
        if (!prefs.contains("first_start"))
            prefs.edit().putLong("first_start", now).apply();
        int starts = prefs.getInt("starts", 0) + 1;
        prefs.edit().putInt("starts", starts).apply();
        if (!prefs.getBoolean("done", false) && starts >= config.starts
                && now - prefs.getLong("first_start", now) >= config.days * DAY)
            showRateDialog(activity);
    }

    public static void showRateDialog(Activity activity) { showRateDialogAndFinish(activity, false); }

    /** Shows the dialog; when finish is true, the activity finishes once it closes. */
    public static void showRateDialogAndFinish(final Activity activity, final boolean finish) {
        DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which != DialogInterface.BUTTON_NEUTRAL)
                    prefs(activity).edit().putBoolean("done", true).apply();
                if (which == DialogInterface.BUTTON_POSITIVE)
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                            "https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
            }
        };
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("Rate this app")
                .setMessage("If you enjoy this app, please take a moment to rate it.")
                .setPositiveButton("Rate", click)
                .setNeutralButton("Later", click)
                .setNegativeButton("No thanks", click)
                .create();
        if (finish)
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface d) { activity.finish(); }
            });
        dialog.show();
    }
}
