/*
 * Parses one car's detail response into a picture URL, a price text and two lists of titled
 * sections, one for car details and one for history, and holds the car's decoded picture. A caller
 * uses getUrl to fetch the response, passes the text to setHttpResp, and then reads the getters,
 * which stay null until a response has been parsed. The picture is set separately through either
 * setPictureWebData overload, from raw image bytes or from a ready Bitmap.
 */
package com.gallarix.android.service;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.gallarix.android.http.connection.WebData;

public class CarInfo extends WebData{
	private String url;
	private String pictureUrl;
	private String epriceInfo;
	private String[] carInfoTitle;
	private String[] carInfo;
	private String[] historyInfoTitle;
	private String[] historyInfo;
	
	private Bitmap picture;
	
	/**
	 * Appends the numeric id to the fixed detail endpoint; the String constructor instead takes a
	 * complete request URL as given.
	 */
	public CarInfo(int carId) {
		url = "http://www.usedcars.example/phone/esdetails.php?id="+carId;
	}
		
	public CarInfo(String api) {
		url = api;
	}

	@Override
	public String getUrl() {
		return url;
	}
	
	public String[] getCarInfo(){
		return carInfo;
	}
	public String[] getCarInfoTitle(){
		return carInfoTitle;
	}
	public String getEpriceInfo() {
		return epriceInfo;
	}
	public String[] getHistoryInfo() {
		return historyInfo;
	}
	public String[] getHistoryInfoTitle() {
		return historyInfoTitle;
	}
	
	public String getPictureUrl() {
		return pictureUrl;
	}
	
	public Bitmap getPicture() {
		return picture;
	}
	
	/**
	 * BitmapFactory returns null for bytes it cannot decode, so getPicture may then yield null.
	 */
	public void setPictureWebData(byte[] webData) {
		picture = BitmapFactory.decodeByteArray(webData, 0, webData.length);
	}
	
	public void setPictureWebData(Bitmap bitmap) {
		picture = bitmap;
	}
	
	@Override
	public void setHttpResp(String httpResp) {
        Log.d("CarInfo", httpResp);
        // Trimming strips the final newline, so one is added back to give the last entry a line
        // break. Example: "p\n9!!A\n1%%B\n2!!H\nx" gets "\n" appended and splits into three
        // sections. That gives pictureUrl "p", epriceInfo "9", titles A and B with bodies 1 and 2,
        // and history title H with body "x\n". A response ending in "!!" would split into only two
        // sections, so a fixed placeholder title is appended to supply the third.
        String str = httpResp.trim();
		if (str.endsWith("!!")) {
        str = str + "暂无实例" + "\n";
		}
        	else if (!str.endsWith("\n")) {
            str = str + "\n";
		}
        // sections: picture url + price info, car info, history info
        String[] infoDis = str.split("!!");
        
        // Each section entry needs a newline between title and body; without one, indexOf returns
        // -1 and substring throws StringIndexOutOfBoundsException.
        int i = infoDis[0].indexOf("\n");
        pictureUrl = infoDis[0].substring(0, i);
        epriceInfo = infoDis[0].substring(i + 1, infoDis[0].length());
        
        String[] carInfoDis = infoDis[1].split("%%");
        carInfoTitle = new String[carInfoDis.length];
        carInfo = new String[carInfoDis.length];
        for ( i = 0; i < carInfoDis.length; i++ ) {
            String entry = carInfoDis[i];
            int n = entry.indexOf("\n");
            carInfoTitle[i] = entry.substring(0, n);
            carInfo[i] = entry.substring(n + 1, entry.length());
        }
        
        String[] histoDis = infoDis[2].split("%%");
        historyInfoTitle = new String[histoDis.length];
        historyInfo = new String[histoDis.length];
        for ( i = 0; i < histoDis.length; i++ ) {
            String entry = histoDis[i];
            int n = entry.indexOf("\n");
            historyInfoTitle[i] = entry.substring(0, n);
            historyInfo[i] = entry.substring(n + 1, entry.length());
        }
    }

}
