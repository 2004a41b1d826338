/*
 * Holds two fixed switches that both return false, so the fallback picker is off and the choice by
 * Android version stands. It also launches the system's set-wallpaper picker.
 */
package com.elnorix.GardenWallpapersHD;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the system's wallpaper picker when no app answers the set-as chooser.
 */
public final class WallpaperFallbackHelper
{
	/**
	 * Should the set-as chooser be used whatever the Android version?
	 * @return False: the Android version decides
	 */
	public static boolean useSetAsChooser()
	{
		return false;
	}

	/**
	 * Is the picker used in place of setting the wallpaper directly?
	 * @return False: this app sets the photo directly
	 */
	public static boolean isAvailable()
	{
		return false;
	}

	/**
	 * Opens the system's wallpaper picker
	 * @param activity The activity that opens it
	 */
	public static void launch(Activity activity)
	{
		// The chooser wraps ACTION_SET_WALLPAPER with no title and lists every app that handles
		// it.
		activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER), null));
	}
}
