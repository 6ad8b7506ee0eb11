/*
 * Abstract paged list of car summaries: subclasses supply getUrl(int), and this class tracks the
 * current page and builds the neighbouring page URLs. setHttpResp splits a response on "%". The
 * first segment holds "@"-separated paging counters, and each later segment becomes one
 * CarSimpleData. Each navigation method returns null when no such page exists relative to page and
 * pageCount.
 */
package com.gallarix.android.service;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.gallarix.android.http.connection.WebData;

public abstract class SellCarList extends WebData {
	public static class CarSimpleData {
		private String pictureUrl;
		private String id;
		private String name;
		private String money;
		private String mile;
		
		private Bitmap picture;
		
		/**
		 * Expects at least five "@"-separated fields: picture path, id, name, price and mileage.
		 * The path gets the site host prefixed. The constructor is private, so only the enclosing
		 * list parses records.
		 */
		private CarSimpleData(String str) {
			String[] spl = str.split("@");
			pictureUrl = "http://www.usedcars.example" + spl[0];
			id = spl[1];
			name = spl[2];
			money = spl[3];
			mile = spl[4];
		}
		
		public String getPictureUrl() {
			return pictureUrl;
		}
		
		public String getId() {
			return id;
		}
		
		public String getName() {
			return name;
		}
		
		public String getMoney() {
			return money;
		}
		
		public String getMile() {
			return mile;
		}
		
		public Bitmap getPicture() {
			return picture;
		}
		
		public void setPictureWebData(byte[] webData) {
			picture = BitmapFactory.decodeByteArray(webData, 0, webData.length);
		}
		
		public void setPictureWebData(Bitmap bitmap) {
			picture = bitmap;
		}
	}
	
	
	private int page;
	private int pageCount;
	private int recordInPage;
	private int allRecords;
	private CarSimpleData[] list;
	/**
	 * Offset of the first paging counter within the header fields; it is 0 here.
	 */
	int pageInfoStart = 0;
	
	public SellCarList() {
		setPage(1);
	}
	
	public static final SimpleSearchCarList getSimpleSearchCar() {
		return new SimpleSearchCarList();
	}
	
	
	public void setPage(int page) {
		this.page = page;
	}
	
	@Override
	public String getUrl() {
		return getUrl(page);
	}
	
	public String getFirstPageUrl() {
		if ( page != 1 ) {
			return getUrl(1);
		} else {
			return null;
		}
	}
	public String getLastPageUrl() {
		if ( page > 1 ) {
			return getUrl(page - 1);
		} else {
			return null;
		}
	}
	
	/**
	 * pageCount is 0 until a response is parsed, so this returns null before the first parse.
	 */
	public String getNextPageUrl() {
		if ( page < pageCount ) {
			return getUrl(page + 1);
		} else {
			return null;
		}
	}
	
	public String getEndPageUrl() {
		if ( page != pageCount ) {
			return getUrl(pageCount);
		} else {
			return null;
		}
	}
	
	@Override
	public void setHttpResp(String httpResp) {
		// first segment holds the paging info, the rest are car records
		String[] spl = httpResp.split("%");
		String[] head = spl[0].split("@");
		
		pageCount = Integer.valueOf(head[pageInfoStart + 0]);
		page = Integer.valueOf(head[pageInfoStart + 1]);
		allRecords = Integer.valueOf(head[pageInfoStart + 2]);
		recordInPage = Integer.valueOf(head[pageInfoStart + 3]);
		
		list = new CarSimpleData[spl.length - 1];
		for ( int i = 1; i < spl.length; i++ ) {
			list[i - 1] = new CarSimpleData(spl[i]);
		}
	}
	
	abstract String getUrl(int page);
	
	public int getPage() {
		return page;
	}
	
	public int getPageCount() {
		return pageCount;
	}
	
	public int getRecordInPage() {
		return recordInPage;
	}
	
	public int getAllRecords() {
		return allRecords;
	}
	
	public CarSimpleData[] getList() {
		return list;
	}
}
