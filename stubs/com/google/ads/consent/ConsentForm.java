// Stand-in for the consent library (not served here): no location service, so the location counts as unknown.
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.net.URL;

/** The form is a plain dialog offering the options the builder enabled. */
public class ConsentForm {
    private final Builder builder;

    private ConsentForm(Builder builder) { this.builder = builder; }

    /**
     * Calls onConsentFormLoaded at once on the calling thread and never onConsentFormError; the
     * consent SDK loads its form in a WebView and reports later.
     */
    public void load() { builder.listener.onConsentFormLoaded(); }

    public void show() {
        DialogInterface.OnClickListener choose = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ConsentStatus status = which == DialogInterface.BUTTON_POSITIVE
                        ? ConsentStatus.PERSONALIZED : ConsentStatus.NON_PERSONALIZED;
                ConsentInformation.getInstance(builder.context).setConsentStatus(status);
                // userPrefersAdFree is always false, as the dialog offers no ad-free choice.
                builder.listener.onConsentFormClosed(status, false);
            }
        };
        AlertDialog.Builder dialog = new AlertDialog.Builder(builder.context)
                .setTitle("Ads")
                .setMessage("May ads be personalised for you? Privacy policy: " + builder.privacyUrl)
                .setCancelable(false);
        if (builder.personalized)
            dialog.setPositiveButton("Personalised ads", choose);
        if (builder.nonPersonalized)
            dialog.setNegativeButton("Non-personalised ads", choose);
        dialog.show();
        builder.listener.onConsentFormOpened();
    }

    public static class Builder {
        private final Context context;
        private final URL privacyUrl;
        private ConsentFormListener listener;
        private boolean personalized, nonPersonalized;

        public Builder(Context context, URL privacyUrl) {
            this.context = context;
            this.privacyUrl = privacyUrl;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            personalized = true;
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            nonPersonalized = true;
            return this;
        }

        public ConsentForm build() { return new ConsentForm(this); }
    }
}
