package paychannel;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the outside payment channels the app hands an order to: the WeChat, Alipay and
 * Allinpay SDKs and their servers, which can't be had here. Every payment answers unpaid, so the
 * app shows the failure; only a test's own call (markPaid) makes one order count as paid.
 */
public final class PayChannels {
	public static final String WEIXIN = "weixin";
	public static final String ZHIFUBAO = "zhifubao";
	public static final String TONGLIAN = "tonglian";

	private static final Set<String> paid = new HashSet<String>();

	private PayChannels() {
	}

	/** Hands the order to the channel; true only when the order was marked paid. */
	public static synchronized boolean pay(String channel, String orderId) {
		return paid.contains(channel + ":" + orderId);
	}

	/** For tests: the channel reports this order as paid. */
	public static synchronized void markPaid(String channel, String orderId) {
		paid.add(channel + ":" + orderId);
	}
}
