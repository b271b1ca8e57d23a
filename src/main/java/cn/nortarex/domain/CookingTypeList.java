/*
 * Keeps only the id and name of a cooking type; the sample's description and image URL keys have
 * no field here, so they are not held.
 */
package cn.nortarex.domain;

public class CookingTypeList {
	// "CookingType_Id": 1,
	// "CookingType_Name": "川菜",
	// "CookingType_Description": "xxxxxxxxxxxx",
	// "CookingType_ImgUrl": "http://..."
	private int CookingType_Id;
	private String CookingType_Name;

	public int getCookingType_Id() {
		return CookingType_Id;
	}

	public void setCookingType_Id(int cookingType_Id) {
		CookingType_Id = cookingType_Id;
	}

	public String getCookingType_Name() {
		return CookingType_Name;
	}

	public void setCookingType_Name(String cookingType_Name) {
		CookingType_Name = cookingType_Name;
	}

}
