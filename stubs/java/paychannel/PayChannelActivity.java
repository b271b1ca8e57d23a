package paychannel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the payment channels (WeChat Pay, Alipay, UnionPay and Bestpay: their apps, SDKs
 * and billing servers), which cannot be had here. A screen starts it for result with the channel,
 * the order its backend made and the amount; it answers as the UnionPay plugin does, in the
 * "pay_result" extra: "cancel" when there is no order to pay, otherwise "fail", since no payment
 * can be made here. Only a test's own call to answerPaid(true) makes it answer "success".
 */
public class PayChannelActivity extends Activity {

	public static final String CHANNEL = "channel";

	public static final String ORDER = "order";

	public static final String AMOUNT = "amount";

	private static boolean paid;

	/** For tests only: the channel answers "success" until this is called with false. */
	public static void answerPaid(boolean answer) {
		paid = answer;
	}

	public static Intent intent(Context context, String channel, String order, String amount) {
		return new Intent(context, PayChannelActivity.class).putExtra(CHANNEL, channel).putExtra(ORDER, order)
				.putExtra(AMOUNT, amount);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String order = getIntent().getStringExtra(ORDER);
		String result = order == null || order.isEmpty() ? "cancel" : paid ? "success" : "fail";
		setResult(RESULT_OK, new Intent().putExtra("pay_result", result));
		finish();
	}
}
