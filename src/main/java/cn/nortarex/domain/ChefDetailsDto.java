/*
 * Holds one cook's details together with that cook's dishes, following the JSON keys noted beside
 * the fields. Cook_Id is an int, while the other cook fields are strings, and Hotel_Name has no
 * sample key beside it. The dish list reuses the DishList type that the local dish table also
 * stores.
 */
package cn.nortarex.domain;

import java.util.List;

public class ChefDetailsDto {
	private int      Cook_Id;         //"Cook_Id": 409,
	private String   Cook_Name;       //"Cook_Name": "xxx",
	private String   Cook_Grade;      //		"Cook_Grade"	
	private String   Cook_HeadImgUrl; //"Cook_HeadImgUrl": "http://...",
	private String   Cook_Description;//"Cook_Description"
	private String   Hotel_Name;
	/**
	 * The getter and setter pass this list reference through as it is; it stays null until set.
	 */
	private List<DishList> DishList;

    public int getCook_Id() {
			return Cook_Id;
		}

		public void setCook_Id(int cook_Id) {
			Cook_Id = cook_Id;
		}

		public String getCook_Name() {
			return Cook_Name;
		}

		public void setCook_Name(String cook_Name) {
			Cook_Name = cook_Name;
		}

		public String getCook_Grade() {
			return Cook_Grade;
		}

		public void setCook_Grade(String cook_Grade) {
			Cook_Grade = cook_Grade;
		}

		public String getCook_HeadImgUrl() {
			return Cook_HeadImgUrl;
		}

		public void setCook_HeadImgUrl(String cook_HeadImgUrl) {
			Cook_HeadImgUrl = cook_HeadImgUrl;
		}

		public String getCook_Description() {
			return Cook_Description;
		}

		public void setCook_Description(String cook_Description) {
			Cook_Description = cook_Description;
		}

		public String getHotel_Name() {
			return Hotel_Name;
		}

		public void setHotel_Name(String hotel_Name) {
			Hotel_Name = hotel_Name;
		}

		public List<DishList> getDishList() {
			return DishList;
		}

		public void setDishList(List<DishList> dishList) {
			DishList = dishList;
		}
}
