/*
 * Tests the nearby-merchants screens against a freshly reset payment server. Each test starts with
 * four shops, three lying near the logged-in user's position and one far away, so the list at
 * first holds three. The list test changes sort, category and area in turn, waiting each time for
 * the adapter rows to match. The search test types into the search screen. The detail tests open a
 * merchant by its id and use its phone, map, like and coupon actions.
 */
package org.garnoza.yunzhifu.activity.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.activity.myself.CityActivity;
import org.garnoza.yunzhifu.activity.myself.ProvinceActivity;
import org.garnoza.yunzhifu.activity.myself.RegionActivity;
import org.garnoza.yunzhifu.bean.homepage.CloundBusinessCircle;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.PayServer;

/** Nearby merchants with sort, category and area, the search, a merchant's page. */
public class CloundBusinessCircleTest extends ShopTestBase {

	/**
	 * Id of the first shop, kept so the detail test can open it and the not-found test can ask for
	 * an id 100 past it.
	 */
	private long noodles;

	@Before
	public void shops() throws Exception {
		PayServer.reset();
		noodles = shop("13900000311", "江城热干面", "1", "420106", 114.317, 30.556);
		shop("13900000312", "楚天大酒店", "2", "420111", 114.344, 30.500);
		shop("13900000313", "珞珈书店", "3", "420106", 114.360, 30.540);
		shop("13900000314", "羊城茶楼", "1", "440106", 113.361, 23.125);
		addUser("13900000301");
		logIn("13900000301");
		position(114.316, 30.554);
	}

	/**
	 * Casts each row to CloundBusinessCircle and collects mName in adapter order, so assertions on
	 * the list also check the sort.
	 */
	private static List<String> names(BaseRefeshLoadmoreActivityAccess a) {
		List<String> names = new ArrayList<>();
		for (Object o : a.list()) {
			names.add(((CloundBusinessCircle) o).mName);
		}
		return names;
	}

	/** The rows an activity's list holds. */
	private interface BaseRefeshLoadmoreActivityAccess {
		List<Object> list();
	}

	@Test
	public void theNearbyListFollowsTheSortTheCategoryAndTheArea() throws Exception {
		CloundBusinessCircleActivity circle = Robolectric.buildActivity(CloundBusinessCircleActivity.class).setup().get();
		// The lambda reads the adapter's current row list on every call, so waits see each refill.
		BaseRefeshLoadmoreActivityAccess rows = () -> circle.mAdapter.mObjects;
		// the city comes from the position: the merchants of Wuhan
		waitFor(() -> names(rows).size() == 3);
		assertEquals("武汉市", circle.tv_city.getText().toString());

		circle.rl_sort.performClick();
		circle.choicePopSort.getContentView().findViewById(R.id.tv_distance).performClick();
		// Distance from the position (114.316, 30.554) decides the order. The noodle shop at
		// (114.317, 30.556) is nearest; the bookshop is about 0.046 away and the hotel about
		// 0.061.
		waitFor(() -> names(rows).equals(Arrays.asList("江城热干面", "珞珈书店", "楚天大酒店")));

		Thread.sleep(350);
		circle.rl_classify.performClick();
		GridView types = (GridView) circle.checkClassPop.getContentView().findViewById(R.id.gv);
		// The category grid has seven cells. Cell 2 leaves only the hotel, the one shop with
		// category 2, and cell 0 brings all three back.
		waitFor(() -> types.getAdapter().getCount() == 7);
		types.getAdapter().getView(2, null, types).performClick();
		waitFor(() -> names(rows).equals(Arrays.asList("楚天大酒店")));
		assertEquals("酒店", circle.tv_classify.getText().toString());
		types.getAdapter().getView(0, null, types).performClick();
		waitFor(() -> names(rows).size() == 3);

		Thread.sleep(350);
		circle.rl_city.performClick();
		ProvinceActivity province = next(circle, ProvinceActivity.class);
		CityActivity city = next(province, CityActivity.class);
		waitFor(() -> city.mAdapter.getItemCount() == 2);
		clickRow(city.recyclerView, 0);
		shadowOf(Looper.getMainLooper()).idle();
		// Choosing the first city already refreshes the list; the wait lets that refresh finish
		// before the region screen is read.
		waitFor(() -> !circle.isRefeshing);
		RegionActivity region = next(city, RegionActivity.class);
		waitFor(() -> region.mAdapter.getItemCount() == 3);
		clickRow(region.recyclerView, 1);
		// Region row 1 narrows the list to the two nearby shops sharing area code 420106, in the
		// current distance order.
		waitFor(() -> names(rows).equals(Arrays.asList("江城热干面", "珞珈书店")));
		assertEquals("武昌区", circle.tv_city.getText().toString());
	}

