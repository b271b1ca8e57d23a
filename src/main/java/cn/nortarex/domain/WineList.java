/*
 * Holds one wine's values rather than a collection: an int id, name, image string, type, float
 * degree and winery name, each with a plain getter and setter. Every field keeps its Java default
 * until set.
 */
package cn.nortarex.domain;

public class WineList {
	   private int Wine_Id;
	   private String  Wine_Name;
	   private String Wine_HeadImg;
	   private String Wine_Type;
	   /**
	    * The degree is a float, so fractional values survive, and it defaults to 0.0.
	    */
	   private float Wine_Degree;
	   private String Winery_Name;
	public int getWine_Id() {
		return Wine_Id;
	}
	public void setWine_Id(int wine_Id) {
		Wine_Id = wine_Id;
	}
	public String getWine_Name() {
		return Wine_Name;
	}
	public void setWine_Name(String wine_Name) {
		Wine_Name = wine_Name;
	}
	public String getWine_HeadImg() {
		return Wine_HeadImg;
	}
	public void setWine_HeadImg(String wine_HeadImg) {
		Wine_HeadImg = wine_HeadImg;
	}
	public String getWine_Type() {
		return Wine_Type;
	}
	public void setWine_Type(String wine_Type) {
		Wine_Type = wine_Type;
	}
	public float getWine_Degree() {
		return Wine_Degree;
	}
	public void setWine_Degree(float wine_Degree) {
		Wine_Degree = wine_Degree;
	}
	public String getWinery_Name() {
		return Winery_Name;
	}
	public void setWinery_Name(String winery_Name) {
		Winery_Name = winery_Name;
	}
	   
}
