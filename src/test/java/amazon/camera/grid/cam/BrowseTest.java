/*
 * Saves JPEGs into the app's picture folder, opens the showPicture viewer through the compose
 * page's browse button, and reads which file the viewer shows by cutting the path out of the last
 * HTML loaded into its WebView. The tests share browse, shown and press. press idles the main
 * looper after a click, so the viewer has finished reacting before shown reads the page. The tests
 * cover order and wrap-around, delete, share, rotate, a rotate that cannot be written, and an
 * empty folder.
 */
package amazon.camera.grid.cam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.SeekBar;
import grid.camera.make.albums.R;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Browsing the saved pictures in showPicture. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
	/**
	 * As strings the names sort OLDEST < MIDDLE < NEWEST. browse writes them as MIDDLE, NEWEST,
	 * OLDEST, so the order the viewer shows differs from the order the files were written.
	 */
	static final String OLDEST = "GridCamera0101120000.jpg", MIDDLE = "GridCamera0615083000.jpg", NEWEST = "GridCamera1216093000.jpg";

	/**
	 * Creates the folder if needed and writes a blank ARGB bitmap as a JPEG at quality 90. The
	 * 40-by-20 size lets the rotate test see width and height swap.
	 */
	static File save(String name, int width, int height) throws Exception {
		File folder = ComposeTest.folder();
		folder.mkdirs();
		File file = new File(folder, name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	/** Three saved pictures, then compose's browse button. */
	static showPicture browse() throws Exception {
		save(MIDDLE, 40, 20);
		save(NEWEST, 40, 20);
		save(OLDEST, 40, 20);
		Screen screen = Screen.startPastIntro();
		// Left column, row 2 leads to the compose page. Right column, row 3 there is the browse
		// button, whose intent is only recorded.
		screen.tap(Screen.LEFT, Screen.row(2));
		screen.tap(Screen.RIGHT, Screen.row(3));
		Intent browse = shadowOf(screen.activity).getNextStartedActivity();
		assertEquals(showPicture.class.getName(), browse.getComponent().getClassName());
		// The viewer is built from the recorded intent, and setup runs it through create, start
		// and resume.
		ActivityController<showPicture> controller = Robolectric.buildActivity(showPicture.class, browse).setup();
		return controller.get();
	}

	static String shown(showPicture viewer) {
		WebView web = viewer.findViewById(R.id.webView_main);
		String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
		return page.substring(page.indexOf("file://") + "file://".length(), page.indexOf("\"/>"));
	}

	static void press(showPicture viewer, int button) {
		viewer.findViewById(button).performClick();
		// The click's work may be posted to the main looper, and idle runs it before the caller
		// reads the page.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void browseShowsTheNewestFirstAndWrapsBothWays() throws Exception {
		showPicture viewer = browse();
		assertEquals(new File(ComposeTest.folder(), NEWEST).getAbsolutePath(), shown(viewer));
		// With three pictures the seek bar runs over positions 0 to 2.
		assertEquals(2, ((SeekBar) viewer.findViewById(R.id.seekBar_picture)).getMax());

		// The order is NEWEST, MIDDLE, OLDEST. Previous from the first picture wraps to the last,
		// and next from the last wraps to the first.
		press(viewer, R.id.imageButton_previous);
		assertTrue(shown(viewer).endsWith(OLDEST));
		press(viewer, R.id.imageButton_next);
		assertTrue(shown(viewer).endsWith(NEWEST));
		press(viewer, R.id.imageButton_next);
		assertTrue(shown(viewer).endsWith(MIDDLE));
	}

	@Test
	public void deleteAfterOkRemovesThePictureAndShowsTheNext() throws Exception {
		showPicture viewer = browse();
		press(viewer, R.id.imageButton_deleteFile);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(new File(ComposeTest.folder(), NEWEST).exists());
		assertTrue(shown(viewer).endsWith(MIDDLE));
		// Two pictures are left, so the maximum drops to 1.
		assertEquals(1, ((SeekBar) viewer.findViewById(R.id.seekBar_picture)).getMax());
	}

	@Test
	public void shareOffersTheShownPicture() throws Exception {
		showPicture viewer = browse();
		press(viewer, R.id.imageButton_shareFile);
		// The started activity is a chooser, and the send intent travels in its EXTRA_INTENT.
		Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		assertEquals(Uri.fromFile(new File(ComposeTest.folder(), NEWEST)), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void rotateTurnsTheFileAndBackCloses() throws Exception {
		showPicture viewer = browse();
		press(viewer, R.id.imageButton_rotate);
		Bitmap turned = BitmapFactory.decodeFile(new File(ComposeTest.folder(), NEWEST).getPath());
		// The 40-by-20 picture turned a quarter is 20 by 40, read back from the file on disk.
		assertEquals(20, turned.getWidth());
		assertEquals(40, turned.getHeight());

		press(viewer, R.id.imageButton_back);
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void aTurnThatCannotBeWrittenKeepsThePictureAndSaysSo() throws Exception {
		// A panorama 70000 pixels wide: turned upright it is too tall for a JPEG.
		File panorama = new File(ComposeTest.folder(), "GridCameraPanorama.png");
		panorama.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(panorama)) {
			Bitmap.createBitmap(70000, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The length is taken before the viewer starts, so the check after rotate shows that the
		// file was left untouched.
		long size = panorama.length();
		// No browse intent is given here. The panorama is the only picture in the folder, so it is
		// the one shown and rotated.
		showPicture viewer = Robolectric.buildActivity(showPicture.class).setup().get();
		press(viewer, R.id.imageButton_rotate);
		assertEquals(size, panorama.length());
		assertEquals(viewer.getString(R.string.error_savefile), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withNoPicturesTheViewerClosesAtOnce() throws Exception {
		ComposeTest.folder().mkdirs();
		// The folder exists but is empty, and the viewer finishes during setup.
		showPicture viewer = Robolectric.buildActivity(showPicture.class).setup().get();
		assertTrue(viewer.isFinishing());
	}
}
