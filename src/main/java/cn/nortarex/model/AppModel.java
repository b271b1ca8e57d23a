/*
 * Keeps the signed-in member's profile in one private SharedPreferences file and offers static
 * typed get/set helpers over it. It also holds the current member object (delegated to
 * DataApplication), a cooking-type list and a map from server error codes to messages. Every pref
 * helper opens the file lazily on first use and then reuses the cached handle. Login state comes
 * from the stored member id, and clearStaticVariable resets every member key on logout so the
 * getters fall back to their logged-out defaults.
 */
package cn.nortarex.model;

import android.app.Activity;
import android.content.SharedPreferences;

import cn.nortarex.android.freamwork.application.EveryoneApplication;
import cn.nortarex.android.freamwork.util.StringUtil;
import cn.nortarex.application.DataApplication;
import cn.nortarex.domain.CookingTypeList;
import cn.nortarex.domain.MemberInfo;

import java.util.List;
import java.util.Map;

public class AppModel {
	
	/** sharedPReference */
	public static final String PREFS_NAME = "yskj_mdh";
	/** app 当前用户信息 */
	private static SharedPreferences SHARED_PROFERENCES_TINYLINK = null;
	/** 错误代码对应消息 */
	private static Map<String, String> serverErrorMsgMap = null;
	//菜品类型列表
	public static List<CookingTypeList> typeList = null;
	
	/**
	 * 初始化 shared preferences
	 */
	private static void initSharedPreferences() {
		// Opened from the application object rather than an activity, so the handle outlives any
		// single screen; MODE_PRIVATE keeps the file to this app.
		SHARED_PROFERENCES_TINYLINK = EveryoneApplication.application.getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
	}

	public static void setPrefInt(String key, int value) {
		if (SHARED_PROFERENCES_TINYLINK == null) {
			initSharedPreferences();
		}
		SharedPreferences.Editor editor = SHARED_PROFERENCES_TINYLINK.edit();
		editor.putInt(key, value);
		// commit writes synchronously on the calling thread before returning.
		editor.commit();
	}

	public static int getPrefInt(String key, int defValue) {
		if (SHARED_PROFERENCES_TINYLINK == null) {
			initSharedPreferences();
		}
		return SHARED_PROFERENCES_TINYLINK.getInt(key, defValue);
	}

	public static void setPrefString(String key, String value) {
		if (SHARED_PROFERENCES_TINYLINK == null) {
			initSharedPreferences();
		}
		SharedPreferences.Editor editor = SHARED_PROFERENCES_TINYLINK.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static boolean getPrefBoolean(String key, boolean defValue) {
		if (SHARED_PROFERENCES_TINYLINK == null) {
			initSharedPreferences();
		}
		return SHARED_PROFERENCES_TINYLINK.getBoolean(key, defValue);
	}

	public static void setPrefBoolean(String key, boolean value) {
		if (SHARED_PROFERENCES_TINYLINK == null) {
			initSharedPreferences();
		}

		SharedPreferences.Editor editor = SHARED_PROFERENCES_TINYLINK.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public static String getPrefString(String key, String defValue) {
		if (SHARED_PROFERENCES_TINYLINK == null) {
			initSharedPreferences();
		}
		return SHARED_PROFERENCES_TINYLINK.getString(key, defValue);
	}
    /**
     * 清除共享变量
     */
	public static void clearStaticVariable(){
		//清除全局的member信息
		DataApplication.setMemberInfo(null);
		//清除会员信息
		setPrefInt("member_Id", 0);
		// A null string value removes the key, so getMemberNickName and the other string getters
		// return their null default afterwards.
		setPrefString("member_nick_name", null);
		setPrefString("token", null);
		setPrefBoolean("member_info_complete", false);
		// -1 matches the default read by getIsInVerified, and any value other than 1 reads as not
		// verified.
		setPrefInt("member_verified", -1);
		setPrefString("card_no", null);
		setPrefString("menber_phone", null);
		setPrefString("head_image_get_path", null);
		setPrefInt("total_wine_weight", 0);
	}
	
	public static boolean isLogin(){
		// Logged in means a stored id above 0. Logout writes 0 and a never-written key also reads
		// 0, so both cases give false.
		int memberId = getMemberId();
		if(memberId > 0){
			return true;
		}else{
			return false;
		}
	}
	
	public static MemberInfo getMemberInfo() {
		return DataApplication.getMemberInfo();
	}

	public static void setMemberInfo(MemberInfo memberinfo) {
		DataApplication.setMemberInfo(memberinfo);
	}
	/**
	 * 会员id
	 * @return
	 */
	public static int getMemberId() {
		// 0 is both the default and the logout value, so callers such as isLogin read it as no
		// member.
		int memberId = AppModel.getPrefInt("member_Id", 0);
		if (memberId == 0) {
			return 0;
		}
		return memberId;
	}
	
	public static String getToken(){
		String token = AppModel.getPrefString("token", null);
		if(token == null ){
			return null;
		}else{
			return token;
		}
	}
	/**
	 * 会员昵称
	 * @return
	 */
	public static String getMemberNickName(){
		String memberNickName = AppModel.getPrefString("member_nick_name", null);
		if (memberNickName == null) {
			return null;
		}
		return memberNickName;
	}
	/**
	 * 会员卡号
	 * @return
	 */
	public static String getMemberCardNum(){
		String memberCardNum = AppModel.getPrefString("card_no", null);
		if (memberCardNum == null) {
			return null;
		}
		return memberCardNum;
	}
	
	/**
	 * 获取用户手机号码
	 * @return
	 */
	public static String getMemberMobile(){
		String memberPhone = AppModel.getPrefString("menber_phone", null);
		if (memberPhone == null) {
			return null;
		}
		return memberPhone;
	}
	/**
	 * 个人信息是否完善
	 * @return
	 */
	public static boolean getIsInfoComplete(){
		boolean isInfoComplete = AppModel.getPrefBoolean("member_info_complete", false);
		return isInfoComplete;
	}
	/**
	 * 标竹数量
	 * @return
	 */
	public static int getTotalWineWeight(){
		int totalWineWeight = AppModel.getPrefInt("total_wine_weight", 0);
		return totalWineWeight;
	}
	/**
	 * 用户是否认证
	 * @return
	 */
	public static boolean getIsInVerified(){
		// 存的是认证状态 int（1 为已认证，退出登录时为 -1）
		boolean isVerified = AppModel.getPrefInt("member_verified", -1) == 1;
		return isVerified;
	}
	/**
	 * 获取服务器错误信息 map
	 */
	public static Map<String, String> getServerErrorMsgMap() {
		return serverErrorMsgMap;
	}

	/**
	 * 设置服务端错误信息 map
	 */
	public static void setServerErrorMsgMap(Map<String, String> serverErrorMsgMap) {
		AppModel.serverErrorMsgMap = serverErrorMsgMap;
	}

	/**
	 * 获取错误码对应的消息
	 */
	public static String getServerErrorMsg(String errorCode) {
			// Gives "" when the map is missing or the code is empty, but null when the map exists
			// and has no entry for the code, so callers see either value for an unknown message.
			String value = "";
			if (AppModel.getServerErrorMsgMap() != null && StringUtil.notEmpty(errorCode)) {
				value = AppModel.getServerErrorMsgMap().get(errorCode);
			}
			return value;
	}
}
