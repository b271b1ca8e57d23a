/*
 * Wraps one string, TN, with a plain getter and setter.
 */
package cn.nortarex.domain;

public class YinLianDto {
	private String TN;

	public String getTN() {
		return TN;
	}

	public void setTN(String tN) {
		this.TN = tN;
	}
	
}
