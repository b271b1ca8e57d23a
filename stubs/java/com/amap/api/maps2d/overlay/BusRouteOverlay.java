package com.amap.api.maps2d.overlay;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.WalkStep;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AMap's transit route overlay (not in the served map2d jar): the line through each
 * step's walk and bus line points.
 */
public class BusRouteOverlay extends RouteOverlay {

	private final BusPath path;

	public BusRouteOverlay(Context context, AMap amap, BusPath path, LatLonPoint start, LatLonPoint end) {
		super(context, amap, start, end);
		this.path = path;
	}

	@Override
	protected List<LatLonPoint> getPathPoints() {
		List<LatLonPoint> points = new ArrayList<LatLonPoint>();
		for (BusStep step : path.getSteps()) {
			if (step.getWalk() != null) {
				for (WalkStep walk : step.getWalk().getSteps()) {
					points.addAll(walk.getPolyline());
				}
			}
			for (RouteBusLineItem line : step.getBusLines()) {
				points.addAll(line.getPolyline());
			}
		}
		return points;
	}
}
