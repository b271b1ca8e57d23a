/*
 * Bitmap and image-path helpers. One decodes a file at a power-of-two sample size near the target
 * and then crops it to exact thumbnail dimensions. The other two turn a file uri or a media-store
 * content uri into a filesystem path, returning null when none can be found.
 */
package cn.nortarex.android.freamwork.util;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 图片工具
 */
public class ImageUtils {

	/**
	 * 读取图片并缩成 width x height 的缩略图；读不出时为 null
	 */
	public static Bitmap loadImgThumbnail(String filePath, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass reads only the image dimensions into options, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		// Doubles the sample while halving again still leaves the image at least width x height;
		// e.g. 4000x3000 for 200x200 stops at 8, decoding about 500x375, because 16 would give a
		// height of 187.
		int sample = 1;
		while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
		// extractThumbnail scales and center-crops the decoded bitmap to exactly width x height.
		return bitmap == null ? null : ThumbnailUtils.extractThumbnail(bitmap, width, height);
	}

	/**
	 * file:// 形式的 uri 直接取其路径；其他 uri 为 null
	 */
	public static String getAbsolutePathFromNoStandardUri(Uri uri) {
		if (uri != null && "file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		return null;
	}

	/**
	 * 从媒体库查询 content:// 图片的文件路径
	 */
	public static String getAbsoluteImagePath(Activity context, Uri uri) {
		// Only the DATA column is requested; a null cursor or an empty result gives null, and the
		// cursor is closed in every case.
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)) : null;
		} finally {
			cursor.close();
		}
	}
}
