/*
 * Shows a paged picker of level groups and rebuilds its pages whenever a message whose "rmsg"
 * value is "1" reaches its handler. onResume wires the back button, creates the DataLoading and
 * MyHandler helpers, and posts such a message. The handler reads the stored "flag" setting, loads
 * entries from CrossingBusiness, adds one blank entry, and adds one GridView page per entry to the
 * scroll layout. It then binds both DataLoading and the page-indicator view to that layout.
 * Tapping a page either opens SamllBarriersActivity for that group or starts an SMS purchase; a
 * successful purchase saves the flag and posts another rebuild.
 */
package com.calrodor.movebox.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.calrodor.movebox.business.CrossingBusiness;
import com.calrodor.movebox.component.Big_AppAdapter;
import com.calrodor.movebox.component.PublicBackgroundView;
import com.calrodor.movebox.util.GameConstants;
import com.calrodor.movebox.util.GameViewUtil;
import com.calrodor.movebox.vo.BigCrossingVO;

import java.util.HashMap;
import java.util.List;

import mm.sms.purchasesdk.OnSMSPurchaseListener;
import mm.sms.purchasesdk.SMSPurchase;

public class BigBarriersActivity extends BaseActivity {

	public Big_ScrollLayout big_mScrollLayout;
	Big_PageControlView big_pageControl;
	PublicBackgroundView bgView;
	DataLoading dataLoad;
	int bigCrossingVOsSzie = 5;// 关卡总和
	public String TAG = "BigBarriersActivity";
	public boolean flag;
	/**
	 * Each page holds one entry, so the page count equals the entry count: 6 entries give ceil(6 /
	 * 1.0) = 6 pages.
	 */
	private static final float APP_PAGE_SIZE = 1.0f;

	/**
	 * Created in onResume and required by postInvialte and DataLoading, so no rebuild can be
	 * posted before the first onResume.
	 */
	MyHandler myHandler;
	private int pageNo;

	@SuppressWarnings("static-access")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(getResId("bigbarriers", "layout"));
		try {
			LinearLayout bg_layout = (LinearLayout) findViewById(getResId("bigbarriers_bg", "id"));
			this.bgView = new PublicBackgroundView(this);
			bg_layout.addView(this.bgView);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			ImageButton btnBack = (ImageButton) findViewById(getResId(
					"back_Button", "id"));
			btnBack.setOnClickListener(new View.OnClickListener() {

				public void onClick(final View v) {
					goHome();
				}
			});
			dataLoad = new DataLoading();
			big_mScrollLayout = (Big_ScrollLayout) findViewById(getResId(
					"big_ScrollLayoutTest", "id"));
			// Built on the UI thread, so the handler uses the main looper and handleMessage may
			// touch views.
			myHandler = new MyHandler(this, 1);
			// Each resume queues a full rebuild, so returning from another screen shows a fresh
			// unlock state and fresh entries.
			postInvialte();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onDestroy() {
		super.onDestroy();
	}

	public AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		public void onItemClick(final AdapterView<?> parent, final View v,
				final int position, final long id) {

		}
	};

