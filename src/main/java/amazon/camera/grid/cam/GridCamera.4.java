package amazon.camera.grid.cam;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;
import com.startapp.android.publish.StartAppAd;

import grid.camera.make.albums.R;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Random;

public class GridCamera extends Activity 
{
    /**
     * Palette colors, indexed row by row in the same order as the on-screen palette cells. Every
     * lookup checks the index against length first.
     */
    private static final int[] paletteColor;

    private DemoUpView demoUpView;
    private DemoView demoView;

    /**
     * Created at field initialization with this activity as its context.
     */
    private StartAppAd startAppAd = new StartAppAd(this);
    private Bitmap BGBitmap = null;

    private int adCnt = 0;
    private boolean bAdReceived = false;

    private boolean bChooseAlphaPenColor = false;
    private boolean bChooseBGColor = false;
    private boolean bChooseFrameColor = false;
    private boolean bChooseShape = false;
    private boolean bEraseAlpha = false;
    private boolean bFrontCamera = false;
    private boolean bGridFrame = false;
    private boolean bGridTouch = false;
    private boolean bLight = false;
    private boolean bMiniEraser = false;
    private boolean bMiniPen = true;
    private boolean bPenAlpha = false;
    private boolean bRestart = false;
    /**
     * Saved as "ROUND" or "RECT" when the camera is switched.
     */
    private boolean bRoundFrame = true;
    private boolean bSound;
    private boolean bVibrate;
    private Camera camera = null;
    private Camera.Parameters cameraParameters = null;
    private File folder = null;
    private int backX, backY;
    private int BGBitmapPageX, BGBitmapPageY;
    private int bitmapH;
    private int bitmapPageX, bitmapPageY;
    private int bitmapW;
    private int bitmapX, bitmapY;
    private int browseX, browseY;
    private int cameraBackX, cameraBackY;
    private int cameraShootX, cameraShootY;
    private int cameraSwitchX, cameraSwitchY;
    private int chooseX, chooseY;
    private int colorX, colorY;
    private int deleteX, deleteY;

    /**
     * 抽象View来展示控件
     *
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
    }

    private int drawColor;
    private int eraserX, eraserY;
    private int filterX, filterY;
    /**
     * -1 is 0xFFFFFFFF, which is opaque white as an ARGB int.
     */
    private int frameColor = -1;
    private int frameColorX, frameColorY;
    /**
     * Ranges from 0 to 2. The frame color, style and grid frame buttons raise 0 to 1.
     */
    private int frameWidthInd = 0;
    private int frameStyleX, frameStyleY;
    private int frameWidthX, frameWidthY;
    private int frameX, frameY;
    private int gridFrameX, gridFrameY;
    /**
     * Pixel size of one grid cell on screen. The touch hit tests and the setCamera offsets are
     * multiples of these.
     */
    private int gridHeight_disp;
    /**
     * Size of the selected range in cells. A touch inside the grid sets each to 1.
     */
    private int gridW, gridH;
    private int gridWidth_disp;
    /**
     * gridXInd and gridYInd are the top-left cell of the selection. gridTouchX and gridTouchY are
     * the cell where the current drag started.
     */
    private int gridXInd, gridYInd;
    private int gridTouchX, gridTouchY;
    /**
     * Grid size in cells, 3 by 3 until calGrid changes it. The settings page offers 1 to 9 cells
     * per side.
     */
    private int gridXNum = 3;
    private int gridYNum = 3;
    private int iconHeight;
    private int iconWidth;
    private int joinBitmapPageX, joinBitmapPageY;
    /**
     * Last eraser and pen points, relative to the bitmap's top-left corner.
     */
    private int lastEraseX = 0, lastEraseY = 0;
    private int lastPenX = 0, lastPenY = 0;
    private int lightX, lightY;

    private int nextH;
    private int nextW;
    private int nextX;
    private int nextY;
    private int penX, penY;
    private int pic1_1X;
    private int pic1_1Y;
    private int pic2_2X;
    private int pic2_2Y;
    private int pic3_3X;
    private int pic3_3Y;
    private int pic4_4X;
    private int pic4_4Y;
    private int pic5_5X;
    private int pic5_5Y;
    private int pic6_6X;
    private int pic6_6Y;
    private int pic7_7X;
    private int pic7_7Y;
    private int pic8_8X;
    private int pic8_8Y;
    private int pic9_9X;
    private int pic9_9Y;

