/*
 * Shows one gallery photo full screen. It reads the index_position extra, looks up that file name
 * in the gallery's photo array and decodes the asset from the gallery folder into the photo view.
 */
package com.elnorix.GardenWallpapersHD;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * The content screen: the gallery's photo at the position the gallery hands on.
 */
public class Gallery66232_Content extends AndromoActivity
{
	/**
	 * Get the activity title to use for analytics
	 * @return The activity title
	 */
	@Override
	protected String getActivityTitleForAnalytics()
	{
		return getString(R.string.Gallery66232_activity_title);
	}

	/**
	 * The type of the activity for analytics purposes
	 * @return A user friendly string describing the type of activity
	 */
	@Override
	protected String getActivityTypeForAnalytics()
	{
		return "Photo Content";
	}

	/**
	 * Sets the layout used by this activity.
	 */
	@Override
	protected void setContentView()
	{
		setContentView(R.layout.photo_content);
	}

	/**
	 * Shows the photo at "index_position".
	 *
	 * @param savedInstanceState The saved instance data.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// A missing extra gives position 0, the first photo.
		int position = getIntent().getIntExtra("index_position", 0);
		// A position outside the array throws, so the caller must pass an index that the array
		// holds.
		String file = getResources().getStringArray(R.array.Gallery66232_photo_files)[position];
		try
		{
			// If the asset cannot be opened or read, the view is left without a drawable and the
			// screen still opens.
			InputStream in = getAssets().open("Gallery66232/gallery_0/" + file);
			((ImageView)findViewById(R.id.photo)).setImageDrawable(Drawable.createFromStream(in, file));
			in.close();
		}
		catch (IOException e)
		{
			/* The photo cannot be read, the screen stays empty */
		}
	}
}
