/*
 * Emptiness test that treats null and whitespace-only strings as empty, e.g. "  " counts as empty.
 */
package cn.nortarex.android.freamwork.util;

/**
 * 字符串工具
 */
public class StringUtil {

	/**
	 * null、空串或只有空白时为空
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean notEmpty(String str) {
		return !isEmpty(str);
	}
}
