/*
 * Reports that the wallpaper cannot be set when the device's Build.MANUFACTURER equals one fixed
 * manufacturer name, compared without regard to case.
 */
package com.elnorix.GardenWallpapersHD;

import android.os.Build;

/**
 * Tells what the device can do.
 */
public final class DeviceCapabilities
{
	/**
	 * Returns true on devices that have no wallpaper to set (Amazon's)
	 * @return True if setting the wallpaper is not possible
	 */
	public static boolean isWallpaperDisabled()
	{
		return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
	}
}
