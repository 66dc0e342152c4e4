package amazon.camera.grid.cam;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import grid.camera.make.albums.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class GridCamera extends Activity {

	private class DemoView extends View {

		DemoView(Context context) {
			super(context);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {

			super.onTouchEvent(event);
			// Returns true for every touch, so this view receives the whole gesture.
			event.getAction();
			return true;

		}

	}

	class Preview extends SurfaceView implements SurfaceHolder.Callback {
		SurfaceHolder mHolder;

		@SuppressWarnings("deprecation")
		Preview(Context context) {
			super(context);

			// Install a SurfaceHolder.Callback so we get notified when the
			// underlying surface is created and destroyed.
			mHolder = getHolder();
			mHolder.addCallback(this);
			// Older Android versions need this type for a camera preview. Newer ones ignore it.
			mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {

			// The camera's height/width is compared against this, so bitmapW over bitmapH means
			// the ratio of a portrait frame. For example, 480 by 640 gives 0.75, which matches a
			// 640x480 preview.
			float fScreenRatio = (float) bitmapW / bitmapH;

			if (null == camera)
				return;

			cameraParameters = camera.getParameters();

			List<Camera.Size> lsSize = cameraParameters.getSupportedPreviewSizes();

			if (null == lsSize)
				return;

			// keep the largest half of the supported preview sizes.
			int nCount = lsSize.size() / 2;
			// Entries of -1 mark empty slots. Every real sum is at least -1, so an empty slot
			// always accepts the next size.
			int arPixel[] = new int[nCount];
			for (int i = 0; i < nCount; i++) {
				arPixel[i] = -1;
			}

			int arSel[] = new int[nCount];
			for (int i = 0; i < nCount; i++) {
				arSel[i] = -1;
			}

			/*
			 * enum camera resolutions and keep them sorted by size, largest
			 * first. sizes above 1,000,000 pixels are skipped.
			 */
			for (int i = 1; i < lsSize.size(); i++) {
				for (int j = 0; j < nCount; j++) {
					// The list is kept in descending order of width plus height, not area. A size
					// is inserted before the first smaller entry, and the last entry drops off.
					if ((lsSize.get(i).width + lsSize.get(i).height) >= arPixel[j]) {

						// A size above one million pixels fails this test at every slot, so it is
						// never kept.
						if ((lsSize.get(i).width * lsSize.get(i).height) <= 1000000) {
							// Shifts the lower entries down one slot to make room at j.
							for (int k = nCount - 1; k > j; k--) {
								arPixel[k] = arPixel[k - 1];
								arSel[k] = arSel[k - 1];
							}

							arSel[j] = i;
							arPixel[j] = lsSize.get(i).width
									+ lsSize.get(i).height;
							break;
						}
					}
				}
			}

			/*
			 * when screen ratio is near of camera resolution ratio, select it.
			 */
			int nSel = 0;
			float fOffset = 99999;
			// If no kept entry qualifies, nSel stays 0 and the first size in the supported list is
			// used.
			for (int i = 1; i < nCount; i++) {

				if (arSel[i] == -1)
					continue;

				// Keeps the size whose ratio is closest. With a ratio of 0.75, 1280x720 is off by
				// 0.1875 and 640x480 is off by 0, so 640x480 wins.
				if (fOffset > Math.abs(((float) lsSize.get(arSel[i]).height / lsSize
						.get(arSel[i]).width) - fScreenRatio)) {
					fOffset = Math.abs(((float) lsSize.get(arSel[i]).height / lsSize
							.get(arSel[i]).width) - fScreenRatio);
					nSel = arSel[i];
				}
			}

			Camera.Size sz = lsSize.get(nSel);

			cameraParameters.setPreviewSize(sz.width, sz.height);

			try {
				camera.setParameters(cameraParameters);
				// The new preview size is always applied, but the preview is started here only at
				// stage 7.
				if (stage == 7)
					camera.startPreview();
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.error_camera), Toast.LENGTH_SHORT)
						.show();
				finish();
			}
		}

		public void surfaceCreated(SurfaceHolder holder) {

			// Keeps a camera that is already open instead of opening a second one.
			if (camera != null)
				return;

			if (bFrontCamera) {
				try {
					// Opens camera id 1 for the front camera. Camera.open() with no argument opens
					// the first back-facing camera.
					camera = Camera.open(1);
				} catch (Exception e) {
					camera = null;
					Toast.makeText(getApplicationContext(),
							getString(R.string.open_camera_fail),
							Toast.LENGTH_SHORT).show();
					finish();
				}
			} else {

				try {
					camera = Camera.open();
				} catch (Exception e) {
					camera = null;
					Toast.makeText(getApplicationContext(),
							getString(R.string.open_camera_fail),
							Toast.LENGTH_SHORT).show();
					finish();
				}
			}

			if (camera != null && holder != null) {
				try {

					camera.setPreviewDisplay(holder);
					camera.setPreviewCallback(previewCallback);
				} catch (IOException exception) {
					// Releases the camera so that it is not held after the activity finishes.
					camera.release();
					camera = null;
					Toast.makeText(getApplicationContext(),
							getString(R.string.error_camera), Toast.LENGTH_SHORT)
							.show();
					finish();
				}
			}
		}

		public void surfaceDestroyed(SurfaceHolder assignHolder) {

			if (null != camera) {
				// Clears the callback before release, so no preview frame reaches it after the
				// camera is gone.
				camera.setPreviewCallback(null);
				camera.release();
				camera = null;
			}

		}
	}

	private int timerCount = 0;
	private DemoView demoView;

	Dialog dialog;

	static List<ExitPropsBean> apps = new ArrayList<>();
	
	public Animation anim;

	private Camera.Parameters cameraParameters = null;

	private int bitmapW;
	private int bitmapH;

	private boolean bFrontCamera = false;
	private int stage = 1;
	private boolean bShow = true;

	class GetJson extends AsyncTask {

		GridCamera context;

		GetJson(GridCamera cont) {
			this.context = cont;
		}

		@Override
		protected Object doInBackground(Object... params) {
			try {
				URL twitter = new URL("https://links.example/exit-apps");
				URLConnection tc = twitter.openConnection();
				BufferedReader in = new BufferedReader(new InputStreamReader(
						tc.getInputStream()));

				Gson gson = new Gson();
				TypeToken<List<ExitPropsBean>> token = new TypeToken<List<ExitPropsBean>>() {
				};
				// Replaces the shared static list. Any network or I/O failure skips the dialog
				// entirely.
				apps = gson.fromJson(in, token.getType());

				// The dialog and its views are built on the UI thread, not this background thread.
				context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
									context);
							LayoutInflater inflater2 = context
									.getLayoutInflater();
							View dialogView = inflater2
									.inflate(R.layout.exit_layout, null);
							dialogBuilder.setView(dialogView);

							// Only the exit and cancel buttons can close the dialog.
							dialogBuilder.setCancelable(false);
							AlertDialog dialog = dialogBuilder.create();
							dialog.show();
							final LoaderImageView appImage1 = dialog
									.findViewById(R.id.app1);
							final LoaderImageView appImage2 = dialog
									.findViewById(R.id.app2);
							final LoaderImageView appImage3 = dialog
									.findViewById(R.id.app3);
							final LoaderImageView appImage4 = dialog
									.findViewById(R.id.app4);
							ImageView exitButton = dialog.findViewById(R.id.exit);
							ImageView cancelButton = dialog.findViewById(R.id.cancel);
							TextView appName1 = dialog.findViewById(R.id.app1name);
							TextView appName2 = dialog.findViewById(R.id.app2name);
							TextView appName3 = dialog.findViewById(R.id.app3name);
							TextView appName4 = dialog.findViewById(R.id.app4name);
							// If apps has fewer than four entries or is null, these calls throw.
							// The catch below then drops the dialog.
							appName1.setText(apps.get(0).getName());
							appName2.setText(apps.get(1).getName());
							appName3.setText(apps.get(2).getName());
							appName4.setText(apps.get(3).getName());
							appImage1.setImageDrawable(apps.get(0).getImage());
							appImage2.setImageDrawable(apps.get(1).getImage());
							appImage3.setImageDrawable(apps.get(2).getImage());
							appImage4.setImageDrawable(apps.get(3).getImage());
							appImage1.startAnimation(context.anim);
							appImage2.startAnimation(context.anim);
							appImage3.startAnimation(context.anim);
							appImage4.startAnimation(context.anim);

							appImage1.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									context.startActivity(new Intent(Intent.ACTION_VIEW,
											Uri.parse(apps.get(0).getUrl())));
								}
							});

							appImage2.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									context.startActivity(new Intent(Intent.ACTION_VIEW,
											Uri.parse(apps.get(1).getUrl())));
								}
							});

							appImage3.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									context.startActivity(new Intent(Intent.ACTION_VIEW,
											Uri.parse(apps.get(2).getUrl())));
								}
							});

							appImage4.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									context.startActivity(new Intent(Intent.ACTION_VIEW,
											Uri.parse(apps.get(3).getUrl())));
								}
							});

							exitButton.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									context.finish();
									dialog.dismiss();
								}
							});

							cancelButton.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									dialog.dismiss();
								}
							});



						} catch (Exception e) {
							e.printStackTrace();
						}


					}
				});

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return null;
		}
	}

	private class MyTimer extends CountDownTimer {

		public MyTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {

		}

		@Override
		public void onTick(long millisUntilFinished) {

			if (timerCount > 0) {
				// timerCount is in milliseconds and drops by 1000 per tick. shot() fires once when
				// it reaches zero, and zero means no countdown is running.
				timerCount -= 1000;
				if (timerCount <= 0) {
					timerCount = 0;
					shot();
				}
			}

			// Flips on every tick and redraws demoView, even when no countdown is running.
			bShow = !bShow;

			if (null != demoView)
				demoView.invalidate();
		}
	}

	private Camera camera = null;

}
