package amazon.camera.grid.cam;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.startapp.android.publish.StartAppAd;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GridCamera extends Activity {
	private static final int INIT_GRID_X = 4;
	private static final int		    INIT_GRID_Y 					= 4;
	private static final int BORDER_COLOR = Color.rgb(240, 240, 240);
	private static final int		    COLOR_BAR_BG 					= Color.rgb(221, 221, 221), TRANSPARENT_COLOR = Color.TRANSPARENT;
	private static final int		    SELECT_ALPHA 					= 255, UNSELECT_ALPHA = 128, SHOOTPAGE_ALPHA = 129,
			SELECT_BGIMAGE = 100, SELECT_BGCAMERA = 101, ADVIEW_HEIGHT = 50;
	private static final String		    PREF 	 						= "HEREYOUARE_GridCamera", PREF_INTRODUCTION = "GridCamera_INTRODUCTION",
			PREF_RESIND = "GridCamera_RESIND", PREF_FILEDIR = "GridCamera_FILEDIR", PREF_SOUND = "GridCamera_SOUND", PREF_VIBRATE = "GridCamera_VIBRATE",
			PREF_TIMER = "GridCamera_TIMER", PREF_FRONTCAMERA = "GridCamera_FRONTCAMERA", PREF_GRIDFRAME = "GridCamera_GRIDFRAME",
			PREF_FRAMESTYLE = "GridCamera_FRAMESTYLE", PREF_FRAMECOLOR = "GridCamera_FRAMECOLOR", PREF_FRAMEWIDTHIND = "GridCamera_FRAMEWIDTHIND",
			PREF_GRID_X = "GridCamera_GRID_X", PREF_GRID_Y = "GridCamera_GRID_Y", PREF_GRID_XIND = "GridCamera_GRID_XIND",
			PREF_GRID_YIND = "GridCamera_GRID_YIND", PREF_GRID_W = "GridCamera_GRID_W", PREF_GRID_H = "GridCamera_GRID_H",
			PREF_CAMERA_STAGE = "GridCamera_CAMERA_STAGE";
	private static final int		    BG_COLOR 						= Color.rgb(29, 29, 29), GRID_COLOR = Color.RED,
			GRID_STROKE = 4;

	private static final String		    BGBITMAP_FILE 					= "GRIDCAMERABackGround.png", ALPHA_FILE = "GRIDCAMERAForeGround.png";

	/**
	 * This is the pixel budget for the output picture. calParameters sizes maxW by maxH to stay at
	 * or under it.
	 */
	private static final int		    MAX_PIC_SIZE					= 1000000;

	private static final int[]		    paletteColor 					= {Color.rgb(255, 255, 255), Color.rgb(8, 8, 8), Color.rgb(142, 152, 159),
			Color.rgb(254, 223, 225), Color.rgb(244, 167, 185), Color.rgb(241, 124, 204), Color.rgb(255, 107, 140), Color.rgb(203, 27, 69),
			Color.rgb(142, 53, 74), Color.rgb(180, 129, 187), Color.rgb(66, 96, 204), Color.rgb(46, 169, 223), Color.rgb(0, 137, 167),
			Color.rgb(100, 255, 204), Color.rgb(0, 170, 144), Color.rgb(27, 129, 62), Color.rgb(145, 180, 147), Color.rgb(255, 255, 0),
			Color.rgb(255, 177, 27), Color.rgb(241, 124, 103), Color.rgb(158, 122, 122), Color.rgb(135, 127, 108), Color.rgb(100, 54, 60),
			Color.rgb(85, 66, 54)};

	private static final int		    VIBRATE_TIME					= 50;

	static List<ExitPropsBean>			apps							= new ArrayList<>();

	public Animation					anim;

	private boolean			    		bSound,
			bVibrate;
	private boolean						bFrontCamera = false, bGridTouch = false, bGridFrame = false;

	private boolean[][]					bGridCheck;

	private int			    		iconWidth, iconHeight, cameraShootX, cameraShootY, cameraBackX, cameraBackY, cameraSwitchX, cameraSwitchY, shootX, shootY, settingX,
			settingY, backX, backY, digX, digY, shareX, shareY, frameColorX, frameColorY,
			frameStyleX, frameStyleY, screenWidth, screenHeight, penX, penY, colorX,
			colorY, saveX, saveY, eraserX, eraserY, browseX, browseY, deleteX, deleteY, chooseX,
			chooseY, colorRadius, bitmapX, bitmapY, bitmapW, bitmapH, frameX, frameY,
			timerX, timerY, lightX, lightY, filterX, filterY, filterInd, drawColor;

	private int							eraserSize, miniEraserSize, penSize, miniPenSize, soundX, soundY, vibrateX, vibrateY,
			showIntroX, showIntroY, frameWidthX, frameWidthY, frameWidthBase, gridFrameX, gridFrameY, introX, introY;

	private int							pic1_1X, pic1_1Y, pic2_2X, pic2_2Y, pic3_3X, pic3_3Y, pic4_4X, pic4_4Y, pic5_5X, pic5_5Y,
			pic6_6X, pic6_6Y, pic7_7X, pic7_7Y, pic8_8X, pic8_8Y, pic9_9X, pic9_9Y;

	private int							nextX, nextY, nextW, nextH, prevX, prevY, prevW, prevH, skipX, skipY, skipW, skipH;

	private int							shapeX, shapeY, shapeEmptyX, shapeEmptyY, shapeRectX, shapeRectY, shapeStarX, shapeStarY,
			shapeHeartX, shapeHeartY, shapeTriangleX, shapeTriangleY, shapeCircleX, shapeCircleY;

	private int							gridW, gridH, gridXInd, gridYInd, gridWidth_disp, gridHeight_disp, gridTouchX, gridTouchY;

	private int							gridXNum = 3, gridYNum = 3;

	private FrameLayout								    	frameLayout;
	private RelativeLayout							    	relativeLayout;
	private LinearLayout									layoutDemo = null;
	private RelativeLayout									layoutUpDemo = null;

	private TextView										textView_remark;
	private Vibrator										vibrator;
	private MediaPlayer										mpSound = null;
	private File											folder = null;
	private String											joinFile;

	private StartAppAd										startAppAd = new StartAppAd(this);

	@SuppressLint({"FloatMath", "FloatMath"})
	private void calParameters() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		// ADVIEW_HEIGHT is in dp. Converting it to pixels makes the band kept for the ad scale
		// with screen density.
		int adviewHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ADVIEW_HEIGHT, getResources().getDisplayMetrics());
		// four rows of icons above the ad view
		iconHeight = (screenHeight - adviewHeight) >> 2;
		iconWidth = iconHeight;
		bitmapY = 0;
		bitmapX = iconWidth;
		bitmapW = screenWidth - ((iconWidth) << 1);
		// Four icon rows, the same height as the area above the ad view apart from the rounding in
		// the shift.
		bitmapH = (iconWidth) << 2;
		// largest picture size that keeps the display aspect ratio
		maxH = (int) Math.sqrt((float) MAX_PIC_SIZE * bitmapH / bitmapW);
		maxW = maxH * bitmapW / bitmapH;

		// col 1
		backX = settingX = joinBitmapPageX = BGBitmapPageX = bitmapPageX = 0;
		bitmapPageY = 0;
		BGBitmapPageY = iconHeight;
		joinBitmapPageY = iconHeight << 1;
		backY = settingY = iconHeight * 3;

		deleteX = screenWidth - iconWidth;
		deleteY = iconHeight * 3;

		// color
		colorRadius = iconWidth * 9 / 20;

		// col 2
		shootX = chooseX = colorX = screenWidth - iconWidth;
		shootY = 0;
		chooseY = iconHeight;
		colorY = iconHeight << 1;

		// col 3
		shareX = saveX = browseX = frameX = screenWidth - iconWidth;
		frameY = 0;
		saveY = iconHeight;
		shareY = iconHeight << 1;
		browseY = iconHeight * 3;

		// paint
		penX = eraserX = screenWidth - iconWidth;
		eraserY = 0;
		eraserSize = iconWidth >> 1;
		miniEraserSize = iconWidth >> 2;
		penSize = iconWidth >> 3;
		// iconWidth >> 3 is 0 when the icon is narrower than 8 pixels, so the pen never has zero
		// width.
		if (penSize == 0) {
			penSize = 2;
		}
		miniPenSize = iconWidth >> 4;
		// iconWidth >> 4 is 0 below 16 pixels, so the mini pen falls back to 1.
		if (miniPenSize == 0) {
			miniPenSize = 1;
		}
		penY = iconHeight;

		// col 4
		soundX = vibrateX = showIntroX = screenWidth - iconWidth;
		soundY = 0;
		vibrateY = iconHeight;
		showIntroY = iconHeight << 1;

		// preset grid pictures
		pic1_1Y = pic2_2Y = pic3_3Y = 0;
		// * binds tighter than >>, so this is (iconHeight * 3) / 2, halfway between the top row
		// and the row at iconHeight * 3.
		pic4_4Y = pic5_5Y = pic6_6Y = iconHeight * 3 >> 1;
		pic7_7Y = pic8_8Y = pic9_9Y = iconHeight * 3;
		// Icon centres sit at one quarter, one half and three quarters of the bitmap width,
		// shifted left by half an icon.
		pic1_1X = pic4_4X = pic7_7X = bitmapX + (bitmapW >> 2) - (iconWidth >> 1);
		pic2_2X = pic5_5X = pic8_8X = bitmapX + (bitmapW >> 1) - (iconWidth >> 1);
		pic3_3X = pic6_6X = pic9_9X = bitmapX + (bitmapW * 3 >> 2) - (iconWidth >> 1);

		// frame
		frameWidthX = frameColorX = frameStyleX = gridFrameX = screenWidth - iconWidth;
		frameWidthY = 0;
		frameColorY = iconHeight;
		frameStyleY = iconHeight << 1;
		gridFrameY = iconHeight * 3;
		// This is iconHeight / 16, kept at least 1 so frame widths built from it are never zero.
		frameWidthBase = iconHeight >> 4;
		if (frameWidthBase == 0) {
			frameWidthBase = 1;
		}

		// introduction
		introX = 0;
		introY = 0;
		// The buttons sit at 8/9 of the bitmap height, each 1/9 of the screen wide. For example,
		// bitmapH 900 gives y 800 and height 100.
		skipY = prevY = nextY = (bitmapH << 3) / 9;
		skipX = screenWidth * 6 / 9;
		prevX = screenWidth * 7 / 9;
		nextX = screenWidth * 8 / 9;
		skipW = prevW = nextW = screenWidth / 9;
		skipH = prevH = nextH = bitmapH / 9;

		// camera
		cameraBackX = digX = cameraShootX = screenWidth - iconWidth;
		digY = 0;
		cameraShootY = iconHeight * 3 / 2;
		cameraBackY = iconHeight * 3;
		cameraSwitchX = filterX = lightX = timerX = 0;
		cameraSwitchY = 0;
		filterY = iconHeight;
		lightY = iconHeight * 2;
		timerY = iconHeight * 3;

		// shape
		shapeX = screenWidth - iconWidth;
		shapeY = iconHeight << 1;
		shapeEmptyY = shapeRectY = shapeStarY = 0;
		shapeHeartY = shapeTriangleY = shapeCircleY = iconHeight * 3 >> 1;
		shapeEmptyX = shapeHeartX = bitmapX + (bitmapW >> 2) - (iconWidth >> 1);
		shapeRectX = shapeTriangleX = bitmapX + (bitmapW >> 1) - (iconWidth >> 1);
		shapeStarX = shapeCircleX = bitmapX + (bitmapW * 3 >> 2) - (iconWidth >> 1);
	}

	private AdView								    		adView;

	private InterstitialAd								     	interstitialAd;

	private int										    	adCnt = 0;

	private boolean										    	bRestart = false, bShow = true, bPenAlpha = false,
			bLight = false, bFrontCameraThis = false, bIntro = false, bAdReceived = false, bMiniEraser = false, bMiniPen = true;

	private boolean											bChooseAlphaPenColor = false, bChooseBGColor = false, bChooseFrameColor = false, bChooseShape = false;

	private int     	maxW, maxH, BGBitmapPageX, BGBitmapPageY;

	private int			stage = 1, stage0Ind = -1, stage4Ind = 0, stage6Ind = 0;

	private boolean							bEraseAlpha = false;

	private boolean			bRoundFrame = true;

	private int				frameColor = -1, frameWidthInd = 0;

	private int     	gridWidth, gridHeight;

	private int bitmapPageX, bitmapPageY, joinBitmapPageX, joinBitmapPageY;

	private int				lastAlphaX = -1, lastAlphaY = -1, lastEraseX = 0, lastEraseY = 0, lastPenX = 0, lastPenY = 0;

	private int				nowEraserSize = 0, nowPenSize = 0;

	private Bitmap			bitmapAlpha = null;

	private class MyTimer extends CountDownTimer {

		public MyTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Each tick takes a full 1000 from timerCount, so shot() runs once, on the tick that
			// brings it to zero. Clamping to 0 keeps later ticks from firing again.
			if (timerCount > 0) {
				timerCount = timerCount - 1000;
				if (timerCount <= 0) {
					timerCount = 0;
					shot();
				}
			}

			// This toggles on every tick, counting down or not, so the demo view can blink.
			bShow = !bShow;

			if (demoView != null) {
				demoView.invalidate();
			}
		}
	}

	private MyTimer                 			mt;
	private int				    				timerInd;
	private int									timerCount = 0;
	private static final int					TICK_INTERVAL = 900;

	@SuppressWarnings("deprecation")
	public static void addImageToGallery(final String filePath, final Context context) {

		ContentValues values = new ContentValues();

		values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		values.put(MediaStore.MediaColumns.DATA, filePath);

		// Only a MediaStore row pointing at filePath is inserted. The file itself must already
		// exist there, and it is always tagged as JPEG.
		context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	private void calGrid(int x, int y, boolean bBGReset) {

		gridXNum = x;
		gridYNum = y;
		// Integer division drops the remainder, so the cells may not fill maxW. For example, 1154
		// / 3 = 384 leaves 2 pixels. x and y must be non-zero.
		gridWidth = maxW / gridXNum;
		gridHeight = maxH / gridYNum;

		// Display cell size comes from the on-screen bitmap area, while gridWidth and gridHeight
		// above come from the output picture size.
		gridWidth_disp = bitmapW / gridXNum;
		gridHeight_disp = bitmapH / gridYNum;
		// Each regrid resets the selection to the single top-left cell.
		gridXInd = 0;
		gridYInd = 0;
		gridW = 1;
		gridH = 1;

		// A fresh array starts with every cell unchecked, so earlier cell marks never carry over
		// to a new layout.
		bGridCheck = new boolean[gridXNum][gridYNum];

		if (bBGReset) {
			resetBGBitmap();
		}

	}

	private DemoView										demoView;

	private DemoUpView										demoUpView;

	private Bitmap                                                BGBitmap = null;

	private Bitmap											bitmap_take = null;

	private Camera											camera = null;

	private Camera.Parameters								cameraParameters = null;
	
	private Preview											preview;

	private Camera.PreviewCallback								previewCallback	= new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			BitmapFactory.Options opt;
			int w, h;
			int format = cameraParameters.getPreviewFormat();

			if (data != null) {
				// The previous frame's bitmap is recycled before it is replaced, so only one
				// captured frame is held at a time.
				if (bitmap_take != null) {
					bitmap_take.recycle();
					bitmap_take = null;
				}
				// These YUV formats can't go to BitmapFactory directly. They are packed into a
				// quality-80 JPEG first and then decoded.
				if (format == ImageFormat.NV21 || format == ImageFormat.YUY2 || format == ImageFormat.NV16) {
					w = cameraParameters.getPreviewSize().width;
					h = cameraParameters.getPreviewSize().height;

					YuvImage yuvimage = new YuvImage(data, format, w, h, null);
					Rect rect = new Rect(0, 0, w, h);
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					yuvimage.compressToJpeg(rect, 80, baos);
					opt = new BitmapFactory.Options();
					// RGB_565 uses two bytes per pixel, half of ARGB_8888, and has no alpha.
					opt.inPreferredConfig = Bitmap.Config.RGB_565;
					bitmap_take = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.size(), opt);

				} else {

					// Any other preview format is handed to BitmapFactory as-is. The decoder must
					// recognise the bytes or no bitmap comes back.
					opt = new BitmapFactory.Options();
					opt.inPreferredConfig = Bitmap.Config.RGB_565;
					bitmap_take = BitmapFactory.decodeByteArray(data, 0, data.length, opt);
				}

				if (bFrontCameraThis) {
					// mirror the front camera image horizontally
					Matrix matrix = new Matrix();
					matrix.preScale(-1, 1);
					bitmap_take = Bitmap.createBitmap(bitmap_take, 0, 0, bitmap_take.getWidth(), bitmap_take.getHeight(), matrix, false);
				}

			}

		}
	};

	Dialog dialog;
	ProgressDialog pDialog;
}
