/*
 * Ends a chain: it wraps a ModelData, which wraps a BrandData, so one object carries the source,
 * type, brand and model choices plus its own year, month and mileage lists. The brand list and
 * then the model list are fetched through the forwarding methods. getUrl then asks for date and
 * mileage data for the selected model. setHttpResp splits that reply into year and mileage lists
 * and the flag behind hasEprice. Everything, including the flag, is saved and restored through one
 * nested Bundle.
 */
package com.gallarix.android.lovecar.model;

import android.os.Bundle;

import com.gallarix.android.http.connection.WebData;
import com.gallarix.android.lovecar.adapter.AdapterData;
import com.gallarix.android.lovecar.adapter.BundleData;
import com.gallarix.android.lovecar.adapter.CheckReady;

import java.io.UnsupportedEncodingException;

public class TimeAndMileData extends WebData implements CheckReady, BundleData {
	private static final String KEY_MODEL = "KEY_MODEL";
	private static final String KEY_YEAR = "KEY_YEAR";
	private static final String KEY_MONTH = "KEY_MONTH";
	private static final String KEY_MILE = "KEY_MILE";
	private static final String KEY_HAS_EPRICE = "KEY_HAS_EPRICE";

	private boolean hasEprice = false;
	private String errorMsg;
	private ModelData model;
	private AdapterData year;
	private AdapterData month;
	private AdapterData mile;
	
	/**
	 * year and mile stay null until a response or a Bundle arrives; getBundle and
	 * getSimpleBundle save them as null.
	 */
	public TimeAndMileData() {
		month = AdapterData.getMonthAdapterData();
		model = new ModelData();
	}
	
	/**
	 * The month and model keys must be present. Year and mile fall back to null, and a missing
	 * flag reads as false through the default of getBoolean.
	 */
	public TimeAndMileData(Bundle bundle) {
		model = new ModelData(bundle.getBundle(KEY_MODEL));
		hasEprice = bundle.getBoolean(KEY_HAS_EPRICE);
		year = bundle.getBundle(KEY_YEAR) != null ? new AdapterData(bundle.getBundle(KEY_YEAR)) : null;
		month = new AdapterData(bundle.getBundle(KEY_MONTH));
		mile = bundle.getBundle(KEY_MILE) != null ? new AdapterData(bundle.getBundle(KEY_MILE)) : null;
	}
	
	@Override
	public Bundle getBundle() {
		Bundle bundle = new Bundle();
		bundle.putBundle(KEY_MODEL, model.getBundle());
		bundle.putBundle(KEY_YEAR, year != null ? year.getBundle() : null);
		bundle.putBundle(KEY_MONTH, month.getBundle());
		bundle.putBundle(KEY_MILE, mile != null ? mile.getBundle() : null);
		bundle.putBoolean(KEY_HAS_EPRICE, hasEprice);
		return bundle;
	}
	
	@Override
	public Bundle getSimpleBundle() {
		Bundle bundle = new Bundle();
		bundle.putBundle(KEY_MODEL, model.getSimpleBundle());
		bundle.putBundle(KEY_YEAR, year != null ? year.getSimpleBundle() : null);
		bundle.putBundle(KEY_MONTH, month.getSimpleBundle());
		bundle.putBundle(KEY_MILE, mile != null ? mile.getSimpleBundle() : null);
		bundle.putBoolean(KEY_HAS_EPRICE, hasEprice);
		return bundle;
	}
	
	@Override
	public String getUrl() {
		StringBuffer sb = new StringBuffer("http://www.carlist.example/phone/list.php?");
		sb.append("do=datekilo");
		sb.append("&modelid=").append(model.getModelWebText());
		return sb.toString();
	}

	/**
	 * 格式: 年份(以@分隔)!里程数据!标志(含1时hasEprice为true)
	 */
	@Override
	public void setHttpResp(String resp) {
		// Example: "2010@2011!m!1" splits into the year part "2010@2011", the mileage part "m" and
		// the flag "1". split drops trailing empty parts, so "a!b!" has only two parts and the
		// flag is kept. A reply with no '!' has one part, and arr[1] throws
		// ArrayIndexOutOfBoundsException.
		String[] arr = resp.split("!");

		String[] yearArr = arr[0].split("@");
		// The same split years are passed as both arguments of the AdapterData constructor.
		year = new AdapterData(yearArr, yearArr);
		
		mile = new AdapterData(arr[1]);
		
		// A flag with '1' sets hasEprice and one without clears it; with no flag part it is kept.
		if(arr.length > 2 && arr[2] != null){
			hasEprice = (arr[2].indexOf('1') == -1) ? false : true;
		}
		
		// Month is reset to a fresh list on every reply, which discards the earlier month choice.
		month = AdapterData.getMonthAdapterData();
	}

	@Override
	public boolean isReady() {
		boolean ready = true;
		if(!model.isReady()){
			errorMsg = model.getErrorMessage();
			ready = false;
		}
		return ready;
	}

	@Override
	public String getErrorMessage() {
		return errorMsg;
	}
	
	public String[] getSourceShowText() {
		return model.getSourceShowText();
	}
	
	public String getSourceWebText() {
		return model.getSourceWebText();
	}
	
	public void setSource(int id) {
		model.setSource(id);
	}
	
	public String[] getTypeShowText() {
		return model.getTypeShowText();
	}
	
	public String getTypeWebText() {
		return model.getTypeWebText();
	}
	
	public void setType(int id) {
		model.setType(id);
	}

	public boolean isBrandReady() {
		return model.isBrandReady();
	}
	
	public String getBrandUrl() {
		return model.getBrandUrl();
	}
	
	public void setBrandResp(byte[] resp) throws UnsupportedEncodingException {
		model.setBrandResp(resp);
	}

	public String[] getBrandShowText() {
		return model.getBrandShowText();
	}
	
	public String getBrandWebText() {
		return model.getBrandWebText();
	}
	
	public void setBrand(int id) {
		model.setBrand(id);
	}

	public String[] getModelShowText() {
		return model.getModelShowText();
	}

	public String getModelWebText() {
		return model.getModelWebText();
	}
	
	public boolean isModelReady() {
		return model.isReady();
	}
	
	public String getModelUrl() {
		return model.getUrl();
	}
	
	/**
	 * Goes to the byte[] setHttpResp that the inner ModelData inherits, not to this object's own
	 * handler.
	 */
	public void setModelResp(byte[] resp) throws UnsupportedEncodingException {
		model.setHttpResp(resp);
	}
	
	public void setModel(int id) {
		model.setModel(id);
	}
	
	/**
	 * The year and mile getters and setters need a date-mileage reply, or a Bundle holding them,
	 * first; month always exists.
	 */
	public String[] getYearShowText() {
		return year.getShowText();
	}

	public String getYearWebText() {
		return year.getWebText();
	}
	
	public void setYear(int id) {
		year.setId(id);
	}
	
	public String[] getMonthShowText() {
		return month.getShowText();
	}

	public String getMonthWebText() {
		return month.getWebText();
	}
	
	public void setMonth(int id) {
		month.setId(id);
	}
	
	public String[] getMileShowText() {
		return mile.getShowText();
	}

	public String getMileWebText() {
		return mile.getWebText();
	}
	
	public void setMile(int id) {
		mile.setId(id);
	}
	
	public boolean hasEprice() {
		return hasEprice;
	}
	
}
