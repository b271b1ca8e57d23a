/*
 * Mutable result holder with a success flag, a code string, the response body in items and an
 * attached HttpRequestParam. Every field starts empty until its setter runs.
 */
package cn.nortarex.android.freamwork.dto;

/**
 * BaseController 交给界面的响应：success 与 code 说明结果，items 为响应报文
 */
public class HttpResponseEntity {

	private boolean success;

	private String code;

	/**
	 * Raw body text that callers parse themselves, as JsonUtil.parseObject does in
	 * TelecomEventOrderActivity.
	 */
	private String items;

	private HttpRequestParam requestParam;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getItems() {
		return items;
	}

	public void setItems(String items) {
		this.items = items;
	}

	public HttpRequestParam getRequestParam() {
		return requestParam;
	}

	public void setRequestParam(HttpRequestParam requestParam) {
		this.requestParam = requestParam;
	}
}
