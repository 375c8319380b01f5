/*
 * Robolectric tests of the wallpaper gallery reached from the splash menu. openGallery starts the
 * app, runs DownloadServicesImages8 until every name in WALLPAPERS has a non-empty cache file,
 * deletes the names it is given, clicks the wallpapers button and opens the gallery that click
 * started. The tests then act on Wallpaper_Gallery's static views (gridView, fullImage, leftimg,
 * rightimg, downloadimage). They compare each full image byte for byte with the file of the same
 * name under SERVER_WALLS, and check saved downloads on external storage and in the content
 * resolver's recorded inserts.
 */
package com.cyrenia.bollywood_trending_songs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.cyrenia.bollywood_trending_songs.services.DownloadServicesImages8;
import com.cyrenia.bollywood_trending_songs.util.WallAdt;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class WallpapersTest extends AppTestBase {

	/**
	 * Catalogue order, which is also grid order: five names at two a row fill three rows, the last
	 * with one empty slot.
	 */
	private static final String[] WALLPAPERS = { "w1.jpg", "w2.jpg", "w3.jpg", "w4.jpg", "w5.jpeg" };
	/**
	 * Expected full-size bytes: serverImage reads the file of each name from this folder.
	 */
	private static final File SERVER_WALLS = new File("stubs/server/files/wallpaper/singleapp/dilwale");

	private SplashActivity menu;

	/* The home menu, with the wallpapers cached as MainSplash's DownloadServicesImages8 caches them, but the uncached */
	private Wallpaper_Gallery openGallery(String... uncached) throws Exception {
		menu = startApp();
		// The caching runs apart from this thread, so the next line polls until each cache file
		// exists and is non-empty, since a missing file has length 0.
		Robolectric.buildService(DownloadServicesImages8.class).create().startCommand(0, 1);
		waitFor(() -> Arrays.stream(WALLPAPERS).allMatch(name -> cached(name).length() > 0));
		// Deleting after caching makes a wallpaper look not yet cached; assertTrue fails if the
		// file was never written.
		for (String name : uncached)
			assertTrue(cached(name).delete());
		menu.findViewById(R.id.btnWallpapers).performClick();
		// Robolectric only records the started intent, so the gallery has to be built from it
		// here.
		Wallpaper_Gallery gallery = open(Wallpaper_Gallery.class, shadowOf(menu).getNextStartedActivity());
		// Runs main-looper work the gallery posted so that the grid is filled before a test reads
		// it.
		shadowOf(Looper.getMainLooper()).idle();
		return gallery;
	}

	private static File cached(String name) {
		// Must match the path the service writes to, or the waits and deletes above miss the
		// files.
		return new File(Constants.ApplicationCachePath + "/wallpaper/" + name);
	}

	/* The grid's thumbnail of a wallpaper: row index / 2, left or right */
	private static ImageView thumbnail(int index) {
		// Two thumbnails per row: index 3 gives row 1 and the right slot (item_thunbnail2), and
		// index 4 gives row 2 and the left slot.
		View row = Wallpaper_Gallery.gridView.getChildAt(index / 2);
		return row.findViewById(index % 2 == 0 ? R.id.item_thunbnail1 : R.id.item_thunbnail2);
	}

	private static void tap(View v) {
		// Fails on a hidden slot, so a test cannot tap a thumbnail that the user could not see.
		assertTrue("tapped thumbnail shown", v.isShown());
		// A down at time 0 and an up at time 10 at the same point send a tap through the touch
		// path rather than performClick.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/* The bytes of the image the full view's page shows, as fetched from its src */
	private static byte[] shownImage() throws Exception {
		// Takes the HTML last loaded into fullImage; the first img src in it is fetched below, so
		// the bytes are those that URL serves. The page is the assertion message if no img tag is
		// found.
		String page = shadowOf(Wallpaper_Gallery.fullImage).getLastLoadDataWithBaseURL().data;
		Matcher m = Pattern.compile("<img src=\"([^\"]+)\"").matcher(page);
		assertTrue(page, m.find());
		try (InputStream in = new URL(m.group(1)).openStream()) {
			return in.readAllBytes();
		}
	}

	private static byte[] serverImage(String name) throws Exception {
		return Files.readAllBytes(new File(SERVER_WALLS, name).toPath());
	}

	@Test
	public void wallpapersEntryShowsCachedThumbnailsTwoARowInCatalogueOrder() throws Exception {
		Wallpaper_Gallery gallery = openGallery();
		ListView grid = Wallpaper_Gallery.gridView;
		assertTrue(grid.getAdapter() instanceof WallAdt);
		// The adapter counts rows, not wallpapers: five wallpapers give three rows.
		assertEquals(3, grid.getAdapter().getCount());
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A thumbnail is expected to be the cached file decoded at half width and height.
		options.inSampleSize = 2;
		for (int i = 0; i < WALLPAPERS.length; i++) {
			ImageView thumb = thumbnail(i);
			// Each thumbnail is tagged with its index as a string.
			assertEquals("" + i, thumb.getTag());
			assertTrue(WALLPAPERS[i] + " shown", thumb.isShown());
			assertTrue(WALLPAPERS[i], ((BitmapDrawable) thumb.getDrawable()).getBitmap()
					.sameAs(BitmapFactory.decodeFile(cached(WALLPAPERS[i]).getPath(), options)));
		}
		// Index 5 is the right slot of row 2, which has no wallpaper.
		assertFalse("empty slot beside the last", thumbnail(WALLPAPERS.length).isShown());
		for (int i = 0; i < WALLPAPERS.length; i++) {
			tap(thumbnail(i));
			assertArrayEquals(WALLPAPERS[i], serverImage(WALLPAPERS[i]), shownImage());
			// Back returns to the grid, so the next tap finds its thumbnail shown.
			gallery.onBackPressed();
		}
	}

	/* Before the image service has cached the thumbnails (first launch), the grid lists every wallpaper */
	@Test
	public void galleryListsWallpapersWhoseThumbnailsAreNotCachedYet() throws Exception {
		openGallery(WALLPAPERS);
		// Still three rows with no cache file at all, so the row count does not depend on the
		// cache.
		assertEquals(3, Wallpaper_Gallery.gridView.getAdapter().getCount());
	}

	@Test
	public void fullViewGoesRightToTheLastWallpaperWhenSomeAreNotCached() throws Exception {
		openGallery("w4.jpg", "w5.jpeg");
		// Index 2 is w3.jpg; two right clicks step to w4.jpg and then w5.jpg, both uncached.
		tap(thumbnail(2));
		assertEquals(View.VISIBLE, Wallpaper_Gallery.rightimg.getVisibility());
		Wallpaper_Gallery.rightimg.performClick();
		Wallpaper_Gallery.rightimg.performClick();
		assertArrayEquals(serverImage("w5.jpeg"), shownImage());
		assertEquals(View.GONE, Wallpaper_Gallery.rightimg.getVisibility());
	}

	@Test
	public void tappingThumbnailShowsServerImageWithLeftAndRight() throws Exception {
		openGallery();
		tap(thumbnail(0));
		assertEquals(View.GONE, Wallpaper_Gallery.gridView.getVisibility());
		assertEquals(View.VISIBLE, Wallpaper_Gallery.fullImage.getVisibility());
		assertArrayEquals(serverImage("w1.jpg"), shownImage());
		// The first wallpaper has no left arrow.
		assertEquals(View.GONE, Wallpaper_Gallery.leftimg.getVisibility());
		Wallpaper_Gallery.rightimg.performClick();
		assertArrayEquals(serverImage("w2.jpg"), shownImage());
		Wallpaper_Gallery.rightimg.performClick();
		// Three more right clicks from w2.jpg reach index 4, the last, where the right arrow is
		// gone.
		Wallpaper_Gallery.rightimg.performClick();
		Wallpaper_Gallery.rightimg.performClick();
		assertArrayEquals(serverImage("w5.jpeg"), shownImage());
		assertEquals(View.GONE, Wallpaper_Gallery.rightimg.getVisibility());
		// One step left from the last brings the right arrow back.
		Wallpaper_Gallery.leftimg.performClick();
		assertArrayEquals(serverImage("w4.jpg"), shownImage());
		assertEquals(View.VISIBLE, Wallpaper_Gallery.rightimg.getVisibility());
	}

	@Test
	public void downloadSavesFullImageAndEntersItInMediaStore() throws Exception {
		// the phone takes _data from this targetSdk-23 app; Robolectric's FakeMediaProvider refuses it
		ShadowContentResolver.registerProviderInternal("media", null);
		openGallery();
		tap(thumbnail(1));
		Wallpaper_Gallery.downloadimage.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The progress dialog shows while the download runs; its closing is the signal, polled
		// below, that the file is written.
		assertTrue(dialog instanceof ProgressDialog && dialog.isShowing());
		File saved = new File(Environment.getExternalStorageDirectory(), Constants.appName + "/w2.jpg");
		waitFor(() -> !dialog.isShowing());
		assertArrayEquals(serverImage("w2.jpg"), Files.readAllBytes(saved.toPath()));
		List<ShadowContentResolver.InsertStatement> inserts = shadowOf(app.getContentResolver()).getInsertStatements();
		// Exactly one insert: a second one would mean a duplicate media entry.
		assertEquals(1, inserts.size());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inserts.get(0).getUri());
		ContentValues values = inserts.get(0).getContentValues();
		assertEquals(saved.getPath(), values.getAsString(MediaStore.Images.Media.DATA));
		assertEquals("image/jpeg", values.getAsString(MediaStore.Images.Media.MIME_TYPE));
		// a .jpeg wallpaper keeps its own name
		for (int i = 0; i < 3; i++)
			Wallpaper_Gallery.rightimg.performClick();
		// From w2.jpg the three right clicks above reach w5.jpeg.
		Wallpaper_Gallery.downloadimage.performClick();
		Dialog jpegDialog = ShadowDialog.getLatestDialog();
		File savedJpeg = new File(saved.getParent(), "w5.jpeg");
		waitFor(() -> !jpegDialog.isShowing());
		assertArrayEquals(serverImage("w5.jpeg"), Files.readAllBytes(savedJpeg.toPath()));
		// Index 1 is the second insert, the one for w5.jpeg.
		assertEquals(savedJpeg.getPath(), shadowOf(app.getContentResolver()).getInsertStatements().get(1)
				.getContentValues().getAsString(MediaStore.Images.Media.DATA));
	}

	@Test
	public void cancelledDownloadLeavesNoPartialImage() throws Exception {
		openGallery();
		tap(thumbnail(1));
		synchronized (server) { // the server holds its answer until the dialog is cancelled
			Wallpaper_Gallery.downloadimage.performClick();
			((ProgressDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Waits until the server has recorded the request exactly once, so the download did start.
		waitFor(() -> server.received("dilwale/w2.jpg").size() == 1);
		// Gives a background write that was still running time to finish before the folder is
		// checked.
		Thread.sleep(500);
		// An empty array is expected, so the app folder must exist and hold no file, partial or
		// whole; list() on a missing folder gives null and fails.
		assertArrayEquals(new String[0], new File(Environment.getExternalStorageDirectory(), Constants.appName).list());
	}

	/* Offline the grid keeps the thumbnails: no full view, no download, a toast each */
	@Test
	public void offlineTapAndDownloadOnlyToast() throws Exception {
		openGallery();
		ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
		// Kept so the network can be restored for the second tap.
		android.net.NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		tap(thumbnail(0));
		assertEquals("Network is not available. Showing thumbnail. You may not be able to download this file.",
				ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, Wallpaper_Gallery.gridView.getVisibility());
		shadowOf(cm).setActiveNetworkInfo(online);
		// Online again, this tap opens the full view, so the download button below is reachable
		// before going offline.
		tap(thumbnail(0));
		shadowOf(cm).setActiveNetworkInfo(null);
		Wallpaper_Gallery.downloadimage.performClick();
		assertEquals("Network is not available. Cannot Download.", ShadowToast.getTextOfLatestToast());
		// w1.jpg is the wallpaper whose full view is open when download is clicked.
		assertFalse(new File(Environment.getExternalStorageDirectory(), Constants.appName + "/w1.jpg").exists());
	}

	@Test
	public void backLeavesFullViewThenGallery() throws Exception {
		Wallpaper_Gallery gallery = openGallery();
		tap(thumbnail(2));
		// The first back leaves only the full view; the gallery stays open.
		gallery.onBackPressed();
		assertEquals(View.GONE, Wallpaper_Gallery.fullImage.getVisibility());
		assertEquals(View.VISIBLE, Wallpaper_Gallery.gridView.getVisibility());
		assertFalse(gallery.isFinishing());
		gallery.onBackPressed();
		assertTrue(gallery.isFinishing());
		// The second back finishes the gallery and starts an activity, opened here as
		// SplashActivity.
		open(SplashActivity.class, shadowOf(gallery).getNextStartedActivity());
	}
}
