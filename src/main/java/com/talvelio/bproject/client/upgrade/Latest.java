/*
 * Plain mutable bean with a getter and a setter per field and no validation; versionCode stays 0
 * and the strings stay null until they are set. versionUpdate has to be split on '|' to get
 * separate lines, and versionDownload has to be joined to a host before anything can be
 * downloaded.
 */
package com.talvelio.bproject.client.upgrade;

/**
 * The newest version as described by latest.xml.
 */
public class Latest {

	private int versionCode;

	private String versionName;

	/** 更新说明, lines separated by '|' */
	private String versionUpdate;

	/** path of the APK, appended to the download host */
	private String versionDownload;

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getVersionUpdate() {
		return versionUpdate;
	}

	public void setVersionUpdate(String versionUpdate) {
		this.versionUpdate = versionUpdate;
	}

	public String getVersionDownload() {
		return versionDownload;
	}

	public void setVersionDownload(String versionDownload) {
		this.versionDownload = versionDownload;
	}
}
