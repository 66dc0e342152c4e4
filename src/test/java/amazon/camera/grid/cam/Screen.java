package amazon.camera.grid.cam;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import grid.camera.make.albums.R;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** What a user does with the app on an 800x480 landscape screen: start it, tap, drag, look. */
final class Screen {
	static final int WIDTH = 800, HEIGHT = 480, ICON = (HEIGHT - 50) / 4;
	static final int LEFT = ICON / 2, RIGHT = WIDTH - ICON / 2;
	/** The picture area between the two icon columns, above the ad band. */
	static final int PICTURE_X = ICON, PICTURE_W = WIDTH - 2 * ICON, PICTURE_H = 4 * ICON;

	final ActivityController<? extends Activity> controller;
	final GridCamera activity;

	private Screen(ActivityController<? extends Activity> controller) {
		this.controller = controller;
		this.activity = (GridCamera) controller.get();
	}

	/** Starts the manifest's launcher activity, as Android does, and lets it settle. */
	@SuppressWarnings("unchecked")
	static Screen start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		return of(Robolectric.buildActivity(type, launch).setup());
	}

	static Screen of(ActivityController<? extends Activity> controller) {
		Screen screen = new Screen(controller);
		screen.idle();
		return screen;
	}

	/** Starts the app and answers the first start's introduction dialog with Cancel. */
	static Screen startPastIntro() throws Exception {
		Screen screen = start();
		AlertDialog intro = (AlertDialog) ShadowDialog.getLatestDialog();
		if (intro != null && intro.isShowing()
				&& screen.activity.getString(R.string.showIntro).equals(shadowOf(intro).getMessage())) {
			intro.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			screen.idle();
		}
		return screen;
	}

	/** Presses a button of the dialog that shows last. */
	void answer(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		idle();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static int row(int row) {
		return ICON * row + ICON / 2;
	}

	/** Centre of cell (column, row) of an n x n grid. */
	static int cellX(int column, int n) {
		return PICTURE_X + (2 * column + 1) * (PICTURE_W / n) / 2;
	}

	static int cellY(int row, int n) {
		return (2 * row + 1) * (PICTURE_H / n) / 2;
	}

	/** A red of the palette, swatch 7. */
	static final int RED_SWATCH = 7, RED = Color.rgb(203, 27, 69);

	/** Taps a swatch of the palette that shows. */
	void pickSwatch(int index) {
		tap(swatchX(index), swatchY(index));
	}

	/** Centre of swatch index of the palette, five swatches a row. */
	static int swatchX(int index) {
		return PICTURE_X + index % 5 * (PICTURE_W / 5) + PICTURE_W / 10;
	}

	static int swatchY(int index) {
		return index / 5 * ICON + ICON / 2;
	}

	int pixel(int x, int y) {
		return shot().getPixel(x, y);
	}

	/** Alike but for the rounding of a 16-bit picture. */
	static boolean near(int expected, int actual) {
		return Math.abs(Color.red(expected) - Color.red(actual)) < 12
				&& Math.abs(Color.green(expected) - Color.green(actual)) < 12
				&& Math.abs(Color.blue(expected) - Color.blue(actual)) < 12;
	}

	void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	void drag(float x1, float y1, float x2, float y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		touch(MotionEvent.ACTION_MOVE, x2, y2);
		touch(MotionEvent.ACTION_UP, x2, y2);
	}

	void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		activity.getWindow().getDecorView().dispatchTouchEvent(event);
		event.recycle();
		idle();
	}

	/**
	 * The device's part when the camera page opens: the preview surface comes up and the camera
	 * is set to deliver JPEG frames, which this host can decode.
	 */
	Camera openPreview() {
		ViewGroup preview = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.RelativeLayout)).getChildAt(0);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) preview.getChildAt(0)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks())
			callback.surfaceCreated(holder);
		Camera camera = ReflectionHelpers.getField(activity, "camera");
		camera.getParameters().setPreviewFormat(ImageFormat.JPEG);
		holder.emitSurfaceChanged(PixelFormat.RGBA_8888, preview.getWidth(), preview.getHeight());
		return camera;
	}

	/** The camera delivers a frame of one colour. */
	void frame(Camera camera, int color) {
		Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		frame.eraseColor(color);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		frame.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
		shadowOf(camera).invokePreviewCallback(jpeg.toByteArray());
	}

	/** Where the camera preview stands on the screen, or null when it is not shown. */
	Rect preview() {
		ViewGroup parent = activity.findViewById(R.id.RelativeLayout);
		if (parent.getChildCount() == 0)
			return null;
		RelativeLayout.LayoutParams place = (RelativeLayout.LayoutParams) parent.getChildAt(0).getLayoutParams();
		return new Rect(place.leftMargin, place.topMargin, place.leftMargin + place.width, place.topMargin + place.height);
	}

	static Rect cell(int column, int row, int n) {
		int w = PICTURE_W / n, h = PICTURE_H / n;
		return new Rect(PICTURE_X + column * w, row * h, PICTURE_X + (column + 1) * w, (row + 1) * h);
	}

	/** The remark under the picture, as the next frame shows it. */
	String remark() {
		shot();
		return ((TextView) activity.findViewById(R.id.textView_remark)).getText().toString();
	}

	/** What the screen shows now. */
	Bitmap shot() {
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		return bitmap;
	}

	void save(String path) throws Exception {
		try (FileOutputStream out = new FileOutputStream(path)) {
			shot().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
