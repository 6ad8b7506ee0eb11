/*
 * A plain holder for one ad; url is the image address GalleryImageAdapter loads.
 */
package com.gallarix.android.lovecar.model;

/**
 * 广告信息：点击后打开的地址和广告图片地址
 */
public class BusinessInfo {
	private String addr;
	private String url;

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
