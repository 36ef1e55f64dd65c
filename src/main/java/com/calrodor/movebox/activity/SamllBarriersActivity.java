/*
 * Shows the small levels of the big level held in GameConstants.big_barriers as paged three-column
 * grids. onResume sets the header image and posts a "1" message to MyHandler. The handler loads
 * the level records, keeps those of the current big level, pads the list to 20 entries with locked
 * placeholders, and builds one GridView per 12 entries inside the ScrollLayout. It then binds the
 * PageControlView dots and a DataLoading listener, which posts another "1" message and rebuilds
 * every page whenever the last screen is reached. Tapping an unlocked cell stores its level number
 * in GameConstants.small_barriers and opens GameActivity.
 */
package com.calrodor.movebox.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.privetor.tom.pkgdxz.R;
import com.calrodor.movebox.business.CrossingBusiness;
import com.calrodor.movebox.component.AppAdapter;
import com.calrodor.movebox.component.PublicBackgroundView;
import com.calrodor.movebox.util.GameConstants;
import com.norvavel.pkgame.Apis;
import com.calrodor.movebox.vo.SmallCrossingVO;

import java.util.ArrayList;

public class SamllBarriersActivity extends BaseActivity {

    /**
     * Static handle set to the newest instance in onCreate, so other classes can reach this
     * screen.
     */
    public static SamllBarriersActivity samllBarriersActivity;
    public int n = 0;
    ArrayList<Boolean> barriersList = new ArrayList<Boolean>();
    private String tag = "SamllBarriersActivity";
    /**
     * Cells per grid page as a float, so the division in handleMessage stays fractional before it
     * is rounded up.
     */
    private static final float APP_PAGE_SIZE = 12.0f;
    private ArrayList<SmallCrossingVO> map;
    private PageControlView pageControl;
    private ScrollLayout mScrollLayout;
    private int pageNo;
    private DataLoading dataLoad;
    public MyHandler myHandler;
    int[] big_top;
    /**
     * 背景
     */
    PublicBackgroundView bgView;

    /**
     * 整体布局
     */
    LinearLayout layout;

    SharedPreferences preferences;

    int result;
    boolean isUpload = false;  //是否在本界面提交过数据


