package com.elnorix.GardenWallpapersHD;

/**
 * Notified when a photo of the gallery is selected.
 */
public interface PhotoSelectionListener
{
	/**
	 * Called when the photo at a position is selected
	 * @param position The position of the photo in the gallery
	 */
	void onPhotoSelected(int position);
}
