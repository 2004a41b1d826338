package com.elnorix.GardenWallpapersHD;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore.Images.Media;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery66232 extends AndromoActivity implements PhotoSelectionListener
{
	/**
	 * Boolean flag to indicate if our setWallpaper function is enabled or not
	 */
	private static boolean wallpaperEnabled = ! DeviceCapabilities.isWallpaperDisabled();

	/**
	 * Boolean flag to indicate if our share function is enabled or not
	 */
	private static boolean shareEnabled = true;

	/**
	 * The color theme last used
	 */
	int colorTheme = -1;

	/**
	 * The currently selected index (if any)
	 */
	private int selectedPosition = -1;

	/**
	 * Checks whether the parent activity can be reached
	 */
	private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();

	/**
	 * The request code for the permission request dialog
	 */
	int permissionRequestCode;

	/**
	 * The pending current wall paper position
	 */
	private int pendingPosition;

	/**
	 * The photo adapter to use in the browser
	 */
	PhotoAdapter adapter;

	/**
	 * The recycler view in use by the app
	 */
	protected RecyclerView recyclerView;

	/**
	 * The underlying layout manager providing the recycler view
	 */
	protected RecyclerView.LayoutManager layoutManager;

	/**
	 * Is there a pending wallpaper?
	 */
	private boolean wallpaperPending = false;

	/**
	 * The receiver which tracks wallpaper state changes
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

	/**
	 * The thumbnail size we have for our gallery
	 */
	private int thumbnailSize = 0;

	/**
	 * The span count for our recycled view
	 */
	private int spanCount = 0;

	/**
	 * The layout mode (list, grid) for our recycled view
	 */
	private int layoutMode = 1;

	/**
	 * Get the activity title to use for analytics
	 *
	 * @return The activity title
	 */
	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery66232_activity_title);
	}

	/**
	 * The type of the activity for analytics purposes
	 * @return A user friendly string describing the type of activity
	 */
	@Override
	protected String getActivityTypeForAnalytics()
	{
		return "Photo Index";
	}

	/**
	 * Returns true if the parent of this activity can be reached
	 * @return True if the parent is reachable
	 */
	@Override
	protected boolean isParentReachable()
	{
		return parentChecker.isReachable(this, "material");
	}

	/**
	 * Does this activity handle the custom window color on its own?
	 * @return True if this activity is handling the window color
	 */
	@Override
	protected boolean getHandleCustomWindowColor()
	{
		return false;
	}

	/**
	 * Get the list of all classes that may be our parent
	 * @return The list of all classes that may be our parent
	 */
	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	/**
	 * Enable/disable the toolbar
	 *
	 * @return Always returns true, as the toolbar is permitted here.
	 */
	@Override
	protected boolean isToolbarEnabled()
	{
		return true;
	}

	/**
	 * If overridden by a subclass and returns true, this activity is marked as a detail activity
	 * @return True if this activity is a detail activity
	 */
	@Override
	protected boolean isDetailActivity()
	{
		return false;
	}

	/**
	 * This broadcast receiver notifies us that a new wallpaper has been set
	 */
	final class WallpaperReceiver extends BroadcastReceiver
	{
		/**
		 * This method is called automatically by the Android Framework when we receive broadcasts
		 * @param context The current context
		 * @param intent The received intent
		 */
		@Override
		public final void onReceive(Context context, Intent intent)
		{
			// Only changes started from this screen are reported. The flag is reset so each
			// request toasts at most once.
			if(wallpaperPending)
			{
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	/**
	 * The adapter class for our photos
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter
	{
		/**
		 * The array of photos in the gallery
		 */
		String[] photoFiles;

		/**
		 * Our layout inflater
		 */
		private final LayoutInflater inflater;

		/**
		 * Our cache of bitmaps
		 */
		private BitmapCache bitmapCache = null;

		/**
		 * The listener for our owner
		 */
		private PhotoSelectionListener listener;

		/**
		 * The Android compatible resource identifier for our photo index array
		 */
		int photoIndexArrayId = R.array.Gallery66232_photo_index_files;

		/**
		 * The current Android resources.
		 */
		Resources resources;

		/**
		 * The width of the thumbnails
		 */
		private int thumbnailWidth;

		/**
		 * Construct a new photo adapter
		 * @param context The current context
		 * @param width The width of the thumbnails
		 * @param selectionListener The listener notified when a photo is selected
		 */
		public PhotoAdapter(Context context, int width, PhotoSelectionListener selectionListener)
		{
			inflater = LayoutInflater.from(context);
			bitmapCache = BitmapCache.getInstance(context);

			/*
			 * Now, initialize our resources and photo files
			 */
			resources = context.getResources();
			photoFiles = resources.getStringArray(photoIndexArrayId);

			thumbnailWidth = width;

			listener = selectionListener;
		}

		/**
		 * Simple override to get the overall number of entries in our dataset.
		 * @return The number of possible photos in the gallery
		 */
		@Override
		public final int getItemCount()
		{
			return photoFiles.length;
		}

		/**
		 * Called when binding data onto a view holder.
		 *
		 * @param viewHolder RecyclerView holder
		 * @param position Position to set
		 */
		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
		{
			PhotoViewHolder holder = (PhotoViewHolder)viewHolder;
			if(holder != null && holder.thumbnail != null)
			{
				/*
				 * Request the thumbnail; it is loaded through the callback unless it is cached.
				 */
				String filePath = "Gallery66232/gallery_0/" + photoFiles[position];
				ThumbnailLoadCallback callback = new ThumbnailLoadCallback(holder.thumbnail, filePath);
				// The tag is set before the cache lookup, so it holds the path whether the bitmap
				// is returned at once or arrives later through the callback.
				holder.thumbnail.setTag(filePath);
				BitmapDrawable drawable = bitmapCache.getBitmap(filePath, callback);
				if(null != drawable)
				{
					/*
					 * Thumbnail is cached, use it now and mark the loading tag as
					 * completed already.
					 */
					holder.thumbnail.setImageDrawable(drawable);
					// On a cache hit there is nothing left to load, so the tag is cleared to mark
					// the view as done.
					holder.thumbnail.setTag(null);
				}
			}
		}

		/**
		 * Handles when a view holder needs to be created
		 *
		 * @param parent Parent view group to inflate
		 * @param viewType ignored
		 *
		 * @return The view holder from this inflation event
		 */
		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			return new PhotoViewHolder(view, thumbnailWidth, listener);
		}

		/**
		 * The RecyclerView holder for this adapter
		 */
		public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
		{
			/**
			 * ImageView of picture containing the thumbnail
			 */
			ImageView thumbnail = null;

			/**
			 * The listener notified when this entry is clicked
			 */
			private PhotoSelectionListener listener;

			/**
			 * Initialize the click and context menu listeners and the thumbnail view.
			 *
			 * @param itemView The view to inflate into the holder
			 * @param thumbnailWidth The width and height of the thumbnail
			 * @param selectionListener The listener notified when this entry is clicked, may be null
			 */
			public PhotoViewHolder(View itemView, int thumbnailWidth, PhotoSelectionListener selectionListener)
			{
				super(itemView);

				/* Set up our listener */
				listener = selectionListener;

				/* Set the OnClick Listener on the Image View of our card */
				itemView.setOnClickListener(this);

				/*
				 * Register us for a context menu if we have SetWallpaper or Share options
				 * enabled at all in this app.
				 */
				if (wallpaperEnabled || shareEnabled)
				{
					// Without this listener, a long press on the entry opens no menu at all. It is
					// skipped when neither action is enabled.
					itemView.setOnCreateContextMenuListener(this);
				}

				/* Grab the thumnail from our title card */
				thumbnail = itemView.findViewById(R.id.thumbnail);
				if (thumbnail != null)
				{
					/* set its view size dynamically based on what we created earlier */
					LinearLayout.LayoutParams thumbnailParams = new LinearLayout.LayoutParams(thumbnailWidth, thumbnailWidth);
					thumbnail.setLayoutParams(thumbnailParams);
				}
			}

			/**
			 * Listener for our card - one of our views has been clicked so we return the appropriate event.
			 * @param v The view that has been clicked
			 */
			@Override
			public final void onClick(View v)
			{
				/* If the listener is valid */
				if(listener != null)
				{
					/* Get the selected position and pass it in selected */
					listener.onPhotoSelected(getAdapterPosition());
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
			{
				int pos = getAdapterPosition();

				menu.setHeaderTitle(R.string.photo_context_menu_title);

				/*
				 * Check if set wallpaper functionality is possible - if not, do not offer it.
				 */
				if (wallpaperEnabled)
				{
					// The item id carries the adapter position and the group id carries the
					// action: 1 sets the wallpaper and 3 shares. onContextItemSelected decodes
					// both, so these numbers must match the cases there.
					menu.add(1, pos, 0, R.string.photo_context_menu_wallpaper);
				}

				/*
				 * Check if share functionality is possible - if not, do not offer it.
				 */
				if (shareEnabled)
				{
					menu.add(3, pos, 0, R.string.photo_context_menu_share);
				}
			}
		}
	}

	/**
	 * Called when an entry is selected, indicating the interest in viewing the content page
	 * corresponding to the respective entry.
	 *
	 * @param position The position in our bitmap cache that should be loaded
	 */
	@Override
	public final void onPhotoSelected(int position)
	{
		/*
		 * The content activity is looked up by name; if it cannot be resolved, nothing is started.
		 */
		String className = "com.elnorix.GardenWallpapersHD.Gallery66232_Content";
		// The content activity is resolved by name at run time. If the class is absent, the tap
		// does nothing.
		try
		{
			Intent detailIntent = new Intent(this, Class.forName(className));

			// CLEAR_TOP reuses an existing content activity in the task instead of stacking
			// another one above it.
			detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The receiving activity reads the position under the key "index_position".
			detailIntent.putExtra("index_position", position);
			ActivityLauncher.launch(this, detailIntent);
		}
		catch (ClassNotFoundException e)
		{
			/* The content activity does not exist, so do nothing. */
		}
	}

	/**
	 * Return the asset path of the photo at the given position.
	 * @param position The position in the gallery
	 * @return The asset path, or an empty string if there is no file at that position
	 */
	private String getPhotoAssetPath(int position)
	{
		Resources res = getResources();
		// The position comes from the adapter, which reads Gallery66232_photo_index_files. This
		// lookup uses Gallery66232_photo_files, so the two arrays have to list the photos in the
		// same order for the action to hit the tapped thumbnail.
		String[] photoFiles = res.getStringArray(R.array.Gallery66232_photo_files);

		String file = "";
		if (photoFiles[position] != "")
		{
			file = "Gallery66232/gallery_0/" + photoFiles[position];
		}

		return file;
	}

	/**
	 * Set the photo at a position as the wall paper. Older Android versions set the asset
	 * stream directly through the WallpaperManager; otherwise the set-as chooser is used.
	 * @param position The position to set as the current wall paper.
	 */
	private void setAsWallpaper(int position)
	{
		if (wallpaperEnabled)
		{
			// From Gingerbread on, or when the helper asks for it, the photo is always exported
			// and handed to the set-as chooser. Setting the asset stream directly is used only on
			// older versions.
			if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperFallbackHelper.useSetAsChooser() )
			{
				setPhotoAs(position);
			}
			else
			{
				String file = getPhotoAssetPath(position);

				/*
				 * The object is valid, so attempt to set it as the wall paper.
				 */
				if (file != "")
				{
					// The flag is raised before setStream so that the wallpaper-changed
					// broadcast, which may arrive during the call, finds it set and shows the
					// success toast.
					wallpaperPending = true;
					try (InputStream photoFile = getResources().getAssets().open(file))
					{
						WallpaperManager manager = WallpaperManager.getInstance(this);
						manager.setStream(photoFile);

						/* Send event to analytics just once */
						getActivityTitleForAnalytics();
					}
					catch (IOException e)
					{
						// The flag is cleared on failure so that a later wallpaper change by
						// something else does not show the success toast.
						wallpaperPending = false;
						/* Display a message indicating the problem */
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	/**
	 * Utility method to find a photo entry and store it as a real file on the
	 * external storage so that it may be set as wallpaper to the device.
	 * @param position The position of the photo to store.
	 * @param isWallpaper True if this file will be used for wallpapers
	 * @return The URI to the file
	 */
	private Uri exportPhoto(int position, boolean isWallpaper)
	{
		String assetPath = getPhotoAssetPath(position);
		/*
		 * Copy the asset into a new file on the external storage and
		 * return the URI of that file.
		 */
		Uri imageUri = null;
		if(assetPath != "")
		{
			Uri uri = Uri.parse(assetPath);
			if(uri != null)
			{
				String path = uri.getLastPathSegment();
				String extension = path.substring(path.lastIndexOf("."));
				String title;

				/*
				 * Pick the base name and extension of the destination file.
				 */
				if (isWallpaper)
				{
					if (path == null || "".equals(path))
					{
						title = "wallpaper";
						extension = ".jpg";
					}
					else
					{
						extension = path.substring(path.lastIndexOf("."));
						title = "wallpaper";
					}
				}
				else
				{
					if (path == null || "".equals(path))
					{
						title = "image";
						extension = ".jpg";
					}
					else
					{
						title = path;
					}
				}

				/*
				 * Create the destination directory below the pictures directory
				 * if it does not exist.
				 */
				File dir;
				// Before Froyo there is no public pictures directory call, so the same location is
				// built by hand from the external storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
				{
					dir = new File(Environment.getExternalStoragePublicDirectory(
							Environment.DIRECTORY_PICTURES), File.separator + "Garden Wallpapers HD..");
				}
				else
				{
					dir = new File(Environment.getExternalStorageDirectory() +
						File.separator + "Pictures" + File.separator + "Garden Wallpapers HD..");
				}
				if (!dir.exists())
				{
					/* Create the directory here */
					dir.mkdirs();
				}

				/*
				 * Now that we have created the appropriate target in terms of an external storage
				 * directory, we must check to see if there is a conflicting copy of the title.
				 *
				 * Upon determining a name which is not taken, we use that name instead.
				 */
				String destFile = dir.getAbsolutePath();
				if (null != destFile)
				{
					// The name is made unique so an earlier export in the same directory is never
					// overwritten.
					destFile = uniqueFileUri(destFile, title, extension);
				}

				if (null != destFile)
				{
					File file = null;
					imageUri = Uri.parse(destFile);
					if (null != imageUri)
					{
						file = new File(imageUri.getPath());
					}

					/*
					 * Copy the asset to the destination file.
					 */
					if (null != file)
					{
						try
						{
							// The asset is opened as a file descriptor here, while the direct
							// wallpaper path opens it as a stream.
							copyAssetToFile(getResources().getAssets().openFd(assetPath), file);

							/* Issue a media scanner intent */
							Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri);
							// The scan broadcast lets the media store pick up the new file so it
							// can be found by findOrInsertMediaUri and shown in gallery apps.
							sendBroadcast(intent);

						}
						catch (IOException exception)
						{
							// On a copy failure the partial file is removed, no URI is returned
							// and the user is told.
							exception.printStackTrace();
							file.delete();
							imageUri = null;
							Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						}
					}
				}
			}
		}

		// The result is null when the position has no asset path or the copy fails.
		return imageUri;
	}

	/**
	 * Utility to find or insert an image URI
	 *
	 * @param context Context to use for this instance
	 * @param imageFile File to provide along
	 *
	 * @return The resulting content URI from this action
	 */
	private static Uri findOrInsertMediaUri(Context context, File imageFile)
	{
		String filePath = imageFile.getAbsolutePath();

		Uri content = null;

		ContentResolver cr = context.getContentResolver();

		String[] projection = new String[] { BaseColumns._ID };

		// The media store is matched on the absolute file path in its data column. A hit yields a
		// content URI built from the row id.
		Cursor cur = cr.query(Media.EXTERNAL_CONTENT_URI, projection, Media.DATA + "=? ",
			new String[] { filePath }, null);

		/*
		 * If the image already exists in the external media store, return it.
		 */
		if (cur != null && cur.moveToFirst())
		{
			int idCol = cur.getColumnIndex(BaseColumns._ID);
			content = Uri.withAppendedPath(Media.EXTERNAL_CONTENT_URI, String.valueOf(cur.getInt(idCol)));
		}
		else if (imageFile.exists())
		{
			/*
			 * If it does not exist and the image file exists, insert a new record in
			 * the external media store.
			 */
			ContentValues values = new ContentValues();
			values.put(Media.DATA, filePath);

			content = cr.insert(Media.EXTERNAL_CONTENT_URI, values);
		}
		if (cur != null)
		{
			cur.close();
		}

		return content;
	}

	/**
	 * Generates a unique file name.
	 *
	 * @param directory Base directory
	 * @param title Base title, if it has to make up a unique name.
	 * @param extension File extension wanted
	 * @return The modified name which is unique, immediately suitable for file creation
	 */
	private static String uniqueFileUri(String directory, String title, String extension) {
		// The first candidate is the bare title, for example "wallpaper.jpg". Each taken name
		// bumps the counter, giving "wallpaper1.jpg", then "wallpaper2.jpg", and so on.
		String filename = title + extension;

		File f = new File(directory, filename);
		int i = 0;
		while (f.exists()) {
			i++;
			filename = title + i + extension;
			f = new File(directory, filename);
		}

		/*
		 * Return the file URI of the unique filename in the directory.
		 */
		return "file://" + directory + File.separator + filename;
	}

	/**
	 * Copy an asset to a file
	 *
	 * @param assetFileDesc The descriptor of the file to grab
	 * @param destFile The file destination to which we wish to copy it
	 * @throws IOException if an error occurs during the file copy
	 */
	private static void copyAssetToFile(AssetFileDescriptor assetFileDesc, File destFile) throws IOException {
		OutputStream out = null;
		InputStream in = null;
		try {
			// The copy moves 8192 bytes at a time until read returns -1. Errors are printed and
			// rethrown, so the caller sees every IOException.
			byte[] buf = new byte[8192];

			/*
			 * Initiate our buffered input and output streams
			 */
			in = new BufferedInputStream(assetFileDesc.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(destFile));

			/*
			 * Copy the input to the output
			 */
			int len = 0;
			while ((len = in.read(buf)) != - 1) {
				out.write(buf, 0, len);
			}
		} catch (IOException e1) {
			e1.printStackTrace();
			throw e1;
		} finally {
			try {
				if (null != in) {
					in.close();
				}
				if (null != out) {
					out.close();
				}
			} catch (IOException e2) {
				e2.printStackTrace();
				throw e2;
			}
		}
	}

	/**
	 * Set a position as a wall paper through the system's set-as chooser
	 *
	 * @param position The 0 based position in our index
	 */
	private void setPhotoAs(int position)
	{
		if (wallpaperEnabled)
		{
			String assetPath = getPhotoAssetPath(position);
			if ("" != assetPath)
			{
				// wallpaperEnabled is always true at this point, so the export is always named as
				// a wallpaper.
				Uri imageUri = exportPhoto(position, wallpaperEnabled);
				Uri mediaUri = imageUri == null ? null : findOrInsertMediaUri(this, new File(imageUri.getPath()));
				if (mediaUri != null)
				{
					Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
					// A content URI from the media store is used instead of the file URI, with
					// read and write grants, so the receiving app can open it.
					wallpaperIntent.setDataAndType(mediaUri, "image/*");
					wallpaperIntent.putExtra("mimeType", "image/*");

					/*
					 * Grant read and write access to the URI to the destination app.
					 */
					wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
							| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

					Intent picker = Intent.createChooser(wallpaperIntent ,
						getString(R.string.set_as_chooser_title));

					// The chooser is started in a new task.
					picker.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					getActivityTitleForAnalytics();
					try
					{
						startActivity(picker);
					}
					catch (ActivityNotFoundException exception)
					{
						// If no app answers the set-as request, the helper is tried first. The
						// asset stream is set directly only when the helper is not available.
						if (WallpaperFallbackHelper.isAvailable()) {
							WallpaperFallbackHelper.launch(this);
						} else {
							try
							{
								/*
								 * The object is valid, so attempt to set it as the wall paper.
								 */
								if (assetPath != "")
								{
									wallpaperPending = true;
									try (InputStream photoFile = getResources().getAssets().open(assetPath))
									{
										WallpaperManager manager = WallpaperManager.getInstance(this);
										manager.setStream(photoFile);

										/* Send event to analytics just once */
										getActivityTitleForAnalytics();
									}
									catch (IOException e)
									{
										wallpaperPending = false;
										/* Display a message indicating the problem */
										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									}
								}
							}
							catch (NullPointerException pointer)
							{
								/* noop */
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Integer used to identify permission requests
	 */
	private static final int PERMISSION_WRITE_EXTERNAL_STORAGE = 2;

	/**
	 * Initialize the activity's content and custom values
	 *
	 * @param savedInstanceState The saved instance data.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		/*
		 * Register for the wallpaperChanged event so that
		 * we can report when the event has occurred.
		 */
		IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// This receiver is unregistered in onDestroy, so registration and removal must stay paired
		// in these two lifecycle methods.
		registerReceiver(wallpaperReceiver, wallpaperFilter);

		/*
		 * Retrieve the color theme if it is not known yet
		 */
		if (colorTheme == -1)
		{
			colorTheme = ThemeHelper.getColorTheme(this);
		}

		setToolbarTitle(R.string.Gallery66232_activity_title);

		/*
		 * Set up our RecyclerView
		 */
		recyclerView = findViewById(R.id.recycler);

		if (null != recyclerView)
		{
			/*
			 * Determine the display geometry.
			 */
			WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();

			// A thumbnail starts as a third of the shorter screen side. For example, 1080x1920
			// gives min(360, 640) = 360, and 1920x1080 gives min(640, 360) = 360.
			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);

			/*
			 * Set the span count to the number of thumbnails that fit across the screen,
			 * rounded up.
			 */
			spanCount = display.getWidth() / thumbnailSize;
			// The column count is rounded up so the columns always cover the full width. With 1920
			// wide and 360 per thumbnail, 1920 / 360 = 5 but 5 < 5.33, so six columns are used.
			// With 1080 wide the division is exact and three columns are kept.
			if (spanCount < (double)display.getWidth() / thumbnailSize)
			{
				/* Increase the span count */
				spanCount++;
			}

			/* Fit the thumbnail to the number of columns we decided on */
			thumbnailSize = display.getWidth() / spanCount;

			// Fixed size is declared because the item count comes from a resource array and does
			// not change while the screen is shown.
			recyclerView.setHasFixedSize(true);

			/* Determine the layout manager to use based on the layout policy we selected */
			switch (layoutMode)
			{
				case 0:
					layoutManager = new LinearLayoutManager(this);
					break;
				case 1:
					layoutManager = new GridLayoutManager(this, spanCount);
					break;
				default:
					layoutManager = new LinearLayoutManager(this);
					break;
			}
			recyclerView.setLayoutManager(layoutManager);

			/* Create our adapter */
			adapter = new PhotoAdapter(this, thumbnailSize, this);

			/*
			 * In grid layout, add spacing between the items.
			 */
			if (layoutMode == 1)
			{
				// Spacing is added only for the grid, matching the layout chosen above.
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
			}

			/* Set the adapter on our recycler view */
			recyclerView.setAdapter(adapter);
		}

		/* Now load the ad */
		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
	}

	/**
	 * Called when ads are loaded with a delay
	 * to allow more ads to be added to the activity.
	 */
	@Override
	public void onDelayedAdLoad()
	{
		super.onDelayedAdLoad();

		/* Now load the ad */
		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
	}

	/**
	 * Create the options menu
	 *
	 * @param menu The options menu
	 * @return The boolean result of the parent call.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		/* Nothing to do with the menu here yet. */
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Called when the activity is being started
	 */
	@Override
	public void onStart() {
		super.onStart();

	}

	/**
	 * Called when the activity is brought to the foreground
	 */
	@Override
	public void onResume()
	{
		super.onResume();
	}

	/**
	 * Called when the activity is moved into the background
	 */
	@Override
	public void onPause()
	{
		super.onPause();
	}

	/**
	 * Called when the activity is being stopped
	 */
	@Override
	public void onStop()
	{
		super.onStop();
	}

	/**
	 * The activity is being shut down and may not exist after this
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();

		/*
		 * Unregister from the wallpaperChanged event.
		 */
		unregisterReceiver(wallpaperReceiver);
	}

	/**
	 * We do not respond to this Android event.
	 */
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	/**
	 * Handles selected options by passing them to the parent.
	 *
	 * @param item The menu item that was selected
	 *
	 * @return The boolean result of the parent call.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		/* Default bubble results */
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Entry point for context menu operations on this activity
	 *
	 * @param item The menu item that was selected
	 *
	 * @return The boolean result of this call.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		boolean result = false;
		int group = item.getGroupId();
		int position = item.getItemId();

		// The item id is the adapter position stored by onCreateContextMenu. It is -1 when the
		// holder had no adapter position, and then no photo action is taken.
		switch (position)
		{
			/* No valid adapter position */
			case -1:
			{
				// Selections without a photo position go to the parent handler.
				result = super.onContextItemSelected(item);
				break;
			}
			default:
			{
				/*
				 * Determine the proceeding action from the group Id that the
				 * menu element is a member of.
				 *
				 * See PhotoViewHolder::onCreateContextMenu for the related items.
				 */
				switch (group)
				{
					case 1:
					{
						if(wallpaperEnabled)
						{
							/* Ask for external storage permissions, or initiate the wallpaper operation if we have it already */

							/* Set up for permissions */
							permissionRequestCode = PERMISSION_WRITE_EXTERNAL_STORAGE;
							// The position is kept in a field because the permission answer
							// arrives later in onRequestPermissionsResult, which has no other way
							// to know which photo was chosen.
							pendingPosition = position;

							/* Check for permission to write external storage */
							int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
							if (permissionCheck != PackageManager.PERMISSION_GRANTED)
							{
								/* Permission not granted. If required, show dialog indicating its need */
								if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
								{
									/* Set up the dialog listener */
									DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener()
									{
										@Override
										public final void onClick(DialogInterface dialog, int choice)
										{
											// Both buttons share this listener, but only the
											// positive button requests the permission. Cancel
											// leaves the wallpaper unset.
											switch (choice)
											{
												// Positive button clicked
												case DialogInterface.BUTTON_POSITIVE:
												{
													// request the permission.
													ActivityCompat.requestPermissions(Gallery66232.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
													break;
												}
											}
										}
									};

									/* Now create and show the dialog showing the permission request rationale */
									AlertDialog.Builder builder = new AlertDialog.Builder(this);
									AlertDialog alert = builder.setMessage(getString(R.string.file_save_permission_request))
										.setPositiveButton(android.R.string.ok, dialogListener)
										.setNegativeButton(android.R.string.cancel, dialogListener)
										.create();
									alert.show();
								}
								else
								{
									/* Otherwise, simply request the permission, if showing rationale is not necessary */
									ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_WRITE_EXTERNAL_STORAGE);
								}
							}
							else
							{
								/*
								 * Permission is already granted, set the wallpaper.
								 */
								setAsWallpaper(pendingPosition);
							}
						}
						result = true;
						break;
					}
					// No menu item is added in group 2, so this case only consumes the selection.
					case 2:
					{
						result = true;
						break;
					}
					case 3:
					{
						result = true;
						if(shareEnabled)
						{
							Intent shareIntent = null;

							/*
							 * Prepare a share intent and ensure we have the intent available
							 */
							if (shareEnabled)
							{
								/* Create a basic sharing intent */
								shareIntent = new Intent(Intent.ACTION_SEND);
								/* Indicate that this will be an image selection */
								shareIntent.setType("image/jpeg");

								boolean proceed = false;

								/* Get the photo entry path at the specified  adapter position */
								String file = getPhotoAssetPath(position);

								/*
								 * The object is valid, so attempt to set it as the share stream
								 */
								if (file != "")
								{
									/*
									 * Build the URI of the file asset at its content provider.
									 */
									Uri uri = Uri.parse("content://com.elnorix.GardenWallpapersHD.provider.FileAssetProvider/".concat(file));

									/* Put the extra stream in the intent */
									shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

									proceed = true;
								}

								/*
								 * Create the chooser permitting the user to select this intent
								 */
								if (proceed)
								{
									shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
								}
								else
								{
									// With no asset path there is nothing to share, so no chooser
									// is started.
									shareIntent = null;
								}
							}

							if (shareIntent != null)
							{
								startActivity(shareIntent);
							}
						}
						break;
					}
					default:
					{
						result = super.onContextItemSelected(item);
						break;
					}
				}
				break;
			}
		}

		return result;
	}

	/**
	 * Callback received when a permissions request has been completed.
	 *
	 * @param requestCode The request code passed in {@link #requestPermissions(String[], int)}
	 * @param permissions The requested permissions. Never null.
	 * @param grantResults The grant results for the corresponding permissions
	 *     which is either {@link PackageManager#PERMISSION_GRANTED}
	 *     or {@link PackageManager#PERMISSION_DENIED}. Never null.
	 *
	 * @see #requestPermissions(String[], int)
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,  String[] permissions, int[] grantResults)
	{
		switch (requestCode)
		{
			// This is reached with the value 2, both from the direct request and from the
			// rationale dialog, which passes permissionRequestCode after it was set to the same
			// constant.
			case (PERMISSION_WRITE_EXTERNAL_STORAGE):
			{
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 &&
					grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					/*
					 * Permission was granted
					 */

					setAsWallpaper(pendingPosition);
				}

				break;
			}
			default:
			{
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);

				break;
			}
		}
	}

	/**
	 * Sets the layout used by this activity.
	 */
	@Override
	protected void setContentView()
	{
		/* Set the layout for this activity */
		setContentView(R.layout.photo_index_main);
	}
}
