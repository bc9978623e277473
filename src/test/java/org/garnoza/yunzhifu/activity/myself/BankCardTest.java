/*
 * Covers bank cards in the personal area. It checks the card list's set-default, delete (behind
 * the pay password), broadcast reload and picker mode. It binds cards by number and through the
 * full form with bank, type and area pickers, and adds a corporate account for an audited shop.
 * Accounts and cards are prepared through admin calls. Screens are driven with helpers shared from
 * PayAndTransferTest and ShopTestBase. Results from picker screens are passed back by hand with
 * returnResult, in order from the innermost screen outward.
 */
package org.garnoza.yunzhifu.activity.myself;

import static org.garnoza.yunzhifu.activity.homepage.PayAndTransferTest.payer;
import static org.garnoza.yunzhifu.activity.homepage.PayAndTransferTest.returnResult;
import static org.garnoza.yunzhifu.activity.homepage.PayAndTransferTest.shown;
import static org.garnoza.yunzhifu.activity.homepage.PayAndTransferTest.tap;
import static org.garnoza.yunzhifu.activity.homepage.PayAndTransferTest.typePayPassword;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.activity.homepage.ShopTestBase;
import org.garnoza.yunzhifu.app.MyApplication;
import org.garnoza.yunzhifu.bean.myself.BindBankCard;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.dao.global.UserStateDao;
import org.garnoza.yunzhifu.imp.broadcast.BindBankCardBroadcastReceiver;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The bound cards, the quick and the manual bind, and the corporate account. */
public class BankCardTest extends ShopTestBase {

	/** A user with pay password 123456, verified by real name, logged in. */
	private static void cardHolder(String account) throws Exception {
		payer(account, "0");
		logIn(account);
		// Real-name status is set only in local user state, not on the server, before any card
		// screen is opened.
		UserStateDao.setStatusRealname(MyApplication._instance, 1);
	}

	private static void bindCard(String account, String cardNo) throws Exception {
		// The card's reserved phone number is the account itself.
		admin("bindCard", "loginName", account, "cardNo", cardNo, "mobile", account);
	}

	private static BindBankCard card(MyBankCardActivity list, int position) {
		return (BindBankCard) list.mAdapter.mObjects.get(position);
	}

