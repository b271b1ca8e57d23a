package cn.nortarex.domain;

/**
 * 首页的酒店
 */
public class HotelList {
	// "Hotel_Id": 1,
	// "Hotel_Name": "xxx",
	// "Hotel_HeadImgUrl": "http://...",
	// "Hotel_Contacts_Phone": "0553-xxxxxxx",
	// "Lat": 31.3,
	// "Lng": 118.4
	private int Hotel_Id;
	private String Hotel_Name;
	private String Hotel_HeadImgUrl;
	private String Hotel_Contacts_Phone;
	private double Lat;
	private double Lng;

	public int getHotel_Id() {
		return Hotel_Id;
	}

	public void setHotel_Id(int hotel_Id) {
		Hotel_Id = hotel_Id;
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

	public String getHotel_Contacts_Phone() {
		return Hotel_Contacts_Phone;
	}

	public void setHotel_Contacts_Phone(String hotel_Contacts_Phone) {
		Hotel_Contacts_Phone = hotel_Contacts_Phone;
	}

	public double getLat() {
		return Lat;
	}

	public void setLat(double lat) {
		Lat = lat;
	}

	public double getLng() {
		return Lng;
	}

	public void setLng(double lng) {
		Lng = lng;
	}
}
