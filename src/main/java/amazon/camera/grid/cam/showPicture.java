/*
 * Full-screen viewer that lists the GridCamera picture files in a storage folder and shows one at
 * a time in a WebView, with a seek bar as the single position control. onCreate reads preferences
 * and creates the folder, binds views and builds the file list, then wires the buttons: previous
 * and next move the seek bar, whose listener updates fileInd and calls loadPicture. Delete and
 * rotate change the file on disk and then reload, and delete also rebuilds the list. Sound and
 * vibration feedback follow stored preference flags, and the back key stores a shoot-type value of
 * 0.
 */
package amazon.camera.grid.cam;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.Toast;

import grid.camera.make.albums.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class showPicture extends Activity {

	
	/**
	 * Keys into one shared preferences file; values are stored as strings, with flags held as
	 * "true" and the index as a decimal number.
	 */
	private static final String PREF 				= "HEREYOUARE_GridCamera";
	private static final String PREF_FILEDIR		= "GridCamera_FILEDIR";
	private static final String PREF_SOUND		 	= "GridCamera_SOUND";
	private static final String PREF_SHOOTTYPE 		= "GridCamera_SHOOTTYPE";
	private static final String PREF_VIBRATE 		= "GridCamera_VIBRATE";
	private static final String PREF_RESIND			= "GridCamera_RESIND";
	
	/**
	 * Vibration length in milliseconds, as passed to Vibrator.vibrate.
	 */
	private static final int VIBRATE_TIME	= 50; 

	private boolean bSound;
	private boolean bVibrate;
	
	/**
	 * Count of usable entries at the front of fileName; fileName can be longer because it is sized
	 * to the whole folder listing.
	 */
	private int fileNum; 
	/**
	 * Index of the shown picture, kept equal to the seek bar progress and clamped to 0..fileNum-1
	 * by getData.
	 */
	private int fileInd			=0;
	private String[]		fileName		=null; 

	private String htmlStr;
	
	private File folder=null;
	private MediaPlayer mpSound=null;
	private Vibrator vibrator;

	
	private WebView webView_main;
	private SeekBar seekBar_picture;
	
	private ImageButton imageButton_back;
	private ImageButton imageButton_rotate;
	private ImageButton imageButton_previous;
	private ImageButton imageButton_next;
	private ImageButton imageButton_delete;
	private ImageButton imageButton_share;
	
	private File[] filesData=null;
	
	/**
	 * Sets folder to a GridCamera directory under external storage, or to a relative GridCamera
	 * path when that root is missing, and creates it if absent; getData lists this folder, so this
	 * must run first.
	 */
	private void createFolder(){
		if (android.os.Environment.getExternalStorageDirectory().exists())
		{
			folder = new File(android.os.Environment.getExternalStorageDirectory(), "GridCamera");
			if (!folder.exists())
				folder.mkdirs();
		}
		else{
			folder = new File("GridCamera"); 
			if (!folder.exists())
				folder.mkdirs();
		}
	}
	

	private void findView(){
		webView_main = (WebView) findViewById(R.id.webView_main);
		seekBar_picture = (SeekBar) findViewById(R.id.seekBar_picture);
		imageButton_previous= (ImageButton) findViewById(R.id.imageButton_previous);
		imageButton_next= (ImageButton) findViewById(R.id.imageButton_next);
		imageButton_delete= (ImageButton) findViewById(R.id.imageButton_deleteFile);
		imageButton_share= (ImageButton) findViewById(R.id.imageButton_shareFile);
		imageButton_back= (ImageButton) findViewById(R.id.imageButton_back);
		imageButton_rotate = (ImageButton) findViewById(R.id.imageButton_rotate);
	}

	
	/**
	 * Rebuilds fileName from the folder listing, clamps fileInd into range and syncs the seek bar;
	 * runs at start and again after each delete.
	 */
	private void getData(){
		filesData = new File(folder.toString()).listFiles();

		fileNum=0;
		if (filesData!=null){
			fileName =new String[filesData.length];
			// File ordering compares path names, so after this ascending sort the backward walk
			// yields names in descending lexical order.
			Arrays.sort(filesData);
			
			// newest first: walk the sorted list backwards, keeping only GridCamera files
			int fileDataLength=filesData.length-1;  
			for (int i=fileDataLength;i>=0;i--){
				File file = filesData[i];
				if (!file.isDirectory())
					if (file.getName().startsWith("GridCamera")){
						fileName[fileNum++]= file.getAbsolutePath();
					}
			}
		}

		if (fileNum==0||fileName==null||filesData.length==0){
			finish();
		}

		// Clamp example: with 3 files and a stored index of 7, fileInd becomes 2; with no files it
		// becomes -1 and the next check lifts it to 0.
		if (fileInd>=fileNum-1)
			fileInd=fileNum-1;
		if (fileInd<0)
			fileInd=0;
		// When the progress value changes, onProgressChanged fires and loads the picture at the
		// new index.
		seekBar_picture.setMax(fileNum-1);
		seekBar_picture.setProgress(fileInd);
	}
	
	/**
	 * Loads the saved index and the sound and vibrate flags, then creates the folder; an empty
	 * saved index means start at 0.
	 */
	private void getPref(){
		SharedPreferences prefs = getSharedPreferences(PREF, 0);
		String tmpInd=prefs.getString(PREF_RESIND,"");
		if ("".equals(tmpInd)){
			fileInd=0;
		}else fileInd=Integer.parseInt(tmpInd);
		
		if (prefs.getString(PREF_SOUND,"false").equals("true"))
			bSound=true;
		else bSound=false;
		
		if (prefs.getString(PREF_VIBRATE,"false").equals("true"))
			bVibrate=true;
		else bVibrate=false;
		
		createFolder();
	}
	
	private void loadPicture(){
		if (fileName!=null&&fileInd<fileName.length){
			htmlStr="<html>";

			htmlStr+="<center>";
			
			htmlStr+="<img height=\"100%\" ";
			if (fileName==null) 
				finish();
			htmlStr+=" src=\"file://" + fileName[fileInd] + "\"/>";
			htmlStr+="</html>";
			webView_main.loadDataWithBaseURL("", htmlStr, "text/html", "UTF-8", "");
			webView_main.getSettings().setBuiltInZoomControls(true);
			// A 1 percent initial scale asks the WebView to start as far zoomed out as it allows.
			webView_main.setInitialScale(1);
			webView_main.setBackgroundColor(0);
			webView_main.setPadding(0, 0, 0, 0);

			// allow picture to be zoomed out 
			webView_main.getSettings().setUseWideViewPort(true); 
		}
	}

	/**
	 * Vibrates when enabled; when sound is enabled, releases any earlier player before creating
	 * one for the requested clip, so this method holds at most one player. Type 1 plays click, 2
	 * deleteme, 3 rotate2, and anything else cameraclick.
	 */
	private void playSound(int soundType){

		if (bVibrate){
			vibrator.vibrate(VIBRATE_TIME);
		}
		
		if (bSound){
			if (mpSound!=null){
				mpSound.stop();
				mpSound.release();
				mpSound=null;
			}
			
			switch (soundType){
			case 1:
				mpSound = MediaPlayer.create(showPicture.this, R.raw.click);
				break;
			case 2:
				mpSound = MediaPlayer.create(showPicture.this, R.raw.deleteme);
				break;
			case 3:
				mpSound = MediaPlayer.create(showPicture.this, R.raw.rotate2);
				break;
			default:
				mpSound = MediaPlayer.create(showPicture.this, R.raw.cameraclick);
				break;
			}
				
			if (mpSound!=null){
				mpSound.start();
			}
		}

	}
	
	/**
	 * Order matters: requestWindowFeature must come before setContentView, findView before getData
	 * because getData sets the seek bar, and getPref before getData because getPref creates the
	 * folder.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		getPref();
		
		vibrator =(Vibrator)getApplication().getSystemService(Context.VIBRATOR_SERVICE); 

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.showpicture);
		
		findView();
		getData();

		seekBar_picture.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

			@Override
			public void onProgressChanged(SeekBar seekbar, int progress,
					boolean fromUser) {
				fileInd=progress;
				loadPicture();

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekbar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekbar) {

			}

		});
		
		imageButton_previous.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				playSound(1);
				// Wraps around: with 5 files, previous from 0 gives (0-1+5)%5 = 4, and adding
				// fileNum keeps the operand non-negative.
				seekBar_picture.setProgress((seekBar_picture.getProgress()-1+fileNum)%fileNum);
			}

		});

		imageButton_next.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				playSound(1);
				// Next from the last index wraps to 0, for example (4+1)%5 = 0, and the seek bar
				// listener then loads that picture.
				seekBar_picture.setProgress((seekBar_picture.getProgress()+1)%fileNum);
			}

		});
		
		imageButton_delete.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				playSound(1);
				AlertDialog.Builder dialog = new AlertDialog.Builder(showPicture.this);
				dialog.setMessage(showPicture.this.getString(R.string.deleteConfirm));
				
				dialog.setPositiveButton(showPicture.this.getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dlg, int which) {

						if (fileName!=null&&fileInd<fileName.length){

							try {
								File file = new File(fileName[fileInd]);
								if (!file.delete())
									Toast.makeText(getApplicationContext(), getString(R.string.error_file), Toast.LENGTH_SHORT).show();

								// Rebuilding the list drops the deleted file and re-clamps
								// fileInd, so removing the last picture moves the view to the new
								// last one.
								getData();
								loadPicture();
							}catch (Exception ex){
								Toast.makeText(getApplicationContext(), getString(R.string.error_file), Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(getApplicationContext(), getString(R.string.error_file), Toast.LENGTH_SHORT).show();
						}

					}
				});
				dialog.setNegativeButton(showPicture.this.getString(R.string.cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dlg, int which) {
						
					}
				});
				dialog.show();				
				
			}

		});

		imageButton_share.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				playSound(1);
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.putExtra(Intent.EXTRA_TITLE,showPicture.this.getString(R.string.share_title));
				// Shares the current file as a file URI of JPEG type through a system chooser.
				Uri uri=Uri.fromFile(new File(fileName[fileInd]));
				sharingIntent.putExtra(Intent.EXTRA_STREAM,uri);
				sharingIntent.setType("image/jpeg");
				startActivity(Intent.createChooser(sharingIntent, showPicture.this.getString(R.string.share_choose)));

			}

		});

		
		imageButton_back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				playSound(1);
				finish();
			}

		});
		
		imageButton_rotate.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				playSound(1);
				File file = new File(fileName[fileInd]);
		        // Decode the current picture file
		        Bitmap bitmap =  BitmapFactory.decodeFile(file.toString()); 
				if (bitmap==null){
					Toast.makeText(getApplicationContext(), getString(R.string.error_file), Toast.LENGTH_LONG).show();
				}
				else {
					
			        Matrix matrix = new Matrix();
			        // Rotates 90 degrees clockwise; createBitmap with filtering on builds a new
			        // bitmap with width and height swapped.
			        matrix.postRotate(90);
			        // Create bitmap from original one 
			        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			        // overwrite the original file with the rotated bitmap, written beside it first so
			        // that a failed write leaves the original whole
			        File rotated = new File(file.getParent(), "rotated.tmp");
			        try {
						FileOutputStream out = new FileOutputStream(rotated); 
			            // The original file is replaced by a JPEG at quality 100.
			            boolean written = rotatedBitmap.compress(Bitmap.CompressFormat.JPEG , 100, out); 
			            out.flush(); 
			            out.close(); 
			            // A false compress result or a failed rename is turned into an exception,
			            // so the catch removes the temporary file and reports the error.
			            if (!written || !rotated.renameTo(file))
			            	throw new IOException("not written: " + file);
						// The file URL stays the same after rotation, so clearing the cache keeps
						// the WebView from showing the old image.
						webView_main.clearCache(true);
						loadPicture();
						
			        } catch (Exception e) { 
			        	rotated.delete();
			        	Toast.makeText(getApplicationContext(), getString(R.string.error_savefile), Toast.LENGTH_LONG).show();
			        }
				}
				

			}

		});		
		loadPicture();
	}
	    
	/**
	 * Releases the sound player last created by playSound.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mpSound!=null){
			mpSound.release();
			mpSound=null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    boolean bReturn;

	    // Only the back key stores shoot type 0, committed synchronously, before the key is passed
	    // on to the default handling.
	    if (keyCode == KeyEvent.KEYCODE_BACK)  
	    {  
	        SharedPreferences.Editor edit = getSharedPreferences(PREF, 0).edit();
	        edit.putString(PREF_SHOOTTYPE,String.valueOf(0));
	        edit.commit();
	        bReturn=super.onKeyDown(keyCode, event);
	    } else {
	        bReturn=super.onKeyDown(keyCode, event);
	    }

        return bReturn;

	}
}
