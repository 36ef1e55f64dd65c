/*
 * Adapter for one card of the big-level list. With APP_PAGE_SIZE 1 the constructor keeps only
 * list[page]. getView inflates a card whose background and title images come from the page-indexed
 * arrays, so page must be 0 to 5. flag and page then choose between hiding the card's bottom
 * panel, showing a lock, or filling in stars, total score and unlocked-level count as digit
 * images. A single AppItem holder and the layout field are shared across calls and overwritten by
 * each getView.
 */
package com.calrodor.movebox.component;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.privetor.tom.pkgdxz.R;
import com.calrodor.movebox.activity.Big_ScrollLayout;
import com.calrodor.movebox.util.GameConstants;
import com.calrodor.movebox.util.GameViewUtil;
import com.calrodor.movebox.vo.BigCrossingVO;

import java.util.ArrayList;
import java.util.List;

public class Big_AppAdapter extends BaseAdapter {

    /**
     * Set from the constructor; getView reads it together with page to decide which card state is
     * shown.
     */
    public boolean flag;
    Big_ScrollLayout scrollViewGroup;
    private Context mContext;
    private List<BigCrossingVO> mList;
    private int page;
    int[] shuzi;
    int[] big_cross;
    int[] big_bj_img;
    AppItem appItem;
    /**
     * One item per adapter: page 3 keeps only list[3], or nothing if the list is shorter.
     */
    public static final int APP_PAGE_SIZE = 1;
    FrameLayout  layout  ;

