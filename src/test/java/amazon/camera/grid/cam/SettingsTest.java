/*
 * Checks the sound and vibration toggles and a grid preset by driving the app through Screen.
 * Before each test, registerSounds makes the app's four raw sounds playable under Robolectric's
 * media player shadow and records every MediaPlayer the app creates in played, so tests count
 * sounds by the list's size. The toggles sit in the right icon column on rows 0 and 1, and the
 * first test restarts the activity to confirm that both settings are kept.
 */
package amazon.camera.grid.cam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;
import grid.camera.make.albums.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Sound, vibration and grid presets. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	static final int SOUND = Screen.row(0), VIBRATE = Screen.row(1);
	final List<MediaPlayer> played = new ArrayList<>();

	/** The device can play the app's raw sounds; each player made is noted. */
	@Before
	public void registerSounds() {
		// Each data source must match the android.resource URI built from the package name and
		// resource id, or the shadow has no media info for that sound; MediaInfo(10, 0) gives a
		// duration of 10 and no preparation delay.
		for (int sound : new int[] {R.raw.click, R.raw.deleteme, R.raw.rotate2, R.raw.cameraclick})
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://grid.camera.make.albums/" + sound),
					new ShadowMediaPlayer.MediaInfo(10, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> played.add(player));
	}

	static Vibrator vibrator() {
		return (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
	}

	@Test
	public void soundAndVibrationAnswerTapsAndStayOnAfterARestart() throws Exception {
		Screen screen = Screen.startPastIntro();
		// The left row 3 icon leads to the stage5 page, and with sound still off nothing plays.
		screen.tap(Screen.LEFT, Screen.row(3));
		assertEquals(screen.activity.getString(R.string.stage5), screen.remark());
		assertTrue(played.isEmpty());

		screen.tap(Screen.RIGHT, SOUND);
		assertEquals(screen.activity.getString(R.string.sound_on), Screen.toast());
		screen.tap(Screen.RIGHT, VIBRATE);
		assertEquals(screen.activity.getString(R.string.vibrate_on), Screen.toast());
		// The two toggle taps together create one player, which has been started, while no
		// vibration is running yet.
		assertEquals(1, played.size());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(played.get(0)).getState());
		assertFalse(shadowOf(vibrator()).isVibrating());

		// The activity is torn down completely, so the new one can only know the settings from
		// what was stored.
		screen.controller.pause().stop().destroy();
		screen = Screen.start();
		screen.tap(Screen.LEFT, Screen.row(3));
		// played spans both activities, so the second entry is the click that the restarted app
		// played for this tap, along with a 50 ms vibration.
		assertEquals(2, played.size());
		assertEquals(DataSource.toDataSource("android.resource://grid.camera.make.albums/" + R.raw.click),
				shadowOf(played.get(1)).getDataSource());
		assertEquals(50, shadowOf(vibrator()).getMilliseconds());
	}

	@Test
	public void aGridPresetGivesANewGridOnTheBackgroundPage() throws Exception {
		Screen screen = Screen.startPastIntro();
		screen.tap(Screen.RIGHT, Screen.row(2));
		// Swatch 7 sits in the second row of five: x = 107 + 2 * 117 + 58 = 399, y = 107 + 53 =
		// 160.
		screen.pickSwatch(Screen.RED_SWATCH);
		screen.tap(Screen.LEFT, Screen.row(3));
		screen.tap(Screen.PICTURE_X + Screen.PICTURE_W / 2, Screen.row(0));

		assertEquals(screen.activity.getString(R.string.stage1), screen.remark());
		// cellX(0, 4) and cellY(0, 4) give (180, 53), the centre of the first cell, which must not
		// have turned red.
		assertFalse(Screen.near(Screen.RED, screen.pixel(Screen.cellX(0, 4), Screen.cellY(0, 4))));
		int middleX = Screen.PICTURE_X + Screen.PICTURE_W / 2, quarterX = Screen.PICTURE_X + Screen.PICTURE_W / 4;
		// A bright line at the picture's middle, with one pixel allowed for rounding, but none at
		// x 253, where the starting 4x4 grid has an inner edge, shows that the preset replaced
		// that grid.
		assertTrue(StartTest.bright(screen.shot(), middleX, 50) || StartTest.bright(screen.shot(), middleX - 1, 50));
		assertFalse(StartTest.bright(screen.shot(), quarterX, 50));
	}
}
