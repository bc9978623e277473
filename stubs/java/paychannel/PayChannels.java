package paychannel;

/**
 * Stand-in for the outside payment channels the app hands an order to: the WeChat, Alipay and
 * Allinpay SDKs and their servers, which can't be had here. Every payment answers unpaid, so the
 * app shows the failure.
 */
public final class PayChannels {
	public static final String WEIXIN = "weixin";
	public static final String ZHIFUBAO = "zhifubao";
	public static final String TONGLIAN = "tonglian";

	private PayChannels() {
	}

	/** Hands the order to the channel, which answers unpaid. */
	public static boolean pay(String channel, String orderId) {
		// Ignores both arguments; a real channel can report the order paid.
		return false;
	}
}
