/*
 * Defines int request codes, one per operation, from 1000 to 1055. Declaration order is not
 * strictly numeric: 1002 precedes 1001. Every value is distinct and 1053 is unused, so a new code
 * must avoid the existing ones. Many names match HttpUrlConstants, where several operations share
 * one path, and the codes differ even then. For example, USER_LOGIN is 1000 and
 * USER_CHANGE_LOGIN_PWD is 1019, though both map to "/User/index.ashx".
 */
package cn.nortarex.constants;

/**
 * Two codes can carry the same doc text and still differ. COOKINGTYPE_INDEX (1007) and
 * COOKINGTYPE_INDEX_ASHX (1013) are both documented as 菜系, and SMS_INDEX_ASHX (1020) and
 * VERTIFICATION_CODE_ASHX (1021) both as 获取验证码, so one cannot stand in for the other.
 */
public class HttpWhatConstants {
	/**
	 * 用户登陆
	 * **/
	public static final int USER_LOGIN=1000;
	
	/**
	 * 首页用户详情
	 * **/
	public static final int USER_INFO_DETAIL = 1002;
	
	/**
	 * 用户新账户
	 * **/
	public static final int USER_INDEX_ASHX=1001;
	
	/**
	 * 应用崩溃记录
	 * **/
	public static final int APP_CRASH_RECORD=1003;
	
	/**
	 * app升级更新
	 * **/
	public static final int SYSTEM_CHECK_UPDATE=1004;
	
	/**
	 * app修改密码
	 * **/
	public static final int USER_UPDATE_PASSWD_NEW=1005;
	
	/**
	 * app获取个人信息
	 * **/
	public static final int USER_UPDATE_USERINFO=1006;
	
	/**
	 * 菜系
	 * **/
	public static final int COOKINGTYPE_INDEX=1007;
	
	/**
	 * 酒店列表(首页推荐id、名称、价格）
	 * **/
	public static final int HOTEL_INDEX_ASHX=1008;
	
	/**
	 * 轮播id、名称、图片
	 * **/
	public static final int BANNER_INDEX_ASHX=1009;
	
	/**
	 * 酒店详情
	 * **/
	public static final int HOTEL_DETAILS_ASHX=1010;
	
	/**
	 * 快捷入口列表
	 * **/
	public static final int KEY_CONTENT_ASHX=1011;
	
	/**
	 * 首页酒店
	 * **/
	public static final int HOME_INDEX_ASHX=1012;
	
	/**
	 * 菜系
	 * **/
	public static final int COOKINGTYPE_INDEX_ASHX=1013;
	
	/**
	 * 首页酒店详情列表
	 * **/
	public static final int DISH_INDEX_ASHX=1014;
	/**
	 * 首页厨师
	 * **/
	public static final int COOK_INDEX_ASHX=1015;
	
	/**
	 * 申请会员卡
	 * **/
	public static final int USER_INFO_ASHX=1016;
	
	/**
	 * 头像上传
	 * **/
	public static final int USER_UPHEAD_INDEX_ASHX=1017;
	
	/**
	 * 用户签到
	 * **/
	public static final int USER_SIGN_ASHX=1018;
	
	/**
	 * 修改登录密码
	 * **/
	public static final int USER_CHANGE_LOGIN_PWD = 1019;
	
	/**
	 * 获取验证码
	 * **/
	public static final int SMS_INDEX_ASHX=1020;
	
	/**
	 * 获取验证码
	 * **/
	public static final int VERTIFICATION_CODE_ASHX=1021;
	
	/**
	 * 获取会员卡
	 * **/
	public static final int MEMBERCARD_INDEX_ASHX=1022;
	
	/**
	 * 设置标签
	 * **/
	public static final int USER_UPDATA_ASHX=1023;
	
	/**
	 * 预充值记录
	 * **/
	public static final int MEMBERCARD_PREPAID_RECORDS=1024;
	
