package com.amap.api.maps2d.overlay;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AMap's driving route overlay (not in the served map2d jar): the line through each
 * driving step's points.
 */
public class DrivingRouteOverlay extends RouteOverlay {

	private final DrivePath path;

	public DrivingRouteOverlay(Context context, AMap amap, DrivePath path, LatLonPoint start, LatLonPoint end) {
		super(context, amap, start, end);
		this.path = path;
	}

	@Override
	protected List<LatLonPoint> getPathPoints() {
		List<LatLonPoint> points = new ArrayList<LatLonPoint>();
		for (DriveStep step : path.getSteps()) {
			points.addAll(step.getPolyline());
		}
		return points;
	}
}
