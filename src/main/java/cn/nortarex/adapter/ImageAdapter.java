/*
 * Feeds a banner that seems endless: getCount reports Integer.MAX_VALUE, and each position is
 * mapped into the caller's lists by taking it modulo each list's size. Every row shows one image
 * through ImageLoader with placeholder options. When a link exists for the position and is
 * non-empty, a click opens WebViewActivity with the banner id, a title, the link and a client
 * type. Otherwise the row's click listener is cleared, so a recycled row does not keep an earlier
 * banner's handler. The three lists are read by the same position, so they are expected to line up
 * by index.
 */
package cn.nortarex.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.nortarex.R;
import cn.nortarex.activity.WebViewActivity;
import cn.nortarex.android.freamwork.util.StringUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * Banner适配器
 */
public class ImageAdapter extends BaseAdapter {
	 /**
	  * Unlike the other list adapters, this one fetches the inflater once in the constructor and
	  * reuses it for every row.
	  */
	 private LayoutInflater mInflater;  
     private Context mContext; 
	 /**
	  * The image list must not be empty: getView takes position modulo its size, and a size of 0
	  * throws ArithmeticException.
	  */
	 private List<String> imageUrlList;
	 private List<String> linkUrlList;
	 private List<String> idList;
    private DisplayImageOptions options;
	
	 public ImageAdapter(Context context,List<String> imageUrlList,List<String> linkUrlList,List<String> idList) {   
	        this.mContext = context;  
	          
	        mInflater = (LayoutInflater) mContext  
	                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);   
	        this.imageUrlList = imageUrlList;
	        this.linkUrlList = linkUrlList;
	        this.idList = idList;
	     
	        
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
	          
	        // The reported count is effectively unbounded, and positions wrap around the real
	        // lists, so with 3 images the positions 0 to 4 show images 0, 1, 2, 0, 1.
	        return Integer.MAX_VALUE;
	    }  
	  
	    @Override  
	    public Object getItem(int position) {  
	        // Returns the boxed position, because there is no single backing item for a wrapped
	        // position.
	        return position;  
	    }  
	  
	    @Override  
	    public long getItemId(int position) {  
	        return position;  
	    }  
	    class ViewHolder{
	    	ImageView bannerImage;
	    }
	  
		@Override  
	    public View getView(final int position, View convertView,  
	            ViewGroup parent) { 
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				
				convertView = mInflater.inflate(R.layout.items_with_no_single, null);
				
				// The holder keeps only the one banner image view.
				viewHolder.bannerImage= (ImageView)convertView.findViewById(R.id.with_no_singe_imgView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
	        // The modulo picks the image: at position 7 with 3 images, index 7 % 3 = 1 is shown.
	        ImageLoader.getInstance()
			.displayImage(imageUrlList.get(position % imageUrlList.size()),
					viewHolder.bannerImage,options);
			if(linkUrlList!=null && linkUrlList.size()>0){
				// Links wrap by their own size, which may differ from the image list's, so with 4
				// images and 2 links, position 3 shows image 3 and link 1.
				String url = linkUrlList.get(position % linkUrlList.size());
				if(StringUtil.notEmpty(url)){
					// The listener captures the final position and reads the lists again when
					// clicked, so it uses whatever the lists hold at click time.
					convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// idList is read only on click, with the same modulo. It must be
							// non-empty whenever a link exists.
							String id = idList.get(position % idList.size());
		                  Intent i = new Intent(mContext,WebViewActivity.class);
		                  // With CLEAR_TOP and SINGLE_TOP, an existing WebViewActivity in the task
		                  // is brought forward and given the new intent, and any activities above
		                  // it are finished, instead of a second copy being stacked.
		                  i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		                  i.putExtra("bannerid", id);
		                  i.putExtra("titleName", "活动详情");
		                  i.putExtra("httpUrl",linkUrlList.get(position % linkUrlList.size()));
		                  i.putExtra("clientType", "chrom");
		                  mContext.startActivity(i);
						}
					});
				}else{
					// The listener is cleared so that a recycled row whose link is empty cannot
					// still open the previous banner's page.
					convertView.setOnClickListener(null);
				}
			}
			else{
				convertView.setOnClickListener(null);
			}
			
	        return convertView;  
	    }  
}
