package cn.nortarex.domain;

/**
 * 服务器返回的报文：status "1" 成功，"-1" 登录过期，其他为失败；resultJson 为结果的 JSON 文本
 */
public class ResonseEnty {

	private String status;

	private String resultJson;

	private String errMsg;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getResultJson() {
		return resultJson;
	}

	public void setResultJson(String resultJson) {
		this.resultJson = resultJson;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}
}
