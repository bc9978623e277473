/*
 * Drives coupon buying and use against PayServer, then checks the coupons screen. A shop is given
 * a "满50减10" offer through admin, and a funded payer logs in. The payer buys one coupon from the
 * balance and one through an outside channel; the second is held only after its order is marked
 * paid and the channel's result URL is fetched. One held coupon is then spent on a payment. After
 * that, both the unused tab and the used tab show two rows, and the first row in each is a bar
 * that opens nothing.
 */
package org.garnoza.yunzhifu.activity.myself;

import static org.garnoza.yunzhifu.activity.homepage.PayAndTransferTest.payer;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.google.gson.Gson;
import com.justep.yunpay.R;

import org.garnoza.yunzhifu.activity.homepage.ShopTestBase;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.dao.global.IConstants;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.fragment.global.BaseRefeshLoardmoreFragment;
import org.garnoza.yunzhifu.utils.Md5Utils;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.Map;

import standin.PayServer;

/** My coupons: the unused and used ones, and a coupon's detail. */
public class MyCouponsTest extends ShopTestBase {

	/**
	 * One shared Gson parses every server answer in this class.
	 */
	private static final Gson GSON = new Gson();
	/**
	 * Hashed once with Md5Utils.encryptH and passed to every paying request below.
	 */
	private static final String PAY_PWD = Md5Utils.encryptH("123456");

	/**
	 * Parses a raw answer as ReturnMsg and returns only its data part; callers cast it to a Map or
	 * a List depending on the request.
	 */
	private static Object data(String answer) {
		return GSON.fromJson(answer, ReturnMsg.class).getData();
	}

	/** The list of one of the screen's two tabs. */
	private static BaseRefeshLoardmoreFragment tab(MyCouponsActivity coupons, String tag) {
		// The screen's first fragment hosts the two tabs as child fragments found by tag
		// ("tab_left" unused, "tab_right" used). This returns null until that tab's fragment has
		// been added, which is why the right tab is waited for after its click.
		return (BaseRefeshLoardmoreFragment) coupons.getSupportFragmentManager().getFragments().get(0)
				.getChildFragmentManager().findFragmentByTag(tag);
	}

	@Test
	public void boughtCouponsAreUnusedUntilAPaymentUsesOne() throws Exception {
		// Starts from an empty server so shops, offers and coupons from other tests don't change
		// the counts below.
		PayServer.reset();
		shop("13900000511", "小面馆", "1", "420102", 114.309, 30.600);
		// admin answers with the new offer's id as text.
		long offer = Long.parseLong(admin("coupon", "loginName", "13900000511", "cName", "满50减10", "cMoney", "10",
				"leastAmount", "50"));
		payer("13900000501", "200");
		logIn("13900000501");
		// one with the balance, one through an outside channel (银盛), held once the channel paid
		answer(back -> RequestData.addPayOrderWhenShoppingCouponByCashBalance(0, PAY_PWD, "0", "0", offer, "1", back));
		// The channel order's id is taken from its answer because marking it paid needs it.
		String order = answer(back -> RequestData.addPayOrderWhenShoppingCouponWithoutBank(0, PAY_PWD, "0", "0", offer,
				"1", 11, back));
		String orderId = String.valueOf(((Map<?, ?>) data(order)).get("orderId"));
		// Only the balance purchase is held so far, so the list has 1 entry; the channel order is
		// still unpaid.
		assertEquals("1", String.valueOf(((List<?>) data(answer(back -> RequestData.getUserCouponUnusedList(0, 0, 19,
				back)))).size()));
		// Both steps are needed, the mark and then the fetch of the channel's result URL, before
		// the second coupon counts as held.
		admin("markPaid", "orderId", orderId);
		answer(back -> RequestData.yinsheng(0, IConstants.UrlAds.BASE_URL + "/app/payment/getResultFromPayYs?orderId="
				+ orderId, back));
		List<?> held = (List<?>) data(answer(back -> RequestData.getUserCouponUnusedList(0, 0, 19, back)));
		// Now both purchases are held: 2.
		assertEquals(2, held.size());
		long couponId = ((Number) ((Map<?, ?>) held.get(0)).get("id")).longValue();
		// Pays 60 to the shop with the first held coupon; 60 is above the offer's least amount of
		// 50.
		String paid = answer(back -> RequestData.addPayOrderWhenShoppingByCashBalance(0, PAY_PWD, "13900000511", "60",
				"0", "0", "", 1, couponId, "", back));
		// An is() of "1" marks the payment as accepted.
		assertEquals("1", GSON.fromJson(paid, ReturnMsg.class).is());

		MyCouponsActivity coupons = Robolectric.setupActivity(MyCouponsActivity.class);
		BaseRefeshLoardmoreFragment unused = tab(coupons, "tab_left");
		// Two rows: the bar plus the one coupon left unused (2 held minus the 1 just spent).
		waitFor(() -> unused.mAdapter.getItemCount() == 2);
		clickRow(unused.recyclerView, 0); // the "不使用优惠券" bar opens nothing
		clickRow(unused.recyclerView, 1);
		// Row 1 is the remaining coupon, so its click opens the detail screen.
		MyCouponsDetailActivity detail = next(coupons, MyCouponsDetailActivity.class);
		waitFor(() -> "满50减10".equals(((TextView) detail.findViewById(R.id.tv_c_name)).getText().toString()));
		assertEquals("50.0元", ((TextView) detail.findViewById(R.id.tv_least_amount)).getText().toString());

		coupons.findViewById(R.id.rl_tab_right).performClick();
		// The item count includes the bar, but mObjects holds only coupons, so mObjects index 0 is
		// the coupon shown in row 1, the one spent above.
		waitFor(() -> tab(coupons, "tab_right") != null && tab(coupons, "tab_right").mAdapter.getItemCount() == 2);
		assertEquals(couponId, ((org.garnoza.yunzhifu.bean.homepage.MyCoupons) tab(coupons, "tab_right").mAdapter.mObjects
				.get(0)).id);
		clickRow(tab(coupons, "tab_right").recyclerView, 0); // the bar here too
	}
}