    public Big_AppAdapter(Context context, List<BigCrossingVO> list, int page, boolean flag2) {
        shuzi = new int[10];
        shuzi[0] = R.drawable.xshuzi0_;
        shuzi[1] = R.drawable.xshuzi1_;
        shuzi[2] = R.drawable.xshuzi2_;
        shuzi[3] = R.drawable.xshuzi3_;
        shuzi[4] = R.drawable.xshuzi4_;
        shuzi[5] = R.drawable.xshuzi5_;
        shuzi[6] = R.drawable.xshuzi6_;
        shuzi[7] = R.drawable.xshuzi7_;
        shuzi[8] = R.drawable.xshuzi8_;
        shuzi[9] = R.drawable.xshuzi9_;

        big_cross = new int[6];
        //加载框
        big_cross[0] = R.drawable.gkshuzi1;
        big_cross[1] = R.drawable.gkshuzi2;
        big_cross[2] = R.drawable.gkshuzi3;
        big_cross[3] = R.drawable.gkshuzi4;
        big_cross[4] = R.drawable.gkshuzi5;
        big_cross[5] = R.drawable.gkshuzi6;


        big_bj_img = new int[6];
        big_bj_img[0] = R.drawable.gk1;
        big_bj_img[1] = R.drawable.gk2;
        big_bj_img[2] = R.drawable.gk3;
        big_bj_img[3] = R.drawable.gk4;
        big_bj_img[4] = R.drawable.gk5;
        big_bj_img[5] = R.drawable.gk6;
        mContext = context;
        mList = list;
        this.page = page;
        this.flag = flag2;
        mList = new ArrayList<BigCrossingVO>();
        int i = page * APP_PAGE_SIZE;
        int iEnd = i + APP_PAGE_SIZE;
        while ((i < list.size()) && (i < iEnd)) {
            mList.add(list.get(i));
            i++;
        }
        appItem = new AppItem();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int pos) {
        return mList.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }
/** 大关卡列表 布局进行绑定
	 * @see BaseAdapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	public View getView(int pos, View v, ViewGroup p) {

        LinearLayout linearlayout = new LinearLayout(mContext);

        AbsListView.LayoutParams layoutParams;
        // A 240x320 window gets a fixed full-width card 200 pixels tall. Any other size scales to
        // 351/480 of the width and 351/800 of the height, so 480x800 gives 351x351 and 720x1280
        // gives 526x561 after integer division.
        if(GameConstants.WindowWidth==240&&GameConstants.WindowHeight==320){
            layoutParams  =  new AbsListView.LayoutParams(GameConstants.WindowWidth, 200);
        }else{
             layoutParams = new AbsListView.LayoutParams(GameConstants.WindowWidth * 351 / 480,
                     GameConstants.WindowHeight * 351 / 800);
        }
        linearlayout.setLayoutParams(layoutParams);
        linearlayout.setGravity(Gravity.CENTER);
        // 每次都重新填充布局，不复用 convertView
        if (0 == 0) {
            // 填充布局
            v = LayoutInflater.from(mContext).inflate(
                    R.layout.big_gridview_item, null);
            linearlayout.setLayoutParams(layoutParams);
            linearlayout.addView(v);
            ;
            //将容器进行设置，然后填充布局代码
            appItem.big_bj = (LinearLayout)linearlayout.findViewById(R.id.big_bg);
            appItem.big = (ImageView) linearlayout.findViewById(R.id.imageView2);
            //进行将底层隐藏或显示的布局放到一个容器中
            layout = (FrameLayout)linearlayout.findViewById(R.id.big_buttom);
            Log.i("tag", String.valueOf(appItem.score == null));
            appItem.score[0] = (ImageView) v.findViewById(R.id.score_img01);
            appItem.score[1] = (ImageView) v.findViewById(R.id.score_img02);
            appItem.score[2] = (ImageView) v.findViewById(R.id.score_img03);
            appItem.lockSmall[0] = (ImageView) v.findViewById(R.id.guan_img01);
            appItem.lockSmall[1] = (ImageView) v.findViewById(R.id.guan_img02);

            appItem.xingIvArr[0] = (ImageView) v.findViewById(R.id.xing_iv1);
            appItem.xingIvArr[1] = (ImageView) v.findViewById(R.id.xing_iv2);
            appItem.xingIvArr[2] = (ImageView) v.findViewById(R.id.xing_iv3);

            appItem.suo = (ImageView) v.findViewById(R.id.suo_Img);
        } else {
            appItem = (AppItem) v.getTag();
        }

        // page indexes both six-entry arrays; page 0 uses gk1 and gkshuzi1.
        appItem.big_bj.setBackgroundResource(big_bj_img[page]);
        appItem.big.setBackgroundResource(big_cross[page]);


        //防止解锁 未过的有星星 和 分数显示
    if(page==5&&flag){
        //表明是已进入第六关卡 则屏蔽一些控件

        //将底层的布局隐藏
        FrameLayout f = (FrameLayout) v.findViewById(R.id.big_buttom);
        // With page 5 and flag set, the whole bottom panel is gone, so no stars or scores show.
        f.setVisibility(View.GONE);
    }else if(!flag&&page!=0||page==5) {
        layout.getChildAt(0).setVisibility(View.INVISIBLE);
    	appItem.suo.setVisibility(View.VISIBLE);
    } else   {
            // 得到对应条目的数据，进行数据的填充
        int xingNum = GameViewUtil.getCalXing(mList.get(pos).getUnlockNum(), 20);

        // getCalXing receives the unlocked count and 20; only results 1, 2 and 3 change the stars,
        // and any other value leaves their visibility as inflated.
        if(xingNum==1){
            appItem.xingIvArr[0].setVisibility(View.VISIBLE);
            appItem.xingIvArr[1].setVisibility(View.INVISIBLE);
            appItem.xingIvArr[2].setVisibility(View.INVISIBLE);
        }else if(xingNum==2){
            appItem.xingIvArr[0].setVisibility(View.VISIBLE);
            appItem.xingIvArr[1].setVisibility(View.VISIBLE);
            appItem.xingIvArr[2].setVisibility(View.INVISIBLE);
        }else if(xingNum==3){
            appItem.xingIvArr[0].setVisibility(View.VISIBLE);
            appItem.xingIvArr[1].setVisibility(View.VISIBLE);
            appItem.xingIvArr[2].setVisibility(View.VISIBLE);
        }
            //调用相关函数计算显示的位数
            if (mList.get(pos).getTotalScore() <= 9) {

                // A total of 7 shows only the middle slot, with shuzi[7]. Larger totals fill up to
                // three slots in order from the entries of GameViewUtil.step, each used as an
                // index into shuzi.
                appItem.score[1].setVisibility(ImageView.VISIBLE);
                appItem.score[1].setBackgroundResource(this.shuzi[mList.get(pos).getTotalScore()]);
            } else {//太大了 可以显示三个什么进行设置
                List<Integer> list = GameViewUtil.step(mList.get(pos).getTotalScore());
                for (int i = 0, j = list.size(); i < j; i++) {
                    if (i == 0) {
                        appItem.score[0].setBackgroundResource(this.shuzi[list.get(i)]);
                        appItem.score[0].setVisibility(ImageView.VISIBLE);
                    }
                    if (i == 1) {
                        appItem.score[1].setBackgroundResource(this.shuzi[list.get(i)]);
                        appItem.score[1].setVisibility(ImageView.VISIBLE);
                    }
                    if (i == 2) {
                        appItem.score[2].setBackgroundResource(this.shuzi[list.get(i)]);
                        appItem.score[2].setVisibility(ImageView.VISIBLE);
                    }
                }
            }


            //开始进行将显示的小图片进行设置，
            if (mList.get(pos).getUnlockNum() <= 9) {//当小于一位数的时候
                // An unlocked count up to 9 hides the left slot and shows the count in the right
                // one. Above 9, the first two entries of step fill both slots and any later
                // entries are not shown.
                appItem.lockSmall[0].setVisibility(View.INVISIBLE);
                appItem.lockSmall[1].setVisibility(View.VISIBLE);
                appItem.lockSmall[1].setBackgroundResource(this.shuzi[mList.get(pos).getUnlockNum()]);
            }else{
                List<Integer> list2 = GameViewUtil.step(mList.get(pos).getUnlockNum());
                appItem.lockSmall[0].setBackgroundResource(this.shuzi[list2.get(0)]);
                appItem.lockSmall[0].setVisibility(ImageView.VISIBLE);
                appItem.lockSmall[1].setBackgroundResource(this.shuzi[list2.get(1)]);
                appItem.lockSmall[1].setVisibility(ImageView.VISIBLE);
            }

        }
		return linearlayout;
		
	}
	/**
	 * View holder whose arrays are allocated with it, so the slots exist before getView fills
	 * them.
	 */
	class AppItem {
		LinearLayout big_bj;
 
		ImageView big,wanzhengban,suo;
		ImageView[] score = new ImageView[3];
		ImageView[] lockSmall= new ImageView[2];
		ImageView[] xingIvArr = new ImageView[3];

		public AppItem() {
		}
	}
}
