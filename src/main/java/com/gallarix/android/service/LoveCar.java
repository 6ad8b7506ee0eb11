/*
 * Client for the used-car server's phone endpoints, reached through a lazily created singleton.
 * Most methods fill a RequestParams, call Utility.openUrl with mRedirectUrl plus a script name,
 * and return the raw response text for callers to parse. Requests tied to a user attach the phone
 * number through initPhoneCode, which restores it from saved preferences when the session holds
 * none. Some of these requests also send the session code as "pw". getDetail instead builds its
 * query string by hand and fetches bytes through HttpUtils, and sendCar posts its values through
 * Utility.openUrl2.
 */
package com.gallarix.android.service;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.gallarix.android.exception.YztException;
import com.gallarix.android.http.connection.HttpUtils;
import com.gallarix.android.http.connection.RequestParams;
import com.gallarix.android.http.connection.Utility;
import com.gallarix.android.session.UserInfo;
import com.gallarix.android.share.WeiboSharePreference;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class LoveCar {
    public final static String URL = "http://www.usedcars.example";
    
    private static LoveCar mLoveCarInstance = null;
    private String mRedirectUrl = URL + "/phone/";
    
    private LoveCar() {
    }
    
    /**
     * Synchronized so that concurrent first calls still create a single shared instance.
     */
    public static synchronized LoveCar getInstance() {
        if ( null == mLoveCarInstance ) {
            mLoveCarInstance = new LoveCar();
        }
        return mLoveCarInstance;
    }
    
    /**
     * Only when the given phone is empty are the saved "telphone" and "code" preferences read,
     * with empty defaults, and copied into UserInfo. A non-empty phone is returned unchanged and
     * leaves UserInfo untouched. Because UserInfo is updated here, later getCode calls in the same
     * request see the restored code.
     */
    public String initPhoneCode(Context mContext, String phone_code) {
		if (TextUtils.isEmpty(phone_code)) {
    		phone_code = WeiboSharePreference.getCustNoPreference(mContext,
    								"telphone", "");
    		String code = WeiboSharePreference.getCustNoPreference(mContext,
    								"code", "");
			UserInfo.getInstance().setTelphone(phone_code);
			UserInfo.getInstance().setCode(code);
    	}
		return phone_code;
	}
    
    public String getVersion(Context mContext) throws YztException {
    	RequestParams req = new RequestParams();
		req.add("pro", "es");
		req.add("os", "android");
		return  Utility.openUrl(mContext, mRedirectUrl+"checkver.php", "GET", req);
	}
    
    public String getAds(Context mContext) throws YztException {
    	RequestParams req = new RequestParams();
    	req.add("pro", "es");
    	return  Utility.openUrl(mContext, mRedirectUrl+"title.php", "GET", req);
    }
    
    public String getPhoneCode (Context mContext, String phone_code) throws YztException {
    	RequestParams req = new RequestParams();
    	req.add("phone", phone_code);
    	return Utility.openUrl(mContext, mRedirectUrl+"activation.php", "GET", req);
    }
    
    public String register (Context mContext, String phone_code, String code) throws YztException {
    	RequestParams req = new RequestParams();
    	req.add("phone", phone_code);
    	req.add("code", code);
    	req.add("page", "1");
    	req.add("jdisplay", "10");
		return Utility.openUrl(mContext, mRedirectUrl+"register.php", "GET", req);
    }
    
	/**
	 * A negative orderBy leaves out sorting, and province or city values that are empty or "0" are
	 * left out. Empty type, brand and model ids are omitted. Only the keyword is UTF-8
	 * percent-encoded here; the id values are added as given.
	 */
	public String getList(Context mContext, int curPage, int limit, int orderBy,	
							String province, String city, String typeid, 
							String brandid, String modelid, String kwd) 
								throws YztException, UnsupportedEncodingException {
		
		RequestParams req = new RequestParams();
		req.add("page", String.valueOf(curPage));
		req.add("jdisplay", String.valueOf(limit));
		if (orderBy >= 0) {
			req.add("orderby", String.valueOf(orderBy));
		}
		if (!TextUtils.isEmpty(province) && !"0".equals(province)) {
			req.add("province", province);
		}
		if (!TextUtils.isEmpty(city) && !"0".equals(city)) {
			req.add("city", city);
		}
		if (!TextUtils.isEmpty(typeid)) {
			req.add("typeid", typeid);
		}
		if (!TextUtils.isEmpty(brandid)) {
			req.add("brandid", brandid);
		}
		if (!TextUtils.isEmpty(modelid)) {
			req.add("modelid", modelid);
		}
		if (!TextUtils.isEmpty(kwd))  {
			req.add("kwd", URLEncoder.encode(kwd, "UTF-8"));
		}
		// The phone is always sent, even if empty, after the saved preferences have had a chance
		// to fill it.
		String phone_code = initPhoneCode(mContext, UserInfo.getInstance().getTelphone());
		req.add("phone", phone_code);

		return Utility.openUrl(mContext, mRedirectUrl+"essearch.php", "GET", req);
	}
	
	public String getDetail(Context mContext, String carId)
			throws YztException, IOException {
		// The log reads the session phone directly, so it can show an empty value that
		// initPhoneCode then fills for the actual request.
		Log.i("=========car detail========", mRedirectUrl+"esdetails.php?"+"id="
				+carId+"&phone="+UserInfo.getInstance().getTelphone());
		byte[] bytes = HttpUtils.getHttpByteArray(mRedirectUrl + "esdetails.php?"+"id="+ carId+"&phone="+initPhoneCode(mContext, UserInfo.getInstance().getTelphone()));
		// The response bytes are decoded as UTF-8 regardless of what the server declares.
		return new String(bytes, "utf-8");
	}

	public String saveComment(Context mContext, String comment, String fax, String mobile,
			String qq, String email, String address, String postcode, String lxrname)
			throws YztException, UnsupportedEncodingException {
		RequestParams req = new RequestParams();
		// URLEncoder.encode throws NullPointerException on null, so every field except mobile must
		// be non-null.
		req.add("comment", URLEncoder.encode(comment, "UTF-8"));
		req.add("fax", URLEncoder.encode(fax, "UTF-8"));
		req.add("mobile", mobile);
		req.add("qq", URLEncoder.encode(qq, "UTF-8"));
		req.add("email", URLEncoder.encode(email, "UTF-8"));
		req.add("address", URLEncoder.encode(address, "UTF-8"));
		req.add("postcode", URLEncoder.encode(postcode, "UTF-8"));
		req.add("lxrname", URLEncoder.encode(lxrname, "UTF-8"));
		// Must run before getCode below, because it may restore the code into UserInfo from
		// preferences.
		String phone_code = initPhoneCode(mContext, UserInfo.getInstance().getTelphone());
		req.add("phone", phone_code);
		req.add("pw", UserInfo.getInstance().getCode());
		Log.i("=========car comment========", "phone="+UserInfo.getInstance().getTelphone());
		return Utility.openUrl(mContext, mRedirectUrl + "comment.php", "GET", req);
	}
	
	/**
	 * 发布车辆接口
	 */
	public String sendCar(Context mContext, String ... values) throws YztException, UnsupportedEncodingException {
		// These logs read indexes 26 to 29, so values needs at least 30 entries or
		// ArrayIndexOutOfBoundsException is thrown before posting.
		Log.i("55555555555555555555555", 
				"5555555555555555555555555555555555555555555 lovecar picture:"+values[26]);
		Log.i("55555555555555555555555", 
				"5555555555555555555555555555555555555555555 lovecar picture2:"+values[27]);
		Log.i("55555555555555555555555", 
				"5555555555555555555555555555555555555555555 lovecar picture3:"+values[28]);
		Log.i("55555555555555555555555", 
				"5555555555555555555555555555555555555555555 lovecar picture4:"+values[29]);
		
		return Utility.openUrl2(mContext,mRedirectUrl + "oldcarsubmit.php", "POST", values);
	}
	
	/**
	 * 车辆评估
	 */
	public String evaluate(Context mContext, String ... params)
			throws YztException {
		// Arguments are positional: indexes 0 to 12 map to the named fields in this order, so at
		// least 13 values are required.
		RequestParams req = new RequestParams();
		req.add("province", params[0]);
		req.add("city", params[1]);
		req.add("source", params[2]);
		req.add("car_status", params[3]);
		req.add("typeid", params[4]);
		req.add("brandid", params[5]);
		req.add("modelid", params[6]);
		req.add("purpose", params[7]);
		req.add("year", params[8]);
		req.add("month", params[9]);
		req.add("kilo", params[10]);
		req.add("license", params[11]);
		req.add("eprice", params[12]);
		String phone_code = initPhoneCode(mContext, UserInfo.getInstance().getTelphone());
		req.add("phone", phone_code);
		return Utility.openUrl(mContext, mRedirectUrl + "est_price_1.php", "GET", req);
	}
	
	public String myoldcarlist(Context mContext) throws YztException {
		RequestParams req = new RequestParams();
		String phone_code = initPhoneCode(mContext, UserInfo.getInstance().getTelphone());
		req.add("phone", phone_code);
		req.add("pw", UserInfo.getInstance().getCode());
		return Utility.openUrl(mContext, mRedirectUrl+"myoldcarlist.php", "GET", req);
	}
	
	/**
	 * Uses the same endpoint as myoldcarlist; the act=del flag and usedcarid turn the listing call
	 * into a delete.
	 */
	public String delmyoldcar(Context mContext, String carid) throws YztException {
		RequestParams req = new RequestParams();
		String phone_code = initPhoneCode(mContext, UserInfo.getInstance().getTelphone());
		req.add("phone", phone_code);
		req.add("pw", UserInfo.getInstance().getCode());
		req.add("act", "del");
		req.add("usedcarid", carid);
		return Utility.openUrl(mContext, mRedirectUrl+"myoldcarlist.php", "GET", req);
	}
	
	/**
	 * The keyword is percent-encoded here and must be non-null, while the numeric values are sent
	 * as decimal strings.
	 */
	public String queryBrand(Context mContext, String keyword, String typeid, int source, int curPage, int limit) throws YztException, UnsupportedEncodingException {
		RequestParams req = new RequestParams();
		req.add("keyword", URLEncoder.encode(keyword, "UTF-8"));
		req.add("typeid", typeid);
		req.add("source", String.valueOf(source));
		req.add("page", String.valueOf(curPage));
		req.add("jdisplay", String.valueOf(limit));
		
		return Utility.openUrl(mContext, mRedirectUrl+"search.php", "GET", req);
	}
	
	public String queryProcess(Context mContext) throws YztException {		
		return Utility.openUrl(mContext, mRedirectUrl+"esmanual.php", "GET", null);
	}

}
