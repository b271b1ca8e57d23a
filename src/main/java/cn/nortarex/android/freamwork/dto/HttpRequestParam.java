/*
 * Describes one request for BaseController. It holds the id used as message what and dedup key,
 * the URL, a payload whose expected type depends on the two flags, and which reply path to take.
 */
package cn.nortarex.android.freamwork.dto;

public class HttpRequestParam {
	
	private int what;
	
	private String url;
	
	private Object params;
	
	private boolean sendAttachment = false;
	
	private boolean otherApplication = false;

	public int getWhat() {
		return what;
	}

	public void setWhat(int what) {
		this.what = what;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		if (url.startsWith("http://")) {
			this.url = url;
		}else{
			this.url = "http://api.example" + url;
		}
	}

	public Object getParams() {
		return params;
	}

	public void setParams(Object params) {
		this.params = params;
	}

	public boolean isSendAttachment() {
		return sendAttachment;
	}

	public void setSendAttachment(boolean sendAttachment) {
		this.sendAttachment = sendAttachment;
	}

	public boolean isOtherApplication() {
		return otherApplication;
	}

	public void setOtherApplication(boolean otherApplication) {
		this.otherApplication = otherApplication;
	}

}
