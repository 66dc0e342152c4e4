package amazon.camera.grid.cam;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Vibrator;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import grid.camera.make.albums.R;
import java.io.File;
import java.io.FileNotFoundException;

public class GridCamera extends Activity
{
	private static final int BORDER_COLOR = Color.rgb(240, 240, 240);
	private static final int BG_COLOR = Color.rgb(29, 29, 29);

	private Preview preview;
	private FrameLayout frameLayout;
	private RelativeLayout relativeLayout;

	private DemoView demoView;
	private DemoUpView demoUpView;
	private Vibrator vibrator;

	private LinearLayout layoutDemo = null;
	private RelativeLayout layoutUpDemo = null;
	private MediaPlayer mpSound = null;
	private Bitmap BGBitmap = null;
	private Bitmap bitmapAlpha = null;

	private Camera camera = null;

	private int gridW;
	private int gridH;

	private int gridXInd;
	private int gridYInd;
	private int gridXNum = 3;
	private int gridYNum = 3;

	private int gridWidth;
	private int gridHeight;
	private int gridWidth_disp;
	private int gridHeight_disp;

	private int filterInd;
	private int timerInd;

	private int bitmapX;
	private int bitmapY;
	private int bitmapW;
	private int bitmapH;

	private boolean bSound;
	private boolean bVibrate;
	private boolean bIntro = false;
	private boolean bFrontCamera = false;
	private boolean bFrontCameraThis = false;
	private boolean bGridFrame = false;

	private File folder = null;

	private int frameColor = Color.WHITE;
	private int frameWidthInd = 0;

	private boolean bRoundFrame = true;

	private int maxW;
	private int maxH;

	private int lastAlphaX = -1;
	private int lastAlphaY = -1;

	private void recycleBitmap(int id)
	{
		if (id == 101 || id == 100)
			stage4Ind = -1;
	}

	private void findViews()
	{
		layoutDemo = (LinearLayout) findViewById(R.id.DrawLayout);
		demoView = new DemoView(this);
		layoutDemo.addView(demoView);

		layoutUpDemo = (RelativeLayout) findViewById(R.id.DrawUpLayout);
		demoUpView = new DemoUpView(this);
		layoutUpDemo.addView(demoUpView);

		relativeLayout = (RelativeLayout) findViewById(R.id.RelativeLayout);
		frameLayout = new FrameLayout(this);
		preview = new Preview(this);
		frameLayout.addView(preview);

		textView_remark = (TextView) findViewById(R.id.textView_remark);
		textView_remark.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
	}

	private void checkCamera()
	{
		if (camera == null)
		{
			Toast.makeText(this.getApplicationContext(),
					getString(R.string.open_camera_fail), Toast.LENGTH_SHORT)
					.show();
			// finish() does not return from the caller, so code after checkCamera still runs with
			// a null camera.
			finish();
		}
	}

	private void playSound(int nSound)
	{
		if (bVibrate)
		{
			vibrator.vibrate(50);
		}

		if (bSound)
		{
			// The previous player is released before a new one is created, so only one is held at
			// a time.
			if (mpSound != null)
			{
				mpSound.stop();
				mpSound.release();
				mpSound = null;
			}

			switch (nSound)
			{
			case 1:
				mpSound = MediaPlayer.create(this, R.raw.click);
				break;
			case 2:
				mpSound = MediaPlayer.create(this, R.raw.deleteme);
				break;
			case 3:
				mpSound = MediaPlayer.create(this, R.raw.rotate2);
				break;
			default:
				mpSound = MediaPlayer.create(this, R.raw.cameraclick);
				break;
			}
			// MediaPlayer.create returns null on failure.
			if (mpSound != null)
				mpSound.start();
		}
	}

	// Grid Camera********************************************************************************************
	private boolean bGridCheck[][];
	// Grid Stage*********************************************************************************************
	private int stage4Ind = 0;
	private int stage = 1;