    private int prevH;
    private int prevW;
    private int prevX;
    private int prevY;
    private int saveX, saveY;
    private int settingX, settingY;
    private int shapeCircleX, shapeCircleY;
    private int shapeEmptyX, shapeEmptyY;
    private int shapeHeartX, shapeHeartY;
    private int shapeRectX, shapeRectY;
    private int shapeStarX, shapeStarY;
    private int shapeTriangleX, shapeTriangleY;
    private int shapeX, shapeY;
    private int shareX, shareY;
    private int shootX, shootY;
    private int showIntroX, showIntroY;
    private int skipH;
    private int skipW;
    private int skipX;
    private int skipY;
    private int soundX, soundY;
    private int stage = 1;                                  // 0:alpha edit, 1:background, 2:joined bitmap, 4:frame setting, 5:setting, 6:introduction, 7:camera
    private int stage0Ind = -1;                             // in stage0:0-eraser, 1-pen, 2-shape
    private int stage4Ind = 0;                              // in stage 4: 0-frame width, 1-frame color, 2-frame style, 3-grid frame
    private int stage6Ind = 0;                              // stage6 introduction index
    private int timerCount = 0;                             // self-timer countdown, in ms
    private int timerInd;                                   // camera timer: 0-none, 1-2s, 2-5s, 3-10s
    private int timerX, timerY;
    private int vibrateX, vibrateY;

