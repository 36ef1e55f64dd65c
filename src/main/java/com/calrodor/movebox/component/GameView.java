/*
 * Runs one level of a falling-box matching puzzle on a SurfaceView. A level's grid and move limit
 * come from SAXXml into the shared static mMapView. A swipe swaps the touched box with a
 * neighbour, then checkDown lets boxes fall, clears every horizontal or vertical run of three or
 * more equal colours and repeats while chains form. A background drawGame thread redraws the
 * board, step counter, buttons and tutorial overlays each frame, and plays the vanish and bomb
 * animations from flags such as isPassed, isanimation and iszhadan that the touch code sets.
 * Screen buttons restart the level, advance to the next one with the score kept in all_score, or
 * send messages to GameActivity's handler.
 */
package com.calrodor.movebox.component;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.privetor.tom.pkgdxz.R;
import com.calrodor.movebox.activity.GameActivity;
import com.calrodor.movebox.business.CrossingBusiness;
import com.calrodor.movebox.util.GameConstants;
import com.calrodor.movebox.util.GameViewUtil;
import com.calrodor.movebox.util.PlaySound;
import com.calrodor.movebox.util.SAXXml;
import com.calrodor.movebox.vo.BigCrossingVO;
import com.calrodor.movebox.vo.SmallCrossingVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The view is the SurfaceHolder callback for its own surface, so surfaceCreated and
 * surfaceDestroyed start and stop the drawing thread; of the gesture callbacks only onFling does
 * any work.
 */
public class GameView extends SurfaceView implements SurfaceHolder.Callback,GestureDetector.OnGestureListener {


	/**
	 * Written by the surface callbacks and read by the drawing thread on each loop pass, hence
	 * volatile; clearing it lets run() exit after its current frame.
	 */
	public volatile boolean isRun=false;																/*  绘制线程运行标志    */
	/**
	 * Y of the step counter row, set in init() as WindowHeight minus stepTop.
	 */
	private int top;																			/*	步数控件的top */

	private Paint paint = null;																	/* 画笔 	*/

	private int buttomHeight = 0;																/* 底部高度，为了居中显示 */
	private int xBitmp;																	/* 矩阵起始点x 	*/
	private int yBitmp;																	/* 矩阵起始点y 	*/
	/**
	 * Width of one grid column, WindowWidth divided by xBoxCount with integer division, e.g. 480 /
	 * 7 = 68.
	 */
	private int tileW;																	/* 单个盒子宽 	*/
	private int tileH ;															/* 单个盒子高 	*/
	/**
	 * When true the drawing thread plays the bomb frames, then marks the level passed and empties
	 * the whole board; the back button clears it.
	 */
	public  boolean iszhadan=false;
	/**
	 * Set by diaplayBox after it empties the cells in xiao; the drawing thread shows the vanish
	 * frames over those cells and clears the flag and xiao when done.
	 */
	public  boolean isanimation=false;															/* 是否绘制消失动画	*/

	private Bitmap[] box1 = new Bitmap[4];												/* 四个颜色的盒子图片	*/
	private Bitmap[] box2 = new Bitmap[4];												/* 四个四个拉升的盒子图片	*/
	/**
	 * Seven frames shown in order over each cleared cell; the local count in the drawing thread
	 * indexes them.
	 */
	private List<Bitmap> boxPics;														/* 消失动画的图片	*/
	private int boxW;																	/* 盒子的宽 	*/
	private int boxH ;																	/* 盒子的高 	*/

	private Bitmap back;																/* 返回按钮图片	*/
	private int backH;																	/* 返回按钮的高 	*/
	private int backW;																	/* 返回按钮的宽 	*/

	private Bitmap refresh;																/* 重玩图片	*/
	private int refreshH;																/* 重玩的高 	*/
	private int refreshW;																/* 重玩的宽 	*/

	private Bitmap step_white;															/* 步骤控件图片	*/
	private Bitmap step_red;															/* 步骤控件图片	*/
	private Bitmap slash;																/* 步骤斜线图片	*/
	private Bitmap title;																/* 标题	*/
	private int titleH;																	/* 标题高 	*/


	private float title_top;
	private float refresh_left;
	private float left=GameConstants.anniu_left_right;
	private Bitmap buttom_;																/* 背景下半部图片	*/

	public  boolean isjiemi=true;
	public  boolean isdianji=true;
	/**
	 * Unscaled digits for the level number in the title; the other two maps hold
	 * createScaledBitmap results at digitalPics_size square for the step counter. All three are
	 * keyed 0 to 9, so each draw call shows one decimal digit.
	 */
	private HashMap<Integer,Bitmap> digitalPics_white_title;									/* 白色数字图片HashMap	*/
	private HashMap<Integer,Bitmap> digitalPics_white;									/* 白色数字图片HashMap	*/
	private HashMap<Integer,Bitmap> digitalPics_red;										/* 红色数字图片HashMap	*/

	private Bitmap[] digitalPics_whiteArr=new Bitmap[10];								/* 白色数字图片数组	*/
	private Bitmap[] digitalPics_redArr=new Bitmap[10];									/* 红色数字图片数组	*/

	private SurfaceHolder holder;
	private Canvas canvas;
	private GameActivity activity;

	private Bitmap next;

	private Bitmap teaching1;
	private Bitmap teaching2;
	private Bitmap teaching3;
	private Bitmap[] zhadan_img;

	/**
	 * True from a win until restart, the next button or an over-limit reload; while true draw()
	 * hides the board and counter and shows the next button.
	 */
	private boolean isPassed = false;
	private int kongxi;																/* 顶部空一块地  */
	private int stepCount = 0;															/* 移动的步数  */
	private int currentSize;															/* 当前关卡限定的步数  */
	/**
	 * Armed at a win; draw() stores the score on a frame while isPassed is true and then clears
	 * it, so each win is saved once.
	 */
	private boolean save_db = false;													/* 是否保持到数据库  */
	/**
	 * While true the tutorial overlay is drawn and onFling ignores swipes; it is only set for
	 * small levels 1 to 3 of big level 1.
	 */
	private boolean teach=false;
	/**
	 * Number of runs of three or more found by checkContinuous since the last swipe; onFling and
	 * readXml reset it to zero, and it drives the score bonus.
	 */
	private int counte_display_count;
	public boolean isDrawNextGUanKa=false;
	/**
	 * Run bonus, recomputed in draw()'s save block and in sorce().
	 */
	private int score=0;
	/**
	 * Running total across levels; sorce() adds each finished level's score.
	 */
	public int all_score=0;
	/**
	 * Grid of rows by columns where 0 is empty and 1 to 4 pick box2[0] to box2[3]. Static, so
	 * every GameView instance shares it, and readXml replaces it whole.
	 */
	private static int [][] mMapView;
	/**
	 * Filled by readXml from GameViewUtil.step(small_barriers); draw() uses its first two entries
	 * as digit keys for a level number above 9.
	 */
	List<Integer> list;
	private drawGame drawGame=null;
	/**
	 * Cells to clear as {row, column} pairs. checkContinuous appends, diaplayBox empties those
	 * cells, and the drawing thread clears the list after the vanish frames; a cell in both a
	 * horizontal and a vertical run appears twice.
	 */
	List<int[]>xiao=new ArrayList<int[]>();

