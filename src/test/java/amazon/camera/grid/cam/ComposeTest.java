/*
 * Builds a picture with a red cell under a yellow paint stroke, then checks the compose page, the
 * frame page's controls, saving into the GridCamera folder with a media-store row, and sharing a
 * JPEG. Gallery is a content provider registered under the MediaStore authority. It records every
 * inserted row, so the save test can compare the path the app reports with the file on disk.
 * folder is the external-storage directory where both saved and shared pictures are written.
 */
package amazon.camera.grid.cam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import grid.camera.make.albums.R;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Compose, frame, save and share. */
@RunWith(RobolectricTestRunner.class)
public class ComposeTest {
	/**
	 * YELLOW_SWATCH is the swatch index passed to PaintTest.stroke. YELLOW has full red and green
	 * and no blue.
	 */
	static final int YELLOW_SWATCH = 17, YELLOW = Color.rgb(255, 255, 0);
	/**
	 * A y inside the picture at which the frame's left edge is probed.
	 */
	static final int EDGE_Y = 150;

	/** The device's gallery: it keeps the rows that the app adds. */
	public static class Gallery extends ContentProvider {
		/**
		 * The list is static, so the test can read the rows after the app inserts them. onCreate
		 * clears it, so each registration starts empty.
		 */
		static final List<ContentValues> rows = new ArrayList<>();