	// Grid Frame*********************************************************************************************
	private int frameWidthBase;

	/**
	 * Returns true only if the gridW x gridH block at (gridXInd, gridYInd) lies inside the grid
	 * and none of its cells is already taken.
	 */
	private boolean checkGridStatus()
	{
		for (int i = 0; i < gridH; i++)
		{
			for (int j = 0; j < gridW; j++)
			{
				// The bounds test must come before the array read, or a block hanging off the edge
				// would index past bGridCheck, which is indexed [x][y].
				if ((j + gridXInd) >= gridXNum || (i + gridYInd) >= gridYNum)
					return false;
				else if (bGridCheck[gridXInd + j][gridYInd + i])
					return false;
			}
		}
		return true;
	}

	/**
	 * Moves the cursor past the block just placed and wraps to the next row band when the block no
	 * longer fits. It then scans cell by cell for a free spot and returns false once it runs off
	 * the last row. For example, on a 3x3 grid with gridW 2 at x 0, x becomes 2; since 2 + 2 > 3,
	 * x resets to 0 and y advances by gridH.
	 */
	private boolean getNextGrid()
	{
		gridXInd = gridXInd + gridW;
		if (gridXInd + gridW > gridXNum)
		{
			gridXInd = 0;
			gridYInd = gridYInd + gridH;
		}
		while (!checkGridStatus())
		{
			gridXInd++;
			if (gridXInd >= gridXNum)
			{
				gridXInd = 0;
				gridYInd++;
				if (gridYInd >= gridYNum)
					return false;
			}
		}
		return true;
	}

	private void reset()
	{
		resetBitmapAlpha();
		resetBGBitmap();
		stage = 1;
	}

	// Grid Filter**********************************************************************************************
	private int nowEraserSize = 0;
	private int nowPenSize = 0;
	private boolean bMiniEraser = false;
	private boolean bMiniPen = true;
	private int miniEraserSize;
	private int eraserSize;
	private int miniPenSize;
	private int penSize;
	// Grid Remark**********************************************************************************************
	private TextView textView_remark;

	// Load Preference*****************************************************************************************
	private void getPref()
	{
		SharedPreferences settings = this.getSharedPreferences(
				"HEREYOUARE_GridCamera", Activity.MODE_PRIVATE);
		if (settings.getString("GridCamera_SOUND", "false").equals("true"))
			bSound = true;
		else
			bSound = false;
		if (settings.getString("GridCamera_VIBRATE", "false").equals("true"))
			bVibrate = true;
		else
			bVibrate = false;
		if (settings.getString("GridCamera_INTRODUCTION", "true").equals("true"))
			bIntro = true;
		else
			bIntro = false;

		// A non-numeric stored value makes valueOf throw NumberFormatException.
		gridXNum = Integer.valueOf(settings.getString("GridCamera_GRID_X",
				String.valueOf(4)));
		gridYNum = Integer.valueOf(settings.getString("GridCamera_GRID_Y",
				String.valueOf(4)));
		// The bitmap resets further down read bitmapW, bitmapH, maxW, maxH and bGridCheck, so
		// these must hold their sizes by this point.
		calGrid(gridXNum, gridYNum, false);

		gridXInd = Integer.valueOf(settings.getString("GridCamera_GRID_XIND",
				"0"));
		gridYInd = Integer.valueOf(settings.getString("GridCamera_GRID_YIND",
				"0"));
		gridW = Integer
				.valueOf(settings.getString("GridCamera_GRID_W", "1"));
		gridH = Integer.valueOf(settings.getString("GridCamera_GRID_H", "1"));

		createFolder();
		stage = Integer.valueOf(settings.getString("GridCamera_CAMERA_STAGE",
				"1"));

		if (stage == 7)
		{
			try
			{
				File foreGroundFile = new File(folder.toString(),
						"GRIDCAMERAForeGround.png");
				// If the saved file is missing, decodeFile returns null and the copy throws; the
				// catch leaves bitmapAlpha unchanged.
				bitmapAlpha = (BitmapFactory.decodeFile(foreGroundFile
						.toString())).copy(Config.ARGB_8888, true);
			} catch (Exception e)
			{

			}
			loadBGBitmap("GRIDCAMERABackGround.png");
		} else
		{
			resetBitmapAlpha();
			resetBGBitmap();
		}

		frameWidthInd = Integer.valueOf(settings.getString(
				"GridCamera_FRAMEWIDTHIND", "0"));
		if ("ROUND".equals(settings.getString("GridCamera_FRAMESTYLE", "ROUND")))
			bRoundFrame = true;
		else
			bRoundFrame = false;
		frameColor = Integer.valueOf(settings.getString(
				"GridCamera_FRAMECOLOR", String.valueOf(Color.WHITE)));
		// The stored color is put back to white right after reading, so a saved color lasts for
		// one launch only.
		settings.edit()
				.putString("GridCamera_FRAMECOLOR", String.valueOf(Color.WHITE))
				.commit();
		if ("true".equals(settings.getString("GridCamera_GRIDFRAME", "false")))
			bGridFrame = true;
		else
			bGridFrame = false;
		filterInd = 0;
		timerInd = Integer.parseInt(settings.getString("GridCamera_TIMER", "0"));

		if (settings.getString("GridCamera_FRONTCAMERA", "false").equals("true"))
			bFrontCamera = true;
		else
			bFrontCamera = false;
		bFrontCameraThis = bFrontCamera;
		// Stage 7 is the restored in-progress state, so the camera area is set from the saved
		// block in display units.
		if (stage == 7)
			setCamera(gridXInd * gridWidth_disp, gridYInd * gridHeight_disp,
					gridW * gridWidth_disp, gridH * gridHeight_disp);
	}

