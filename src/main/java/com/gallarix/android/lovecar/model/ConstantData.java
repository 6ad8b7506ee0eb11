/*
 * Groups seven option lists used as pickers. Each list is created by an AdapterData factory in the
 * constructor, and setHttpResp leaves all of them untouched. Every list exposes its show text, its
 * web text and a setter. chepai and chepaid are linked: the chepaid list is built from the chosen
 * chepai id. The time and chepai lists also expose their selected id as an int.
 */
package com.gallarix.android.lovecar.model;

import android.os.Bundle;

import com.gallarix.android.http.connection.WebData;
import com.gallarix.android.lovecar.adapter.AdapterData;
import com.gallarix.android.lovecar.adapter.BundleData;
import com.gallarix.android.lovecar.adapter.CheckReady;

public class ConstantData extends WebData implements CheckReady, BundleData {
	
	private AdapterData purpose;
	private AdapterData month;
	private AdapterData color;
	private AdapterData carstatus;
	private AdapterData chepai;
	private AdapterData chepaid;
	private AdapterData time;
	
	/**
	 * chepai is set to id 0 before its dependent list is built, so chepaid starts as the list for
	 * 0 and matches its parent.
	 */
	public ConstantData() {
		color = AdapterData.getColorAdapterData();
		month = AdapterData.getMonthAdapterData();
		purpose = AdapterData.getPurposeAdapterData();
		carstatus = AdapterData.getCarStatusAdapterData();
		
		chepai = AdapterData.getChePaiAdapterData();
		chepai.setId(0);
		chepaid = AdapterData.getChePaiDAdapterData(0);
		time = AdapterData.getTimeAdapterData();
	}

	@Override
	public String getUrl() {
		return null;
	}

	@Override
	public void setHttpResp(String resp) {
		
	}

	@Override
	public String getErrorMessage() {
		return null;
	}

	@Override
	public boolean isReady() {
		return false;
	}

	@Override
	public Bundle getBundle() {
		return null;
	}

	@Override
	public Bundle getSimpleBundle() {
		return null;
	}
	
	public String[] getColorShowText() {
		return color.getShowText();
	}
	
	public String getColorWebText() {
		return color.getWebText();
	}
	
	public void setColor(int id) {
		color.setId(id);
	}
	
	public String[] getTimeShowText() {
		return time.getShowText();
	}
	
	public String[] getTimeIds() {
		return time.getIds();
	}
	
	public String getTimeWebText() {
		return time.getWebText();
	}
	
	public void setTime(int id) {
		time.setId(id);
	}
	
	/**
	 * Gives the selected id itself, for callers that need the number rather than the web text.
	 */
	public int getTime() {
		return time.getId();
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
	
	public String[] getPurposeShowText() {
		return purpose.getShowText();
	}
	
	public String getPurposeWebText() {
		return purpose.getWebText();
	}
	
	public void setPurpose(int id) {
		purpose.setId(id);
	}
	
	public String[] getCarStatusShowText() {
		return carstatus.getShowText();
	}
	
	public String getCarStatusWebText() {
		return carstatus.getWebText();
	}
	
	public void setCarStatus(int id) {
		carstatus.setId(id);
	}
	
	public String[] getChePaiShowText() {
		return chepai.getShowText();
	}
	
	public String getChePaiWebText() {
		return chepai.getWebText();
	}
	
	/**
	 * Rebuilds chepaid for the new id, which resets any earlier chepaid choice; setChePaiD is only
	 * meaningful after this call.
	 */
	public void setChePai(int id) {
		chepai.setId(id);
		chepaid = AdapterData.getChePaiDAdapterData(id);
	}
	
	/**
	 * This id is the key the current chepaid list was built from, whether by the constructor (0)
	 * or by setChePai.
	 */
	public int getChePaiId() {
		return chepai.getId();
	}
	
	public String[] getChePaiDShowText() {
		return chepaid.getShowText();
	}
	
	public String[] getChePaiDIds() {
		return chepaid.getIds();
	}
	
	public String getChePaiDWebText() {
		return chepaid.getWebText();
	}
	
	public void setChePaiD(int id) {
		chepaid.setId(id);
	}
}
