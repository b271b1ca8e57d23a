/*
 * Summarizes one ticket with six fields: a ticket number, wine name, wine image string, an int
 * count, a ticket time string and an exchanged flag, each behind a plain getter and setter.
 */
package cn.nortarex.domain;

public class VoucherDto {
   private String TicketNo;
   private String Wine_Name;
   private String Wine_HeadImgUrl;
   private int WineCount;
   private String TicketTime;
   /**
    * HasExchanged is text, not a boolean, so readers compare its string value; it stays null until
    * set.
    */
   private String HasExchanged;
public String getTicketNo() {
	return TicketNo;
}
public void setTicketNo(String ticketNo) {
	TicketNo = ticketNo;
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
public int getWineCount() {
	return WineCount;
}
public void setWineCount(int wineCount) {
	WineCount = wineCount;
}
public String getTicketTime() {
	return TicketTime;
}
public void setTicketTime(String ticketTime) {
	TicketTime = ticketTime;
}
public String getHasExchanged() {
	return HasExchanged;
}
public void setHasExchanged(String hasExchanged) {
	HasExchanged = hasExchanged;
}
   
   
}
