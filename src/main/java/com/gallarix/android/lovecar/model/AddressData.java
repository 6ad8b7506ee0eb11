/*
 * Holds a two-level choice: a province list and a city list whose contents depend on the chosen
 * province. Both lists are saved and restored through nested Bundles. Changing the province
 * rebuilds the city list, so setProvince must come before setCity.
 */
package com.gallarix.android.lovecar.model;

import android.os.Bundle;

import com.gallarix.android.lovecar.adapter.AdapterData;
import com.gallarix.android.lovecar.adapter.BundleData;

public class AddressData implements BundleData {
	
	private static final String KEY_PROVINCE = "KEY_PROVINCE";
	private static final String KEY_CITY = "KEY_CITY";

	private AdapterData province;
	private AdapterData city;
	
	/**
	 * Starts at province 0 with its matching city list, which is the same state setProvince(0)
	 * gives.
	 */
	public AddressData() {
		province = AdapterData.getProvinceAdapterData();
		province.setId(0);
		city = AdapterData.getCityAdapterData(0);
	}
	
	/**
	 * Needs both nested Bundles under the province and city keys, as getBundle or getSimpleBundle
	 * writes them.
	 */
	public AddressData(Bundle bundle) {
		province = new AdapterData(bundle.getBundle(KEY_PROVINCE));
		city = new AdapterData(bundle.getBundle(KEY_CITY));
	}
	
	@Override
	public Bundle getBundle() {
		Bundle bundle = new Bundle();
		bundle.putBundle(KEY_PROVINCE, province.getBundle());
		bundle.putBundle(KEY_CITY, city.getBundle());
		return bundle;
	}
	
	@Override
	public Bundle getSimpleBundle() {
		Bundle bundle = new Bundle();
		bundle.putBundle(KEY_PROVINCE, province.getSimpleBundle());
		bundle.putBundle(KEY_CITY, city.getSimpleBundle());
		return bundle;
	}
	
	public String[] getProvinceShowText() {
		return province.getShowText();
	}
	
	public String getProvinceWebText() {
		return province.getWebText();
	}
	
	public String[] getProvinceIds() {
		return province.getIds();
	}
	
	/**
	 * Swaps in the city list for this province, which drops any earlier city choice.
	 */
	public void setProvince(int id) {
		province.setId(id);
		city = AdapterData.getCityAdapterData(id);
	}
	
	public String[] getCityShowText() {
		return city.getShowText();
	}
	
	public String getCityWebText() {
		return city.getWebText();
	}
	
	public void setCity(int id) {
		city.setId(id);
	}
	
	public String[] getCityIds() {
		return city.getIds();
	}
}
