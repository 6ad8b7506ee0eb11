/*
 * Keeps locally built source and type choices plus one fetched list, held in the field named brand
 * and saved under the category key. getUrl asks for a series list. The brandid in that query comes
 * from the selection in the same fetched field. Before the first reply the brandid is empty; after
 * a reply it is whatever is selected in the list that reply built.
 */
package com.gallarix.android.lovecar.model;

import android.os.Bundle;

import com.gallarix.android.http.connection.WebData;
import com.gallarix.android.lovecar.adapter.AdapterData;
import com.gallarix.android.lovecar.adapter.BundleData;
import com.gallarix.android.lovecar.adapter.CheckReady;

public class CategoryData extends WebData implements CheckReady, BundleData {
	private static final String KEY_TYPE = "KEY_TYPE";
	private static final String KEY_SOURCE = "KEY_SOURCE";
	private static final String KEY_CATEGORY = "KEY_CATEGORY";

	private AdapterData source;
	private AdapterData type;
	private AdapterData brand;
	
	/**
	 * The fetched list stays null until setHttpResp or the Bundle constructor fills it. getBundle,
	 * getSimpleBundle and getUrl also work without it; the other brand getters need it loaded first.
	 */
	public CategoryData() {
		source = AdapterData.getSourceAdapterData();
		type = AdapterData.getTypeAdapterData();
	}
	
	/**
	 * The source and type keys must be present. The category key is optional and leaves the list
	 * null when it is absent.
	 */
	public CategoryData(Bundle bundle) {
		source = new AdapterData(bundle.getBundle(KEY_SOURCE));
		type = new AdapterData(bundle.getBundle(KEY_TYPE));
		brand = bundle.getBundle(KEY_CATEGORY) != null ? new AdapterData(bundle.getBundle(KEY_CATEGORY)) : null;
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
		bundle.putBundle(KEY_CATEGORY, brand != null ? brand.getBundle() : null);
		return bundle;
	}
	
	@Override
	public Bundle getSimpleBundle() {
		Bundle bundle = new Bundle();
		bundle.putBundle(KEY_SOURCE, source.getSimpleBundle());
		bundle.putBundle(KEY_TYPE, type.getSimpleBundle());
		bundle.putBundle(KEY_CATEGORY, brand != null ? brand.getSimpleBundle() : null);
		return bundle;
	}
	
	@Override
	public String getUrl() {
		StringBuffer sb = new StringBuffer("http://www.carlist.example/phone/list.php?");
		sb.append("newver=1");
		sb.append("&do=series");
		sb.append("&brandid=").append(getBrandWebText());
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
	 * There is no null check here, unlike getBrandWebText.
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
	
}
