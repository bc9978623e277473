/*
 * Tests referrals, child accounts and the fund against PayServer. login creates a user with login
 * password abc123, pay password 123456 and 500 of cash, then loggedIn writes the saved session the
 * screens read. waitForList waits for a BaseRefeshLoadmoreActivity to finish refreshing with a
 * given row count. tapRow lays a RecyclerView out so its holders exist before a row is clicked.
 * Password popups are driven by advancing the paused main looper, and many clicks are preceded by
 * a 350 ms sleep.
 */
package org.garnoza.yunzhifu.activity.myself;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.AppTest;
import org.garnoza.yunzhifu.activity.global.BaseRefeshLoadmoreActivity;
import org.garnoza.yunzhifu.activity.global.RegistNoGraphicsVerifyActivity_1;
import org.garnoza.yunzhifu.activity.global.RegistNoGraphicsVerifyActivity_2;
import org.garnoza.yunzhifu.activity.global.UserInfoActivity;
import org.garnoza.yunzhifu.app.MyApplication;
import org.garnoza.yunzhifu.bean.global.LoginUserBean;
import org.garnoza.yunzhifu.bean.homepage.HomeBill;
import org.garnoza.yunzhifu.bean.homepage.MyRecommend;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.dao.global.UserStateDao;
import org.garnoza.yunzhifu.fragment.global.BaseRefeshLoardmoreFragment;
import org.garnoza.yunzhifu.utils.Md5Utils;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import standin.PayServer;

/** Referrals and rewards, child accounts, locking money in the fund. */
public class RecommendChildFundTest extends AppTest {

	/** A user on the stand-in, logged in as LoginActivity leaves it, with pay password 123456 and 500.00. */
	static String login(String account) {
		PayServer.addUser(account, Md5Utils.encryptH("abc123"), account);
		PayServer.admin("payPassword?loginName=" + account + "&payPwd=" + Md5Utils.encryptH("123456"));
		// The cash of 500 is the starting balance that the fund tests check as 500.0.
		PayServer.admin("cash?loginName=" + account + "&amount=500");
		return loggedIn(account);
	}

	/** Logs in as account, a user already on the stand-in, as LoginActivity leaves it. */
	static String loggedIn(String account) {
		// Only loginName and lev 1 go into the saved user; together with the hashed abc123 stored
		// as the HTTP password, this is the whole session.
		LoginUserBean user = new LoginUserBean();
		user.loginName = account;
		user.lev = 1;
		UserStateDao.saveLoginUser(MyApplication._instance, user);
		UserStateDao.setHttpPsw(MyApplication._instance, Md5Utils.encryptH("abc123"));
		return account;
	}

	/** Lays the list out and taps its row. */
	static void tapRow(RecyclerView list, int position) {
		// A RecyclerView creates view holders only during layout, so it is measured and laid out
		// at 480 x 800 first; without that, findViewHolderForAdapterPosition returns null. Rows
		// beyond 800 px would still have no holder.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.rl_all).performClick();
	}

	static void waitForList(BaseRefeshLoadmoreActivity screen, int rows) throws Exception {
		// Both conditions are needed. For rows = 0, the count alone would already match before the
		// first load had finished.
		waitFor(() -> !screen.isRefeshing && screen.mAdapter.getItemCount() == rows);
	}

	@Test
	public void referralsShowTheReferredMemberAndTheRewardsTheyBrought() throws Exception {
		String me = login("13900000611");
		String referred = login("13900000612");
		// Links the second user as referred by the first.
		PayServer.admin("refer?loginName=" + referred + "&referrer=" + me);
		// the member becomes a VIP (100.00 from the balance): a tenth of it is the referrer's reward
		MyInfoTestBase.answer(back -> RequestData.addPayOrderWhenUpgradeByCashBalance(0, Md5Utils.encryptH("123456"),
				"100", "0", "0", back));
		// The upgrade ran as the referred user, the last one logged in, so the session is switched
		// back to the referrer before its screens open.
		loggedIn(me);

		MyRecommendActivity recommend = Robolectric.setupActivity(MyRecommendActivity.class);
		TextView reward = (TextView) recommend.findViewById(R.id.tv_my_recommend_reward);
		// The reward is a tenth of the 100 upgrade, shown as "10.0".
		waitFor(() -> "10.0".equals(reward.getText().toString()));
		BaseRefeshLoardmoreFragment members = (BaseRefeshLoardmoreFragment) recommend.getSupportFragmentManager()
				.findFragmentById(R.id.content_bill).getChildFragmentManager().findFragmentByTag("tab_left");
		waitFor(() -> members.mAdapter.getItemCount() == 2); // the header row and the member
		// mObjects holds data rows only, so the member is at index 0 while its adapter position is
		// 1, after the header.
		assertEquals("13900000612", ((MyRecommend) members.mAdapter.mObjects.get(0)).loginName);
		tapRow(members.recyclerView, 1);
		UserInfoActivity member = next(recommend, UserInfoActivity.class);
		TextView name = (TextView) member.findViewById(R.id.tv_login_name);
		waitFor(() -> name.getText().toString().contains("13900000612"));

		reward.performClick();
		RewardBillActivity bills = next(recommend, RewardBillActivity.class);
		waitForList(bills, 1);
		// The single reward bill is the one the member's upgrade produced.
		assertEquals("下级会员升级", ((HomeBill) bills.mAdapter.mObjects.get(0)).getActStr());
	}

