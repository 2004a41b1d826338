/*
 * Exposes packaged assets as readable content URIs. Only openAssetFile does real work: it maps the
 * URI's path to an asset and returns the asset's file descriptor. getType reports every URI as
 * JPEG, and query, insert, delete and update do nothing.
 */
package com.elnorix.GardenWallpapersHD.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Serves the app's asset photos to the apps that a photo is shared with.
 */
public class FileAssetProvider extends ContentProvider
{
	/**
	 * Nothing to set up
	 * @return Always true
	 */
	@Override
	public boolean onCreate()
	{
		return true;
	}

	/**
	 * Opens the asset that the URI's path names
	 * @param uri The URI of the asset
	 * @param mode The access mode, read only
	 * @return The asset's descriptor
	 * @throws FileNotFoundException if there is no such asset
	 */
	@Override
	public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException
	{
		try
		{
			// The leading slash of the path is dropped, so a URI path
			// /Gallery66232/gallery_0/a.jpg opens the asset Gallery66232/gallery_0/a.jpg. openFd
			// works only for assets stored uncompressed.
			return getContext().getAssets().openFd(uri.getPath().substring(1));
		}
		catch (IOException e)
		{
			// Any failure to open is reported as FileNotFoundException carrying the whole URI, the
			// only checked exception this method may throw.
			throw new FileNotFoundException(uri.toString());
		}
	}

	/**
	 * The type of the photos
	 * @param uri The URI of the asset
	 * @return Always image/jpeg
	 */
	@Override
	public String getType(Uri uri)
	{
		// The type ignores the URI, so every asset served must be a JPEG for receivers to read it
		// correctly.
		return "image/jpeg";
	}

	/**
	 * Not supported
	 * @return Always null
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		return null;
	}

	/**
	 * Not supported
	 * @return Always null
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		return null;
	}

	/**
	 * Not supported
	 * @return Always 0
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		return 0;
	}

	/**
	 * Not supported
	 * @return Always 0
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		return 0;
	}
}
