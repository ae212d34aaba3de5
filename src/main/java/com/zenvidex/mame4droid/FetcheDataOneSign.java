/*
 * The link is held in a static field, so it is shared across the process and each new message
 * overwrites it.
 */
package com.zenvidex.mame4droid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Receives push data: keeps the message's link and starts NotificationServiceInstant. */
public class FetcheDataOneSign extends BroadcastReceiver
{
	// Period of NotificationServiceInstant's runs, in ms.
	public static final long DELAY = 60000;
	public static String uriKey;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// The extra key is spelled "uriKery"; a broadcast without that extra sets uriKey to null.
		uriKey = intent.getStringExtra("uriKery");
		context.startService(new Intent(context, NotificationServiceInstant.class));
	}
}