	/**
	 * The bitmap is allocated only when null, so it keeps the size it was first made with.
	 */
	private void resetBitmapAlpha()
	{
		if (bitmapAlpha == null)
			bitmapAlpha = Bitmap.createBitmap(bitmapW, bitmapH,
					Bitmap.Config.ARGB_8888);
		bitmapAlpha.eraseColor(Color.TRANSPARENT);
	}

	private void resetBGBitmap()
	{
		if (BGBitmap == null)
			BGBitmap = Bitmap.createBitmap(maxW, maxH, Config.RGB_565);

		int lineWidth;
		BGBitmap.eraseColor(BG_COLOR);
		Canvas canvas = new Canvas(BGBitmap);
		Paint paint = new Paint();

		// Example: maxW 1200, gridXNum 3 and bitmapW 600 give 1200 * 3 / 2 / 600 + 1 = 4 with
		// integer division. The stroke below is also 1200 * 2 / 600 = 4.
		lineWidth = maxW * gridXNum / 2 / bitmapW + 1;
		paint.setColor(BORDER_COLOR);
		paint.setStrokeWidth(maxW * 2 / bitmapW);

		for (int i = 0; i < gridXNum; i++)
		{
			canvas.drawLine(gridWidth * i, 0, gridWidth * i, gridHeight
					* gridYNum - lineWidth, paint);
		}
		for (int i = 0; i < gridYNum; i++)
		{
			canvas.drawLine(0, gridHeight * i, gridWidth * gridXNum - lineWidth,
					gridHeight * i, paint);
		}
		canvas.drawLine(maxW - lineWidth, 0, maxW - lineWidth, maxH - lineWidth,
				paint);
		canvas.drawLine(0, maxH - lineWidth, maxW - lineWidth, maxH - lineWidth,
				paint);

		// Clearing every cell's taken flag here means bGridCheck must already be sized to at least
		// gridXNum x gridYNum.
		for (int i = 0; i < gridYNum; i++)
		{
			for (int j = 0; j < gridXNum; j++)
			{
				bGridCheck[j][i] = false;
			}
		}
	}