	/**
	 * Order matters: bitmap sizes are read before init() uses them, and readXml must load mMapView
	 * before kongxi and the size logs read its dimensions, so a map needs at least one row.
	 */
	public GameView(GameActivity activity) {

		super(activity);
		this.activity = activity;

		this.isPassed = false;
		
		// The tutorial stays on for a level until saveSettings stores true under that level
		// number.
		if(GameConstants.big_barriers==1&&GameConstants.small_barriers<=3&&!GameViewUtil.getSettings(activity, ""+GameConstants.small_barriers))
		{
	    
	    	teach=true;
		}

		// The thread is only created here; surfaceCreated starts it.
		drawGame=new drawGame();


		holder = getHolder();
		holder.addCallback(this);


		paint = new Paint();

		back = BitmapFactory.decodeResource(getResources(), R.drawable.anliu3);
		refresh = BitmapFactory.decodeResource(getResources(), R.drawable.anliu4);


		title = BitmapFactory.decodeResource(getResources(), R.drawable.zi3);
		step_white = BitmapFactory.decodeResource(getResources(), R.drawable.zi4);
		step_red = BitmapFactory.decodeResource(getResources(), R.drawable.zi4a);
		slash = BitmapFactory.decodeResource(getResources(), R.drawable.zi5);
		next = BitmapFactory.decodeResource(getResources(), R.drawable.anliu5);

		box1[0] = BitmapFactory.decodeResource(getResources(), R.drawable.xiangzi1);
		box1[1] = BitmapFactory.decodeResource(getResources(), R.drawable.xiangzi2);
		box1[2] = BitmapFactory.decodeResource(getResources(), R.drawable.xiangzi3);
		box1[3] = BitmapFactory.decodeResource(getResources(), R.drawable.xiangzi4);

		/*游戏规则第一步骤*/
		teaching1=BitmapFactory.decodeResource(getResources(), R.drawable.xinshou1);
		/*游戏规则第二步骤*/
		teaching2=BitmapFactory.decodeResource(getResources(), R.drawable.xinshou2);
		/*游戏规则第三步骤*/
		teaching3=BitmapFactory.decodeResource(getResources(), R.drawable.xinshou3);


		buttomHeight = GameConstants.ston;

		backH = back.getHeight();
		backW = back.getWidth();

		refreshH = refresh.getHeight();
		refreshW = refresh.getWidth();

		titleH = title.getHeight();


		tileH = (GameConstants.WindowHeight - buttomHeight) / GameConstants.yBoxCount;
		tileW = GameConstants.WindowWidth / GameConstants.xBoxCount;

		// boxH copies boxW, so cells are square and sized by screen width alone.
		boxW = tileW;
		boxH = boxW;


		// 只有tileW, tileH > 0才进行更改宽高的操作

		if (boxW > 0 && boxH > 0) {
			// createScaledBitmap throws for a width or height of zero or less, which is why the
			// scaling sits behind the size check.
			for (int i = 0, j = box1.length; i < j; i++) {
				box2[i] = Bitmap.createScaledBitmap(box1[i], boxW, boxH, false);
			}

		}

		readXml();


		// Space above the grid, so its last row sits just above the bottom strip; e.g. a window of
		// 800, buttomHeight 100, boxH 68 and 9 rows leave 800 - 100 - 612 = 88 pixels. It is
		// computed once, from the first level's row count.
		kongxi=GameConstants.WindowHeight-buttomHeight - boxH * mMapView.length;
		
		Log.i("数组大小", "行="+mMapView.length+"列="+mMapView[0].length);
		Log.i("箱子大小", "宽="+boxW+"；tileH="+tileH);

		boxPics = new ArrayList<Bitmap>();


		boxPics.add(BitmapFactory.decodeResource(getResources(), R.drawable.wu1));
		boxPics.add(BitmapFactory.decodeResource(getResources(), R.drawable.wu2));
		boxPics.add(BitmapFactory.decodeResource(getResources(), R.drawable.wu3));
		boxPics.add(BitmapFactory.decodeResource(getResources(), R.drawable.wu4));
		boxPics.add(BitmapFactory.decodeResource(getResources(), R.drawable.wu5));
		boxPics.add(BitmapFactory.decodeResource(getResources(), R.drawable.wu6));
		boxPics.add(BitmapFactory.decodeResource(getResources(), R.drawable.wu7));

		setFocusable(true);
		
		/*数字图片 红色和白色*/
		
		digitalPics_whiteArr[0] = BitmapFactory.decodeResource(getResources(), R.drawable.shuzi0);
		digitalPics_whiteArr[1] = BitmapFactory.decodeResource(getResources(), R.drawable.shuzi1);
		digitalPics_whiteArr[2] = BitmapFactory.decodeResource(getResources(), R.drawable.shuzi2);
		digitalPics_whiteArr[3] = BitmapFactory.decodeResource(getResources(), R.drawable.shuzi3);
		digitalPics_whiteArr[4] = BitmapFactory.decodeResource(getResources(), R.drawable.shuzi4);
		digitalPics_whiteArr[5] = BitmapFactory.decodeResource(getResources(), R.drawable.shuzi5);
		digitalPics_whiteArr[6] = BitmapFactory.decodeResource(getResources(), R.drawable.shuzi6);
		digitalPics_whiteArr[7] = BitmapFactory.decodeResource(getResources(), R.drawable.shuzi7);
		digitalPics_whiteArr[8] = BitmapFactory.decodeResource(getResources(), R.drawable.shuzi8);
		digitalPics_whiteArr[9] = BitmapFactory.decodeResource(getResources(), R.drawable.shuzi9);
		
		digitalPics_redArr[0] = BitmapFactory.decodeResource(getResources(), R.drawable.shuzi0a);
		digitalPics_redArr[1] = BitmapFactory.decodeResource(getResources(), R.drawable.shuzi1a);
		digitalPics_redArr[2] = BitmapFactory.decodeResource(getResources(), R.drawable.shuzi2a);
		digitalPics_redArr[3] = BitmapFactory.decodeResource(getResources(), R.drawable.shuzi3a);
		digitalPics_redArr[4] = BitmapFactory.decodeResource(getResources(), R.drawable.shuzi4a);
		digitalPics_redArr[5] = BitmapFactory.decodeResource(getResources(), R.drawable.shuzi5a);
		digitalPics_redArr[6] = BitmapFactory.decodeResource(getResources(), R.drawable.shuzi6a);
		digitalPics_redArr[7] = BitmapFactory.decodeResource(getResources(), R.drawable.shuzi7a);
		digitalPics_redArr[8] = BitmapFactory.decodeResource(getResources(), R.drawable.shuzi8a);
		digitalPics_redArr[9] = BitmapFactory.decodeResource(getResources(), R.drawable.shuzi9a);
		
		// The title map holds the same bitmaps as digitalPics_whiteArr, so recycling that array
		// also recycles the title digits.
		digitalPics_white_title=new HashMap<Integer, Bitmap>();
		digitalPics_white=new HashMap<Integer, Bitmap>();
		for(int i=0,j=digitalPics_whiteArr.length;i<j;i++){
			digitalPics_white_title.put(i, digitalPics_whiteArr[i]);
			digitalPics_white.put(i, Bitmap.createScaledBitmap(digitalPics_whiteArr[i], GameConstants.digitalPics_size,GameConstants.digitalPics_size, false));
		}
		digitalPics_red=new HashMap<Integer, Bitmap>();
		for(int i=0,j=digitalPics_redArr.length;i<j;i++){
			digitalPics_red.put(i, Bitmap.createScaledBitmap(digitalPics_redArr[i], GameConstants.digitalPics_size,GameConstants.digitalPics_size, false));
		}
		init();
	}

