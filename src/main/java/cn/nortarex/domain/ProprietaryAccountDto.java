/*
 * Holds one consumption record about a wine as ten independent mutable fields, each reached
 * through a plain getter and setter with no checks or conversion. Nothing is derived: a caller
 * fills it with setters and reads it back with getters, and unset fields keep Java defaults (0 for
 * int, 0.0 for float, null for String).
 */
package cn.nortarex.domain;

public class ProprietaryAccountDto {
	private String ProprietaryConsume_No;
	private int RecordType;
	private int Wine_ID;
	private String Wine_Name;
	 private String Wine_HeadImgUrl;
	/**
	 * Unit price, weight and amount are set separately, and the class never computes
	 * Consume_Amount from the other two, so keeping them consistent is up to the caller.
	 */
	private float Wine_UnitPrice;
	private float Wine_Weight;
	private float Consume_Amount;
	/**
	 * The time is kept as text and never parsed here.
	 */
	private String Consume_Time;
	private int Consume_Status;
	public String getProprietaryConsume_No() {
		return ProprietaryConsume_No;
	}
	public void setProprietaryConsume_No(String proprietaryConsume_No) {
		ProprietaryConsume_No = proprietaryConsume_No;
	}
	public int getRecordType() {
		return RecordType;
	}
	public void setRecordType(int recordType) {
		RecordType = recordType;
	}
	public int getWine_ID() {
		return Wine_ID;
	}
	public void setWine_ID(int wine_ID) {
		Wine_ID = wine_ID;
	}
	public String getWine_Name() {
		return Wine_Name;
	}
	public void setWine_Name(String wine_Name) {
		Wine_Name = wine_Name;
	}
	  public String getWine_HeadImgUrl() {
		return Wine_HeadImgUrl;
	}
	public void setWine_HeadImgUrl(String wine_HeadImgUrl) {
		Wine_HeadImgUrl = wine_HeadImgUrl;
	}
	public float getWine_UnitPrice() {
		return Wine_UnitPrice;
	}
	public void setWine_UnitPrice(float wine_UnitPrice) {
		Wine_UnitPrice = wine_UnitPrice;
	}
	public float getWine_Weight() {
		return Wine_Weight;
	}
	public void setWine_Weight(float wine_Weight) {
		Wine_Weight = wine_Weight;
	}
	public float getConsume_Amount() {
		return Consume_Amount;
	}
	public void setConsume_Amount(float consume_Amount) {
		Consume_Amount = consume_Amount;
	}
	public String getConsume_Time() {
		return Consume_Time;
	}
	public void setConsume_Time(String consume_Time) {
		Consume_Time = consume_Time;
	}

	public int getConsume_Status() {
		return Consume_Status;
	}
	public void setConsume_Status(int consume_Status) {
		Consume_Status = consume_Status;
	}
	
	
}
