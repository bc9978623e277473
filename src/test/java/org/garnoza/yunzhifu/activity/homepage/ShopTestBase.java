package org.garnoza.yunzhifu.activity.homepage;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;

import org.garnoza.yunzhifu.AppTest;
import org.garnoza.yunzhifu.app.MyApplication;
import org.garnoza.yunzhifu.bean.global.LoginUserBean;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.dao.global.RequestData;
import org.garnoza.yunzhifu.dao.global.UserStateDao;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.utils.Md5Utils;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;

import standin.PayServer;

/** The bills, merchant and coupon screens' tests: users, shops and the device's position. */
public abstract class ShopTestBase extends AppTest {

	/** Puts the user (password abc123) on the stand-in. */
	public static void addUser(String account) {
		PayServer.addUser(account, Md5Utils.encryptH("abc123"), account);
	}

	/** Logs the user in as LoginActivity leaves it. */
	public static LoginUserBean logIn(String account) throws Exception {
		String md5 = Md5Utils.encryptH("abc123");
		String answer = answer(back -> RequestData.login(0, account, md5, back));
		Gson gson = new Gson();
		LoginUserBean user = gson.fromJson(gson.toJson(gson.fromJson(answer, ReturnMsg.class).getData()),
				LoginUserBean.class);
		UserStateDao.saveLoginUser(MyApplication._instance, user);
		UserStateDao.setHttpPsw(MyApplication._instance, md5);
		UserStateDao.setPsw(MyApplication._instance, md5);
		UserStateDao.setAccount(MyApplication._instance, user.loginName);
		return user;
	}

	/** The answer of one of the app's calls (RequestData) made by the test. */
	public static String answer(java.util.function.Consumer<IXutilsBack> call) throws Exception {
		final String[] out = new String[1];
		call.accept(new IXutilsBack() {
			@Override
			public void onXutilsError(int type, String error) {
				out[0] = error;
			}

			@Override
			public void onXutilsSuccess(int type, String string) {
				out[0] = string;
			}
		});
		waitFor(() -> out[0] != null);
		return out[0];
	}

	/** A test's call to the stand-in with name=value pairs. */
	public static String admin(String name, String... pairs) throws Exception {
		StringBuilder sb = new StringBuilder(name).append('?');
		for (int i = 0; i < pairs.length; i += 2) {
			sb.append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8")).append('&');
		}
		return PayServer.admin(sb.toString());
	}

	/** A new user's shop, approved: its id. */
	public static long shop(String account, String mName, String typeId, String regionId, double lng, double lat)
			throws Exception {
		addUser(account);
		return Long.parseLong(admin("merchant", "loginName", account, "mName", mName, "mtypeId", typeId,
				"region", regionId, "lng", String.valueOf(lng), "lat", String.valueOf(lat), "mMobile", "02788886666",
				"mAddress", mName + "路1号", "mDesc", mName + "欢迎您"));
	}

	/** The device is at lng/lat (GPS on). */
	public static void position(double lng, double lat) {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLongitude(lng);
		location.setLatitude(lat);
		location.setTime(System.currentTimeMillis());
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}

	/** Taps row position of a list as its adapter draws it (the first view with a click listener). */
	public static void clickRow(RecyclerView list, int position) {
		clickable(row(list, position)).performClick();
	}

	/** Taps the view with this id in row position of a list as its adapter draws it. */
	public static void clickInRow(RecyclerView list, int position, int id) {
		row(list, position).findViewById(id).performClick();
	}

	@SuppressWarnings("unchecked")
	private static View row(RecyclerView list, int position) {
		RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
		RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
		adapter.bindViewHolder(holder, position);
		return holder.itemView;
	}

	private static View clickable(View view) {
		if (view.hasOnClickListeners()) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = clickable(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
