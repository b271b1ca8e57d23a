/*
 * Wraps a single string, KeyContent, with a getter and setter and no processing.
 */
package cn.nortarex.domain;

public class SearchKeyContentDto {
	private String KeyContent;

	public String getKeyContent() {
		return KeyContent;
	}

	public void setKeyContent(String keyContent) {
		KeyContent = keyContent;
	}
	
}
