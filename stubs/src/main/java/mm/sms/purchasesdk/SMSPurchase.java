/*
 * Stand-in for the SMS billing SDK (the real SDK and its billing service cannot be had here).
 * Only the members the game calls. Init answers success on the main thread; every order answers
 * unpaid (a failure code, never 1001) on the main thread.
 */
package mm.sms.purchasesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class SMSPurchase {
	private static final int INIT_OK = 1000;
	private static final int BILL_CANCEL_FAIL = 1201;
	private static SMSPurchase instance = new SMSPurchase();

	public static SMSPurchase getInstance() {
		return instance;
	}

	public void setAppInfo(String appId, String appKey) {
	}

	public void smsInit(Context context, final OnSMSPurchaseListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onInitFinish(INIT_OK);
			}
		});
	}

	public void smsOrder(Context context, String paycode, final OnSMSPurchaseListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onBillingFinish(BILL_CANCEL_FAIL, new HashMap());
			}
		});
	}

	public static String getReason(int code) {
		switch (code) {
		case INIT_OK:
			return "初始化成功";
		case BILL_CANCEL_FAIL:
			return "无法完成支付";
		default:
			return "未知错误(" + code + ")";
		}
	}
}
