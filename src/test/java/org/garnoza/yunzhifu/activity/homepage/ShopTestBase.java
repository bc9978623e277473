/*
 * Sets up merchants and the device's position for the shop screens' tests, and clicks RecyclerView
 * rows without laying the list out. row binds a fresh view holder through the list's own adapter.
 * clickRow and clickInRow then click inside the view it returns, so a listener set during binding
 * acts on the adapter's data.
 */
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

import org.garnoza.yunzhifu.AppTest;
import org.robolectric.RuntimeEnvironment;

/** The bills, merchant and coupon screens' tests: users, shops and the device's position. */
public abstract class ShopTestBase extends AppTest {

	/** A new user's shop, approved: its id. */
	public static long shop(String account, String mName, String typeId, String regionId, double lng, double lat)
			throws Exception {
		// Creates the user first, because the merchant is registered under that login; admin
		// answers with the shop id as text, which is parsed here.
		addUser(account);
		return Long.parseLong(admin("merchant", "loginName", account, "mName", mName, "mtypeId", typeId,
				"region", regionId, "lng", String.valueOf(lng), "lat", String.valueOf(lat), "mMobile", "02788886666",
				"mAddress", mName + "路1号", "mDesc", mName + "欢迎您"));
	}

	/** The device is at lng/lat (GPS on). */
	public static void position(double lng, double lat) {
		Application app = RuntimeEnvironment.getApplication();
		// Grants the location permission and turns GPS on, so a screen that asks for the last GPS
		// fix gets the one set below.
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
		// Builds and binds a new holder instead of looking for a child that has been laid out, so
		// it works on a list that was never measured; each call gives a new view.
		RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
		adapter.bindViewHolder(holder, position);
		return holder.itemView;
	}

	private static View clickable(View view) {
		// Depth first: returns the view itself if it has a listener, otherwise the first such
		// descendant, otherwise null, which makes clickRow throw a NullPointerException.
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
