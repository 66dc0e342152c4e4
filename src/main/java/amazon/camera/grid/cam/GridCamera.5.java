package amazon.camera.grid.cam;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import grid.camera.make.albums.R;

public class GridCamera extends Activity
{
	/**
	 * onDraw rewrites this status text on every draw to match the stage and the highlighted item.
	 */
	private TextView textView_remark;
	
	private int screenWidth;
	private int iconWidth;
	private int iconHeight;
	
	private boolean bSound;
	private boolean bVibrate;
	
	/**
	 * The size of the highlighted grid selection, measured in cells.
	 */
	private int gridW;
	private int gridH;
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
	
	private int introX;
	private int introY;
	private int skipX;
	private int skipY;
	private int skipW;
	private int skipH;
	private int prevX;
	private int prevY;
	private int prevW;
	private int prevH;
	private int nextX;
	private int nextY;
	private int nextW;
	private int nextH;
	
	private int saveX;
	private int saveY;
	private int shareX;
	private int shareY;
	private int deleteX;
	private int deleteY;
	private int colorX;
	private int colorY;
	private int shootX;
	private int shootY;
	private int chooseX;
	private int chooseY;
	private int frameX;
	private int frameY;
	private int browseX;
	private int browseY;
	private int settingX;
	private int settingY;
	
	private int backX;
	private int backY;
	private int digX;
	private int digY;
	
	private int cameraBackX;
	private int cameraBackY;
	private int cameraShootX;
	private int cameraShootY;
	
	private int eraserX;
	private int eraserY;
	private int penX;
	private int penY;
	private int shapeX;
	private int shapeY;
	
	private int frameWidthX;
	private int frameWidthY;
	private int frameColorX;
	private int frameColorY;
	private int frameStyleX;
	private int frameStyleY;
	private int gridFrameX;
	private int gridFrameY;
	
	private int shapeEmptyX;
	private int shapeEmptyY;
	private int shapeRectX;
	private int shapeRectY;
	private int shapeCircleX;
	private int shapeCircleY;
	private int shapeHeartX;
	private int shapeHeartY;
	private int shapeStarX;
	private int shapeStarY;
	private int shapeTriangleX;
	private int shapeTriangleY;
	
	private int bitmapX;
	private int bitmapY;
	private int bitmapW;
	private int bitmapH;
	private int BGBitmapPageX;
	private int BGBitmapPageY;
	private int bitmapPageX;
	private int bitmapPageY;
	private int joinBitmapPageX;
	private int joinBitmapPageY;
	
	/**
	 * The radius of each color swatch circle, which is drawn centered in its cell.
	 */
	private int colorRadius;
	/**
	 * The swatch colors, laid out row by row across the palette grid.
	 */
	private final static int[] paletteColor;
	/**
	 * This light grey is the backdrop behind the color swatches.
	 */
	private final static int COLOR_BAR_BG = Color.rgb(0xdd, 0xdd, 0xdd);
	private boolean bChooseAlphaPenColor = false;
	private boolean bChooseBGColor = false;
	private boolean bChooseFrameColor = false;
	private boolean bChooseShape = false;
	private boolean bEraseAlpha = false;
	private boolean bGridFrame = false;
	private boolean bGridTouch = false;
	private boolean bLight = false;
	private boolean bMiniEraser = false;
	private boolean bMiniPen = true;
	private boolean bPenAlpha = false;
	private boolean bRoundFrame = true;
	private boolean bShow = true;
	
	/**
	 * stage selects what onDraw paints, from 0 to 7. Stage 3 and values outside that range draw
	 * nothing.
	 */
	private int stage = 1;
	/**
	 * -1 means no stage-0 tool is highlighted.
	 */
	private int stage0Ind = -1;
	private int stage4Ind = 0;
	private int stage6Ind = 0;
	
	private DemoUpView demoUpView;
	
	/**
	 * The top-left cell of the selection. Multiplying by gridWidth_disp and gridHeight_disp gives
	 * screen offsets from bitmapX and bitmapY.
	 */
	private int gridXInd;
	private int gridYInd;
	private int gridWidth_disp;
	private int gridHeight_disp;
	private Bitmap bitmapAlpha = null;
	private int frameWidthInd = 0;
	
	private int filterX;
	private int filterY;
	private int filterInd;
	
	private int lightX;
	private int lightY;
	
	private int showIntroX;
	private int showIntroY;
	
	private int cameraSwitchX;
	private int cameraSwitchY;
	
	/**
	 * onDraw reads this as milliseconds when it picks the countdown digit. 0 means no countdown is
	 * running.
	 */
	private int timerCount = 0;
	private int timerX;
	private int timerY;
	private int timerInd;

	private int vibrateX;
	private int vibrateY;
	private int soundX;
	private int soundY;
	
	/**
	 * This view repaints the whole screen for the current stage on every draw. Icon alpha, not
	 * visibility, marks which item is active.
	 */
	private class DemoView extends View
	{
		public DemoView(Context context)
		{
			super(context);
		}

		/**
		 * These lint suppressions cover the allocations made inside onDraw, which are the Paint
		 * and, in stage 6, the decoded bitmaps.
		 */
		@Override
		@SuppressLint({ "DrawAllocation", "DrawAllocation", "DrawAllocation", "DrawAllocation", "DrawAllocation", "DrawAllocation" })
		protected void onDraw(Canvas canvas)
		{
			super.onDraw(canvas);

			// The overlay view is redrawn every time this view redraws, so the two always show the
			// same stage.
			demoUpView.invalidate();
	
			// A fresh Paint is made for each draw. Alpha is changed before each icon: 255 marks
			// the active item and 128 dims the others.
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.FILL);
			paint.setTextAlign(Paint.Align.CENTER);
			
