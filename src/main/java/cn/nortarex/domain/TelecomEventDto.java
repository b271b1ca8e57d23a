/*
 * Describes one item with an int id, a name, two double amounts, text and image fields and two URL
 * strings, all set and read through plain accessors. It is Serializable with a fixed UID, so its
 * field set defines its serialized form. Unlike the float amounts in the sibling DTOs, GN_Price
 * and GN_Money are doubles.
 */
package cn.nortarex.domain;

import java.io.Serializable;

public class TelecomEventDto implements Serializable {
	/**
	 * Changing this value makes earlier serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 2020344148833397141L;
	private int GN_ID;
    private String GN_Name;
    private double GN_Price;
    private double GN_Money;
    private String GN_Description;
    private String GN_ImageUrl;
    private String GN_IconUrl;
    /**
     * The visibility flag is a String rather than a boolean, so callers compare its text; it is
     * null until set.
     */
    private String GN_IsShow;
    private String PackageDelUrl;
    private String PackagePayUrl;
	public int getGN_ID() {
		return GN_ID;
	}
	public void setGN_ID(int gN_ID) {
		GN_ID = gN_ID;
	}
	public String getGN_Name() {
		return GN_Name;
	}
	public void setGN_Name(String gN_Name) {
		GN_Name = gN_Name;
	}
	public double getGN_Price() {
		return GN_Price;
	}
	public void setGN_Price(double gN_Price) {
		GN_Price = gN_Price;
	}
	public double getGN_Money() {
		return GN_Money;
	}
	public void setGN_Money(double gN_Money) {
		GN_Money = gN_Money;
	}
	public String getGN_Description() {
		return GN_Description;
	}
	public void setGN_Description(String gN_Description) {
		GN_Description = gN_Description;
	}
	public String getGN_ImageUrl() {
		return GN_ImageUrl;
	}
	public void setGN_ImageUrl(String gN_ImageUrl) {
		GN_ImageUrl = gN_ImageUrl;
	}
	public String getGN_IconUrl() {
		return GN_IconUrl;
	}
	public void setGN_IconUrl(String gN_IconUrl) {
		GN_IconUrl = gN_IconUrl;
	}
	public String getGN_IsShow() {
		return GN_IsShow;
	}
	public void setGN_IsShow(String gN_IsShow) {
		GN_IsShow = gN_IsShow;
	}
	public String getPackageDelUrl() {
		return PackageDelUrl;
	}
	public void setPackageDelUrl(String packageDelUrl) {
		PackageDelUrl = packageDelUrl;
	}
	public String getPackagePayUrl() {
		return PackagePayUrl;
	}
	public void setPackagePayUrl(String packagePayUrl) {
		PackagePayUrl = packagePayUrl;
	}
    
    
    
}