    /**
     * Overlay view that receives all touch input and dispatches it by stage. The camera and
     * introduction stages are handled first and leave the switch. After them come the page
     * buttons, then the per-stage buttons and drawing.
     */
    private class DemoUpView extends View
    {
        @SuppressLint("FloatMath")
        @Override
        public boolean onTouchEvent(MotionEvent event)
        {
            // This runs on every touch event, moves included. nextInt(100) returns 0 to 99, so
            // each event has a 10 in 100 chance of showing an ad and then loading the next one.
            int thisCount = new Random().nextInt(100);
            if (thisCount<10){
                startAppAd.showAd();
                startAppAd.loadAd();
            }
            float x = event.getX();
            float y = event.getY();
            // The base View handler runs, but its return value is not used.
            super.onTouchEvent(event);
            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    // Camera stage. Every branch here ends at the break below, so no page button
                    // or stage 1 handler reacts to a tap while the camera is shown.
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
                            // Column i spans bitmapX + i * gridWidth_disp to bitmapX + (i + 1) *
                            // gridWidth_disp, both ends included. A tap on a shared edge goes to
                            // the lower column because the loop breaks on the first match.
                            // Example: bitmapX 20, gridWidth_disp 100 and x 150 give column 1. A
                            // tap inside a column resets the selection to that single column.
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
                            // The crop is in pixels relative to the bitmap's top-left corner. With
                            // gridXInd 1, gridYInd 2, gridW 2, gridH 1 and cells of 100 by 120,
                            // this calls setCamera(100, 240, 200, 120).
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
                            playSound(1);
                            // With only one camera there is nothing to switch to, so only a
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
                                // Before finish() below, the chosen camera and the current state
                                // are written out. This covers both bitmaps, the stage as "7", the
                                // frame settings and the grid settings. Every value is stored as a
                                // string in the same preferences file, and each put is committed
                                // on its own.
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
                                // finish() does not end this method, so bRestart is still set
                                // afterwards.
                                finish();
                                bRestart = true;
                            }
                        }
                        // filter
                        else if (x >= filterX
                                && x <= filterX + iconWidth
                                && y >= filterY
                                && y <= filterY + iconHeight)
                        {
                            playSound(1);
                            setFilter();
                        }
                        else if (timerCount <= 0    // 没有正在定时中，否则返回不能点
                                && x >= cameraBackX
                                && x <= cameraBackX + iconWidth
                                && y >= cameraBackY
                                && y <= cameraBackY + iconHeight)
                        {
                            // Back to the background page only works when no self-timer countdown
                            // is running. During a countdown the tap goes on to the remaining
                            // buttons.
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
                            // The parameters are fetched once and kept in cameraParameters. The
                            // flash mode is set on that kept object and then applied to the
                            // camera.
                            checkCamera();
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
                                if (flashModes.contains("torch"))   // 查询参数是否支持torch模式
                                {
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
                                        // If the camera rejects the parameters, the failure is
                                        // reported as flash not available.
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
                            if (timerInd == 0)  // 没有时间，直接拍照
                                shot();
                            else
                            {
                                playSound(1);
                                // The countdown is in milliseconds: index 1 is 2000, 2 is 5000 and
                                // any other value 10000, matching the 2s, 5s and 10s messages
                                // below. Only the count is set here, and the click sound plays
                                // now.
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
                            // Cycles 0, 1, 2, 3, 0 and is saved as a string under
                            // GridCamera_TIMER.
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
                        // Redraws and leaves the switch, whatever was tapped.
                        demoView.invalidate();
                        break;
                    }

                    // in stage 6, introduction
                    if (stage == 6)
                    {
                        if (x >= skipX
                                && x <= skipX + skipW
                                && y >= skipY
                                && y <= skipY + skipH)  // 跳过introduction，stage变为1,并且弹出提示信息
                        {
                            // Skipping resets the page index, so the next showing starts at the
                            // first page. The intro message is shown only while
                            // GridCamera_INTRODUCTION is still "true", which is the default when
                            // it is unset. The flag is then set to "false".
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
                            // Previous stops at the first page.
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
                            // Pages run from 0 to 8. Stepping past the last one ends the
                            // introduction the same way as skip.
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
                        // The introduction stage consumes every tap, so the page buttons below are
                        // not tested.
                        break;
                    }

                    // The page buttons are tested before any stage-specific button, so they win
                    // wherever they overlap, in every stage except 6 and 7. Leaving a page closes
                    // any open color picker.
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
                        playSound(1);
                        if (bChooseBGColor) // 正在选取BG颜色时，只关闭颜色选取
                        {
                            bChooseBGColor = false;
                            demoView.invalidate();
                            break;
                        }

                        // 点击之后merge之前的内容，将图片存储
                        mergePhoto();
                        // The merge is saved before the dialog asks anything, so the picture is
                        // kept whichever button is pressed. The background is then reloaded from
                        // GRIDCAMERABackGround.png.
                        saveJoinBitmap();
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
                                        if (bAdReceived)
                                        {
                                            int thisCnt = adCnt % 3;
                                        }
                                        // Confirming calls recycleBitmap(101) and then reset().
                                        // Cancel does nothing, leaving the merged and saved
                                        // picture in place.
                                        recycleBitmap(101);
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
                        // Settings can be opened only from stages 0, 1 and 2.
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
                        playSound(1);
                        bChooseBGColor = false;
                        // The current grid selection is passed to setCamera before shootPhoto(101)
                        // is called.
                        setCamera(gridXInd * gridWidth_disp,
                                gridYInd * gridHeight_disp, gridW
                                        * gridWidth_disp, gridH
                                        * gridHeight_disp);
                        shootPhoto(101);    // 拍照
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
                        choosePhoto(100);  // 选择背景图片
                    }

                    else if (stage == 1
                            && x >= colorX
                            && x <= colorX + iconWidth
                            && y >= colorY
                            && y <= colorY + iconHeight)
                    {
                        playSound(1);
                        // Toggles the palette. While it is open, a tap on the bitmap picks a color
                        // instead of selecting cells.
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
                        // The palette is read as a grid of cells, each one icon high. The width is
                        // split into bitmapW / iconWidth whole columns, and scale is the pixel
                        // width of each column, so colorInd = row * columns + column. Example:
                        // bitmapW 500, iconWidth 60 and iconHeight 60 give 8 columns of 62 px. A
                        // tap 130 px down and 200 px across is row 2, column 3, so colorInd is 19.
                        int scale = (int) ((float) bitmapW
                                / (bitmapW / iconWidth));
                        int colorInd = (int) (y - bitmapY) / iconHeight
                                * (bitmapW / scale)
                                + (int) (x - bitmapX) / scale;
                        // An index past the end of paletteColor, such as a tap below the last
                        // color, is ignored. The picker is closed either way.
                        if (colorInd < paletteColor.length)
                        {
                            // The color is applied to the selected range gridXInd, gridYInd,
                            // gridW, gridH.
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
                        // Stage 1 starts a cell selection the same way as the camera stage, but
                        // does not move the camera crop.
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
                        mergePhoto();
                        // As with the delete button, the merge is saved before the restart
                        // question.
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
                                        if (bAdReceived)
                                        {
                                            int thisCnt = adCnt % 3;
                                        }
                                        recycleBitmap(101);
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
                        // a file URI. Any exception ends the attempt without a message, and the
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
                        }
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
                        // GridCamera_RESIND is set to "0" before the picture viewer opens.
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
                        // The frame width cycles 0, 1, 2, 0.
                        frameWidthInd++;
                        if (frameWidthInd >= 3)
                        {
                            frameWidthInd = 0;
                            getSharedPreferences("HEREYOUARE_GridCamera", 0)
                                    .edit()
                                    .putString("GridCamera_FRAMEWIDTHIND",
                                            String.valueOf(frameWidthInd)).commit();
                        }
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
                        // While the frame palette is open, this tap only closes it.
                        if (bChooseFrameColor)
                            bChooseFrameColor = false;
                        else
                        {
                            stage4Ind = 3;
                            bGridFrame = !bGridFrame;
                            // Turning the grid frame on while the width index is 0 raises the
                            // width to 1 and saves it.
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
                        // Same rule as the grid frame: choosing a color raises a zero width to 1.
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
                        // When the width is 0, the first tap only raises it to 1. The style flips
                        // between round and rectangle only on later taps.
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
                        // Same cell-to-index math as the background palette. The picked color
                        // becomes frameColor.
                        int scale = (int) ((float) bitmapW
                                / (bitmapW / iconWidth));
                        int colorInd = (int) (y - bitmapY) / iconHeight
                                * (bitmapW / scale)
                                + (int) (x - bitmapX) / scale;
                        if (colorInd < paletteColor.length)
                        {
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
                        playSound(1);
                        stage = 1;
                        // Each picN_N button sets a square N-by-N grid, from 1 up to 9, and
                        // returns to the background page.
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
                        // Tapping the eraser again while it is already selected toggles
                        // bMiniEraser.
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
                        // Each tap opens the pen palette. A tap while the palette is already open
                        // also toggles bMiniPen.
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
                        // While the pen palette is open, this tap only closes it.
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
                        // Same cell-to-index math as the background palette. The picked color
                        // becomes the pen color.
                        int scale = (int) ((float) bitmapW
                                / (bitmapW / iconWidth));
                        int colorInd = (int) (y - bitmapY) / iconHeight
                                * (bitmapW / scale)
                                + (int) (x - bitmapX) / scale;
                        if (colorInd < paletteColor.length)
                        {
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
                        // -1 takes the place of a drawable id for the empty shape choice.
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
                        // Only the eraser (0) and the pen (1) act on touch down. The shape tool
                        // (2) and no tool (-1) only play the sound.
                        switch (stage0Ind)
                        {
                            case 0: // eraser
                                // The flag stops a second down event without an up from restarting
                                // the stroke. Points are kept relative to the bitmap's top-left
                                // corner.
                                if (!bEraseAlpha)
                                {
                                    bEraseAlpha = true;
                                    lastEraseX = (int) x - bitmapX;
                                    lastEraseY = (int) y - bitmapY;
                                    // Eraser calls come in pairs. On each move, false is passed at
                                    // the previous point and then true at the new one. Release
                                    // adds a last false, so every stroke ends with a false call.
                                    eraseAlpha(lastEraseX, lastEraseY, true);
                                }
                                break;

                            case 1: // pen
                                if (!bPenAlpha)
                                {
                                    bPenAlpha = true;
                                    lastPenX = (int) x - bitmapX;
                                    lastPenY = (int) y - bitmapY;
                                    // The pen passes false while the finger is down or moving, and
                                    // true only once, on release.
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
                    if (bGridTouch) // finish selecting grid range
                    {
                        // On release the selection runs from the cell where the drag started
                        // (gridTouchX/Y) to the cell under the finger, both included, in either
                        // direction. Starting at column 3 and ending at column 1 gives gridXInd 1
                        // and gridW 3. A release outside every cell matches no column or row and
                        // changes nothing here.
                        int i = 0;
                        for (i = 0; i < gridXNum; i++)
                        {
                            if (x >= bitmapX + i * gridWidth_disp
                                    && x <= bitmapX + (i + 1)
                                    * gridWidth_disp)
                            {
                                // When the finger is back in the start column nothing is changed,
                                // so gridXInd and gridW keep their current values.
                                if (i != gridTouchX)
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
                                if (i != gridTouchY)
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
                                }
                                break;
                            }
                        }
                        // 根据grid设置相机
                        if (stage == 7)
                        {
                            demoUpView.invalidate();
                            setCamera(gridXInd * gridWidth_disp,
                                    gridYInd * gridHeight_disp, gridW
                                            * gridWidth_disp, gridH
                                            * gridHeight_disp);
                        }
                        // Cleared so the next gesture can reach the eraser and pen branches. Those
                        // branches are tested only when no grid drag is active.
                        bGridTouch = false;
                        demoView.invalidate();
                    }
                    else if (bEraseAlpha) // stage 0
                    {
                        // Release finishes the eraser stroke: false at the last move point, then
                        // true and false at the release point.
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
                        // The release point is drawn with true, which ends the pen stroke.
                        drawAlpha(lastPenX, lastPenY, drawColor, true);
                        bPenAlpha = false;
                        demoView.invalidate();
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (bGridTouch) // extend grid range while dragging
                    {
                        // Same range rule as on release, but it runs on every move. This lets the
                        // highlighted range, and in stage 7 the camera crop, follow the finger.
                        int i = 0;
                        for (i = 0; i < gridXNum; i++)
                        {
                            if (x >= bitmapX + i * gridWidth_disp
                                    && x <= bitmapX + (i + 1)
                                    * gridWidth_disp)
                            {
                                if (i != gridTouchX)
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
                                if (i != gridTouchY)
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
                        drawAlpha(lastPenX, lastPenY, drawColor, false);
                        demoView.invalidate();
                    }
                    break;

                default:
                    break;
            }
            // Always consuming the event keeps the move and up events of each gesture coming to
            // this view. The drag, eraser and pen logic depend on receiving them.
            return true;
        }
    }
}
