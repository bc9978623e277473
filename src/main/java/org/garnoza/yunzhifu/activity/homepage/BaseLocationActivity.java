/*
 * Base activity that gives subclasses a single location fix as longitude and latitude strings
 * through the location hook. A subclass must set needLocation before super.onCreate, because
 * onCreate only builds the LocationManager and listener when it is true, and the later lifecycle
 * methods use them. onStart checks permission, chooses a provider, registers for updates and
 * passes the last known location to updateView; onResume registers again and onPause removes the
 * listener. updateView keeps lat and lng current but calls location only once per instance.
 */
package org.garnoza.yunzhifu.activity.homepage;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import org.garnoza.yunzhifu.activity.global.BaseActivity;
import org.garnoza.yunzhifu.imp.global.IActivityLocation;
import org.garnoza.yunzhifu.utils.MapUtils;
import org.garnoza.yunzhifu.utils.ToastUtil;

public class BaseLocationActivity extends BaseActivity implements IActivityLocation{

	private static final String TAG ="BaseLocationActivity";
	LocationManager mLocationManager;
	LocationListener mLocationListener;

	String mProviderName;

	public boolean needLocation;//是否需要定位
	/**
	 * When true, a missing location permission produces no toast; it has no effect on the message
	 * shown when both providers are off.
	 */
	public boolean notMustLocation;
	/**
	 * Defaults of "0.0" are what location receives if no fix is known when it first fires.
	 */
	public String lat="0.0";
	public String lng="0.0";
	public void setNeedLocation(boolean needLocation) {
		this.needLocation = needLocation;
	}

	public void setNotMustLocation(boolean notMustLocation) {
		this.notMustLocation = notMustLocation;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(needLocation){
			mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
			mLocationListener = new LocationListener(){

				@Override
				public void onLocationChanged(Location loc){
					if(loc!=null){
						updateView(loc);
					}else{
						// A null fix shows a toast and leaves lat, lng and the once-only callback
						// untouched.
						ToastUtil.showToast(BaseLocationActivity.this, "您的当前位置是暂时不可用!");
					}
				}

				@Override
				public void onProviderDisabled(String provider) {
					Log.i(TAG,"onProviderDisabled. ");
				}

				@Override
				public void onProviderEnabled(String provider) {
					Log.i(TAG,"onProviderEnabled. ");
				}

				@Override
				public void onStatusChanged(String provider, int status, Bundle extras) {
					Log.i(TAG ,"onStatusChanged. ");
				}
			};
		}
	}

	@Override
	public void onStart(){
		super.onStart();
		if(needLocation){
			boolean isPermission = checkWriteExternalPermission();
			// Without the permission no location work is done; when location is required,
			// the user is asked to check the permission.
			if(!isPermission){ // 没有位置权限时不定位
				if(!notMustLocation){ // 判断是否必须开启位置权限
					ToastUtil.showToast(this,"请检查定位权限！");
				}
				return;
			}
			boolean isGpsEnabled = MapUtils.isGPSProviderAvaliable(this);
			boolean isWIFIEnabled = MapUtils.isWIFIProviderAvaliable(this);

			// Unlike the missing-permission case, this toast is shown even when notMustLocation is
			// set.
			if(!isGpsEnabled && !isWIFIEnabled){
				ToastUtil.showToast(this,"请检查定位权限！");
			}else{
				Location loc =null;

				// Provider choice: GPS only uses GPS, network only uses network, and when both are
				// available GPS is tried first with network as fallback if GPS has no last known
				// location.
				if(isGpsEnabled && !isWIFIEnabled ){
					loc = mLocationManager.getLastKnownLocation( LocationManager.GPS_PROVIDER);
					mProviderName = LocationManager.GPS_PROVIDER;
				}else if(!isGpsEnabled && isWIFIEnabled ){
					loc = mLocationManager.getLastKnownLocation( LocationManager.NETWORK_PROVIDER);
					mProviderName = LocationManager.NETWORK_PROVIDER;
				}else if(isGpsEnabled && isWIFIEnabled ){
					loc = mLocationManager.getLastKnownLocation( LocationManager.GPS_PROVIDER);
					mProviderName = LocationManager.GPS_PROVIDER;
					if(loc == null){
						loc = mLocationManager.getLastKnownLocation( LocationManager.NETWORK_PROVIDER);
						mProviderName = LocationManager.NETWORK_PROVIDER;
					}
				}

				if(!TextUtils.isEmpty(mProviderName))
					mLocationManager.requestLocationUpdates(mProviderName, 1000, 1, mLocationListener);
				// Called even when loc is null, so with no last known fix the callback fires
				// immediately with the "0.0" defaults, and later real fixes only update the
				// fields.
				updateView(loc);
			}
		}
	}

	@Override
	protected void onResume(){
		super.onResume();
		if(needLocation){
			Log.i(TAG ,"onResume. Provider Name: "+ mProviderName);
			if(!TextUtils.isEmpty(mProviderName))
				mLocationManager.requestLocationUpdates(mProviderName, 1000, 1, mLocationListener);
		}
	}

	@Override
	public void onPause(){
		super.onPause();
		if(needLocation){
			if(mLocationManager != null){
				mLocationManager.removeUpdates(mLocationListener);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	boolean hasLoad;
	private void updateView(Location loc) {
		if (loc != null) {
			lng = String.valueOf(loc.getLongitude());
			lat = String.valueOf(loc.getLatitude());
		}
		// 只在第一次得到位置时回调
		if (!hasLoad) {
			location(lng, lat);//把位置交给子类
			hasLoad = true;
		}
	}

	@Override
	public void location(String  lng,String  lat) {
	}

	public boolean hasLocationPermissions() {
		// Checks fine location permission against the fixed package name "com.justep.yunpay"
		// through the PackageManager.
		return getPackageManager().checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, "com.justep.yunpay") == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Despite its name, this checks ACCESS_FINE_LOCATION for the calling process or this app, and
	 * it is the check onStart relies on.
	 */
	private boolean checkWriteExternalPermission() {

		String permission = Manifest.permission.ACCESS_FINE_LOCATION;
		int res = checkCallingOrSelfPermission(permission);
		return (res == PackageManager.PERMISSION_GRANTED);
	}
}
