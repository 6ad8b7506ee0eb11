/*
 * Adds a fetched model list on top of a BrandData that carries source, type and brand, and
 * forwards most calls to that inner object. Data flows in this order: pick source and type, then
 * getBrandUrl and setBrandResp for the brand list, then pick a brand, then getUrl and setHttpResp
 * for the model list. Bundles nest the brand state under its own key, next to the model list.
 */
package com.gallarix.android.lovecar.model;

import android.os.Bundle;

import com.gallarix.android.http.connection.WebData;
import com.gallarix.android.lovecar.adapter.AdapterData;
import com.gallarix.android.lovecar.adapter.BundleData;
import com.gallarix.android.lovecar.adapter.CheckReady;

import java.io.UnsupportedEncodingException;

public class ModelData extends WebData implements CheckReady, BundleData {
	
	private static final String KEY_MODEL = "KEY_MODEL";
	private static final String KEY_BRAND = "KEY_BRAND";

	private BrandData brand;
	private AdapterData model;
	private String errorMsg;
	
	/**
	 * model stays null until setHttpResp or the Bundle constructor sets it. getModelIds needs it
	 * set; getBundle and getSimpleBundle save it as null.
	 */
	public ModelData() {
		brand = new BrandData();
	}
	
	/**
	 * The brand key must be present for BrandData to be restored. A missing model key leaves the
	 * model list null.
	 */
	public ModelData(Bundle bundle) {
		model = bundle.getBundle(KEY_MODEL) != null ? new AdapterData(bundle.getBundle(KEY_MODEL)) : null;
		brand = new BrandData(bundle.getBundle(KEY_BRAND));
	}
	
	@Override
	public Bundle getBundle() {
		Bundle bundle = new Bundle();
		bundle.putBundle(KEY_MODEL, model != null ? model.getBundle() : null);
		bundle.putBundle(KEY_BRAND, brand.getBundle());
		return bundle;
	}
	
	@Override
	public Bundle getSimpleBundle() {
		Bundle bundle = new Bundle();
		bundle.putBundle(KEY_MODEL, model != null ? model.getSimpleBundle() : null);
		bundle.putBundle(KEY_BRAND, brand.getSimpleBundle());
		return bundle;
	}
	
	@Override
	public boolean isReady() {
		boolean ready = false;
		if(!brand.isReady()){
			errorMsg = brand.getErrorMessage();
		}else if(model == null || !model.isReady()){
			errorMsg = "\ufffd\ufffd\u00fb\ufffd\ufffd\u0461\ufffd\ufffd\ufffd\u0363\ufffd";
		}else{
			ready = true;
		}
		return ready;
	}

	@Override
	public String getErrorMessage() {
		return errorMsg;
	}
	

	/**
	 * Asks for a series list using the inner brand's type, brand and source choices; unlike
	 * getUrl, it carries newver=1.
	 */
	public String getSeriesUrl() {
		StringBuffer sb = new StringBuffer("http://www.carlist.example/phone/list.php?");
		sb.append("newver=1").append("&");
		sb.append("do=series");
		sb.append("&typeid=").append(brand.getTypeWebText());
		sb.append("&brandid=").append(brand.getBrandWebText());
		sb.append("&source=").append(brand.getSourceWebText());
		return sb.toString();
	}
	
	@Override
	public String getUrl() {
		// Example: with type web text 2, brand 15 and source 1, the query is
		// do=model&typeid=2&brandid=15&source=1 with no newver; an unloaded brand list gives an
		// empty brandid.
		StringBuffer sb = new StringBuffer("http://www.carlist.example/phone/list.php?");
		sb.append("do=model");
		sb.append("&typeid=").append(brand.getTypeWebText());
		sb.append("&brandid=").append(brand.getBrandWebText());
		sb.append("&source=").append(brand.getSourceWebText());
		return sb.toString();
	}
	
	/**
	 * Same as getUrl, plus newver=1 and the given seriesId appended as is, without encoding.
	 */
	public String getUrl(String seriesId) {
		StringBuffer sb = new StringBuffer("http://www.carlist.example/phone/list.php?");
		sb.append("newver=1").append("&");
		sb.append("do=model");
		sb.append("&typeid=").append(brand.getTypeWebText());
		sb.append("&brandid=").append(brand.getBrandWebText());
		sb.append("&source=").append(brand.getSourceWebText());
		sb.append("&seriesid=").append(seriesId);
		return sb.toString();
	}

	@Override
	public void setHttpResp(String resp) {
		model = new AdapterData(resp);
	}
	
	public String[] getSourceShowText() {
		return brand.getSourceShowText();
	}
	
	public String getSourceWebText() {
		return brand.getSourceWebText();
	}
	
	public void setSource(int id) {
		brand.setSource(id);
	}
	
	public String[] getTypeShowText() {
		return brand.getTypeShowText();
	}
	
	public String[] getTypeIds() {
		return brand.getTypeIds();
	}
	
	public String getTypeWebText() {
		return brand.getTypeWebText();
	}
	
	public void setType(int id) {
		brand.setType(id);
	}

	public boolean isBrandReady() {
		return brand.isReady();
	}
	
	public String getBrandUrl() {
		return brand.getUrl();
	}
	
	/**
	 * Hands the raw bytes to the byte[] form of setHttpResp that BrandData inherits from WebData.
	 */
	public void setBrandResp(byte[] resp) throws UnsupportedEncodingException {
		brand.setHttpResp(resp);
	}

	public String[] getBrandShowText() {
		return brand.getBrandShowText();
	}
	
	public String[] getBrandIds() {
		return brand.getBrandIds();
	}
	
	public String getBrandWebText() {
		return brand.getBrandWebText();
	}
	
	public void setBrand(int id) {
		brand.setBrand(id);
	}

	/**
	 * Has no null check, unlike getModelShowText, which returns null, and setModel, which does
	 * nothing when no list is loaded.
	 */
	public String[] getModelIds() {
		return model.getIds();
	}
	
	public String[] getModelShowText() {
		return model != null ? model.getShowText() : null;
	}

	public String getModelWebText() {
		return model != null ? model.getWebText() : "";
	}
	
	public void setModel(int id) {
		if(model != null)model.setId(id);
	}
}
