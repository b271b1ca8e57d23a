/*
 * Shows a list of event images, one TelecomEventDto per row, and uses nothing else from each
 * record. Rows are inflated only when no recycled view is given, and their single image view is
 * kept in a ViewHolder set as the row tag. Images load through the shared ImageLoader with one
 * option set that shows a placeholder while loading, on failure and for an empty URI, and caches
 * the images in memory and on disk. Each record is attached to its image view after binding.
 */
package cn.nortarex.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.nortarex.R;
import cn.nortarex.android.freamwork.util.StringUtil;
import cn.nortarex.domain.TelecomEventDto;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * 活动图片Adapter
 */
public class TelecomEventAdapter extends BaseAdapter{
	private LayoutInflater layoutInflater;
	private Activity mActivity;
	/**
	 * The caller's list is kept by reference, not copied.
	 */
	private List<TelecomEventDto> eventList;
	private DisplayImageOptions options;
	public TelecomEventAdapter(Activity activity,List<TelecomEventDto> list){
		this.mActivity = activity;
		this.eventList = list;
		options = new DisplayImageOptions.Builder()
        .displayer(new RoundedBitmapDisplayer(0))
        .showImageOnLoading(R.drawable.bg_public_placeholder)
        .showImageForEmptyUri(R.drawable.bg_public_placeholder)
		.showImageOnFail(R.drawable.bg_public_placeholder)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.build(); 
	}
	@Override
	public int getCount() {
		// The row count follows the list's current size, so the list must not be null.
		return eventList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so ids do not follow records when the list changes.
		return position;
	}

	class ViewHolder {
		ImageView eventImg;
	}

	/**
	 * Suppresses lint's warning about inflating with a null parent view.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row is built only when no recycled view is given; otherwise its holder comes back
		// from the tag.
		if (convertView == null) {
			layoutInflater = (LayoutInflater) mActivity
					.getSystemService(mActivity.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(R.layout.items_event_details, null);
			viewHolder = new ViewHolder();
			viewHolder.eventImg = (ImageView) convertView.findViewById(R.id.telecom_event_image);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		TelecomEventDto eventDto = eventList.get(position);
		// A null event is skipped, and its row's image is left unchanged.
		if (eventDto != null) {
			String imageUrl = eventDto.getGN_ImageUrl();
			// The placeholder stands in while loading, on failure and, through the empty URI, for
			// an empty URL, so a recycled row does not keep another event's image.
			if (StringUtil.notEmpty(imageUrl)) {
				ImageLoader.getInstance().displayImage(imageUrl,
						viewHolder.eventImg, options);
			} else {
				ImageLoader.getInstance().displayImage("", viewHolder.eventImg, options);
			}
			// The event is stored on the image view, because the row's tag already holds the
			// ViewHolder.
			viewHolder.eventImg.setTag(eventDto);
		}
		return convertView;
	}
}
