/*
 * Extracts the text after the last dot, e.g. "a.tar.gz" gives "gz" while "README" or blank input
 * gives an empty string.
 */
package cn.nortarex.android.freamwork.util;

/**
 * 文件工具
 */
public class FileUtils {

	/**
	 * 文件的扩展名，不含点；没有扩展名时为空串
	 */
	public static String getFileFormat(String fileName) {
		if (StringUtil.isEmpty(fileName)) {
			return "";
		}
		int point = fileName.lastIndexOf('.');
		return point < 0 ? "" : fileName.substring(point + 1);
	}
}
