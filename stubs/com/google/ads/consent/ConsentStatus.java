// Stand-in for the consent library (not served here): no location service, so the location counts as unknown.
package com.google.ads.consent;

public enum ConsentStatus { UNKNOWN, NON_PERSONALIZED, PERSONALIZED }
