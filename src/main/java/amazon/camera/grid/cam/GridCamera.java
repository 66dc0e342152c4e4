/*
 * Builds a grid collage on Android. The screen shows a picture area between two icon columns,
 * split into cells that the user selects by touch and fills with camera frames, gallery photos or
 * palette colors; a drawable alpha layer and a frame are then added before the result is saved or
 * shared as a JPEG. The integer stage decides what DemoView.onDraw paints and which hit boxes
 * DemoUpView.onTouchEvent tests, so both views work only through the activity's shared fields:
 * selection, flags and the two bitmaps. BGBitmap holds the collage at picture size maxW by maxH,
 * and bitmapAlpha holds the overlay at display size bitmapW by bitmapH; mergePhoto scales the
 * second onto the first. onCreate must run findViews, calParameters and getPref in that order, and
 * the camera opens only while setCamera has the Preview surface attached over the selected cells.
 */
package amazon.camera.grid.cam;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import grid.camera.make.albums.R;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * All state lives in instance fields shared by the two inner views, the preview surface, the tick
 * timer and the exit-dialog task. Nothing is passed between them except through these fields and
 * the stage value.
 */
@SuppressWarnings("deprecation")
public class GridCamera extends Activity {
	/**
	 * Grid size that getPref uses when no GridCamera_GRID_X or GridCamera_GRID_Y preference is
	 * stored.
	 */
	private static final int INIT_GRID_X = 4;
	private static final int		    INIT_GRID_Y 					= 4;
	/**
	 * Light gray used for the cell border lines in resetBGBitmap and, in eraseAlpha, for the
	 * marker disc that shows where the eraser is.
	 */
	private static final int BORDER_COLOR = Color.rgb(240, 240, 240);
	/**
	 * COLOR_BAR_BG fills the picture area behind the palette circles whenever a color chooser is
	 * open.
	 */
	private static final int		    COLOR_BAR_BG 					= Color.rgb(221, 221, 221), TRANSPARENT_COLOR = Color.TRANSPARENT;
	/**
	 * SHOOTPAGE_ALPHA, close to half opacity, is the alpha of the overlay drawn in the camera
	 * stage. SELECT_BGIMAGE and SELECT_BGCAMERA are the request codes passed to choosePhoto and
	 * shootPhoto. ADVIEW_HEIGHT is the banner height in dp that calParameters reserves.
	 */
	private static final int		    SELECT_ALPHA 					= 255, UNSELECT_ALPHA = 128, SHOOTPAGE_ALPHA = 129,
			SELECT_BGIMAGE = 100, SELECT_BGCAMERA = 101, ADVIEW_HEIGHT = 50;
	/**
	 * Preference file and key names. Every value, booleans and numbers included, is stored as a
	 * string and parsed back in getPref. The methods pass the same literal strings rather than
	 * these constants, so a changed key has to be changed at each literal as well.
	 */
	private static final String		    PREF 	 						= "HEREYOUARE_GridCamera", PREF_INTRODUCTION = "GridCamera_INTRODUCTION",
			PREF_RESIND = "GridCamera_RESIND", PREF_FILEDIR = "GridCamera_FILEDIR", PREF_SOUND = "GridCamera_SOUND", PREF_VIBRATE = "GridCamera_VIBRATE",
			PREF_TIMER = "GridCamera_TIMER", PREF_FRONTCAMERA = "GridCamera_FRONTCAMERA", PREF_GRIDFRAME = "GridCamera_GRIDFRAME",
			PREF_FRAMESTYLE = "GridCamera_FRAMESTYLE", PREF_FRAMECOLOR = "GridCamera_FRAMECOLOR", PREF_FRAMEWIDTHIND = "GridCamera_FRAMEWIDTHIND",
			PREF_GRID_X = "GridCamera_GRID_X", PREF_GRID_Y = "GridCamera_GRID_Y", PREF_GRID_XIND = "GridCamera_GRID_XIND",
			PREF_GRID_YIND = "GridCamera_GRID_YIND", PREF_GRID_W = "GridCamera_GRID_W", PREF_GRID_H = "GridCamera_GRID_H",
			PREF_CAMERA_STAGE = "GridCamera_CAMERA_STAGE";
	/**
	 * BG_COLOR is the dark fill of empty cells in BGBitmap, and GRID_STROKE is the stroke width of
	 * the red selection rectangle.
	 */
	private static final int		    BG_COLOR 						= Color.rgb(29, 29, 29), GRID_COLOR = Color.RED,
			GRID_STROKE = 4;

	/**
	 * PNG files in folder that hold the unmerged background and the alpha layer. The background
	 * file is written before each merge and on a camera switch, the foreground file only on a
	 * camera switch; loadBGBitmap and getPref read them back.
	 */
	private static final String		    BGBITMAP_FILE 					= "GRIDCAMERABackGround.png", ALPHA_FILE = "GRIDCAMERAForeGround.png";

	/**
	 * Upper bound on maxW times maxH, the pixel size of the stored collage. calParameters derives
	 * both values from it and from the on-screen aspect ratio.
	 */
	private static final int		    MAX_PIC_SIZE					= 1000000;

	/**
	 * Twenty-four palette colors. The choosers lay them out row by row, bitmapW / iconWidth
	 * circles per row, and a tap is turned back into an index with the same arithmetic, so the
	 * order here is the order on screen.
	 */
	private static final int[]		    paletteColor 					= {Color.rgb(255, 255, 255), Color.rgb(8, 8, 8), Color.rgb(142, 152, 159),
			Color.rgb(254, 223, 225), Color.rgb(244, 167, 185), Color.rgb(241, 124, 204), Color.rgb(255, 107, 140), Color.rgb(203, 27, 69),
			Color.rgb(142, 53, 74), Color.rgb(180, 129, 187), Color.rgb(66, 96, 204), Color.rgb(46, 169, 223), Color.rgb(0, 137, 167),
			Color.rgb(100, 255, 204), Color.rgb(0, 170, 144), Color.rgb(27, 129, 62), Color.rgb(145, 180, 147), Color.rgb(255, 255, 0),
			Color.rgb(255, 177, 27), Color.rgb(241, 124, 103), Color.rgb(158, 122, 122), Color.rgb(135, 127, 108), Color.rgb(100, 54, 60),
			Color.rgb(85, 66, 54)};

	/**
	 * Vibration length in milliseconds for each playSound call while vibration is on.
	 */
	private static final int		    VIBRATE_TIME					= 50;

	/**
	 * Apps shown in the exit dialog. The field is static, so every instance of the activity shares
	 * it. GetJson replaces the whole list with its download, and the dialog is only built when the
	 * list has at least four entries.
	 */
	static List<ExitPropsBean>			apps							= new ArrayList<>();

	/**
	 * Pulse shared by the four app icons of the exit dialog: they shrink to 90 percent around
	 * their centers and grow back, repeating without end.
	 */
	public Animation					anim;

	/**
	 * Sound and vibration switches, read from preferences in getPref and toggled on the settings
	 * page.
	 */
	private boolean			    		bSound,
			bVibrate;
	/**
	 * bFrontCamera is the stored camera choice that surfaceCreated reads. bGridTouch is true from
	 * the touch that starts a cell selection until the finger lifts. bGridFrame adds inner cell
	 * lines to the frame.
	 */
	private boolean						bFrontCamera = false, bGridTouch = false, bGridFrame = false;

	/**
	 * Filled state of each cell, indexed [column][row]. setBGBitmapColor and setBGBitmapPic set
	 * entries, resetBGBitmap clears them, and getNextGrid skips any position whose selection would
	 * cover a filled cell. calGrid reallocates the array whenever the grid size changes.
	 */
	private boolean[][]					bGridCheck;

	/**
	 * Top-left corners and sizes of the on-screen layout, all in screen pixels and all set once in
	 * calParameters. Each hit test in onTouchEvent checks an iconWidth by iconHeight box at one of
	 * these corners. filterInd is the current color effect, 0 to 8, and drawColor is the pen
	 * color, which starts at 0, fully transparent.
	 */
	private int			    		iconWidth, iconHeight, cameraShootX, cameraShootY, cameraBackX, cameraBackY, cameraSwitchX, cameraSwitchY, shootX, shootY, settingX,
			settingY, backX, backY, digX, digY, shareX, shareY, frameColorX, frameColorY,
			frameStyleX, frameStyleY, screenWidth, screenHeight, penX, penY, colorX,
			colorY, saveX, saveY, eraserX, eraserY, browseX, browseY, deleteX, deleteY, chooseX,
			chooseY, colorRadius, bitmapX, bitmapY, bitmapW, bitmapH, frameX, frameY,
			timerX, timerY, lightX, lightY, filterX, filterY, filterInd, drawColor;

	/**
	 * Pen and eraser radii plus the icon corners of the settings page and the frame page, also set
	 * in calParameters.
	 */
	private int							eraserSize, miniEraserSize, penSize, miniPenSize, soundX, soundY, vibrateX, vibrateY,
			showIntroX, showIntroY, frameWidthX, frameWidthY, frameWidthBase, gridFrameX, gridFrameY, introX, introY;

	/**
	 * Corners of the nine preset grid buttons on the settings page, arranged three by three over
	 * the picture area.
	 */
	private int							pic1_1X, pic1_1Y, pic2_2X, pic2_2Y, pic3_3X, pic3_3Y, pic4_4X, pic4_4Y, pic5_5X, pic5_5Y,
			pic6_6X, pic6_6Y, pic7_7X, pic7_7Y, pic8_8X, pic8_8Y, pic9_9X, pic9_9Y;

	/**
	 * Boxes of the skip, previous and next buttons on the introduction pages. They carry their own
	 * widths and heights because they are not icon-sized.
	 */
	private int							nextX, nextY, nextW, nextH, prevX, prevY, prevW, prevH, skipX, skipY, skipW, skipH;

	/**
	 * Corners of the shape button and of the six shape choices in the alpha editor, placed like
	 * the preset grid buttons.
	 */
	private int							shapeX, shapeY, shapeEmptyX, shapeEmptyY, shapeRectX, shapeRectY, shapeStarX, shapeStarY,
			shapeHeartX, shapeHeartY, shapeTriangleX, shapeTriangleY, shapeCircleX, shapeCircleY;

	/**
	 * Pixel size of one grid cell on screen. The touch hit tests and the setCamera offsets are
	 * multiples of these.
	 *
	 * Size of the selected range in cells. A touch inside the grid sets each to 1.
	 *
	 * gridXInd and gridYInd are the top-left cell of the selection. gridTouchX and gridTouchY are
	 * the cell where the current drag started.
	 * Multiplying the top-left cell by gridWidth_disp and gridHeight_disp gives
	 * screen offsets from bitmapX and bitmapY.
	 */
	private int							gridW, gridH, gridXInd, gridYInd, gridWidth_disp, gridHeight_disp, gridTouchX, gridTouchY;

	/**
	 * Number of columns and rows; getPref replaces these from preferences before anything is
	 * drawn.
	 */
	private int							gridXNum = 3, gridYNum = 3;

	/**
	 * frameLayout holds the camera Preview. findViews creates it, but only setCamera attaches it
	 * to relativeLayout, sized to the selected cells, and unsetCamera removes it again.
	 */
	private FrameLayout								    	frameLayout;
	private RelativeLayout							    	relativeLayout;
	/**
	 * Containers from the layout file into which findViews adds demoView and demoUpView.
	 */
	private LinearLayout									layoutDemo = null;
	private RelativeLayout									layoutUpDemo = null;

	/**
	 * Hint line below the drawing; each stage of DemoView.onDraw writes its own text here.
	 */
	private TextView										textView_remark;
	private Vibrator										vibrator;
	/**
	 * The single sound player; playSound and onPause stop and release it before dropping the
	 * reference.
	 */
	private MediaPlayer										mpSound = null;
	/**
	 * Folder for the saved PNG layers, the JPEG collages and the share file. createFolder sets it
	 * during getPref.
	 */
	private File											folder = null;
	/**
	 * Name of the last JPEG written by saveJoinBitmap, shown in its confirmation message.
	 */
	private String											joinFile;

	/**
	 * Fallback ad. It is shown when the interstitial fails to load and, at random, on about one
	 * touch event in ten.
	 */
	private StartAppAd										startAppAd = new StartAppAd(this);

