/*
 * Stand-in for the SMS billing SDK's listener interface (the real SDK cannot be had here).
 * Only the callbacks the game implements.
 */
package mm.sms.purchasesdk;

import java.util.HashMap;

public interface OnSMSPurchaseListener {
	void onInitFinish(int code);

	void onBillingFinish(int code, HashMap arg1);
}