	/** Touches one of the row's swipe buttons (R.id.defaut, R.id.delete), as the adapter draws the row. */
	private static void touchRow(RecyclerView list, int position, int button) {
		// A fresh ViewHolder is created and bound off-screen, so the touched view is a copy drawn
		// by the adapter, not a row in the layout.
		@SuppressWarnings("unchecked")
		RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
		RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
		adapter.bindViewHolder(holder, position);
		View view = holder.itemView.findViewById(button);
		// Only ACTION_DOWN is sent (down time, event time, x, y all 0), so the swipe buttons are
		// expected to act on touch-down.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	@Test
	public void theCardsListSetsTheDefaultDeletesAfterThePayPasswordAndReloadsOnTheBroadcast() throws Exception {
		cardHolder("13900002001");
		bindCard("13900002001", "6222021234567890");
		bindCard("13900002001", "6225881234567892");
		MyBankCardActivity list = Robolectric.setupActivity(MyBankCardActivity.class);
		waitFor(() -> list.mAdapter.getItemCount() == 2);
		// The first card bound becomes the default.
		assertEquals(1, card(list, 0).isDefault);
		touchRow(list.recyclerView, 1, R.id.defaut);
		waitFor(() -> shown("已设为默认银行卡"));
		// The list does not reload by itself after setting the default, so load() is called before
		// checking the swapped flags.
		list.load();
		// The order stays the same and only the flags swap: position 1 is now default, position 0
		// is not.
		waitFor(() -> list.mAdapter.getItemCount() == 2 && card(list, 1).isDefault == 1 && card(list, 0).isDefault == 0);

		touchRow(list.recyclerView, 0, R.id.delete);
		typePayPassword(list.inputPop, "111111");
		waitFor(() -> shown("支付密码错误"));
		// A wrong pay password leaves both cards in place.
		assertEquals(2, list.mAdapter.getItemCount());
		typePayPassword(list.inputPop, "123456");
		waitFor(() -> shown("银行卡已删除") && list.mAdapter.getItemCount() == 1);
		// Deleting position 0 leaves the second card bound as the only one.
		assertEquals("6225881234567892", card(list, 0).cardNo);

		bindCard("13900002001", "6217001234567893");
		// A card bound on the server appears only after the broadcast, which makes the list reload
		// to 2 items.
		BindBankCardBroadcastReceiver.sendBroadCastAction(list);
		waitFor(() -> list.mAdapter.getItemCount() == 2);

		MyBankCardActivity picker = Robolectric.buildActivity(MyBankCardActivity.class,
				new Intent().putExtra(ConstantsResult.BANKCARDPAY, true)).setup().get();
		waitFor(() -> picker.mAdapter.getItemCount() == 2);
		clickRow(picker.recyclerView, 1);
		assertEquals(ConstantsResult.TO_PAY_BINK_CARD_SUCCESS, shadowOf(picker).getResultCode());
		assertEquals("中国建设银行", ((BindBankCard) shadowOf(picker).getResultIntent()
				.getSerializableExtra(ConstantsResult.BANK_CARD)).bankName);
	}

	@Test
	public void aCardIsBoundByItsNumberAndAnUnknownNumberIsRefused() throws Exception {
		cardHolder("13900002101");
		MyBankCardActivity list = Robolectric.setupActivity(MyBankCardActivity.class);
		// reload_ll shown means the list loaded empty.
		waitFor(() -> list.reload_ll.getVisibility() == View.VISIBLE);
		tap(list, R.id.ibn_right);
		MyBankCardEditActivity_1 number = next(list, MyBankCardEditActivity_1.class);
		EditText et_bank_card = (EditText) number.findViewById(R.id.et_bank_card);
		// A number the server cannot match to a bank is refused on the number screen.
		et_bank_card.setText("9999888877776666");
		tap(number, R.id.tv_sure);
		waitFor(() -> shown("无法识别该卡号"));
		et_bank_card.setText("6222021234567890");
		tap(number, R.id.tv_sure);
		MyBankCardEditActivity_Fast fast = next(number, MyBankCardEditActivity_Fast.class);
		// The fast-bind screen fills in bank name and card type from the number alone, with no
		// form input.
		assertEquals("中国工商银行", ((TextView) fast.findViewById(R.id.tv_bank_name)).getText().toString());
		assertEquals("储蓄卡", ((TextView) fast.findViewById(R.id.tv_type)).getText().toString());
		((EditText) fast.findViewById(R.id.et_tel)).setText("13900002101");
		tap(fast, R.id.tv_save);
		waitFor(() -> shown("银行卡绑定成功"));
		// A successful bind finishes both the fast screen and the number screen, and the list then
		// shows the new card.
		assertTrue(fast.isFinishing() && number.isFinishing());
		waitFor(() -> list.mAdapter.getItemCount() == 1);
		assertEquals("6222021234567890", card(list, 0).cardNo);
	}

	@Test
	public void aCardIsBoundThroughTheFormWithBankTypeAndArea() throws Exception {
		cardHolder("13900002201");
		MyBankCardEditActivity_1 number = Robolectric.setupActivity(MyBankCardEditActivity_1.class);
		tap(number, R.id.tv_question);
		MyBankCardEditActivity_Question form = next(number, MyBankCardEditActivity_Question.class);
		tap(form, R.id.tv_bank_name);
		BankActivity banks = next(form, BankActivity.class);
		// All six banks load; row 5 is picked.
		waitFor(() -> banks.mAdapter.getItemCount() == 6);
		clickRow(banks.recyclerView, 5);
		returnResult(form, banks);
		tap(form, R.id.tv_type);
		BankCardTypeActivity type = next(form, BankCardTypeActivity.class);
		tap(type, R.id.pay_bag_my_bank_card_type_set_item_credit_btn);
		returnResult(form, type);
		tap(form, R.id.tv_area);
		ProvinceActivity province = next(form, ProvinceActivity.class);
		waitFor(() -> province.mAdapter.getItemCount() > 1);
		clickRow(province.recyclerView, 1);
		CityActivity city = next(province, CityActivity.class);
		waitFor(() -> city.mAdapter.getItemCount() > 0);
		clickRow(city.recyclerView, 0);
		// City is returned to province first, then province to the form, because each result goes
		// to the screen that started it.
		returnResult(province, city);
		returnResult(form, province);
		assertEquals("招商银行", ((TextView) form.findViewById(R.id.tv_bank_name)).getText().toString());
		assertEquals("信用卡", ((TextView) form.findViewById(R.id.tv_type)).getText().toString());
		// The area text joins the chosen province and city.
		assertEquals("湖北省武汉市", ((TextView) form.findViewById(R.id.tv_area)).getText().toString());
		((EditText) form.findViewById(R.id.et_bank_account)).setText("5525661234567894");
		((EditText) form.findViewById(R.id.et_tel)).setText("13900002201");
		tap(form, R.id.tv_save);
		waitFor(() -> shown("银行卡绑定成功"));
		MyBankCardActivity list = Robolectric.setupActivity(MyBankCardActivity.class);
		waitFor(() -> list.mAdapter.getItemCount() == 1);
		// Choosing the credit type is stored as cardType 1.
		assertEquals(1, card(list, 0).cardType);
		assertEquals("招商银行", card(list, 0).bankName);
		tapBackArrow(form);
	}

	@Test
	public void aShopWithItsPermitAddsACorporateAccount() throws Exception {
		shop("13900002301", "五金店", "1", "420106", 114.316, 30.554);
		// The shop's permit is approved, which the corporate-account option depends on.
		admin("auditMerchant", "loginName", "13900002301", "what", "permit", "result", "1");
		logIn("13900002301");
		UserStateDao.setStatusRealname(MyApplication._instance, 1);
		MyBankCardEditActivity_1 number = Robolectric.setupActivity(MyBankCardEditActivity_1.class);
		// tv_add appears only after the screen has loaded, so the test waits before tapping it.
		waitFor(() -> number.findViewById(R.id.tv_add).getVisibility() == View.VISIBLE);
		tap(number, R.id.tv_add);
		MyBankCardEditActivity_BroughtAccount form = next(number, MyBankCardEditActivity_BroughtAccount.class);
		tap(form, R.id.ll_bank_name);
		BankActivity banks = next(form, BankActivity.class);
		waitFor(() -> banks.mAdapter.getItemCount() == 6);
		clickRow(banks.recyclerView, 0);
		returnResult(form, banks);
		tap(form, R.id.ll_type);
		BroughtAccountTypeActivity type = next(form, BroughtAccountTypeActivity.class);
		tap(type, R.id.pay_bag_my_bank_card_type_set_item_debit_btn);
		returnResult(form, type);
		assertEquals("一般户", ((TextView) form.findViewById(R.id.tv_type)).getText().toString());
		((EditText) form.findViewById(R.id.et_bank_account)).setText("3202001009000123456");
		((EditText) form.findViewById(R.id.et_tel)).setText("13900002301");
		((EditText) form.findViewById(R.id.et_open_bank)).setText("工商银行武昌支行");
		tap(form, R.id.tv_save);
		waitFor(() -> shown("对公账户添加成功"));
		MyBankCardActivity list = Robolectric.setupActivity(MyBankCardActivity.class);
		waitFor(() -> list.mAdapter.getItemCount() == 1);
		// The saved entry is a corporate account (accountType 1) and keeps the branch typed into
		// et_open_bank.
		assertEquals(1, card(list, 0).accountType);
		assertEquals("工商银行武昌支行", card(list, 0).branchBank);
	}
}