	/**
	 * Derives every on-screen position and size from the display size. The screen is split into
	 * four icon rows above the banner; one icon column sits at each side, and the picture area
	 * fills the width between them. All hit tests and all drawing read the values set here, so
	 * this must run before getPref restores the camera view.
	 */
	@SuppressLint("FloatMath")
	private void calParameters() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		// Banner height converted from dp to pixels. Example: a 1920 by 1080 display at density 3
		// reserves 150 pixels, so iconHeight is (1080 - 150) >> 2 = 232.
		int adviewHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ADVIEW_HEIGHT, getResources().getDisplayMetrics());
		// four rows of icons above the ad view
		iconHeight = (screenHeight - adviewHeight) >> 2;
		// Icons are square, so the hit boxes use iconWidth and iconHeight interchangeably.
		iconWidth = iconHeight;
		bitmapY = 0;
		bitmapX = iconWidth;
		// Width left after one icon column on each side; in the example 1920 - 464 = 1456.
		bitmapW = screenWidth - ((iconWidth) << 1);
		// Height of four icon rows, 928 in the example. Two of the 930 available pixels are lost
		// to the shift.
		bitmapH = (iconWidth) << 2;
		// largest picture size that keeps the display aspect ratio
		maxH = (int) Math.sqrt((float) MAX_PIC_SIZE * bitmapH / bitmapW);
		// maxH is sqrt(MAX_PIC_SIZE * bitmapH / bitmapW), and maxW follows from the same ratio, so
		// the product stays close to a million pixels. In the example maxH = sqrt(1e6 * 928 /
		// 1456) = 798 and maxW = 798 * 1456 / 928 = 1252, giving 999,096 pixels.
		maxW = maxH * bitmapW / bitmapH;

		// col 1
		backX = settingX = joinBitmapPageX = BGBitmapPageX = bitmapPageX = 0;
		bitmapPageY = 0;
		// The left column holds the page tabs: alpha editor in row 0, background in row 1,
		// composition in row 2, and settings or back in row 3, which share one box.
		BGBitmapPageY = iconHeight;
		joinBitmapPageY = iconHeight << 1;
		backY = settingY = iconHeight * 3;

		// The delete box is the lowest slot of the right column. Stage 1 draws its save icon
		// there, and stage 0 draws its delete icon there.
		deleteX = screenWidth - iconWidth;
		deleteY = iconHeight * 3;

		// color
		colorRadius = iconWidth * 9 / 20;

		// col 2
		shootX = chooseX = colorX = screenWidth - iconWidth;
		// Several stages reuse the four slots of the right column. They do not clash, because each
		// stage draws only its own icons and the touch tests check the stage before the position.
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
		// The eraser radius is half an icon and the mini eraser a quarter; with iconWidth 232 they
		// are 116 and 58 pixels.
		eraserSize = iconWidth >> 1;
		miniEraserSize = iconWidth >> 2;
		penSize = iconWidth >> 3;
		// The pen radius is an eighth of an icon, 29 in the example. An icon narrower than 8
		// pixels would give 0, so a minimum of 2 is forced.
		if (penSize == 0) {
			penSize = 2;
		}
		miniPenSize = iconWidth >> 4;
		// The thin pen radius is iconWidth / 16, at least 1 pixel.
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
		// Preset rows sit at the top, middle and bottom of the picture area: 0, one and a half
		// icons, and three icons down.
		pic4_4Y = pic5_5Y = pic6_6Y = iconHeight * 3 >> 1;
		pic7_7Y = pic8_8Y = pic9_9Y = iconHeight * 3;
		// Preset columns sit at one, two and three quarters of the picture width, each centered on
		// its icon. With bitmapX 232 and bitmapW 1456, the left column starts at 232 + 364 - 116 =
		// 480.
		pic1_1X = pic4_4X = pic7_7X = bitmapX + (bitmapW >> 2) - (iconWidth >> 1);
		pic2_2X = pic5_5X = pic8_8X = bitmapX + (bitmapW >> 1) - (iconWidth >> 1);
		pic3_3X = pic6_6X = pic9_9X = bitmapX + (bitmapW * 3 >> 2) - (iconWidth >> 1);

		// frame
		frameWidthX = frameColorX = frameStyleX = gridFrameX = screenWidth - iconWidth;
		frameWidthY = 0;
		frameColorY = iconHeight;
		frameStyleY = iconHeight << 1;
		gridFrameY = iconHeight * 3;
		// Frame width step, iconHeight / 16 with a minimum of 1. drawFrame multiplies it by
		// frameWidthInd 0, 1 or 2, giving 0, 14 or 28 pixels in the example.
		frameWidthBase = iconHeight >> 4;
		if (frameWidthBase == 0) {
			frameWidthBase = 1;
		}

		// introduction
		introX = 0;
		introY = 0;
		// The introduction buttons sit in the last ninth of the picture height and the last three
		// ninths of the screen width. Example: y = (928 << 3) / 9 = 824, x at 1280, 1493 and 1706,
		// each 213 by 103 pixels.
		skipY = prevY = nextY = (bitmapH << 3) / 9;
		skipX = screenWidth * 6 / 9;
		prevX = screenWidth * 7 / 9;
		nextX = screenWidth * 8 / 9;
		skipW = prevW = nextW = screenWidth / 9;
		skipH = prevH = nextH = bitmapH / 9;

		// camera
		cameraBackX = digX = cameraShootX = screenWidth - iconWidth;
		// The countdown digit takes the top right slot; the shoot button sits one and a half icons
		// down and back sits at the bottom.
		digY = 0;
		cameraShootY = iconHeight * 3 / 2;
		cameraBackY = iconHeight * 3;
		// Camera tools on the left, one per row: switch, filter, flash and timer.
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

	/**
	 * Banner ad that onCreate adds to the AdLayout container and onDestroy destroys.
	 */
	private AdView								    		adView;

	/**
	 * Full-screen ad that onCreate loads and shows as soon as it arrives.
	 */
	private InterstitialAd								     	interstitialAd;

	/**
	 * Incremented each time a restart dialog is confirmed.
	 */
	private int										    	adCnt = 0;

	/**
	 * bRestart makes onDestroy relaunch the activity. bShow flips on each timer tick, so the stage
	 * 1 selection outline blinks. bPenAlpha marks a pen stroke in progress, and bLight tracks the
	 * torch. bFrontCameraThis fixes the mirroring choice for this instance, bIntro triggers the
	 * first-run dialog, and bMiniEraser and bMiniPen pick the small sizes.
	 */
	private boolean										    	bRestart = false, bShow = true, bPenAlpha = false,
			bLight = false, bFrontCameraThis = false, bIntro = false, bMiniEraser = false, bMiniPen = true;

	/**
	 * Chooser flags. An open palette replaces the picture area in onDraw and turns the next tap
	 * inside it into a color choice; bChooseShape shows the six shape buttons instead.
	 */
	private boolean											bChooseAlphaPenColor = false, bChooseBGColor = false, bChooseFrameColor = false, bChooseShape = false;

	/**
	 * maxW and maxH are the pixel size of BGBitmap and of the saved collage; BGBitmapPageX and
	 * BGBitmapPageY are the corner of the background tab.
	 */
	private int     	maxW, maxH, BGBitmapPageX, BGBitmapPageY;

	/**
	 * stage selects what onDraw paints, from 0 to 7. Stage 3 and values outside that range draw
	 * nothing.
	 * 0:alpha edit, 1:background, 2:joined bitmap, 4:frame setting, 5:setting, 6:introduction, 7:camera
	 *
	 * stage0Ind: -1 means no stage-0 tool is highlighted.
	 */
	private int			stage = 1, stage0Ind = -1, stage4Ind = 0, stage6Ind = 0;

	/**
	 * True between a touch-down with the eraser and the matching touch-up. It routes move and up
	 * events to eraseAlpha and hides the stage 0 icons during the stroke.
	 */
	private boolean							bEraseAlpha = false;

	/**
	 * Frame corner style: rounded when true, square otherwise. It is stored as ROUND or RECT.
	 */
	private boolean			bRoundFrame = true;

	/**
	 * -1 is 0xFFFFFFFF, which is opaque white as an ARGB int.
	 *
	 * frameWidthInd ranges from 0 to 2. The frame color, style and grid frame buttons raise 0 to 1.
	 */
	private int				frameColor = -1, frameWidthInd = 0;

	/**
	 * Cell size in BGBitmap pixels, maxW / gridXNum by maxH / gridYNum, used when pictures and
	 * colors are painted into the stored collage.
	 */
	private int     	gridWidth, gridHeight;

	/**
	 * Corners of the alpha-editor tab and the composition tab.
	 */
	private int bitmapPageX, bitmapPageY, joinBitmapPageX, joinBitmapPageY;

	/**
	 * Last pen point in bitmapAlpha coordinates, -1 when no stroke is open, so the next point
	 * starts a new dot instead of joining a line. The erase and pen pairs hold the last touch
	 * point of the current stroke.
	 */
	private int				lastAlphaX = -1, lastAlphaY = -1, lastEraseX = 0, lastEraseY = 0, lastPenX = 0, lastPenY = 0;

	/**
	 * Radii chosen by the latest drawAlpha or eraseAlpha call from the mini flags.
	 */
	private int				nowEraserSize = 0, nowPenSize = 0;

	/**
	 * Overlay layer drawn over the background, at display size bitmapW by bitmapH and with an
	 * alpha channel, so its transparent pixels let the background through.
	 */
	private Bitmap			bitmapAlpha = null;

	/**
	 * Drives the self-timer and the blink. The activity runs it for one day with 900 ms ticks, and
	 * each tick invalidates demoView, which repaints the countdown digit and the blinking outline.
	 */
	private class MyTimer extends CountDownTimer {

		public MyTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		/**
		 * Nothing happens when the one-day run ends; ticks stop until onResume starts the timer
		 * again.
		 */
		@Override
		public void onFinish() {
		}

		/**
		 * Each tick takes a whole second off timerCount, although ticks arrive every 900 ms. A
		 * 5000 count set by the shoot button reaches 0 on the fifth tick after it was set, and
		 * shot runs then.
		 */
		@Override
		public void onTick(long millisUntilFinished) {
			// A count of 0 means no countdown is running; the back button and its icon are only
			// available in that state.
			if (timerCount > 0) {
				timerCount = timerCount - 1000;
				if (timerCount <= 0) {
					timerCount = 0;
					shot();
				}
			}

			// Because this flips on every tick, the stage 1 outline is drawn on alternate ticks
			// only.
			bShow = !bShow;

			if (demoView != null) {
				demoView.invalidate();
			}
		}
	}

	/**
	 * mt is started in onCreate and onResume and cancelled in onPause, onStop and onDestroy.
	 */
	private MyTimer                 			mt;
	/**
	 * Self-timer choice: 0 for none, 1, 2 and 3 for 2, 5 and 10 seconds. The timer button cycles
	 * it, and it is stored as GridCamera_TIMER.
	 */
	private int				    				timerInd;
	/**
	 * Milliseconds left before the timed shot. The shoot button sets it and MyTimer counts it
	 * down.
	 */
	private int									timerCount = 0;
	/**
	 * Tick period in milliseconds, which is also the blink period of the selection outline.
	 */
	private static final int					TICK_INTERVAL = 900;

	/**
	 * Registers a saved JPEG with the media store by inserting a row with its path, MIME type and
	 * the current time. saveJoinBitmap calls it with the canonical path of the new file.
	 */
	public static void addImageToGallery(final String filePath, final Context context) {

		ContentValues values = new ContentValues();

		values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		values.put(MediaStore.MediaColumns.DATA, filePath);

		context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	/**
	 * Sets the grid size and recomputes both cell sizes: gridWidth and gridHeight in collage
	 * pixels, and the _disp pair in screen pixels. Example for a 3 by 3 grid: 1252 / 3 = 417 by
	 * 798 / 3 = 266 in the collage, and 1456 / 3 = 485 by 928 / 3 = 309 on screen. The selection
	 * returns to the top-left single cell, and integer division leaves up to gridXNum - 1 pixels
	 * unused at the right edge.
	 */
	private void calGrid(int x, int y, boolean bBGReset) {

		gridXNum = x;
		gridYNum = y;
		gridWidth = maxW / gridXNum;
		gridHeight = maxH / gridYNum;

		gridWidth_disp = bitmapW / gridXNum;
		gridHeight_disp = bitmapH / gridYNum;
		gridXInd = 0;
		gridYInd = 0;
		gridW = 1;
		gridH = 1;

		// A fresh array marks every cell empty. With bBGReset false, any pictures already in
		// BGBitmap stay drawn but are no longer marked as filled.
		bGridCheck = new boolean[gridXNum][gridYNum];

		if (bBGReset) {
			// resetBGBitmap redraws the borders for the new cell size and clears the marks again.
			resetBGBitmap();
		}

	}

	/**
	 * demoView paints the tabs, tools and picture. demoUpView, in a second container, draws the
	 * camera-stage overlay and holds the touch logic for every stage.
	 */
	private DemoView										demoView;

	private DemoUpView										demoUpView;

	/**
	 * Collage background at maxW by maxH in RGB_565. Pictures and colors are painted into it cell
	 * by cell, and mergePhoto burns the alpha layer and frame into it before a save. loadBGBitmap
	 * then replaces it with the unmerged copy written just before the merge.
	 */
	private Bitmap                                                BGBitmap = null;

	/**
	 * Latest preview frame, replaced on every preview callback; shot copies it into the selected
	 * cells.
	 */
	private Bitmap											bitmap_take = null;

	/**
	 * The open camera, or null while the preview surface does not exist or opening failed.
	 * surfaceCreated opens it and surfaceDestroyed releases it.
	 */
	private Camera											camera = null;

	/**
	 * Parameters fetched in surfaceChanged. The preview callback reads this copy, and the filter
	 * and flash code change it and push it back with setParameters.
	 */
	private Camera.Parameters								cameraParameters = null;
	
	/**
	 * Preview surface inside frameLayout. Creating it does not open the camera; attaching
	 * frameLayout to the window does.
	 */
	private Preview											preview;

	/**
	 * Turns each delivered preview frame into bitmap_take, and shot copies whichever frame arrived
	 * last. Only one frame is kept: the previous bitmap is recycled first.
	 */
	private Camera.PreviewCallback								previewCallback	= new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			BitmapFactory.Options opt;
			int w, h;
			// Format and size come from cameraParameters as set in surfaceChanged. That runs
			// before any frame arrives, because the preview only starts there.
			int format = cameraParameters.getPreviewFormat();

			if (data != null) {
				if (bitmap_take != null) {
					bitmap_take.recycle();
					bitmap_take = null;
				}
				// YUV frames are first compressed to JPEG so BitmapFactory can decode them; any
				// other format is handed to BitmapFactory directly.
				if (format == ImageFormat.NV21 || format == ImageFormat.YUY2 || format == ImageFormat.NV16) {
					w = cameraParameters.getPreviewSize().width;
					h = cameraParameters.getPreviewSize().height;

					YuvImage yuvimage = new YuvImage(data, format, w, h, null);
					Rect rect = new Rect(0, 0, w, h);
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// The frame copy is compressed at quality 80 and decoded straight back into a
					// bitmap.
					yuvimage.compressToJpeg(rect, 80, baos);
					opt = new BitmapFactory.Options();
					// RGB_565 takes half the memory of ARGB_8888 per frame, and it matches the
					// BGBitmap format.
					opt.inPreferredConfig = Bitmap.Config.RGB_565;
					bitmap_take = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.size(), opt);

				} else {

					opt = new BitmapFactory.Options();
					opt.inPreferredConfig = Bitmap.Config.RGB_565;
					bitmap_take = BitmapFactory.decodeByteArray(data, 0, data.length, opt);
				}

				// bFrontCameraThis is copied from bFrontCamera once in getPref, and a camera
				// switch relaunches the activity, so the mirroring matches the camera that is
				// actually open.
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

	/**
	 * For the two picture-source request codes this only sets stage4Ind to -1, the value the frame
	 * page checks before showing its default hint. No bitmap is recycled here.
	 */
	private void recycleBitmap(int id)
	{
		if (id == SELECT_BGCAMERA || id == SELECT_BGIMAGE)
			stage4Ind = -1;
	}

	/**
	 * Adds the two drawing views to their containers from the layout file and builds the preview
	 * inside frameLayout without attaching it, so the camera stays closed until setCamera is
	 * called.
	 */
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

	/**
	 * Shows a message and finishes the activity when no camera is open.
	 */
	private void checkCamera()
	{
		if (camera == null)
		{
			Toast.makeText(this.getApplicationContext(),
					getString(R.string.open_camera_fail), Toast.LENGTH_SHORT)
					.show();
			// finish only schedules the close, so the calling method keeps running after this
			// returns.
			finish();
		}
	}

	/**
	 * Gives feedback for a button press: a short vibration when it is enabled, then, when sound is
	 * on, a new player for the chosen clip. Code 1 is the ordinary click, 0 takes the default
	 * branch that shot uses, and 2 and 3 pick the other two clips.
	 */
	private void playSound(int nSound)
	{
		if (bVibrate)
		{
			vibrator.vibrate(VIBRATE_TIME);
		}

		if (bSound)
		{
			// The previous player is stopped and released first, so rapid taps never leave more
			// than one player holding resources.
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
			// MediaPlayer.create returns null when the clip cannot be prepared; nothing plays
			// then.
			if (mpSound != null)
				mpSound.start();
		}
	}

	/**
	 * Reports whether the current selection, gridW by gridH cells from gridXInd and gridYInd, lies
	 * wholly inside the grid and covers no filled cell. Example on a 3 by 3 grid: a 2 by 1
	 * selection at column 2 fails, because column 3 does not exist.
	 */
	private boolean checkGridStatus()
	{
		for (int i = 0; i < gridH; i++)
		{
			for (int j = 0; j < gridW; j++)
			{
				if ((j + gridXInd) >= gridXNum || (i + gridYInd) >= gridYNum)
					return false;
				else if (bGridCheck[gridXInd + j][gridYInd + i])
					return false;
			}
		}
		return true;
	}

	/**
	 * Moves the selection, keeping its size, to the next position that checkGridStatus accepts,
	 * scanning columns left to right and rows top to bottom. It returns false once the scan runs
	 * past the last row. shot calls it after each picture, so successive shots fill the grid in
	 * reading order.
	 */
	private boolean getNextGrid()
	{
		// First jump a whole selection width; if that leaves no room in the row, wrap to column 0
		// one selection height lower. Example on 3 by 3 with a 1 by 1 selection at column 2, row
		// 0: column 3 does not fit, so the next try is column 0, row 1.
		gridXInd = gridXInd + gridW;
		if (gridXInd + gridW > gridXNum)
		{
			gridXInd = 0;
			gridYInd = gridYInd + gridH;
		}
		// From there, step one cell at a time past filled or overhanging positions. A wrap that
		// moves gridYInd beyond the last row ends the search.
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

	/**
	 * Starts a new collage: clears the alpha layer, repaints empty cells with borders and returns
	 * to the background page. The grid size and the selection are kept.
	 */
	private void reset()
	{
		resetBitmapAlpha();
		resetBGBitmap();
		stage = 1;
	}

	// Load Preference*****************************************************************************************
	private void getPref()
	{
		// Restores all settings and, after a camera switch, the work in progress. The grid size
		// must go through calGrid before the saved selection is read, because calGrid resets the
		// selection to the first cell. createFolder must run before the layer files are read.
		// Every value is stored as a string and parsed back here.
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

		gridXNum = Integer.valueOf(settings.getString("GridCamera_GRID_X",
				String.valueOf(INIT_GRID_X)));
		gridYNum = Integer.valueOf(settings.getString("GridCamera_GRID_Y",
				String.valueOf(INIT_GRID_Y)));
		// false here, because the background is built further down by loadBGBitmap or
		// resetBGBitmap, depending on the saved stage.
		calGrid(gridXNum, gridYNum, false);

		gridXInd = Integer.valueOf(settings.getString("GridCamera_GRID_XIND",
				"0"));
		gridYInd = Integer.valueOf(settings.getString("GridCamera_GRID_YIND",
				"0"));
		gridW = Integer
				.valueOf(settings.getString("GridCamera_GRID_W", "1"));
		gridH = Integer.valueOf(settings.getString("GridCamera_GRID_H", "1"));

		createFolder();
		// Only the camera-switch branch stores stage 7; shot stores 1 when the grid is complete.
		// This value therefore tells a relaunch after a switch apart from an ordinary launch.
		stage = Integer.valueOf(settings.getString("GridCamera_CAMERA_STAGE",
				"1"));

		// After a switch, the saved foreground and background PNGs are loaded so the collage
		// continues where it was.
		if (stage == 7)
		{
			try
			{
				File foreGroundFile = new File(folder.toString(),
						"GRIDCAMERAForeGround.png");
				// If the saved file is missing, decodeFile returns null and the copy throws; the
				// catch then starts an empty layer.
				bitmapAlpha = (BitmapFactory.decodeFile(foreGroundFile
						.toString())).copy(Config.ARGB_8888, true);
			} catch (Exception e)
			{
				resetBitmapAlpha();
			}
			// If the background file cannot be read, BGBitmap is left null and the picture area
			// stays empty until resetBGBitmap runs again.
			loadBGBitmap("GRIDCAMERABackGround.png");
		} else
		{
			// Any other stored stage starts with a clear layer and an empty grid.
			resetBitmapAlpha();
			resetBGBitmap();
		}

		frameWidthInd = Integer.valueOf(settings.getString(
				"GridCamera_FRAMEWIDTHIND", "0"));
		if ("ROUND".equals(settings.getString("GridCamera_FRAMESTYLE", "ROUND")))
			bRoundFrame = true;
		else
			bRoundFrame = false;
		// The saved frame color is read, and the stored value is reset to white at once. A chosen
		// color therefore survives only the next launch, such as the relaunch after a camera
		// switch, which writes it just before finishing.
		frameColor = Integer.valueOf(settings.getString(
				"GridCamera_FRAMECOLOR", String.valueOf(Color.WHITE)));
		settings.edit()
				.putString("GridCamera_FRAMECOLOR", String.valueOf(Color.WHITE))
				.commit();
		if ("true".equals(settings.getString("GridCamera_GRIDFRAME", "false")))
			bGridFrame = true;
		else
			bGridFrame = false;
		// The color filter is not stored; each launch starts without one.
		filterInd = 0;
		timerInd = Integer.parseInt(settings.getString("GridCamera_TIMER", "0"));

		if (settings.getString("GridCamera_FRONTCAMERA", "false").equals("true"))
			bFrontCamera = true;
		else
			bFrontCamera = false;
		// Mirroring of preview frames follows the camera chosen for this launch.
		bFrontCameraThis = bFrontCamera;
		// Reopens the preview over the restored selection. This needs relativeLayout from
		// findViews and bitmapX from calParameters, which onCreate runs first.
		if (stage == 7)
			setCamera(gridXInd * gridWidth_disp, gridYInd * gridHeight_disp,
					gridW * gridWidth_disp, gridH * gridHeight_disp);
	}

	/**
	 * Creates the layer once, at display size with an alpha channel, then clears every pixel to
	 * transparent. An existing bitmap is reused, so its size stays bitmapW by bitmapH.
	 */
	private void resetBitmapAlpha()
	{
		if (bitmapAlpha == null)
			bitmapAlpha = Bitmap.createBitmap(bitmapW, bitmapH,
					Bitmap.Config.ARGB_8888);
		bitmapAlpha.eraseColor(Color.TRANSPARENT);
	}

	/**
	 * Paints BGBitmap as an empty grid: a dark fill, light border lines on every cell edge, and
	 * all bGridCheck entries cleared. bGridCheck must already hold gridXNum by gridYNum entries,
	 * which calGrid guarantees.
	 */
	private void resetBGBitmap()
	{
		if (BGBitmap == null)
			BGBitmap = Bitmap.createBitmap(maxW, maxH, Config.RGB_565);

		int lineWidth;
		BGBitmap.eraseColor(BG_COLOR);
		Canvas canvas = new Canvas(BGBitmap);
		Paint paint = new Paint();

		// lineWidth insets the right and bottom border lines so they land inside the bitmap.
		// Example for a 3 by 3 grid: 1252 * 3 / 2 / 1456 + 1 = 2.
		lineWidth = maxW * gridXNum / 2 / bitmapW + 1;
		paint.setColor(BORDER_COLOR);
		// The stroke width is twice the collage-to-screen ratio, truncated; in the example 2504 /
		// 1456 gives 1.
		paint.setStrokeWidth(maxW * 2 / bitmapW);

		// Lines go at x = 0, gridWidth, 2 * gridWidth and so on. The outer right edge is drawn
		// separately below, at maxW - lineWidth.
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

		for (int i = 0; i < gridYNum; i++)
		{
			for (int j = 0; j < gridXNum; j++)
			{
				bGridCheck[j][i] = false;
			}
		}
	}

	/**
	 * Replaces BGBitmap with a mutable RGB_565 copy of a PNG from folder, decoded through
	 * decodeUri so it is subsampled to about the collage size. The current bitmap is recycled
	 * before loading, so after any failure BGBitmap stays null; the draw, fill and merge methods
	 * all check for that.
	 */
	private void loadBGBitmap(String fileName)
	{
		try
		{
			if (BGBitmap != null)
			{
				BGBitmap.recycle();
				BGBitmap = null;
			}
			File file = new File(folder.toString(), fileName);
			Uri uri = Uri.fromFile(file);
			Bitmap bm = decodeUri(uri);
			// A bitmap decoded by BitmapFactory is immutable unless requested otherwise, so it is
			// copied before canvases draw into it, and the decoded original is released.
			BGBitmap = bm.copy(Config.RGB_565, true);
			bm.recycle();
		} catch (Exception e)
		{

		}
	}

	/**
	 * Scales the collage to bitmapW by bitmapH on every draw; BGBitmap itself keeps its larger
	 * size for saving.
	 */
	private void drawBGBitmap(int left, int top, Canvas canvas, Paint paint)
	{
		if (BGBitmap != null)
		{
			canvas.drawBitmap(Bitmap.createScaledBitmap(BGBitmap, bitmapW,
					bitmapH, true), left, top, paint);
		}
	}

	/**
	 * Decodes a drawable resource as RGB_565 and draws it scaled to the given size. onDraw calls
	 * this for every icon on every pass, so each repaint decodes the icons again.
	 */
	private void drawBitmap(int resId, int width, int height, int left,
			int top, Canvas canvas, Paint paint)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Config.RGB_565;
		canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapFactory
				.decodeResource(getResources(), resId, options), width, height,
				true), left, top, paint);
	}

	/**
	 * Paints the frame: four edge strips of width wf in frameColor, then the corners, then,
	 * optionally, inner lines on every cell boundary. bOffset shifts the drawing into the picture
	 * area for on-screen use; mergePhoto passes false and draws under a scaled canvas.
	 * calParameters sets bitmapY to 0, so only the horizontal offset changes the result.
	 */
	private void drawFrame(boolean bOffset, Canvas canvas, Paint paint)
	{
		// drawColor with TRANSPARENT uses the default SRC_OVER mode, so it leaves the canvas as it
		// was.
		canvas.drawColor(Color.TRANSPARENT);

		paint.setColor(frameColor);
		// The frame width is a multiple of frameWidthBase. With a base of 14, frameWidthInd 2
		// gives wf = 28 and quarter-circle corners of diameter 56.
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

		// Rounded corners: each corner square is painted black, then a quarter disc of radius wf
		// in frameColor is drawn over it, leaving black only outside the curve.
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
			// Arc angles follow Android's clockwise convention from the positive x axis. 180 to
			// 270 is the upper-left quarter, 270 to 360 the upper-right, 90 to 180 the lower-left
			// and 0 to 90 the lower-right.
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

		// Inner lines are strips of width wf centered on each boundary between cells, measured in
		// display pixels, so they line up with the on-screen grid. Example: a 3 by 3 grid across
		// 1456 pixels puts vertical strips at 485 and 970, each running from 14 pixels left of the
		// boundary to 14 right when wf is 28.
		if (bGridFrame)
		{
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

	/**
	 * Burns the alpha layer and the frame into BGBitmap for saving. The unmerged background is
	 * first written to the background PNG so the caller can load it back afterwards. The canvas is
	 * scaled by maxW / bitmapW and maxH / bitmapH, so display-size drawing covers the whole
	 * collage; in the example the horizontal factor is 1252 / 1456 = 0.86.
	 */
	private void mergePhoto()
	{
		if (bitmapAlpha != null && BGBitmap != null)
		{
			saveBGBitmap();
			Canvas canvas = new Canvas(BGBitmap);
			canvas.save();
			canvas.scale(BGBitmap.getWidth() / (float) bitmapW,
					BGBitmap.getHeight() / (float) bitmapH, 0, 0);

			Paint paint = new Paint();
			paint.setAntiAlias(true);
			// Filtering and dithering smooth the resampled layer as it is drawn into the RGB_565
			// bitmap.
			paint.setFilterBitmap(true);
			paint.setDither(true);

			canvas.drawBitmap(bitmapAlpha, 0, 0, paint);
			// false, because the scaled canvas already maps display coordinates onto the origin of
			// the collage.
			drawFrame(false, canvas, paint);
			canvas.restore();
		}
	}

	/**
	 * Adds one point of a pen stroke to bitmapAlpha. When a previous point exists, a line twice
	 * the pen radius wide is drawn to it with a disc at each end, which rounds the joins;
	 * otherwise a single disc is drawn. bSwipeUp ends the stroke by forgetting the last point.
	 */
	private void drawAlpha(int paintX, int paintY, int color, boolean bSwipeUp)
	{
		Canvas canvas = new Canvas(bitmapAlpha);

		Paint paint = new Paint();
		// The mini flag is read on every call, so changing the size mid-stroke changes the width
		// from the next point on.
		if (bMiniPen)
			nowPenSize = miniPenSize;
		else
			nowPenSize = penSize;
		final int penSize = nowPenSize;
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL);
		if (lastAlphaX != -1 && lastAlphaY != -1)
		{
			paint.setStrokeWidth(penSize << 1);
			canvas.drawLine(lastAlphaX, lastAlphaY, paintX, paintY, paint);
			canvas.drawCircle(lastAlphaX, lastAlphaY, penSize, paint);
			canvas.drawCircle(paintX, paintY, penSize, paint);
		} else
			canvas.drawCircle(paintX, paintY, penSize, paint);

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

	/**
	 * Erases a disc of the current eraser radius around a point, pixel by pixel, within the
	 * bounding square clipped to the bitmap. With bSwipeUp true the disc is painted light gray
	 * instead of cleared. onTouchEvent uses this to show a marker at the finger and clears it with
	 * false at the next move, so only the marker stays gray and the path behind it is transparent.
	 */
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

		// Clipping example: a point at (10, 10) with radius 58 scans rows and columns 0 to 68, and
		// only pixels within 58 of the point change.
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
				// The squared distance is compared with eraserSqr, which avoids a square root per
				// pixel.
				if ((paintX - j) * (paintX - j) + (paintY - i) * (paintY - i) <= eraserSqr)
				{
					if (bSwipeUp)
						bitmapAlpha.setPixel(j, i, BORDER_COLOR);
					else
						bitmapAlpha.setPixel(j, i, Color.TRANSPARENT);
				}
			}
		}

	}

	/**
	 * Decodes a content or file URI with a power-of-two reduction that keeps the result at least
	 * maxW by maxH. Bounds are read first with inJustDecodeBounds, which consumes the stream, so
	 * the URI is opened a second time for the pixels. It returns null when BitmapFactory cannot
	 * decode the data.
	 */
	private Bitmap decodeUri(Uri selectedImage) throws IOException
	{

		// Decode image size
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		try (InputStream in = getContentResolver().openInputStream(selectedImage))
		{
			BitmapFactory.decodeStream(in, null, o);
		}

		int width_tmp = o.outWidth, height_tmp = o.outHeight;

		// Halve while both halves stay at or above the collage size. Example: a 4000 by 3000 photo
		// with maxW 1252 and maxH 798 becomes 2000 by 1500 at scale 2; halving again would give
		// 1000, below 1252, so the loop stops. Unknown bounds of -1 stop the loop at once with
		// scale 1.
		int scale = 1;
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
		// inPurgeable and inInputShareable let the decoder drop and rebuild pixel memory on
		// platform versions that honor them.
		o2.inPurgeable = true;
		o2.inInputShareable = true;
		o2.inPreferredConfig = Config.RGB_565;
		try
		{
			// inNativeAlloc exists only on some platform versions, so it is set through reflection
			// and any failure is ignored.
			o2.getClass().getField("inNativeAlloc").setBoolean(o2, true);
		} catch (Exception e)
		{
		}
		try (InputStream in = getContentResolver().openInputStream(selectedImage))
		{
			return BitmapFactory.decodeStream(in, null, o2);
		}

	}

	/**
	 * Opens the system picker for an image. The result arrives in onActivityResult under the given
	 * request code; if no activity can handle the request, a message is shown instead.
	 */
	private void choosePhoto(int request)
	{
		recycleBitmap(request);

		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_PICK);

		try
		{
			startActivityForResult(intent, request);
		} catch (Exception e)
		{
			Toast.makeText(this.getApplicationContext(),
					getString(R.string.error_file), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Points folder at a GridCamera directory in external storage and creates it if needed. When
	 * external storage is missing, the path is relative and resolves against the process working
	 * directory.
	 */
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
			folder = new File("GridCamera");
			if (!folder.exists())
			{
				folder.mkdirs();
			}
		}
	}


