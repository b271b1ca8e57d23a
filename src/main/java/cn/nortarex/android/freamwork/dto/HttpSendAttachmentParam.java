/*
 * Pairs a map of text parameters with a map of files. Both maps start null, and the setters store
 * the given maps without copying them.
 */
package cn.nortarex.android.freamwork.dto;

import java.io.File;
import java.util.Map;

/**
 * 上传附件的参数：文本参数与附件，附件以 map 的键为表单字段名
 */
public class HttpSendAttachmentParam {

	private Map<String, String> params;

	private Map<String, File> attachments;

	public Map<String, String> getParams() {
		return params;
	}

	public void setParams(Map<String, String> params) {
		this.params = params;
	}

	public Map<String, File> getAttachments() {
		return attachments;
	}

	public void setAttachments(Map<String, File> attachments) {
		this.attachments = attachments;
	}
}