	/** Fills the phone, the picture code drawn after oldPicture, and the SMS code, and goes on. */
	static RegistNoGraphicsVerifyActivity_1 smsChecked(RegistNoGraphicsVerifyActivity_1 one, String oldPicture, String tel,
			boolean rightCode) throws Exception {
		EditText picture = (EditText) one.findViewById(R.id.et_graphics_verify);
		// The screen draws a new picture code on opening, so the test waits until PayServer's code
		// differs from the one seen before and then types the current one.
		waitFor(() -> !PayServer.pictureCode().equals(oldPicture));
		((EditText) one.findViewById(R.id.et_tel)).setText(tel);
		picture.setText(PayServer.pictureCode());
		Thread.sleep(350);
		one.findViewById(R.id.tv_get_verify_code).performClick();
		// The SMS code appears on PayServer once requested; an empty string means it has not been
		// sent yet.
		waitFor(() -> !PayServer.smsCode(tel).isEmpty());
		((EditText) one.findViewById(R.id.et_sms_verify)).setText(rightCode ? PayServer.smsCode(tel) : "000000x");
		Thread.sleep(350);
		one.findViewById(R.id.tv_regist_sure).performClick();
		return one;
	}

	@Test
	public void aChildAccountIsAddedThroughTheRegistrationScreensAndListed() throws Exception {
		login("13900000621");
		MyChildAccountActivity children = Robolectric.setupActivity(MyChildAccountActivity.class);
		waitForList(children, 0);
		// Captured before registration opens, so smsChecked can tell the new picture code from
		// this one.
		String oldPicture = PayServer.pictureCode();
		children.findViewById(R.id.global_top_right_ibn).performClick();
		RegistNoGraphicsVerifyActivity_1 one = smsChecked(next(children, RegistNoGraphicsVerifyActivity_1.class),
				oldPicture, "13900000622", true);
		RegistNoGraphicsVerifyActivity_2 two = next(one, RegistNoGraphicsVerifyActivity_2.class);
		((EditText) two.findViewById(R.id.et_psw)).setText("abc123");
		((EditText) two.findViewById(R.id.et_psw_2)).setText("abc123");
		Thread.sleep(350);
		two.findViewById(R.id.tv_regist_sure).performClick();
		waitFor(two::isFinishing);
		// Results travel back two screens by hand. Screen two's result goes to screen one, which
		// then finishes, and screen one's result goes to the child list, which reloads to one row.
		shadowOf(one).receiveResult(two.getIntent(), shadowOf(two).getResultCode(), shadowOf(two).getResultIntent());
		assertTrue(one.isFinishing());
		shadowOf(children).receiveResult(one.getIntent(), shadowOf(one).getResultCode(), shadowOf(one).getResultIntent());
		waitForList(children, 1);
		assertEquals("13900000622", ((LoginUserBean) children.mAdapter.mObjects.get(0)).loginName);
	}

