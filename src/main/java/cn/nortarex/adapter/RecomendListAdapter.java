/*
 * Lists discovery articles, each row showing an image, a title, a description and a creation time
 * taken from a DiscoveryListDto. getView inflates a row only when no recycled view is given, keeps
 * the child views in a ViewHolder set as the row's tag, and binds the record at the position.
 * Images load through the shared ImageLoader with one option set that uses the same placeholder
 * while loading, on failure and for an empty URI. Each bound record is also attached to its title
 * view.
 */
package cn.nortarex.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.nortarex.R;
import cn.nortarex.android.freamwork.util.StringUtil;
import cn.nortarex.domain.DiscoveryListDto;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class RecomendListAdapter extends BaseAdapter{
	private Activity mActivity;
	private LayoutInflater inflater;
	/**
	 * The caller's list is kept by reference, not copied.
	 */
	private List<DiscoveryListDto> list;
    private DisplayImageOptions options;
	public RecomendListAdapter(Activity mActivity,List<DiscoveryListDto> list){
		
		this.mActivity = mActivity;
		this.list = list;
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
		// The row count follows the list's current size, so the list must be non-null.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids are not tied to particular articles.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Inflation and the four view lookups happen once per new row; recycled rows take their
		// holder from the tag.
		if (convertView == null) {
			inflater = (LayoutInflater) mActivity
					.getSystemService(mActivity.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.items_recommend_list,
					null);
			viewHolder = new ViewHolder();
			
			viewHolder.discoveryImg = (ImageView) convertView.findViewById(R.id.discovery_image);
			viewHolder.discoveryTitle = (TextView) convertView.findViewById(R.id.recommend_title);
			viewHolder.discoveryDescription = (TextView) convertView.findViewById(R.id.dicovery_description);
			viewHolder.createTime = (TextView) convertView.findViewById(R.id.create_time);

			// The row's own tag holds the ViewHolder, so the record itself is stored on the title
			// view further down.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		DiscoveryListDto dto = list.get(position);
		// A null entry is skipped, and its row's views are left as they were.
		if (dto != null) {
			viewHolder.discoveryTitle.setText(dto.getArticle_Title());
			viewHolder.discoveryDescription.setText(dto.getArticle_Description());
			viewHolder.createTime.setText(dto.getCreateTime());
			String headUrl = dto.getArticle_Img();
			// The image load is skipped for an empty URL; the empty URI shows the placeholder
			// instead, so a recycled row does not keep the previous article's image.
			if(StringUtil.notEmpty(headUrl)){
				ImageLoader.getInstance().displayImage(headUrl, viewHolder.discoveryImg,options);
			}else{
				ImageLoader.getInstance().displayImage("", viewHolder.discoveryImg,options);
			}
			
			// Attaches the bound record to the title view, so code holding that view can get the
			// record back with getTag without touching the row tag.
			viewHolder.discoveryTitle.setTag(dto);
		}
		return convertView;
	}

	/**
	 * One holder per inflated row keeps its image view and its three text views.
	 */
	class ViewHolder {
		
		ImageView discoveryImg;
		TextView discoveryTitle;
		TextView discoveryDescription;
		TextView createTime;
		
	}
}
