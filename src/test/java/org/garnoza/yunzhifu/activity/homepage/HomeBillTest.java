/*
 * Checks the balance and cloud-coin bill tabs. A coupon bought with the cash balance through a
 * direct RequestData call should be the only row on the balance tab, and its detail should show
 * the purchase. The right tab should show its empty state. tab finds each tab's fragment by tag in
 * the child manager of the screen's first fragment.
 */
package org.garnoza.yunzhifu.activity.homepage;

import static org.garnoza.yunzhifu.activity.homepage.PayAndTransferTest.payer;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.fragment.global.BaseRefeshLoardmoreFragment;
import org.garnoza.yunzhifu.utils.Md5Utils;
import org.junit.Test;
import org.robolectric.Robolectric;

import standin.PayServer;

/** The balance and cloud-coin bills and a bill's detail. */
public class HomeBillTest extends ShopTestBase {

	private static BaseRefeshLoardmoreFragment tab(HomeBillActivity bills, String tag) {
		// The tab_right fragment exists only after its tab is clicked, so callers wait for it to
		// be non-null.
		return (BaseRefeshLoardmoreFragment) bills.getSupportFragmentManager().getFragments().get(0)
				.getChildFragmentManager().findFragmentByTag(tag);
	}

	private static String text(View screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void aPaymentsBillIsListedAndOpensItsDetail() throws Exception {
		PayServer.reset();
		shop("13900000611", "江城热干面", "1", "420106", 114.317, 30.556);
		long offer = Long.parseLong(admin("coupon", "loginName", "13900000611", "cName", "满100减20", "cMoney", "20",
				"leastAmount", "100"));
		payer("13900000601", "100");
		logIn("13900000601");
		// Buys two of the offer, so the detail shows 2 × 20 as "-40.00元" and the note ends in
		// "x2".
		answer(back -> RequestData.addPayOrderWhenShoppingCouponByCashBalance(0, Md5Utils.encryptH("123456"), "0",
				"0", offer, "2", back));

		HomeBillActivity bills = Robolectric.setupActivity(HomeBillActivity.class);
		BaseRefeshLoardmoreFragment balance = tab(bills, "tab_left");
		waitFor(() -> balance.mAdapter.getItemCount() == 1);
		clickRow(balance.recyclerView, 0);
		HomeBillDetailActivity detail = next(bills, HomeBillDetailActivity.class);
		View page = detail.getWindow().getDecorView();
		waitFor(() -> "购买优惠券".equals(text(page, R.id.tv_billName)));
		assertEquals("-40.00元", text(page, R.id.tv_amount));
		assertEquals("满100减20 x2", text(page, R.id.tv_billNote));
		assertEquals("13900000611", text(page, R.id.tv_loginName));

		bills.findViewById(R.id.rl_tab_right).performClick();
		// The right tab is filled asynchronously, so the wait covers both its creation and its
		// empty state.
		waitFor(() -> tab(bills, "tab_right") != null && tab(bills, "tab_right").reload_ll.getVisibility() == View.VISIBLE);
		assertEquals("暂无数据", tab(bills, "tab_right").reload_tv.getText().toString());
	}
}
