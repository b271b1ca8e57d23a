/*
 * A restaurant dish matching the three sample keys: an int id, a name and an image URL. It has
 * only plain accessors and no logic, and the id reads 0 until set.
 */
package cn.nortarex.domain;

public class HotelDish {
	// "HotelDish_Id": 1,
	// "HotelDish_Name": "粉蒸肉",
	// "HotelDish_ImgUrl": "http://xxx.jpg"
	private int HotelDish_Id;
	private String HotelDish_Name;
	private String HotelDish_ImgUrl;

	public int getHotelDish_Id() {
		return HotelDish_Id;
	}

	public void setHotelDish_Id(int hotelDish_Id) {
		HotelDish_Id = hotelDish_Id;
	}

	public String getHotelDish_Name() {
		return HotelDish_Name;
	}

	public void setHotelDish_Name(String hotelDish_Name) {
		HotelDish_Name = hotelDish_Name;
	}

	public String getHotelDish_ImgUrl() {
		return HotelDish_ImgUrl;
	}

	public void setHotelDish_ImgUrl(String hotelDish_ImgUrl) {
		HotelDish_ImgUrl = hotelDish_ImgUrl;
	}

}
