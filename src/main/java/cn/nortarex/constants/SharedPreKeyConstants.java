/*
 * Holds string constants used as keys for locally saved values: login and member data, image
 * paths, share content, and last-refresh entries for lists. The string values are the keys, so a
 * spelling change makes a key match nothing saved under the old one. Values such as
 * "menber_phone", "tarading_refelsh_time" and "hotel_deatils_refelsh_time" (constant
 * HOTEL_DETAILS_REFELSH_TIME) must be kept as spelled. Every value in the class is distinct.
 */
package cn.nortarex.constants;

/**
 * Several *_REFELSH_TIME keys are documented as storing the last fetched json rather than a time;
 * the doc text, not the name, says what those entries hold.
 */
public class SharedPreKeyConstants {
	
	/** token */
	public static final String TOKEN = "token";
	
	/**
	 * Paired with KEY_HEAD_IMAGE_OUT_PATH ("head_image_out_path"). These are separate keys for the
	 * get path and the local output path, the same split the identity-card keys below use.
	 */
	public static final String HEAD_IMAGE_GET_PATH = "head_image_get_path";
	
	/** 会员卡标示 */
	public static final String MEMBER_INFO_COMPLETE = "member_info_complete";
	
	/** 会员成为酒专享 */
	public static final String MEMBER_VERIFIED = "member_verified";
	
	/** 会员手机号码 */
	public static final String MENBER_PHONE = "menber_phone";
	
	/** member昵称 */
	public static final String MEMBER_NICK_NAME = "member_nick_name";
	
	/** 卡号 **/
	public static final String CARD_NO = "card_no";
	
	/** 跟酒店小吃推荐称重 */
	public static final String TOTAL_WINE_WEIGHT = "total_wine_weight"; 
	
	// ****************会员中心分区线*****************************
	/** 交易明细上次刷新时间 */
	public static final String TARADING_REFELSH_TIME = "tarading_refelsh_time";
	/** 专属记录上次刷新时间 */
	public static final String PROPRIETARY_REFELSH_TIME = "proprietary_refelsh_time";
	/** 券码上次刷新时间 */
	public static final String VOUCHER_REFELSH_TIME = "voucher_refelsh_time";

	/** 账户余额上次刷新时间 */
	public static final String ACCOUNT_BALANCE_REFELSH_TIME = "account_balance_refelsh_time";
	
	/** 上次获取主页的json存放本地key */
	public static final String MAIN_DATA = "main_data";

	/**
	 * The value has a capital I ("member_Id"), and keys are case-sensitive, so "member_id" would
	 * be a different entry.
	 */
	public static final String MEMBER_ID = "member_Id";
	/** 热门酒店上次获取json存放本地key */
	public static final String HOTEL_REFELSH_TIME = "hotel_refelsh_time";
	
	/** 热门酒店详情上次获取json存放本地key */
	public static final String HOTEL_DETAILS_REFELSH_TIME = "hotel_deatils_refelsh_time";
	
	/** 活动上次获取json存放本地key */
	public static final String EVENT_REFELSH_TIME = "event_refelsh_time";
	
	/** 厨师列表上次获取json存放本地key */
	public static final String CHEF_REFELSH_TIME= "chef_refelsh_time";
	
	/** 充值记录上次获取json存放本地key */
	public static final String TOP_UP_RECORD_REFELSH_TIME = "top_up_record_refelsh_time";
	
	/** 电信活动上次获取json存放本地key */
	public static final String TELECOME_EVENT_REFELSH_TIME = "telecome_event_refelsh_time";
	
	/** 头像本地保存路径 */
	public static final String KEY_HEAD_IMAGE_OUT_PATH = "head_image_out_path";
	
	/** 分享本地app下载地址 */
	public static final String APP_SHARE_PRCODE_SERVER_PATH = "app_share_prcode_server_path";
	
	/** 分享文字内容 */
	public static final String APP_SHARE_TEXT_CONTEXT = "app_share_text_context";
	
	
	/** 登录账号 */
	public static final String LOGIN_USER_ACCOUNT = "login_user_account";
	
	/** 登录密码 */
	public static final String LOGIN_USER_PASSWORD = "login_user_password";
	
	/** 是否保存密码 */
	public static final String LOGIN_SAVE_PASSWORD = "login_save_password";
	
	/** 是否自动登录 */
	public static final String LOGIN_AUTO_LOGIN = "login_auto_login";
	
	// ****************第四步模块[分区线]****************************
	
	/** 身份证上传正面图片存放路径KEY */
	public static final String KEY_POSITIVE_IDENTITY_CARD_OUT_PATH = "positive_identity_card_out_path";
	
	/** 身份证上传正面图片get地址路径KEY */
	public static final String POSITIVE_IDENTITY_CARD_GET_PATH = "positive_identity_card_get_path";
	
	/** 身份证上传反面图片存放路径KEY */
	public static final String KEY_OPPSITE_IDENTITY_CARD_OUT_PATH = "oppsite_identity_card_out_path";
	
	/** 身份证上传反面图片get地址路径KEY */
	public static final String OPPSITE_IDENTITY_CARD_GET_PATH = "oppsite_identity_card_get_path";
}