	/**
	 * 获取真实姓名 
	 * **/
	public static final int USER_REAL_NAME_INDEX_ASHX=1025;
	
	/**
	 * 第四步获取会员卡
	 * **/
	public static final int USER_ACCOUNT_ASHX=1026;
	
	/**
	 * 修改密码时获取的短信验证码
	 * **/
	public static final int CHANGE_MEMBER_WINE_GETPWD = 1027;
	
	/**
	 *修改酒密第一步获取的短信验证码
	 */
	public static final int RESET_GETWINE_PWD = 1028; 
	
	/**
	 * 修改密码
	 * */
	public static final int RESET_LOGIN_PWD = 1029;
	
	/**
	 * 交易明细
	 * */
	public static final int MEMBERCARD_TRADING_RECORD= 1030;
	
	/**
	 * 专项积分明细
	 * */
	public static final int MEMBERCARD_PROPRIETARY_RECORD = 1031;
	
	/**
	 * Pairs by name with HttpUrlConstants.USER_SHARE_ASHX, which that class documents as 头像上传.
	 * USER_UPHEAD_INDEX_ASHX (1017) carries the same doc text here.
	 */
	public static final int USER_SHARE_ASHX = 1032;
	
	/**
	 * 申请通过
	 */
	public static final int USER_SHARE_STATE_ASHX = 1033;
	
	/**
	 * 发现
	 */
	public static final int DISCOVERY_INDEX_ASHX = 1034;
	
	/**
	 * 退出登录
	 */
	public static final int USER_EXIT_LOGIN = 1035;
	
	/**获取美食快讯**/
	public static final int WINESHOW_INDEX_ASHX = 1036;
	
	/**获取酒店餐单**/
	public static final int DISH_GET_HOTEL_LIST = 1037;
	
	/**马上评论***/
	public static final int FEEDBACK_INDEX_ASHX = 1038;
	
	/**酒票券***/
	public static final int WINETICKET_INDEX_ASHX = 1039;
	
	/**封装订单***/
	public static final int WINETICKET_INDEX_DETAILS = 1040;
	
    /**微信支付***/
	public static final int GET_WEIXIN_PREPAY_ID = 1041;
	
	/**通过经纬度获取酒店***/
	public static final int GET_MAP_HOTEL_INDEX_ASHX = 1042;
	
	/**翼支付获取订单***/
	public static final int GET_YIZHIFU_ORDER_NUM = 1043;
	
	/** 酒本充值接口 */
	public static final int MEMBERCARD_INDEX_ASHX_BINDING_CARD = 1044;
	
	/**
	 * Pairs by name with HttpUrlConstants.TELECOM_EVENT_LIST_ASHX, the "/Package/index.ashx" path.
	 */
	public static final int TELECOM_EVENT_LIST_ASHX = 1045;
	
	/**
	 * HttpUrlConstants has no constant of this name.
	 */
	public static final int SMS_BANDING_CARD = 1046;
	
	/**银联支付获取订单***/
	public static final int GET_YINLIAN_ORDER_NUM = 1047;
	
	/***选择城市列表***/
	public static final int SELECT_CITI_LIST = 1048;
	
	/***跳入微信支付***/
	public static final int CODE_PAY = 1049;
	
	/***获取4家酒店***/
	public static final int FOUR_HOTEL = 1050;
	
	/*** 根据酒店id号获取详情***/
	public static final int ID_HOTEL = 1051;
	
	/*** 跳转到机场***/
	public static final int HOME_INDEX_ASHX_2 = 1052;
	
	/**
	 * Send_scss (1054), BannerDtiel (1055) and BANNER_INDEX_ASHX (1009) all pair with
	 * "/Banner/index.ashx" in HttpUrlConstants, so only the code tells them apart.
	 */
	public static final int Send_scss = 1054;
	
	/*** 轮播***/
	public static final int BannerDtiel = 1055;

}
