/*
 * Resolves the current theme's colorPrimary attribute and returns its packed colour int.
 */
package com.elnorix.GardenWallpapersHD;

import android.content.Context;
import android.util.TypedValue;

/**
 * Reads the colours of the theme in use.
 */
public final class ThemeHelper
{
	/**
	 * Returns the primary colour of the theme in use
	 * @param context The current context
	 * @return The colour of the theme
	 */
	public static int getColorTheme(Context context)
	{
		TypedValue value = new TypedValue();
		// Passing true follows a reference to a colour resource, so data holds the colour itself
		// and not a resource id.
		context.getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.colorPrimary, value, true);
		return value.data;
	}
}
