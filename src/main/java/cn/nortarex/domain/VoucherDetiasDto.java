/*
 * Carries the detailed view of one ticket: the six values also held by VoucherDto (ticket number,
 * wine name and image, count, ticket time, exchanged flag) plus wine type, degree, exchange time,
 * unit price, amount and hotel name. The two classes share no supertype, so moving data between
 * them means copying each field by hand.
 */
package cn.nortarex.domain;

public class VoucherDetiasDto {
	private String TicketNo;
	private String Wine_Name;
	private String Wine_HeadImgUrl;
	private int WineCount;
	private String WineType;
	/**
	 * Degree is an int here while WineList keeps Wine_Degree as a float, so assigning that value
	 * here needs an explicit cast that drops the fraction.
	 */
	private int Degree;
	private String HasExchanged;
	private String TicketTime;
	private String ExchangeTime;
	/**
	 * Unit price, count and amount are independent fields; WineAmount is never computed from
	 * WineUnitPrice and WineCount.
	 */
	private float WineUnitPrice;
	private float WineAmount;
	private String Hotel_Name;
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
	public int getWineCount() {
		return WineCount;
	}
	public void setWineCount(int wineCount) {
		WineCount = wineCount;
	}
	public String getWineType() {
		return WineType;
	}
	public void setWineType(String wineType) {
		WineType = wineType;
	}
	public int getDegree() {
		return Degree;
	}
	public void setDegree(int degree) {
		Degree = degree;
	}
	public String getHasExchanged() {
		return HasExchanged;
	}
	public void setHasExchanged(String hasExchanged) {
		HasExchanged = hasExchanged;
	}
	public String getTicketNo() {
		return TicketNo;
	}
	public void setTicketNo(String ticketNo) {
		TicketNo = ticketNo;
	}
	public String getTicketTime() {
		return TicketTime;
	}
	public void setTicketTime(String ticketTime) {
		TicketTime = ticketTime;
	}
	public String getExchangeTime() {
		return ExchangeTime;
	}
	public void setExchangeTime(String exchangeTime) {
		ExchangeTime = exchangeTime;
	}
	public float getWineUnitPrice() {
		return WineUnitPrice;
	}
	public void setWineUnitPrice(float wineUnitPrice) {
		WineUnitPrice = wineUnitPrice;
	}
	public float getWineAmount() {
		return WineAmount;
	}
	public void setWineAmount(float wineAmount) {
		WineAmount = wineAmount;
	}
	public String getHotel_Name() {
		return Hotel_Name;
	}
	public void setHotel_Name(String hotel_Name) {
		Hotel_Name = hotel_Name;
	}
	
	
}
