/*
 * Drives the paint page through Screen's simulated taps and drags and judges the result only by
 * sampling pixels of a fresh screenshot. paintPage gets past the intro and taps the top left icon,
 * stroke then picks the pen and a palette swatch and draws a horizontal line, and each test
 * compares colours with Screen.near, which allows small per-channel rounding.
 */
package amazon.camera.grid.cam;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.Color;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The paint page and its layer over the background. */
@RunWith(RobolectricTestRunner.class)
public class PaintTest {
	/**
	 * Tool buttons in the right icon column: with ICON 107, row(n) is 107n + 53, so the eraser is
	 * at y 53 and delete at y 374.
	 */
	static final int ERASER = Screen.row(0), PEN = Screen.row(1), SHAPES = Screen.row(2), DELETE = Screen.row(3);
	/** Centre of a preset shape's button: three a row, two rows, across the picture. */
	static final int HEART_X = Screen.PICTURE_X + Screen.PICTURE_W / 4, HEART_Y = Screen.ICON * 3 / 2 + Screen.ICON / 2;

	static Screen paintPage() throws Exception {
		Screen screen = Screen.startPastIntro();
		screen.tap(Screen.LEFT, Screen.row(0));
		return screen;
	}

	/** Picks the pen with a palette colour and draws a stroke across the middle of the picture. */
	static void stroke(Screen screen, int swatch) {
		screen.tap(Screen.RIGHT, PEN);
		screen.pickSwatch(swatch);
		screen.drag(300, 200, 500, 200);
	}

	@Test
	public void thePenDrawsAndTheEraserClears() throws Exception {
		Screen screen = paintPage();
		stroke(screen, Screen.RED_SWATCH);
		assertTrue(Screen.near(Screen.RED, screen.pixel(400, 200)));
		// The stroke is thin, so 20 pixels below the line at y 200 must not be red.
		assertFalse(Screen.near(Screen.RED, screen.pixel(400, 220)));

		screen.tap(Screen.RIGHT, ERASER);
		// A drag that starts and ends on one point erases a spot there, while the stroke 90 pixels
		// away at x 310 must stay red.
		screen.drag(400, 200, 400, 200);
		assertFalse(Screen.near(Screen.RED, screen.pixel(400, 200)));
		assertTrue(Screen.near(Screen.RED, screen.pixel(310, 200)));
	}

	@Test
	public void aShapeReplacesTheLayerAndDeleteClearsIt() throws Exception {
		Screen screen = paintPage();
		stroke(screen, Screen.RED_SWATCH);
		screen.tap(Screen.RIGHT, SHAPES);
		screen.tap(HEART_X, HEART_Y);
		// With PICTURE_X 107, PICTURE_W 586 and PICTURE_H 428, this samples (420, 234), just off
		// the picture's centre.
		int middleX = Screen.PICTURE_X + Screen.PICTURE_W / 2 + 20, middleY = Screen.PICTURE_H / 2 + 20;
		assertTrue(Screen.near(Color.WHITE, screen.pixel(middleX, middleY)));
		// The earlier red stroke is gone, so the shape replaced the layer rather than drawing over
		// it.
		assertFalse(Screen.near(Screen.RED, screen.pixel(310, 200)));
		assertFalse(Screen.near(Color.WHITE, screen.pixel(Screen.PICTURE_X + 20, Screen.PICTURE_H - 20)));

		screen.tap(Screen.RIGHT, DELETE);
		// Cancelling the delete confirmation must leave the shape in place.
		screen.answer(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(Screen.near(Color.WHITE, screen.pixel(middleX, middleY)));
		screen.tap(Screen.RIGHT, DELETE);
		screen.answer(DialogInterface.BUTTON_POSITIVE);
		assertFalse(Screen.near(Color.WHITE, screen.pixel(middleX, middleY)));
	}
}
