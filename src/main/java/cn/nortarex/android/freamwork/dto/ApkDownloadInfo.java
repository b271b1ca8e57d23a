/*
 * Serializable holder for the four paths of an update download: the remote file, the temporary
 * local file, the finished local file and the old local file. It has no logic, and each field
 * stays null until its setter is called.
 */
package cn.nortarex.android.freamwork.dto;

import java.io.Serializable;

/**
 * 新版本安装包的下载信息：远程地址、下载中的临时文件、下载完成后的文件、要删除的旧文件
 */
public class ApkDownloadInfo implements Serializable {

	/**
	 * A fixed version id keeps earlier serialized instances readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String remoteFile;

	private String tempLocalFile;

	private String localFile;

	private String oldLocalFile;

	public String getRemoteFile() {
		return remoteFile;
	}

	public void setRemoteFile(String remoteFile) {
		this.remoteFile = remoteFile;
	}

	public String getTempLocalFile() {
		return tempLocalFile;
	}

	public void setTempLocalFile(String tempLocalFile) {
		this.tempLocalFile = tempLocalFile;
	}

	public String getLocalFile() {
		return localFile;
	}

	public void setLocalFile(String localFile) {
		this.localFile = localFile;
	}

	public String getOldLocalFile() {
		return oldLocalFile;
	}

	public void setOldLocalFile(String oldLocalFile) {
		this.oldLocalFile = oldLocalFile;
	}
}
