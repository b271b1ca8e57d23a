/*
 * A restaurant location entry with plain accessors: id, head image URL, name, address, coordinates
 * and distance. Lat and Lng are doubles, so a sample value like 39.90469420000001 keeps its
 * precision, while Distance is a float. It carries the same location fields as HotelDto, but has
 * no contact phone, description or dish and wine lists.
 */
package cn.nortarex.domain;

public class MapDto {
	// "Hotel_Id": 2,
	// "Hotel_HeadImgUrl": "http://...",
	// "Hotel_Name": "...",
	// "Hotel_Address": "xxxxx小区xxxx号楼",
	// "Lat": 39.90469420000001,
	// "Lng": 116.4071276,
	// "Distance": 22.9
	private int Hotel_Id;
	private String Hotel_HeadImgUrl;
	private String Hotel_Name;
	private String Hotel_Address;
	private double Lat;
	private double Lng;
	private float Distance;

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

	public float getDistance() {
		return Distance;
	}

	public void setDistance(float distance) {
		Distance = distance;
	}

}
