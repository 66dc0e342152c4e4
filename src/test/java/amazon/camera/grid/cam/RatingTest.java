/*
 * Starts the app repeatedly through Screen and counts which starts bring up AppRater's prompt,
 * recognised by its title, then answers it with a chosen button. The expected counts rely on each
 * start adding to the stored state that earlier starts in the same test left behind, so the order
 * of prompts and answer calls in a test matters.
 */
package amazon.camera.grid.cam;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import grid.camera.make.albums.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The rating prompt that AppRater shows once the app has started often enough. */
@RunWith(RobolectricTestRunner.class)
public class RatingTest {
	/** Starts the app a number of times and tells how many rating prompts those starts showed. */
	static int prompts(int starts) throws Exception {
		int shown = 0;
		for (int start = 0; start < starts; start++) {
			// Noting the dialog count before the start means only dialogs that this start shows
			// are looked at.
			int before = ShadowDialog.getShownDialogs().size();
			Screen.startPastIntro();
			// Only the first dialog that this start adds is checked, so a prompt that shows behind
			// another new dialog is not counted.
			if (ShadowDialog.getShownDialogs().size() > before && isPrompt(ShadowDialog.getShownDialogs().get(before)))
				shown++;
		}
		return shown;
	}

	static boolean isPrompt(android.app.Dialog dialog) {
		// Casts every dialog it is given to AlertDialog, so any other kind of shown dialog fails
		// here.
		return dialog.getContext().getString(R.string.rate_title).equals(shadowOf((AlertDialog) dialog).getTitle().toString());
	}

	/** Answers the rating prompt that shows with one of its buttons. */
	static void answer(int button) {
		// Prompts answered earlier are no longer showing and are skipped, so the one still open is
		// pressed.
		for (android.app.Dialog dialog : ShadowDialog.getShownDialogs())
			if (isPrompt(dialog) && dialog.isShowing()) {
				((AlertDialog) dialog).getButton(button).performClick();
				// Runs the work that the click posted before the test inspects what it started.
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		throw new AssertionError("no rating prompt");
	}

	@Test
	public void theStartPastTheThresholdAsksAndRateOpensTheStorePage() throws Exception {
		// Five starts show no prompt; the sixth, made with Screen.start, brings one up.
		assertEquals(0, prompts(5));
		Screen screen = Screen.start();
		answer(DialogInterface.BUTTON_POSITIVE);

		Intent store = shadowOf(screen.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(Uri.parse("market://details?id=grid.camera.make.albums"), store.getData());
		assertEquals(0, prompts(3));
	}

	@Test
	public void laterAsksAgainAfterMoreStartsAndNoThanksNeverAgain() throws Exception {
		assertEquals(1, prompts(6));
		answer(DialogInterface.BUTTON_NEUTRAL);
		// After Later, five more starts stay quiet and the next one asks again.
		assertEquals(0, prompts(5));
		assertEquals(1, prompts(1));
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(0, prompts(8));
	}
}