// save background bitmap as png
	private void saveBGBitmap() {
		// Called by mergePhoto before it burns in the overlay, and by the camera-switch branch
		// before the relaunch. Both later read this file back through loadBGBitmap or getPref.
		if (BGBitmap != null) {
			try {
				// Any failure, including a null folder, is reported as not saved.
				try (FileOutputStream fos = new FileOutputStream(new File(
						this.folder.toString(), "GRIDCAMERABackGround.png"))) {
					if (!this.BGBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos))
						throw new IOException("not written: GRIDCAMERABackGround.png");
				}
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), getString(R.string.error_savefile), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
// save alpha bitmap as png
	private void saveBitmapAlpha() {
		// Keeps the alpha layer, with its transparency, for getPref to reload after the relaunch
		// made by a camera switch. PNG is used because JPEG has no alpha channel.
		if (this.bitmapAlpha != null) {
			try {
				try (FileOutputStream fos = new FileOutputStream(new File(
						this.folder.toString(), "GRIDCAMERAForeGround.png"))) {
					if (!this.bitmapAlpha.compress(Bitmap.CompressFormat.PNG, 100, fos))
						throw new IOException("not written: GRIDCAMERAForeGround.png");
				}
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), getString(R.string.error_savefile), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
// save background bitmap as timestamped jpg and add it to the gallery
	@SuppressLint("SimpleDateFormat")
	private void saveJoinBitmap() {
		// Called right after mergePhoto, so the JPEG contains the collage with overlay and frame.
		// The name carries month, day, hour, minute and second as ten digits, so a second save
		// within the same second replaces the earlier file.
		if (this.BGBitmap != null) {
			try {
				SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss");
				this.joinFile = "GridCamera" + format.format(new Date()) + ".jpg";
				File saveFile = new File(this.folder.toString(), this.joinFile);
				try (FileOutputStream fos = new FileOutputStream(saveFile)) {
					if (!this.BGBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos))
						throw new IOException("not written: " + saveFile);
				}
				Toast.makeText(getApplicationContext(),
						getString(R.string.savefile) + this.joinFile,
						Toast.LENGTH_LONG).show();
				// On success the file is registered with the media store. Any exception, including
				// a failed compress, shows the error message instead.
				GridCamera.addImageToGallery(saveFile.getCanonicalPath(), this);
				
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), getString(R.string.error_savefile), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
// id == -1 resets the alpha bitmap, otherwise loads the shape resource scaled to the bitmap size
	private void setAlphaShape(int id) {
		// The empty shape clears the layer in place. Any other id replaces the layer, discarding
		// pen strokes, with the drawable stretched to the picture area.
		if (id == -1 ) {
			resetBitmapAlpha();
		} else {
			if (this.bitmapAlpha != null) {
				this.bitmapAlpha.recycle();
				this.bitmapAlpha = null;
			}
			BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
			decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
			this.bitmapAlpha = BitmapFactory.decodeResource(GridCamera.this.getResources(), id, decodeOptions);			
			// Scaling makes the shape layer match bitmapW by bitmapH, the size every other user of
			// bitmapAlpha assumes.
			this.bitmapAlpha = Bitmap.createScaledBitmap(this.bitmapAlpha, this.bitmapW,
					this.bitmapH, true);
		}
	}
	
// fill grid cells of the bg bitmap with a color and mark them as filled
	private void setBGBitmapColor(int ind, int y2, int w, int h, int color) {
		// Fills the cells from column ind and row y2, w by h, with one color in collage
		// coordinates and marks them filled. Example with 417 by 266 cells: ind 1, y2 0, w 2, h 1
		// paints x from 417 to 1251 and y from 0 to 266.
		if (this.BGBitmap != null) {
			Canvas canvas = new Canvas(this.BGBitmap);
			Paint paint = new Paint();
			paint.setColor(color);
			canvas.drawRect((this.gridWidth * ind), y2 * this.gridHeight,
					(ind + w) * this.gridWidth, (y2 + h) * this.gridHeight,
					paint);
			// The marks are bounds-checked, so a selection that overhangs the grid still paints
			// but records only the cells that exist.
			for (int i = 0; i < h; i++)
				for (int j = 0; j < w; j++)
					if (this.bGridCheck.length > (ind + j)
							&& this.bGridCheck[(ind + j)].length > (y2 + i))
						this.bGridCheck[(ind + j)][(y2 + i)] = true;
		}
	}
	
// draw a scaled bitmap into grid cells of the bg bitmap and mark them as filled
	private void setBGBitmapPic(int ind, int y2, int w, int h, 
			Bitmap sizebitmap) {
		// Stretches the picture to exactly the selected region, so its aspect ratio is not kept.
		// Example: a 2000 by 1500 photo placed in 2 by 1 cells of 417 by 266 becomes 834 by 266.
		// Unlike setBGBitmapColor, the marks are not bounds-checked, so the selection must lie
		// inside the grid.
		if ((sizebitmap != null) && (this.BGBitmap != null)) {
			Paint paint = new Paint();
			Canvas canvas = new Canvas(this.BGBitmap);
			
			Bitmap tmpBitmap = Bitmap.createScaledBitmap(sizebitmap, 
					w * this.gridWidth, h * this.gridHeight, true);
			canvas.drawBitmap(tmpBitmap, (ind * this.gridWidth), y2
					* this.gridHeight, paint);
			for (int i = 0; i < h; i++)
				for (int j = 0; j < w; j++)
					this.bGridCheck[(ind + j)][(y2 + i)] = true;
		}
	}
	
// set camera values (x,y position)
	private void setCamera(final int x, final int y, final int width, final int	height) {
		// Places the preview over the selected cells. x, y, width and height are in picture-area
		// pixels, and the margins add the corner of the area.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
		lp.leftMargin = (this.bitmapX + x);
		lp.topMargin = (this.bitmapY + y);
		// A view can have only one parent, so the preview is detached before it is added again
		// with the new position and size.
		unsetCamera();
		this.relativeLayout.addView(this.frameLayout, lp);
	}
	
// set camera filter
	private void setFilter() {
		// Cycles to the next of nine color effects, 0 for none through 8, announces it and applies
		// it to the open camera. It needs cameraParameters from surfaceChanged; without them only
		// the no-filter message appears.
		checkCamera();
		if ((cameraParameters != null) && (cameraParameters.getColorEffect() != null)){
			do {
				filterInd++;
				// filterInd wraps from 8 to 0, and DemoView shows the matching icon in the filter
				// slot.
				if (filterInd >= 9) filterInd = 0;
				if ((cameraParameters == null) && (camera != null)) {
					cameraParameters = camera.getParameters();
					if ( cameraParameters == null) return; 
				}
				switch(filterInd) {
					case 1: cameraParameters.setColorEffect(Camera.Parameters.EFFECT_AQUA); break;
					case 2: cameraParameters.setColorEffect(Camera.Parameters.EFFECT_BLACKBOARD); break;
					case 3: cameraParameters.setColorEffect(Camera.Parameters.EFFECT_MONO); break;
					case 4: cameraParameters.setColorEffect(Camera.Parameters.EFFECT_NEGATIVE); break;
					case 5: cameraParameters.setColorEffect(Camera.Parameters.EFFECT_POSTERIZE); break;
					case 6: cameraParameters.setColorEffect(Camera.Parameters.EFFECT_SEPIA); break;
					case 7: cameraParameters.setColorEffect(Camera.Parameters.EFFECT_SOLARIZE); break;
					case 8: cameraParameters.setColorEffect(Camera.Parameters.EFFECT_WHITEBOARD); break;
					default: cameraParameters.setColorEffect(Camera.Parameters.EFFECT_NONE); break;
				}
			} while ( cameraParameters.getColorEffect() == null );
			switch(filterInd) {
					case 1: 
						Toast.makeText(getApplicationContext(), getString(R.string.aqua), Toast.LENGTH_SHORT).show();
						break;
					case 2: 
						Toast.makeText(getApplicationContext(), getString(R.string.blackboard), Toast.LENGTH_SHORT).show();
						break;
					case 3: 
						Toast.makeText(getApplicationContext(), getString(R.string.mono), Toast.LENGTH_SHORT).show();
						break;
					case 4: 
						Toast.makeText(getApplicationContext(), getString(R.string.negative), Toast.LENGTH_SHORT).show();
						break;
					case 5: 
						Toast.makeText(getApplicationContext(), getString(R.string.posterize), Toast.LENGTH_SHORT).show();
						break;
					case 6: 
						Toast.makeText(getApplicationContext(), getString(R.string.sepia), Toast.LENGTH_SHORT).show();
						break;
					case 7: 
						Toast.makeText(getApplicationContext(), getString(R.string.solarize), Toast.LENGTH_SHORT).show();
						break;
					case 8: 
						Toast.makeText(getApplicationContext(), getString(R.string.whiteboard), Toast.LENGTH_SHORT).show();
						break;
					default: 
						Toast.makeText(getApplicationContext(), getString(R.string.no_filter), Toast.LENGTH_SHORT).show();
						break;
				}
			// setParameters throws when the driver rejects a value; the message is shown and the
			// activity stays open.
			try {
				if ((camera != null) && (cameraParameters != null))
						camera.setParameters(cameraParameters);
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), getString(R.string.set_filter_fail), Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(getApplicationContext(), getString(R.string.no_filter), Toast.LENGTH_SHORT).show();
		}
	}
	
// recycle bitmap, remember the folder and enter the shooting stage
	private void shootPhoto(int request) {
		// Prepares the camera stage; the caller attaches the preview with setCamera first. The
		// folder path is stored under GridCamera_FILEDIR.
		recycleBitmap(request);
		SharedPreferences settings = getSharedPreferences(
				"HEREYOUARE_GridCamera", 0);
		settings.edit()
				.putString("GridCamera_FILEDIR", this.folder.toString())
				.commit();
		this.stage = 7;
	}

// shoot procedure (call getnextshoot,set camera)
	private void shot() {
		// Takes one picture: shutter feedback, the latest preview frame painted into the
		// selection, then the selection moves to the next free position. When no position is left,
		// the selection and stage return to their starting values and are stored, so a relaunch
		// does not reopen the camera, and the preview is removed. With no frame yet, nothing is
		// painted or marked, but the selection still moves on.
		playSound(0);
		setBGBitmapPic(gridXInd,gridYInd, gridW, gridH,	bitmap_take);
		if (getNextGrid())
			setCamera(gridXInd * gridWidth_disp, gridYInd 
						* gridHeight_disp, gridW * gridWidth_disp,
						gridH * gridHeight_disp);
		else {
			// The grid is full: return to the background page with the first cell selected.
			gridXInd = 0;
			gridYInd = 0;
			gridW = 1;
			gridH = 1;
			stage = 1;
			SharedPreferences settings = getSharedPreferences(
					"HEREYOUARE_GridCamera", 0);
			settings.edit().putString("GridCamera_GRID_XIND",
					String.valueOf(gridXInd)).commit();
			settings.edit().putString("GridCamera_GRID_YIND",
					String.valueOf(gridYInd)).commit();
			settings.edit().putString("GridCamera_GRID_W",
					String.valueOf(gridW)).commit();
			settings.edit().putString("GridCamera_GRID_H",
					String.valueOf(gridH)).commit();
			settings.edit().putString("GridCamera_CAMERA_STAGE",
					String.valueOf(stage)).commit();
			unsetCamera();
		}
		// Repaints the collage with the new picture and the moved selection.
		demoView.invalidate();
	}

// for camera view unset
	private void unsetCamera() {
		// Detaching frameLayout takes the preview surface off the window, and surfaceDestroyed
		// then releases the camera.
		this.relativeLayout.removeView(this.frameLayout);
	}

// get image from gallery and get in bitmap and sent to bg image position
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both request codes land here and are treated alike: a successful result is decoded
		// through decodeUri and painted into the current selection. A cancelled pick changes
		// nothing. A missing result or an unreadable URI shows the error message, and an image
		// that cannot be decoded is ignored.
		super.onActivityResult(requestCode, resultCode, data);
		try {
			if (resultCode == RESULT_OK) {
				Bitmap bitmap = decodeUri(data.getData());
				if (bitmap != null) {
					setBGBitmapPic(gridXInd, gridYInd, gridW, gridH, bitmap);
					demoView.invalidate();
				}
			}
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), getString(R.string.error_file),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Sets up the full-screen window, the ads and the dialog animation, then runs findViews,
	 * calParameters and getPref in that order, each depending on the one before. On a first launch
	 * on the background page it offers the introduction. Last, it starts the one-day timer that
	 * drives countdowns and the blink.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// FLAG_KEEP_SCREEN_ON keeps the display on while the window is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.vibrator = (Vibrator) getApplication().getSystemService(Context.VIBRATOR_SERVICE);
		setContentView(R.layout.activity_grid_camera);
        AppRater.app_launched(this);
        
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
  	  	startAppAd.loadAd();

        interstitialAd = new InterstitialAd(this, "YOUR_INTERSTITIAL_PLACEMENT_ID");
        // Set listeners for the Interstitial Ad
        interstitialAd.setAdListener(new InterstitialAdListener() {
          @Override
          public void onInterstitialDisplayed(Ad ad) {
          }
  
          @Override
          public void onInterstitialDismissed(Ad ad) {
          }
  
          // When the interstitial cannot load, the fallback ad is shown and another one is
          // requested.
          @Override
          public void onError(Ad ad, AdError error) {
        	  startAppAd.showAd();
        	  startAppAd.loadAd();
          }
  
          @Override
          public void onAdLoaded(Ad ad) {
            // Show the ad when it's done loading.
            interstitialAd.show();
          }
  
          @Override
          public void onAdClicked(Ad ad) {
          }
        });
  
        // Load the interstitial ad.
        interstitialAd.loadAd();

    
        adView = new AdView(this, "YOUR_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);

        // Find the Ad Container
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.AdLayout);

        // Add the ad view to your activity layout
        adContainer.addView(adView);

        // Request an ad
        adView.loadAd();
        //create animation
		anim = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f,
		        Animation.RELATIVE_TO_SELF, 0.5f);
		// 300 ms per half cycle; INFINITE with REVERSE makes the icons pulse back and forth until
		// the animation is cleared.
		anim.setDuration(300);
		anim.setInterpolator(new LinearInterpolator());
		anim.setRepeatCount(Animation.INFINITE);
		anim.setRepeatMode(Animation.REVERSE);
		
		findViews();
		calParameters();
		getPref();
		
		// bIntro comes from GridCamera_INTRODUCTION, which becomes false once the introduction is
		// skipped, finished or declined here.
		if (bIntro && stage == 1) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getString(R.string.showIntro));
			builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Stage 6 is drawn on the next repaint; the introduction flag is cleared only
					// when those pages are skipped or finished.
					stage = 6;
				}
			});
			builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Declining counts as having seen the introduction: the flag is stored as
					// false and the hint is shown once.
					stage = 1;
					stage6Ind = 0;
					playSound(1);
					SharedPreferences settings = getSharedPreferences(
							"HEREYOUARE_GridCamera", 0);
					if (settings.getString("GridCamera_INTRODUCTION", "true")
							.equals("true")) {
						settings.edit()
								.putString("GridCamera_INTRODUCTION", "false")
								.commit();
						Toast.makeText(getApplicationContext(),
								getString(R.string.intro_msg),
								Toast.LENGTH_LONG).show();
					}
					demoView.invalidate();
				}
			});
			builder.show();
		}
		// Runs for one day, 86,400,000 ms, with a tick every TICK_INTERVAL; onResume restarts it
		// after each pause.
		mt = new MyTimer(86400000L, TICK_INTERVAL);
		mt.start();
	}

