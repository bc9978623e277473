/*
 * Drives the payment screens end to end against the server that admin, addUser and logIn reach.
 * payer and shop set up accounts and balances, and each test walks the screens with tap and
 * typePayPassword. shownBalance reads a user's balance back through a transfer screen's pay popup,
 * and each test checks that balance afterwards. Screens are handed on through next, and a picker's
 * result goes back to its caller through returnResult. shownBalance and shopWithCoupon log a user
 * in, so a test logs the payer back in before opening another screen as that payer.
 */
package org.garnoza.yunzhifu.activity.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ateng.zxing.activity.CaptureActivity;
import com.justep.yunpay.R;

import org.garnoza.yunzhifu.activity.global.IndexFragmentActivity;
import org.garnoza.yunzhifu.activity.global.PayFailActivity;
import org.garnoza.yunzhifu.activity.global.PaySuccessActivity;
import org.garnoza.yunzhifu.activity.global.PaySuccessRechargeActivity;
import org.garnoza.yunzhifu.bean.homepage.MerchantsInfo;
import org.garnoza.yunzhifu.bean.homepage.PayOrderWhenRecharge;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.utils.Md5Utils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Paying, transferring, receiving, recharging, withdrawing and the payment result. */
public class PayAndTransferTest extends ShopTestBase {

	/** A user with pay password 123456 and the given balance. */
	public static void payer(String account, String balance) throws Exception {
		addUser(account);
		// The password is stored as Md5Utils.encryptH of 123456, the same form shopWithCoupon
		// sends with its coupon order, so typing 123456 into a popup matches it.
		admin("payPassword", "loginName", account, "payPwd", Md5Utils.encryptH("123456"));
		// Sets the balance outright, so every later balance is plain arithmetic from it: 500 less
		// a 100 transfer is the 400.0 the first test checks.
		admin("cashBalance", "loginName", account, "amount", balance);
	}

	/** Types the six digits into the open pay password popup; the screens send them after 500 ms. */
	public static void typePayPassword(PopupWindow pop, String digits) {
		// Fails at once if the tap before did not open the popup, instead of typing into a field
		// nobody sees.
		assertTrue(pop.isShowing());
		((EditText) pop.getContentView().findViewById(R.id.security_edit)).setText(digits);
		// Advances the paused main looper 600 ms, 100 ms past the screens' delay, so the delayed
		// send has run before the test looks for its outcome.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
	}

	/** Clicks the view; xUtils takes no second click within 300 ms (of any screen), so it waits first. */
	public static void tap(Activity screen, int id) throws InterruptedException {
		Thread.sleep(350);
		screen.findViewById(id).performClick();
	}

