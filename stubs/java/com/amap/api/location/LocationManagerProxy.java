/*
 * Each AMapLocationListener is wrapped in an Android LocationListener kept in a map, so
 * removeUpdates and destroy can unregister that wrapper. Each fix is turned into an AMapLocation,
 * with the first geocoded address if one is found, before it reaches the listener.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the old AMap location SDK (not served). Fixes come from Android's own
 * LocationManager (its network provider for "lbs"; GPS is not used) and are delivered on the main
 * thread as AMapLocation, with the address Android's Geocoder finds for them.
 */
public class LocationManagerProxy {

	public static final String LBS = "lbs";

	private final Context context;
	private final LocationManager locationManager;
	private final Map<AMapLocationListener, LocationListener> listeners = new HashMap<AMapLocationListener, LocationListener>();

	private LocationManagerProxy(Context context) {
		this.context = context.getApplicationContext();
		this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public void requestLocationData(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
		LocationListener forward = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(toAMapLocation(location));
			}

			@Override
			public void onStatusChanged(String p, int status, Bundle extras) {
				listener.onStatusChanged(p, status, extras);
			}

			@Override
			public void onProviderEnabled(String p) {
				listener.onProviderEnabled(p);
			}

			@Override
			public void onProviderDisabled(String p) {
				listener.onProviderDisabled(p);
			}
		};
		removeUpdates(listener);
		listeners.put(listener, forward);
		String source = LBS.equals(provider) ? LocationManager.NETWORK_PROVIDER : provider;
		try {
			locationManager.requestLocationUpdates(source, minTime, minDistance, forward, Looper.getMainLooper());
		} catch (SecurityException e) {
			// If location permission is missing, the request is dropped without an error and the
			// listener never receives anything.
			listeners.remove(listener);
		}
	}

	public void setGpsEnable(boolean enable) {
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener forward = listeners.remove(listener);
		if (forward != null) {
			locationManager.removeUpdates(forward);
		}
	}

	public void destroy() {
		for (LocationListener forward : listeners.values()) {
			locationManager.removeUpdates(forward);
		}
		listeners.clear();
	}

	private AMapLocation toAMapLocation(Location location) {
		Address address = null;
		try {
			List<Address> found = new Geocoder(context, Locale.CHINA).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			if (found != null && !found.isEmpty()) {
				address = found.get(0);
			}
		} catch (Exception e) {
			// 没有地址时只给坐标
		}
		return new AMapLocation(location, address);
	}
}
