/*
 * Draws a driving route with the map library's overlay, changing only the end marker, which shows
 * a rounded picture from a URL inside the poi_view layout. getEndBitmapDescriptor returns a bitmap
 * of that layout immediately, while it still holds the loader's placeholder drawable. When the
 * image download finishes, the listener sets endMarker's icon again from the same view, which now
 * holds the loaded picture.
 */
package cn.nortarex.maproutetool;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import cn.nortarex.R;
import cn.nortarex.android.freamwork.util.StringUtil;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.overlay.DrivingRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class MyDrivingRouteOverlay extends DrivingRouteOverlay {

	/**
	 * Assigned afresh on every getEndBitmapDescriptor call.
	 */
	private DisplayImageOptions options;
	private Activity mActivity;
	private String hotelheadimgUrl;

	/**
	 * The activity serves only to inflate poi_view; when headimgUrl is null or empty the default
	 * drawable is shown instead.
	 */
	public MyDrivingRouteOverlay(Activity activity, String headimgUrl,
			Context context, AMap amap, DrivePath path, LatLonPoint start,
			LatLonPoint end) {
		super(context, amap, path, start, end);
		this.mActivity = activity;
		this.hotelheadimgUrl = headimgUrl;
	}

	/**
	 * The picture gets 50 px rounded corners, and bg_map_hotel_default stands in while loading,
	 * for an empty URI and on error; loaded images are cached in memory and on disk.
	 */
	@Override
	protected BitmapDescriptor getEndBitmapDescriptor() {
				// 图片显示配置
				options = new DisplayImageOptions.Builder()
						.displayer(new RoundedBitmapDisplayer(50))
						.showImageOnLoading(R.drawable.bg_map_hotel_default)
						.showImageForEmptyUri(R.drawable.bg_map_hotel_default)
						.showImageOnFail(R.drawable.bg_map_hotel_default)
						// 设置下载的图片是否缓存在内存中
						.cacheInMemory(true)
						// 缓存到sd卡中
						.cacheOnDisk(true)
						.considerExifParams(true)
						.build();// 构建完成
				
				// Inflated without a parent view; fromView later places it in its own container.
				final View view = mActivity.getLayoutInflater().inflate(R.layout.poi_view, null);
				ImageView im = (ImageView) view.findViewById(R.id.map_mark);
				if (StringUtil.notEmpty(hotelheadimgUrl)) {
					// The image loads asynchronously, but the view becomes a bitmap below at once: once
					// loaded, the end marker (once on the map) is redrawn from the view (which
					// fromView has put in a FrameLayout of its own).
					ImageLoader.getInstance().displayImage(hotelheadimgUrl, im, options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View v, Bitmap loadedImage) {
							// When the download finishes before the end marker has been added, no
							// redraw happens and the marker keeps its first snapshot.
							if (endMarker != null) {
								endMarker.setIcon(BitmapDescriptorFactory.fromView((View) view.getParent()));
							}
						}
					});
				} else {
					// Passing an empty URI makes the loader show the empty-URI drawable from the
					// options.
					ImageLoader.getInstance().displayImage("", im, options);// 设置默认图片
				}
				// Captured now, so the first icon shows the ImageView as it is before the download
				// completes.
				return BitmapDescriptorFactory.fromView(view);

	}

}
