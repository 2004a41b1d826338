/*
 * Keeps decoded asset photos, keyed by asset path, for the life of the process. getBitmap returns
 * a hit at once; on a miss it decodes on a single background thread and posts the result to the
 * main looper, where the photo is stored and handed to the callback. The map is written only
 * inside that posted runnable.
 */
package com.elnorix.GardenWallpapersHD;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the gallery's photos from the assets off the main thread and keeps them.
 */
public final class BitmapCache
{
	/**
	 * The one cache of the app
	 */
	private static BitmapCache instance;

	/**
	 * The loaded photos by asset path
	 */
	private final Map<String, BitmapDrawable> drawables = new HashMap<String, BitmapDrawable>();

	/**
	 * The thread that decodes the photos
	 */
	private final ExecutorService loader = Executors.newSingleThreadExecutor();

	/**
	 * Hands the loaded photos to the main thread
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * The application's resources
	 */
	private final Resources resources;

	/**
	 * Construct the cache
	 * @param context The current context
	 */
	private BitmapCache(Context context)
	{
		// Taking the resources from the application context keeps the process-wide singleton from
		// holding the first caller's activity.
		resources = context.getApplicationContext().getResources();
	}

	/**
	 * Returns the one cache of the app
	 * @param context The current context
	 * @return The cache
	 */
	public static synchronized BitmapCache getInstance(Context context)
	{
		// Synchronized so that two threads cannot both create a cache; the first caller's context
		// is used, and later contexts are ignored.
		if (instance == null)
		{
			instance = new BitmapCache(context);
		}
		return instance;
	}

	/**
	 * Returns the cached photo, or starts loading it and returns null
	 * @param assetPath The asset path of the photo
	 * @param callback Gets the photo on the main thread once it is loaded
	 * @return The cached photo, or null if it is being loaded
	 */
	public BitmapDrawable getBitmap(final String assetPath, final ThumbnailLoadCallback callback)
	{
		BitmapDrawable cached = drawables.get(assetPath);
		if (cached == null)
		{
			// Two calls for the same path before the first load finishes queue two decodes: each
			// posts its own callback, and the second put replaces the first.
			loader.execute(new Runnable()
			{
				@Override
				public void run()
				{
					final BitmapDrawable drawable = decode(assetPath);
					mainHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							// A failed decode stores nothing and never calls the callback, so the
							// next request for that path tries again.
							if (drawable != null)
							{
								drawables.put(assetPath, drawable);
								callback.onThumbnailLoaded(drawable);
							}
						}
					});
				}
			});
		}
		return cached;
	}

	/**
	 * Decodes a photo of the assets
	 * @param assetPath The asset path of the photo
	 * @return The photo, or null if it cannot be read
	 */
	private BitmapDrawable decode(String assetPath)
	{
		try
		{
			InputStream in = resources.getAssets().open(assetPath);
			try
			{
				return new BitmapDrawable(resources, BitmapFactory.decodeStream(in));
			}
			finally
			{
				// The stream is closed whether decoding succeeds or throws.
				in.close();
			}
		}
		catch (IOException e)
		{
			return null;
		}
	}
}
