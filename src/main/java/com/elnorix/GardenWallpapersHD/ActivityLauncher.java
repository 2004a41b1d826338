/*
 * Starts whatever activity the given intent names from the given activity, adding no checks or
 * flags of its own.
 */
package com.elnorix.GardenWallpapersHD;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the app's screens.
 */
public final class ActivityLauncher
{
	/**
	 * Starts the activity that an intent names
	 * @param activity The activity that starts it
	 * @param intent The intent to start
	 */
	public static void launch(Activity activity, Intent intent)
	{
		activity.startActivity(intent);
	}
}
