// Stand-in for AdMob (not served here): no ad is ever loaded or shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A plain view: the banner that never loads. */
public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setAdListener(AdListener listener) {}

    /**
     * Never loads or calls the listener, unlike AdMob.
     */
    public void loadAd(AdRequest request) {}
}
