/*
 * ImageView that hands URL loading to the shared Universal Image Loader singleton, which has to be
 * initialised before setImageUrl is called.
 */
package cn.nortarex.android.freamwork.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 按网址加载图片的 ImageView，经应用的 ImageLoader 加载
 */
public class LoaderImageView extends ImageView {

	public LoaderImageView(Context context) {
		super(context);
	}

	public LoaderImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageUrl(String url) {
		ImageLoader.getInstance().displayImage(url, this);
	}
}
