/*
 * Checks strings against fixed regular expressions; null always fails.
 */
package cn.nortarex.android.freamwork.util;

import java.util.regex.Pattern;

/**
 * 输入校验
 */
public class ValidationUtil {

	/**
	 * A 1, then a digit from 3 to 9, then nine more digits, making 11 in all; a number starting
	 * with 12 fails.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	/**
	 * 11 位、1 开头的手机号码
	 */
	public static boolean isMobileNumber(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}

	public static boolean isEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}
}
