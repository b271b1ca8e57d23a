/*
 * Collects nine string parameters for one order request, among them a merchant id, order sequence
 * numbers, a request time, an amount, key, mac, transaction code and division details. Every
 * value, the amount included, is a String, so formatting and parsing happen outside this class.
 */
package cn.nortarex.domain;

public class YizhifuDto {
	private String merchantid;
	private String  orderseq;
	private String orderreqtranseq;
	private String orderreqtime;
	private String orderamt;
	private String key;
	/**
	 * The class only stores mac as given, null included; it never computes it or checks it against
	 * key or the other fields.
	 */
	private String mac;
	private String transcode;
	private String divdetails;
	
	
	public String getMerchantid() {
		return merchantid;
	}
	public void setMerchantid(String merchantid) {
		this.merchantid = merchantid;
	}
	public String getOrderseq() {
		return orderseq;
	}
	public void setOrderseq(String orderseq) {
		this.orderseq = orderseq;
	}
	public String getOrderreqtranseq() {
		return orderreqtranseq;
	}
	public void setOrderreqtranseq(String orderreqtranseq) {
		this.orderreqtranseq = orderreqtranseq;
	}
	public String getOrderreqtime() {
		return orderreqtime;
	}
	public void setOrderreqtime(String orderreqtime) {
		this.orderreqtime = orderreqtime;
	}
	public String getOrderamt() {
		return orderamt;
	}
	public void setOrderamt(String orderamt) {
		this.orderamt = orderamt;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getMac() {
		return mac;
	}
	public void setMac(String mac) {
		this.mac = mac;
	}
	public String getTranscode() {
		return transcode;
	}
	public void setTranscode(String transcode) {
		this.transcode = transcode;
	}
	public String getDivdetails() {
		return divdetails;
	}
	public void setDivdetails(String divdetails) {
		this.divdetails = divdetails;
	}
	
}
