package cn.nortarex.domain;

/**
 * 上传的附件：服务器保存后的文件路径
 */
public class AttachmentDto {

	private String FilePath;

	public String getFilePath() {
		return FilePath;
	}

	public void setFilePath(String filePath) {
		this.FilePath = filePath;
	}
}
