/*
 * Stand-in for the phone carrier's billing library, which no registry serves. It reaches no
 * billing service: every purchase is answered unpaid. Only a test's own call to
 * answerNextPurchase can make one purchase answer otherwise.
 */
package cn.cmgame.billing.api;

import android.content.Context;

public class GameInterface {

	/** The game reads 1 as paid, 2 as failed and anything else as cancelled. */
	private static final int FAILED = 2;

	private static int nextResult = FAILED;

	public interface IPayCallback {
		void onResult(int resultCode, String billingIndex, Object obj);
	}

	public static boolean isMusicEnabled() {
		return true;
	}

	public static void doBilling(Context context, boolean useSms, boolean repeated, String billingIndex,
			String cpParam, IPayCallback callback) {
		int result = nextResult;
		nextResult = FAILED;
		callback.onResult(result, billingIndex, null);
	}

	/** For tests only: the next doBilling answers with this code, the ones after it unpaid again. */
	public static void answerNextPurchase(int resultCode) {
		nextResult = resultCode;
	}
}
