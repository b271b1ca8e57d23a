/*
 * Holds the message id posted when a file download finishes, and the string tags that name file
 * types.
 */
package cn.nortarex.android.freamwork.constant;

public class BaseContants {
	public interface SysMessageWhat {
		public static final int DOWNLOAD_FILE_DONE = 999;
	}
	
	public interface FileType {
		public static final String APK = "apk";
		public static final String VIDEO = "video";
		public static final String AUDIO = "audio";
		public static final String PICTURE = "picture";
	}
}
