/*
 * Checks the question asked on the first start, the nine-page introduction it leads to, and the
 * ways the introduction ends: passing the last page, cancel, and skip. The pages are turned by
 * taps at fixed points along the bottom of the picture. After the first two endings a new start
 * asks nothing. The settings page can show the pages again, and Back leaves them.
 */
package amazon.camera.grid.cam;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import grid.camera.make.albums.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The introduction's nine pages. */
@RunWith(RobolectricTestRunner.class)
public class IntroductionTest {
	/**
	 * The centre of the last ninth of the picture's height. With a PICTURE_H of 900 that is 800 +
	 * 50 = 850.
	 */
	static final int BUTTONS_Y = Screen.PICTURE_H * 8 / 9 + Screen.PICTURE_H / 18;
	/**
	 * The centres of the seventh, eighth and ninth ninths of the width hold skip, previous and
	 * next.
	 */
	static final int SKIP_X = Screen.WIDTH * 6 / 9 + Screen.WIDTH / 18, PREV_X = Screen.WIDTH * 7 / 9 + Screen.WIDTH / 18,
			NEXT_X = Screen.WIDTH * 8 / 9 + Screen.WIDTH / 18;

	@Test
	public void theFirstStartOffersThePagesAndPassingTheLastEndsThem() throws Exception {
		Screen screen = Screen.start();
		assertEquals(screen.activity.getString(R.string.showIntro),
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
		screen.answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Introduction 1 / 9", screen.remark());

		// Eight taps from page 1 reach page 9.
		for (int page = 2; page <= 9; page++)
			screen.tap(NEXT_X, BUTTONS_Y);
		assertEquals("Introduction 9 / 9", screen.remark());
		screen.tap(PREV_X, BUTTONS_Y);
		assertEquals("Introduction 8 / 9", screen.remark());
		screen.tap(NEXT_X, BUTTONS_Y);
		// Next on page 9 ends the introduction.
		screen.tap(NEXT_X, BUTTONS_Y);
		assertEndedOnTheBackgroundPage(screen);

		assertNoDialogOnTheNextStart(screen);
	}

	@Test
	public void cancelEndsTheIntroductionWithoutThePages() throws Exception {
		Screen screen = Screen.start();
		screen.answer(DialogInterface.BUTTON_NEGATIVE);
		assertEndedOnTheBackgroundPage(screen);

		assertNoDialogOnTheNextStart(screen);
	}

	@Test
	public void skipEndsThePagesAndSettingsShowThemAgainUntilBack() throws Exception {
		Screen screen = Screen.start();
		screen.answer(DialogInterface.BUTTON_POSITIVE);
		screen.tap(SKIP_X, BUTTONS_Y);
		assertEndedOnTheBackgroundPage(screen);

		// Left column, row 3 opens settings, and right column, row 2 there starts the pages again
		// at 1. Back returns to settings, shown by stage5.
		screen.tap(Screen.LEFT, Screen.row(3));
		screen.tap(Screen.RIGHT, Screen.row(2));
		assertEquals("Introduction 1 / 9", screen.remark());
		screen.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(screen.activity.getString(R.string.stage5), screen.remark());
	}

	static void assertEndedOnTheBackgroundPage(Screen screen) {
		assertEquals(screen.activity.getString(R.string.stage1), screen.remark());
		assertEquals(screen.activity.getString(R.string.intro_msg), Screen.toast());
	}

	static void assertNoDialogOnTheNextStart(Screen screen) throws Exception {
		// The first activity is destroyed and a fresh one started. An unchanged count of shown
		// dialogs means the stored answer kept the question away.
		screen.controller.pause().stop().destroy();
		int shown = ShadowDialog.getShownDialogs().size();
		Screen.start();
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}
}
