/*
 * Application subclass. In onCreate it stores itself in the static application field, initialises
 * the SDK and installs CrashHandler with the application context. It also keeps the current
 * MemberInfo in a static field, which stays null until setMemberInfo is called.
 */
package cn.nortarex.application;

import cn.nortarex.android.freamwork.application.EveryoneApplication;
import cn.nortarex.domain.MemberInfo;

import com.thinkland.sdk.android.SDKInitializer;

public class DataApplication extends EveryoneApplication {

	public static DataApplication application = null;
	private static MemberInfo memberInfo = null;
	
	@Override
	public void onCreate() {
		super.onCreate();
		application = this;
		SDKInitializer.initialize(getApplicationContext());
		
		// 异常崩溃捕捉
		CrashHandler crashHandler = CrashHandler.getInstance();  
		crashHandler.init(getApplicationContext()); 
	}
	
	public static MemberInfo getMemberInfo() {
		return memberInfo;
	}

	public static void setMemberInfo(MemberInfo memberInfo) {
		DataApplication.memberInfo = memberInfo;
	}
	
}
