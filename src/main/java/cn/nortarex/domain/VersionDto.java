/*
 * Describes an available version: an id, number, name, URL, log text and a MustUpdate flag, all
 * plain fields behind getters and setters. It is Serializable with a constant UID of 1.
 */
package cn.nortarex.domain;

import java.io.Serializable;

public class VersionDto implements Serializable {
	private static final long serialVersionUID = 1L;
	private int Version_Id;
    private String Version_No;
    private String Version_Name;
    private boolean MustUpdate;
    /**
     * The boolean uses the is-prefixed getter form and reads false when never set.
     */
    public boolean isMustUpdate() {
		return MustUpdate;
	}

	public void setMustUpdate(boolean mustUpdate) {
		this.MustUpdate = mustUpdate;
	}

	/**
	 * These fields, though declared after some methods, are ordinary instance fields, since Java
	 * allows members in any order.
	 */
	private String Version_Url;
    private String Version_Log;
	public int getVersion_Id() {
		return Version_Id;
	}
	public void setVersion_Id(int version_Id) {
		Version_Id = version_Id;
	}
	public String getVersion_No() {
		return Version_No;
	}
	public void setVersion_No(String version_No) {
		Version_No = version_No;
	}
	public String getVersion_Name() {
		return Version_Name;
	}
	public void setVersion_Name(String version_Name) {
		Version_Name = version_Name;
	}
	public String getVersion_Url() {
		return Version_Url;
	}
	public void setVersion_Url(String version_Url) {
		Version_Url = version_Url;
	}
	public String getVersion_Log() {
		return Version_Log;
	}
	public void setVersion_Log(String version_Log) {
		Version_Log = version_Log;
	}
    
    
}
