/*
 * Holds the state of a car search: address, model, keyword and further pickers for constants,
 * model ids and series. It also builds the paged search URL from part of that state. The URL is
 * kept as urlStart, which ends just before the page number, and urlEnd, which holds the filter
 * parameters, so getUrl(page) only inserts the number. Only setKeyword and setDataBundle rebuild
 * these parts, so one of them must run after changing selections and before getUrl is used. Most
 * other methods delegate to the held data objects, exposing their display text, ids and selection
 * setters.
 */
package com.gallarix.android.service;

import android.os.Bundle;

import com.gallarix.android.http.connection.HttpUtils;
import com.gallarix.android.lovecar.adapter.CheckReady;
import com.gallarix.android.lovecar.model.AddressData;
import com.gallarix.android.lovecar.model.ConstantData;
import com.gallarix.android.lovecar.model.ModelData;
import com.gallarix.android.lovecar.model.ModelidData;
import com.gallarix.android.lovecar.model.SeriesData;

import java.io.UnsupportedEncodingException;

/**
 * 简单搜索条件类获取网络数据和保存状态的类
 *
 */
public class SimpleSearchCarList extends SellCarList implements CheckReady {
    private AddressData address = new AddressData();
    private ModelData model = new ModelData();
    private String keyword = "";
    
    private ConstantData constantData = new ConstantData();
    private ModelidData modelidData = new ModelidData();
    private SeriesData seriesData = new SeriesData();
	
	private String urlStart;
	private String urlEnd;
	//access strings
	private static final String KEY_PROVINCE = "KEY_PROVINCE";
	private static final String KEY_CITY     = "KEY_CITY";
	private static final String KEY_TYPE     = "KEY_TYPE";
	private static final String KEY_BRAND    = "KEY_BRAND";
	private static final String KEY_MODEL    = "KEY_MODEL";
	private static final String KEY_CATEGORY = "KEY_CATEGORY";
	private static final String KEY_KEYWORD  = "KEY_KEYWORD";
	
	/**
	 * Readiness depends only on the model selection; when it fails, that object's message is kept
	 * for getErrorMessage.
	 */
	@Override
	public boolean isReady() {
		if ( !model.isReady() ) {
			errorMsg = model.getErrorMessage();
			return false;
		} else {
			return true;
		}
	}
	
	private String errorMsg;
	@Override
	public String getErrorMessage() {
		return errorMsg;
	}
	
	
	/**
	 * Rebuilds the URL from the bundle's values without restoring the address, model or keyword
	 * fields, so getters still report the earlier selections.
	 */
	public void setDataBundle(Bundle bundle) {
		createUrlFromBundle(bundle);
	}
	/**
	 * Captures the province, city, type, brand, model and keyword values used by the URL, so
	 * setDataBundle can rebuild the same search.
	 */
	public Bundle getDataBundle() {
		Bundle bundle = new Bundle();
		bundle.putString(KEY_PROVINCE, address.getProvinceWebText());
		bundle.putString(KEY_CITY, address.getCityWebText());
		bundle.putString(KEY_TYPE, model.getTypeWebText());
		bundle.putString(KEY_BRAND, model.getBrandWebText());
		bundle.putString(KEY_MODEL, model.getModelWebText());
		bundle.putString(KEY_KEYWORD, keyword);
		
		return bundle;
	}
	
	/**
	 * Bundle values are appended as stored, so a missing key adds the text "null". Only the
	 * keyword passes through HttpUtils.urlEncode.
	 */
	private void createUrlFromBundle(Bundle bundle) {
		StringBuilder start = new StringBuilder("http://www.usedcars.example/phone/essearch.php?");
		start.append("page=");
		urlStart = start.toString();
		
		StringBuilder end = new StringBuilder();
		end.append("&province=").append(bundle.getString(KEY_PROVINCE));
		end.append("&city=").append(bundle.getString(KEY_CITY));
		end.append("&typeid=").append(bundle.getString(KEY_TYPE));
		end.append("&brandid=").append(bundle.getString(KEY_BRAND));
		end.append("&modelid=").append(bundle.getString(KEY_MODEL));
		end.append("&kwd=").append(HttpUtils.urlEncode(bundle.getString(KEY_KEYWORD)));
		urlEnd = end.toString();
	}
	
	private void createUrlFromAdapterData() {
		StringBuilder start = new StringBuilder("http://www.usedcars.example/phone/essearch.php?");
		start.append("page=");
		urlStart = start.toString();
		
		StringBuilder end = new StringBuilder();
		end.append("&province=").append(address.getProvinceWebText());
		end.append("&city=").append(address.getCityWebText());
		end.append("&typeid=").append(model.getTypeWebText());
		end.append("&brandid=").append(model.getBrandWebText());
		end.append("&modelid=").append(model.getModelWebText());
		end.append("&kwd=").append(HttpUtils.urlEncode(keyword));
		urlEnd = end.toString();
	}
	
	/**
	 * Example: with urlStart ending in "page=" and urlEnd "&province=1&city=2&…", page 3 gives
	 * "...page=3&province=1&city=2&…". If neither builder has run, both parts are null and the
	 * result holds "null".
	 */
	@Override
	public String getUrl(int page) {
		return urlStart + page + urlEnd;
	}
	
	/**
	 * A null argument keeps the previous keyword, but the URL is still rebuilt from the current
	 * selections. This makes setKeyword(null) the way to refresh the URL after changing province,
	 * city, type, brand or model.
	 */
	public void setKeyword(String str) {
		if ( str != null ) {
			keyword = str;
		}
		createUrlFromAdapterData();
	}
	
	
	
