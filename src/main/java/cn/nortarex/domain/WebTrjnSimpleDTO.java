/*
 * Holds four string values for one transaction line: an amount, a card balance, an effective date
 * and a name, each with plain accessors.
 */
package cn.nortarex.domain;

public class WebTrjnSimpleDTO {
	/**
	 * Amount and balance stay strings, so any arithmetic requires the caller to parse them first.
	 */
	private String ftranAmt;

	private String fcardBalance;

	private String effectdate;

	private String sysname1;

	public String getFtranAmt() {
		return ftranAmt;
	}

	public void setFtranAmt(String ftranAmt) {
		this.ftranAmt = ftranAmt;
	}

	public String getFcardBalance() {
		return fcardBalance;
	}

	public void setFcardBalance(String fcardBalance) {
		this.fcardBalance = fcardBalance;
	}

	public String getEffectdate() {
		return effectdate;
	}

	public void setEffectdate(String effectdate) {
		this.effectdate = effectdate;
	}

	public String getSysname1() {
		return sysname1;
	}

	public void setSysname1(String sysname1) {
		this.sysname1 = sysname1;
	}
	
	
}