	/**
	 * Derives button and counter positions from refreshW, backH and titleH, so it runs last in the
	 * constructor. refresh_left mirrors the back button's margin on the right: width 480, refreshW
	 * 60 and left 20 give 400. title_top centres the title on the back button: backH 60 and titleH
	 * 40 put it 10 below anniu_top.
	 */
	private void init() {
	
		left=GameConstants.anniu_left_right;
		refresh_left=GameConstants.WindowWidth-refreshW-left;
		title_top=GameConstants.anniu_top+(backH-titleH)/2;
		
			top=GameConstants.WindowHeight-GameConstants.stepTop;
	}

	/*炸弹动画*/

	public  void initZhaDan()
	{
		// Decodes fresh bomb frames each time; the drawing thread calls this on the first bomb
		// frame and recycleBitmapZhaDan after the fourteenth, so the two calls pair up per
		// explosion.
		Log.i("初始化炸弹", "初始化炸弹");
		zhadan_img=new Bitmap[14];
		zhadan_img[0]=BitmapFactory.decodeResource(getResources(), R.drawable.zhadan1);
		zhadan_img[1]=BitmapFactory.decodeResource(getResources(), R.drawable.zhadan2);
		zhadan_img[2]=BitmapFactory.decodeResource(getResources(), R.drawable.zhadan3);
		zhadan_img[3]=BitmapFactory.decodeResource(getResources(), R.drawable.zhadan4);
		zhadan_img[4]=BitmapFactory.decodeResource(getResources(), R.drawable.zhadan5);
		zhadan_img[5]=BitmapFactory.decodeResource(getResources(), R.drawable.zhadan6);
		zhadan_img[6]=BitmapFactory.decodeResource(getResources(), R.drawable.zhadan7);
		zhadan_img[7]=BitmapFactory.decodeResource(getResources(), R.drawable.zhadan8);
		zhadan_img[8]=BitmapFactory.decodeResource(getResources(), R.drawable.zhadan9);
		zhadan_img[9]=BitmapFactory.decodeResource(getResources(), R.drawable.zhadan10);
		zhadan_img[10]=BitmapFactory.decodeResource(getResources(), R.drawable.zhadan11);
		zhadan_img[11]=BitmapFactory.decodeResource(getResources(), R.drawable.zhadan12);
		zhadan_img[12]=BitmapFactory.decodeResource(getResources(), R.drawable.zhadan13);
		zhadan_img[13]=BitmapFactory.decodeResource(getResources(), R.drawable.zhadan14);
	}