	public String[] getProvinceShowText() {
		return address.getProvinceShowText();
	}
	public String getProvinceId() {
		return address.getProvinceWebText();
	}
	/**
	 * Selection setters only update the held data object; the search URL changes only on the next
	 * setKeyword or setDataBundle.
	 */
	public void setProvince(int index) {
		address.setProvince(index);
	}
	public String[] getProvinceIds() {
		return address.getProvinceIds();
	}
	
	public String[] getCityShowText() {
		return address.getCityShowText();
	}
	public String getCityId() {
		return address.getCityWebText();
	}
	public void setCity(int index) {
		address.setCity(index);
	}

	public String[] getCityIds() {
		return address.getCityIds();
	}
	
	public String[] getSourceShowText() {
		return model.getSourceShowText();
	}
	public String getSourceId() {
		return model.getSourceWebText();
	}
	
	public void setSource(int index) {
		model.setSource(index);
	}
	
	public String[] getTypeShowText() {
		return model.getTypeShowText();
	}
	public String[] getTypeIds() {
		return model.getTypeIds();
	}
	public String getTypeId() {
		return model.getTypeWebText();
	}
	public void setType(int index) {
		model.setType(index);
	}
	
	public String getBrandUrl() {
		return model.getBrandUrl();
	}
	/**
	 * The raw brand response is handed to the model object, which supplies the brand lists read
	 * below.
	 */
	public void setBrandResp(byte[] httpResp) throws UnsupportedEncodingException {
		model.setBrandResp(httpResp);
	}
	public String[] getBrandShowText() {
		return model.getBrandShowText();
	}
	public String[] getBrandIds() {
		return model.getBrandIds();
	}
	public String getBrandId() {
		return model.getBrandWebText();
	}
	public void setBrand(int index) {
		model.setBrand(index);
	}
	
	public String getSeriesUrl() {
		return model.getSeriesUrl();
	}
	
	public String getModelUrl() {
		return model.getUrl();
	}
	/**
	 * Delegates to the model object's getUrl(String), which takes the selected series id.
	 */
	public String getModelUrl(String seriesId) {
		return model.getUrl(seriesId);
	}
	
	public void setModelResp(byte[] httpResp) throws UnsupportedEncodingException {
		model.setHttpResp(httpResp);
	}
	public String[] getModelShowText() {
		return model.getModelShowText();
	}
	public String[] getModelIds() {
		return model.getModelIds();
	}
	public String getModelId() {
		return (model!=null)?model.getModelWebText():("-1");
	}
	public void setModel(int index) {
		model.setModel(index);
	}
	
	public String[] getColorShowText() {
		return constantData.getColorShowText();
	}
	public String getColorId() {
		return constantData.getColorWebText();
	}
	public void setColor(int index) {
		constantData.setColor(index);
	}
	
	public String[] getTimeShowText() {
		return constantData.getTimeShowText();
	}
	public String[] getTimeIds() {
		return constantData.getTimeIds();
	}
	public String getTimeId() {
		return constantData.getTimeWebText();
	}
	public void setTime(int index) {
		constantData.setTime(index);
	}
	public int getTime() {
		return constantData.getTime();
	}
	
	public String[] getMonthShowText() {
		return constantData.getMonthShowText();
	}
	public String getMonthId() {
		return constantData.getMonthWebText();
	}
	public void setMonth(int index) {
		constantData.setMonth(index);
	}
	
	public String[] getPurposeShowText() {
		return constantData.getPurposeShowText();
	}
	public String getPurposeId() {
		return constantData.getPurposeWebText();
	}
	public void setPurpose(int index) {
		constantData.setPurpose(index);
	}
	
	/**
	 * Model-id, series and constant selections feed other requests; none of them are part of the
	 * search URL built here.
	 */
	public void setModelidResp(String httpResp) throws UnsupportedEncodingException {
		modelidData.setHttpResp(httpResp);
	}
	public String[] getModelidShowText() {
		return modelidData.getModelidShowText();
	}
	public String[] getModelidIds() {
		return modelidData.getModelidIds();
	}
	public String getModelidId() {
		return (modelidData!=null)?modelidData.getModelidWebText():("");
	}
	
	public void setModelid(int index) {
		modelidData.setModelid(index);
	}
	
	public String[] getCarStatusShowText() {
		return constantData.getCarStatusShowText();
	}
	public String getCarStatusId() {
		return constantData.getCarStatusWebText();
	}
	public void setCarStatus(int index) {
		constantData.setCarStatus(index);
	}
	
	public String[] getChePaiShowText() {
		return constantData.getChePaiShowText();
	}
	public String getChePaiId() {
		return constantData.getChePaiWebText();
	}
	public void setChePai(int index) {
		constantData.setChePai(index);
	}
	public int getChePaiIdint() {
		return constantData.getChePaiId();
	}
	
	public String[] getChePaiDShowText() {
		return constantData.getChePaiDShowText();
	}
	public String[] getChePaiDIds() {
		return constantData.getChePaiDIds();
	}
	public String getChePaiDId() {
		return constantData.getChePaiDWebText();
	}
	public void setChePaiD(int index) {
		constantData.setChePaiD(index);
	}
	
	public void setSeriesResp(String httpResp) throws UnsupportedEncodingException {
		seriesData.setHttpResp(httpResp);
	}
	public String[] getSeriesShowText() {
		return seriesData.getSeriesShowText();
	}
	public String[] getSeriesIds() {
		return seriesData.getSeriesIds();
	}
	public String getSeriesId() {
		return (seriesData!=null)?seriesData.getSeriesWebText():("");
	}
	
	public void setSeries(int index) {
		seriesData.setSeries(index);
	}
	
	
}