	private void loadBGBitmap(String fileName)
	{
		try
		{
			// The old bitmap is recycled first; if decoding then fails, BGBitmap stays null and
			// the draw and merge code skip it.
			if (BGBitmap != null)
			{
				BGBitmap.recycle();
				BGBitmap = null;
			}
			File file = new File(folder.toString(), fileName);
			Uri uri = Uri.fromFile(file);
			Bitmap bm = decodeUri(uri);
			BGBitmap = bm.copy(Config.RGB_565, true);
			bm.recycle();
		} catch (Exception e)
		{

		}
	}

	private void drawBGBitmap(int left, int top, Canvas canvas, Paint paint)
	{
		if (BGBitmap != null)
		{
			// Scales a fresh copy to the display size on every draw.
			canvas.drawBitmap(Bitmap.createScaledBitmap(BGBitmap, bitmapW,
					bitmapH, true), left, top, paint);
		}
	}

	private void drawBitmap(int resId, int width, int height, int left,
			int top, Canvas canvas, Paint paint)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Config.RGB_565;
		canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapFactory
				.decodeResource(getResources(), resId, options), width, height,
				true), left, top, paint);
	}

	private void drawFrame(boolean bOffset, Canvas canvas, Paint paint)
	{
		canvas.drawColor(Color.TRANSPARENT);

		paint.setColor(frameColor);
		// A width index of 0 gives wf 0, so no border is drawn.
		int wf = frameWidthInd * frameWidthBase;
		int hf = wf;
		int diameter = wf << 1;
		int leftOffset;
		int topOffset;
		if (bOffset)
		{
			leftOffset = bitmapX;
			topOffset = bitmapY;
		} else
		{
			leftOffset = 0;
			topOffset = 0;
		}
		// Draw frame border
		// Left                  
		canvas.drawRect(0 + leftOffset, wf >> 1, wf - 1 + leftOffset, bitmapH
				- (wf >> 1), paint);
		// Right                     
		canvas.drawRect(bitmapW - wf + leftOffset, wf >> 1, bitmapW + leftOffset,
				bitmapH - (wf >> 1), paint);
		// Up                    
		canvas.drawRect((wf >> 1) + leftOffset, 0.0f,
				bitmapW - (wf >> 1) + leftOffset, wf - 1, paint);
		// Down
		canvas.drawRect((wf >> 1) + leftOffset, bitmapH - wf + 0.0f, bitmapW
				- (wf >> 1) + leftOffset, bitmapH, paint);

		// The corners are blacked out first, then quarter circles of radius wf in the frame color
		// are painted over them to round the frame.
		if (bRoundFrame)
		{
			paint.setColor(Color.BLACK);
			// Upper Left
			canvas.drawRect(0 + leftOffset, 0.0f, wf + topOffset + leftOffset,
					hf + topOffset, paint);
			// Upper Right          
			canvas.drawRect(bitmapW - wf + leftOffset, 0 + topOffset, bitmapW
					+ leftOffset, hf + topOffset, paint);
			// Bottom Left
			canvas.drawRect(0 + leftOffset, bitmapH - wf + topOffset, wf
					+ leftOffset, bitmapH + topOffset, paint);
			// Bottom Right         
			canvas.drawRect(bitmapW - wf + leftOffset, bitmapH - hf + topOffset,
					bitmapW + leftOffset, bitmapH + topOffset, paint);

			paint.setColor(frameColor);
			canvas.drawArc(new RectF(0 + leftOffset, 0 + topOffset, diameter
					+ leftOffset, diameter + topOffset), 180, 90, true, paint);
			canvas.drawArc(new RectF(bitmapW - diameter + leftOffset, topOffset,
					bitmapW + leftOffset, diameter + topOffset), 270, 90, true,
					paint);
			canvas.drawArc(new RectF(leftOffset, bitmapH - diameter - 1
					+ topOffset, diameter + leftOffset, bitmapH + topOffset),
					90, 90, true, paint);
			canvas.drawArc(new RectF(bitmapW - diameter + leftOffset, bitmapH
					- diameter - 1 + topOffset, bitmapW + leftOffset, bitmapH
					+ topOffset), 0, 90, true, paint);
		} else
		{
			// Upper Left
			canvas.drawRect(0 + leftOffset, 0 + topOffset, wf + leftOffset,
					hf + topOffset, paint);
			// Upper Right 
			canvas.drawRect(bitmapW - wf - 1 + leftOffset, topOffset, bitmapW
					+ leftOffset, hf + topOffset, paint);
			// Bottom Left
			canvas.drawRect(0 + leftOffset, bitmapH - wf + topOffset, wf
					+ leftOffset, bitmapH + topOffset, paint);
			// Bottom Right         
			canvas.drawRect(bitmapW - wf - 1 + leftOffset, bitmapH - hf + topOffset,
					bitmapW + leftOffset, bitmapH + topOffset, paint);
		}

		if (bGridFrame)
		{
			// Inner grid lines are wf wide and centred on each cell boundary; the outer edges are
			// left to the border above.
			final int halfFrameWidth = wf / 2;
			int grid_width = bitmapW / gridXNum;
			int grid_height = bitmapH / gridYNum;
			for (int i = 1; i < gridXNum; i++)
			{
				canvas.drawRect(i * grid_width - halfFrameWidth + leftOffset,
						topOffset, halfFrameWidth + leftOffset + i * grid_width,
						bitmapH + topOffset, paint);
			}
			for (int i = 1; i < gridYNum; i++)
			{
				canvas.drawRect(leftOffset, i * grid_height - halfFrameWidth
						+ topOffset, bitmapW + leftOffset, halfFrameWidth
						+ topOffset + i * grid_height, paint);
			}
		}
	}

	private void mergePhoto()
	{
		if (bitmapAlpha != null && BGBitmap != null)
		{
			// Runs before the foreground is painted onto BGBitmap, which changes it in place.
			saveBGBitmap();
			Canvas canvas = new Canvas(BGBitmap);
			canvas.save();
			// Drawing happens in bitmapW x bitmapH coordinates, scaled up to the background's real
			// size. For example, 600 to 1200 is a scale of 2.
			canvas.scale(BGBitmap.getWidth() / (float) bitmapW,
					BGBitmap.getHeight() / (float) bitmapH, 0, 0);

			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			paint.setDither(true);

			canvas.drawBitmap(bitmapAlpha, 0, 0, paint);
			drawFrame(false, canvas, paint);
			canvas.restore();
		}
	}

	private void drawAlpha(int paintX, int paintY, int color, boolean bSwipeUp)
	{
		Canvas canvas = new Canvas(bitmapAlpha);

		Paint paint = new Paint();
		if (bMiniPen)
			nowPenSize = miniPenSize;
		else
			nowPenSize = penSize;
		final int penSize = nowPenSize;
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL);
		if (lastAlphaX != -1 && lastAlphaY != -1)
		{
			// A line twice the pen radius wide, with a circle at each end, joins consecutive touch
			// points without gaps or flat ends.
			paint.setStrokeWidth(penSize << 1);
			canvas.drawLine(lastAlphaX, lastAlphaY, paintX, paintY, paint);
			canvas.drawCircle(lastAlphaX, lastAlphaY, penSize, paint);
			canvas.drawCircle(paintX, paintY, penSize, paint);
		} else
			canvas.drawCircle(paintX, paintY, penSize, paint);

		// -1 marks that no stroke is in progress, so the next touch starts a new dot instead of
		// joining this one.
		if (bSwipeUp)
		{
			lastAlphaX = -1;
			lastAlphaY = -1;
		} else
		{
			lastAlphaX = paintX;
			lastAlphaY = paintY;
		}
	}

	private void eraseAlpha(int paintX, int paintY, boolean bSwipeUp)
	{
		if (bMiniEraser)
			nowEraserSize = miniEraserSize;
		else
			nowEraserSize = eraserSize;
		final int eraserSize = nowEraserSize;
		final int eraserSqr = eraserSize * eraserSize;

		int tmpTop;
		int tmpBottom;
		int tmpLeft;
		int tmpRight;

		// The square around the eraser is clamped to the bitmap, so setPixel never gets
		// coordinates outside it.
		if (paintY - eraserSize < 0)
			tmpTop = 0;
		else
			tmpTop = paintY - eraserSize;

		if (paintY + eraserSize > bitmapAlpha.getHeight() - 1)
			tmpBottom = bitmapAlpha.getHeight() - 1;
		else
			tmpBottom = paintY + eraserSize;

		if (paintX - eraserSize < 0)
			tmpLeft = 0;
		else
			tmpLeft = paintX - eraserSize;
		if (paintX + eraserSize > bitmapAlpha.getWidth() - 1)
			tmpRight = bitmapAlpha.getWidth() - 1;
		else
			tmpRight = paintX + eraserSize;

		for (int i = tmpTop; i <= tmpBottom; i++)
		{
			for (int j = tmpLeft; j <= tmpRight; j++)
			{
				if ((paintX - j) * (paintX - j) + (paintY - i) * (paintY - i) <= eraserSqr)
				{
					// On swipe up the circle is filled with the border color instead of being
					// cleared.
					if (bSwipeUp)
						bitmapAlpha.setPixel(j, i, BORDER_COLOR);
					else
						bitmapAlpha.setPixel(j, i, Color.TRANSPARENT);
				}
			}
		}

	}

	private Bitmap decodeUri(Uri selectedImage) throws FileNotFoundException
	{

		// Decode image size
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		// Only reads the bounds; the stream is used up, so the real decode below opens the image
		// again.
		BitmapFactory.decodeStream(getContentResolver().openInputStream(
				selectedImage), null, o);

		int width_tmp = o.outWidth, height_tmp = o.outHeight;

		int scale = 1;
		// Doubles the sample size while halving would still leave both sides at or above maxW and
		// maxH. For example, 4000x3000 with max 1000x750 gives scale 4, because 500 is below 1000.
		while (true)
		{
			if (width_tmp / 2 < maxW || height_tmp / 2 < maxH)
				break;
			width_tmp /= 2;
			height_tmp /= 2;
			scale *= 2;
		}

		// Decode with inSampleSize
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = scale;
		o2.inPurgeable = true;
		o2.inInputShareable = true;
		o2.inPreferredConfig = Config.RGB_565;
		try
		{
			// The field is looked up by reflection because it may not exist; any failure is
			// ignored and decoding goes on without it.
			o2.getClass().getField("inNativeAlloc").setBoolean(o2, true);
		} catch (Exception e)
		{
		}
		return BitmapFactory.decodeStream(getContentResolver()
				.openInputStream(selectedImage), null, o2);

	}

	private void choosePhoto(int request)
	{
		recycleBitmap(request);

		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_PICK);

		try
		{
			// The request code comes back in the result callback; having no picker available ends
			// up in the catch.
			startActivityForResult(intent, request);
		} catch (Exception e)
		{
			Toast.makeText(this.getApplicationContext(),
					getString(R.string.error_file), Toast.LENGTH_LONG).show();
		}
	}

	private void createFolder()
	{
		if (Environment.getExternalStorageDirectory().exists())
		{
			folder = new File(Environment.getExternalStorageDirectory(),
					"GridCamera");

			if (!folder.exists())
			{
				folder.mkdirs();

			}
		} else
		{
			// Falls back to a relative path when the external storage root does not exist; the
			// result of mkdirs is not checked.
			folder = new File("GridCamera");
			if (!folder.exists())
			{
				folder.mkdirs();
			}
		}
	}

}
