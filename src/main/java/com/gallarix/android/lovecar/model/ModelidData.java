/*
 * Wraps a single list that only setHttpResp creates from a server reply. Until then the list is
 * null: getModelidWebText returns an empty string, while the other getters and setModelid need a
 * reply first.
 */
package com.gallarix.android.lovecar.model;

import android.os.Bundle;

import com.gallarix.android.http.connection.WebData;
import com.gallarix.android.lovecar.adapter.AdapterData;
import com.gallarix.android.lovecar.adapter.BundleData;
import com.gallarix.android.lovecar.adapter.CheckReady;

public class ModelidData extends WebData implements CheckReady, BundleData {

	private AdapterData modelid;
	
	@Override
	public String getUrl() {
		return null;
	}

	/**
	 * Each reply replaces the list and its selection.
	 */
	@Override
	public void setHttpResp(String resp) {
		modelid = new AdapterData(resp);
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

	public String[] getModelidShowText() {
		return modelid.getShowText();
	}
	
	public String[] getModelidIds() {
		return modelid.getIds();
	}

	public String getModelidWebText() {
		return modelid != null ? modelid.getWebText() : "";
	}
	
	public void setModelid(int id) {
		modelid.setId(id);
	}
}
