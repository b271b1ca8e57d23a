/*
 * Each calculate method builds a result with one path of one step, whose polyline is just the from
 * and to points. It sets the result's start and target and posts the listener call with the
 * success code. The query's mode, city, waypoints and avoid areas are ignored.
 */
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for AMap's route planning (the served search jar's RouteSearch, same name, asks AMap's
 * servers, which cannot be had here). Each query is answered on the main thread with one path of
 * one step that runs from the start straight to the end point: a bus line for transit, a driving
 * step, a walking step.
 */
public class RouteSearch {

	public static final int BusDefault = 0;
	public static final int DrivingDefault = 0;
	public static final int WalkDefault = 0;

	private final Handler handler = new Handler(Looper.getMainLooper());

	private OnRouteSearchListener listener;

	/**
	 * The context is ignored in this stub.
	 */
	public RouteSearch(Context context) {
	}

	public void setRouteSearchListener(OnRouteSearchListener listener) {
		this.listener = listener;
	}

	public void calculateBusRouteAsyn(BusRouteQuery query) {
		FromAndTo fromAndTo = query.getFromAndTo();
		RouteBusLineItem line = new RouteBusLineItem();
		line.setPolyline(points(fromAndTo));
		BusStep step = new BusStep();
		step.setBusLines(new ArrayList<RouteBusLineItem>(Arrays.asList(line)));
		BusPath path = new BusPath();
		path.setSteps(new ArrayList<BusStep>(Arrays.asList(step)));
		final BusRouteResult result = new BusRouteResult();
		result.setPaths(new ArrayList<BusPath>(Arrays.asList(path)));
		setEnds(result, fromAndTo);
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The posted call reads the listener field only when it runs, so
				// setRouteSearchListener must have been called by then.
				listener.onBusRouteSearched(result, AMapException.CODE_AMAP_SUCCESS);
			}
		});
	}

	public void calculateDriveRouteAsyn(DriveRouteQuery query) {
		DriveStep step = new DriveStep();
		step.setPolyline(points(query.getFromAndTo()));
		DrivePath path = new DrivePath();
		path.setSteps(new ArrayList<DriveStep>(Arrays.asList(step)));
		final DriveRouteResult result = new DriveRouteResult();
		result.setPaths(new ArrayList<DrivePath>(Arrays.asList(path)));
		setEnds(result, query.getFromAndTo());
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onDriveRouteSearched(result, AMapException.CODE_AMAP_SUCCESS);
			}
		});
	}

	public void calculateWalkRouteAsyn(WalkRouteQuery query) {
		WalkStep step = new WalkStep();
		step.setPolyline(points(query.getFromAndTo()));
		WalkPath path = new WalkPath();
		path.setSteps(new ArrayList<WalkStep>(Arrays.asList(step)));
		final WalkRouteResult result = new WalkRouteResult();
		result.setPaths(new ArrayList<WalkPath>(Arrays.asList(path)));
		setEnds(result, query.getFromAndTo());
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onWalkRouteSearched(result, AMapException.CODE_AMAP_SUCCESS);
			}
		});
	}

	private static List<LatLonPoint> points(FromAndTo fromAndTo) {
		return new ArrayList<LatLonPoint>(Arrays.asList(fromAndTo.getFrom(), fromAndTo.getTo()));
	}

	private static void setEnds(RouteResult result, FromAndTo fromAndTo) {
		result.setStartPos(fromAndTo.getFrom());
		result.setTargetPos(fromAndTo.getTo());
	}

	public interface OnRouteSearchListener {
		void onBusRouteSearched(BusRouteResult result, int rCode);

		void onDriveRouteSearched(DriveRouteResult result, int rCode);

		void onWalkRouteSearched(WalkRouteResult result, int rCode);

		void onRideRouteSearched(RideRouteResult result, int rCode);
	}

	public static class FromAndTo {
		private final LatLonPoint from;
		private final LatLonPoint to;

		public FromAndTo(LatLonPoint from, LatLonPoint to) {
			this.from = from;
			this.to = to;
		}

		public LatLonPoint getFrom() {
			return from;
		}

		public LatLonPoint getTo() {
			return to;
		}
	}

	public static class BusRouteQuery {
		private final FromAndTo fromAndTo;

		public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
			this.fromAndTo = fromAndTo;
		}

		public FromAndTo getFromAndTo() {
			return fromAndTo;
		}
	}

	public static class DriveRouteQuery {
		private final FromAndTo fromAndTo;

		public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
				List<List<LatLonPoint>> avoidpolygons, String avoidRoad) {
			this.fromAndTo = fromAndTo;
		}

		public FromAndTo getFromAndTo() {
			return fromAndTo;
		}
	}

	public static class WalkRouteQuery {
		private final FromAndTo fromAndTo;

		public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
			this.fromAndTo = fromAndTo;
		}

		public FromAndTo getFromAndTo() {
			return fromAndTo;
		}
	}
}
