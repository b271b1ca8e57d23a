package com.amap.api.maps2d.overlay;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AMap's walking route overlay (not in the served map2d jar): the line through each
 * walking step's points.
 */
public class WalkRouteOverlay extends RouteOverlay {

	private final WalkPath path;

	public WalkRouteOverlay(Context context, AMap amap, WalkPath path, LatLonPoint start, LatLonPoint end) {
		super(context, amap, start, end);
		this.path = path;
	}

	@Override
	protected List<LatLonPoint> getPathPoints() {
		List<LatLonPoint> points = new ArrayList<LatLonPoint>();
		for (WalkStep step : path.getSteps()) {
			points.addAll(step.getPolyline());
		}
		return points;
	}
}
