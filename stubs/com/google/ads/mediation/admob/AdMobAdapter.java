// Stand-in for AdMob (not served here): no ad is ever loaded or shown.
package com.google.ads.mediation.admob;

public class AdMobAdapter {}
