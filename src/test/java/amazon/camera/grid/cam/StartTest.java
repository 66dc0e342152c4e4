package amazon.camera.grid.cam;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import grid.camera.make.albums.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app starts on the background page; the README's start command runs this. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void startsOnTheBackgroundPageWithItsGrid() throws Exception {
		Screen screen = Screen.start();
		screen.save("target/screen.png");

		assertEquals(screen.activity.getString(R.string.stage1), screen.remark());
		Bitmap shown = screen.shot();
		// Across a row of cells and down a column: the three inner edges of a 4x4 grid.
		int across = 0, down = 0;
		for (int x = Screen.ICON + 1; x < Screen.WIDTH - Screen.ICON; x++)
			if (bright(shown, x, Screen.row(0)) && !bright(shown, x - 1, Screen.row(0)))
				across++;
		for (int y = 1; y < 4 * Screen.ICON; y++)
			if (bright(shown, 200, y) && !bright(shown, 200, y - 1))
				down++;
		assertEquals(3, across);
		assertEquals(3, down);
	}

	static boolean bright(Bitmap bitmap, int x, int y) {
		return Color.red(bitmap.getPixel(x, y)) > 200;
	}
}