			switch (stage)
			{
				case 0:
					// The tool icons are hidden while erasing or painting on the alpha layer.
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
						
						// stage0Ind picks which stage-0 tool is highlighted and described: 0 is
						// the eraser, 1 the pen, 2 the shapes and 3 delete. Any other value
						// highlights none.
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
					
					if(bChooseAlphaPenColor)
					{
						paint.setStyle(Paint.Style.FILL);
						paint.setColor(COLOR_BAR_BG);
						canvas.drawRect(bitmapX, bitmapY,bitmapX + bitmapW,
								bitmapY + bitmapH, paint);
	
						int index = 0;
						// The column count is truncated first and the full width is then shared
						// out, so leftover pixels spread evenly across the swatches instead of
						// piling up at the right. For example, bitmapW 700 and iconWidth 96 give 7
						// columns with shift 100. iconWidth must be nonzero, or the integer
						// division throws.
						int shift = (int) ((float) bitmapW / (bitmapW / iconWidth));
						// The palette fills the grid row by row. Cells past the last color stay
						// blank, and colors past the last cell are never shown.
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
	
							// The inner break leaves only the row loop, so the check is repeated
							// here to stop the outer loop as well.
							if (index >= paletteColor.length)
							{
								break;
							}
						}
						// The remark is set several times in one draw and the last call wins.
						// Palette mode therefore replaces any tool text set above.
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
						// The alpha layer is drawn after the background so that it sits on top of
						// it.
						drawBGBitmap(bitmapX, bitmapY, canvas, paint);
						if (bitmapAlpha != null)
							canvas.drawBitmap(bitmapAlpha, bitmapX, bitmapY,
									paint);					
					}
					
					break;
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
						// Leaving the switch here keeps the grid highlight from being painted over
						// the palette while a background color is being picked.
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
					
					// The red box covers gridW by gridH cells starting at cell (gridXInd,
					// gridYInd). It is inset 2 px on each side so the 4 px stroke stays inside the
					// cells. For example, gridWidth_disp 100, gridXInd 1 and gridW 2 span x from
					// bitmapX+102 to bitmapX+298. A touched box is filled; otherwise it is only
					// outlined while bShow is set.
					if(bGridTouch)
					{
						paint.setColor(Color.RED);
						paint.setStyle(Paint.Style.FILL_AND_STROKE);
						paint.setStrokeWidth(4);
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
						paint.setStrokeWidth(4);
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

					drawFrame(true, canvas, paint);
					
					textView_remark.setText(getString(R.string.stage2));
					break;
				case 3:
					
					break;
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
					
					// The frame-width switch below always sets the remark, and a highlighted color
					// or style item overrides that again. The order of these calls decides which
					// text shows.
					if(stage4Ind == -1)
						textView_remark.setText(getString(R.string.stage4));
				
					// The frame-width icon is bright only when a width is chosen. The grid icon
					// below uses the opposite rule, so at most one of the two appears active.
					if(frameWidthInd == 0)
						paint.setAlpha(128);
					else
						paint.setAlpha(255);
					// frameWidthInd 1 means a thin frame and 2 a bold one. Any other value shows
					// the no-frame icon.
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
					
					// The grid toggle is bright only while no frame width is set.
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
						// While a frame color is being picked, the palette takes the place of the
						// picture preview.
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
				case 6:
					paint.setAlpha(255);
					// RGB_565 decodes at two bytes per pixel and drops transparency. These bitmaps
					// are decoded and scaled again on every draw of this stage.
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
					
					// stage6Ind 0..8 picks the intro page. Each page is scaled to the full screen
					// width and to the picture area's height.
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
					
					// A stage6Ind outside 0..8 leaves bitmap null, and then nothing is drawn for
					// this stage, not even the skip, prev and next buttons.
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
						
						textView_remark.setText("Introduction " + String.valueOf(stage6Ind + 1) + " / 7");
					}
					break;
				case 7:
					drawBitmap(R.drawable.camera_switch, iconWidth, iconHeight,
							cameraSwitchX, cameraSwitchY, canvas, paint);
					
					// filterInd 1..8 picks the filter icon. Any other value shows no filter.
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
					
					// The countdown digit takes the back button's place, so back is only drawn
					// when no countdown is running.
					if(timerCount > 0)
					{
						// The digit is whole seconds of timerCount. Cases 0 and 1 both show "1",
						// so the last partial second never shows zero: 2500 shows 2 and 800 shows
						// 1. Values of 11000 or more draw no digit.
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
						drawBitmap(R.drawable.back, iconWidth, iconHeight,
								cameraBackX, cameraBackY, canvas, paint);
					}
					
					drawBitmap(R.drawable.shooting, iconWidth, iconHeight,
							cameraShootX, cameraShootY, canvas, paint);
					
					// timerInd 1, 2 and 3 show the 2, 5 and 10 second icons. Any other value shows
					// the timer as off.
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
					
					// The camera stage draws only the background bitmap, without the alpha layer
					// or the frame.
					drawBGBitmap(bitmapX, bitmapY, canvas, paint);					
					break;
			}
		}
	}
	
}
