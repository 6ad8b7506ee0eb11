/*
 * Holds source and type choices built locally, plus a brand list fetched from the server, and
 * saves all of them through nested Bundles. getUrl builds the brand-list query from the current
 * type and source web text. setHttpResp turns the reply into the brand list. Only after a reply,
 * or a restore from a Bundle that holds one, do getBrandShowText, getBrandIds and setBrand work.
 * isReady reports whether that fetched list exists and is itself ready.
 */
package com.gallarix.android.lovecar.model;

import android.os.Bundle;

import com.gallarix.android.http.connection.WebData;
import com.gallarix.android.lovecar.adapter.AdapterData;
import com.gallarix.android.lovecar.adapter.BundleData;
import com.gallarix.android.lovecar.adapter.CheckReady;

public class BrandData extends WebData implements CheckReady, BundleData {
	private static final String KEY_TYPE = "KEY_TYPE";
	private static final String KEY_SOURCE = "KEY_SOURCE";
	private static final String KEY_BRAND = "KEY_BRAND";
	private static final String KEY_SERIES = "KEY_SERIES";

	private AdapterData source;
	private AdapterData type;
	private AdapterData brand;
	private AdapterData series;
	
	/**
	 * brand and series stay null until a response or a Bundle arrives; getBundle and
	 * getSimpleBundle save a null one as null, and the Bundle constructor restores it as null.
	 */
	public BrandData() {
		source = AdapterData.getSourceAdapterData();
		type = AdapterData.getTypeAdapterData();
	}
	
	/**
	 * Source and type are restored without a check, so the Bundle must carry both keys; brand and
	 * series are rebuilt only when their keys are present.
	 */
	public BrandData(Bundle bundle) {
		source = new AdapterData(bundle.getBundle(KEY_SOURCE));
		type = new AdapterData(bundle.getBundle(KEY_TYPE));
		brand = bundle.getBundle(KEY_BRAND) != null ? new AdapterData(bundle.getBundle(KEY_BRAND)) : null;
		series = bundle.getBundle(KEY_SERIES) != null ? new AdapterData(bundle.getBundle(KEY_SERIES)) : null;
	}
	
	@Override
	public boolean isReady() {
		return (brand != null && brand.isReady());
	}

	@Override
	public String getErrorMessage() {
		return "\ufffd\ufffd\u00fb\ufffd\ufffd\u0461\ufffd\ufffd\u01b7\ufffd\u01a3\ufffd";
	}

	@Override
	public Bundle getBundle() {
		Bundle bundle = new Bundle();
		bundle.putBundle(KEY_SOURCE, source.getBundle());
		bundle.putBundle(KEY_TYPE, type.getBundle());
		bundle.putBundle(KEY_BRAND, brand != null ? brand.getBundle() : null);
		bundle.putBundle(KEY_SERIES, series != null ? series.getBundle() : null);
		return bundle;
	}
	
	@Override
	public Bundle getSimpleBundle() {
		Bundle bundle = new Bundle();
		bundle.putBundle(KEY_SOURCE, source.getSimpleBundle());
		bundle.putBundle(KEY_TYPE, type.getSimpleBundle());
		bundle.putBundle(KEY_BRAND, brand != null ? brand.getSimpleBundle() : null);
		bundle.putBundle(KEY_SERIES, series != null ? series.getSimpleBundle() : null);
		return bundle;
	}
	
	@Override
	public String getUrl() {
		StringBuffer sb = new StringBuffer("http://www.carlist.example/phone/list.php?");
		sb.append("newver=1");
		sb.append("&do=brand");
		sb.append("&typeid=").append(type.getWebText());
		sb.append("&source=").append(source.getWebText());
		return sb.toString();
	}

	@Override
	public void setHttpResp(String resp) {
		brand = new AdapterData(resp);
	}
	
	public String[] getSourceShowText() {
		return source.getShowText();
	}
	
	public String getSourceWebText() {
		return source.getWebText();
	}
	
	public void setSource(int id) {
		source.setId(id);
	}
	
	public String[] getTypeShowText() {
		return type.getShowText();
	}
	
	public String[] getTypeIds() {
		return type.getIds();
	}
	
	public String getTypeWebText() {
		return type.getWebText();
	}
	
	public void setType(int id) {
		type.setId(id);
	}

	/**
	 * Unlike getBrandWebText, this has no null check and needs the brand list loaded.
	 */
	public String[] getBrandShowText() {
		return brand.getShowText();
	}
	
	public String[] getBrandIds() {
		return brand.getIds();
	}
	
	public String getBrandWebText() {
		return brand != null ? brand.getWebText() : "";
	}
	
	public void setBrand(int id) {
		brand.setId(id);
	}
	
	public String getSeriesWebText() {
		return series != null ? series.getWebText() : "";
	}

}
