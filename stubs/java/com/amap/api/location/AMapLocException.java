package com.amap.api.location;

/**
 * Stand-in for the old AMap location SDK (not served): the error of a fix, 0 when it succeeded.
 */
public class AMapLocException extends Exception {

	public static final int ERROR_CODE_SUCCESS = 0;

	private final int errorCode;

	public AMapLocException(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
