/*
 * A restaurant's full profile: identity, contact phone, address, coordinates, distance,
 * description, background image, and its dish and wine lists, following the sample keys above.
 * Every accessor simply reads or writes its field, and the list fields keep the references they
 * are given and stay null until set.
 */
package cn.nortarex.domain;

import java.util.List;

public class HotelDto {
	// "Hotel_Id": 3,
	// "Hotel_Name": "...",
	// "Hotel_HeadImgUrl": "http://...",
	// "Hotel_Address": "...",
	// "Hotel_Contacts_Phone": "...",
	// "Lng": 32.6,
	// "Lat": 101,
	// "Distance": 22.9,
	// "Hotel_Description":"餐厅描述",
	// "DishList":[{

	// },...],
	// "WineList":[{

	// }...]
	private String hotel_description;
	private int Hotel_Id;
	private String Hotel_HeadImgUrl;
	private String Hotel_Name;
	private String Hotel_Contacts_Phone;
	private String Hotel_Address;
	/**
	 * Distance is a float, so a value like 22.9 keeps only about seven significant digits, while
	 * Lat and Lng below keep double precision.
	 */
	private float Distance;
	private double Lat;
	private double Lng;
	/**
	 * These two lists use lower-case names, unlike the sample keys DishList and WineList, and hold
	 * HotelDish and WineList elements.
	 */
	private List<HotelDish> dishList;
	private List<WineList> wineList;
	/**
	 * This field matches none of the sample keys above.
	 */
	private String Hotel_BackgoundImgUrl;

	public double getLat() {
		return Lat;
	}

	public void setLat(double lat) {
		this.Lat = lat;
	}

	public double getLng() {
		return Lng;
	}

	public void setLng(double lng) {
		this.Lng = lng;
	}

	public String getHotel_Contacts_Phone() {
		return Hotel_Contacts_Phone;
	}

	public void setHotel_Contacts_Phone(String hotel_Contacts_Phone) {
		this.Hotel_Contacts_Phone = hotel_Contacts_Phone;
	}

	public int getHotel_Id() {
		return Hotel_Id;
	}

	public void setHotel_Id(int hotel_Id) {
		Hotel_Id = hotel_Id;
	}

	public String getHotel_HeadImgUrl() {
		return Hotel_HeadImgUrl;
	}

	public void setHotel_HeadImgUrl(String hotel_HeadImgUrl) {
		Hotel_HeadImgUrl = hotel_HeadImgUrl;
	}

	public String getHotel_Name() {
		return Hotel_Name;
	}

	public void setHotel_Name(String hotel_Name) {
		Hotel_Name = hotel_Name;
	}

	public String getHotel_Address() {
		return Hotel_Address;
	}

	public void setHotel_Address(String hotel_Address) {
		Hotel_Address = hotel_Address;
	}

	public float getDistance() {
		return Distance;
	}

	public void setDistance(float distance) {
		Distance = distance;
	}

	public String getHotel_description() {
		return hotel_description;
	}

	public void setHotel_description(String hotel_description) {
		this.hotel_description = hotel_description;
	}

	public List<HotelDish> getDishList() {
		return dishList;
	}

	public void setDishList(List<HotelDish> dishList) {
		this.dishList = dishList;
	}

	public List<WineList> getWineList() {
		return wineList;
	}

	public void setWineList(List<WineList> wineList) {
		this.wineList = wineList;
	}

	public String getHotel_BackgoundImgUrl() {
		return Hotel_BackgoundImgUrl;
	}

	public void setHotel_BackgoundImgUrl(String hotel_BackgoundImgUrl) {
		Hotel_BackgoundImgUrl = hotel_BackgoundImgUrl;
	}

}