	@Test
	public void aMalformedPhoneAWrongSmsCodeOrUnequalPasswordsAddNoChild() throws Exception {
		login("13900000623");
		MyChildAccountActivity children = Robolectric.setupActivity(MyChildAccountActivity.class);
		String oldPicture = PayServer.pictureCode();
		children.findViewById(R.id.global_top_right_ibn).performClick();
		RegistNoGraphicsVerifyActivity_1 one = next(children, RegistNoGraphicsVerifyActivity_1.class);
		((EditText) one.findViewById(R.id.et_tel)).setText("1390000");
		Thread.sleep(350);
		// A phone number of seven digits is refused at once, before any code is requested.
		one.findViewById(R.id.tv_regist_sure).performClick();
		assertTrue(lastDialogText().contains("请输入正确的手机号码"));

		// On the same screen, a wrong SMS code is refused; the right one is then typed without
		// requesting a new code.
		smsChecked(one, oldPicture, "13900000624", false);
		waitFor(() -> lastDialogText().contains("短信验证码错误"));
		((EditText) one.findViewById(R.id.et_sms_verify)).setText(PayServer.smsCode("13900000624"));
		Thread.sleep(350);
		one.findViewById(R.id.tv_regist_sure).performClick();
		RegistNoGraphicsVerifyActivity_2 two = next(one, RegistNoGraphicsVerifyActivity_2.class);
		((EditText) two.findViewById(R.id.et_psw)).setText("abc123");
		((EditText) two.findViewById(R.id.et_psw_2)).setText("abc124");
		Thread.sleep(350);
		two.findViewById(R.id.tv_regist_sure).performClick();
		// Unequal passwords are refused, and the second screen stays open.
		assertTrue(lastDialogText().contains("请输入相同的账号密码"));
		assertTrue(!two.isFinishing());
	}

	/** Types the amount and the pay password into the fund's popup. */
	static void lock(NewFundDetailActivity fund, String money, String payPassword) throws Exception {
		Thread.sleep(350);
		fund.findViewById(R.id.tv_btn).performClick();
		View pop = fund.inputPopFund.getContentView();
		((EditText) pop.findViewById(R.id.et_money)).setText(money);
		((EditText) pop.findViewById(R.id.security_edit)).setText(payPassword);
		// Advances the main looper 100 ms so posted work from the popup runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	@Test
	public void lockedMoneyLeavesTheBalanceAndIsListedWithItsDetail() throws Exception {
		login("13900000631");
		MyNewFundActivity menu = Robolectric.setupActivity(MyNewFundActivity.class);
		Thread.sleep(350);
		menu.findViewById(R.id.ll1).performClick();
		NewFundDetailActivity fund = next(menu, NewFundDetailActivity.class);
		// A loaded fundModel together with tv_money showing "0.0" marks the first load as
		// finished.
		waitFor(() -> fund.fundModel != null && "0.0".equals(((TextView) fund.findViewById(R.id.tv_money)).getText().toString()));
		assertEquals(500.0, fund.fundModel.cashBalance, 0);

		lock(fund, "300", "123456");
		// Locking 300 of 500 leaves 200.0 in cash, while cashAll and tv_locked both show the 300
		// locked.
		waitFor(() -> fund.fundModel.cashBalance == 200.0);
		assertEquals(300.0, fund.fundModel.cashAll, 0);
		assertEquals("300.0", ((TextView) fund.findViewById(R.id.tv_locked)).getText().toString());

		Thread.sleep(350);
		fund.findViewById(R.id.tv_money).performClick();
		MyFundListActivity list = next(fund, MyFundListActivity.class);
		waitForList(list, 1);
		tapRow(list.recyclerView, 0);
		MyFundDetailActivity detail = next(list, MyFundDetailActivity.class);
		TextView amount = (TextView) detail.findViewById(R.id.tv_amount);
		waitFor(() -> amount.getText().toString().startsWith("300.0"));
		// A new lock shows a 7-day term and its in-effect state.
		assertEquals("7", ((TextView) detail.findViewById(R.id.tv_days)).getText().toString());
		assertEquals("已生效", ((TextView) detail.findViewById(R.id.tv_act)).getText().toString());
	}

	@Test
	public void anEmptyAmountAWrongPayPasswordOrTooLittleMoneyLocksNothing() throws Exception {
		login("13900000632");
		NewFundDetailActivity fund = Robolectric.setupActivity(NewFundDetailActivity.class);
		waitFor(() -> fund.fundModel != null);
		// Each attempt fails a different check: an empty amount (refused at once), a wrong pay
		// password, 600 against a balance of 500, and 250, which is not a multiple of 100.
		lock(fund, "", "123456");
		assertTrue(lastDialogText().contains("请输入金额"));
		lock(fund, "100", "654321");
		waitFor(() -> lastDialogText().contains("支付密码错误"));
		lock(fund, "600", "123456");
		waitFor(() -> lastDialogText().contains("超出现金余额"));
		lock(fund, "250", "123456");
		waitFor(() -> lastDialogText().contains("100的倍数"));
		Thread.sleep(350);
		// Reloading from the server shows that none of the attempts locked anything: the balance
		// is still 500.0 and cashAll is 0.
		fund.getData();
		waitFor(() -> fund.fundModel.cashBalance == 500.0 && fund.fundModel.cashAll == 0);
	}
}
