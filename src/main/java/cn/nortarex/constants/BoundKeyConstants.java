/*
 * Holds string constants used as keys, grouped by separator comments into ids and names, action
 * data, logic flags, search tags, location tags and input-editor options. Every value is distinct.
 * It is the values, not the constant names, that must match, and they are case-sensitive:
 * mixed-case ones such as "hotel_Id" or "key_Recharge_dto" must be used exactly. Spellings such as
 * "is_frist_start", "key_input_content_lenght" and "key_clocck_content" are the real keys.
 */
package cn.nortarex.constants;

public class BoundKeyConstants {

	/** 根酒店id */
	public static final String HOTEL_ID = "hotel_Id"; 
	
	/** 根酒店名称 */
	public static final String HOTEL_NAME = "hotel_name"; 
	
	/** 根酒邑地址 */
	public static final String HOTEL_ADDRESS = "hotel_address"; 
	
	/** 根厨师id */
	public static final String COOK_ID = "cook_Id"; 
	
	/** 根厨师名字 */
	public static final String CHEF_NAME = "chef_name"; 
	
	/** 根电信活动id */
	public static final String EVENT_ID = "event_Id"; 
	
	/** 城市 */
	public static final String ACTION_CITY = "action_city"; 
	
	/** 酒店logo地址 */
	public static final String HOTEL_LOGO_URL = "hotel_logo_url"; 
	
	/** 收银信息对象 */
	public static final String ACTIVITY_PAY_OBJECT = "activity_pay_object"; 
	
	/** 根酒店点餐唯一标示 */
	public static final String HOTEL_ORDERING_PHONE = "hotel_Ordering_Phone"; 
	
	/** 根菜系id */
	public static final String COOKTYPE_ID = "cooktype_Id"; 
	
	//****************板块Action分区线*********************
	/** 账号 */
	public static final String KEY_ACCOUNT = "key_account";
	
	/** member昵称 */
	public static final String KEY_MEMBER_NICK_NAME = "key_member_nick_name";
	
	/** 重置密码标示符 */
	public static final String RESET_PWD = "key_reset_pwd";
	
	//****************逻辑控制分区线*********************
	
	/** 是否首次打开app */
	public static final String IS_FRIST_START = "is_frist_start";
	
	/** 忘记密码最终提交 */
	public static final String REGSTER_OUT = "regster_out";
	
	/**
	 * TICKET_NUMBER and DISH_ID carry no doc comment; their values are simply the constant names
	 * in lower case.
	 */
	public static final String TICKET_NUMBER = "ticket_number";
	public static final String DISH_ID = "dish_id";
	/** 充值实体 **/
	public static final String KEY_RECHARGE_DTO = "key_Recharge_dto";
	
	
	//****************检索关键字key*************************** 
	public static final String STR_START = "str_start";
	/**
	 * FOUND_STR_TAG and WINE_STR_TAG are separate keys, so a value put under one is not found
	 * under the other.
	 */
	public static final String FOUND_STR_TAG = "found_str_tag";
	public static final String WINE_STR_TAG = "wine_str_tag";
	
	//****************定位所需经纬度tag*************************** 
	public static final String LATITUDE_TAG = "latitude_tag";
	public static final String LONGITUDE_TAG = "longitude_tag";
	/**
	 * MEMBER_CARD_NUMBER sits in the location group but holds a card-number key, not a coordinate.
	 */
	public static final String MEMBER_CARD_NUMBER = "member_card_number";
	
	/**
	 * "member_phone_number" differs from SharedPreKeyConstants.MENBER_PHONE ("menber_phone"), so
	 * the two never address the same entry, even if they are stored side by side.
	 */
	public static final String MEMBER_PHONE_NUMBER = "member_phone_number";
	
	public static final String PHONE_SMS_TOKEN = "phone_sms_token";
	
	/** 名称 */
	public static final String COOKINGTYPE_NAME = "cookingtype_name"; 
	
	/** 编辑框类型 */
	public static final String KEY_INPUT_TYPE = "key_input_type";
	
	/** 编辑框标题 */
	public static final String KEY_TITLE_NAME = "key_title_name";
	
	/** 编辑框内容文字 */
	public static final String KEY_INPUT_CONTENT_RESULT = "key_input_content_result";
	
	/** 编辑框内容最大长度 */
	public static final String KEY_INPUT_CONTENT_LENGHT = "key_input_content_lenght";
	
	/** 编辑框编辑最大行数 */
	public static final String KEY_INPUT_MAX_LINE = "key_input_max_line";
	
	/** 编辑框编辑最小行数 */
	public static final String KEY_INPUT_MIN_LINE = "key_input_min_line";
	
	/** 编辑框——是否校验邮箱 */
	public static final String KEY_INPUT_VALIDATE_EMAIL = "key_input_validate_email";
	
	/** 编辑框——是否校验非空 */
	public static final String KEY_INPUT_VALIDATE_NOT_NULL = "key_input_validate_not_null";
	
	/** 编辑框——是否校验手机号码 */
	public static final String KEY_INPUT_VALIDATE_PHONE = "key_input_validate_phone";
	
	/** 编辑框——回调控件id */
	public static final String KEY_INPUT_WIDGET_ID = "key_input_widget_id";
	
	/** 数据异常：对话框——内容 */
	public static final String KEY_CLOCCK_CONTENT = "key_clocck_content";
	
	/** 管家/酒店输入图片/文字信息/签名 */
	public static final String KEY_SIGNATURE_CONTENT = "key_signature_content";

}
