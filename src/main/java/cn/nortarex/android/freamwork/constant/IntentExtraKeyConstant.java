/*
 * Holds the intent extra keys that carry the file-download parameters and the automatic APK upload
 * parameters.
 */
package cn.nortarex.android.freamwork.constant;

public class IntentExtraKeyConstant {
	
    public static final String FILE_DOWNLOAD_PARAM = "FILE_DOWNLOAD_PARAM";
    
    public static final String APK_AUTO_UPLOAD_PARAM_OBJ = "APK_AUTO_UPLOAD_PARAM_OBJ";
    
}