		@Override
		public boolean onCreate() {
			rows.clear();
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			rows.add(values);
			// Appends the running row count, so the first insert returns the given uri followed by
			// /1.
			return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** A red cell (0, 0) under a yellow stroke of paint, on the compose page. */
	static Screen composed() throws Exception {
		// Colours the default cell (0, 0) red, paints a yellow stroke on the paint page, then goes
		// to compose.
		Screen screen = Screen.startPastIntro();
		screen.tap(Screen.RIGHT, Screen.row(2));
		screen.pickSwatch(Screen.RED_SWATCH);
		screen.tap(Screen.LEFT, Screen.row(0));
		PaintTest.stroke(screen, YELLOW_SWATCH);
		screen.tap(Screen.LEFT, Screen.row(2));
		return screen;
	}

	static File folder() {
		return new File(Environment.getExternalStorageDirectory(), "GridCamera");
	}

	@Test
	public void composeShowsTheLayersAndTheFramePageChangesTheFrame() throws Exception {
		Screen screen = composed();
		assertEquals(screen.activity.getString(R.string.stage2), screen.remark());
		assertTrue(Screen.near(Screen.RED, screen.pixel(Screen.cellX(0, 4), Screen.cellY(0, 4))));
		assertTrue(Screen.near(YELLOW, screen.pixel(400, 200)));
		// These x values lie 2, 9 and 1 pixels inside the picture's left edge. A thin frame
		// reaches x + 2 but not x + 9, a bold frame reaches both, and the corner is probed at y 1.
		int thin = Screen.PICTURE_X + 2, bold = Screen.PICTURE_X + 9, corner = Screen.PICTURE_X + 1;
		assertFalse(Screen.near(Color.WHITE, screen.pixel(thin, EDGE_Y)));

		// Two taps lead to the thin white frame, and a third tap at 613 makes it bold.
		screen.tap(Screen.RIGHT, Screen.row(0));
		screen.tap(Screen.RIGHT, Screen.row(0));
		assertEquals(screen.activity.getString(R.string.stage4_2), screen.remark());
		assertTrue(Screen.near(Color.WHITE, screen.pixel(thin, EDGE_Y)));
		assertFalse(Screen.near(Color.WHITE, screen.pixel(bold, EDGE_Y)));
		screen.tap(Screen.RIGHT, Screen.row(0));
		assertTrue(Screen.near(Color.WHITE, screen.pixel(bold, EDGE_Y)));

		// Right column, row 1 opens the swatches, and the chosen red recolours the frame.
		screen.tap(Screen.RIGHT, Screen.row(1));
		screen.pickSwatch(Screen.RED_SWATCH);
		assertTrue(Screen.near(Screen.RED, screen.pixel(bold, EDGE_Y)));

		assertTrue(Screen.near(Color.BLACK, screen.pixel(corner, 1)));
		// Right column, row 2 fills the corners, black until now, with the frame colour.
		screen.tap(Screen.RIGHT, Screen.row(2));
		assertTrue(Screen.near(Screen.RED, screen.pixel(corner, 1)));

		// 3 pixels past the first cell boundary, a quarter of PICTURE_W in. With a PICTURE_W of
		// 800 that is 203 pixels past PICTURE_X. Right column, row 3 draws the inner lines there.
		int innerEdgeX = Screen.PICTURE_X + Screen.PICTURE_W / 4 + 3;
		assertFalse(Screen.near(Screen.RED, screen.pixel(innerEdgeX, EDGE_Y)));
		screen.tap(Screen.RIGHT, Screen.row(3));
		assertTrue(Screen.near(Screen.RED, screen.pixel(innerEdgeX, EDGE_Y)));

		// Left column, row 3 goes back to compose, and the frame stays.
		screen.tap(Screen.LEFT, Screen.row(3));
		assertEquals(screen.activity.getString(R.string.stage2), screen.remark());
		assertTrue(Screen.near(Screen.RED, screen.pixel(innerEdgeX, EDGE_Y)));
	}

	@Test
	public void saveWritesTheMergedPictureAndOkStartsANewOne() throws Exception {
		// The provider is registered before the app starts, so the save's insert reaches Gallery.
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		Screen screen = composed();
		screen.tap(Screen.RIGHT, Screen.row(0));
		screen.tap(Screen.RIGHT, Screen.row(0));
		screen.tap(Screen.LEFT, Screen.row(3));
		screen.tap(Screen.RIGHT, Screen.row(1));

		// Only GridCamera followed by ten digits and .jpg matches, so GridCamera_share.jpg is left
		// out.
		File[] saved = folder().listFiles((dir, name) -> name.matches("GridCamera\\d{10}\\.jpg"));
		assertEquals(1, saved.length);
		assertEquals("Saved: " + saved[0].getName(), Screen.toast());
		assertEquals(saved[0].getCanonicalPath(), Gallery.rows.get(0).getAsString(MediaStore.MediaColumns.DATA));
		Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
		// The saved file may differ in size from the picture on screen. Coordinates are scaled by
		// the width ratio: a 1600-wide file from an 800-wide picture gives a scale of 2, so x 293
		// reads file x 586.
		float scale = picture.getWidth() / (float) Screen.PICTURE_W;
		assertTrue(Screen.near(Screen.RED, picture.getPixel((int) (Screen.PICTURE_W / 8 * scale), (int) (Screen.PICTURE_H / 8 * scale))));
		assertTrue(Screen.near(YELLOW, picture.getPixel((int) (293 * scale), (int) (200 * scale))));
		assertTrue(Screen.near(Color.WHITE, picture.getPixel((int) (2 * scale), (int) (EDGE_Y * scale))));

		// The negative answer keeps the picture and its stroke. A second save answered positively
		// clears everything and goes back to the background page.
		screen.answer(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(Screen.near(YELLOW, screen.pixel(400, 200)));
		screen.tap(Screen.RIGHT, Screen.row(1));
		screen.answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(screen.activity.getString(R.string.stage1), screen.remark());
		assertFalse(Screen.near(Screen.RED, screen.pixel(Screen.cellX(0, 4), Screen.cellY(0, 4))));
		assertFalse(Screen.near(YELLOW, screen.pixel(400, 200)));
	}

	@Test
	public void shareOffersTheMergedPictureAsAJpeg() throws Exception {
		Screen screen = composed();
		screen.tap(Screen.RIGHT, Screen.row(2));

		File shared = new File(folder(), "GridCamera_share.jpg");
		// The share writes a fixed file name into the same folder and offers it through a chooser.
		assertTrue(Screen.near(YELLOW, BitmapFactory.decodeFile(shared.getPath()).getPixel(584, 399)));
		Intent chooser = shadowOf(screen.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		assertEquals(Uri.fromFile(shared), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}
}