	/** Whether a dialog (ToastUtil's messages are dialogs) showed the text, whatever came after it. */
	public static boolean shown(String text) {
		// Searches every dialog shown so far in the test, not just the last one, so a message
		// still counts after a later dialog has covered it.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (texts(dialog.getWindow().getDecorView()).contains(text)) {
				return true;
			}
		}
		return false;
	}

	private static String texts(View view) {
		// Takes this view's own text, then its children's depth first, so a dialog with a title A
		// over a message B yields AB and a match may span neighbouring views; a view that is
		// neither a TextView nor a ViewGroup adds nothing.
		StringBuilder sb = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() : "");
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			sb.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return sb.toString();
	}

	/** Hands the picker's result back to the screen that started it. */
	public static void returnResult(Activity caller, Activity picker) {
		// The picker's own starting intent is passed as the request, so Robolectric finds the
		// request code the caller used and the caller's onActivityResult gets the picker's result
		// code and data.
		shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(),
				shadowOf(picker).getResultIntent());
	}

	/** The balance the user's transfer screen offers to pay from (the pay popup's 余额 line). */
	public static String shownBalance(String account) throws Exception {
		// Leaves this account logged in for whatever runs afterwards.
		logIn(account);
		MerchantsInfo other = new MerchantsInfo();
		// Any recipient serves, because the popup is only opened and no password is typed, so the
		// amount of 1 is never paid.
		other.loginName = "13900009999";
		HomeTransferAccountDoActivity_2 pay = Robolectric.buildActivity(HomeTransferAccountDoActivity_2.class,
				new Intent().putExtra(ConstantsResult.MERCHANT_SINFO, other)).setup().get();
		// Waits until surePayWay is set, as every test does before it taps the pay button.
		waitFor(() -> pay.surePayWay != null);
		pay.et_money.setText("1");
		tap(pay, R.id.tv_sure);
		// Reads the popup's pay way line; for example, after a 100 transfer from 500 it reads
		// 余额(¥400.0).
		return ((TextView) pay.inputPop.getContentView().findViewById(R.id.tv_payWay)).getText().toString();
	}

	/** A shop whose user holds one bought coupon of 10 yuan (for 50 or more) of it; the coupon's id. */
	static void shopWithCoupon(String shop, String buyer) throws Exception {
		// The shop's name 小面馆 is what PaymentActivity shows after the shop's code has been
		// scanned.
		shop(shop, "小面馆", "1", "420102", 114.309, 30.600);
		// The coupon takes 10 off orders of at least 50; admin answers with its id as text.
		long offer = Long.parseLong(admin("coupon", "loginName", shop, "cName", "满50减10", "cMoney", "10",
				"leastAmount", "50"));
		logIn(buyer);
		// The buyer pays for the coupon from the balance with pay password 123456; the later
		// balances show 10 taken for it, as in 500 − 10 − 78 = 412.
		answer(back -> RequestData.addPayOrderWhenShoppingCouponByCashBalance(0, Md5Utils.encryptH("123456"),
				"0", "0", offer, "1", back));
	}

	@Test
	public void aTransferToAUserMovesTheMoneyAndBothBalancesShowIt() throws Exception {
		// The payer starts with 500 and the payee with 0; after a transfer of 100 they show 400.0
		// and 100.0.
		payer("13900001101", "500");
		payer("13900001102", "0");
		logIn("13900001101");
		HomeTransferActivity home = Robolectric.setupActivity(HomeTransferActivity.class);
		tap(home, R.id.ll_transfer_account);
		HomeTransferAccountDoActivity_1 who = next(home, HomeTransferAccountDoActivity_1.class);
		who.et_other_account.setText("13900001102");
		tap(who, R.id.tv_sure);
		HomeTransferAccountDoActivity_2 pay = next(who, HomeTransferAccountDoActivity_2.class);
		waitFor(() -> pay.surePayWay != null);
		pay.et_money.setText("100");
		tap(pay, R.id.tv_sure);
		typePayPassword(pay.inputPop, "123456");
		PaySuccessActivity done = next(pay, PaySuccessActivity.class);
		assertTrue(done.tv_content.getText().toString().contains("100"));
		// Leaves the success screen before shownBalance logs in and opens its own screens.
		tapBackArrow(done);
		assertEquals("余额(¥400.0)", shownBalance("13900001101"));
		assertEquals("余额(¥100.0)", shownBalance("13900001102"));
	}

	@Test
	public void aTransferRefusesABadAmountAWrongPayPasswordAndMoreThanTheBalance() throws Exception {
		// 13900001119 is never created, so looking it up must fail; 13900001112 exists as the
		// recipient of the pay screen opened directly.
		payer("13900001111", "50");
		addUser("13900001112");
		logIn("13900001111");
		HomeTransferAccountDoActivity_1 who = Robolectric.setupActivity(HomeTransferAccountDoActivity_1.class);
		who.et_other_account.setText("13900001119");
		tap(who, R.id.tv_sure);
		waitFor(() -> shown("该用户不存在"));
		MerchantsInfo other = new MerchantsInfo();
		other.loginName = "13900001112";
		// Passes the recipient in MERCHANT_SINFO, as the account screen hands it over after a
		// successful lookup.
		HomeTransferAccountDoActivity_2 pay = Robolectric.buildActivity(HomeTransferAccountDoActivity_2.class,
				new Intent().putExtra(ConstantsResult.MERCHANT_SINFO, other)).setup().get();
		waitFor(() -> pay.surePayWay != null);
		// With no amount, tapping only brings up the prompt and opens no popup.
		tap(pay, R.id.tv_sure);
		assertTrue(shown("请输入转账金额"));
		// One over the 100000 limit disables the button and fills the error line, before any tap.
		pay.et_money.setText("100001");
		assertFalse(pay.tv_sure.isEnabled());
		assertEquals("转账金额不能超过100000", pay.tv_error.getText().toString());

		pay.et_money.setText("80");
		tap(pay, R.id.tv_sure);
		// A wrong password is refused first; the same popup then takes the right one.
		typePayPassword(pay.inputPop, "654321");
		waitFor(() -> shown("支付密码错误"));
		typePayPassword(pay.inputPop, "123456");
		// 80 is more than the balance of 50, so the payment is refused, no success screen starts
		// and the balance stays 50.0.
		waitFor(() -> shown("余额不足"));
		assertNull(shadowOf(pay).getNextStartedActivity());
		assertEquals("余额(¥50.0)", shownBalance("13900001111"));
	}

	@Test
	public void scanningAShopsCodePaysItFromTheBalanceWithACoupon() throws Exception {
		// 500 − 10 paid for the coupon − 78 paid = 412, while the shop receives the full 88, the
		// coupon's 10 included.
		payer("13900001201", "500");
		shopWithCoupon("13900001202", "13900001201");
		Intent scan = new Intent().putExtra(ConstantsResult.FROM_PAY, true);
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
		// Feeds the decoder the same text the receive screen puts in its code, as
		// onlyAShopReceivesAndItsCodeCarriesItsAccountAndAmount checks, here for 88.00.
		capture.handleDecode("2:13900001202,88.00");
		PaymentActivity pay = next(capture, PaymentActivity.class);
		assertEquals("小面馆", pay.tv_name.getText().toString());
		waitFor(() -> pay.surePayWay != null);
		tap(pay, R.id.ll_coupons);
		HomePageCloudCouponWithmNumListActivity coupons = next(pay, HomePageCloudCouponWithmNumListActivity.class);
		waitFor(() -> coupons.mAdapter.getItemCount() == 2); // the cancel bar, then the coupon
		clickRow(coupons.recyclerView, 1);
		returnResult(pay, coupons);
		// 88 less the coupon's 10 gives the 78.0 to pay.
		assertEquals("78.0元", ((TextView) pay.findViewById(R.id.tv_actual)).getText().toString());
		tap(pay, R.id.tv_sure);
		typePayPassword(pay.inputPop, "123456");
		PaySuccessActivity done = next(pay, PaySuccessActivity.class);
		assertTrue(done.tv_content.getText().toString().contains("78.0元"));
		assertEquals("余额(¥412.0)", shownBalance("13900001201"));
		assertEquals("余额(¥88.0)", shownBalance("13900001202"));
	}

	@Test
	public void aShopIsPaidAFixedAmountWithTheCouponOfferedFirst() throws Exception {
		payer("13900001301", "500");
		shopWithCoupon("13900001302", "13900001301");
		// Account and amount are entered on the first screen; the second screen applies the bought
		// coupon without being asked.
		HomeTransferMerchantsDoActivity_1 who = Robolectric.setupActivity(HomeTransferMerchantsDoActivity_1.class);
		who.et_other_account.setText("13900001302");
		who.et_money.setText("60");
		tap(who, R.id.tv_sure);
		HomeTransferMerchantsDoActivity_2 pay = next(who, HomeTransferMerchantsDoActivity_2.class);
		TextView coupon = (TextView) pay.findViewById(R.id.tv_coupons);
		// The coupon line and the pay ways load separately, so the test waits for both before
		// tapping.
		waitFor(() -> coupon.getText().toString().equals("优惠金额10.0元") && pay.surePayWay != null);
		tap(pay, R.id.tv_sure);
		typePayPassword(pay.inputPop, "123456");
		PaySuccessActivity done = next(pay, PaySuccessActivity.class);
		// 60 − 10 = 50, shown as 50.00元; the payer's balance is 500 − 10 for the coupon − 50 =
		// 440.
		assertTrue(done.tv_content.getText().toString().contains("50.00元"));
		assertEquals("余额(¥440.0)", shownBalance("13900001301"));
	}

	@Test
	public void aShopIsPaidTheCentsLeftAfterTheCoupon() throws Exception {
		payer("13900001311", "500");
		shopWithCoupon("13900001312", "13900001311");
		HomeTransferMerchantsDoActivity_1 who = Robolectric.setupActivity(HomeTransferMerchantsDoActivity_1.class);
		who.et_other_account.setText("13900001312");
		// The cents survive the coupon: 60.5 − 10 = 50.50, and the balance is 500 − 10 − 50.5 =
		// 439.5.
		who.et_money.setText("60.5");
		tap(who, R.id.tv_sure);
		HomeTransferMerchantsDoActivity_2 pay = next(who, HomeTransferMerchantsDoActivity_2.class);
		TextView coupon = (TextView) pay.findViewById(R.id.tv_coupons);
		waitFor(() -> coupon.getText().toString().equals("优惠金额10.0元") && pay.surePayWay != null);
		assertEquals("50.50元", ((TextView) pay.findViewById(R.id.tv_actual)).getText().toString());
		tap(pay, R.id.tv_sure);
		typePayPassword(pay.inputPop, "123456");
		next(pay, PaySuccessActivity.class);
		assertEquals("余额(¥439.5)", shownBalance("13900001311"));
	}

	@Test
	public void aTransferToAShopRefusesOnesOwnAccountAndPaysTheShop() throws Exception {
		// The payer has 300; the shop starts at 0 and ends with the 120 paid.
		payer("13900001401", "300");
		shop("13900001402", "花店", "1", "420106", 114.316, 30.554);
		logIn("13900001401");
		HomeTransferActivity home = Robolectric.setupActivity(HomeTransferActivity.class);
		tap(home, R.id.ll_transfer_merchant);
		HomeTransferAccount_MerchantDoActivity_1 who = next(home, HomeTransferAccount_MerchantDoActivity_1.class);
		// Entering one's own account is refused with a message and starts no screen; the shop's
		// account then passes.
		who.et_other_account.setText("13900001401");
		tap(who, R.id.tv_sure);
		assertTrue(shown("不能给自己转账"));
		who.et_other_account.setText("13900001402");
		tap(who, R.id.tv_sure);
		HomeTransferAccount_MerchantDoActivity_2 pay = next(who, HomeTransferAccount_MerchantDoActivity_2.class);
		assertEquals("花店", pay.tv_name.getText().toString());
		waitFor(() -> pay.surePayWay != null);
		pay.et_money.setText("120");
		tap(pay, R.id.tv_sure);
		typePayPassword(pay.inputPop, "123456");
		next(pay, PaySuccessActivity.class);
		assertEquals("余额(¥120.0)", shownBalance("13900001402"));
	}

	@Test
	public void onlyAShopReceivesAndItsCodeCarriesItsAccountAndAmount() throws Exception {
		// A plain user who taps the receive button gets the not-a-merchant message instead of a
		// screen.
		addUser("13900001501");
		logIn("13900001501");
		IndexFragmentActivity index = Robolectric.setupActivity(IndexFragmentActivity.class);
		tap(index, R.id.iv_homepage_proceeds);
		assertTrue(shown("您还不是商户"));

		shop("13900001502", "书店", "1", "420106", 114.316, 30.554);
		logIn("13900001502");
		// Empties the queue of started intents, so the next after the tap finds the intent the tap
		// caused.
		while (shadowOf(index).getNextStartedActivity() != null) {
			// the screens the start-up opened
		}
		tap(index, R.id.iv_homepage_proceeds);
		HomeProceedsSetActivity set = next(index, HomeProceedsSetActivity.class);
		((EditText) set.findViewById(R.id.et_money)).setText("88");
		tap(set, R.id.tv_sure);
		HomeProceedsActivity code = next(set, HomeProceedsActivity.class);
		assertEquals("待收款： ¥ 88.00", ((TextView) code.findViewById(R.id.tv_money)).getText().toString());
		// The code carries the shop's account and the amount with two decimals; clearing drops the
		// ",88.00" part.
		assertEquals("2:13900001502,88.00", decode((ImageView) code.findViewById(R.id.iv_qr_code)));
		tap(code, R.id.tv_clear);
		assertEquals("2:13900001502", decode((ImageView) code.findViewById(R.id.iv_qr_code)));
	}

	/** Opens the recharge screen for amount and the pay popup, on pay way number way of its list. */
	static HomeRechargeActivity recharge(String amount, int way) throws Exception {
		HomeRechargeActivity recharge = Robolectric.setupActivity(HomeRechargeActivity.class);
		waitFor(() -> recharge.surePayWay != null);
		recharge.et_money.setText(amount);
		tap(recharge, R.id.tv_sure);
		// Way 0 keeps the popup's first pay way; otherwise the pay way row opens the list and item
		// number way is clicked, with way as both position and id.
		if (way > 0) {
			recharge.inputPop.getContentView().findViewById(R.id.pay_ll).performClick();
			ListView ways = (ListView) recharge.inputPopPayWayCheck.getContentView().findViewById(R.id.ls);
			ways.performItemClick(null, way, way);
			// Runs the click's posted work, so the popup shows the chosen way before the password
			// goes in.
			shadowOf(Looper.getMainLooper()).idle();
		}
		return recharge;
	}

	/** Follows the "pay" link of the web channel's page, as the page's user would. */
	static void payOnPage(WebActivity web) throws Exception {
		// The screen's last load names the channel's page; the test fetches that page over the
		// network itself, since the WebView runs no page under Robolectric.
		String url = shadowOf(web.web).getLastLoadedUrl();
		String page;
		try (InputStream in = new URL(url).openStream()) {
			// The \A delimiter makes the whole stream a single token; an empty page would make
			// next throw NoSuchElementException.
			page = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
		}
		// Takes the href of the anchor whose id is pay; if there is none, the assertion prints the
		// whole page.
		Matcher link = Pattern.compile("<a id=\"pay\" href=\"([^\"]+)\"").matcher(page);
		assertTrue(page, link.find());
		// Hands the link to the screen's WebViewClient as a tap on the page would, which is where
		// the screen moves on to success or failure.
		web.webViewClient.shouldOverrideUrlLoading(web.web, link.group(1));
	}

	static String orderId(Activity web) {
		// The web pay screens carry the order under URL_PAY, and its orderId is what admin's
		// markPaid needs.
		return ((PayOrderWhenRecharge) web.getIntent().getSerializableExtra(ConstantsResult.URL_PAY)).orderId;
	}

	@Test
	public void aRechargeThroughThePaidWebChannelReachesTheBalance() throws Exception {
		// 0 + the 200 recharged = 200.0, because the order is marked paid before the page link is
		// followed.
		payer("13900001601", "0");
		logIn("13900001601");
		HomeRechargeActivity recharge = recharge("200", 0);
		typePayPassword(recharge.inputPop, "123456");
		WebActivity web = next(recharge, WebActivity.class);
		admin("markPaid", "orderId", orderId(web));
		payOnPage(web);
		PaySuccessRechargeActivity done = next(web, PaySuccessRechargeActivity.class);
		assertTrue(done.tv_content.getText().toString().contains("200.0元"));
		assertEquals("余额(¥200.0)", shownBalance("13900001601"));

		// Logs back in after shownBalance's screens before opening the recharge screen again.
		logIn("13900001601");
		HomeRechargeActivity tooMuch = Robolectric.setupActivity(HomeRechargeActivity.class);
		// One over the 100000 limit disables the button and shows the recharge error without any
		// request.
		tooMuch.et_money.setText("100001");
		assertFalse(tooMuch.tv_sure.isEnabled());
		assertEquals("充值金额不能超过100000", tooMuch.tv_error.getText().toString());
	}

	@Test
	public void theOutsideChannelsShowTheFailureUnlessTheOrderWasPaid() throws Exception {
		// Only the 20 through way 2 is marked paid, so the balance ends at 20.0.
		payer("13900001701", "0");
		// Two cards are bound, so the card popup has a second one to pick.
		admin("bindCard", "loginName", "13900001701", "cardNo", "6222021234567890", "mobile", "13900001701");
		admin("bindCard", "loginName", "13900001701", "cardNo", "6228481234567891", "mobile", "13900001701");
		logIn("13900001701");
		// 银盛 (the second way) unpaid
		HomeRechargeActivity recharge = recharge("10", 1);
		typePayPassword(recharge.inputPop, "123456");
		WebPayYinShengActivity yinsheng = next(recharge, WebPayYinShengActivity.class);
		// This order was not marked paid, so following the link leads to the failure screen.
		payOnPage(yinsheng);
		next(yinsheng, PayFailActivity.class);
		// 中信, paid
		recharge = recharge("20", 2);
		typePayPassword(recharge.inputPop, "123456");
		WebPayZhongXinActivity zhongxin = next(recharge, WebPayZhongXinActivity.class);
		admin("markPaid", "orderId", orderId(zhongxin));
		payOnPage(zhongxin);
		next(zhongxin, PaySuccessRechargeActivity.class);
		// 通联 through the second card, picked in the card popup: the bank can't be had
		HomeRechargeActivity byCard = recharge("30", 3);
		// Way 3 loads the bound card separately; the test waits for it and for the popup.
		waitFor(() -> byCard.bindBankCard != null && byCard.inputPop.isShowing());
		// tv_default opens the card list, whose position 1 is the second card bound.
		byCard.inputPop.getContentView().findViewById(R.id.tv_default).performClick();
		ListView cards = (ListView) byCard.inputPopPayBankCheck.getContentView().findViewById(R.id.swipe_target);
		waitFor(() -> cards.getAdapter().getCount() == 2);
		cards.performItemClick(null, 1, 1);
		assertEquals("6228481234567891", byCard.bindBankCard.cardNo);
		typePayPassword(byCard.inputPop, "123456");
		next(byCard, PayFailActivity.class);
		// 微信: the app's channel answers unpaid
		recharge = recharge("40", 5);
		typePayPassword(recharge.inputPop, "123456");
		next(recharge, PayFailActivity.class);
		assertEquals("余额(¥20.0)", shownBalance("13900001701"));
	}

	@Test
	public void aWithdrawalTakesTheBalanceToThePickedCard() throws Exception {
		// 500 − 300 withdrawn leaves 200.
		payer("13900001801", "500");
		admin("bindCard", "loginName", "13900001801", "cardNo", "6222021234567890", "mobile", "13900001801");
		admin("bindCard", "loginName", "13900001801", "cardNo", "6225881234567892", "mobile", "13900001801");
		logIn("13900001801");
		HomeWithdrawalActivity withdraw = Robolectric.setupActivity(HomeWithdrawalActivity.class);
		// By default the screen shows the last four digits of the first bound card.
		waitFor(() -> "7890".equals(withdraw.tv_bank_card.getText().toString()));
		tap(withdraw, R.id.ll_bank_card);
		PayBankCardListActivity list = next(withdraw, PayBankCardListActivity.class);
		waitFor(() -> list.mAdapter.getItemCount() == 2);
		// Row 1 is the second card, ending 7892, whose bank name the screen shows once the result
		// returns.
		clickRow(list.recyclerView, 1);
		returnResult(withdraw, list);
		assertEquals("招商银行", withdraw.tv_brachBank.getText().toString());

		// Each refusal is checked in turn: no amount, a wrong password, 600 over the 500 balance
		// and 150 not a multiple of 100; only 300 goes through.
		tap(withdraw, R.id.btn_sure);
		assertTrue(shown("请输入提现金额"));
		withdraw.et_money.setText("600");
		tap(withdraw, R.id.btn_sure);
		typePayPassword(withdraw.inputPop, "111111");
		waitFor(() -> shown("支付密码错误"));
		typePayPassword(withdraw.inputPop, "123456");
		waitFor(() -> shown("余额不足"));
		withdraw.et_money.setText("150");
		tap(withdraw, R.id.btn_sure);
		typePayPassword(withdraw.inputPop, "123456");
		waitFor(() -> shown("提现金额必须是100的倍数"));
		withdraw.et_money.setText("300");
		tap(withdraw, R.id.btn_sure);
		typePayPassword(withdraw.inputPop, "123456");
		// Success names the card by its last four digits and closes the screen.
		waitFor(() -> shown("尾号7892"));
		assertTrue(withdraw.isFinishing());
		assertEquals("余额(¥200.0)", shownBalance("13900001801"));
	}
}