// overlay view drawing the selected grid highlight and the alpha shape
	private class DemoUpView extends View {

		/**
		 * DemoUpView holds the touch logic for every stage; its drawing only adds the camera-stage
		 * overlay.
		 */
		public DemoUpView(Context context) {
			super(context);
		}

		/**
		 * Only stage 7 draws here; DemoView paints every other stage.
		 */
		@SuppressLint("DrawAllocation")
		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.FILL);
			paint.setTextAlign(Paint.Align.CENTER);
		
			switch (stage) {
			case 1:
				break;
			case 2:
				break;
			case 3:
				break;
			case 4:
				break;
			case 5:
				break;
			case 6:
				break;
			case 7:
				// Alpha 129 draws the alpha layer as a half-transparent guide in the camera stage.
				paint.setAlpha(SHOOTPAGE_ALPHA);
				if(bGridTouch){
					 // setColor sets the alpha too, so the red keeps the half opacity.
					 paint.setColor(Color.argb(SHOOTPAGE_ALPHA, 255, 0, 0));
					 paint.setStyle(Paint.Style.FILL_AND_STROKE);
					 paint.setStrokeWidth(GRID_STROKE);
					 canvas.drawRect(bitmapX + 2 + (gridXInd 
							 * gridWidth_disp ), bitmapY + 2 + (gridYInd 
									 * gridHeight_disp ), bitmapX -2 
									 + (gridXInd + gridW) * gridWidth_disp, 
									 bitmapY -2 + ((gridYInd + gridH) )  * gridHeight_disp , paint);
				}
				if (bitmapAlpha != null)
					canvas.drawBitmap(bitmapAlpha, bitmapX, bitmapY, paint);
				break;				
			case 8:
				break;
			case 9:
				break;
			}
	}

        /**
         * Central touch dispatcher. ACTION_DOWN walks an if/else chain in which the first matching
         * box wins, so branch order settles overlaps between tools that share a slot. ACTION_MOVE
         * and ACTION_UP continue whatever DOWN started: a cell selection, an erase or a pen
         * stroke. Coordinates are screen pixels; subtracting bitmapX and bitmapY turns them into
         * bitmapAlpha pixels.
         */
        @SuppressLint("FloatMath")
        @Override
        public boolean onTouchEvent(MotionEvent event)
        {
            // On about one touch event in ten, move and up events included, the fallback ad is
            // shown and another one is loaded.
            int thisCount = new Random().nextInt(100);
            if (thisCount<10){
                startAppAd.showAd();
                startAppAd.loadAd();
            }
            float x = event.getX();
            float y = event.getY();
            super.onTouchEvent(event);
            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    // The camera stage tests its own boxes and then breaks, so the page tabs and
                    // tools of other stages cannot fire while the preview is shown.
                    if (stage == 7) // in stage 7, camera
                    {
                        if (x >= bitmapX
                                && x <= bitmapX + bitmapW
                                && y >= bitmapY
                                && y <= bitmapY + bitmapH)
                        {
                            bGridTouch = true;
                            demoUpView.invalidate();
                            int i = 0;
                            // Cell lookup with inclusive edges: a point on a boundary matches the
                            // lower cell, because the loop stops at the first match. Example: with
                            // bitmapX 232 and 485-pixel cells, x = 717 lies in 232..717 and picks
                            // column 0.
                            for (i = 0; i < gridXNum; i++)  // 根据手点在横向的范围，判断是第几个格子
                            {
                                if (x >= bitmapX + i * gridWidth_disp
                                        && x <= bitmapX + (i + 1)
                                        * gridWidth_disp)
                                {
                                    gridXInd = gridTouchX = i;
                                    gridW = 1;
                                    break;
                                }
                            }

                            for (i = 0; i < gridYNum; i++)  // 纵向
                            {
                                if (y >= bitmapY + i * gridHeight_disp
                                        && y <= bitmapY + (i + 1)
                                        * gridHeight_disp)
                                {
                                    gridYInd = gridTouchY = i;
                                    gridH = 1;
                                    break;
                                }
                            }
                            // The preview follows the new single-cell selection at once;
                            // ACTION_MOVE may widen it.
                            setCamera(gridXInd * gridWidth_disp,
                                    gridYInd * gridHeight_disp, gridW
                                            * gridWidth_disp, gridH
                                            * gridHeight_disp);
                            demoView.invalidate();
                        }
                        else if (x >= cameraSwitchX
                                && x <= cameraSwitchX + iconWidth
                                && y >= cameraSwitchY
                                && y <= cameraSwitchY + iconHeight) // camera switch
                        {
                            // A camera switch works by relaunching the activity. Both layers are
                            // written as PNGs, every setting and stage 7 are stored, and finish is
                            // called; onDestroy then starts a new instance because bRestart is
                            // set. getPref in that instance restores the collage and opens the
                            // preview with the other camera.
                            playSound(1);
                            // With a single camera there is nothing to switch to, so only a
                            // message is shown.
                            if (Camera.getNumberOfCameras() <= 1)
                            {
                                Toast.makeText(getApplicationContext(),
                                        getString(R.string.camera_one),
                                        Toast.LENGTH_SHORT).show();
                            }
                            else
                            {
                                // 切换摄像头
                                bFrontCamera = !bFrontCamera;
                                getSharedPreferences("HEREYOUARE_GridCamera", 0)
                                        .edit()
                                        .putString("GridCamera_FRONTCAMERA",
                                                bFrontCamera ? "true" : "false")
                                        .commit();

                                // 切换摄像头的同时，存储当前的状态
                                saveBGBitmap();
                                saveBitmapAlpha();
                                getSharedPreferences("HEREYOUARE_GridCamera", 0)
                                        .edit()
                                        .putString("GridCamera_CAMERA_STAGE",
                                                String.valueOf(7)).commit();    //back to camera
                                getSharedPreferences("HEREYOUARE_GridCamera", 0)
                                        .edit()
                                        .putString("GridCamera_FRAMEWIDTHIND",
                                                String.valueOf(frameWidthInd)).commit();
                                if (bRoundFrame)
                                    getSharedPreferences("HEREYOUARE_GridCamera", 0).edit()
                                            .putString("GridCamera_FRAMESTYLE", "ROUND").commit();
                                else
                                    getSharedPreferences("HEREYOUARE_GridCamera", 0).edit()
                                            .putString("GridCamera_FRAMESTYLE", "RECT").commit();
                                if (bGridFrame)
                                    getSharedPreferences("HEREYOUARE_GridCamera", 0)
                                            .edit()
                                            .putString("GridCamera_GRIDFRAME", "true")
                                            .commit();
                                else
                                    getSharedPreferences("HEREYOUARE_GridCamera", 0)
                                            .edit()
                                            .putString("GridCamera_GRIDFRAME", "false")
                                            .commit();
                                getSharedPreferences("HEREYOUARE_GridCamera", 0)
                                        .edit()
                                        .putString("GridCamera_FRAMECOLOR",
                                                String.valueOf(frameColor)).commit();

                                getSharedPreferences("HEREYOUARE_GridCamera", 0).edit()
                                        .putString("GridCamera_GRID_X", String.valueOf(gridXNum))
                                        .commit();
                                getSharedPreferences("HEREYOUARE_GridCamera", 0).edit()
                                        .putString("GridCamera_GRID_Y", String.valueOf(gridYNum))
                                        .commit();
                                getSharedPreferences("HEREYOUARE_GridCamera", 0).edit()
                                        .putString("GridCamera_GRID_XIND",
                                                String.valueOf(gridXInd)).commit();
                                getSharedPreferences("HEREYOUARE_GridCamera", 0).edit()
                                        .putString("GridCamera_GRID_YIND",
                                                String.valueOf(gridYInd)).commit();
                                getSharedPreferences("HEREYOUARE_GridCamera", 0).edit()
                                        .putString("GridCamera_GRID_W", String.valueOf(gridW))
                                        .commit();
                                getSharedPreferences("HEREYOUARE_GridCamera", 0).edit()
                                        .putString("GridCamera_GRID_H", String.valueOf(gridH))
                                        .commit();
                                finish();
                                // Setting the flag after finish still works, because finish only
                                // schedules destruction and onDestroy runs later on the same
                                // thread.
                                bRestart = true;
                            }
                        }
                        // filter
                        else if (x >= filterX
                                && x <= filterX + iconWidth
                                && y >= filterY
                                && y <= filterY + iconHeight)
                        {
                            // setFilter checks for an open camera itself.
                            playSound(1);
                            setFilter();
                        }
                        else if (timerCount <= 0    // 没有正在定时中，否则返回不能点
                                && x >= cameraBackX
                                && x <= cameraBackX + iconWidth
                                && y >= cameraBackY
                                && y <= cameraBackY + iconHeight)
                        {
                            // Leaving the camera stage removes the preview, which releases the
                            // camera, and returns to the background page.
                            playSound(1);
                            unsetCamera();
                            stage = 1;
                        }
                        else if (x >= lightX
                                && x <= lightX + iconWidth
                                && y >= lightY
                                && y <= lightY + iconHeight)
                        {
                            playSound(1);
                            checkCamera();
                            // Parameters may be missing if surfaceChanged has not run yet, so they
                            // are fetched here when a camera is open.
                            if (cameraParameters == null && camera != null)
                                cameraParameters = camera.getParameters();
                            List<String> flashModes = cameraParameters == null ? null
                                    : cameraParameters.getSupportedFlashModes();
                            if (flashModes == null) // 测试为null时说明手机不支持闪光灯
                            {
                                Toast.makeText(getApplicationContext(),
                                        getString(R.string.flash_disable),
                                        Toast.LENGTH_SHORT).show();
                            }
                            else
                            {
                                // Only torch mode is used; a device that lists flash modes without
                                // torch gets the unavailable message.
                                if (flashModes.contains("torch"))   // 查询参数是否支持torch模式
                                {
                                    // bLight also picks the flash icon in DemoView's camera stage.
                                    bLight = !bLight;
                                    if (bLight) // 亮闪光灯操作
                                    {
                                        cameraParameters
                                                .setFlashMode("torch");
                                        Toast.makeText(
                                                getApplicationContext(),
                                                getString(R.string.flash_on),
                                                Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                    else    // 关闭闪光灯
                                    {
                                        cameraParameters
                                                .setFlashMode("off");
                                        Toast.makeText(
                                                getApplicationContext(),
                                                getString(R.string.flash_off),
                                                Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                    try
                                    {
                                        camera.setParameters(cameraParameters);
                                    }
                                    catch (Exception e)
                                    {
                                        Toast.makeText(
                                                getApplicationContext(),
                                                getString(R.string.flash_disable),
                                                Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                }
                                else
                                {
                                    Toast.makeText(getApplicationContext(),
                                            getString(R.string.flash_disable),
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        else if (x >= cameraShootX
                                && x <= cameraShootX + iconWidth
                                && y >= cameraShootY
                                && y <= cameraShootY + iconHeight)
                        {
                            // Timer 0 shoots at once. Otherwise the count is set, and MyTimer
                            // calls shot when it runs out; pressing again during a countdown
                            // restarts it at the full value.
                            if (timerInd == 0)  // 没有时间，直接拍照
                                shot();
                            else
                            {
                                playSound(1);
                                if (timerInd == 1)
                                    timerCount = 2000;
                                else if (timerInd == 2)
                                    timerCount = 5000;
                                else
                                    timerCount = 10000;
                            }
                        }
                        //timer
                        else if (x >= timerX
                                && x <= timerX + iconWidth
                                && y >= timerY
                                && y <= timerY + iconHeight)
                        {
                            playSound(1);
                            // Cycles 0, 1, 2, 3 and back to 0, and stores the choice.
                            timerInd = timerInd == 3 ? 0 : timerInd + 1;
                            demoView.invalidate();
                            getSharedPreferences("HEREYOUARE_GridCamera", 0)
                                    .edit()
                                    .putString("GridCamera_TIMER",
                                            String.valueOf(timerInd)).commit();
                            switch (timerInd)
                            {
                                case 1:
                                    Toast.makeText(
                                            getApplicationContext(),
                                            getString(R.string.sec2),
                                            Toast.LENGTH_SHORT).show();
                                    break;
                                case 2:
                                    Toast.makeText(
                                            getApplicationContext(),
                                            getString(R.string.sec5),
                                            Toast.LENGTH_SHORT).show();
                                    break;
                                case 3:
                                    Toast.makeText(
                                            getApplicationContext(),
                                            getString(R.string.sec10),
                                            Toast.LENGTH_SHORT).show();
                                    break;
                                default:
                                    Toast.makeText(
                                            getApplicationContext(),
                                            getString(R.string.no_timer),
                                            Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        }
                        demoView.invalidate();
                        break;
                    }

                    // in stage 6, introduction
                    if (stage == 6)
                    {
                        // Introduction pages are numbered 0 to 8. Skip and finishing the last page
                        // both return to the background page and clear the first-run flag once,
                        // with a hint; previous stops at page 0.
                        if (x >= skipX
                                && x <= skipX + skipW
                                && y >= skipY
                                && y <= skipY + skipH)  // 跳过introduction，stage变为1,并且弹出提示信息
                        {
                            stage = 1;
                            stage6Ind = 0;  // clear
                            playSound(1);
                            SharedPreferences sharedPreferences = getSharedPreferences(
                                    "HEREYOUARE_GridCamera", MODE_PRIVATE);
                            if (sharedPreferences.getString(
                                    "GridCamera_INTRODUCTION", "true")
                                    .equals("true"))
                            {
                                sharedPreferences
                                        .edit()
                                        .putString("GridCamera_INTRODUCTION",
                                                "false").commit();
                                Toast.makeText(getApplicationContext(),
                                        getString(R.string.intro_msg),
                                        Toast.LENGTH_LONG).show();
                            }
                            demoView.invalidate();
                        }
                        else if (x >= prevX
                                && x <= prevX + prevW
                                && y >= prevY
                                && y <= prevY + prevH)
                        {
                            if (stage6Ind > 0)
                            {
                                stage6Ind--;
                            }
                            playSound(1);
                            demoView.invalidate();
                        }
                        else if (x >= nextX
                                && x <= nextX + nextW
                                && y >= nextY
                                && y <= nextY + nextH)
                        {
                            stage6Ind++;
                            playSound(1);
                            // Page 9 is one past the last page, so reaching it ends the
                            // introduction.
                            if (stage6Ind == 9)
                            {
                                stage = 1;
                                stage6Ind = 0;
                                SharedPreferences sharedPreferences = getSharedPreferences(
                                        "HEREYOUARE_GridCamera", MODE_PRIVATE);
                                if (sharedPreferences.getString(
                                        "GridCamera_INTRODUCTION", "true")
                                        .equals("true"))
                                {
                                    sharedPreferences
                                            .edit()
                                            .putString("GridCamera_INTRODUCTION",
                                                    "false").commit();
                                    Toast.makeText(getApplicationContext(),
                                            getString(R.string.intro_msg),
                                            Toast.LENGTH_LONG).show();
                                }
                            }
                            demoView.invalidate();
                        }
                        // The introduction catches every touch; no other box is tested.
                        break;
                    }

                    // The page tabs in the left column work from every stage except 6 and 7, and
                    // each closes any open palette before switching.
                    if (x >= bitmapPageX
                            && x <= bitmapPageX + iconWidth
                            && y >= bitmapPageY
                            && y <= bitmapPageY + iconHeight)
                    {
                        playSound(1);
                        stage = 0;
                        bChooseBGColor = false;
                        bChooseFrameColor = false;
                        bChooseAlphaPenColor = false;
                        demoView.invalidate();
                    }

                    else if (x >= BGBitmapPageX
                            && x <= BGBitmapPageX + iconWidth
                            && y >= BGBitmapPageY
                            && y <= BGBitmapPageY + iconHeight)
                    {
                        playSound(1);
                        stage = 1;
                        bChooseBGColor = false;
                        bChooseFrameColor = false;
                        bChooseAlphaPenColor = false;
                        demoView.invalidate();
                    }

                    else if (x >= joinBitmapPageX
                            && x <= joinBitmapPageX + iconWidth
                            && y >= joinBitmapPageY
                            && y <= joinBitmapPageY + iconHeight)
                    {
                        playSound(1);
                        stage = 2;
                        bChooseBGColor = false;
                        bChooseFrameColor = false;
                        bChooseAlphaPenColor = false;
                        demoView.invalidate();
                    }

                    // 点垃圾桶，删除BGBitmap所有内容，重新进入相机界面
                    else if (stage == 1
                            && BGBitmap != null
                            && x >= deleteX
                            && x <= deleteX + iconWidth
                            && y >= deleteY
                            && y <= deleteY + iconHeight)
                    {
                        // In stage 1 this slot is the save button. An open background palette
                        // takes the first tap to close. Otherwise the collage is merged and saved
                        // as a JPEG, the unmerged background is reloaded, and a dialog offers a
                        // fresh start.
                        playSound(1);
                        if (bChooseBGColor) // 正在选取BG颜色时，只关闭颜色选取
                        {
                            bChooseBGColor = false;
                            demoView.invalidate();
                            break;
                        }

                        // 点击之后merge之前的内容，将图片存储
                        mergePhoto();
                        saveJoinBitmap();
                        // Reloading undoes the merge on screen: the PNG that mergePhoto wrote
                        // holds the background without overlay and frame.
                        loadBGBitmap("GRIDCAMERABackGround.png");
                        demoView.invalidate();
                        AlertDialog.Builder delDialog = new AlertDialog.Builder(
                                GridCamera.this);
                        delDialog.setMessage(getString(R.string.restartConfirm));
                        delDialog.setPositiveButton(getString(R.string.ok),
                                new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog,
                                                        int which)  // 清除内容，回到相机界面
                                    {
                                        // 统计广告展示次数
                                        adCnt++;
                                        // OK starts a new collage with the same grid size; cancel
                                        // keeps the reloaded work.
                                        recycleBitmap(SELECT_BGCAMERA);
                                        reset();
                                        demoView.invalidate();
                                    }
                                });
                        delDialog.setNegativeButton(getString(R.string.cancel),
                                new DialogInterface.OnClickListener()   // 回到merge后的图片编辑界面
                                {
                                    public void onClick(DialogInterface dialog,
                                                        int which)
                                    {

                                    }
                                });
                        delDialog.show();
                    }
                    else if (stage == 2
                            && x >= frameX
                            && x <= frameX + iconWidth
                            && y >= frameY
                            && y <= frameY + iconHeight)
                    {
                        // On the composition page the edit button opens the frame settings.
                        playSound(1);
                        stage = 4;
                        demoView.invalidate();
                    }
                    else if (stage == 4
                            && x >= backX
                            && x <= backX + iconWidth
                            && y >= backY
                            && y <= backY + iconHeight)
                    {
                        playSound(1);
                        stage = 2;
                        demoView.invalidate();
                    }
                    // 进入grid页面
                    else if ((stage == 0 || stage == 1 || stage == 2)
                            && x >= settingX
                            && x <= settingX + iconWidth
                            && y >= settingY
                            && y <= settingY + iconHeight)
                    {
                        // Settings can be opened from the editor, background and composition
                        // pages, and doing so closes any palette.
                        playSound(1);
                        stage = 5;
                        bChooseBGColor = false;
                        bChooseFrameColor = false;
                        bChooseAlphaPenColor = false;
                        demoView.invalidate();
                    }

                    else if (x >= BGBitmapPageX
                            && x <= BGBitmapPageX + iconWidth
                            && y >= BGBitmapPageY
                            && y <= BGBitmapPageY + iconHeight)
                    {
                        playSound(1);
                        stage = 3;
                        demoView.invalidate();
                    }
                    else if (stage == 1
                            && x >= shootX
                            && x <= shootX + iconWidth
                            && y >= shootY
                            && y <= shootY + iconHeight)
                    {
                        // Enters the camera stage over the current selection. The surface
                        // callbacks run after this handler returns, by which time shootPhoto has
                        // set stage 7, so surfaceChanged starts the preview.
                        playSound(1);
                        bChooseBGColor = false;
                        setCamera(gridXInd * gridWidth_disp,
                                gridYInd * gridHeight_disp, gridW
                                        * gridWidth_disp, gridH
                                        * gridHeight_disp);
                        shootPhoto(SELECT_BGCAMERA);    // 拍照
                        demoView.invalidate();
                    }
                    else if (stage == 1
                            && x >= chooseX
                            && x <= chooseX + iconWidth
                            && y >= chooseY
                            && y <= chooseY + iconHeight)
                    {
                        playSound(1);
                        bChooseBGColor = false;
                        // The picked image is painted into the selection in onActivityResult.
                        choosePhoto(SELECT_BGIMAGE);  // 选择背景图片
                    }

                    else if (stage == 1
                            && x >= colorX
                            && x <= colorX + iconWidth
                            && y >= colorY
                            && y <= colorY + iconHeight)
                    {
                        // The color button toggles the palette, which DemoView draws over the
                        // picture area.
                        playSound(1);
                        bChooseBGColor = !bChooseBGColor;
                        demoView.invalidate();
                    }

                    else if (stage == 1
                            && bChooseBGColor
                            && x >= bitmapX
                            && x <= bitmapX + bitmapW
                            && y >= bitmapY
                            && y <= bitmapY + bitmapH)  // 选取内容有背景且已经选取颜色
                    {
                        playSound(1);
                        // Palette hit test that mirrors the drawing: scale is the width of one
                        // palette column, and each row is one icon high. Example: bitmapW 1456 and
                        // iconWidth 232 give 6 columns of 242 pixels; a tap 500 right of and 300
                        // below the corner is row 1, column 2, index 1 * 6 + 2 = 8.
                        int scale = (int) ((float) bitmapW
                                / (bitmapW / iconWidth));
                        int colorInd = (int) (y - bitmapY) / iconHeight
                                * (bitmapW / scale)
                                + (int) (x - bitmapX) / scale;
                        // A tap past the last of the 24 colors closes the palette without a
                        // change.
                        if (colorInd < paletteColor.length)
                        {
                            setBGBitmapColor(gridXInd, gridYInd, gridW, gridH,
                                    paletteColor[colorInd]);
                        }
                        bChooseBGColor = false;
                        demoView.invalidate();
                    }

                    else if (stage == 1
                            && x >= bitmapX
                            && x <= bitmapX + bitmapW
                            && y >= bitmapY
                            && y <= bitmapY + bitmapH)
                    {
                        // Starts a cell selection on the background page; the selection is drawn
                        // filled until the finger lifts.
                        bGridTouch = true;
                        int i = 0;
                        for (i = 0; i < gridXNum; i++)
                        {
                            if (x >= bitmapX + i * gridWidth_disp
                                    && x <= bitmapX + (i + 1)
                                    * gridWidth_disp)
                            {
                                gridXInd = gridTouchX = i;
                                gridW = 1;
                                break;
                            }
                        }

                        for (i = 0; i < gridYNum; i++)
                        {
                            if (y >= bitmapY + i * gridHeight_disp
                                    && y <= bitmapY + (i + 1)
                                    * gridHeight_disp)
                            {
                                gridYInd = gridTouchY = i;
                                gridH = 1;
                                break;
                            }
                        }
                        demoView.invalidate();
                    }
                    else if (stage == 2
                            && x >= saveX
                            && x <= saveX + iconWidth
                            && y >= saveY
                            && y <= saveY + iconHeight)  // 保存拼图，询问是否restart
                    {
                        playSound(1);
                        // Same save flow as the stage 1 save slot: merge, write the JPEG, reload
                        // the unmerged background, then offer a restart.
                        mergePhoto();
                        saveJoinBitmap();   // save
                        loadBGBitmap("GRIDCAMERABackGround.png");
                        demoView.invalidate();
                        AlertDialog.Builder resetDialog = new AlertDialog.Builder(
                                GridCamera.this);
                        resetDialog.setMessage(getString(R.string.restartConfirm));
                        resetDialog.setPositiveButton(getString(R.string.ok),
                                new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog,
                                                        int which)
                                    {
                                        // 统计广告展示次数
                                        adCnt++;
                                        recycleBitmap(SELECT_BGCAMERA);
                                        reset();
                                        demoView.invalidate();
                                    }
                                });
                        resetDialog.setNegativeButton(getString(R.string.cancel),
                                new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog,
                                                        int which)
                                    {

                                    }
                                });
                        resetDialog.show();
                    }

                    else if (stage == 2
                            && x >= shareX
                            && x <= shareX + iconWidth
                            && y >= shareY
                            && y <= shareY + iconHeight)
                    {
                        playSound(1);
                        // save to a file, GridCamera_share.jpg
                        mergePhoto();
                        // The merged BGBitmap is written as JPEG at quality 100 to
                        // GridCamera_share.jpg in folder. It is then offered through a chooser as
                        // a file URI. Any exception ends the attempt with a message, and the
                        // background is reloaded in either case.
                        File shareFile = new File(folder.toString(),
                                "GridCamera_share.jpg");
                        try
                        {
                            FileOutputStream fOut = new FileOutputStream(
                                    shareFile);
                            BGBitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                                    fOut);
                            fOut.flush();
                            fOut.close();

                            // share via chooser
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.putExtra(Intent.EXTRA_TITLE,
                                    getString(R.string.share_title));
                            intent.putExtra(Intent.EXTRA_STREAM,
                                    Uri.fromFile(shareFile));
                            intent.setType("image/jpeg");
                            startActivity(Intent.createChooser(intent,
                                    getString(R.string.share_choose)));
                        }
                        catch (Exception e)
                        {
                            Toast.makeText(getApplicationContext(),
                                    getString(R.string.error_savefile), Toast.LENGTH_SHORT).show();
                        }
                        // The reload runs as soon as the chooser has been started, not when it
                        // closes, because startActivity returns at once.
                        loadBGBitmap("GRIDCAMERABackGround.png");
                        demoView.invalidate();
                    }

                    else if (stage == 2
                            && x >= browseX
                            && x <= browseX + iconWidth
                            && y >= browseY
                            && y <= browseY + iconHeight)
                    {
                        playSound(1);
                        // Writes 0 to GridCamera_RESIND before starting the showPicture activity.
                        getSharedPreferences("HEREYOUARE_GridCamera", 0)
                                .edit()
                                .putString("GridCamera_RESIND", String.valueOf(0))
                                .commit();
                        Intent intent = new Intent();
                        intent.setClass(GridCamera.this,
                                showPicture.class);
                        startActivity(intent);
                        demoView.invalidate();
                    }
                    // frame width
                    else if (stage == 4
                            && x >= frameWidthX
                            && x <= frameWidthX + iconWidth
                            && y >= frameWidthY
                            && y <= frameWidthY + iconHeight)
                    {
                        playSound(1);
                        stage4Ind = 0;
                        // The width cycles 0, 1, 2 and back to 0 and is stored at once; a chosen
                        // frame color is stored only by the camera-switch branch.
                        frameWidthInd++;
                        if (frameWidthInd >= 3)
                            frameWidthInd = 0;
                        getSharedPreferences("HEREYOUARE_GridCamera", 0)
                                .edit()
                                .putString("GridCamera_FRAMEWIDTHIND",
                                        String.valueOf(frameWidthInd)).commit();
                        bChooseFrameColor = false;
                        demoView.invalidate();
                    }

                    // grid frame
                    else if (stage == 4
                            && x >= gridFrameX
                            && x <= gridFrameX + iconWidth
                            && y >= gridFrameY
                            && y <= gridFrameY + iconHeight)
                    {
                        playSound(1);
                        // If the color palette is open, this tap only closes it.
                        if (bChooseFrameColor)
                            bChooseFrameColor = false;
                        else
                        {
                            stage4Ind = 3;
                            bGridFrame = !bGridFrame;
                            // With width 0, halfFrameWidth in drawFrame would be 0 and the inner
                            // lines would have no width, so turning the grid frame on raises the
                            // width to 1.
                            if (bGridFrame && frameWidthInd == 0)
                            {
                                frameWidthInd = 1;
                                getSharedPreferences("HEREYOUARE_GridCamera",
                                        0)
                                        .edit()
                                        .putString("GridCamera_FRAMEWIDTHIND",
                                                String.valueOf(frameWidthInd))
                                        .commit();
                            }
                            getSharedPreferences("HEREYOUARE_GridCamera", 0)
                                    .edit()
                                    .putString("GridCamera_GRIDFRAME",
                                            bGridFrame ? "true" : "false")
                                    .commit();
                        }
                        demoView.invalidate();
                    }

                    // frame color
                    else if (stage == 4
                            && x >= frameColorX
                            && x <= frameColorX + iconWidth
                            && y >= frameColorY
                            && y <= frameColorY + iconHeight)
                    {
                        playSound(1);
                        stage4Ind = 1;
                        // A color only shows on a frame that has width, hence the same raise as
                        // the grid-frame button.
                        if (frameWidthInd == 0)
                        {
                            frameWidthInd = 1;
                            getSharedPreferences("HEREYOUARE_GridCamera", 0)
                                    .edit()
                                    .putString("GridCamera_FRAMEWIDTHIND",
                                            String.valueOf(frameWidthInd))
                                    .commit();
                        }
                        bChooseFrameColor = true;
                        demoView.invalidate();
                    }

                    // frame style
                    else if (stage == 4
                            && x >= frameStyleX
                            && x <= frameStyleX + iconWidth
                            && y >= frameStyleY
                            && y <= frameStyleY + iconHeight)
                    {
                        playSound(1);
                        stage4Ind = 2;
                        // The first tap with no frame only adds a thin frame; later taps toggle
                        // between rounded and square corners.
                        if (frameWidthInd == 0)
                        {
                            frameWidthInd = 1;
                            getSharedPreferences("HEREYOUARE_GridCamera", 0)
                                    .edit()
                                    .putString("GridCamera_FRAMEWIDTHIND",
                                            String.valueOf(frameWidthInd))
                                    .commit();
                        }
                        else
                            bRoundFrame = !bRoundFrame;
                        bChooseFrameColor = false;
                        demoView.invalidate();
                    }
                    // frame color palette
                    else if (stage == 4
                            && bChooseFrameColor
                            && x >= bitmapX
                            && x <= bitmapX + bitmapW
                            && y >= bitmapY
                            && y <= bitmapY + bitmapH)
                    {
                        playSound(1);
                        int scale = (int) ((float) bitmapW
                                / (bitmapW / iconWidth));
                        int colorInd = (int) (y - bitmapY) / iconHeight
                                * (bitmapW / scale)
                                + (int) (x - bitmapX) / scale;
                        if (colorInd < paletteColor.length)
                        {
                            // drawFrame uses the new color on the next repaint, and mergePhoto
                            // uses it on the next save.
                            frameColor = paletteColor[colorInd];
                        }
                        bChooseFrameColor = false;
                        demoView.invalidate();
                    }

                    else if (stage == 5
                            && x >= soundX
                            && x <= soundX + iconWidth
                            && y >= soundY
                            && y <= soundY + iconHeight)
                    {
                        // playSound runs before the toggle, so turning sound on is silent and
                        // turning it off still clicks.
                        playSound(1);
                        bSound = !bSound;
                        getSharedPreferences("HEREYOUARE_GridCamera", 0)
                                .edit()
                                .putString("GridCamera_SOUND",
                                        bSound ? "true" : "false").commit();
                        if (bSound)
                            Toast.makeText(getApplicationContext(),
                                    getString(R.string.sound_on),
                                    Toast.LENGTH_SHORT).show();
                        else
                            Toast.makeText(getApplicationContext(),
                                    getString(R.string.sound_off),
                                    Toast.LENGTH_SHORT).show();
                        demoView.invalidate();
                    }

                    else if (stage == 5
                            && x >= showIntroX
                            && x <= showIntroX + iconWidth
                            && y >= showIntroY
                            && y <= showIntroY + iconHeight)    // stage 5, 显示introduction
                    {
                        // From settings, the introduction restarts at page 0.
                        playSound(1);
                        stage = 6;
                        stage6Ind = 0;
                        demoView.invalidate();
                    }
                    else if (stage == 5
                            && x >= vibrateX
                            && x <= vibrateX + iconWidth
                            && y >= vibrateY
                            && y <= vibrateY + iconHeight)
                    {
                        playSound(1);
                        bVibrate = !bVibrate;
                        getSharedPreferences("HEREYOUARE_GridCamera", 0)
                                .edit()
                                .putString("GridCamera_VIBRATE",
                                        bVibrate ? "true" : "false").commit();
                        if (bVibrate)
                            Toast.makeText(getApplicationContext(),
                                    getString(R.string.vibrate_on),
                                    Toast.LENGTH_SHORT).show();
                        else
                            Toast.makeText(getApplicationContext(),
                                    getString(R.string.vibrate_off),
                                    Toast.LENGTH_SHORT).show();
                        demoView.invalidate();
                    }
                    else if (stage == 5
                            && x >= pic1_1X
                            && x <= pic1_1X + iconWidth
                            && y >= pic1_1Y
                            && y <= pic1_1Y + iconHeight)
                    {
                        // Each preset n sets an n by n grid, clears the background and returns to
                        // the background page. Only the camera-switch branch stores the grid size
                        // in preferences.
                        playSound(1);
                        stage = 1;
                        calGrid(1, 1, true);
                        demoView.invalidate();
                    }
                    else if (stage == 5
                            && x >= pic2_2X
                            && x <= pic2_2X + iconWidth
                            && y >= pic2_2Y
                            && y <= pic2_2Y + iconHeight)
                    {
                        playSound(1);
                        stage = 1;
                        calGrid(2, 2, true);
                        demoView.invalidate();
                    }
                    else if (stage == 5
                            && x >= pic3_3X
                            && x <= pic3_3X + iconWidth
                            && y >= pic3_3Y
                            && y <= pic3_3Y + iconHeight)
                    {
                        playSound(1);
                        stage = 1;
                        calGrid(3, 3, true);
                        demoView.invalidate();
                    }
                    else if (stage == 5
                            && x >= pic4_4X
                            && x <= pic4_4X + iconWidth
                            && y >= pic4_4Y
                            && y <= pic4_4Y + iconHeight)
                    {
                        playSound(1);
                        stage = 1;
                        calGrid(4, 4, true);
                        demoView.invalidate();
                    }
                    else if (stage == 5
                            && x >= pic5_5X
                            && x <= pic5_5X + iconWidth
                            && y >= pic5_5Y
                            && y <= pic5_5Y + iconHeight)
                    {
                        playSound(1);
                        stage = 1;
                        calGrid(5, 5, true);
                        demoView.invalidate();
                    }
                    else if (stage == 5
                            && x >= pic6_6X
                            && x <= pic6_6X + iconWidth
                            && y >= pic6_6Y
                            && y <= pic6_6Y + iconHeight)
                    {
                        playSound(1);
                        stage = 1;
                        calGrid(6, 6, true);
                        demoView.invalidate();
                    }
                    else if (stage == 5
                            && x >= pic7_7X
                            && x <= pic7_7X + iconWidth
                            && y >= pic7_7Y
                            && y <= pic7_7Y + iconHeight)
                    {
                        playSound(1);
                        stage = 1;
                        calGrid(7, 7, true);
                        demoView.invalidate();
                    }
                    else if (stage == 5
                            && x >= pic8_8X
                            && x <= pic8_8X + iconWidth
                            && y >= pic8_8Y
                            && y <= pic8_8Y + iconHeight)
                    {
                        playSound(1);
                        stage = 1;
                        calGrid(8, 8, true);
                        demoView.invalidate();
                    }
                    else if (stage == 5
                            && x >= pic9_9X
                            && x <= pic9_9X + iconWidth
                            && y >= pic9_9Y
                            && y <= pic9_9Y + iconHeight)
                    {
                        playSound(1);
                        stage = 1;
                        calGrid(9, 9, true);
                        demoView.invalidate();
                    }
                    // 返回按钮（set）
                    else if (stage == 0
                            && x >= backX
                            && x <= backX + iconWidth
                            && y >= backY
                            && y <= backY + iconHeight)
                    {
                        playSound(1);
                        stage = 5;  // set page
                        bChooseAlphaPenColor = false;
                        bChooseShape = false;
                        demoView.invalidate();
                    }

                    // eraser
                    else if (stage == 0
                            && x >= eraserX
                            && x <= eraserX + iconWidth
                            && y >= eraserY
                            && y <= eraserY + iconHeight)
                    {
                        playSound(1);
                        // A second tap on the eraser while it is already selected switches between
                        // the two sizes.
                        if (stage0Ind == 0)
                            bMiniEraser = !bMiniEraser;
                        bChooseAlphaPenColor = false;
                        bChooseShape = false;
                        stage0Ind = 0;
                        demoView.invalidate();
                    }

                    // pen
                    else if (stage == 0
                            && x >= penX
                            && x <= penX + iconWidth
                            && y >= penY
                            && y <= penY + iconHeight)
                    {
                        playSound(1);
                        // The pen button opens the pen palette; a tap while the palette is open
                        // toggles thin and bold.
                        if (bChooseAlphaPenColor)
                            bMiniPen = !bMiniPen;
                        bChooseAlphaPenColor = true;
                        bChooseShape = false;
                        stage0Ind = 1;
                        demoView.invalidate();
                    }
                    // shape
                    else if (stage == 0
                            && x >= shapeX
                            && x <= shapeX + iconWidth
                            && y >= shapeY
                            && y <= shapeY + iconHeight)
                    {
                        playSound(1);
                        stage0Ind = 2;
                        bChooseShape = true;
                        bChooseAlphaPenColor = false;
                        demoView.invalidate();
                    }

                    // delete
                    else if (stage == 0
                            && x >= deleteX
                            && x <= deleteX + iconWidth
                            && y >= deleteY
                            && y <= deleteY
                            + iconHeight)
                    {
                        playSound(1);
                        // With the pen palette open, delete only closes it; otherwise a dialog
                        // asks before clearing the layer.
                        if (bChooseAlphaPenColor)
                        {
                            bChooseAlphaPenColor = false;
                            demoView.invalidate();
                            break;
                        }
                        AlertDialog.Builder delDialog = new AlertDialog.Builder(
                                GridCamera.this);
                        delDialog
                                .setMessage(getString(R.string.deleteBitmapAlpha));
                        delDialog.setPositiveButton(getString(R.string.ok),
                                new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog,
                                                        int which)
                                    {
                                        resetBitmapAlpha();
                                        bChooseAlphaPenColor = false;
                                        bChooseShape = false;
                                        demoView.invalidate();
                                    }
                                });
                        delDialog.setNegativeButton(getString(R.string.cancel),
                                new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog,
                                                        int which)
                                    {

                                    }
                                });
                        delDialog.show();
                    }

                    // choose pen color
                    else if (stage == 0
                            && bChooseAlphaPenColor
                            && x >= bitmapX
                            && x <= bitmapX + bitmapW
                            && y >= bitmapY
                            && y <= bitmapY
                            + bitmapH)
                    {
                        playSound(1);
                        int scale = (int) ((float) bitmapW
                                / (bitmapW / iconWidth));
                        int colorInd = (int) (y - bitmapY) / iconHeight
                                * (bitmapW / scale)
                                + (int) (x - bitmapX) / scale;
                        if (colorInd < paletteColor.length)
                        {
                            // The pen color only affects strokes drawn from now on; nothing
                            // already on the layer changes.
                            drawColor = paletteColor[colorInd];
                        }
                        bChooseAlphaPenColor = false;
                        bChooseShape = false;
                        demoView.invalidate();
                    }

                    // choose shape
                    else if (stage == 0
                            && bChooseShape
                            && x >= shapeEmptyX
                            && x <= shapeEmptyX
                            + iconWidth
                            && y >= shapeEmptyY
                            && y <= shapeEmptyY
                            + iconHeight)
                    {
                        playSound(1);
                        // -1 selects the empty shape, which clears the layer instead of loading a
                        // drawable.
                        setAlphaShape(-1);
                        bChooseAlphaPenColor = false;
                        bChooseShape = false;
                        demoView.invalidate();
                    }
                    else if (stage == 0
                            && bChooseShape
                            && x >= shapeRectX
                            && x <= shapeRectX
                            + iconWidth
                            && y >= shapeRectY
                            && y <= shapeRectY
                            + iconHeight)
                    {
                        playSound(1);
                        setAlphaShape(R.drawable.rect);
                        bChooseAlphaPenColor = false;
                        bChooseShape = false;
                        demoView.invalidate();
                    }
                    else if (stage == 0
                            && bChooseShape
                            && x >= shapeStarX
                            && x <= shapeStarX
                            + iconWidth
                            && y >= shapeStarY
                            && y <= shapeStarY
                            + iconHeight)
                    {
                        playSound(1);
                        setAlphaShape(R.drawable.star);
                        bChooseAlphaPenColor = false;
                        bChooseShape = false;
                        demoView.invalidate();
                    }
                    else if (stage == 0
                            && bChooseShape
                            && x >= shapeHeartX
                            && x <= shapeHeartX
                            + iconWidth
                            && y >= shapeHeartY
                            && y <= shapeHeartY
                            + iconHeight)
                    {
                        playSound(1);
                        setAlphaShape(R.drawable.heart);
                        bChooseAlphaPenColor = false;
                        bChooseShape = false;
                        demoView.invalidate();
                    }
                    else if (stage == 0
                            && bChooseShape
                            && x >= shapeCircleX
                            && x <= shapeCircleX
                            + iconWidth
                            && y >= shapeCircleY
                            && y <= shapeCircleY
                            + iconHeight)
                    {
                        playSound(1);
                        setAlphaShape(R.drawable.circle);
                        bChooseAlphaPenColor = false;
                        bChooseShape = false;
                        demoView.invalidate();
                    }
                    else if (stage == 0
                            && bChooseShape
                            && x >= shapeTriangleX
                            && x <= shapeTriangleX
                            + iconWidth
                            && y >= shapeTriangleY
                            && y <= shapeTriangleY
                            + iconHeight)
                    {
                        playSound(1);
                        setAlphaShape(R.drawable.triangle);
                        bChooseAlphaPenColor = false;
                        bChooseShape = false;
                        demoView.invalidate();
                    }

                    // erase or draw on the bitmap
                    else if (stage == 0
                            && x >= bitmapX
                            && x <= bitmapX + bitmapW
                            && y >= bitmapY
                            && y <= bitmapY + bitmapH)
                    {
                        playSound(1);
                        // Only the eraser and the pen draw. With the shape tool or no tool
                        // selected, a tap in the picture only gives feedback.
                        switch (stage0Ind)
                        {
                            case 0: // eraser
                                if (!bEraseAlpha)
                                {
                                    bEraseAlpha = true;
                                    // Touch coordinates become layer coordinates by subtracting
                                    // the corner of the picture area.
                                    lastEraseX = (int) x - bitmapX;
                                    lastEraseY = (int) y - bitmapY;
                                    // true paints the gray marker disc, which the next move
                                    // clears.
                                    eraseAlpha(lastEraseX, lastEraseY, true);
                                }
                                break;

                            case 1: // pen
                                if (!bPenAlpha)
                                {
                                    bPenAlpha = true;
                                    lastPenX = (int) x - bitmapX;
                                    lastPenY = (int) y - bitmapY;
                                    // false keeps this point as the start of the next segment.
                                    drawAlpha(lastPenX, lastPenY, drawColor,
                                            false);
                                }
                                break;

                            default:
                                break;
                        }
                        demoView.invalidate();
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    // Finishes a selection. The range runs from the touch-down cell to the release
                    // cell in either direction. Example: touch down in column 3 and release in
                    // column 1 gives gridXInd 1 and gridW 3. A release outside the grid matches no
                    // cell and keeps the range from the last move.
                    if (bGridTouch) // finish selecting grid range
                    {
                        int i = 0;
                        for (i = 0; i < gridXNum; i++)
                        {
                            if (x >= bitmapX + i * gridWidth_disp
                                    && x <= bitmapX + (i + 1)
                                    * gridWidth_disp)
                            {
                                // Back in the start column, the range shrinks to that column.
                                if (gridTouchX > i)
                                {
                                    gridXInd = i;
                                    gridW = gridTouchX - i + 1;
                                }
                                else
                                {
                                    gridXInd = gridTouchX;
                                    gridW = i - gridTouchX + 1;
                                }
                                break;
                            }
                        }

                        for (i = 0; i < gridYNum; i++)
                        {
                            if (y >= bitmapY + i * gridHeight_disp
                                    && y <= bitmapY + (i + 1)
                                    * gridHeight_disp)
                            {
                                if (gridTouchY > i)
                                {
                                    gridYInd = i;
                                    gridH = gridTouchY - i + 1;
                                }
                                else
                                {
                                    gridYInd = gridTouchY;
                                    gridH = i - gridTouchY + 1;
                                }
                                break;
                            }
                        }
                        // 根据grid设置相机
                        if (stage == 7)
                        {
                            // In the camera stage the preview follows the final range.
                            demoUpView.invalidate();
                            setCamera(gridXInd * gridWidth_disp,
                                    gridYInd * gridHeight_disp, gridW
                                            * gridWidth_disp, gridH
                                            * gridHeight_disp);
                        }
                        bGridTouch = false;
                        demoView.invalidate();
                    }
                    else if (bEraseAlpha) // stage 0
                    {
                        // Clears the marker at the previous point, paints it at the release point
                        // and clears it there too, so the path ends fully erased with no marker
                        // left.
                        eraseAlpha(lastEraseX, lastEraseY, false);
                        lastEraseX = (int) x - bitmapX;
                        lastEraseY = (int) y - bitmapY;
                        eraseAlpha(lastEraseX, lastEraseY, true);
                        eraseAlpha(lastEraseX, lastEraseY, false);
                        bEraseAlpha = false;
                        demoView.invalidate();
                    }
                    else if (bPenAlpha)   // stage 0
                    {
                        lastPenX = (int) x - bitmapX;
                        lastPenY = (int) y - bitmapY;
                        // true closes the stroke, so the next touch-down starts a new dot instead
                        // of a line from here.
                        drawAlpha(lastPenX, lastPenY, drawColor, true);
                        bPenAlpha = false;
                        demoView.invalidate();
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Same range update as on release, applied on every move so the highlight and
                    // the preview follow the finger.
                    if (bGridTouch) // extend grid range while dragging
                    {
                        int i = 0;
                        for (i = 0; i < gridXNum; i++)
                        {
                            if (x >= bitmapX + i * gridWidth_disp
                                    && x <= bitmapX + (i + 1)
                                    * gridWidth_disp)
                            {
                                if (gridTouchX > i)
                                {
                                    gridXInd = i;
                                    gridW = gridTouchX - i + 1;
                                }
                                else
                                {
                                    gridXInd = gridTouchX;
                                    gridW = i - gridTouchX + 1;
                                }
                                break;
                            }
                        }

                        for (i = 0; i < gridYNum; i++)
                        {
                            if (y >= bitmapY + i * gridHeight_disp
                                    && y <= bitmapY + (i + 1)
                                    * gridHeight_disp)
                            {
                                if (gridTouchY > i)
                                {
                                    gridYInd = i;
                                    gridH = gridTouchY - i + 1;
                                }
                                else
                                {
                                    gridYInd = gridTouchY;
                                    gridH = i - gridTouchY + 1;
                                }
                                break;
                            }
                        }
                        if (stage == 7)
                        {
                            demoUpView.invalidate();
                            setCamera(gridXInd * gridWidth_disp,
                                    gridYInd * gridHeight_disp, gridW
                                            * gridWidth_disp, gridH
                                            * gridHeight_disp);
                        }
                        demoView.invalidate();
                    }
                    else if (bEraseAlpha) // stage 0
                    {
                        // Clears the marker left by the previous event, then shows it at the new
                        // point; everything it passes over ends transparent.
                        eraseAlpha(lastEraseX, lastEraseY, false);
                        lastEraseX = (int) x - bitmapX;
                        lastEraseY = (int) y - bitmapY;
                        eraseAlpha(lastEraseX, lastEraseY, true);
                        demoView.invalidate();
                    }
                    else if (bPenAlpha)   // stage 0
                    {
                        lastPenX = (int) x - bitmapX;
                        lastPenY = (int) y - bitmapY;
                        // Each move adds a segment from the previous point with round ends.
                        drawAlpha(lastPenX, lastPenY, drawColor, false);
                        demoView.invalidate();
                    }
                    break;

                default:
                    break;
            }
            // Every event is consumed, so MOVE and UP keep arriving for the same gesture.
            return true;
        }
	}

// back key handling per stage
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back never finishes the activity: the result is true for every stage, and stages 0, 1,
		// 2, 3 and 5 ignore the key. Stage 4 returns to the composition page and starts GetJson,
		// which may show the exit dialog; 6 and 8 go to settings; 7 removes the preview and
		// returns to the background page.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			switch (this.stage) {
			case 1:
				break;
			case 2:
				break;
			case 3:
				break;
			case 4:
				this.stage = 2;
				this.demoView.invalidate();
				// Each back press on the frame page starts a new download and, when four or more
				// apps arrive, a new dialog.
				new GetJson(this).execute(apps);	
				break;
			case 5:
				break;
			case 6:
				this.stage = 5;
				this.demoView.invalidate();
				break;
			case 7:
				this.stage = 1;
				unsetCamera();
				this.demoView.invalidate();
				break;
			case 8:
				this.stage = 5;
				this.demoView.invalidate();
				break;
			}
		} else
			result = super.onKeyDown(keyCode, event);
		return result;
	}

	@Override
	protected void onPause() {
		// Releases the sound player and stops the tick timer while the activity is hidden. A
		// pending countdown keeps its value and continues when the timer restarts.
		super.onPause();
        startAppAd.onPause();

		if (this.mpSound != null) {
			this.mpSound.stop();
			this.mpSound.release();
			this.mpSound = null;
		}
		mt.cancel();
    }

	@Override
	public void onResume() {
        startAppAd.onResume();

		// Cancelled first so that only one tick chain runs after start, which begins a new one-day
		// run.
		mt.cancel();
		mt.start();
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		mt.cancel();
	}
	
	@Override
	public void onDestroy()
	{
	    // Stops the timer and releases the ads before the activity goes away. When a camera switch
	    // has set bRestart, the same intent is started again so that getPref restores the saved
	    // work.
	    mt.cancel();
	    if (interstitialAd != null) {
	    	interstitialAd.destroy();
	    }
	    adView.destroy();

	    super.onDestroy();
	    System.gc();
	      if (bRestart) {
	        bRestart = false;
	        startActivity(getIntent());
	      }
    }

	/**
	 * DemoView draws every stage except the camera overlay: tabs, tool icons, the picture area
	 * with background, alpha layer and frame, the palettes, the introduction pages and the hint
	 * text. Tool icons are drawn fully opaque when active and half transparent otherwise.
	 */
	private class DemoView extends View
	{
		/**
		 * 构造函数
		 *
		 * @param context
		 *            应用的上下文
		 */
		public DemoView(Context context)
		{
			super(context);
		}

		@Override
		@SuppressLint("DrawAllocation")
		protected void onDraw(Canvas canvas)
		{
			super.onDraw(canvas);

			// Each repaint also requests a repaint of the overlay view, so both views show the
			// same state.
			demoUpView.invalidate();
	
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.FILL);
			paint.setTextAlign(Paint.Align.CENTER);
			
			switch (stage)
			{
				case 0:
					// While a pen or eraser stroke is in progress, the icons are not redrawn.
					if (!bEraseAlpha && !bPenAlpha)
					{
						paint.setAlpha(255);
						drawBitmap(R.drawable.auxiliary_line, iconWidth,
								iconHeight, bitmapPageX, bitmapPageY, canvas,
								paint);
						
						paint.setAlpha(128);
						drawBitmap(R.drawable.background, iconWidth,
								iconHeight, BGBitmapPageX, BGBitmapPageY, canvas,
								paint);
						
						drawBitmap(R.drawable.compose, iconWidth,
								iconHeight, joinBitmapPageX, joinBitmapPageY, canvas,
								paint);
						drawBitmap(R.drawable.setting, iconWidth, iconHeight,
								settingX, settingY, canvas, paint);
						
						// The selected tool is drawn opaque and sets the hint; the others are half
						// transparent.
						if(stage0Ind == 0)
						{
							paint.setAlpha(255);
							textView_remark.setText(getString(R.string.stage0ind0));
						}
						else
						{
							paint.setAlpha(128);
						}						
						if(bMiniEraser)
						{
							drawBitmap(R.drawable.mini_earser, iconWidth, iconHeight,
									eraserX, eraserY, canvas, paint);
						}
						else
						{
							drawBitmap(R.drawable.earser, iconWidth, iconHeight,
									eraserX, eraserY, canvas, paint);
						}						
						
						if(stage0Ind == 1)
						{
							paint.setAlpha(255);
							textView_remark.setText(getString(R.string.stage0ind1));
						}
						else
						{
							paint.setAlpha(128);
						}
						
						if(bMiniPen)
						{
							drawBitmap(R.drawable.thin_lines, iconWidth, iconHeight,
									penX, penY, canvas, paint);
						}
						else
						{
							drawBitmap(R.drawable.bold_lines, iconWidth, iconHeight,
									penX, penY, canvas, paint);							
						}
						
						if(stage0Ind == 2)
						{
							paint.setAlpha(255);
							textView_remark.setText(getString(R.string.stage0ind2));
						}
						else
						{
							paint.setAlpha(128);
						}
						drawBitmap(R.drawable.preset_shapes, iconWidth, iconHeight,
								shapeX, shapeY, canvas, paint);
						
						paint.setAlpha(128);
						if(stage0Ind == 3)
						{
							paint.setAlpha(255);
							textView_remark.setText(getString(R.string.stage0ind3));
						}
						else
						{
							paint.setAlpha(128);
						}
						drawBitmap(R.drawable.delete, iconWidth, iconHeight,
								deleteX, deleteY, canvas, paint);
						paint.setAlpha(255);
					}
					
					// The palette replaces the picture: a gray backdrop with one circle per color,
					// bitmapW / iconWidth circles per row and up to bitmapH / iconHeight rows,
					// filled in order until the 24 colors run out. The column step equals the
					// scale in the touch test, so circles and hit boxes line up.
					if(bChooseAlphaPenColor)
					{
						paint.setStyle(Paint.Style.FILL);
						paint.setColor(COLOR_BAR_BG);
						canvas.drawRect(bitmapX, bitmapY,bitmapX + bitmapW,
								bitmapY + bitmapH, paint);
	
						int index = 0;
						int shift = (int) ((float) bitmapW / (bitmapW / iconWidth));
						for (int i = 0; i < bitmapH / iconHeight; i++)
						{
							for (int j = 0; j < bitmapW / iconWidth; j++)
							{
								paint.setColor(paletteColor[index]);
								canvas.drawCircle(bitmapX + j * shift
										+ (shift >> 1),
										bitmapY + i * iconHeight
												+ (iconHeight >> 1),
										colorRadius, paint);
								index++;
								if (index >= paletteColor.length)
								{
									break;
								}
							}
	
							if (index >= paletteColor.length)
							{
								break;
							}
						}
						textView_remark.setText(getString(R.string.stage0ind1_2));
					}
					else if(bChooseShape)
					{
						drawBitmap(R.drawable.empty, iconWidth, iconHeight,
								shapeEmptyX, shapeEmptyY, canvas, paint);
						drawBitmap(R.drawable.rect, iconWidth, iconHeight,
								shapeRectX, shapeRectY, canvas, paint);
						drawBitmap(R.drawable.circle, iconWidth, iconHeight,
								shapeCircleX, shapeCircleY, canvas, paint);
						drawBitmap(R.drawable.heart, iconWidth, iconHeight,
								shapeHeartX, shapeHeartY, canvas, paint);
						drawBitmap(R.drawable.star, iconWidth, iconHeight,
								shapeStarX, shapeStarY, canvas, paint);
						drawBitmap(R.drawable.triangle, iconWidth, iconHeight,
								shapeTriangleX, shapeTriangleY, canvas, paint);
						textView_remark.setText(getString(R.string.stage0ind2_2));
					}
					else
					{		
						// With no chooser open, the editor shows the background with the layer
						// over it, without the frame.
						drawBGBitmap(bitmapX, bitmapY, canvas, paint);
						if (bitmapAlpha != null)
							canvas.drawBitmap(bitmapAlpha, bitmapX, bitmapY,
									paint);					
					}
					
					break;
				// Background page: the tabs with this page highlighted; the shoot, choose, color
				// and save tools; then the palette or the collage; then the selection outline.
				case 1:
					paint.setAlpha(128);
					drawBitmap(R.drawable.auxiliary_line, iconWidth, iconHeight,
							bitmapPageX, bitmapPageY, canvas, paint);
					
					paint.setAlpha(255);
					drawBitmap(R.drawable.background, iconWidth,
							iconHeight, BGBitmapPageX, BGBitmapPageY, canvas,
							paint);
					
					paint.setAlpha(128);
					drawBitmap(R.drawable.compose, iconWidth,
							iconHeight, joinBitmapPageX, joinBitmapPageY, canvas,
							paint);
					
					drawBitmap(R.drawable.setting, iconWidth, iconHeight,
							settingX, settingY, canvas, paint);
					
					paint.setAlpha(255);
					
					paint.setAlpha(128);
					
					drawBitmap(R.drawable.shooting, iconWidth, iconHeight,
							shootX, shootY, canvas, paint);
					
					drawBitmap(R.drawable.selectphoto, iconWidth, iconHeight,
							chooseX, chooseY, canvas, paint);
					
					if(bChooseBGColor)
					{
						paint.setAlpha(255);
					}
					else
					{
						paint.setAlpha(128);
					}
					drawBitmap(R.drawable.color, iconWidth, iconHeight,
							colorX, colorY, canvas, paint);
					
					paint.setAlpha(128);
					drawBitmap(R.drawable.save, iconWidth, iconHeight,
							deleteX, deleteY, canvas, paint);
					paint.setAlpha(255);
					
					if(bChooseBGColor)
					{
						paint.setStyle(Paint.Style.FILL);
						paint.setColor(COLOR_BAR_BG);
						
						canvas.drawRect(bitmapX, bitmapY,bitmapX + bitmapW,
								bitmapY + bitmapH, paint);
	
						int index = 0;
						int shift = (int) ((float) bitmapW / (bitmapW / iconWidth));
						for (int i = 0; i < bitmapH / iconHeight; i++)
						{
							for (int j = 0; j < bitmapW / iconWidth; j++)
							{
								paint.setColor(paletteColor[index]);
								canvas.drawCircle(bitmapX + j * shift
										+ (shift >> 1),
										bitmapY + i * iconHeight
												+ (iconHeight >> 1),
										colorRadius, paint);
								index++;
								if (index >= paletteColor.length)
								{
									break;
								}
							}
	
							if (index >= paletteColor.length)
							{
								break;
							}
						}
						textView_remark.setText(getString(R.string.stage1ind2));
						// With the palette open, drawing stops here, so no selection outline
						// covers it.
						break;
					}
					else
					{	
						drawBGBitmap(bitmapX, bitmapY, canvas, paint);		
						if (bitmapAlpha != null)
							canvas.drawBitmap(bitmapAlpha, bitmapX, bitmapY,
									paint);					
						textView_remark.setText(getString(R.string.stage1));
					}
					
					// While the user drags, the selection is filled; otherwise it is outlined on
					// alternate timer ticks, because bShow flips on each tick.
					if(bGridTouch)
					{
						paint.setColor(Color.RED);
						paint.setStyle(Paint.Style.FILL_AND_STROKE);
						paint.setStrokeWidth(GRID_STROKE);
						canvas.drawRect(bitmapX + 2
								+ gridXInd * gridWidth_disp,
								bitmapY + 2
								+ gridYInd * gridHeight_disp,
								bitmapX - 2
								+ (gridXInd + gridW) * gridWidth_disp,
								bitmapY - 2
								+ (gridYInd + gridH) * gridHeight_disp, paint);
					}
					else if(bShow)
					{
						paint.setColor(Color.RED);
						paint.setStyle(Paint.Style.STROKE);
						paint.setStrokeWidth(GRID_STROKE);
						canvas.drawRect(bitmapX + 2
								+ gridXInd * gridWidth_disp,
								bitmapY + 2
								+ gridYInd * gridHeight_disp,
								bitmapX - 2
								+ (gridXInd + gridW) * gridWidth_disp,
								bitmapY - 2
								+ (gridYInd + gridH) * gridHeight_disp, paint);
					}
					break;
				// Composition page: the collage with overlay and frame as it will be saved, plus
				// the edit, save, share and browse tools.
				case 2:
					paint.setAlpha(128);
					drawBitmap(R.drawable.auxiliary_line, iconWidth, iconHeight,
							bitmapPageX, bitmapPageY, canvas, paint);

					drawBitmap(R.drawable.background, iconWidth,
							iconHeight, BGBitmapPageX, BGBitmapPageY, canvas,
							paint);
					
					paint.setAlpha(255);
					drawBitmap(R.drawable.compose, iconWidth,
							iconHeight, joinBitmapPageX, joinBitmapPageY, canvas,
							paint);
					
					paint.setAlpha(128);
					drawBitmap(R.drawable.setting, iconWidth,
							iconHeight, settingX, settingY, canvas,
							paint);
					paint.setAlpha(255);
					
					drawBitmap(R.drawable.edit, iconWidth, iconHeight,
							frameX, frameY, canvas, paint);
					
					drawBitmap(R.drawable.save, iconWidth, iconHeight,
							saveX, saveY, canvas, paint);
					
					drawBitmap(R.drawable.share_file, iconWidth, iconHeight,
							shareX, shareY, canvas, paint);
					
					drawBitmap(R.drawable.lookingphoto, iconWidth, iconHeight,
							browseX, browseY, canvas, paint);
					
					paint.setAlpha(255);
					drawBGBitmap(bitmapX, bitmapY, canvas, paint);				
					if (bitmapAlpha != null)
						canvas.drawBitmap(bitmapAlpha, bitmapX, bitmapY, paint);

					// true shifts the frame into the picture area.
					drawFrame(true, canvas, paint);
					
					textView_remark.setText(getString(R.string.stage2));
					break;
				case 3:
					
					break;
				// Frame page: the width, color, style and grid-frame buttons, and either the color
				// palette or the framed collage. Several branches write the hint, and the last one
				// written wins.
				case 4:
					paint.setAlpha(128);
					drawBitmap(R.drawable.auxiliary_line, iconWidth, iconHeight,
							bitmapPageX, bitmapPageY, canvas, paint);

					drawBitmap(R.drawable.background, iconWidth,
							iconHeight, BGBitmapPageX, BGBitmapPageY, canvas,
							paint);
					
					paint.setAlpha(255);
					drawBitmap(R.drawable.compose, iconWidth,
							iconHeight, joinBitmapPageX, joinBitmapPageY, canvas,
							paint);
					
					paint.setAlpha(128);	
					drawBitmap(R.drawable.back, iconWidth, iconHeight,
							backX, backY, canvas, paint);				
					
					if(stage4Ind == -1)
						textView_remark.setText(getString(R.string.stage4));
				
					// The width button is half transparent while there is no frame.
					if(frameWidthInd == 0)
						paint.setAlpha(128);
					else
						paint.setAlpha(255);
					switch(frameWidthInd)
					{
						case 1:
							drawBitmap(R.drawable.thin_frame, iconWidth, iconHeight,
									frameWidthX, frameWidthY, canvas, paint);
							textView_remark.setText(getString(R.string.stage4_2));
							break;
						case 2:
							drawBitmap(R.drawable.bold_frame, iconWidth, iconHeight,
									frameWidthX, frameWidthY, canvas, paint);
							textView_remark.setText(getString(R.string.stage4_3));
							break;
						default:
							drawBitmap(R.drawable.no_frame, iconWidth, iconHeight,
									frameWidthX, frameWidthY, canvas, paint);
							textView_remark.setText(getString(R.string.stage4));
							break;
					}
					
					if(stage4Ind == 1)
					{
						paint.setAlpha(255);
						textView_remark.setText(getString(R.string.stage4ind1));
					}
					else
					{
						paint.setAlpha(128);
					}
					drawBitmap(R.drawable.color_frame, iconWidth, iconHeight,
							frameColorX, frameColorY, canvas, paint);
					
					if(stage4Ind == 2)
					{
						paint.setAlpha(255);
						textView_remark.setText(getString(R.string.stage4ind2));
					}
					else
					{
						paint.setAlpha(128);
					}
					
					if(bRoundFrame)
					{
						drawBitmap(R.drawable.circle_frame, iconWidth, iconHeight,
								frameStyleX, frameStyleY, canvas, paint);
					}
					else
					{
						drawBitmap(R.drawable.square_frame, iconWidth, iconHeight,
								frameStyleX, frameStyleY, canvas, paint);
					}
					
					// The grid-frame button is the reverse: opaque with no frame, half transparent
					// otherwise.
					if(frameWidthInd == 0)
						paint.setAlpha(255);
					else
						paint.setAlpha(128);
					
					if(bGridFrame)
					{
						drawBitmap(R.drawable.grid, iconWidth, iconHeight,
								gridFrameX, gridFrameY, canvas, paint);
					}
					else
					{
						drawBitmap(R.drawable.no_grid, iconWidth, iconHeight,
								gridFrameX, gridFrameY, canvas, paint);
					}				
					{
						if(bChooseFrameColor)
						{
							paint.setStyle(Paint.Style.FILL);
							paint.setColor(COLOR_BAR_BG);					
							canvas.drawRect(bitmapX, bitmapY,bitmapX + bitmapW,
									bitmapY + bitmapH, paint);
		
							int index = 0;
							int shift = (int) ((float) bitmapW / (bitmapW / iconWidth));
							for (int i = 0; i < bitmapH / iconHeight; i++)
							{
								for (int j = 0; j < bitmapW / iconWidth; j++)
								{
									paint.setColor(paletteColor[index]);
									canvas.drawCircle(bitmapX + j * shift
											+ (shift >> 1),
											bitmapY + i * iconHeight
													+ (iconHeight >> 1),
											colorRadius, paint);
									index++;
									if (index >= paletteColor.length)
									{
										break;
									}
								}
		
								if (index >= paletteColor.length)
								{
									break;
								}
							}
						}
						else
						{
							paint.setAlpha(255);
							drawBGBitmap(bitmapX, bitmapY, canvas, paint);				
							if (bitmapAlpha != null)
								canvas.drawBitmap(bitmapAlpha, bitmapX, bitmapY, paint);
													
							drawFrame(true, canvas, paint);		
						}
					}
					break;
				// Settings page: the sound and vibration states, the introduction button and the
				// nine preset grids.
				case 5:
					paint.setAlpha(128);
					drawBitmap(R.drawable.auxiliary_line, iconWidth, iconHeight,
							bitmapPageX, bitmapPageY, canvas, paint);

					drawBitmap(R.drawable.background, iconWidth,
							iconHeight, BGBitmapPageX, BGBitmapPageY, canvas,
							paint);
		
					drawBitmap(R.drawable.compose, iconWidth,
							iconHeight, joinBitmapPageX, joinBitmapPageY, canvas,
							paint);
					
					paint.setAlpha(255);
					drawBitmap(R.drawable.setting, iconWidth, iconHeight,
							settingX, settingY, canvas, paint);
					
					if(bSound)
					{
						drawBitmap(R.drawable.sound_on, iconWidth, iconHeight,
								soundX, soundY, canvas, paint);
					}
					else
					{
						drawBitmap(R.drawable.sound_off, iconWidth, iconHeight,
								soundX, soundY, canvas, paint);
					}
					
					if(bVibrate)
					{
						drawBitmap(R.drawable.shock_on, iconWidth, iconHeight,
								vibrateX, vibrateY, canvas, paint);
					}
					else
					{
						drawBitmap(R.drawable.shock_off, iconWidth, iconHeight,
								vibrateX, vibrateY, canvas, paint);
					}
					
					drawBitmap(R.drawable.intro, iconWidth, iconHeight,
							showIntroX, showIntroY, canvas, paint);
					
					drawBitmap(R.drawable.pic1_1, iconWidth, iconHeight,
							pic1_1X, pic1_1Y, canvas, paint);
					drawBitmap(R.drawable.pic2_2, iconWidth, iconHeight,
							pic2_2X, pic2_2Y, canvas, paint);
					drawBitmap(R.drawable.pic3_3, iconWidth, iconHeight,
							pic3_3X, pic3_3Y, canvas, paint);
					drawBitmap(R.drawable.pic4_4, iconWidth, iconHeight,
							pic4_4X, pic4_4Y, canvas, paint);
					drawBitmap(R.drawable.pic5_5, iconWidth, iconHeight,
							pic5_5X, pic5_5Y, canvas, paint);
					drawBitmap(R.drawable.pic6_6, iconWidth, iconHeight,
							pic6_6X, pic6_6Y, canvas, paint);
					drawBitmap(R.drawable.pic7_7, iconWidth, iconHeight,
							pic7_7X, pic7_7Y, canvas, paint);
					drawBitmap(R.drawable.pic8_8, iconWidth, iconHeight,
							pic8_8X, pic8_8Y, canvas, paint);
					drawBitmap(R.drawable.pic9_9, iconWidth, iconHeight,
							pic9_9X, pic9_9Y, canvas, paint);
					
					textView_remark.setText(getString(R.string.stage5));
					break;	
				// Introduction: page stage6Ind scaled to the full screen width and the picture
				// height, with skip, previous and next drawn in their boxes. Every drawable is
				// decoded again on each repaint.
				case 6:
					paint.setAlpha(255);
					BitmapFactory.Options mBmpOpt = new BitmapFactory.Options();
					mBmpOpt.inPreferredConfig = Bitmap.Config.RGB_565;
					
					Bitmap skip_bitmap = Bitmap.createScaledBitmap(
							BitmapFactory.decodeResource(getResources(), 
									R.drawable.skip, mBmpOpt), skipW, skipH, true);					
					Bitmap prev_bitmap = Bitmap.createScaledBitmap(
							BitmapFactory.decodeResource(getResources(), 
									R.drawable.prev, mBmpOpt), prevW, prevH, true);
					Bitmap next_bitmap = Bitmap.createScaledBitmap(
							BitmapFactory.decodeResource(getResources(), 
									R.drawable.next, mBmpOpt), nextW, nextH, true);
					
					Bitmap bitmap = null;
					
					// Indexes 0 to 8 each have a page; any other value leaves bitmap null, and
					// nothing is drawn.
					switch(stage6Ind)
					{
						case 0:
							bitmap = Bitmap.createScaledBitmap(
									BitmapFactory.decodeResource(getResources(), 
											R.drawable.explanation00, mBmpOpt), screenWidth, bitmapH, true);
							break;
						case 1:
							bitmap = Bitmap.createScaledBitmap(
									BitmapFactory.decodeResource(getResources(), 
											R.drawable.explanation01, mBmpOpt), screenWidth, bitmapH, true);
							break;
						case 2:
							bitmap = Bitmap.createScaledBitmap(
									BitmapFactory.decodeResource(getResources(), 
											R.drawable.explanation02, mBmpOpt), screenWidth, bitmapH, true);
							break;
						case 3:
							bitmap = Bitmap.createScaledBitmap(
									BitmapFactory.decodeResource(getResources(), 
											R.drawable.explanation03, mBmpOpt), screenWidth, bitmapH, true);
							break;
						case 4:
							bitmap = Bitmap.createScaledBitmap(
									BitmapFactory.decodeResource(getResources(), 
											R.drawable.explanation04, mBmpOpt), screenWidth, bitmapH, true);
							break;
						case 5:
							bitmap = Bitmap.createScaledBitmap(
									BitmapFactory.decodeResource(getResources(), 
											R.drawable.explanation_paintbrush, mBmpOpt), screenWidth, bitmapH, true);
							break;
						case 6:
							bitmap = Bitmap.createScaledBitmap(
									BitmapFactory.decodeResource(getResources(), 
											R.drawable.explanation05, mBmpOpt), screenWidth, bitmapH, true);
							break;
						case 7:
							bitmap = Bitmap.createScaledBitmap(
									BitmapFactory.decodeResource(getResources(), 
											R.drawable.explanation_looking, mBmpOpt), screenWidth, bitmapH, true);
							break;
						case 8:
							bitmap = Bitmap.createScaledBitmap(
									BitmapFactory.decodeResource(getResources(), 
											R.drawable.explanation_setting, mBmpOpt), screenWidth, bitmapH, true);
							break;
					}
					
					if(bitmap != null)
					{
						canvas.drawBitmap(bitmap, introX, introY,
								paint);	
						
						canvas.drawBitmap(skip_bitmap, skipX, skipY,
								paint);
						
						canvas.drawBitmap(prev_bitmap, prevX, prevY,
								paint);
						
						canvas.drawBitmap(next_bitmap, nextX, nextY,
								paint);
						
						textView_remark.setText("Introduction " + (stage6Ind + 1) + " / 9");
					}
					break;
				// Camera stage: tools on the left, countdown or back and shoot on the right, then
				// the collage in the picture area. The live preview is the separate frameLayout
				// that setCamera places over the selected cells.
				case 7:
					drawBitmap(R.drawable.camera_switch, iconWidth, iconHeight,
							cameraSwitchX, cameraSwitchY, canvas, paint);
					
					switch(filterInd)
					{
						case 1:
							drawBitmap(R.drawable.aqua, iconWidth, iconHeight,
									filterX, filterY, canvas, paint);
							break;
						case 2:
							drawBitmap(R.drawable.black_board, iconWidth, iconHeight,
									filterX, filterY, canvas, paint);
							break;
						case 3:
							drawBitmap(R.drawable.mono, iconWidth, iconHeight,
									filterX, filterY, canvas, paint);
							break;
						case 4:
							drawBitmap(R.drawable.negative, iconWidth, iconHeight,
									filterX, filterY, canvas, paint);
							break;
						case 5:
							drawBitmap(R.drawable.posterize, iconWidth, iconHeight,
									filterX, filterY, canvas, paint);
							break;
						case 6:
							drawBitmap(R.drawable.sepia, iconWidth, iconHeight,
									filterX, filterY, canvas, paint);
							break;
						case 7:
							drawBitmap(R.drawable.solarize, iconWidth, iconHeight,
									filterX, filterY, canvas, paint);
							break;
						case 8:
							drawBitmap(R.drawable.white_board, iconWidth, iconHeight,
									filterX, filterY, canvas, paint);
							break;
						default:
							drawBitmap(R.drawable.no_filter, iconWidth, iconHeight,
									filterX, filterY, canvas, paint);
							break;
					}
					
					if(bLight)
					{
						drawBitmap(R.drawable.light, iconWidth, iconHeight,
								lightX, lightY, canvas, paint);
					}
					else
					{
						drawBitmap(R.drawable.light_off, iconWidth, iconHeight,
								lightX, lightY, canvas, paint);
					}
					
					if(timerCount > 0)
					{
						// The digit comes from whole seconds left: 5000 shows 5, after one tick
						// 4000 shows 4, and anything below 2000 shows 1.
						switch(timerCount / 1000)
						{
							case 0:
							case 1:
								drawBitmap(R.drawable.dig1, iconWidth, iconHeight,
										digX, digY, canvas, paint);
								break;
							case 2:
								drawBitmap(R.drawable.dig2, iconWidth, iconHeight,
										digX, digY, canvas, paint);
								break;
							case 3:
								drawBitmap(R.drawable.dig3, iconWidth, iconHeight,
										digX, digY, canvas, paint);
								break;
							case 4:
								drawBitmap(R.drawable.dig4, iconWidth, iconHeight,
										digX, digY, canvas, paint);
								break;
							case 5:
								drawBitmap(R.drawable.dig5, iconWidth, iconHeight,
										digX, digY, canvas, paint);
								break;
							case 6:
								drawBitmap(R.drawable.dig6, iconWidth, iconHeight,
										digX, digY, canvas, paint);
								break;
							case 7:
								drawBitmap(R.drawable.dig7, iconWidth, iconHeight,
										digX, digY, canvas, paint);
								break;
							case 8:
								drawBitmap(R.drawable.dig8, iconWidth, iconHeight,
										digX, digY, canvas, paint);
								break;
							case 9:
								drawBitmap(R.drawable.dig9, iconWidth, iconHeight,
										digX, digY, canvas, paint);
								break;	
							case 10:
								drawBitmap(R.drawable.dig10, iconWidth, iconHeight,
										digX, digY, canvas, paint);
								break;	
								
						}
					}
					else
					{
						// The back icon appears only when no countdown is running, the same
						// condition the touch test uses.
						drawBitmap(R.drawable.back, iconWidth, iconHeight,
								cameraBackX, cameraBackY, canvas, paint);
					}
					
					drawBitmap(R.drawable.shooting, iconWidth, iconHeight,
							cameraShootX, cameraShootY, canvas, paint);
					
					switch(timerInd)
					{
						case 1:
							drawBitmap(R.drawable.sec2, iconWidth, iconHeight,
									timerX, timerY, canvas, paint);
							break;
						case 2:
							drawBitmap(R.drawable.sec5, iconWidth, iconHeight,
									timerX, timerY, canvas, paint);
							break;	
						case 3:
							drawBitmap(R.drawable.sec10, iconWidth, iconHeight,
									timerX, timerY, canvas, paint);
							break;	
						default:
							drawBitmap(R.drawable.time_off, iconWidth, iconHeight,
									timerX, timerY, canvas, paint);
							break;
					}
					
					drawBGBitmap(bitmapX, bitmapY, canvas, paint);					
					break;
			}
		}


		/**
		 * Consumes touches without acting on them; the stage logic lives in DemoUpView.
		 */
		@Override
		public boolean onTouchEvent(MotionEvent event) {

			super.onTouchEvent(event);
			return true;

		}
	}

	/**
	 * SurfaceView that owns the camera life cycle. surfaceCreated opens the camera and installs
	 * the frame callback, surfaceChanged picks a preview size and starts the preview in stage 7,
	 * and surfaceDestroyed releases the camera. The surface exists only while setCamera has
	 * frameLayout attached.
	 */
	class Preview extends SurfaceView implements SurfaceHolder.Callback {
		SurfaceHolder mHolder;

		Preview(Context context) {
			super(context);

			// Install a SurfaceHolder.Callback so we get notified when the
			// underlying surface is created and destroyed.
			mHolder = getHolder();
			mHolder.addCallback(this);
			// Camera preview surfaces need push buffers on older platform versions; newer versions
			// set the type themselves.
			mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		/**
		 * Picks the preview size. It keeps at most half as many candidates as the camera offers,
		 * the largest by width plus height and no bigger than a million pixels, starting from the
		 * second listed size. It then takes the candidate whose height/width ratio is closest to
		 * bitmapW / bitmapH.
		 */
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {

			float fScreenRatio = (float) bitmapW / bitmapH;

			if (null == camera)
				return;

			cameraParameters = camera.getParameters();

			List<Camera.Size> lsSize = cameraParameters.getSupportedPreviewSizes();

			if (null == lsSize)
				return;

			// keep the largest half of the supported preview sizes.
			int nCount = lsSize.size() / 2;
			// arPixel holds width plus height of each kept size, largest first, with -1 marking an
			// empty slot; arSel holds the matching indexes into lsSize.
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
				// Insertion into the sorted slots: the first slot whose value does not exceed this
				// size's sum takes it, and the rest shift down, dropping the last. Example with
				// 1920x1080, 1280x720, 640x480 and 320x240: there are two slots; 1280x720 (sum
				// 2000) fills slot 0, 640x480 (sum 1120) fills slot 1, and 320x240 (sum 560) finds
				// no place.
				for (int j = 0; j < nCount; j++) {
					if ((lsSize.get(i).width + lsSize.get(i).height) >= arPixel[j]) {

						if ((lsSize.get(i).width * lsSize.get(i).height) <= 1000000) {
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
			// The start value is larger than any real ratio difference, so the first kept
			// candidate is always taken.
			float fOffset = 99999;
			for (int i = 0; i < nCount; i++) {

				if (arSel[i] == -1)
					continue;

				if (fOffset > Math.abs(((float) lsSize.get(arSel[i]).height / lsSize
						.get(arSel[i]).width) - fScreenRatio)) {
					fOffset = Math.abs(((float) lsSize.get(arSel[i]).height / lsSize
							.get(arSel[i]).width) - fScreenRatio);
					nSel = arSel[i];
				}
			}

			// With no kept candidate, for example when the camera lists a single size, nSel stays
			// 0 and the first listed size is used.
			Camera.Size sz = lsSize.get(nSel);

			cameraParameters.setPreviewSize(sz.width, sz.height);

			try {
				camera.setParameters(cameraParameters);
				// The preview starts only in the camera stage. A failed setParameters or
				// startPreview shows an error and closes the activity.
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

			// A camera that is already open is kept.
			if (camera != null)
				return;

			if (bFrontCamera) {
				try {
					// Camera id 1 is opened for the front setting; otherwise Camera.open() with no
					// id opens the first back-facing camera.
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
					// The preview is not started here; surfaceChanged starts it once the size is
					// set.
					camera.setPreviewCallback(previewCallback);
				} catch (IOException exception) {
					camera.release();
					camera = null;
					Toast.makeText(getApplicationContext(),
							getString(R.string.error_camera), Toast.LENGTH_SHORT)
							.show();
					finish();
				}
			}
		}

		public void surfaceDestroyed(SurfaceHolder holder) {

			if (null != camera) {
				// The callback is cleared before release, so no frame is delivered for a released
				// camera.
				camera.setPreviewCallback(null);
				camera.release();
				camera = null;
			}

		}
	}

	/**
	 * Background task that the back key starts on the frame page. It downloads a JSON list of apps
	 * with Gson into the static apps field. Then, on the UI thread, it shows a non-cancelable
	 * dialog with the first four apps: tapping an app opens its link, exit finishes the activity
	 * and cancel only closes the dialog. Network errors are printed, and no dialog appears then.
	 */
	class GetJson extends AsyncTask {

		GridCamera context;

		GetJson(GridCamera context) {
			this.context = context;
		}

		@Override
		protected Object doInBackground(Object... params) {
			try {
				URL url = new URL("https://links.example/exit-apps");
				URLConnection connection = url.openConnection();
				try (BufferedReader in = new BufferedReader(new InputStreamReader(
						connection.getInputStream()))) {

					Gson gson = new Gson();
					TypeToken<List<ExitPropsBean>> token = new TypeToken<List<ExitPropsBean>>() {
					};
					// The downloaded list replaces apps entirely; Gson returns null for empty
					// input, which the size check below handles.
					apps = gson.fromJson(in, token.getType());
				}

				context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// With fewer than four apps there is nothing to show, so no dialog is made.
						if (apps == null || apps.size() < 4)
							return;
						try {
							AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
									context);
							LayoutInflater inflater = context
									.getLayoutInflater();
							View dialogView = inflater
									.inflate(R.layout.exit_layout, null);
							dialogBuilder.setView(dialogView);

							// Not cancelable, so only the exit and cancel buttons close it.
							dialogBuilder.setCancelable(false);
							AlertDialog dialog = dialogBuilder.create();
							dialog.show();
							// The views come from exit_layout, which must define these ids; any
							// failure while filling the dialog is caught and printed.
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
							appName1.setText(apps.get(0).getName());
							appName2.setText(apps.get(1).getName());
							appName3.setText(apps.get(2).getName());
							appName4.setText(apps.get(3).getName());
							appImage1.setImageDrawable(apps.get(0).getImage());
							appImage2.setImageDrawable(apps.get(1).getImage());
							appImage3.setImageDrawable(apps.get(2).getImage());
							appImage4.setImageDrawable(apps.get(3).getImage());
							// All four icons share the one animation object created in onCreate.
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
									// Exit finishes the activity from inside the dialog.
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

			// The task returns no result; all its visible work happens in the posted runnable.
			return null;
		}
	}
}
