/*
 * Exercises the merchant flows against PayServer. Depending on the account's state, the "me" row
 * leads to the application, the profile or the centre. The tests also cover profile editing and
 * its review, document uploads with the corporate account, and a merchant's own coupons. Helpers
 * set up an applicant, read the merchant back through getMerchant, and wait for a screen's loaded
 * merchant by reflection. Others drive GlobalEditActivity editors and fake a camera photo for the
 * picture picker. Each step checks the screen and the server, so a screen is only checked after
 * the editor or picker it opened has handed back its result.
 */
package org.garnoza.yunzhifu.activity.myself;

import static org.garnoza.yunzhifu.activity.homepage.PayAndTransferTest.returnResult;
import static org.garnoza.yunzhifu.activity.homepage.PayAndTransferTest.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.justep.yunpay.R;

import org.garnoza.yunzhifu.activity.global.IndexFragmentActivity;
import org.garnoza.yunzhifu.activity.homepage.ShopTestBase;
import org.garnoza.yunzhifu.activity.homepage.WebMapActivity;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.bean.homepage.CloundBusinessCircle;
import org.garnoza.yunzhifu.bean.homepage.MyCoupons;
import org.garnoza.yunzhifu.dao.global.IConstants;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.imp.global.WebJavaScriptInterface;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import standin.PayServer;

/** The merchant centre and the application, the profile and its review, the documents, coupons. */
public class MyMerchantTest extends ShopTestBase {

	private static final Gson GSON = new Gson();

	@Before
	public void fresh() {
		// Every test starts from an empty server, so an account or merchant left by one test can't
		// satisfy another's checks.
		PayServer.reset();
	}

	/** A level 2 user who has applied to become a merchant, logged in. */
	private static void applicant(String account) throws Exception {
		// The level is raised to 2 before login, since onlyALevelTwoUserMayApply shows a lower
		// level is refused. addMerchants then creates the application the profile screens load.
		addUser(account);
		admin("lev", "loginName", account, "lev", "2");
		logIn(account);
		answer(back -> RequestData.addMerchants(0, back));
	}

	/** The logged-in user's merchant as the server has it now. */
	private static CloundBusinessCircle merchant() throws Exception {
		// getData comes back as Gson's generic maps and lists, so it is written back to JSON and
		// parsed again into CloundBusinessCircle.
		String answer = answer(back -> RequestData.getMerchant(0, "", 3, back));
		return GSON.fromJson(GSON.toJson(GSON.fromJson(answer, ReturnMsg.class).getData()), CloundBusinessCircle.class);
	}

	/** Waits until the screen has loaded its merchant (its field cloundBusinessCircle). */
	private static void loaded(Activity screen) throws Exception {
		// getDeclaredField looks only at the screen's own class, so a screen without its own
		// cloundBusinessCircle field makes this throw NoSuchFieldException.
		java.lang.reflect.Field field = screen.getClass().getDeclaredField("cloundBusinessCircle");
		field.setAccessible(true);
		waitFor(() -> field.get(screen) != null);
	}

	/** Opens the editor behind the row, types the text and confirms it. */
	private static void edit(Activity from, int row, String text) throws Exception {
		// The caller sees the typed text only after returnResult, so checks on from belong after
		// edit returns.
		tap(from, row);
		GlobalEditActivity editor = next(from, GlobalEditActivity.class);
		((EditText) editor.findViewById(R.id.et_input)).setText(text);
		tap(editor, R.id.search_layout_right_search);
		// The editor finishes only once it accepts the text; an empty or malformed entry would
		// keep this waiting.
		waitFor(editor::isFinishing);
		returnResult(from, editor);
	}