	/**
	 * Paints one frame onto the canvas the drawing thread has locked, so it may only be called
	 * from run() between lockCanvas and unlockCanvasAndPost. Horizontal positions scale from a 480
	 * wide layout, e.g. 155/480 of the width for the title.
	 */
	public void draw(){

		canvas.drawBitmap(back, left, GameConstants.anniu_top, null);
		canvas.drawBitmap(title, GameConstants.WindowWidth*155/480, title_top, null);
		
		// The level number is always drawn as two digits: levels 1 to 9 get a leading 0 image,
		// later levels take both digits from list.
		if(GameConstants.small_barriers<=9)
		{
			
			
			
			canvas.drawBitmap(digitalPics_white_title.get(0),GameConstants.WindowWidth*260/480, title_top+(titleH-digitalPics_white_title.get(0).getHeight())/2, null);
			canvas.drawBitmap(digitalPics_white_title.get(GameConstants.small_barriers),GameConstants.WindowWidth*260/480+digitalPics_white_title.get(0).getWidth(), title_top+(titleH-digitalPics_white_title.get(0).getHeight())/2, null);


		}else if(GameConstants.small_barriers>9)
		{
			canvas.drawBitmap(digitalPics_white_title.get(list.get(0)),GameConstants.WindowWidth*260/480, title_top+(titleH-digitalPics_white_title.get(0).getHeight())/2, null);
			canvas.drawBitmap(digitalPics_white_title.get(list.get(1)),GameConstants.WindowWidth*260/480+digitalPics_white_title.get(0).getWidth(), title_top+(titleH-digitalPics_white_title.get(0).getHeight())/2, null);
			
		}
		
		
		canvas.drawBitmap(refresh, refresh_left, GameConstants.anniu_top, null);

		if (!isPassed) {
			
			for (int i =0,i_lengh=mMapView.length; i < i_lengh; i++) {

				for (int j =0, j_lengh = mMapView[i].length; j <j_lengh; j++) {
					
					// Locals, so the field yBitmp keeps the grid top (kongxi, set below) that the
					// move handlers read on the UI thread while this thread draws.
					int xBitmp =boxW * j;
					int yBitmp =boxH * i + kongxi;
                    
					
					
					// Values outside 1 to 4, including 0, leave the cell blank.
					if (mMapView[i][j] == 1) {
						
						canvas.drawBitmap(box2[0], xBitmp, yBitmp, null);
					} else if (mMapView[i][j] == 2) {
						canvas.drawBitmap(box2[1], xBitmp, yBitmp, null);

					}else if(mMapView[i][j] == 3)
					{
						canvas.drawBitmap(box2[2], xBitmp, yBitmp, null);

					}
					else if(mMapView[i][j] == 4)
					{
						canvas.drawBitmap(box2[3], xBitmp, yBitmp, null);

					}
				}
			}
			
			// Three layouts: within the limit in white, over the limit with a one-digit count in
			// red, and a two-digit count in red. currentSize is drawn as one digit in every
			// layout, so limits must be 0 to 9.
			if (stepCount <= currentSize)
			{
				// Centres label, two digits, slash and three spacings; e.g. width 480, label 100,
				// digits 30, spacing 5 and slash 20 give (480 - 100 - 60 - 15 - 20) / 2 = 142. The
				// result is written back to GameConstants.stepLeft.
				GameConstants.stepLeft=(GameConstants.WindowWidth-step_white.getWidth()-digitalPics_white.get(0).getWidth()*2-GameConstants.numSpacing*3-slash.getWidth())/2;
				canvas.drawBitmap(step_white,GameConstants.stepLeft, top, null);
				canvas.drawBitmap(digitalPics_white.get(stepCount),GameConstants.stepLeft+step_white.getWidth()+GameConstants.numSpacing, top, null);
				canvas.drawBitmap(slash,GameConstants.stepLeft+step_white.getWidth()+GameConstants.numSpacing+digitalPics_white.get(0).getWidth(), top, null);
				canvas.drawBitmap(digitalPics_white.get(currentSize),GameConstants.stepLeft+step_white.getWidth()+GameConstants.numSpacing+digitalPics_white.get(0).getWidth()+GameConstants.numSpacing+slash.getWidth(), top, null);
			}
			else if (stepCount <= 9)
			{
				GameConstants.stepLeft=(GameConstants.WindowWidth-step_red.getWidth()-digitalPics_red.get(0).getWidth()*2-GameConstants.numSpacing*3-slash.getWidth())/2;
				canvas.drawBitmap(step_red,GameConstants.stepLeft, top, null);
				canvas.drawBitmap(digitalPics_red.get(stepCount),GameConstants.stepLeft+step_red.getWidth()+GameConstants.numSpacing, top, null);
				canvas.drawBitmap(slash,GameConstants.stepLeft+step_red.getWidth()+GameConstants.numSpacing+digitalPics_red.get(0).getWidth(), top, null);
				canvas.drawBitmap(digitalPics_red.get(currentSize),GameConstants.stepLeft+step_red.getWidth()+GameConstants.numSpacing+digitalPics_red.get(0).getWidth()+GameConstants.numSpacing+slash.getWidth(), top, null);
				
			}
			else
			{
				// The red layout widens to three digit widths and four spacings for the extra tens
				// digit.
				int realLeft = (GameConstants.WindowWidth - step_red
						.getWidth()
						- digitalPics_red.get(0).getWidth() * 3 - GameConstants.numSpacing
						* 4 - 1 * slash.getWidth()) / 2;
				
				canvas.drawBitmap(step_red, realLeft, top, null);
				// This local list holds the two digits of stepCount and hides the level-number
				// field.
				List<Integer>list=GameViewUtil.step(stepCount);

				canvas.drawBitmap(digitalPics_red.get(list.get(0)),realLeft + step_red.getWidth()
						+ GameConstants.numSpacing, top, null);
				canvas.drawBitmap(digitalPics_red.get(list.get(1)),realLeft + digitalPics_red.get(list.get(0)).getWidth()
						+ GameConstants.numSpacing * 2
						+ step_red.getWidth(),  top, null);
				// The slash goes after the second digit, whose width is taken from the 0 image,
				// plus one more spacing.
				canvas.drawBitmap(slash, realLeft
						+ digitalPics_red.get(0).getWidth()
						+ GameConstants.numSpacing * 2
						+ step_red.getWidth()
						+ digitalPics_red.get(list.get(0))
								.getWidth()
						+ GameConstants.numSpacing, top, null);

				canvas.drawBitmap(digitalPics_red.get(currentSize), realLeft
						+ digitalPics_red.get(0).getWidth()
						+ GameConstants.numSpacing * 2
						+ digitalPics_red.get(list.get(0))
								.getWidth()
						+ GameConstants.numSpacing
						+ GameConstants.numSpacing
						+ slash.getWidth() + step_red.getWidth(), top, null);

			}		
			
		}
		else
		{

			BigCrossingVO bVO = new BigCrossingVO();
			SmallCrossingVO sVO = new SmallCrossingVO();
			// The base is 20 minus two per step over the limit: currentSize 5 and stepCount 7 give
			// 16, and three runs add 6 for 22. Exactly one run gives no bonus. A base at or below
			// zero, e.g. 16 steps against 5 giving -2, stores 0. saveScore receives both level
			// numbers minus one.
			if (save_db) {
				bVO.setbName(String.valueOf(GameConstants.big_barriers));
				bVO.setTotalNum(20);

				bVO.setUnlockNum(GameConstants.small_barriers);
				sVO.setsName(String.valueOf(GameConstants.small_barriers));
				if ((20 - ((stepCount - currentSize) * 2)) <= 0) {
					if (counte_display_count == 1) {
						score = 0;
					} else {
						score = score + (counte_display_count * 2);
					}
					sVO.setScore(0 + score);
				Log.i("gameview小关卡得分", ""+(20 - ((stepCount - currentSize) * 2)+(counte_display_count * 2)));
					CrossingBusiness.saveScore(activity,
							GameConstants.big_barriers - 1, GameConstants.small_barriers - 1, 0, 0);
				} else {
					if (counte_display_count == 1) {
						score = 0;
					} else {
						score = score + (counte_display_count * 2);
					}
					sVO.setScore((20 - ((stepCount - currentSize) * 2)) + score);

					CrossingBusiness.saveScore(activity,
							GameConstants.big_barriers - 1, GameConstants.small_barriers - 1,(20 - ((stepCount - currentSize) * 2)) + score, 0);
				}

				sVO.setbName(String.valueOf(GameConstants.big_barriers - 1));
				isDrawNextGUanKa = true;
				save_db = false;
			}
		}

		// The next button appears once the save block has set isDrawNextGUanKa; checkHasBox and
		// the bomb end also set it directly.
		if (isPassed) {//下一关按钮
			if(isDrawNextGUanKa){
				canvas.drawBitmap(next, (GameConstants.WindowWidth-next.getWidth())/2, (GameConstants.WindowHeight-next.getHeight())/2, null);	
			}
		}

		/*游戏指引动画*/
		yBitmp = kongxi;
		// yBitmp has just been reset to kongxi, the grid top from which the move handlers and
		// animations measure rows.
		if(teach){
			if(GameConstants.big_barriers==1&&GameConstants.small_barriers==1&&!GameViewUtil.getSettings(activity, ""+GameConstants.small_barriers))
			{
				
				// A default Paint is opaque black, so alpha 100 lays a translucent dark layer over
				// the whole screen under the centred tutorial image. getSettings is checked on
				// every frame, so the overlay goes as soon as the setting is stored.
				paint.setAlpha(100);
				Rect rect = new Rect(0, 0, GameConstants.WindowWidth , GameConstants.WindowHeight);
				canvas.drawRect(rect, paint);
				canvas.drawBitmap(teaching1,(GameConstants.WindowWidth-teaching1.getWidth())/2, (GameConstants.WindowHeight-teaching1.getHeight())/2, null);

			}else if(GameConstants.big_barriers==1&&GameConstants.small_barriers==2&&!GameViewUtil.getSettings(activity, ""+GameConstants.small_barriers))
			{
				paint.setAlpha(100);
				Rect rect = new Rect(0, 0, GameConstants.WindowWidth , GameConstants.WindowHeight);
				canvas.drawRect(rect, paint);
				canvas.drawBitmap(teaching2,(GameConstants.WindowWidth-teaching2.getWidth())/2, (GameConstants.WindowHeight-teaching2.getHeight())/2, null);

			}else if(GameConstants.big_barriers==1&&GameConstants.small_barriers==3&&!GameViewUtil.getSettings(activity, ""+GameConstants.small_barriers))
			{
				paint.setAlpha(100);
				Rect rect = new Rect(0, 0, GameConstants.WindowWidth , GameConstants.WindowHeight);
				canvas.drawRect(rect, paint);
				canvas.drawBitmap(teaching3,(GameConstants.WindowWidth-teaching3.getWidth())/2, (GameConstants.WindowHeight-teaching3.getHeight())/2, null);

			}
		
		}

	}

