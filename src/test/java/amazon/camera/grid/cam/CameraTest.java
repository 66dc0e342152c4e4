/*
 * Exercises the camera page under Robolectric's shadow camera: opening the preview over the
 * selected cell, shooting into cells, the self-timer, colour effects, the torch, switching
 * cameras, and leaving. screen.frame feeds a solid-colour frame to the opened camera before a
 * shoot tap. screen.preview reports which cell the preview sits over and gives null once the page
 * is left. Each test pairs button taps with pixel, toast, preview and preference checks. The
 * values the activity stores are read back from its shared preferences file.
 */
package amazon.camera.grid.cam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import grid.camera.make.albums.R;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

/** The camera page. */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {
	/**
	 * ICON * 3 / 2 + ICON / 2 in integer arithmetic is twice ICON for an even ICON, so with ICON
	 * 100 the shoot tap lands at y 200 in the right column.
	 */
	static final int SHOOT_Y = Screen.ICON * 3 / 2 + Screen.ICON / 2;
	/**
	 * BACK and TIMER share row(3). BACK is tapped in the right column and TIMER in the left.
	 */
	static final int BACK = Screen.row(3), SWITCH = Screen.row(0), FILTER = Screen.row(1), LIGHT = Screen.row(2), TIMER = Screen.row(3);

	/** Starts the app and opens the camera page over the selected cell. */
	static Screen cameraPage() throws Exception {
		Screen screen = Screen.startPastIntro();
		screen.tap(Screen.RIGHT, Screen.row(0));
		return screen;
	}

	@Test
	public void shootingFillsTheCellsAndMovesToTheNextFreeOne() throws Exception {
		Screen screen = cameraPage();
		// The preview opens over cell (0, 0), the first cell.
		assertEquals(Screen.cell(0, 0, 4), screen.preview());
		Camera camera = screen.openPreview();
		assertTrue(shadowOf(camera).isPreviewing());
		// Of the sizes 320x240 and 640x480, the larger half is kept and the nearest ratio chosen.
		assertEquals(640, camera.getParameters().getPreviewSize().width);

		screen.frame(camera, Color.BLUE);
		screen.tap(Screen.RIGHT, SHOOT_Y);
		assertTrue(Screen.near(Color.BLUE, screen.pixel(Screen.cellX(0, 4), Screen.cellY(0, 4))));
		// After a shot the preview moves on to column 1 of row 0.
		assertEquals(Screen.cell(1, 0, 4), screen.preview());

		// The last cell: a touch marks it half-transparent red and moves the preview there, and
		// shooting it ends the camera page.
		screen.touch(MotionEvent.ACTION_DOWN, Screen.cellX(3, 4), Screen.cellY(3, 4));
		assertTrue(Screen.near(Color.rgb(143, 14, 14), screen.pixel(Screen.cellX(3, 4), Screen.cellY(3, 4))));
		screen.touch(MotionEvent.ACTION_UP, Screen.cellX(3, 4), Screen.cellY(3, 4));
		assertEquals(Screen.cell(3, 3, 4), screen.preview());
		screen.frame(camera, Color.GREEN);
		screen.tap(Screen.RIGHT, SHOOT_Y);
		assertTrue(Screen.near(Color.GREEN, screen.pixel(Screen.cellX(3, 4), Screen.cellY(3, 4))));
		assertNull(screen.preview());
		assertEquals(screen.activity.getString(R.string.stage1), screen.remark());
		// The activity's preferences hold these values as strings, so they are read with
		// getString. The stage is "1" and the grid index "0" once the page has ended.
		SharedPreferences settings = screen.activity.getSharedPreferences("HEREYOUARE_GridCamera", 0);
		assertEquals("1", settings.getString("GridCamera_CAMERA_STAGE", null));
		assertEquals("0", settings.getString("GridCamera_GRID_XIND", null));
	}

	@Test
	public void theSelfTimerCyclesAndCountsDownBeforeShooting() throws Exception {
		Screen screen = cameraPage();
		Camera camera = screen.openPreview();
		// The timer goes through 2 s, 5 s, 10 s and off, then back to 2 s. After these five taps
		// the stored value is "1".
		int[] said = {R.string.sec2, R.string.sec5, R.string.sec10, R.string.no_timer, R.string.sec2};
		for (int message : said) {
			screen.tap(Screen.LEFT, TIMER);
			assertEquals(screen.activity.getString(message), Screen.toast());
		}
		assertEquals("1", screen.activity.getSharedPreferences("HEREYOUARE_GridCamera", 0).getString("GridCamera_TIMER", null));

		screen.frame(camera, Color.BLUE);
		screen.tap(Screen.RIGHT, SHOOT_Y);
		// The countdown digit shows at the top of the right column, and nothing is shot yet.
		assertTrue(Screen.near(Color.rgb(0xc6, 0x28, 0x28), screen.pixel(Screen.RIGHT, Screen.row(0) - 35)));
		assertFalse(Screen.near(Color.BLUE, screen.pixel(Screen.cellX(0, 4), Screen.cellY(0, 4))));
		// Back does nothing while the countdown runs.
		screen.tap(Screen.RIGHT, BACK);
		assertEquals(Screen.cell(0, 0, 4), screen.preview());

		// Two seconds on the main looper use up the 2-second countdown, and the shot goes into
		// cell (0, 0).
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(Screen.near(Color.BLUE, screen.pixel(Screen.cellX(0, 4), Screen.cellY(0, 4))));
		assertEquals(Screen.cell(1, 0, 4), screen.preview());
	}

	@Test
	public void eachFilterTapSetsTheNextColourEffect() throws Exception {
		Screen screen = cameraPage();
		Camera camera = screen.openPreview();
		// This device offers colour effects.
		camera.getParameters().setColorEffect(Camera.Parameters.EFFECT_NONE);

		// From EFFECT_NONE the first tap gives aqua and the second blackboard, each with a
		// matching toast.
		screen.tap(Screen.LEFT, FILTER);
		assertEquals(Camera.Parameters.EFFECT_AQUA, camera.getParameters().getColorEffect());
		assertEquals(screen.activity.getString(R.string.aqua), Screen.toast());
		screen.tap(Screen.LEFT, FILTER);
		assertEquals(Camera.Parameters.EFFECT_BLACKBOARD, camera.getParameters().getColorEffect());
		assertEquals(screen.activity.getString(R.string.blackboard), Screen.toast());
	}

	@Test
	public void theLightTogglesTheTorchWhereThereIsOne() throws Exception {
		Screen screen = cameraPage();
		Camera camera = screen.openPreview();
		// With no supported flash modes set on the shadow parameters, the tap reports
		// flash_disable and changes nothing.
		screen.tap(Screen.LEFT, LIGHT);
		assertEquals(screen.activity.getString(R.string.flash_disable), Screen.toast());

		// Once torch is offered, each tap switches between torch and off.
		shadowOf(camera.getParameters()).setSupportedFlashModes("off", "torch");
		screen.tap(Screen.LEFT, LIGHT);
		assertEquals("torch", camera.getParameters().getFlashMode());
		assertEquals(screen.activity.getString(R.string.flash_on), Screen.toast());
		screen.tap(Screen.LEFT, LIGHT);
		assertEquals("off", camera.getParameters().getFlashMode());
		assertEquals(screen.activity.getString(R.string.flash_off), Screen.toast());
	}

	@Test
	public void withOneCameraThereIsNothingToSwitchTo() throws Exception {
		Screen screen = cameraPage();
		screen.openPreview();
		// No camera info is added in this test, so switching finds nothing to switch to and the
		// activity keeps running.
		screen.tap(Screen.LEFT, SWITCH);
		assertEquals(screen.activity.getString(R.string.camera_one), Screen.toast());
		assertFalse(screen.activity.isFinishing());
	}

	@Test
	public void switchingRestartsOnTheOtherCameraWithTheSamePicture() throws Exception {
		// Registers cameras 0 and 1 with facing 0 and 1, which Camera.CameraInfo defines as back
		// and front.
		for (int id = 0; id < 2; id++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			info.facing = id;
			ShadowCamera.addCameraInfo(id, info);
		}
		Screen screen = Screen.startPastIntro();
		// Fills the default selection, cell (0, 0), with red, then selects cell (1, 2) and opens
		// the camera page over it.
		screen.tap(Screen.RIGHT, Screen.row(2));
		screen.pickSwatch(Screen.RED_SWATCH);
		screen.tap(Screen.cellX(1, 4), Screen.cellY(2, 4));
		screen.tap(Screen.RIGHT, Screen.row(0));
		screen.openPreview();

		screen.tap(Screen.LEFT, SWITCH);
		assertTrue(screen.activity.isFinishing());
		// The old activity is torn down before the new one is built from the recorded restart
		// intent.
		screen.controller.pause().stop().destroy();
		Intent restart = shadowOf(screen.activity).getNextStartedActivity();

		Screen again = Screen.of(Robolectric.buildActivity(GridCamera.class, restart).setup());
		// The restarted activity shows the preview over the same cell, opens camera 1 and still
		// has the red cell.
		assertEquals(Screen.cell(1, 2, 4), again.preview());
		again.openPreview();
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		assertTrue(Screen.near(Screen.RED, again.pixel(Screen.cellX(0, 4), Screen.cellY(0, 4))));
		// The camera page's switch button stands where the paint page button stood.
		assertTrue(Screen.near(Color.rgb(0xe6, 0x51, 0x00), again.pixel(Screen.LEFT, Screen.row(0) - 40)));
	}

	@Test
	public void leavingTheCameraReturnsToTheBackgroundPage() throws Exception {
		Screen screen = cameraPage();
		screen.openPreview();
		// The right column's back button leaves the page. After the camera page is opened again,
		// the Back key leaves it the same way.
		screen.tap(Screen.RIGHT, BACK);
		assertNull(screen.preview());
		assertEquals(screen.activity.getString(R.string.stage1), screen.remark());

		screen.tap(Screen.RIGHT, Screen.row(0));
		assertEquals(Screen.cell(0, 0, 4), screen.preview());
		// onKeyDown is called directly, and idle runs whatever the key handler posts before the
		// checks.
		screen.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.idle();
		assertNull(screen.preview());
		assertEquals(screen.activity.getString(R.string.stage1), screen.remark());
	}
}
