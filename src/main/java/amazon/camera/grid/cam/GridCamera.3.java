package amazon.camera.grid.cam;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import grid.camera.make.albums.R;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressWarnings("deprecation")
public class GridCamera extends Activity {
	/**
	 * Static, so the list is shared by all instances and outlives a single activity.
	 */
	static List<ExitPropsBean> apps = new ArrayList<>();
	private Bitmap BGBitmap = null;
	private boolean bGridTouch 		= false;
	private int gridXInd;					// grid x index
	private int gridYInd;					// grid y index
	private int gridW;						// grid w
	private int gridH;						// grid h
	private int gridHeight_disp;			// display grid height
	private int gridWidth_disp;				// display grid width
	private int gridHeight;					// grid height
	private int gridWidth;					// grid  width
	public  Animation anim;					// for animation
	private boolean bIntro		= false;
	private boolean bRestart 	= false;			// for restart activity
	private boolean[][] bGridCheck;			// for grid show or not
	private Bitmap bitmapAlpha 	= null;				// for alpha draw
	private Bitmap bitmap_take 	= null;				// get from camera on shoot
	private Camera camera 		= null;				// main object
	private Camera.Parameters cameraParameters = null;//has all camera info
	private int filterInd;					// for camera filter
	private File folder 		= null;		// for gridcamera foler
	private FrameLayout frameLayout;		// camera preview container
	private String joinFile;				// final file name
	private MediaPlayer mpSound = null;		// for play sound effect
	private RelativeLayout relativeLayout;	// container class for camera view
	private Vibrator vibrator;				// for vibrate
	private DemoView demoView;				// main drawing view
	private int stage 			= 1;					// current stage
	private int stage6Ind 		= 0;							// index within stage 6
	private MyTimer mt;						// periodic tick for shoot countdown and blinking

