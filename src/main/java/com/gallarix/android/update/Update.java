/*
 * Holds the update information as three strings: the newest version, the compatible version and
 * the client download address. The getters and setters do no parsing or validation.
 */
package com.gallarix.android.update;

public class Update {
	/**
	 * 当前最新版本
	 */
	private String newest_version;

	/**
	 * 兼容版本
	 */
	private String compatible_version;

	/**
	 * 客户端最新版本地址
	 */
	private String client_update_url;

	public String getNewest_version() {
		return newest_version;
	}

	public void setNewest_version(String newest_version) {
		this.newest_version = newest_version;
	}

	public String getCompatible_version() {
		return compatible_version;
	}

	public void setCompatible_version(String compatible_version) {
		this.compatible_version = compatible_version;
	}

	public String getClient_update_url() {
		return client_update_url;
	}

	public void setClient_update_url(String client_update_url) {
		this.client_update_url = client_update_url;
	}
}
