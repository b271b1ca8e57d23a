package cn.nortarex.domain;

/**
 * A banner item as shown in the sample below. BannerId is kept as a String to match the sample's
 * "1", while OrderNo is numeric.
 */
public class BannerList {
	// "BannerId": "1",
	// "BannerImgUrl": "http://...",
	// "BannerLinkUrl": "http://...",
	// "OrderNo": 1
	private String BannerTitle;
	private String BannerId;
	private String BannerImgUrl;
	private String BannerLinkUrl;
	private int OrderNo;

	public String getBannerTitle() {
		return BannerTitle;
	}
	
	public String getBannerId() {
		return BannerId;
	}

	public void setBannerId(String bannerId) {
		BannerId = bannerId;
	}

	public void setBannerTitle(String bannerTitle) {
		BannerTitle = bannerTitle;
	}

	public String getBannerImgUrl() {
		return BannerImgUrl;
	}

	public void setBannerImgUrl(String bannerImgUrl) {
		this.BannerImgUrl = bannerImgUrl;
	}

	public String getBannerLinkUrl() {
		return BannerLinkUrl;
	}

	public void setBannerLinkUrl(String bannerLinkUrl) {
		this.BannerLinkUrl = bannerLinkUrl;
	}

	public int getOrderNo() {
		return OrderNo;
	}

	public void setOrderNo(int orderNo) {
		this.OrderNo = orderNo;
	}

}
