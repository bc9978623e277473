/*
 * Covers buying a merchant's coupon with the cash balance. Each test starts from a reset PayServer
 * with one shop whose coupon is worth 20 on a 100 spend, and a payer with a balance of 100.
 * buyScreen finds the merchant's mNum through RequestData.getMerchant, opens its coupon list and
 * taps through to HomeCouponsBuyActivity. Results are checked by calling RequestData directly and
 * reading ReturnMsg data with Gson.
 */
package org.garnoza.yunzhifu.activity.homepage;

import static org.garnoza.yunzhifu.activity.homepage.PayAndTransferTest.payer;
import static org.garnoza.yunzhifu.activity.homepage.PayAndTransferTest.tap;
import static org.garnoza.yunzhifu.activity.homepage.PayAndTransferTest.typePayPassword;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.Gson;
import com.justep.yunpay.R;

import org.garnoza.yunzhifu.activity.global.PaySuccessActivity;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.bean.homepage.CloundBusinessCircle;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import standin.PayServer;

/** Buying a merchant's coupon. */
public class HomeCouponsBuyTest extends ShopTestBase {

	private static final Gson GSON = new Gson();

	@Before
	public void shopWithACoupon() throws Exception {
		PayServer.reset();
		shop("13900000411", "江城热干面", "1", "420106", 114.317, 30.556);
		admin("coupon", "loginName", "13900000411", "cName", "满100减20", "cMoney", "20", "leastAmount", "100");
		payer("13900000401", "100");
		logIn("13900000401");
	}

	/** From the merchant's coupon list to the buying screen of its coupon, with its detail shown. */
	private static HomeCouponsBuyActivity buyScreen() throws Exception {
		String answer = answer(back -> RequestData.getMerchant(0, "13900000411", 2, back));
		// getData comes back untyped, so it is written out and parsed again as
		// CloundBusinessCircle to reach mNum.
		String mNum = GSON.fromJson(GSON.toJson(GSON.fromJson(answer, ReturnMsg.class).getData()),
				CloundBusinessCircle.class).mNum;
		HomePageCloudCouponListActivity list = Robolectric.buildActivity(HomePageCloudCouponListActivity.class,
				new Intent().putExtra("id", mNum)).setup().get();
		// Two rows: the bar at 0 and the shop's single coupon at 1.
		waitFor(() -> list.mAdapter.getItemCount() == 2);
		clickRow(list.recyclerView, 0); // the "不使用优惠券" bar opens nothing
		clickRow(list.recyclerView, 1);
		HomeCouponsBuyActivity buy = next(list, HomeCouponsBuyActivity.class);
		waitFor(() -> buy.myCoupons != null && buy.surePayWay != null);
		return buy;
	}

	private static String field(String answer, String name) {
		Object data = GSON.fromJson(answer, ReturnMsg.class).getData();
		// A missing field makes get return null, so getAsString throws a NullPointerException.
		return GSON.toJsonTree(data).getAsJsonObject().get(name).getAsString();
	}

	@Test
	public void twoCouponsBoughtWithTheBalanceAreTheBuyersAndPayTheMerchant() throws Exception {
		HomeCouponsBuyActivity buy = buyScreen();
		assertEquals("江城热干面", buy.tv_m_name.getText().toString());
		assertEquals("消费满100.0元", buy.tv_leastamount.getText().toString());
		buy.et_buy_count.setText("2");
		// Two coupons at 20 each give 40.0.
		assertEquals("40.0", buy.tv_all_money.getText().toString());
		tap(buy, R.id.btn_sure);
		typePayPassword(buy.inputPop, "123456");
		PaySuccessActivity done = next(buy, PaySuccessActivity.class);
		assertTrue(done.tv_content.getText().toString().contains("40"));

		String held = answer(back -> RequestData.getUserCouponUnusedList(0, 0, 19, back));
		List<?> coupons = (List<?>) GSON.fromJson(held, ReturnMsg.class).getData();
		assertEquals(2, coupons.size());
		// The buyer's balance drops to 100 − 40 = 60.00, and the merchant receives 40.00.
		assertEquals("60.00", field(answer(back -> RequestData.getUser(0, 3, "", back)), "cashBalance"));
		logIn("13900000411");
		assertEquals("40.00", field(answer(back -> RequestData.getUser(0, 3, "", back)), "cashBalance"));
	}

	@Test
	public void anEmptyCountAWrongPayPasswordOrTooLittleMoneyBuysNothing() throws Exception {
		HomeCouponsBuyActivity buy = buyScreen();
		buy.et_buy_count.setText("");
		tap(buy, R.id.btn_sure);
		assertTrue(lastDialogText().endsWith("请输入购买数量！"));

		buy.et_buy_count.setText("1");
		tap(buy, R.id.btn_sure);
		// A wrong password leaves the input popup in use.
		typePayPassword(buy.inputPop, "654321");
		waitFor(() -> lastDialogText().contains("支付密码错误"));

		buy.et_buy_count.setText("6");
		// The count is raised to 6 with the popup from before, without tapping btn_sure again; 6 ×
		// 20 = 120 is more than the balance of 100.
		typePayPassword(buy.inputPop, "123456");
		waitFor(() -> lastDialogText().contains("余额不足"));
		String held = answer(back -> RequestData.getUserCouponUnusedList(0, 0, 19, back));
		// Nothing was bought, so the message of the held-coupons response reads "0" and the
		// balance stays 100.00.
		assertEquals("0", GSON.fromJson(held, ReturnMsg.class).getMsg());
		assertEquals("100.00", field(answer(back -> RequestData.getUser(0, 3, "", back)), "cashBalance"));
	}
}
