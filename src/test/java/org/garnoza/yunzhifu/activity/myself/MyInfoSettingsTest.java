/*
 * Covers the settings screens: logging out, two locally stored switches, and a merchant's QR
 * codes. Logging out is tried from MyInfoActivity after a real login through LoginActivity, and
 * from MyInfoSetSafeActivity. Both paths must empty the stored login name and land on
 * LoginActivity. The switch test changes each switch once, then builds fresh activities that must
 * show the stored states. The QR test marks the user as a merchant and reads both pages of
 * MyQrActivity's pager through shownCode.
 */
package org.garnoza.yunzhifu.activity.myself;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.activity.global.IndexFragmentActivity;
import org.garnoza.yunzhifu.activity.global.LoginActivity;
import org.garnoza.yunzhifu.app.MyApplication;
import org.garnoza.yunzhifu.constants.Constant;
import org.garnoza.yunzhifu.dao.global.UserStateDao;
import org.garnoza.yunzhifu.utils.Md5Utils;
import org.garnoza.yunzhifu.utils.PreferenceUtils;
import org.junit.Test;
import org.robolectric.Robolectric;

import standin.PayServer;

/** Logging out, the local switches and my QR codes, from the settings screens. */
public class MyInfoSettingsTest extends MyInfoTestBase {

	@Test
	public void loggingOutClearsTheStoredUserAndOpensTheLoginScreen() throws Exception {
		// Registered straight on PayServer with a hashed password so the login screen performs the
		// whole login itself, instead of the logIn helper doing it.
		PayServer.addUser("13900000601", Md5Utils.encryptH("abc123"), "13900000601");
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		login.et_name.setText("13900000601");
		login.et_psw.setText("abc123");
		click(login.tv_login_sure);
		IndexFragmentActivity index = next(login, IndexFragmentActivity.class);
		// The v4 tab switches to the "me" fragment; idling the main looper runs the pending
		// transaction so f4 has a view to click in.
		index.findViewById(R.id.v4).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		IndexFragmentActivity.f4.getView().findViewById(R.id.rl_info).performClick();
		MyInfoActivity info = next(index, MyInfoActivity.class);
		click(info.findViewById(R.id.select_btn));
		next(info, LoginActivity.class);
		assertEquals("", UserStateDao.getLoginName(info));
		assertEquals("", UserStateDao.getPsw(info));
		// Logging out also finishes the index screen, not just the info screen.
		assertTrue(index.isFinishing());

		// Second path: the exit button on the safety screen must clear the stored user the same
		// way.
		addUser("13900000602");
		logIn("13900000602");
		MyInfoSetSafeActivity safe = Robolectric.setupActivity(MyInfoSetSafeActivity.class);
		click(safe.findViewById(R.id.btn_exit));
		next(safe, LoginActivity.class);
		assertEquals("", UserStateDao.getLoginName(safe));
	}

	@Test
	public void theRingtoneAndSmallAmountSwitchesStayAsSet() throws Exception {
		addUser("13900004101");
		logIn("13900004101");
		MyInfoActivity info = Robolectric.setupActivity(MyInfoActivity.class);
		CheckBox ringtone = (CheckBox) info.findViewById(R.id.cb_remind_voice);
		// A new user starts with the ringtone switch off, so the click below turns it on and
		// stores true under Constant.SCLIENTNOTIFY.
		assertFalse(ringtone.isChecked());
		click(ringtone);
		assertTrue(PreferenceUtils.getPrefBoolean(info, Constant.SCLIENTNOTIFY, false));

		click(info.findViewById(R.id.my_info_set_safe));
		MyInfoSetSafeActivity safe = next(info, MyInfoSetSafeActivity.class);
		click(safe.findViewById(R.id.ll_buy_hui));
		MyInfoHalfPenny halfPenny = next(safe, MyInfoHalfPenny.class);
		click(halfPenny.findViewById(R.id.cb_half_penny));
		// Ticking the half-penny switch reveals its ll_half_penny section.
		assertEquals(View.VISIBLE, halfPenny.findViewById(R.id.ll_half_penny).getVisibility());

		// Freshly built screens must read both states back from storage rather than keep them in
		// the old instances.
		View again = Robolectric.setupActivity(MyInfoHalfPenny.class).findViewById(R.id.cb_half_penny);
		assertTrue(((CheckBox) again).isChecked());
		again = Robolectric.setupActivity(MyInfoActivity.class).findViewById(R.id.cb_remind_voice);
		assertTrue(((CheckBox) again).isChecked());
	}

	@Test
	public void aMerchantSeesTheReferralCodeAndThePayCode() throws Exception {
		addUser("13900004201");
		logIn("13900004201");
		// The merchant flag is only set locally; the QR screen then offers the merchant page as a
		// second page.
		UserStateDao.setIsMerchant(MyApplication._instance, 1);
		MyInfoActivity info = Robolectric.setupActivity(MyInfoActivity.class);
		click(info.findViewById(R.id.my_info_qr_code));
		MyQrActivity qr = next(info, MyQrActivity.class);
		ViewPager pager = (ViewPager) qr.findViewById(R.id.vp);
		// The pager's adapter is set asynchronously, so its page count is read only once the
		// adapter exists.
		waitFor(() -> pager.getAdapter() != null);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals("http://server.example/pay/static/invite.html?referrer=13900004201",
				shownCode(pager, qr.getString(R.string.my_info_my_qr_code_recommend)));
		// Moving to page 1 and idling the looper lets the pager settle there before the merchant
		// page is looked up.
		pager.setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2:13900004201", shownCode(pager, qr.getString(R.string.my_info_my_qr_code_merchant)));
	}

	/** The text of the QR code on the pager's page of the given type. */
	private static String shownCode(ViewPager pager, String type) throws Exception {
		// Only pages the pager has created are its children; the last child whose tv_type matches
		// wins. If none matches, page stays null and the decode line throws a
		// NullPointerException.
		View page = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			TextView tv = (TextView) pager.getChildAt(i).findViewById(R.id.tv_type);
			if (tv != null && type.equals(tv.getText().toString())) {
				page = pager.getChildAt(i);
			}
		}
		return decode((ImageView) page.findViewById(R.id.imV_bann));
	}
}
