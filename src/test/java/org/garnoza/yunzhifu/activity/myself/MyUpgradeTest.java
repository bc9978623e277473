/*
 * Tests the membership upgrade screen. open gives a new user 150.00 and a known pay password
 * through PayServer.admin, waits for the pay ways to load and presses pay, which shows the
 * password popup. pay types into that popup and advances the paused main looper so the delayed
 * hand-off fires. A balance payment of 100 leaves 50.00 and level 1. A channel payment changes
 * neither until PayServer marks its order paid.
 */
package org.garnoza.yunzhifu.activity.myself;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.justep.yunpay.R;

import org.garnoza.yunzhifu.activity.global.PayFailActivity;
import org.garnoza.yunzhifu.activity.global.PaySuccessActivity;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.utils.Md5Utils;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Map;

import standin.PayServer;

/** Upgrading the membership: paid from the balance, or handed to an outside channel. */
public class MyUpgradeTest extends MyInfoTestBase {

	/** The upgrade screen of a user with 150.00 and the pay password 123456, its pay ways loaded. */
	private static MyUpgradeActivity open(String account) throws Exception {
		addUser(account);
		logIn(account);
		// The pay password is stored as the encryptH hash; the tests type the plain 123456.
		PayServer.admin("payAccount?loginName=" + account + "&cashBalance=150&payPwd=" + Md5Utils.encryptH("123456"));
		MyUpgradeActivity upgrade = Robolectric.setupActivity(MyUpgradeActivity.class);
		// surePayWay is filled asynchronously, so pay is pressed only once it is set.
		waitFor(() -> upgrade.surePayWay != null);
		click(upgrade.findViewById(R.id.tv_upgrade_pay));
		// Idling runs the posted work, so inputPop exists before pay() reads its view.
		shadowOf(Looper.getMainLooper()).idle();
		return upgrade;
	}

	/** Types the pay password into the password popup; the popup hands it on after 500 ms. */
	private static void pay(MyUpgradeActivity upgrade, String password) {
		((EditText) upgrade.inputPop.getContentView().findViewById(R.id.security_edit)).setText(password);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	@Test
	public void aBalancePaymentMakesTheUserAVip() throws Exception {
		MyUpgradeActivity upgrade = open("13900004301");
		assertEquals(ConstantsResult.PAY_WAY_YUE, upgrade.surePayWay.payWay);
		// The price is held as the string "100"; taken from 150.00, it leaves the 50.00 asserted
		// below.
		assertEquals("100", upgrade.money);
		pay(upgrade, "123456");
		next(upgrade, PaySuccessActivity.class);
		assertEquals(1, (int) me().lev);
		assertEquals("50.00", me().cashBalance);
	}

	@Test
	public void aWrongPayPasswordIsRefusedAndAChannelPaymentStaysUnpaid() throws Exception {
		MyUpgradeActivity upgrade = open("13900004302");
		pay(upgrade, "654321");
		waitFor(() -> lastDialogText().contains("支付密码错误"));

		upgrade.inputPop.getContentView().findViewById(R.id.pay_ll).performClick();
		ListView ways = (ListView) upgrade.inputPopPayWayCheck.getContentView().findViewById(R.id.ls);
		// Position and id 2 pick the third pay way, and the assertion confirms that it is
		// PAY_WAY_ZHIFUBAO.
		ways.performItemClick(null, 2, 2);
		assertEquals(ConstantsResult.PAY_WAY_ZHIFUBAO, upgrade.surePayWay.payWay);
		pay(upgrade, "123456");
		// With the channel chosen, the flow ends on PayFailActivity and the upgrade screen
		// finishes, with level and balance untouched.
		next(upgrade, PayFailActivity.class);
		assertEquals(0, (int) me().lev);
		assertEquals("150.00", me().cashBalance);
		assertTrue(upgrade.isFinishing());

		// the channel reports an upgrade order paid: the level rises, the balance stays
		String order = answer(back -> RequestData.addPayOrderWhenUpgradeWithoutBank(0, Md5Utils.encryptH("123456"), "100",
				ConstantsResult.PAY_WAY_ZHIFUBAO, "0", "0", back));
		// The order is created straight through RequestData. Gson parses the untyped data of
		// ReturnMsg into a Map that holds orderId, and markPaid settles that order the way the
		// channel would.
		PayServer.admin("markPaid?orderId=" + ((Map<?, ?>) new Gson().fromJson(order, ReturnMsg.class).getData()).get("orderId"));
		assertEquals(1, (int) me().lev);
		assertEquals("150.00", me().cashBalance);
	}
}
