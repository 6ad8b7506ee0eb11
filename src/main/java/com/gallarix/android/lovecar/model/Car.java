/*
 * A plain holder for one listed car, with eight String fields filled one at a time through
 * setters. Nothing is parsed or checked, so values such as distance and price stay as text, and
 * each field is null until its setter runs.
 */
package com.gallarix.android.lovecar.model;

/**
 * 车源列表中的一辆车
 */
public class Car {
	private String id;
	private String url;// 图片地址
	private String carname;
	private String distance;
	private String price;
	private String time;
	private String local;
	private String resoure;

	public Car() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getCarname() {
		return carname;
	}

	public void setCarname(String carname) {
		this.carname = carname;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getLocal() {
		return local;
	}

	public void setLocal(String local) {
		this.local = local;
	}

	public String getResoure() {
		return resoure;
	}

	public void setResoure(String resoure) {
		this.resoure = resoure;
	}
}