	/**
	 * Logs only; the other gesture callbacks apart from onFling likewise only log.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		Log.i("GameView", "onDown");
		return false;
	}

	/**
	 * Turns a swipe into a move of the box under the swipe's start point. The larger displacement
	 * picks the axis, a tie counts as horizontal, and zero on the chosen axis does nothing; e.g.
	 * dx -120 with dy 40 is a left move.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		Log.i("GameView", "onFling");

		float x = e2.getX() - e1.getX();
		float y = e2.getY() - e1.getY();

		float x_abs = Math.abs(x);
		float y_abs = Math.abs(y);

		// Swipes are ignored while a tutorial overlay is up; a touch in onTouchEvent dismisses it.
		if (teach)return false;		//教程
		
		

		// Reset before each move, so the bonus counts only runs cleared by this move and the
		// chains it sets off.
		counte_display_count = 0;
		if (x_abs >= y_abs) {
			if (x > 0) {
				toMoveBox(e1, 3);// 右移
			} else if (x < 0) {
				toMoveBox(e1, 2);// 左移
			}
		} else {
			if (y > 0) {
				toMoveBox(e1, 1);// 下移
			} else if (y < 0) {
				toMoveBox(e1, 0);// 上移
			}
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		Log.i("GameView", "onLongPress");
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		Log.i("GameView", "onScroll");
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		Log.i("GameView", "onShowPress");
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		Log.i("GameView", "onSingleTapUp");
		return false;
	}

	/**
	 * Hit-tests the raw screen point against the back, restart, next and tutorial rectangles in
	 * that order, and the first match wins. No action filter is applied, so a branch runs for the
	 * down, each move and the up of a touch inside its rectangle. The event is then passed on to
	 * SurfaceView.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if ((event.getRawX() >= left)
				&& (event.getRawX() <= backW+left)
				&& (event.getRawY() >= GameConstants.anniu_top)
				&& (event.getRawY() <= backH +GameConstants.anniu_top)) {
			
			isdianji=true;
			iszhadan=false;
			// Message 3 goes to the activity's handler after the two flags are set.
			activity.mHandler.sendEmptyMessage(3);

			
		} else if ((event.getRawX() >= refresh_left)
				&& (event.getRawX() <= refresh_left+refreshW )
				&& (event.getRawY() >= GameConstants.anniu_top)
				&& (event.getRawY() <= refreshH+GameConstants.anniu_top)) {

			/*重玩本关*/
			readXml();
			// Restart reloads the level, zeroing steps and score, and stores true under the level
			// number, so this level's tutorial is not switched on again; teach itself is left as
			// it is.
			GameViewUtil.saveSettings(activity, ""+GameConstants.small_barriers, true);
			save_db = false;
			isPassed = false;
			isDrawNextGUanKa = false;
			isdianji=true;
			GameActivity.ispay=true;

		} else if ((event.getRawX() >= (GameConstants.WindowWidth-next.getWidth())/2)
				&& (event.getRawX() <= next.getWidth()+(GameConstants.WindowWidth-next.getWidth())/2)
				&& (event.getRawY() >= (GameConstants.WindowHeight-next.getHeight())/2)
				&& (event.getRawY() <= next.getHeight()+(GameConstants.WindowHeight-next.getHeight())/2) && isPassed) {

			// sorce() must run before readXml, which zeroes the stepCount, score and
			// counte_display_count it reads; the level number is raised first so readXml loads the
			// next level. This branch needs isPassed, so touches in the centre otherwise fall
			// through to the tutorial test.
			sorce();
			GameConstants.small_barriers += 1;// 进入下一个小关卡
			
			readXml();
			// teach is recomputed for the new level, so levels 2 and 3 of big level 1 show their
			// overlay until it is dismissed.
			if(GameConstants.big_barriers==1&&(GameConstants.small_barriers<=3)&&!GameViewUtil.getSettings(activity, ""+GameConstants.small_barriers))
			{
				
				teach=true;
				
			}else{
				
				teach=false;

			}

			
			// This arms the save block in draw(). It only runs once isPassed is set again by the next
			// win.
			save_db = true;
			isPassed = false;
			isDrawNextGUanKa = false;
			isjiemi=true;
			isdianji=true;
			GameActivity.ispay=true;
			
			
		}else if ((event.getRawX() >= (GameConstants.WindowWidth-teaching1.getWidth())/2)
				&& (event.getRawX() <= teaching1.getWidth()+(GameConstants.WindowWidth-teaching1.getWidth())/2)
				&& (event.getRawY() >= (GameConstants.WindowHeight-teaching1.getHeight())/2)
				&& (event.getRawY() <= teaching1.getHeight()+(GameConstants.WindowHeight-teaching1.getHeight())/2)) 
		{
			/*点击下一步*/
			GameViewUtil.saveSettings(activity, ""+GameConstants.small_barriers, true);

			// The teaching1 rectangle is the hit area for all three overlays, and the setting is
			// stored even when no overlay is shown.
			teach=false;
		}

		return super.onTouchEvent(event);

	}
	  
	/**
	 * Resets the per-level counters and loads the grid and move limit for the current big and
	 * small level numbers; small level 4 of big level 1 first sends message 4. currentSize is
	 * parsed from SAXXml.step after the parse sets it, and Integer.parseInt throws
	 * NumberFormatException if it is not a number.
	 */
	private void readXml(){
		    
		if (GameConstants.small_barriers == 4
			&& GameConstants.big_barriers == 1) {
		   activity.mHandler.sendEmptyMessage(4);
		}
		   
		stepCount=0;
		score=0;
		counte_display_count=0;
		// Digits of the level number, used by draw() for levels above 9.
		list=GameViewUtil.step(GameConstants.small_barriers);
		mMapView=SAXXml.parseXml(String.valueOf(GameConstants.big_barriers),String.valueOf(GameConstants.small_barriers));
		currentSize=Integer.parseInt(SAXXml.step);


	}

	/**
	 * Direction codes match onFling: 0 up, 1 down, 2 left, 3 right; any other value does nothing.
	 */
	public void toMoveBox(MotionEvent event, int direction) {
		Log.i("拖动位置....", "tileW=" + tileW + ";tileH=" + tileH);
		Log.i("拖动位置....", "getRawX()=" + event.getRawX() + ";getRawY()=" + event.getRawY());
		switch (direction) {
			case 0:
				moveUp(event);
				break;
			case 1:
				moveDown(event);
				break;
			case 2:
				moveLeft(event);
				break;
			case 3:
				moveRight(event);
				break;
			default:
				break;
		}
	}

	/**
	 * Finds the cell under the raw point, with columns counted from x 0 and rows from yBitmp, and
	 * swaps it with the cell above. Both bounds are inclusive, so a point on a shared edge matches
	 * two cells, and a refused swap lets the scan go on to the next match. An upward swap needs
	 * both cells non-empty.
	 */
	public void moveUp(MotionEvent event) {
		for (int i = 0, i_lengh = mMapView.length; i < i_lengh; i++) {
			for (int j = 0, j_lengh = mMapView[i].length; j < j_lengh; j++) {
				if ((int) event.getRawX() >= boxW * j && (int) event.getRawX() <= boxW * (j + 1)
						&& (int) event.getRawY() >= yBitmp + boxH * i
						&& (int) event.getRawY() <= yBitmp + boxH * (i + 1)) {
					Log.i("moveUp....", "i=" + i + ";j=" + j);
					if (i != 0 && mMapView[i][j] != 0 && mMapView[i - 1][j] != 0) {
						int newM = mMapView[i][j];
						mMapView[i][j] = mMapView[i - 1][j];
						mMapView[i - 1][j] = newM;
						// Each accepted swap costs one step, then runs the whole fall and clear
						// cascade on the calling thread, which sleeps between fall passes.
						stepCount++;
						PlaySound.getInstence(activity).play("box_move");
						checkDown();
						return;
					}
				}
			}
		}
	}

	/**
	 * Same cell search as moveUp, but only the touched cell must be non-empty, so a box may swap
	 * into an empty cell below and then settle with the rest.
	 */
	public void moveDown(MotionEvent event) {
		for (int i = 0, i_lengh = mMapView.length; i < i_lengh; i++) {
			for (int j = 0, j_lengh = mMapView[i].length; j < j_lengh; j++) {
				if ((int) event.getRawX() >= boxW * j && (int) event.getRawX() <= boxW * (j + 1)
						&& (int) event.getRawY() >= yBitmp + boxH * i
						&& (int) event.getRawY() <= yBitmp + boxH * (i + 1)) {
					Log.i("moveDown", "i=" + i + ";j=" + j);
					if (i != mMapView.length - 1 && mMapView[i][j] != 0) {
						int newM = mMapView[i][j];
						mMapView[i][j] = mMapView[i + 1][j];
						mMapView[i + 1][j] = newM;
						stepCount++;
						PlaySound.getInstence(activity).play("box_move");
						checkDown();
						return;
					}
				}
			}
		}
	}

	/**
	 * Same search; the left neighbour is swapped whether empty or not, and checkDown then settles
	 * any gap this leaves.
	 */
	public void moveLeft(MotionEvent event) {
		for (int i = 0, i_lengh = mMapView.length; i < i_lengh; i++) {
			for (int j = 0, j_lengh = mMapView[i].length; j < j_lengh; j++) {
				if ((int) event.getRawX() >= boxW * j && (int) event.getRawX() <= boxW * (j + 1)
						&& (int) event.getRawY() >= yBitmp + boxH * i
						&& (int) event.getRawY() <= yBitmp + boxH * (i + 1)) {
					Log.i("moveLeft", "i=" + i + ";j=" + j);
					if (j != 0 && mMapView[i][j] != 0) {
						int newM = mMapView[i][j];
						mMapView[i][j] = mMapView[i][j - 1];
						mMapView[i][j - 1] = newM;
						stepCount++;
						PlaySound.getInstence(activity).play("box_move");
						checkDown();
						return;
					}
				}
			}
		}
	}

	/**
	 * Mirror of moveLeft; a box in the last column cannot move right.
	 */
	public void moveRight(MotionEvent event) {
		for (int i = 0, i_lengh = mMapView.length; i < i_lengh; i++) {
			for (int j = 0, j_lengh = mMapView[i].length; j < j_lengh; j++) {
				if ((int) event.getRawX() >= boxW * j && (int) event.getRawX() <= boxW * (j + 1)
						&& (int) event.getRawY() >= yBitmp + boxH * i
						&& (int) event.getRawY() <= yBitmp + boxH * (i + 1)) {
					Log.i("moveRight", "i=" + i + ";j=" + j);
					if (j < mMapView[i].length - 1 && mMapView[i][j] != 0) {
						int newM = mMapView[i][j];
						mMapView[i][j] = mMapView[i][j + 1];
						mMapView[i][j + 1] = newM;
						stepCount++;
						PlaySound.getInstence(activity).play("box_move");
						checkDown();
						return;
					}
				}
			}
		}
	}
	 
	/**
	 * Scans rows, then columns, for runs of three or more equal non-zero values, appends every
	 * cell of each run to xiao and counts each run in counte_display_count; returns true if any
	 * run was found. It only marks cells, and diaplayBox empties them.
	 */
	public boolean checkContinuous() {
		 int count = 0;
	     boolean isContinuous = false;   //判断是否三个相连   
	     //对数组进行横向判断  
	     for (int i = 0; i < mMapView.length; i++) {
	    	 
	         // A run must start at least two cells before the end, but the while loop may extend
	         // it to the last column. j stops on the run's last cell and the for step moves past
	         // it, so runs never overlap. E.g. row 2,2,2,1: j goes from 0 to 2 with count 2,
	         // adding columns 0, 1 and 2.
	         for (int j = 0; j < mMapView[i].length - 2; j++) {
	        	 while (j+1<mMapView[i].length&&mMapView[i][j] == mMapView[i][j + 1] && mMapView[i][j]!=0){
					 j++;
					 count++;
					 
				 }
	        	 
				 if(count >=2 ){
					 
					 isContinuous = true;
						 
						 // Counting down from the run length minus one to 0 yields j - count, so
						 // cells are added left to right.
						 for( ;count>=0;count--){
							
							 int[] xiao_h=new int[]{i,j-count};
							 xiao.add(xiao_h);
							 
						 }
					 
					 counte_display_count+=1;
				 }
				 count = 0;
	        	 
	        	
	         }
	     }

	     //对数组进行列进行判断   
	     for (int i = 0; i < mMapView[0].length; i++) {

	            // Same scan down each column, using mMapView[0].length as the column count, which
	            // assumes every row is as long as the first.
	            for (int j = 0; j < mMapView.length - 2; j++) {
                   while (j+1<mMapView.length&&mMapView[j][i] == mMapView[j+1][i] && mMapView[j][i]!=0){
						 j++;
						 count++;
					 }
                   
				 if (  count >= 2)
                {
					 isContinuous = true;
					 for( ;count>=0;count--){
							
						 int[] xiao_l=new int[]{j-count,i};
						 xiao.add(xiao_l);
						 
					 }
					 counte_display_count+=1;
                }
				 count = 0;
				 
			 }

       }
       
       return isContinuous;

  }
	/**
	 * Empties every cell in xiao and sets isanimation so the drawing thread shows the vanish
	 * frames there; xiao is kept for those frames and cleared by the thread afterwards. An empty
	 * list changes nothing.
	 */
	private void diaplayBox(){
		
		if(xiao!=null&&xiao.size()>0){
    	Paint paint = new Paint();
		//消除方块动画
   	 	paint.setColor(Color.BLACK);
   	 	
   	   	    for (int i = 0, j = xiao.size(); i < j; i++) {

	   	 	int[] remove = xiao.get(i);
		
			int x = remove[0];
	    	int y = remove[1];
	      	mMapView[x][y]=0;
		   }
	   	    isanimation=true;
	   	 	Log.i("每次消除箱子的个数", ""+xiao.size());
		}
    	
    }
    
	// 分8次让箱子下落，每次间隔150毫秒，然后检查消除，有消除则继续下落
	public  void checkDown() {
		// Eight isDown passes with seven 150 ms pauses between them, about 1.05 s, let the drawing
		// thread show the fall. Any runs found are then cleared, and if boxes remain the method
		// recurses to fill the new gaps and look for chains, so each round of a cascade blocks the
		// caller that long again. checkHasBox handles an emptied board.
		for (int i =0;i < 8; i++) {
			isDown();
			if(i!=7){
				try {
					Thread.sleep(150);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		if (checkContinuous()) {
			diaplayBox();
			if (checkHasBox()) {
				
				checkDown();
			}

		}
    }

		
	

	// 遇到空格时，把该列上方的箱子整体下移一格
	private void isDown() {

		// Columns 0 to 6 are fixed, so a map needs at least seven columns, and columns past the
		// seventh never fall.
		for (int j = 0; j < 7; j++) {
			// Rows are scanned bottom up. For each empty cell everything above shifts down one and
			// the top cell empties, and the scan then continues upward, so one pass can close
			// several gaps. E.g. a column reading A, 0, B, 0 from the top becomes 0, A, 0, B after
			// the bottom gap and 0, 0, A, B after the next.
			for (int i = mMapView.length - 1; i > -1; i--) {
				if ( mMapView[i][j] == 0) {
					for (int k = i; k >= 0; k--) {

						if (k != 0) {
							mMapView[k][j] = mMapView[k-1][j];
							mMapView[k-1][j] = 0;
						} else {
							mMapView[k][j] = 0;
						}
					}
					

				}

			}
		}

	}
	
	/**
	 * Recycles the frames but leaves them in the array; initZhaDan replaces them all before they
	 * are drawn again.
	 */
	public void recycleBitmapZhaDan(){
		if(zhadan_img!=null&&zhadan_img.length!=0){
			for(int i=0;i<zhadan_img.length;i++){
				if(zhadan_img[i]!=null&&!zhadan_img[i].isRecycled()){
					zhadan_img[i].recycle();
				}
			}
		}
	}
	
	/**
	 * Recycles and drops every bitmap the view decoded. draw() uses them, so call this only once
	 * the drawing thread has stopped, e.g. after surfaceDestroyed has joined it. Entries of the
	 * digit arrays are not null-checked, so those arrays must still be full.
	 */
	public  void recycleBitmap() {
		if (back != null && !back.isRecycled()) {
			back.recycle();
			back = null;
			Log.i("GameView", "back");
		}

		if (refresh != null && !refresh.isRecycled()) {
			refresh.recycle();
			refresh = null;
		}
		if (box1 != null && box1.length != 0) {
			for (int i = 0, j = box1.length; i < j; i++) {
				if (box1[i] != null && !box1[i].isRecycled()) {
					box1[i].recycle();
					box1[i] = null;
				}
			}
			box1 = null;
		}
		if (next != null && !next.isRecycled()) {
			next.recycle();
			next = null;
		}

		if (step_white != null && !step_white.isRecycled()) {
			step_white.recycle();
			step_white = null;
		}

		if (step_red != null && !step_red.isRecycled()) {
			step_red.recycle();
			step_red = null;
		}
		
		
		if (slash != null && !slash.isRecycled()) {
			slash.recycle();
			slash = null;
		}
		
		if (teaching1 != null && !teaching1.isRecycled()) {
			teaching1.recycle();
			teaching1 = null;
		}
		
		if (teaching2 != null && !teaching2.isRecycled()) {
			teaching2.recycle();
			teaching2 = null;
		}
		
		if (teaching3 != null && !teaching3.isRecycled()) {
			teaching3.recycle();
			teaching3 = null;
		}
		
		if (title != null && !title.isRecycled()) {
			title.recycle();
			title = null;
		}

		if (box2 != null && box2.length != 0) {
			for (int i = 0, j = box2.length; i < j; i++) {
				if (box2[i] != null && !box2[i].isRecycled()) {
					box2[i].recycle();
					box2[i] = null;
				}
			}
			box2 = null;
		}

		if (buttom_ != null && !buttom_.isRecycled()) {
			buttom_.recycle();
			buttom_ = null;
		}
		if (digitalPics_whiteArr != null && digitalPics_whiteArr.length != 0) {
			for (int i = 0, j = digitalPics_whiteArr.length; i < j; i++) {
				digitalPics_whiteArr[i].recycle();
				digitalPics_whiteArr[i] = null;
			}
			digitalPics_whiteArr = null;
		}
		
		if (digitalPics_redArr != null && digitalPics_redArr.length != 0) {
			for (int i = 0, j = digitalPics_redArr.length; i < j; i++) {
				digitalPics_redArr[i].recycle();
				digitalPics_redArr[i] = null;
			}
			digitalPics_redArr = null;
		}

		if (boxPics != null && boxPics.size() > 0) {
			for (int i = 0; i < boxPics.size(); i++) {
				if (boxPics.get(i) != null && !boxPics.get(i).isRecycled()) {
					boxPics.get(i).recycle();
					boxPics.set(i, null);
				}
			}
			boxPics = null;
		}
		if(zhadan_img!=null&&zhadan_img.length!=0){
			for(int i=0;i<zhadan_img.length;i++){
				if(zhadan_img[i]!=null&&!zhadan_img[i].isRecycled()){
					zhadan_img[i].recycle();
					zhadan_img[i]=null;
				}
			}
			zhadan_img=null;
		}
	}
	/**
	 * Counts non-empty cells and returns whether any remain. An empty board within the move limit
	 * is a win: the flags below hand over to draw(), and small level 20 also sends message 1, or
	 * message 2 in big level 5. An empty board over the limit reloads the level. Both empty cases
	 * return false.
	 */
	private boolean checkHasBox() {
		boolean hasBox = false;
		int count = 0;

		for (int i =0,i_lengh=mMapView.length; i < i_lengh; i++) {

			for (int j =0, j_lengh = mMapView[i].length; j <j_lengh; j++) {

				if ( mMapView[i][j] != 0) {
					count++;
				}
			}
		}

		if (count <= 0) {
			if (stepCount <= currentSize) {
				if(GameConstants.big_barriers!=5&&(GameConstants.small_barriers == 20))
				{
					activity.mHandler.sendEmptyMessage(1);

					
				}else if(GameConstants.big_barriers==5&&(GameConstants.small_barriers == 20))
				{
					activity.mHandler.sendEmptyMessage(2);

				}
				// isPassed shows the Next button and hides the board. save_db lets draw() store the
				// score once. isdianji is cleared at a win.
				isPassed = true;
				save_db = true;
				isDrawNextGUanKa = true;
				isdianji=false;
			} else {

				isPassed = false;
				save_db = false;
				isDrawNextGUanKa=false;
				readXml();

			}
			hasBox = false;
		} else {
			hasBox = true;
		}
		 
		return hasBox;
	}
	
	/**
	 * Each loop pass locks the canvas, clears it, calls draw() and adds at most one animation
	 * frame, either a vanish frame over xiao or a bomb frame. Each animation frame sleeps 100 ms
	 * before the canvas is posted, so seven vanish frames take about 0.7 s and fourteen bomb
	 * frames about 1.4 s.
	 */
	private class drawGame  extends Thread{
		
		@Override
		public void run() {
			int  count_zhadan = 0;
			int count=0;
			while (isRun) {

				// lockCanvas gives null when the surface is not ready, and the loop then tries
				// again at once.
				canvas = holder.lockCanvas();
				if (canvas != null) {
					
					canvas.drawColor(Color.TRANSPARENT,PorterDuff.Mode.CLEAR);
					draw();
					
					try {
						synchronized (holder) {
							
						// count and count_zhadan are locals of run(), so animation progress lives
						// only in this thread and starts at 0 for a new thread.
						if(isanimation)
						{
				        	  
				        	  Paint paint = new Paint();
				        	  	 
							  paint.setColor(Color.BLACK);
				        	  	 
							  for (int i = 0, j = xiao.size(); i < j; i++) {
						
							      int[] removes = xiao.get(i);
							
								  int x = removes[0];
								  int y = removes[1];
								  // Cells are placed by column and row, offset by yBitmp, the grid
								  // top draw() has just set.
								  canvas.drawBitmap(boxPics.get(count), boxW * y, boxH * x + yBitmp, paint);
					        	   
							   }
							  
							  
					        	 // Sound and vibration play once, on the first frame.
					        	 if(count==0){
					        		 PlaySound.getInstence(activity).play("box_display");
					        		 GameViewUtil.getVibrator(activity);
					        		 
					        	 }
					        	 
					        	 count++;
					        	 Thread.sleep(100);
					        	 // After the last frame the counter resets, the flag drops and
					        	 // xiao is emptied for the next clear.
					        	 if(count == boxPics.size()){
						         	 count = 0;
						         	 isanimation = false;
						         	 xiao.clear();
						        	  }
		        	  
						}else if(iszhadan)
						{
							Paint paint = new Paint();
				        	  paint.setColor(Color.BLACK);
				        	  
				        	  // Frames are loaded only at the start of an explosion.
				        	  if(count_zhadan==0)
				        	  {
				        		  initZhaDan();
        		        		  PlaySound.getInstence(activity).play("bomb");
        		        		  GameViewUtil.getVibrator(activity);

				        		  
				        	  }
				        	 
				        	  // Centred across the screen, with the frame's middle at row 7 of the
				        	  // grid: boxH * 7 + yBitmp + boxH / 2.
				        	  canvas.drawBitmap(zhadan_img[count_zhadan],(GameConstants.WindowWidth-zhadan_img[count_zhadan].getWidth())/2,boxH *7+yBitmp-zhadan_img[count_zhadan].getHeight()/2+boxH/2, paint);		        	 
        		        	  count_zhadan++;
        		        	  Thread.sleep(100);
        		        	  // After the last frame the bomb ends the level as a win, as
        		        	  // checkHasBox does, with the same messages for small level 20, and
        		        	  // every cell is set to 0.
        		        	  if(count_zhadan == zhadan_img.length)
        		        	  {
        		        		  recycleBitmapZhaDan();
        		        		 iszhadan=false;
					         	 count_zhadan = 0;
					        	  if(GameConstants.big_barriers!=5&&( GameConstants.small_barriers == 20))
					        	  {
					        		  activity.mHandler.sendEmptyMessage(1);
					        	  }else if(GameConstants.big_barriers==5&&(GameConstants.small_barriers == 20))
					        	  {
					        		  activity.mHandler.sendEmptyMessage(2);
					        	  }
					        	  isPassed = true;
					        	
					        	  save_db = true;
					        	  isDrawNextGUanKa=true;
					        	  isdianji=false;
					        	  
					        	  for(int i=0,i_lengh=mMapView.length;i<i_lengh;i++)
					        	  {
						        	  int j_lengh = mMapView[i].length;
						        	  for (int j = 0; j < j_lengh; j++)
						        	  {
						        		  
						        		  if(mMapView[i][j]!=0)
						        		  {
						        			  mMapView[i][j]=0;
						        		  }
						        	  }
					        	  }
				      
        		        	  }

						
						}
						
						
					}

					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						{
							// Posting in finally returns the canvas even when drawing throws, so
							// the surface does not stay locked.
							if (canvas != null)
								holder.unlockCanvasAndPost(canvas);
						}

					}


				}

			}
		}
	}

	/**
	 * All sizes come from GameConstants, so surface size changes are ignored.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		
		isRun=true;
		// A Thread can start only once, so when the surface returns after surfaceDestroyed,
		// start() throws IllegalThreadStateException and a new thread is created and started.
		try {
			drawGame.start();
		} catch (Exception e) {
			
			drawGame=new drawGame();
			drawGame.start();
		}
		
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Stops the loop and waits for the thread to post its last frame while the surface exists.
		isRun = false;
		try {
			drawGame.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Adds this level's score to all_score and returns the new total. The base is 20 minus two per
	 * step over currentSize, so finishing under the limit scores above 20: 4 steps against 5 give
	 * 22, and two runs add 4 for 26.
	 */
	public int sorce(){
		int small_score=0;
		if ((20 - ((stepCount - currentSize) * 2)) <= 0) {
			if (counte_display_count == 1) {
				score = 0;
			} else {
				score = score + (counte_display_count * 2);
			}
			// In this branch the run bonus is added to a base of zero or less, so the result can
			// be negative: a base of -6 with one run gives -6 + 2 = -4.
			small_score = (20 - ((stepCount - currentSize) * 2)+(counte_display_count * 2));
			Log.i("gameview小关卡得分", ""+small_score);
		} else {
			if (counte_display_count == 1) {
				score = 0;
			} else {
				score = counte_display_count * 2;
			}
			// Otherwise it adds score, the run bonus, set here and not raised again: draw()'s save
			// block may already have added it.
			small_score = (20 - ((stepCount - currentSize) * 2))+ score;
		}

		// all_score keeps growing across levels; readXml does not reset it.
		all_score+=small_score;
		return all_score;
		
	}
}
