package cn.nortarex.constants;

/**
 * Paths are relative and each starts with "/". Many constants share one path, such as
 * "/User/index.ashx" or "/MemberCard/index.ashx", so the path alone does not pick the operation.
 * The request parameters do, as the crash report shows by sending action=writecrash to the path
 * also held by APP_CRASH_RECORD.
 */
public class HttpUrlConstants {
	/**
	 * 用户登录、注册、修改密码、获取电信服务
	 * **/
	public static final String USER_INDEX_ASHX="/User/index.ashx";
	
	/** 获取会员详情 */
	public static final String USER_INFO_DETAIL = "/account/show";
	
	/**
	 * 更新应用
	 * **/
	public static final String SYSTEM_CHECK_UPDATE="/SystemSettings/index.ashx";
	
	/**
	 * 改登录密码
	 * **/
	public static final String USER_UPDATE_PASSWD_NEW="/user/update/passwd/new";
	
	/**
	 * member信息获取和修改
	 * **/
	public static final String USER_UPDATE_USERINFO="/user/update/userinfo";
	
	/** 选择城市列表 */
	public static final String SELECT_CITI_LIST = "/City/index.ashx";
	
	/** 酒店列表(首页推荐列表) */
	public static final String HOTEL_INDEX_ASHX = "/Hotel/index.ashx";
	
	/** 酒店详情 */
	public static final String HOTEL_DETAILS_ASHX = "/Hotel/index.ashx";
	
	/**
	 * 首页轮播
	 * **/
	public static final String BANNER_INDEX_ASHX="/Banner/index.ashx";
	
	/**
	 * 用户签到条目
	 * **/
	public static final String KEY_CONTENT_ASHX="/Key/index.ashx";
	
	/**
	 * 菜系
	 * **/
	public static final String COOKINGTYPE_INDEX="/CookingType/index.ashx";
	
	/**
	 * 首页厨师
	 * **/
	public static final String COOK_INDEX_ASHX="/Cook/index.ashx";
	
	/**
	 * 首页酒店详情列表
	 * **/
	public static final String DISH_INDEX_ASHX="/Dish/index.ashx";
	
	/** 修改登录密码 */
	public static final String USER_CHANGE_LOGIN_PWD = "/User/index.ashx";
	
	/** 退出登录 */
	public static final String USER_EXIT_LOGIN = "/User/index.ashx";
	
	/** 重置登录密码 */
	public static final String RESET_LOGIN_PWD = "/User/index.ashx";
	
	/** 重置酒密（从忘记酒密进入） */
	public static final String CHANGE_MEMBER_WINE_GETPWD = "/MemberCard/index.ashx";
	
	/** 重置酒密（从修改酒密进入） */
	public static final String RESET_GETWINE_PWD = "/MemberCard/index.ashx";
	
	
	/** 反馈 */
	public static final String FEEDBACK_INDEX_ASHX = "/SystemSettings/index.ashx";
	
	/**
	 * 首页轮播
	 * **/
	public static final String BannerDtiel="/Banner/index.ashx";

	/**
	 * 用户登录
	 * **/
	public static final String USER_LOGIN="/User/index.ashx";
	
	
	/**
	 * CrashHandler does not read this constant; it builds its own address with this path.
	 */
	public static final String APP_CRASH_RECORD = "/SystemSettings/index.ashx";
	
	/**
	 * 获取真实姓名 
	 * **/
	public static final String USER_REAL_NAME_INDEX_ASHX="/User/index.ashx";
	
	/**
	 *绑定酒卡/注销酒卡
	 **/
	public static final String MEMBERCARD_INDEX_ASHX="/MemberCard/index.ashx";
	
	/** 
	 * 获取短信验证码 
	 **/ 
	public static final String SMS_INDEX_ASHX = "/SMS/index.ashx";
	
	/** 
	 * 酒本充值接口 
	 **/ 
	public static final String MEMBERCARD_INDEX_ASHX_BINDING_CARD = "/MemberCard/index.ashx";
	
	/** 
	 * 预充值记录
	 **/ 
	public static final String MEMBERCARD_PREPAID_RECORDS= "/MemberCard/index.ashx";
	
	/** 
	 * 交易明细
	 **/ 
	public static final String MEMBERCARD_TRADING_RECORD= "/MemberCard/index.ashx";

	/** 
	 * 专享积分明细
	 **/ 
	public static final String MEMBERCARD_PROPRIETARY_RECORD = "/MemberCard/index.ashx";
	
	/** 
	 * 头像上传
	 **/ 
	public static final String USER_SHARE_ASHX = "/User/index.ashx";

	/** 
	 * 设置标签
	 **/ 
	public static final String USER_UPDATA_ASHX = "/User/index.ashx";

	/** 
	 * 电信活动
	 **/ 
	public static final String TELECOM_EVENT_LIST_ASHX = "/Package/index.ashx";
	
	/** 
	 * 首页标签
	 **/ 
	public static final String USER_UPHEAD_INDEX_ASHX = "/User/index.ashx";
	
	/**
	 * 发现
	 */
	public static final String DISCOVERY_INDEX_ASHX = "/Discovery/index.ashx";
	
	/**
	 * 申请通过
	 */
	public static final String USER_SHARE_STATE_ASHX = "/User/index.ashx";
	
	/**
	 *申请会员卡
	 */
	public static final String USER_INFO_ASHX = "/User/index.ashx";
	
	/**获取美食快讯**/
	public static final String WINESHOW_INDEX_ASHX = "/winedisplay/index.ashx";
	
	/**酒菜单**/
	public static final String DISH_GET_HOTEL_LIST = "/Dish/index.ashx";
	
	/**微信封装订单***/
	public static final String WINETICKET_INDEX_ASHX = "/WineTicket/index.ashx";
	
	/**详细微信订单***/
	public static final String WINETICKET_INDEX_DETAILS = "/WineTicket/index.ashx";
	
	/**通过经纬度获酒店***/
	public static final String GET_MAP_HOTEL_INDEX_ASHX = "/Hotel/index.ashx";
	
	/**根据酒店id号获取详情***/
	public static final String ID_HOTEL = "/Hotel/index.ashx";
	
	/**获取4家酒店***/
	public static final String FOUR_HOTEL = "/Hotel/index.ashx";
	
	/**跳转到微信收银***/
	public static final String CODE_PAY = "/QRCode/index.ashx";
	
	/**
	 * This shares its path with BANNER_INDEX_ASHX and BannerDtiel. Its request id is
	 * HttpWhatConstants.Send_scss (1054).
	 */
	public static final String Send_scss = "/Banner/index.ashx";
	
	/**跳转到机场***/
	public static final String HOME_INDEX_ASHX_2 = "/Home/index.ashx";

}
