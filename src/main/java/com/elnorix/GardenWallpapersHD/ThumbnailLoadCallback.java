/*
 * Delivers a finished background load to an image view, but only if the view's tag still records
 * the same asset path.
 */
package com.elnorix.GardenWallpapersHD;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Hands a loaded thumbnail to the view that asked for it.
 */
public class ThumbnailLoadCallback
{
	/**
	 * The view showing the thumbnail
	 */
	private final ImageView view;

	/**
	 * The asset path of the thumbnail
	 */
	private final String path;

	/**
	 * Construct a new callback
	 * @param imageView The view showing the thumbnail
	 * @param assetPath The asset path of the thumbnail
	 */
	public ThumbnailLoadCallback(ImageView imageView, String assetPath)
	{
		view = imageView;
		path = assetPath;
	}

	/**
	 * Sets the thumbnail if the view still waits for this path, then marks it as done
	 * @param drawable The loaded thumbnail
	 */
	public void onThumbnailLoaded(BitmapDrawable drawable)
	{
		// A recycled view's tag names another path by now, so the stale photo is dropped; clearing
		// the tag afterwards marks the view as no longer loading.
		if (path.equals(view.getTag()))
		{
			view.setImageDrawable(drawable);
			view.setTag(null);
		}
	}
}