	@Test
	public void aSearchFindsByNameAndAMissShowsTheEmptyState() throws Exception {
		CloundBusinessCircleActivity circle = Robolectric.buildActivity(CloundBusinessCircleActivity.class).setup().get();
		circle.iv_search.performClick();
		CloundBusinessCircleSearchActivity search = next(circle, CloundBusinessCircleSearchActivity.class);
		search.et_title.setText("书店");
		// the screen adds its text watcher twice: each change searches twice
		waitFor(() -> search.mPageNum == 2 && search.mAdapter.getItemCount() == 1);
		assertEquals("珞珈书店", ((CloundBusinessCircle) search.mAdapter.mObjects.get(0)).mName);

		// A term matching no shop shows the reload area with the empty-data text and leaves the
		// adapter empty.
		search.et_title.setText("火锅");
		waitFor(() -> search.reload_ll.getVisibility() == View.VISIBLE);
		assertEquals("暂无数据", search.reload_tv.getText().toString());
		assertEquals(0, search.mAdapter.getItemCount());
	}

	@Test
	public void aMerchantsPageShowsItsDataCallsNavigatesAndLikes() throws Exception {
		// the shop's picture, uploaded by its user
		File picture = File.createTempFile("shop", ".jpg");
		Files.write(picture.toPath(), new byte[] {1, 2, 3});
		// The picture is uploaded while logged in as the shop's own account; the test then logs
		// back in as the customer before opening the page.
		logIn("13900000311");
		answer(back -> RequestData.uploadMerchantPicForAndroidMerindex(0, picture.getPath(), back));
		logIn("13900000301");
		Intent intent = new Intent().putExtra("id", noodles);
		CloundBusinessCircleDetailActivity detail = Robolectric.buildActivity(CloundBusinessCircleDetailActivity.class,
				intent).setup().get();
		waitFor(() -> "江城热干面".equals(detail.tv_name.getText().toString()));
		assertEquals("江城热干面路1号", detail.tv_address.getText().toString());
		assertEquals(View.VISIBLE, detail.ll_phone.getVisibility());
		assertEquals(View.VISIBLE, detail.layimg.getVisibility());
		// The single upload is the one picture the page lists, and the pager gets an adapter for
		// it.
		assertEquals(1, detail.cloundBusinessCircles.merchantPictureModelList.size());
		assertTrue(((ViewPager) detail.layimg.findViewById(R.id.vp)).getAdapter() != null);

		detail.ll_phone.performClick();
		Intent call = shadowOf(detail).getNextStartedActivity();
		// The phone row starts an intent whose data is the shop's tel: number.
		assertEquals("tel:02788886666", call.getData().toString());

		Thread.sleep(350);
		detail.ll_address.performClick();
		android.widget.ListView maps = (android.widget.ListView) detail.choicePop.getContentView()
				.findViewById(R.id.swipe_target);
		// Row 0 of the map list builds a map URL from the shop's latitude, then its longitude.
		maps.performItemClick(null, 0, 0);
		Intent map = shadowOf(detail).getNextStartedActivity();
		assertEquals("http://ditu.google.cn/maps?hl=zh&mrt=loc&q=30.556,114.317", map.getData().toString());
		Thread.sleep(350);
		detail.findViewById(R.id.ll_like).performClick();
		// The like button toggles: the first tap counts 1 and the second takes it back to 0.
		assertEquals("赞 1", detail.tv_zan.getText().toString());
		Thread.sleep(350);
		detail.findViewById(R.id.ll_like).performClick();
		assertEquals("赞 0", detail.tv_zan.getText().toString());

		Thread.sleep(350);
		detail.ll_coupons.performClick();
		HomePageCloudCouponListActivity coupons = next(detail, HomePageCloudCouponListActivity.class);
		// The coupon list receives the merchant's mNum as its id extra, not the numeric id the
		// page was opened with.
		assertEquals(detail.cloundBusinessCircles.mNum, coupons.getIntent().getStringExtra("id"));
	}

	@Test
	public void aMerchantThatIsNotFoundCanStillBeLiked() throws Exception {
		// An id 100 past the first shop matches none of the four, so the page reports that the
		// merchant does not exist; a like tap still leaves the count at 0.
		Intent intent = new Intent().putExtra("id", noodles + 100);
		CloundBusinessCircleDetailActivity detail = Robolectric.buildActivity(CloundBusinessCircleDetailActivity.class,
				intent).setup().get();
		waitFor(() -> lastDialogText().contains("商家不存在"));
		detail.findViewById(R.id.ll_like).performClick();
		assertEquals("赞 0", detail.tv_zan.getText().toString());
	}
}