	/** A photo the camera took, as a file. */
	private static byte[] photo() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A 4×4 PNG built the same way on each call, so the bytes the server serves can be
		// compared with a fresh photo().
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/** In the picture picker the caller opened: the camera takes a photo, handed back to the caller. */
	private static void takePhoto(Activity caller) throws Exception {
		// Storage must read as mounted and temp_photo.jpg must exist before the picker handles the
		// camera result, since no camera runs. The later profile test also uploads this file
		// directly.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(),
				"temp_photo.jpg"))) {
			out.write(photo());
		}
		SelectPicActivit picker = next(caller, SelectPicActivit.class);
		// The focus change makes the picker show its popup, whose check-picture entry starts the
		// camera intent.
		picker.onWindowFocusChanged(true);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.id_widget_pop_check_picture).performClick();
		Intent camera = shadowOf(picker).getNextStartedActivity();
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
		// The IMAGE_CAPTURE intent is answered with RESULT_OK and no data, so the picture can only
		// come from the file written above.
		shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, null);
		assertTrue(picker.isFinishing());
		returnResult(caller, picker);
	}

	/** The picture the server serves at BASE_URL + "/" + path. */
	private static byte[] served(String path) throws Exception {
		// Fetched from BASE_URL so the stored bytes can be compared exactly with what was
		// uploaded.
		try (InputStream in = new URL(IConstants.UrlAds.BASE_URL + "/" + path).openStream()) {
			return in.readAllBytes();
		}
	}

	@Test
	public void theMerchantRowOffersTheApplicationThenTheProfileThenTheCentre() throws Exception {
		addUser("13900000701");
		admin("lev", "loginName", "13900000701", "lev", "2");
		logIn("13900000701");
		IndexFragmentActivity index = Robolectric.setupActivity(IndexFragmentActivity.class);
		tap(index, R.id.v4);
		// The fragment switch is asynchronous, so f4 and its view are waited for before the row is
		// used.
		waitFor(() -> IndexFragmentActivity.f4 != null && IndexFragmentActivity.f4.getView() != null);
		View me = IndexFragmentActivity.f4.getView();
		me.findViewById(R.id.rl_merchants).performClick();
		MyMerchantActivity centre = next(index, MyMerchantActivity.class);
		waitFor(() -> centre.findViewById(R.id.tv_sure).getVisibility() == View.VISIBLE);
		tap(centre, R.id.tv_sure);
		next(centre, MerchantInfoDetailActivity.class);
		// Applying leaves the server's auditStatus at 3.
		assertEquals(3, merchant().auditStatus);

		// Waits out the 300 ms click guard so the row's second click registers.
		Thread.sleep(350);
		me.findViewById(R.id.rl_merchants).performClick();
		next(index, MerchantInfoDetailActivity.class);

		// The admin request gives the merchant a name, type, region and position, after which the
		// row opens the centre instead of the profile.
		admin("merchant", "loginName", "13900000701", "mName", "江城热干面", "mtypeId", "1", "region", "420106",
				"lng", "114.317", "lat", "30.556");
		Thread.sleep(350);
		me.findViewById(R.id.rl_merchants).performClick();
		MyMerchantActivity approved = next(index, MyMerchantActivity.class);
		TextView name = (TextView) approved.findViewById(R.id.tv_name);
		waitFor(() -> name.getText().toString().equals("商户名称:江城热干面"));
		// tv_lev shows the code the server assigned, read back through merchant().
		assertEquals("商户编码:" + merchant().mNum, ((TextView) approved.findViewById(R.id.tv_lev)).getText().toString());
	}

	@Test
	public void onlyALevelTwoUserMayApply() throws Exception {
		addUser("13900000702");
		logIn("13900000702");
		MyMerchantActivity centre = Robolectric.setupActivity(MyMerchantActivity.class);
		waitFor(() -> centre.findViewById(R.id.tv_sure).getVisibility() == View.VISIBLE);
		tap(centre, R.id.tv_sure);
		assertTrue(lastDialogText().endsWith("您的会员等级暂不能申请成为商户"));
		assertEquals("商家不存在", GSON.fromJson(answer(back -> RequestData.getMerchant(0, "", 3, back)),
				ReturnMsg.class).getMsg());
	}

	@Test
	public void theProfileIsFilledInAndSubmittedForAReviewThatATestDecides() throws Exception {
		applicant("13900000711");
		// The controller is kept so the screen can be paused and resumed after the uploads.
		ActivityController<MerchantInfoDetailActivity> controller = Robolectric.buildActivity(
				MerchantInfoDetailActivity.class).setup();
		MerchantInfoDetailActivity info = controller.get();
		loaded(info);

		tap(info, R.id.rl_basic);
		MerchantInfoDetailBasicActivity basic = next(info, MerchantInfoDetailBasicActivity.class);
		loaded(basic);
		edit(basic, R.id.rl_merchant_name, "江城热干面");
		edit(basic, R.id.rl_merchant_phone, "02788886666");
		tap(basic, R.id.rl_head);
		takePhoto(basic);
		// The head picture uploads asynchronously; picIndex stays empty until the server has
		// stored it, then the served bytes must equal the photo.
		waitFor(() -> !merchant().picIndex.isEmpty());
		assertArrayEquals(photo(), served(merchant().picIndex));
		tap(basic, R.id.rl_merchant_address);
		WebMapActivity map = next(basic, WebMapActivity.class);
		WebView web = (WebView) map.findViewById(R.id.global_goodinfo_web);
		// The map page is fetched from the server to confirm it calls Android.getJsPosition. The
		// test then calls that bridge itself with a position and an address.
		waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		String page = new String(served(shadowOf(web).getLastLoadedUrl().substring(IConstants.UrlAds.BASE_URL.length() + 1)),
				"UTF-8");
		assertTrue(page.contains("Android.getJsPosition"));
		// The load callbacks run before the bridge is called, and the address and longitude passed
		// here are what the submitted merchant must hold.
		shadowOf(web).performSuccessfulPageLoadClientCallbacks();
		((WebJavaScriptInterface) shadowOf(web).getJavascriptInterface("Android")).getJsPosition("30.556", "114.317",
				"中南路1号");
		tap(map, R.id.global_top_right_tv);
		waitFor(map::isFinishing);

		tap(info, R.id.rl_merchant_type);
		MerchantTypeActivity types = next(info, MerchantTypeActivity.class);
		// Six types are listed; row 0 is the one submitted as "美食".
		waitFor(() -> types.mAdapter.getItemCount() == 6);
		clickRow(types.recyclerView, 0);
		waitFor(types::isFinishing);
		tap(info, R.id.rl_merchant_area);
		ProvinceActivity province = next(info, ProvinceActivity.class);
		// Rows 1, 0 and 1 of the province, city and region lists give "湖北省武汉市武昌区" in the area
		// field.
		waitFor(() -> province.mAdapter.getItemCount() == 3);
		clickRow(province.recyclerView, 1);
		CityActivity city = next(province, CityActivity.class);
		waitFor(() -> city.mAdapter.getItemCount() == 2);
		clickRow(city.recyclerView, 0);
		RegionActivity region = next(city, RegionActivity.class);
		waitFor(() -> region.mAdapter.getItemCount() == 3);
		clickRow(region.recyclerView, 1);
		waitFor(() -> "湖北省武汉市武昌区".equals(info.merchant_area.getText().toString()));
		edit(info, R.id.rl_organization_name, "武汉江城餐饮有限公司");
		edit(info, R.id.rl_operate_item, "热干面、豆皮");
		// the ID card and the licence
		File file = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
		// These two uploads go straight through RequestData, reusing the file takePhoto wrote,
		// rather than through the documents screen.
		answer(back -> RequestData.uploadMerchantPicForAndroidMeridback(0, file.getPath(), back));
		answer(back -> RequestData.uploadMerchantPicForAndroidMerlicence(0, file.getPath(), back));

		// Pausing and resuming makes the screen look again at what is filled in, after which the
		// submit button can become enabled.
		controller.pause().resume();
		waitFor(() -> info.tv_sure.isEnabled());
		tap(info, R.id.tv_sure);
		// Submitting asks for confirmation in choicePop; its sure button sends the profile.
		info.choicePop.getContentView().findViewById(R.id.pop_check_sure).performClick();
		waitFor(info::isFinishing);
		CloundBusinessCircle submitted = merchant();
		// A submitted profile waits for review with auditStatus 0, and the admin audit then sets
		// it to 1.
		assertEquals(0, submitted.auditStatus);
		assertEquals("江城热干面", submitted.mName);
		assertEquals("02788886666", submitted.mMobile);
		assertEquals("中南路1号", submitted.mAddress);
		assertEquals("114.317", submitted.lng);
		assertEquals("美食", submitted.mType);
		assertEquals("热干面、豆皮", submitted.businessScope);
		assertEquals("武汉江城餐饮有限公司", submitted.mOrgName);
		admin("auditMerchant", "loginName", "13900000711", "what", "audit", "result", "1");
		assertEquals(1, merchant().auditStatus);
	}

	@Test
	public void anEmptyFieldOrAMalformedContactNumberIsRefusedByItsEditor() throws Exception {
		applicant("13900000712");
		MerchantInfoDetailActivity info = Robolectric.setupActivity(MerchantInfoDetailActivity.class);
		loaded(info);
		tap(info, R.id.rl_organization_name);
		GlobalEditActivity editor = next(info, GlobalEditActivity.class);
		// Confirming an empty field is refused by a dialog, the editor stays open, and the
		// server's mOrgName stays empty.
		tap(editor, R.id.search_layout_right_search);
		assertTrue(lastDialogText().endsWith("请输入内容"));
		assertTrue(!editor.isFinishing());
		assertEquals("", merchant().mOrgName);
		// An editor built directly with input_type 110 checks contact numbers, so "12345" is
		// refused with the contact-number message.
		GlobalEditActivity phone = Robolectric.buildActivity(GlobalEditActivity.class,
				new Intent().putExtra("input_type", 110)).setup().get();
		((EditText) phone.findViewById(R.id.et_input)).setText("12345");
		tap(phone, R.id.search_layout_right_search);
		assertTrue(lastDialogText().endsWith("请输入正确的联系号码！"));
	}

	@Test
	public void theDocumentsAreUploadedAndTheCorporateAccountSubmitted() throws Exception {
		applicant("13900000721");
		MerchantInfoDetailActivity info = Robolectric.setupActivity(MerchantInfoDetailActivity.class);
		loaded(info);
		tap(info, R.id.rl_certificate);
		CertificateInfoCertification certificates = next(info, CertificateInfoCertification.class);
		// Each document row goes through its own picker and upload, in this order.
		int[] rows = {R.id.rl_identity_card, R.id.rl_business_license, R.id.rl_other};
		for (int i = 0; i < rows.length; i++) {
			tap(certificates, rows[i]);
			takePhoto(certificates);
			// Copied into an effectively final local so the lambda can use it. With -1, split
			// keeps trailing empty parts, so n occurrences give n + 1 parts. After the second
			// upload, for example, two occurrences give 3 parts and 3 > 2.
			int uploads = i + 1;
			waitFor(() -> lastDialogText().split("上传成功", -1).length > uploads);
		}
		CloundBusinessCircle m = merchant();
		assertArrayEquals(photo(), served(m.picIdBack));
		assertTrue(!m.picMerLicence.isEmpty() && !m.picMerOther.isEmpty());
		// The certification screen is only checked to open.
		tap(info, R.id.rl_certification);
		next(info, MerchantInfoDetaiCertificationActivity.class);

		tap(info, R.id.rl_brought_account);
		// Built from the intent info started, so the account screen gets its extras; the
		// controller is kept for pause and resume.
		ActivityController<MerchantInfoDetaiBroughtAccountActivity> controller = Robolectric.buildActivity(
				MerchantInfoDetaiBroughtAccountActivity.class, shadowOf(info).getNextStartedActivity()).setup();
		MerchantInfoDetaiBroughtAccountActivity account = controller.get();
		loaded(account);
		// Submitting stays disabled until the three account documents are on the server.
		assertTrue(!account.tv_sure.isEnabled());
		tap(account, R.id.rl_merorg);
		CertificateInfoMerorg org = next(account, CertificateInfoMerorg.class);
		tap(org, R.id.rl_organization);
		takePhoto(org);
		tap(account, R.id.rl_mertax);
		CertificateInfoMertax tax = next(account, CertificateInfoMertax.class);
		tap(tax, R.id.rl_tax);
		takePhoto(tax);
		tap(account, R.id.rl_merobapc);
		CertificateInfoMerobapc obapc = next(account, CertificateInfoMerobapc.class);
		tap(obapc, R.id.rl_opens_account_licence);
		takePhoto(obapc);
		// All three pictures must be on the server before the pause and resume, or the refreshed
		// screen still lacks one.
		waitFor(() -> !merchant().picMerObapc.isEmpty() && !merchant().picMerTax.isEmpty()
				&& !merchant().picMerOrg.isEmpty());
		controller.pause().resume();
		waitFor(() -> account.tv_sure.isEnabled());
		tap(account, R.id.tv_sure);
		waitFor(account::isFinishing);
		// A submitted corporate account is recorded with statusPermit 0.
		assertEquals(0, merchant().statusPermit);
	}

	@Test
	public void aMerchantAddsViewsAndDeletesACoupon() throws Exception {
		shop("13900000731", "江城热干面", "1", "420106", 114.317, 30.556);
		logIn("13900000731");
		MyMerchantActivity centre = Robolectric.setupActivity(MyMerchantActivity.class);
		// ll_detail shows once the centre has loaded the approved merchant that shop created.
		waitFor(() -> centre.findViewById(R.id.ll_detail).getVisibility() == View.VISIBLE);
		tap(centre, R.id.ll_coupon);
		// Built from the started intent so the coupon screen gets its extras; the controller stays
		// available.
		ActivityController<MyMerchantCouponActivity> controller = Robolectric.buildActivity(
				MyMerchantCouponActivity.class, shadowOf(centre).getNextStartedActivity()).setup();
		MyMerchantCouponActivity coupons = controller.get();
		waitFor(() -> coupons.reload_ll.getVisibility() == View.VISIBLE);

		tap(coupons, R.id.ibn_right);
		MyMerchantCouponsAddActivity add = next(coupons, MyMerchantCouponsAddActivity.class);
		// Name, discount 20 and least amount 20. Each editor is first confirmed empty, refused
		// with "请输入！", then filled and confirmed.
		String[] fields = {"满100减20", "20", "20"};
		int[] rows = {R.id.ll_c_name, R.id.ll_c_money, R.id.ll_least_amount};
		for (int i = 0; i < 3; i++) {
			tap(add, rows[i]);
			GlobalEditInputMerchantCouponActivity editor = next(add, GlobalEditInputMerchantCouponActivity.class);
			tap(editor, R.id.ibtn_rigth);
			assertTrue(lastDialogText().endsWith("请输入！"));
			((EditText) editor.findViewById(R.id.et_input)).setText(fields[i]);
			tap(editor, R.id.ibtn_rigth);
			returnResult(add, editor);
		}
		// a minimum spend not above the discount is refused, with its reason
		assertFalse(add.tv_sure.isEnabled());
		assertEquals("优惠券最低消费金额必须高于优惠金额！", add.tv_error.getText().toString());
		tap(add, R.id.ll_least_amount);
		GlobalEditInputMerchantCouponActivity least = next(add, GlobalEditInputMerchantCouponActivity.class);
		((EditText) least.findViewById(R.id.et_input)).setText("100");
		tap(least, R.id.ibtn_rigth);
		returnResult(add, least);
		assertTrue(add.tv_sure.isEnabled());
		tap(add, R.id.tv_sure);
		waitFor(add::isFinishing);
		// Handing the add screen's result back makes the list reload with the new coupon as its
		// only row.
		returnResult(coupons, add);
		waitFor(() -> coupons.mAdapter.getItemCount() == 1);
		MyCoupons coupon = (MyCoupons) coupons.mAdapter.mObjects.get(0);
		assertEquals("满100减20", coupon.cName);

		// The click must land on rl_all inside the row to open the detail, which shows the
		// discount as "20.0元".
		clickInRow(coupons.recyclerView, 0, R.id.rl_all);
		MyCouponsDetailActivity detail = next(coupons, MyCouponsDetailActivity.class);
		waitFor(() -> "20.0元".equals(((TextView) detail.findViewById(R.id.tv_c_money)).getText().toString()));

		// Waits out the click guard before the row's delete button is used.
		Thread.sleep(350);
		clickInRow(coupons.recyclerView, 0, R.id.delete);
		// Deleting keeps the coupon listed, and its status becomes 3.
		waitFor(() -> coupons.mAdapter.getItemCount() == 1
				&& ((MyCoupons) coupons.mAdapter.mObjects.get(0)).status == 3);
	}
}
