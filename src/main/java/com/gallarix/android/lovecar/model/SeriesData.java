/*
 * Keeps one series list that setHttpResp builds from a server reply. Before any reply the list is
 * null: getSeriesWebText returns an empty string, while the other getters and setSeries need the
 * list.
 */
package com.gallarix.android.lovecar.model;

import android.os.Bundle;

import com.gallarix.android.http.connection.WebData;
import com.gallarix.android.lovecar.adapter.AdapterData;
import com.gallarix.android.lovecar.adapter.BundleData;
import com.gallarix.android.lovecar.adapter.CheckReady;

public class SeriesData extends WebData implements CheckReady, BundleData {
	
	private AdapterData seriesid;
	
	@Override
	public String getUrl() {
		return null;
	}

	/**
	 * A new reply replaces the list, dropping any earlier series choice.
	 */
	@Override
	public void setHttpResp(String resp) {
		seriesid = new AdapterData(resp);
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

	public String[] getSeriesShowText() {
		return seriesid.getShowText();
	}
	
	public String[] getSeriesIds() {
		return seriesid.getIds();
	}

	public String getSeriesWebText() {
		return seriesid != null ? seriesid.getWebText() : "";
	}
	
	public void setSeries(int id) {
		seriesid.setId(id);
	}
}
