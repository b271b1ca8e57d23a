/*
 * Named int constants, most of them plain digits. It also holds negative codes that BaseController
 * uses as message ids for failure replies. NOT_FIND_PAGER (-404) marks a general failure.
 * HTTP_CONNECTION_TIMEOUT (-1001) is posted both for timeouts and for server refusals.
 */
package cn.nortarex.android.freamwork.constant;

public class NumberConstant {

	public static final int TWO = 2;
	
	public static final int ONE = 1;
	
	public static final int NUMBER_99 = 99;
	
	public static final int FOUR = 4;
	
	public static final int FIVE = 5;
	
	public static final int SIX = 6;
	
	public static final int SEVEN = 7;
	
	public static final int EIGHT = 8;
	
	public static final int NINE = 9;
	
	public static final int TEN = 10;
	
	public static final int THREE = 3;
	
	public static final int ELEVEN = 11;
	
	public static final int TWELF = 12;
	
	public static final int THRITY = 30;
	
	/**
	 * 无返回结果
	 */
	public static final int NOT_FIND_PAGER = -404;
	
	public static final int ZERO = 0;
	

	public static final int NUMBER_100 = 100; 
	
	/**
	 * http连接超时常量
	 */
	public static final int HTTP_CONNECTION_TIMEOUT = -1001;

	/**
	 * http连接服务器拒绝常量
	 */
	public static final int HTTP_CONNECTION_SERVER_REFUSE_CODE = -1002;
	/**
	 * -1
	 */
	public static final int MINUS_ONE = -1;
	/**
	 * 20
	 */
	public static final int TWENTY = 20;
	/**
	 * 18
	 */
	public static final int EIGHTEEN = 18;
	/**
	 * 15
	 */
	public static final int FIFTEEN = 15;
}
