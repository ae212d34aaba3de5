// Stand-in for the consent library (not served here): no location service, so the location counts as unknown.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

/** Remembers the status last chosen in the form; UNKNOWN until then. */
public class ConsentInformation {
    private final SharedPreferences prefs;

    private ConsentInformation(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("consent_information", Context.MODE_PRIVATE);
    }

    public static ConsentInformation getInstance(Context context) { return new ConsentInformation(context); }

    /**
     * Never fails: reports the saved status without asking a server.
     */
    public void requestConsentInfoUpdate(String[] publisherIds, final ConsentInfoUpdateListener listener) {
        final ConsentStatus status = getConsentStatus();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() { listener.onConsentInfoUpdated(status); }
        });
    }

    /**
     * Always true, unlike the SDK, which uses its last update.
     */
    public boolean isRequestLocationInEeaOrUnknown() { return true; }

    ConsentStatus getConsentStatus() {
        return ConsentStatus.valueOf(prefs.getString("status", ConsentStatus.UNKNOWN.name()));
    }

    void setConsentStatus(ConsentStatus status) { prefs.edit().putString("status", status.name()).apply(); }
}
