/*
 * String constants in several groups. There are the status digits "0" to "3". There are the two
 * error codes that BaseController compares with a response entity's code to pick its timeout
 * reply. There are the keys for passing a WebView's URL, title and client type, together with the
 * two client type values. Last come the keys for the message type and the tag type.
 */
package cn.nortarex.android.freamwork.constant;

public class StringConstant {

	/**
	 * 表示状态的字符串0
	 */
	public static final String ZERO ="0";
	
	/**
	 * 表示状态的字符串1
	 */
	public static final String ONE = "1";
	
	/**
	 * 表示状态的字符串2
	 */
	public static final String TWO = "2";
	
	/**
	 * 表示状态的字符串3
	 */
	public static final String THREE = "3";
	
	/**
	 * http连接超时常量
	 */
	public static final String HTTP_CONNECTION_TIMEOUT_CODE = "http_connection_timeout";

	/**
	 * http连接服务器拒绝常量
	 */
	public static final String HTTP_CONNECTION_SERVER_REFUSE_CODE = "http_connection_server_refuse";
	
	/**
	 * 加载webview的URL链接地址
	 */
	public static final String LOAD_WEBVIEW_CLIENT_HTTPURL = "httpUrl";
	
	
	/**
	 * 加载webview的Title标题参数key
	 */
	public static final String LOAD_WEBVIEW_CLIENT_TITLE = "titleName";
	
	
	/**
	 * webview client的方式参数key
	 */
	public static final String LOAD_WEBVIEW_CLIENT_TYPE = "clientType";
	
	
	/**
	 * webview client 的client类型
	 */
	public interface WebViewClientType {
		
		/**
		 * 默认客户端
		 */
		public  static  final  String DEFAULT_CLIENT ="default";
	
		/**
		 * chrom 客户端
		 */
		public  static  final  String CHROM_CLIENT ="chrom";
	}
	
	/**
	 * tagrs 标签类型
	 * new_type 消息类型
	 */
	public static final  String NEW_TYPE = "new_type";
	public static final  String TAGS_TYPE = "tags_type";
	
	
}
