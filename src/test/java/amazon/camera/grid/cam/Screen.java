package amazon.camera.grid.cam;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import org.robolectric.RuntimeEnvironment;
import grid.camera.make.albums.R;
import java.io.FileOutputStream;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** What a user does with the app on an 800x480 landscape screen: start it, tap, drag, look. */
final class Screen {
	static final int WIDTH = 800, HEIGHT = 480, ICON = (HEIGHT - 50) / 4;
	static final int LEFT = ICON / 2, RIGHT = WIDTH - ICON / 2;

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
		Screen screen = new Screen(Robolectric.buildActivity(type, launch).setup());
		screen.idle();
		return screen;
	}

	static int row(int row) {
		return ICON * row + ICON / 2;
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

	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		activity.getWindow().getDecorView().dispatchTouchEvent(event);
		event.recycle();
		idle();
	}

	String remark() {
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
