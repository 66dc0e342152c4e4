/*
 * Checks the exit dialog reached with Back from the frame page. It lists four apps fetched from
 * ExitAppsServer, loads their images through LoaderImageView, opens an app's page or finishes the
 * activity, and does not show when the server is down or lists fewer than four apps. Running
 * AsyncTask work on the calling thread makes the list fetch finish before idle returns, but the
 * images still load on their own threads, hence the polling loop.
 */
package amazon.camera.grid.cam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.TextView;
import example.links.ExitAppsServer;
import grid.camera.make.albums.R;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The Back key on the frame page fetches the app list and shows the exit dialog. */
@RunWith(RobolectricTestRunner.class)
public class ExitDialogTest {
	/**
	 * Both arrays are in the dialog's order, so index app pairs an image with its name.
	 */
	static final int[] IMAGES = {R.id.app1, R.id.app2, R.id.app3, R.id.app4};
	static final int[] NAMES = {R.id.app1name, R.id.app2name, R.id.app3name, R.id.app4name};

	/** From the frame page, the Back key: compose again, and the app list is fetched. */
	static void backFromTheFramePage(Screen screen) {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Compose, then the frame page, then the Back key. The key returns to compose and starts
		// the fetch.
		screen.tap(Screen.LEFT, Screen.row(2));
		screen.tap(Screen.RIGHT, Screen.row(0));
		screen.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.idle();
		assertEquals(screen.activity.getString(R.string.stage2), screen.remark());
	}

	@Test
	public void theDialogShowsFourAppsThatOpenTheirPages() throws Exception {
		ExitAppsServer.install(true);
		Screen screen = Screen.startPastIntro();
		backFromTheFramePage(screen);

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		String[] names = {"Collage Maker", "Sticker Box", "Photo Frames", "Paint Pad"};
		for (int app = 0; app < 4; app++)
			assertEquals(names[app], ((TextView) dialog.findViewById(NAMES[app])).getText().toString());
		for (int app = 0; app < 4; app++) {
			LoaderImageView image = dialog.findViewById(IMAGES[app]);
			// Waits up to 100 times 50 ms, five seconds per image, idling each time so the posted
			// setImageBitmap can run.
			for (int wait = 0; wait < 100 && image.getDrawable() == null; wait++) {
				Thread.sleep(50);
				screen.idle();
			}
			assertNotNull(image.getDrawable());
			assertNotNull(image.getAnimation());
		}

		// The second app's view opens its page as a view intent.
		dialog.findViewById(R.id.app2).performClick();
		Intent open = shadowOf(screen.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(Uri.parse("https://links.example/apps/stickers"), open.getData());
		dialog.findViewById(R.id.cancel).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(screen.activity.isFinishing());

		// A second Back shows the dialog again, and its exit button finishes the activity.
		backFromTheFramePage(screen);
		AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
		again.findViewById(R.id.exit).performClick();
		assertTrue(screen.activity.isFinishing());
	}

	@Test
	public void withTheServerDownOrFewerThanFourAppsThereIsNoDialog() throws Exception {
		ExitAppsServer.install(false);
		Screen screen = Screen.startPastIntro();
		// Dialogs shown so far are counted, so the check needs only an unchanged count.
		int shown = ShadowDialog.getShownDialogs().size();
		backFromTheFramePage(screen);
		assertEquals(shown, ShadowDialog.getShownDialogs().size());

		// Serves a list with a single app, fewer than four, and still no dialog appears.
		File served = Files.createTempDirectory("links.example").toFile();
		Files.writeString(new File(served, "exit-apps").toPath(),
				"[{\"name\": \"Paint Pad\", \"url\": \"https://links.example/apps/paint\", \"image\": \"https://links.example/paint.png\"}]");
		ExitAppsServer.serve(served);
		backFromTheFramePage(screen);
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}
}