    /**
     * 生命周期
     */
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.smallbarriers);

        try {
            samllBarriersActivity = this;
            layout = (LinearLayout) this.findViewById(R.id.smallbarriers_bg);
            bgView = new PublicBackgroundView(this);
            // The shared background view is appended to the root layout; any exception here is
            // only printed and the screen is left as inflated.
            layout.addView(bgView);

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public void onResume() {
        super.onResume();

        //初始化date
        try {
            // Header images for big levels 0 to 5; GameConstants.big_barriers indexes this array,
            // so a value outside 0..5 throws, is caught below and leaves the screen half set up.
            big_top = new int[6];
            big_top[0] = R.drawable.shuzi0;
            big_top[1] = R.drawable.shuzi1;
            big_top[2] = R.drawable.shuzi2;
            big_top[3] = R.drawable.shuzi3;
            big_top[4] = R.drawable.shuzi4;
            big_top[5] = R.drawable.shuzi5;

            ImageButton small_top_back = (ImageButton) this.findViewById(R.id.small_top_back);
            ImageView small_top_big_barriers = (ImageView) this.findViewById(R.id.small_top_big_barriers);
            small_top_big_barriers.setBackgroundResource(big_top[GameConstants.big_barriers]);
            small_top_back.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    SamllBarriersActivity.this.finish();
                }
            });

            dataLoad = new DataLoading();
            mScrollLayout = (ScrollLayout) findViewById(R.id.ScrollLayoutTest);
            // The handler is created here on the main thread, so the implicit no-argument Handler
            // constructor binds it to the main looper and the rebuild runs there after onResume
            // returns.
            myHandler = new MyHandler(this, 1);
            Message msg = new Message();
            Bundle b = new Bundle();
            b.putString("rmsg", "1");
            msg.setData(b);
            myHandler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the score to the Apis singleton's upLoadScore with this activity as context.
     */
    public void gameOver(int score) {
        Apis.getInstance().upLoadScore(this, score);
    }

    public void onDestroy() {

        super.onDestroy();
    }

    public void onPause() {

        super.onPause();
    }

    /**
     * Back closes the screen; false is returned for every key, including Back, so the event is
     * reported as unhandled.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    static int flag = 0;

    /**
     * Watches screen changes of the grid layout and triggers a full reload when the user reaches
     * the final page.
     */
    class DataLoading {
        private int count;

        public void bindScrollViewGroup(ScrollLayout scrollViewGroup) {
            count = scrollViewGroup.getChildCount();
            scrollViewGroup.setOnScreenChangeListenerDataLoad(new ScrollLayout.BigOnScreenChangeListenerDataLoad() {
                @Override
                public void onScreenChange(int currentIndex) {
                    generatePageControl(currentIndex);
                }

            });
        }

        private void generatePageControl(int currentIndex) {
            // count is the number of pages at bind time; with 2 pages, reaching index 1 posts the
            // same "1" message that onResume sends.
            if (count == currentIndex + 1) {
                Message msg = new Message();
                Bundle b = new Bundle();
                b.putString("rmsg", "1");
                msg.setData(b);
                myHandler.sendMessage(msg);
            }
        }
    }

    class MyHandler extends Handler {
        private SamllBarriersActivity mContext;

        /**
         * context must be a SamllBarriersActivity or the cast throws; the grids and adapters are
         * built with it.
         */
        public MyHandler(Context context, int type) {
            mContext = (SamllBarriersActivity) context;
        }

        public MyHandler(Looper looper) {
            super(looper);
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String rmsg = msg.getData().getString("rmsg");
            if ("1".equals(rmsg)) {
                mScrollLayout.removeAllViews();
                map = new ArrayList<SmallCrossingVO>();
                ArrayList<SmallCrossingVO> smallCrossingVOs = CrossingBusiness.getSmallCrossing2(SamllBarriersActivity.this);

                for (int i = 0, j = smallCrossingVOs.size(); i < j; i++) {
                    // Keeps only records whose bName equals big_barriers minus 1 as text, so with
                    // big_barriers 2 only bName "1" survives. After each removal i and j step
                    // back, so the element shifted into slot i is checked and the bound matches
                    // the shrunken list.
                    if (smallCrossingVOs.get(i).getbName().equals(new StringBuilder(String.valueOf(GameConstants.big_barriers - 1)).toString())) {
                        continue;
                    } else {
                        smallCrossingVOs.remove(i);
                        i--;
                        j--;
                    }
                }
                // Every surviving record is flagged unlocked before it is added to map.
                for (int i = 0, j = smallCrossingVOs.size(); i < j; i++) {
                    SmallCrossingVO smallCrossingVO = smallCrossingVOs.get(i);
                    smallCrossingVO.setIs_small_barriers_block(true);
                    map.add(smallCrossingVO);
                }
                // Locked placeholders fill map up to 20 entries: 7 real records get 13
                // placeholders, and 20 or more get none.
                for (int i = smallCrossingVOs.size(); i < 20; i++) {
                    SmallCrossingVO smallCrossingVO = new SmallCrossingVO();
                    smallCrossingVO.setIs_small_barriers_block(false);
                    map.add(smallCrossingVO);
                }
                // 20 entries give ceil(20 / 12.0) = 2 pages; the first adapter holds items 0 to 11
                // and the second holds 12 to 19.
                pageNo = (int) Math.ceil(map.size() / APP_PAGE_SIZE);
                for (int i = 0; i < pageNo; i++) {
                    final GridView gridview = new GridView(mContext);
                    gridview.setColumnWidth(100);
                    gridview.setNumColumns(3);
                    gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));

                    // Splits the width left after three items and two side margins into the two
                    // gaps: width 480, item 120 and spacing 30 give (480 - 360 - 60) / 2 = 30.
                    gridview.setHorizontalSpacing(((GameConstants.WindowWidth - GameConstants.gridview_item_W * 3) - 2 * GameConstants.gridview_item_Hspaceing) / 2);
                    gridview.setVerticalSpacing(GameConstants.gridview_item_Vspaceing);

                    gridview.setAdapter(new AppAdapter(mContext, map, i));
                    mScrollLayout.addView(gridview);
                    // Copied into a final local so each click listener keeps its own page number.
                    final int page = i;
                    gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                            // The page offset is AppAdapter.APP_PAGE_SIZE (12) per page; page 1,
                            // position 3 is list index 15 and level 16.
                            if (map.get(page * AppAdapter.APP_PAGE_SIZE + position).isIs_small_barriers_block()) {
                                Log.i("onItemClick", "position=" + position);
                                // Stores the 1-based level number in the shared GameConstants
                                // field before GameActivity starts.
                                GameConstants.small_barriers = page * AppAdapter.APP_PAGE_SIZE + position + 1;
                                Log.i("onItemClick", "small_barriers=" + (page * AppAdapter.APP_PAGE_SIZE + position + 1));
                                Intent intent = new Intent(SamllBarriersActivity.this, GameActivity.class);
                                SamllBarriersActivity.this.startActivity(intent);
                            } else {
                                Toast.makeText(SamllBarriersActivity.this, "未解锁", Toast.LENGTH_SHORT).show();
                            }

                        }

                    });
                }

                // Binding happens after all grids are added, because both binders read the
                // layout's child count as the page count.
                pageControl = (PageControlView) findViewById(R.id.pageControl);
                pageControl.bindScrollViewGroup(mScrollLayout);
                dataLoad.bindScrollViewGroup(mScrollLayout);
            }
        }
    }
}
