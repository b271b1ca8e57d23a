package cn.nortarex.domain;

/**
 * 发现（推荐、酒水展示）文章：标题、图片、简介、发布时间、网页地址
 */
public class DiscoveryListDto {

	private String Article_Title;

	private String Article_Img;

	private String Article_Description;

	private String CreateTime;

	private String Url;

	public String getArticle_Title() {
		return Article_Title;
	}

	public void setArticle_Title(String article_Title) {
		this.Article_Title = article_Title;
	}

	public String getArticle_Img() {
		return Article_Img;
	}

	public void setArticle_Img(String article_Img) {
		this.Article_Img = article_Img;
	}

	public String getArticle_Description() {
		return Article_Description;
	}

	public void setArticle_Description(String article_Description) {
		this.Article_Description = article_Description;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		this.CreateTime = createTime;
	}

	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		this.Url = url;
	}
}
