/*
 * Groups six share-related values, one int id and five strings, behind plain getters and setters
 * with no validation, so any string, including null, is accepted and returned unchanged.
 */
package cn.nortarex.domain;

public class ShareDto {
	private int Share_Id;
	private String Share_Title;
	/**
	 * The head image, picture and URL fields are stored exactly as given; the class never checks
	 * their format.
	 */
	private String Share_HeadImg;
	private String Share_Description;
	private String Share_Picture;
	private String Share_Url;
	public int getShare_Id() {
		return Share_Id;
	}
	public void setShare_Id(int share_Id) {
		Share_Id = share_Id;
	}
	public String getShare_Title() {
		return Share_Title;
	}
	public void setShare_Title(String share_Title) {
		Share_Title = share_Title;
	}
	public String getShare_HeadImg() {
		return Share_HeadImg;
	}
	public void setShare_HeadImg(String share_HeadImg) {
		Share_HeadImg = share_HeadImg;
	}
	public String getShare_Description() {
		return Share_Description;
	}
	public void setShare_Description(String share_Description) {
		Share_Description = share_Description;
	}
	public String getShare_Picture() {
		return Share_Picture;
	}
	public void setShare_Picture(String share_Picture) {
		Share_Picture = share_Picture;
	}
	public String getShare_Url() {
		return Share_Url;
	}
	public void setShare_Url(String share_Url) {
		Share_Url = share_Url;
	}
	
	
}
