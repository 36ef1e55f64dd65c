/*
 * Hosts the puzzle GameView on top of a shared background, beside a hideable list of two items,
 * bomb and decrypt, each drawn with its remaining count. Tapping an item consumes a stored count,
 * or, for the bomb when the count is zero, starts an SMS purchase; the decrypt item also needs
 * ispay to be true before it purchases. A successful purchase refills the count, saves it with
 * GameViewUtil.saveDaojuCount, and posts REFRESH_UI to mHandler. mHandler also shows win dialogs,
 * an item dialog, or closes the screen for codes 1 to 4. Counts live in static GameConstants
 * fields, which onResume reloads from storage.
 */
package com.calrodor.movebox.activity;

import android.annotation.SuppressLint;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.privetor.tom.pkgdxz.R;
import com.calrodor.movebox.component.DaoJuDialog;
import com.calrodor.movebox.component.GameView;
import com.calrodor.movebox.component.JieMiDialog;
import com.calrodor.movebox.component.PublicBackgroundView;
import com.calrodor.movebox.component.WinDialog;
import com.calrodor.movebox.util.GameConstants;
import com.calrodor.movebox.util.GameViewUtil;

import java.util.HashMap;

import mm.sms.purchasesdk.OnSMSPurchaseListener;
import mm.sms.purchasesdk.SMSPurchase;

public class GameActivity extends BaseActivity {

	GameView gameView;
	LinearLayout layout, layout1;
	GestureDetector gestureDetector;
	PublicBackgroundView bgView;
	/**
	 * Computed in onCreate as anniu_top plus 105/800 of the window height. For example, a height
	 * of 1280 adds 1280 * 105 / 800 = 168 pixels.
	 */
	public int top;// 宫格的上边距
	private ListView daojuList;// 道具 宫格
	// 存放道具图标
	public int[] daoju_icon = new int[] { R.drawable.daoju_zhadan,
			R.drawable.daoju_wenhao };
	// 存放道具数量图片

	public int[] daoju_num = new int[] { R.drawable.daoju_dian_shuzi0,
			R.drawable.daoju_dian_shuzi1, R.drawable.daoju_dian_shuzi2,
			R.drawable.daoju_dian_shuzi3, R.drawable.daoju_dian_shuzi4,
			R.drawable.daoju_dian_shuzi5, R.drawable.daoju_dian_shuzi6,
			R.drawable.daoju_dian_shuzi7, R.drawable.daoju_dian_shuzi8,
			R.drawable.daoju_dian_shuzi9, R.drawable.daoju_dian_shuzi10 };

