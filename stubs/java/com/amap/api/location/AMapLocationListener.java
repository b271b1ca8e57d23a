package com.amap.api.location;

import android.location.LocationListener;

/**
 * Stand-in for the old AMap location SDK (not served): the listener that receives each fix.
 */
public interface AMapLocationListener extends LocationListener {

	void onLocationChanged(AMapLocation location);
}