	private int bitmapH;					// bitmap height
	private int bitmapW;					// bitmap width
	private int bitmapX;					// bitmap x start position
	private int bitmapY;					// bitmap Y start position
// Facebook ads
	private InterstitialAd interstitialAd;
	private  AdView adView;
	private StartAppAd startAppAd = new StartAppAd(this);

// save background bitmap as png
	private void saveBGBitmap() {
		if (BGBitmap != null) {
			try {
				// Any failure, including a null folder, is swallowed, so the file may silently not
				// be written.
				FileOutputStream fos = new FileOutputStream(new File(
						this.folder.toString(), "GRIDCAMERABackGround.png"));
				this.BGBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
				fos.close();
			} catch (Exception e) {
			}
		}
	}
	
// save alpha bitmap as png
	private void saveBitmapAlpha() {
		if (this.bitmapAlpha != null) {
			try {
				FileOutputStream fos = new FileOutputStream(new File(
						this.folder.toString(), "GRIDCAMERAForeGround.png"));
				this.bitmapAlpha.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
				fos.close();
			} catch (Exception e) {
			}
		}
	}
	
// save background bitmap as timestamped jpg and add it to the gallery
	@SuppressLint("SimpleDateFormat")
	private void saveJoinBitmap() {
		if (this.BGBitmap != null) {
			try {
				// The name has seconds resolution and no year, so a save within the same second
				// reuses the name and FileOutputStream overwrites that file.
				SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss");
				this.joinFile = "GridCamera" + format.format(new Date()) + ".jpg";
				File saveFile = new File(this.folder.toString(), this.joinFile);
				FileOutputStream fos = new FileOutputStream(saveFile);
				this.BGBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
				Toast.makeText(getApplicationContext(),
						String.valueOf(getString(R.string.savefile)) + this.joinFile,
						Toast.LENGTH_LONG).show();
				GridCamera.addImageToGallery(saveFile.getCanonicalPath(), this);
				
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), getString(R.string.error_savefile), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
// id == -1 resets the alpha bitmap, otherwise loads the shape resource scaled to the bitmap size
	private void setAlphaShape(int id) {
		// -1 means no shape rather than a resource id.
		if (id == -1 ) {
			resetBitmapAlpha();
		} else {
			// Recycled before decoding so the old and new shapes are not held in memory together.
			if (this.bitmapAlpha != null) {
				this.bitmapAlpha.recycle();
				this.bitmapAlpha = null;
			}
			BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
			// ARGB_8888 keeps the alpha channel that the shape relies on.
			decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
			this.bitmapAlpha = BitmapFactory.decodeResource(GridCamera.this.getResources(), id, decodeOptions);			
			// Scaled to bitmapW x bitmapH so it lines up with the area drawn at bitmapX/bitmapY in
			// stage 7.
			this.bitmapAlpha = Bitmap.createScaledBitmap(this.bitmapAlpha, this.bitmapW,
					this.bitmapH, true);
		}
	}
	
// fill grid cells of the bg bitmap with a color and mark them as filled
	private void setBGBitmapColor(int ind, int y2, int w, int h, int color) {
		if (this.BGBitmap != null) {
			Canvas canvas = new Canvas(this.BGBitmap);
			Paint paint = new Paint();
			paint.setColor(color);
			// Grid indices become bitmap pixels, e.g. ind 2, w 2, gridWidth 100 fills x 200..400.
			canvas.drawRect((this.gridWidth * ind), y2 * this.gridHeight,
					(ind + w) * this.gridWidth, (y2 + h) * this.gridHeight,
					paint);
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
		if ((sizebitmap != null) && (this.BGBitmap != null)) {
			Paint paint = new Paint();
			Canvas canvas = new Canvas(this.BGBitmap);
			
			// Scaled to exactly the covered cells, e.g. w 2, h 1 on 100x80 cells gives 200x80.
			Bitmap tmpBitmap = Bitmap.createScaledBitmap(sizebitmap, 
					w * this.gridWidth, h * this.gridHeight, true);
			canvas.drawBitmap(tmpBitmap, (ind * this.gridWidth), y2
					* this.gridHeight, paint);
			// No bounds check here, unlike setBGBitmapColor: callers must keep ind+w and y2+h
			// within bGridCheck or this throws.
			for (int i = 0; i < h; i++)
				for (int j = 0; j < w; j++)
					this.bGridCheck[(ind + j)][(y2 + i)] = true;
		}
	}
	
// set camera values (x,y position)
	private void setCamera(final int x, final int y, final int width, final int	height) {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
		// Margins are offset by bitmapX/bitmapY so the preview lands over the grid cell on screen.
		// x and y are display units (gridWidth_disp), not bitmap pixels.
		lp.leftMargin = (this.bitmapX + x);
		lp.topMargin = (this.bitmapY + y);
		unsetCamera();
		// unsetCamera() runs first because a view can have only one parent; adding frameLayout
		// while it is still attached would throw.
		this.relativeLayout.addView(this.frameLayout, lp);
	}
	
// set camera filter
	private void setFilter() {
		checkCamera();
		// When the camera reports no colour effect, only the no-filter toast is shown and
		// filterInd is not advanced.
		if ((cameraParameters != null) && (cameraParameters.getColorEffect() != null)){
			do {
				// Steps through nine effects, wrapping 8 back to 0 (no effect); the toast switch
				// below uses the same index.
				filterInd++;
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
			// setParameters can throw if the device rejects the effect; filterInd stays advanced
			// anyway, so the next call moves on to the following one.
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
	private void shootPhoto(int doNothing) {
		recycleBitmap(doNothing);
		SharedPreferences settings = getSharedPreferences(
				"HEREYOUARE_GridCamera", 0);
		settings.edit()
				.putString("GridCamera_FILEDIR", this.folder.toString())
				.commit();
		// Stage 7 is the one where DemoUpView draws the selected cell and the alpha shape.
		this.stage = 7;
	}

// shoot procedure (call getnextshoot,set camera)
	private void shot() {
		playSound(0);
		BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
		decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
		setBGBitmapPic(gridXInd,gridYInd, gridW, gridH,	bitmap_take);
		// The captured picture has already been drawn into the current cell; when getNextGrid()
		// finds no more cells, the position is reset to 0,0 at 1x1 and stage 1 is persisted.
		if (getNextGrid())
			setCamera(gridXInd * gridWidth_disp, gridYInd 
						* gridHeight_disp, gridW * gridWidth_disp,
						gridH * gridHeight_disp);
		else {
			gridXInd = 0;
			gridYInd = 0;
			gridW = 1;
			gridH = 1;
			stage = 1;
			SharedPreferences settings = getSharedPreferences(
					"HEREYOUARE_GridCamera", 0);
			// Values are stored as strings and each is committed on its own.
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
		demoView.invalidate();
	}

// for camera view unset
	private void unsetCamera() {
		this.relativeLayout.removeView(this.frameLayout);
	}

// get image from gallery and get in bitmap and sent to bg image position
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			if (resultCode == RESULT_OK) {
				// A null data intent throws here and is reported through the error toast below.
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

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// "vibrator" is the value of Context.VIBRATOR_SERVICE.
		this.vibrator = ((Vibrator) getApplication().getSystemService("vibrator"));
		setContentView(R.layout.activity_grid_camera);
        AppRater.app_launched(this);
        
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
  	  	startAppAd.loadAd();

        interstitialAd = new InterstitialAd(this, "YOUR_INTERSTITIAL_PLACEMENT_ID");
        // Set listeners for the Interstitial Ad
        interstitialAd.setAdListener(new InterstitialAdListener() {
          @Override
          public void onInterstitialDisplayed(Ad arg0) {
          }
  
          @Override
          public void onInterstitialDismissed(Ad arg0) {
          }
  
          @Override
          public void onError(Ad arg0, AdError arg1) {
        	  // If the Facebook interstitial fails, a StartApp ad is shown and the next one
        	  // preloaded.
        	  startAppAd.showAd();
        	  startAppAd.loadAd();
          }
  
          @Override
          public void onAdLoaded(Ad arg0) {
            // Show the ad when it's done loading.
            interstitialAd.show();
          }
  
          @Override
          public void onAdClicked(Ad arg0) {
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
		// Scales between 100% and 90% around the centre; with REVERSE, one full pulse takes 600
		// ms.
		anim.setDuration(300);
		anim.setInterpolator(new LinearInterpolator());
		anim.setRepeatCount(Animation.INFINITE);
		anim.setRepeatMode(Animation.REVERSE);
		
		findViews();
		calParameters();
		getPref();
		
		// Asked only when bIntro is set and the activity is at stage 1; OK goes to stage 6.
		if (bIntro && stage == 1) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getString(R.string.showIntro));
			builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					stage = 6;
				}
			});
			builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					stage = 1;
					stage6Ind = 0;
					playSound(1);
					SharedPreferences settings = getSharedPreferences(
							"HEREYOUARE_GridCamera", 0);
					// The intro message toast appears only the first time; afterwards the flag
					// reads "false".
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
		// Runs for 86400000 ms (24 h) with a tick every 900 ms; onFinish does nothing, so ticks
		// stop after a day unless onResume restarts the timer.
		mt = new MyTimer(86400000L, 900L);
		mt.start();
	}

// overlay view drawing the selected grid highlight and the alpha shape
	private class DemoUpView extends View {

		public DemoUpView(Context context) {
			super(context);
		}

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
				// About half opacity, applied to both the highlight and the alpha shape.
				paint.setAlpha(129);
				if(bGridTouch){
					 paint.setColor(Color.RED);
					 paint.setStyle(Paint.Style.FILL_AND_STROKE);
					 paint.setStrokeWidth(4);
					 // The 4 px stroke reaches 2 px either side of the edge, so insetting the rect
					 // by 2 px keeps the outer edge on the cell border.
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

	}

// back key handling per stage
	@Override
	public boolean onKeyDown(int KeyCode, KeyEvent validateNum) {
		boolean result = true;
		// Back is always consumed (returns true), even in stages with no action, so it never
		// finishes the activity.
		if (KeyCode == KeyEvent.KEYCODE_BACK) {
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
				new GetJson(this).execute(apps);	
				break;
			case 5:
				break;
			case 6:
				this.stage = 5;
				this.demoView.invalidate();
				break;
			case 7:
				// Leaving stage 7 also removes the camera preview.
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
			result = super.onKeyDown(KeyCode, validateNum);
		return result;
	}

	@Override
	protected void onPause() {
		super.onPause();
        startAppAd.onPause();

		if (this.mpSound != null) {
			this.mpSound.stop();
			this.mpSound.release();
			this.mpSound = null;
		}
		// Stopped here and again in onStop; onResume restarts it.
		mt.cancel();
    }

	@Override
	public void onResume() {
        startAppAd.onResume();

		// Cancel first so that start() restarts the full run. This also restarts the timer begun
		// in onCreate, since onResume follows it.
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
	    mt.cancel();
	    if (interstitialAd != null) {
	    	interstitialAd.destroy();
	    }
	    adView.destroy();

	    super.onDestroy();
	    System.gc();
	      // Relaunches with the same intent after teardown when a restart was requested.
	      if (bRestart) {
	        bRestart = false;
	        startActivity(getIntent());
	      }
    }
	
	private class MyTimer extends CountDownTimer {
		public MyTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		
		@Override public void onFinish() {
		}
		
		@Override public void onTick(long millisUntilFinished) {
			if(timerCount >0){
			// Each tick takes 1000 off although ticks come every 900 ms, so a count of 3000 fires
			// shot() on the third tick, about 2.7 s after it was set.
			timerCount -=1000;
				if (timerCount <= 0){
					timerCount = 0;
					shot();
					
				}
			}
			// Flips on every tick whether or not a countdown runs, so anything drawn from bShow
			// changes state every 900 ms.
			bShow = !bShow;
		    
			if (demoView != null) {
				demoView.invalidate();				
			}
		}
	}
	
	
}
