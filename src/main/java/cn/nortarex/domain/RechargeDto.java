/*
 * Carries one recharge record: identifiers, two timestamps held as strings, a float amount and
 * three string descriptors, each reached through a bare getter and setter. It implements
 * Serializable, so instances can be written with Java serialization, and every field is a String
 * or a float, which serialize without extra work.
 */
package cn.nortarex.domain;

import java.io.Serializable;

public class RechargeDto implements Serializable {
	/**
	 * The fixed UID keeps earlier serialized instances readable after recompilation as long as the
	 * field set stays compatible; changing it makes those older forms fail to deserialize.
	 */
	private static final long serialVersionUID = -3085616491699186479L;
	private String Recharge_No;
	private String MemberCard_No;
	private String Recharge_Time;
	private String Finish_Time;
	private float Recharge_Amount;
	private String Recharge_Channel;
	private String Recharge_Way;
	private String Recharge_Status;
	public String getRecharge_No() {
		return Recharge_No;
	}
	public void setRecharge_No(String recharge_No) {
		Recharge_No = recharge_No;
	}
	public String getMemberCard_No() {
		return MemberCard_No;
	}
	public void setMemberCard_No(String memberCard_No) {
		MemberCard_No = memberCard_No;
	}
	public float getRecharge_Amount() {
		return Recharge_Amount;
	}
	public void setRecharge_Amount(float recharge_Amount) {
		Recharge_Amount = recharge_Amount;
	}
	public String getRecharge_Channel() {
		return Recharge_Channel;
	}
	public void setRecharge_Channel(String recharge_Channel) {
		Recharge_Channel = recharge_Channel;
	}
	public String getRecharge_Way() {
		return Recharge_Way;
	}
	public void setRecharge_Way(String recharge_Way) {
		Recharge_Way = recharge_Way;
	}
	public String getRecharge_Status() {
		return Recharge_Status;
	}
	public void setRecharge_Status(String recharge_Status) {
		Recharge_Status = recharge_Status;
	}
	public String getRecharge_Time() {
		return Recharge_Time;
	}
	public void setRecharge_Time(String recharge_Time) {
		Recharge_Time = recharge_Time;
	}
	public String getFinish_Time() {
		return Finish_Time;
	}
	public void setFinish_Time(String finish_Time) {
		Finish_Time = finish_Time;
	}
	/**
	 * A static accessor that just returns the constant above, so no instance is needed to read it.
	 */
	public  static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	
	
	
}
