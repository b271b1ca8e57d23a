/*
 * Nested interfaces group app-wide constants: sex and registration-source codes as strings,
 * activity request codes as ints, and Chinese titles for password operations. String codes are
 * compared as text, so "1" and 1 do not match.
 */
package cn.nortarex.constants;

public class SystemConstants {
	
	public interface SexType{
		String MALE = "1";
		String FEMALE = "2";
	}
	
	public interface ActivityRequestCode{
		/**
		 * Codes run 100 to 111 with no repeats, so a result handler can tell every caller apart by
		 * code alone.
		 */
		int INPUT_CONTENT_ACTIVITY                  = 100;
		int LEAVE_MESSAGE_OBJECT_LIST_ACTIVITY      = 101;
		int INPUT_PERSON_INFO_PHONE                 = 102;		  //输出基本信息电话
		int INPUT_PERSON_INFO_SIGN                  = 103;		  //输出个人签名
		int INPUT_PERSON_INFO_ADDRESS               = 104;		  //输出基本信息地址
		int INPUT_PERSON_INFO_EMAIL                 = 105;        //输出基本信息邮箱
		int DELETE_PICTURE                          = 106;		  //删除对话图片返回
		int REQUEST_REGISTER                        = 107;        //请求注册返回
		int INPUT_PERSON_INFO_NAME                  = 108;        //输出名字
		int MENBER_LOGIN                            = 109;        //登录
		int REAL_NAME                               = 110;        //真实名字
		int RESET_GET_WINE_PWD                      = 111;        //重置交易密码
		
	}
	
	public interface PwdManager{
		//修改登录密码
		String RESETLOGINPWD      = "修改登录密码";
		//修改提酒密码
		String RESETWINEPWD       = "修改交易密码";
		//找回密码
		String RETRIEVEWINEPWD     = "重置交易密码";
		//忘记密码
		String FORGET_LOGIN_PWD         = "忘记密码";
	}
	
	
	
    public interface RegisterType{
        //来自外部
        String OUTTPYE            = "1";
        //通过引导页
        String YINDAO             = "2";
        //来自登录注册
        String LOGININTORESGISTER = "3";
	}
}
