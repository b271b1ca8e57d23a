/*
 * Subclasses supply only getPathPoints. addToMap draws one line (start, path points, end) and two
 * markers, and keeps them so removeFromMap can take them off. zoomToSpan fits the camera to the
 * same points with a padding of 50.
 */
package com.amap.api.maps2d.overlay;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the overlay classes of AMap's 2D map demo kit (not in the served map2d jar): draws a
 * route on the map as a start marker, the line through the route's points and an end marker.
 */
public abstract class RouteOverlay {

	protected final Context mContext;
	protected final AMap mAMap;
	protected final LatLng startPoint;
	protected final LatLng endPoint;
	protected Marker endMarker;
	private final List<Marker> markers = new ArrayList<Marker>();
	private Polyline polyline;

	public RouteOverlay(Context context, AMap amap, LatLonPoint start, LatLonPoint end) {
		mContext = context;
		mAMap = amap;
		startPoint = toLatLng(start);
		endPoint = toLatLng(end);
	}

	/** The route's points between start and end, in order. */
	protected abstract List<LatLonPoint> getPathPoints();

	protected BitmapDescriptor getStartBitmapDescriptor() {
		return BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN);
	}

	protected BitmapDescriptor getEndBitmapDescriptor() {
		return BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED);
	}

	public void addToMap() {
		PolylineOptions line = new PolylineOptions().color(Color.BLUE).width(8).add(startPoint);
		for (LatLonPoint point : getPathPoints()) {
			line.add(toLatLng(point));
		}
		polyline = mAMap.addPolyline(line.add(endPoint));
		markers.add(mAMap.addMarker(new MarkerOptions().position(startPoint).icon(getStartBitmapDescriptor())));
		endMarker = mAMap.addMarker(new MarkerOptions().position(endPoint).icon(getEndBitmapDescriptor()));
		markers.add(endMarker);
	}

	public void removeFromMap() {
		for (Marker marker : markers) {
			marker.remove();
		}
		markers.clear();
		if (polyline != null) {
			polyline.remove();
			polyline = null;
		}
	}

	public void zoomToSpan() {
		LatLngBounds.Builder bounds = LatLngBounds.builder().include(startPoint).include(endPoint);
		for (LatLonPoint point : getPathPoints()) {
			bounds.include(toLatLng(point));
		}
		mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 50));
	}

	protected static LatLng toLatLng(LatLonPoint point) {
		return new LatLng(point.getLatitude(), point.getLongitude());
	}
}