	private static final int REFRESH_UI = 5;
	private static final int FLAG_ZHADAN = 0;
	private static final int FLAG_JIEMI = 1;
	private static int flag = -1;
	GridAdapter adapter = null;
	public String tag = "GameActivity";
	/**
	 * Static and shared across instances. While true, a zero decrypt count starts a purchase. It
	 * is cleared after a decrypt is consumed and set back to true in closeGameActivity.
	 */
	public static boolean ispay = true;;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_activity);
		try {
			// Multiplying before dividing keeps integer precision. With a height of 800, for
			// example, this adds exactly 105.
			top = GameConstants.anniu_top + GameConstants.WindowHeight * 105
					/ 800;
			this.layout1 = (LinearLayout) findViewById(R.id.game);
			this.bgView = new PublicBackgroundView(this);
			this.layout1.addView(this.bgView);
			layout = (LinearLayout) findViewById(R.id.game_screen);
			gameView = new GameView(this);

			// A top Z-order with a translucent surface draws the game above the window, while
			// transparent areas show the background view added to layout1.
			gameView.setZOrderOnTop(true);
			gameView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
			layout.addView(gameView);
			// gameView serves as the gesture listener; onTouchEvent feeds all activity touches
			// into this detector.
			gestureDetector = new GestureDetector(gameView);

			/**
			 * 道具
			 */

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					GameConstants.daoju_w, GameConstants.daoju_h);
			daojuList = (ListView) findViewById(R.id.daoju_list);
			// Uses the same top offset as the slip button in initDaoJu, so the list and its toggle
			// line up.
			lp.topMargin = top;

			daojuList.setLayoutParams(lp);
			initDaoJu();// 道具滑动按钮设置
			adapter = new GridAdapter();
			daojuList.setAdapter(adapter);
			daojuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(final AdapterView<?> arg0,
						View arg1, final int position, final long id) {
					try {
						switch (position) {
						case 0:// 炸弹
							if (GameConstants.zhadan_count == 0) {
								// 付费
								SMSPurchase
										.getInstance()
										.smsOrder(
												GameActivity.this,
												"YOUR_PAYCODE_ZHADAN",
												new OnSMSPurchaseListener() {
													public void onBillingFinish(
															final int code,
															final HashMap arg1) {
														if (code == 1001) {
															// Ten is the largest count daoju_num can draw, since
															// it holds images for 0 to 10.
															GameConstants.zhadan_count = 10;
															GameViewUtil
																	.saveDaojuCount(
																			GameActivity.this,
																			GameConstants.zhadan_flag,
																			GameConstants.zhadan_count);
															Toast.makeText(
																	GameActivity.this,
																	"炸弹购买成功！",
																	Toast.LENGTH_LONG)
																	.show();
															// Refreshes through mHandler so the list redraws
															// with the new count once the purchase callback
															// returns.
															mHandler.sendEmptyMessage(REFRESH_UI);
														} else {
															Toast.makeText(
																	GameActivity.this,
																	"炸弹购买失败:"
																			+ SMSPurchase
																					.getReason(code),
																	Toast.LENGTH_LONG)
																	.show();
														}
													}

													public void onInitFinish(
															final int arg0) {

													}
												});
							} else {
								// A bomb is consumed only while gameView.isdianji is true.
								// Clearing it here means a second tap spends nothing until
								// GameView sets it true again.
								if (gameView.isdianji) {
									gameView.isdianji = false;
									gameView.iszhadan = true;
									GameConstants.zhadan_count--;
									GameViewUtil.saveDaojuCount(
											GameActivity.this,
											GameConstants.zhadan_flag,
											GameConstants.zhadan_count);
								}
							}
							// Runs right after the tap, before any purchase result arrives; the
							// purchase path refreshes again through REFRESH_UI.
							adapter.notifyDataSetChanged();
							break;
						case 1:// 解密
							// When ispay is false, a zero count skips the purchase and falls to
							// the else branch. There the dialog still opens, but nothing is
							// decremented.
							if (GameConstants.jiemi_count == 0 && ispay) {
								// 付费
								SMSPurchase
										.getInstance()
										.smsOrder(
												GameActivity.this,
												"YOUR_PAYCODE_JIEMI",
												new OnSMSPurchaseListener() {
													public void onBillingFinish(
															final int code,
															final HashMap arg1) {
														if (code == 1001) {
															Toast.makeText(
																	GameActivity.this,
																	"解密购买成功！",
																	Toast.LENGTH_LONG)
																	.show();
															// Refills to 5, which stays inside the 0 to 10 range
															// of daoju_num.
															GameConstants.jiemi_count = 5;
															GameViewUtil
																	.saveDaojuCount(
																			GameActivity.this,
																			GameConstants.jiemi_flag,
																			GameConstants.jiemi_count);
															mHandler.sendEmptyMessage(REFRESH_UI);
														} else {
															Toast.makeText(
																	GameActivity.this,
																	"解密购买失败:"
																			+ SMSPurchase
																					.getReason(code),
																	Toast.LENGTH_LONG)
																	.show();
														}
													}

													public void onInitFinish(
															final int arg0) {

													}
												});
							} else {
								if (gameView.isdianji) {
									// A decrypt is spent only when GameView has set isjiemi and at
									// least one remains. The dialog opens whenever isdianji is
									// true, whether or not one was spent.
									if (gameView.isjiemi
											&& GameConstants.jiemi_count >= 1) {
										GameConstants.jiemi_count--;
										gameView.isjiemi = false;
										GameViewUtil.saveDaojuCount(
												GameActivity.this,
												GameConstants.jiemi_flag,
												GameConstants.jiemi_count);
										ispay = false;
									}

									new JieMiDialog(GameActivity.this).show();
								}
							}
							adapter.notifyDataSetChanged();
							break;
						default:
							flag = -1;
							break;

						}
					} catch (Exception e) {

						e.printStackTrace();
					}
				}

				
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Centers a button 60/800 of the screen tall on the item list. For example, with daoju_h 300,
	 * height 800 and top 200, the margin is 150 - 30 + 200 = 320.
	 */
	private void initDaoJu() {
		final LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		p.topMargin = GameConstants.daoju_h / 2 - GameConstants.WindowHeight
				* 60 / 800 / 2 + top;
		ImageButton slip = (ImageButton) findViewById(R.id.slip);
		slip.setLayoutParams(p);
		slip.setOnClickListener(new View.OnClickListener() {

			public void onClick(final View v) {
				// isvisib starts false, so the first tap takes the else branch and shows the list.
				// Each branch then flips isvisib.
				if (isvisib) {
					daojuList.setVisibility(View.GONE);
					isvisib = !isvisib ? true : false;
				} else {
					daojuList.setVisibility(View.VISIBLE);
					isvisib = !isvisib ? true : false;
				}
			}
		});
	}

	boolean isvisib = false;

	/**
	 * Provides one row per entry in daoju_icon. It inflates a new view on every call and does not
	 * reuse convertView; daoju_img and daoju_zi only hold the view being filled.
	 */
	private class GridAdapter extends BaseAdapter {

		public GridAdapter() {
		}

		private ImageView daoju_img;
		private ImageView daoju_zi;

		public int getCount() {
			return daoju_icon.length;
		}

		public Object getItem(final int position) {
			return daoju_icon[position];
		}

		public long getItemId(final int position) {
			return position;
		}

		public View getView(final int position, final View convertView,
				final ViewGroup parent) {
			final AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					GameConstants.dapju_img_size, GameConstants.dapju_img_size);
			View v = LayoutInflater.from(GameActivity.this).inflate(
					R.layout.daoju_item, null);
			v.setLayoutParams(params);
			daoju_img = (ImageView) v.findViewById(R.id.ItemImage);
			daoju_zi = (ImageView) v.findViewById(R.id.img);

			daoju_img.setBackgroundResource(daoju_icon[position]);

			switch (position) {
			case 0:// 炸弹
				// The count is used directly as an index into daoju_num, so counts must stay
				// between 0 and 10 or this throws ArrayIndexOutOfBoundsException.
				daoju_zi.setBackgroundResource(daoju_num[GameConstants.zhadan_count]);

				break;
			case 1:// 解密
				daoju_zi.setBackgroundResource(daoju_num[GameConstants.jiemi_count]);

				break;
			}
			return v;
		}
	};

	/**
	 * Message codes: 1 and 2 open a WinDialog with that code, 3 closes the game, 4 opens the item
	 * dialog, and REFRESH_UI redraws the item counts.
	 */
	public Handler mHandler = new Handler() {

		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:

				new WinDialog(GameActivity.this, 1).show();
				break;
			case 2:

				new WinDialog(GameActivity.this, 2).show();
				break;
			case 3:
				closeGameActivity();
				break;
			case 4:// 道具选择
				new DaoJuDialog(GameActivity.this).show();
				break;
			case REFRESH_UI:// 刷新道具
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	// 手势
	public boolean onTouchEvent(final MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	public void onPause() {
		super.onPause();
	}

	public void onDestroy() {

		super.onDestroy();
		Log.i("GameActivity", "onDestroy");

		// Bitmap cleanup is left to GameView and runs after the superclass teardown.
		gameView.recycleBitmap();
	}

	public void onResume() {
		super.onResume();
		// 更新道具数量
		try {
			// The counts are static and may have changed while paused, so both are reloaded before
			// the list is drawn again.
			GameConstants.jiemi_count = GameViewUtil.getDaojuCount(
					GameActivity.this, GameConstants.jiemi_flag);
			GameConstants.zhadan_count = GameViewUtil.getDaojuCount(
					GameActivity.this, GameConstants.zhadan_flag);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Back goes through closeGameActivity so the score is reported. False is returned for every
	 * key.
	 */
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeGameActivity();
		}
		return false;

	}

	/**
	 * 关闭
	 */
	private void closeGameActivity() {
		// Both GameView loop flags are cleared before finish(). ispay is restored so the next game
		// can offer a purchase again.
		gameView.isRun = false;
		gameView.isanimation = false;
		ispay = true;
		// The score is reported only when positive, through the static
		// SamllBarriersActivity.samllBarriersActivity reference, which must be set by then.
		if (gameView.all_score > 0) {
			SamllBarriersActivity.samllBarriersActivity
					.gameOver(gameView.all_score);
		}

		finish();
	}
}
