/*
 * Starts the app from the launch intent that the manifest resolves, under Robolectric, and checks
 * each gallery feature by its visible effect: thumbnail pixel colours, started intents, exported
 * files, media store inserts, broadcasts, the wallpaper manager's bitmap, toasts and the
 * provider's stream. Every test calls start for a fresh gallery and then drives it through the
 * helpers. choose long presses an entry and clicks the menu items of one group, awaitThumbnails
 * idles the main looper while background decodes finish, and photo reads the asset bytes that
 * exported or shared data must match.
 */
package com.elnorix.GardenWallpapersHD;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore.Images.Media;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * The gallery's features, each from the launcher activity that the manifest names.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest
{
	/**
	 * The solid colour of each placeholder photo, in the arrays' order
	 */
	private static final int[] COLOURS = { 0x2E7D32, 0xC62828, 0x1565C0, 0xF9A825 };

	/**
	 * Starts the launcher activity of the manifest
	 * @return The started gallery
	 * @throws Exception if the launcher cannot be started
	 */
	private Gallery66232 start() throws Exception
	{
		// Resolving the launch intent, not naming the class, checks that the manifest's launcher
		// entry exists. asSubclass throws ClassCastException if that activity is not a
		// Gallery66232, and setup runs it through create, start and resume so the grid is laid
		// out.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
			.getLaunchIntentForPackage("com.elnorix.GardenWallpapersHD");
		Class<?> launcher = Class.forName(launch.getComponent().getClassName());
		return Robolectric.buildActivity(launcher.asSubclass(Gallery66232.class), launch).setup().get();
	}

	/**
	 * The grid of a started gallery
	 * @param gallery The gallery
	 * @return Its recycler view
	 */
	private RecyclerView grid(Gallery66232 gallery)
	{
		return gallery.findViewById(R.id.recycler);
	}

	/**
	 * Runs the main looper until every thumbnail's load has been handed back
	 * @param gallery The gallery
	 * @throws InterruptedException if interrupted while waiting
	 */
	private void awaitThumbnails(Gallery66232 gallery) throws InterruptedException
	{
		RecyclerView grid = grid(gallery);
		// Decodes finish on the cache's own thread and only post back, so each round idles the
		// main looper to run those posts. It then checks whether any visible thumbnail still has a
		// tag, which the callback clears once it sets the photo. The wait is at most 500 rounds of
		// 10 ms, about five seconds; on timeout it returns quietly and the colour assertions
		// report the failure.
		for (int tries = 0; tries < 500; tries++)
		{
			ShadowLooper.idleMainLooper();
			boolean loading = false;
			for (int i = 0; i < grid.getChildCount(); i++)
			{
				loading |= grid.getChildAt(i).findViewById(R.id.thumbnail).getTag() != null;
			}
			if (!loading)
			{
				return;
			}
			Thread.sleep(10);
		}
	}

	/**
	 * The colour of the middle of an image view's bitmap
	 * @param view The view
	 * @return Its colour, without alpha
	 */
	private int colourOf(ImageView view)
	{
		Bitmap bitmap = ((BitmapDrawable)view.getDrawable()).getBitmap();
		// getPixel returns ARGB; masking with 0xFFFFFF drops the alpha byte so the value compares
		// with an RGB entry of COLOURS.
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) & 0xFFFFFF;
	}

	/**
	 * Asserts that a colour is the expected one, give or take the JPEG's rounding
	 * @param expected The expected colour
	 * @param actual The colour read
	 */
	private void assertColour(int expected, int actual)
	{
		// Compares the three bytes separately, shifting by 0, 8 and 16 bits; each may differ by up
		// to 7 because the photos are JPEGs. For example, 0x2E7D32 against a read 0x2F7C35 gives
		// differences of 3, 1 and 1 and passes; on failure the message shows the read colour in
		// hex.
		for (int shift = 0; shift < 24; shift += 8)
		{
			assertTrue(Integer.toHexString(actual), Math.abs((expected >> shift & 0xFF) - (actual >> shift & 0xFF)) < 8);
		}
	}

	/**
	 * Long presses a grid entry
	 * @param gallery The gallery
	 * @param position The entry's position
	 * @return The context menu's dialog
	 */
	private AlertDialog longPress(Gallery66232 gallery, int position)
	{
		// performLongClick returns true only if a listener handled the press; the context menu it
		// opens is a framework AlertDialog, taken as the latest dialog shown.
		assertTrue(grid(gallery).getChildAt(position).performLongClick());
		return (AlertDialog)ShadowDialog.getLatestDialog();
	}

	/**
	 * Chooses an item of the context menu of a grid entry
	 * @param gallery The gallery
	 * @param position The entry's position
	 * @param group The item's group: 1 wallpaper, 3 share
	 */
	private void choose(Gallery66232 gallery, int position, int group)
	{
		AlertDialog menu = longPress(gallery, position);
		ListAdapter items = menu.getListView().getAdapter();
		for (int i = 0; i < items.getCount(); i++)
		{
			// Every item of the given group is clicked, so a group with several items would fire
			// them all; idling afterwards runs whatever the click posted to the main looper.
			if (((MenuItem)items.getItem(i)).getGroupId() == group)
			{
				menu.getListView().performItemClick(null, i, items.getItemId(i));
			}
		}
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Reads a whole stream
	 * @param in The stream, closed after
	 * @return Its bytes
	 * @throws IOException if it cannot be read
	 */
	private byte[] read(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Reads up to 4096 bytes per call until read returns -1, so the whole stream is copied
		// whatever its length.
		for (int n; (n = in.read(buffer)) != -1; )
		{
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	/**
	 * The bytes of a photo of the assets
	 * @param gallery The gallery
	 * @param position The photo's position
	 * @return Its bytes
	 * @throws IOException if it cannot be read
	 */
	private byte[] photo(Gallery66232 gallery, int position) throws IOException
	{
		// The file name comes from the same string array the content screen uses, in the same
		// asset folder, so the bytes are exactly what the app reads for that position.
		String name = gallery.getResources().getStringArray(R.array.Gallery66232_photo_files)[position];
		return read(gallery.getAssets().open("Gallery66232/gallery_0/" + name));
	}

	/**
	 * An exported wallpaper file
	 * @param name The file's name
	 * @return The file in the pictures folder's app folder
	 */
	private File exported(String name)
	{
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
			"Garden Wallpapers HD../" + name);
	}

	/**
	 * The launcher shows the titled toolbar and one grid entry per photo, in as many columns of a third of
	 * the shorter side as cover the width.
	 * @throws Exception on failure
	 */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void opensTitledGridWithOneEntryPerPhoto() throws Exception
	{
		Gallery66232 gallery = start();

		assertEquals("Garden Wallpapers", ((Toolbar)gallery.findViewById(R.id.toolbar)).getTitle().toString());
		RecyclerView grid = grid(gallery);
		// Columns are a third of the shorter side: at 360x640 dp that is 120 dp, and 360/120 gives
		// 3. All four entries fit, so four children are laid out.
		assertEquals(3, ((GridLayoutManager)grid.getLayoutManager()).getSpanCount());
		assertEquals(4, grid.getAdapter().getItemCount());
		assertEquals(4, grid.getChildCount());

		// In landscape at 640x360 the column is still 120 dp, and 640/120 is about 5.3, so six
		// columns are needed to cover the width. The new qualifiers apply only to the gallery
		// started after them.
		RuntimeEnvironment.setQualifiers("w640dp-h360dp");
		assertEquals(6, ((GridLayoutManager)grid(start()).getLayoutManager()).getSpanCount());
	}

	/**
	 * Each thumbnail gets its own photo once loaded, and a second bind takes it from the cache at once.
	 * @throws Exception on failure
	 */
	@Test
	public void thumbnailsShowTheirPhotosThenComeFromTheCache() throws Exception
	{
		Gallery66232 gallery = start();
		awaitThumbnails(gallery);

		RecyclerView grid = grid(gallery);
		for (int i = 0; i < COLOURS.length; i++)
		{
			assertColour(COLOURS[i], colourOf(grid.getChildAt(i).findViewById(R.id.thumbnail)));
		}

		RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(2);
		ImageView thumbnail = holder.itemView.findViewById(R.id.thumbnail);
		// Clearing the drawable first shows that the rebind itself sets the photo. A cache hit
		// comes back at once, so the tag stays null and the colour is right without idling the
		// looper.
		thumbnail.setImageDrawable(null);
		grid.getAdapter().onBindViewHolder(holder, 2);
		assertNull(thumbnail.getTag());
		assertColour(COLOURS[2], colourOf(thumbnail));
	}

	/**
	 * A tap opens the content screen on that entry's photo.
	 * @throws Exception on failure
	 */
	@Test
	public void tapOpensThatPhoto() throws Exception
	{
		Gallery66232 gallery = start();
		grid(gallery).getChildAt(1).performClick();

		// The tap must start the content screen with index_position 1; building that screen from
		// the same intent checks that it shows the second photo.
		Intent started = shadowOf(gallery).getNextStartedActivity();
		assertEquals(Gallery66232_Content.class.getName(), started.getComponent().getClassName());
		assertEquals(1, started.getIntExtra("index_position", -1));
		Gallery66232_Content content = Robolectric.buildActivity(Gallery66232_Content.class, started).setup().get();
		assertColour(COLOURS[1], colourOf(content.findViewById(R.id.photo)));
	}

	/**
	 * A long press offers the wallpaper and share items of that entry.
	 * @throws Exception on failure
	 */
	@Test
	public void longPressOffersWallpaperAndShare() throws Exception
	{
		Gallery66232 gallery = start();
		ListAdapter items = longPress(gallery, 2).getListView().getAdapter();

		assertEquals(2, items.getCount());
		MenuItem wallpaper = (MenuItem)items.getItem(0);
		MenuItem share = (MenuItem)items.getItem(1);
		// Both items have item id 2, the same as the pressed position, and only the group tells
		// wallpaper (1) from share (3).
		assertEquals(1, wallpaper.getGroupId());
		assertEquals(2, wallpaper.getItemId());
		assertEquals("Set as wallpaper", wallpaper.getTitle().toString());
		assertEquals(3, share.getGroupId());
		assertEquals(2, share.getItemId());
	}

	/**
	 * Set as wallpaper, granted: the photo is exported under a new name each time, its media store row is
	 * inserted or found, and that row is handed to the set-as chooser.
	 * @throws Exception on failure
	 */
	@Test
	public void setAsWallpaperExportsPhotoAndStartsAttachChooser() throws Exception
	{
		Gallery66232 gallery = start();
		// Granting the write permission up front skips the request path, so the click goes
		// straight to the export.
		shadowOf(gallery.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ShadowContentResolver media = shadowOf(gallery.getContentResolver());

		choose(gallery, 1, 1);
		// The export must be a byte-for-byte copy of the asset, and the media scanner broadcast
		// and the inserted DATA column must both name the exported file.
		assertArrayEquals(photo(gallery, 1), read(new FileInputStream(exported("wallpaper.jpg"))));
		Intent scan = shadowOf(gallery.getApplication()).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(exported("wallpaper.jpg").getPath(), scan.getData().getPath());
		assertEquals(exported("wallpaper.jpg").getPath(), media.getInsertStatements().get(0).getContentValues().getAsString(Media.DATA));
		Intent attach = shadowOf(gallery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		assertEquals(media.getInsertStatements().get(0).getUri().toString(), Media.EXTERNAL_CONTENT_URI.toString());
		assertTrue(attach.getData().toString().startsWith(Media.EXTERNAL_CONTENT_URI + "/"));
		// Masking with both grant flags checks that the read and write grants are set, whatever
		// other flags the intent carries.
		int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
		assertEquals(grants, attach.getFlags() & grants);

		// A cursor with one row whose _ID is 42 makes the media store query find the file, so the
		// second export reuses that row: the attach URI ends in 42 and no second insert is made.
		RoboCursor row = new RoboCursor();
		row.setColumnNames(Arrays.asList(BaseColumns._ID));
		row.setResults(new Object[][] { { 42 } });
		media.setCursor(Media.EXTERNAL_CONTENT_URI, row);
		choose(gallery, 3, 1);
		// The second export is written as wallpaper1.jpg because wallpaper.jpg already exists.
		assertArrayEquals(photo(gallery, 3), read(new FileInputStream(exported("wallpaper1.jpg"))));
		attach = shadowOf(gallery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Media.EXTERNAL_CONTENT_URI + "/42", attach.getData().toString());
		assertEquals(1, media.getInsertStatements().size());
	}

	/**
	 * Set as wallpaper, not granted: the permission is requested, a refusal exports nothing and a grant exports
	 * the chosen photo; where a rationale is due, its OK button requests it.
	 * @throws Exception on failure
	 */
	@Test
	public void setAsWallpaperAsksForPermissionFirst() throws Exception
	{
		Gallery66232 gallery = start();
		String[] write = { Manifest.permission.WRITE_EXTERNAL_STORAGE };

		choose(gallery, 2, 1);
		// Without a grant, the click requests the permission with request code 2 and does not
		// export.
		assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
		// Calling onRequestPermissionsResult by hand grants nothing. A denial leaves no file, and
		// a grant exports position 2, the entry chosen before the request.
		gallery.onRequestPermissionsResult(2, write, new int[] { PackageManager.PERMISSION_DENIED });
		assertFalse(exported("wallpaper.jpg").exists());

		gallery.onRequestPermissionsResult(2, write, new int[] { PackageManager.PERMISSION_GRANTED });
		assertArrayEquals(photo(gallery, 2), read(new FileInputStream(exported("wallpaper.jpg"))));

		// The permission is still not granted, so with a rationale due the next choice first shows
		// a support-library AlertDialog, whose positive button makes the request again with code
		// 2.
		shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(write[0], true);
		choose(gallery, 0, 1);
		android.support.v7.app.AlertDialog rationale = (android.support.v7.app.AlertDialog)ShadowDialog.getLatestDialog();
		rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
	}

	/**
	 * Set as wallpaper, no app answers the chooser: the asset is set directly and the change is reported once.
	 * @throws Exception on failure
	 */
	@Test
	public void withoutChooserSetsWallpaperDirectlyAndReportsOnce() throws Exception
	{
		Gallery66232 gallery = start();
		shadowOf(gallery.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// With checkActivities on, startActivity throws when no activity resolves the intent, so
		// the set-as chooser fails and the app sets the wallpaper itself.
		shadowOf(gallery.getApplication()).checkActivities(true);

		choose(gallery, 3, 1);
		// Two change broadcasts, delivered by idling the looper, must still give only one toast;
		// the system wallpaper then holds the chosen photo, sampled at pixel (1, 1).
		gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		ShadowLooper.idleMainLooper();

		Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(gallery)).getBitmap(WallpaperManager.FLAG_SYSTEM);
		assertColour(COLOURS[3], wallpaper.getPixel(1, 1) & 0xFFFFFF);
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Share starts an image/jpeg ACTION_SEND chooser whose stream gives that photo's bytes.
	 * @throws Exception on failure
	 */
	@Test
	public void shareServesThePhotoThroughTheProvider() throws Exception
	{
		Gallery66232 gallery = start();
		choose(gallery, 1, 3);

		// The share chooser wraps an ACTION_SEND intent, and opening its EXTRA_STREAM URI through
		// the content resolver must give the asset's exact bytes.
		Intent send = shadowOf(gallery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertArrayEquals(photo(gallery, 1), read(gallery.getContentResolver().openInputStream(stream)));
	}

	/**
	 * The ad service's stand-in serves no ad, on create and on a delayed load.
	 * @throws Exception on failure
	 */
	@Test
	public void adContainerStaysEmpty() throws Exception
	{
		Gallery66232 gallery = start();
		// The ad loader adds no view, so the container must have no children both after create and
		// after a direct call to the delayed load.
		gallery.onDelayedAdLoad();

		assertEquals(0, ((LinearLayout)gallery.findViewById(R.id.contentAdLayout)).getChildCount());
	}
}
