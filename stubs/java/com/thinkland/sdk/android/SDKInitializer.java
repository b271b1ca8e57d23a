package com.thinkland.sdk.android;

import android.content.Context;

/**
 * Stand-in for the third-party data SDK's initializer, which cannot be had here: the app only
 * calls initialize(Context) at start-up, and nothing else of the SDK.
 */
public class SDKInitializer {

	private static Context context;

	public static void initialize(Context appContext) {
		context = appContext;
	}
}
