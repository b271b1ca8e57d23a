/*
 * Pairs two strings, CodeNo and SMSToken, each with a plain getter and setter and no checks.
 */
package cn.nortarex.domain;

public class SmsDto {
	private String CodeNo;
	private String SMSToken;
	public String getCodeNo() {
		return CodeNo;
	}
	public void setCodeNo(String codeNo) {
		CodeNo = codeNo;
	}
	public String getSMSToken() {
		return SMSToken;
	}
	public void setSMSToken(String sMSToken) {
		SMSToken = sMSToken;
	}
	
	
}
