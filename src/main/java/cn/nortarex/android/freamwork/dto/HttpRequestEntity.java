/*
 * A plain holder that pairs a request body string with an encode key. The shown code stores and
 * returns both values without changing them.
 */
package cn.nortarex.android.freamwork.dto;

public class HttpRequestEntity {
	
	private String encodeKey;
	
	private String requestBody;

	public String getEncodeKey() {
		return encodeKey;
	}

	public void setEncodeKey(String encodeKey) {
		this.encodeKey = encodeKey;
	}

	public String getRequestBody() {
		return requestBody;
	}
	
	public void setRequestBody(String requestBody) {
		this.requestBody = requestBody;
	}
	
}
