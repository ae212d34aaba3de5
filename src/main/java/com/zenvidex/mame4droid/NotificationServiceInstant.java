/*
 * Runs a started service that repeatedly shows two toasts with the static FetcheDataOneSign DELAY
 * and uriKey values, using a main-thread Handler, until the service is destroyed.
 */
package com.zenvidex.mame4droid;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import androidx.annotation.Nullable;

public class NotificationServiceInstant extends Service
{
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs once right away, then repeats every FetcheDataOneSign.DELAY ms. START_STICKY asks
        // the system to restart the service if it is killed. A new start replaces the running loop.
        mHandler.removeCallbacks(mToastRunnable);
        mToastRunnable.run();
        return START_STICKY;
    }

    private Handler mHandler = new Handler();
    /**
     * Each run schedules the next one before showing its toasts, so the loop keeps going every
     * DELAY ms and always reads the current static values.
     */
    private Runnable mToastRunnable = new Runnable() {
        @Override
        public void run() {
            mHandler.postDelayed(this, FetcheDataOneSign.DELAY);
            Toast.makeText(getApplicationContext(), "T.GET DELAY "+FetcheDataOneSign.DELAY, Toast.LENGTH_SHORT).show();
            Toast.makeText(getApplicationContext(), "T.GET "+FetcheDataOneSign.uriKey, Toast.LENGTH_SHORT).show();

        }
    };

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because a service has no activity task to start the viewer
     * in.
     */
    private void urlAds(String additionalData) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(additionalData));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        // Removing the pending callback ends the loop; otherwise the handler would keep posting
        // after destruction.
        mHandler.removeCallbacks(mToastRunnable);
        super.onDestroy();
    }
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
