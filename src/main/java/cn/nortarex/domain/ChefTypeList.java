/*
 * A cook entry for a listing, with plain accessors. Unlike ChefDetailsDto, it keeps DishList as a
 * single String rather than a list of dishes, alongside the int id and string name, grade and head
 * image URL.
 */
package cn.nortarex.domain;

public class ChefTypeList {
	private int Cook_Id;
	private String Cook_Name;
	private String DishList;
	private String Cook_Grade;
	private String Cook_HeadImgUrl;

	public String getDishList() {
		return DishList;
	}

	public void setDishList(String dishList) {
		this.DishList = dishList;
	}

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
}
