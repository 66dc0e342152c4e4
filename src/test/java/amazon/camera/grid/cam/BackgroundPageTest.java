/*
 * Drives the background page through the Screen helper with taps, drags and raw touches, then
 * reads screen pixels to see which cells changed. Every test starts past the introduction, selects
 * cells addressed by cellX and cellY with a count of 4, triggers an action from the right column,
 * and checks colours inside and just outside the selection. The photo test also catches the
 * gallery pick intent and hands back a generated PNG.
 */
package amazon.camera.grid.cam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Select cells, colour them, put a photo into them. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundPageTest {

	@Test
	public void aDragSelectsTheRangeThatTheNextFillTakes() throws Exception {
		Screen screen = Screen.startPastIntro();
		// Dragging from cell (0, 0) to cell (1, 1) selects the 2-by-2 block those corners span.
		screen.drag(Screen.cellX(0, 4), Screen.cellY(0, 4), Screen.cellX(1, 4), Screen.cellY(1, 4));
		// Right column, row 2 opens the swatches that pickSwatch chooses from.
		screen.tap(Screen.RIGHT, Screen.row(2));
		screen.pickSwatch(Screen.RED_SWATCH);

		// column < 2 && row < 2 holds for the four dragged cells only, so the five other cells of
		// the 3-by-3 checked here, in column 2 or row 2, must stay unred.
		for (int column = 0; column < 3; column++)
			for (int row = 0; row < 3; row++)
				assertEquals(column < 2 && row < 2,
						Screen.near(Screen.RED, screen.pixel(Screen.cellX(column, 4), Screen.cellY(row, 4))));
	}

	@Test
	public void theHighlightFollowsTheFingerAcrossCells() throws Exception {
		Screen screen = Screen.startPastIntro();
		// Down on (2, 2) and moving to (1, 3) spans columns 1 to 2 and rows 2 to 3.
		screen.touch(MotionEvent.ACTION_DOWN, Screen.cellX(2, 4), Screen.cellY(2, 4));
		screen.touch(MotionEvent.ACTION_MOVE, Screen.cellX(1, 4), Screen.cellY(3, 4));

		// This checks against the platform's Color.RED, not Screen.RED. Cell (1, 2) was never
		// touched but lies in the span. Cell (3, 3) lies outside it.
		assertTrue(Screen.near(Color.RED, screen.pixel(Screen.cellX(1, 4), Screen.cellY(2, 4))));
		assertTrue(Screen.near(Color.RED, screen.pixel(Screen.cellX(2, 4), Screen.cellY(3, 4))));
		assertFalse(Screen.near(Color.RED, screen.pixel(Screen.cellX(3, 4), Screen.cellY(3, 4))));
	}

	@Test
	public void aSwatchColoursOnlyTheSelectedCell() throws Exception {
		Screen screen = Screen.startPastIntro();
		// A single tap selects one cell. The two checks after the fill look at the neighbours in
		// the same row and in the same column.
		screen.tap(Screen.cellX(2, 4), Screen.cellY(1, 4));
		screen.tap(Screen.RIGHT, Screen.row(2));
		screen.pickSwatch(Screen.RED_SWATCH);

		assertTrue(Screen.near(Screen.RED, screen.pixel(Screen.cellX(2, 4), Screen.cellY(1, 4))));
		assertFalse(Screen.near(Screen.RED, screen.pixel(Screen.cellX(1, 4), Screen.cellY(1, 4))));
		assertFalse(Screen.near(Screen.RED, screen.pixel(Screen.cellX(2, 4), Screen.cellY(2, 4))));
	}

	@Test
	public void aPickedPhotoLandsScaledInTheSelectedCells() throws Exception {
		Screen screen = Screen.startPastIntro();
		screen.drag(Screen.cellX(1, 4), Screen.cellY(1, 4), Screen.cellX(2, 4), Screen.cellY(1, 4));
		// Right column, row 1 asks for a photo. The pick intent is only recorded here, so the test
		// answers it itself.
		screen.tap(Screen.RIGHT, Screen.row(1));

		Intent pick = shadowOf(screen.activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals("image/*", pick.getType());

		// A photo of two halves, blue over yellow, as the gallery would hand it back.
		Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.BLUE);
		// Offset 0, stride 400, starting at x 0, y 150, with a width of 400 and 150 rows, turns
		// the lower half yellow and leaves rows 0 to 149 blue.
		photo.setPixels(yellow(400 * 150), 0, 400, 0, 150, 400, 150);
		File file = new File(screen.activity.getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The result arrives as if the gallery returned the file, and idle lets the app finish
		// loading it.
		shadowOf(screen.activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		screen.idle();

		// top lies a quarter into cell row 1 and bottom a quarter short of its end. With a
		// PICTURE_H of 400, cellH is 100, top is 125 and bottom is 175, so a photo fitted into the
		// one selected row shows its blue half at top and its yellow half at bottom.
		int cellH = Screen.PICTURE_H / 4, top = cellH + cellH / 4, bottom = 2 * cellH - cellH / 4;
		for (int column = 1; column <= 2; column++) {
			assertTrue(Screen.near(Color.BLUE, screen.pixel(Screen.cellX(column, 4), top)));
			assertTrue(Screen.near(Color.YELLOW, screen.pixel(Screen.cellX(column, 4), bottom)));
		}
		// Columns 0 and 3 are outside the dragged pair and must not get the photo.
		assertFalse(Screen.near(Color.BLUE, screen.pixel(Screen.cellX(0, 4), top)));
		assertFalse(Screen.near(Color.BLUE, screen.pixel(Screen.cellX(3, 4), top)));
	}

	/**
	 * Returns count opaque yellow pixels for setPixels, sized to the rows being replaced.
	 */
	static int[] yellow(int count) {
		int[] pixels = new int[count];
		java.util.Arrays.fill(pixels, Color.YELLOW);
		return pixels;
	}
}
