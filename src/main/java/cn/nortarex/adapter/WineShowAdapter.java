/*
 * Shows each discovery article as a row with a title and an image: getView inflates the row only
 * when no recycled view is passed in, keeps the two child views in a ViewHolder, sets the title,
 * and hands the image URL to the shared ImageLoader with options built once in the constructor.
 * Loading, caching and placeholder display are left to the image loader.
 */
package cn.nortarex.adapter;

import android.app.Activity;
import android.content.Context;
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

/**
 * 发现适配器
 */
public class WineShowAdapter extends BaseAdapter {
	
	private List<DiscoveryListDto> list;
	private Activity mActivity;
	private LayoutInflater inflater;
	/**
	 * Built once and reused for every row: corner radius 0, the same placeholder for loading,
	 * empty URI and failure, and caching in memory and on disk.
	 */
	private DisplayImageOptions options;

	public WineShowAdapter(Activity activity,List<DiscoveryListDto> list) {
		this.mActivity=activity;
		this.list=list;
		/**加载图片**/
		options = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(0))
				.showImageOnLoading(R.drawable.bg_public_placeholder)
			    .showImageForEmptyUri(R.drawable.bg_public_placeholder)
				.showImageOnFail(R.drawable.bg_public_placeholder)
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).build();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns no item; the article for a row is reached through the tag that getView sets on
		// wineTitle.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Inflation and view lookups happen only for new rows; recycled rows get their holder back
		// from the tag.
		if(convertView==null){
			inflater=(LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView=inflater.inflate(R.layout.items_wine_show_list, null);
			viewHolder=new ViewHolder();
			viewHolder.wineTitle=(TextView)convertView.findViewById(R.id.wine_show_text);
			viewHolder.wineImg=(ImageView)convertView.findViewById(R.id.wine_show_picture);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		DiscoveryListDto dto=list.get(position);
		if(dto!=null){
			viewHolder.wineTitle.setText(dto.getArticle_Title());
			String headUrl=dto.getArticle_Img();
			// An empty URL starts no load; the empty URI shows the placeholder instead, so the
			// image view does not keep whatever it last showed.
			if(StringUtil.notEmpty(headUrl)){
				ImageLoader.getInstance().displayImage(headUrl, viewHolder.wineImg, options);
			}else{
				ImageLoader.getInstance().displayImage("", viewHolder.wineImg, options);
			}
		}
		// Set even for a null dto, so a recycled row never keeps the previous row's article as its
		// tag.
		viewHolder.wineTitle.setTag(dto);
		return convertView;
	}
	
	class ViewHolder{
		TextView wineTitle;
		ImageView wineImg;
	}

}