	/**
	 * 选择关卡
	 * 
	 * @param page
	 */
	private void bigItemOnclick(final int page) {
		// The flag is re-read from settings on every tap, so a purchase saved by the callback
		// below takes effect without a restart.
		this.flag = GameViewUtil.getSettings(this, "flag");
		// With the flag set, page 5 only shows a toast and pages 0 to 4 open. Without it, only
		// page 0 opens and every other page starts a purchase.
		if (page == 5 && this.flag) {
			Toast.makeText(BigBarriersActivity.this, "已解锁", Toast.LENGTH_LONG)
					.show();
		} else if (page != 0 && !this.flag) {
			SMSPurchase.getInstance().smsOrder(BigBarriersActivity.this,
					"YOUR_PAYCODE_FULL_VERSION", new OnSMSPurchaseListener() {
						public void onBillingFinish(int code, HashMap arg1) {
							// Only result code 1001 is treated as success; any other code shows a
							// toast with SMSPurchase.getReason(code).
							if (code == 1001) {
								GameViewUtil.saveSettings(
										BigBarriersActivity.this, "flag", true);

								// Rebuilds the pages so the adapters receive the new flag value.
								postInvialte();

								Toast.makeText(BigBarriersActivity.this,
										"完整版购买成功！", Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(
										BigBarriersActivity.this,
										"完整版购买失败:"
												+ SMSPurchase.getReason(code),
										Toast.LENGTH_LONG).show();
							}
						}

						public void onInitFinish(final int arg0) {

						}
					});
		} else {
			// Group numbers are stored 1-based: page 0 sets big_barriers to 1 before
			// SamllBarriersActivity starts.
			GameConstants.big_barriers = page + 1;
			final Intent intent = new Intent(BigBarriersActivity.this,
					SamllBarriersActivity.class);
			startActivity(intent);
			switch (page) {
			case 0:// 天幕安多
				break;
			case 1:// 风舞迦罗

				break;
			case 2:// 血战风笛

				break;
			case 3:// 雷电魔渊

				break;
			case 4:// 深海莱索

				break;
			case 5:// 绝望之谷

				break;
			}
		}

	}

	/**
	 * Queues a message with "rmsg" = "1", which is the only payload MyHandler acts on.
	 */
	private void postInvialte() {

		final Message msg = new Message();
		final Bundle b = new Bundle();
		b.putString("rmsg", "1");
		msg.setData(b);
		myHandler.sendMessage(msg);
	}

	/**
	 * Rebuilds every page of big_mScrollLayout on the UI thread when it receives the "1" message;
	 * other messages are ignored.
	 */
	class MyHandler extends Handler {

		private BigBarriersActivity mContext;

		/**
		 * The type argument is ignored, and the context is cast to BigBarriersActivity, so any
		 * other context throws ClassCastException.
		 */
		public MyHandler(final Context context, final int type) {
			mContext = (BigBarriersActivity) context;
		}

		public MyHandler(final Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			final String rmsg = msg.getData().getString("rmsg");
			if ("1".equals(rmsg)) {
				// All old pages are removed first, so repeated rebuilds replace the pages instead
				// of adding to them.
				big_mScrollLayout.removeAllViews();
				flag = GameViewUtil.getSettings(BigBarriersActivity.this,
						"flag");
				List<BigCrossingVO> bigs_info = CrossingBusiness
						.getTotalScore(BigBarriersActivity.this);
				// The blank entry adds one page after the stored entries. For example, 5 loaded
				// entries become 6 entries, which give 6 pages.
				bigs_info.add(new BigCrossingVO());
				pageNo = (int) Math.ceil(bigs_info.size() / APP_PAGE_SIZE);
				for (int i = 0; i < pageNo; i++) {

					final GridView gridview = new GridView(mContext);
					gridview.setSelector(new ColorDrawable(
							android.graphics.Color.TRANSPARENT));// 去除选择时的背景颜色

					// set every page's content
					gridview.setGravity(Gravity.CENTER_HORIZONTAL);
					// Each adapter gets the whole list plus its own page index and the current
					// flag.
					gridview.setAdapter(new Big_AppAdapter(mContext, bigs_info,
							i, flag));
					big_mScrollLayout.addView(gridview);
					// A final copy of i is needed because each anonymous listener captures the
					// page index of its own loop pass.
					final int page = i;// 定义 i 中 全局变量 i 的问题

					gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(final AdapterView<?> parent,
								final View v, final int position,
								final long id) {
							bigItemOnclick(page);
						}
					});
				}
				// Binding happens after every page is added, so the child count read inside
				// matches the new page count.
				dataLoad.bindScrollViewGroup(big_mScrollLayout);
				big_pageControl = (Big_PageControlView) findViewById(getResId(
						"big_pageControl", "id"));
				big_pageControl.bindScrollViewGroup(big_mScrollLayout);
			}
		}
	}

	/**
	 * Counts pages at bind time and posts a rebuild when the user reaches the last page. For
	 * example, with 6 pages, landing on index 5 gives 6 == 5 + 1 and triggers a rebuild.
	 */
	class DataLoading {
		private int count;

		public void bindScrollViewGroup(final Big_ScrollLayout scrollViewGroup) {
			count = scrollViewGroup.getChildCount();
			scrollViewGroup
					.setOnScreenChangeListenerDataLoad(new Big_ScrollLayout.OnScreenChangeListenerDataLoad() {

						public void onScreenChange(final int currentIndex) {
							generatePageControl(currentIndex);
						}

					});
		}

		private void generatePageControl(final int currentIndex) {
			if (count == currentIndex + 1) {
				final Message msg = new Message();
				final Bundle b = new Bundle();
				b.putString("rmsg", "1");
				msg.setData(b);
				myHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * Back finishes the activity. The method returns false for every key, including back.
	 */
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// 如果点击的是返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goHome();
			return false;
		}
		return false;
	}

	/**
	 * 返回主页面
	 */
	private void goHome() {
		finish();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
