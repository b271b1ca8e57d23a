/*
 * Holds one consumption entry tied to a hotel: a record number, hotel id, name and image string, a
 * float amount and a time string, each with a plain getter and setter.
 */
package cn.nortarex.domain;

public class TradingDto {
	private String Consume_No;
	private int Hotel_ID;
	private String Hotel_Name;
	private String Hotel_HeadImgUrl;
	/**
	 * The amount is stored as given; nothing here rounds it or checks its sign, and an unset
	 * amount reads as 0.0.
	 */
	private float Consume_Amount;
	private String Consume_Time;
	public String getConsume_No() {
		return Consume_No;
	}
	public void setConsume_No(String consume_No) {
		Consume_No = consume_No;
	}
	public int getHotel_ID() {
		return Hotel_ID;
	}
	public void setHotel_ID(int hotel_ID) {
		Hotel_ID = hotel_ID;
	}
	public String getHotel_Name() {
		return Hotel_Name;
	}
	public void setHotel_Name(String hotel_Name) {
		Hotel_Name = hotel_Name;
	}
	public String getHotel_HeadImgUrl() {
		return Hotel_HeadImgUrl;
	}
	public void setHotel_HeadImgUrl(String hotel_HeadImgUrl) {
		Hotel_HeadImgUrl = hotel_HeadImgUrl;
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
	
}
