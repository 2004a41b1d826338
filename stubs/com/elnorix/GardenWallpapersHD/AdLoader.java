package com.elnorix.GardenWallpapersHD;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * A plain stand-in for the ad service, which is not part of this project: there is no ad
 * network here, so it serves no ad and leaves the ad container empty.
 */
public final class AdLoader
{
	/**
	 * Would load an ad into the container; this stand-in serves none
	 * @param activity The activity showing the ad
	 * @param container The layout that holds the ad
	 */
	public static void loadAd(Activity activity, LinearLayout container)
	{
	}
}
