/*
 * Builds and sends requests with Apache HttpClient and turns replies into strings. openUrl sends
 * GET or POST requests built from RequestParams, and openUrl2 sends a fixed multipart form. Both
 * send through getHttpClient and read the reply with read(HttpResponse). A non-200 status becomes
 * a YztException carrying the status line and code, and an IOException is wrapped in one too. The
 * other static methods format a RequestParams as a query, slash-separated or form-encoded string.
 */
package com.gallarix.android.http.connection;

import android.content.Context;
import android.util.Log;

import com.gallarix.android.exception.YztException;
import com.gallarix.android.session.UserInfo;
import com.gallarix.android.share.WeiboSharePreference;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;

public class Utility {

	/**
	 * Connect timeout in milliseconds (50 s), applied in getHttpClient.
	 */
	private static final int SET_CONNECTION_TIMEOUT = 50000;
	/**
	 * Socket read timeout in milliseconds (200 s), applied in getHttpClient.
	 */
	private static final int SET_SOCKET_TIMEOUT = 200000;

	/**
	 * method is compared case-sensitively with "GET" and "POST".
	 */
	public static String openUrl(Context context, String url, String method,
			RequestParams params) throws YztException {
		try {
			HttpClient client = getHttpClient(context);
			HttpUriRequest request = null;
			if (method.equals("GET")) {
				// encodeUrl does not escape, so keys and values go into the query exactly as
				// given. For example, {a:1, b:2} gives url + "?a=1&b=2".
				String setParams = "?" + encodeUrl(params);
				url += setParams;
				Log.i("#######url#######", url + ">>>>>>>>>>>>>");
				HttpGet get = new HttpGet(url);
				request = get;
			} else if (method.equals("POST")) {
				// The body is the slash form from nocodeParameters (a/1/b/2) encoded as UTF-8,
				// even though the header declares form encoding.
				HttpPost post = new HttpPost(url);
				ByteArrayOutputStream bos = new ByteArrayOutputStream(1024 * 50);
				post.setHeader("Content-Type",
						"application/x-www-form-urlencoded");
				byte[] data = null;
				data = nocodeParameters(params).getBytes("UTF-8");
				bos.write(data);
				data = bos.toByteArray();
				bos.close();
				ByteArrayEntity formEntity = new ByteArrayEntity(data);
				post.setEntity(formEntity);
				request = post;
			}
			HttpResponse response = client.execute(request);

			StatusLine status = response.getStatusLine();
			int statusCode = status.getStatusCode();
			if (statusCode != HttpStatus.SC_OK) {
				// The body is read before throwing, so the message and code come only from the
				// status line.
				read(response);
				throw new YztException(String.format(status.toString()),
						statusCode);
			}
			return read(response);
		} catch (IOException e) {
			throw new YztException(e);
		}
	}

	/**
	 * Sends a fixed multipart form. values is positional and must hold at least 30 entries:
	 * indexes 0 to 25 map to the text fields in the order added below, and 26 to 29 are optional
	 * image paths.
	 */
	public static String openUrl2(Context context, String url, String method,
			String... values) throws YztException {
		try {
			HttpClient httpclient = getHttpClient(context);
			// Forces HTTP/1.1 on this client only, because each call builds a new client.
			httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1); 
			
			MultipartEntity multipartEntity = new MultipartEntity();
			HttpPost post = new HttpPost(url);
			// Parts built without a charset use the library's default text encoding. Only color,
			// btype, details, lxrname, email and address are sent as UTF-8.
			ContentBody sourceContentBody = new StringBody(values[0]);
			ContentBody typeidContentBody = new StringBody(values[1]);
			ContentBody ppidContentBody = new StringBody(values[2]);
			ContentBody cxidContentBody = new StringBody(values[3]);
			ContentBody colorConentBody = new StringBody(values[4],Charset.forName("UTF-8"));
			ContentBody yearContentBody = new StringBody(values[5]);
			ContentBody monthContentBody = new StringBody(values[6]);
			ContentBody kiloContentBody = new StringBody(values[7]);
			ContentBody useforContentBody = new StringBody(values[8]);
			ContentBody licenseContentBody = new StringBody(values[9]);
			ContentBody charaContentBody = new StringBody(values[10]);
			ContentBody popContentBody = new StringBody(values[11]);
			ContentBody btypeContentBody = new StringBody(values[12],Charset.forName("UTF-8"));
			ContentBody provinceContentBody = new StringBody(values[13]);
			ContentBody cityContentBody = new StringBody(values[14]);
			ContentBody priceContentBody = new StringBody(values[15]);
			ContentBody detailsContentBody = new StringBody(values[16],Charset.forName("UTF-8"));
			// 联系人使用UTF-8格式编码
			ContentBody lxrnameContentBody = new StringBody(values[17],Charset.forName("UTF-8"));
			ContentBody emailContentBody = new StringBody(values[18],Charset.forName("UTF-8"));
			ContentBody phoneContentBody = new StringBody(values[19]);
			ContentBody faxContentBody = new StringBody(values[20]);
			ContentBody mobileContentBody = new StringBody(values[21]);
			// 联系人地址采用UTF-8格式
			ContentBody addressContentBody = new StringBody(values[22],Charset.forName("UTF-8"));
			ContentBody postcodeContentBody = new StringBody(values[23]);
			ContentBody exptimeContentBody = new StringBody(values[24]);
			ContentBody qqContentBody = new StringBody(values[25]);
			// Two fields come from outside values: "pw" from the stored "code" preference (default
			// empty) and "phone" from the UserInfo singleton.
			ContentBody pwContentBody = new StringBody(
					WeiboSharePreference.getCustNoPreference(context, "code", ""));
			ContentBody telContentBody = new StringBody(UserInfo.getInstance().getTelphone());

			multipartEntity.addPart("source", sourceContentBody);
			multipartEntity.addPart("typeid", typeidContentBody);
			multipartEntity.addPart("ppid", ppidContentBody);
			multipartEntity.addPart("cxid", cxidContentBody);
			multipartEntity.addPart("color", colorConentBody);
			multipartEntity.addPart("year", yearContentBody);
			multipartEntity.addPart("month", monthContentBody);
			multipartEntity.addPart("kilo", kiloContentBody);
			multipartEntity.addPart("usefor", useforContentBody);
			multipartEntity.addPart("license", licenseContentBody);
			multipartEntity.addPart("chara", charaContentBody);
			multipartEntity.addPart("pop", popContentBody);
			// The part name "btype[]" carries brackets, and values[12] is sent as a single part
			// under it.
			multipartEntity.addPart("btype[]", btypeContentBody);
			multipartEntity.addPart("province", provinceContentBody);
			multipartEntity.addPart("city", cityContentBody);
			multipartEntity.addPart("price", priceContentBody);
			multipartEntity.addPart("details", detailsContentBody);
			multipartEntity.addPart("lxrname", lxrnameContentBody);
			multipartEntity.addPart("email", emailContentBody);
			multipartEntity.addPart("telephone", phoneContentBody);
			multipartEntity.addPart("fax", faxContentBody);
			multipartEntity.addPart("mobile", mobileContentBody);
			multipartEntity.addPart("address", addressContentBody);
			multipartEntity.addPart("postcode", postcodeContentBody);
			multipartEntity.addPart("exptime", exptimeContentBody);
			multipartEntity.addPart("qq", qqContentBody);
			multipartEntity.addPart("pw", pwContentBody);
			multipartEntity.addPart("phone", telContentBody);

			// An image part is added only when its path is non-null, non-empty and not the literal
			// text "null". Each file is sent as image/jpeg under picture, picture2, picture3 or
			// picture4.
			String picturename1 = values[26];
			if (picturename1 != null && !picturename1.equals("")
					&& !picturename1.equals("null")) {

				File imgFile1 = new File(picturename1);
				ContentBody cbFile1 = new FileBody(imgFile1, "image/jpeg");
				multipartEntity.addPart("picture", cbFile1);
			}
			String picturename2 = values[27];
			if (picturename2 != null && !picturename2.equals("")
					&& !picturename2.equals("null")) {
				File imgFile2 = new File(picturename2);
				ContentBody cbFile2 = new FileBody(imgFile2, "image/jpeg");
				multipartEntity.addPart("picture2", cbFile2);
			}
			String picturename3 = values[28];
			if (picturename3 != null && !picturename3.equals("")
					&& !picturename3.equals("null")) {
				File imgFile3 = new File(picturename3);
				ContentBody cbFile3 = new FileBody(imgFile3, "image/jpeg");
				multipartEntity.addPart("picture3", cbFile3);
			}
			String picturename4 = values[29];
			if (picturename4 != null && !picturename4.equals("")
					&& !picturename4.equals("null")) {
				File imgFile4 = new File(picturename4);
				ContentBody cbFile4 = new FileBody(imgFile4, "image/jpeg");
				multipartEntity.addPart("picture4", cbFile4);
			}

			post.setEntity(multipartEntity);
			HttpResponse response = httpclient.execute(post);

			StatusLine status = response.getStatusLine();
			int statusCode = status.getStatusCode();
			if (statusCode != HttpStatus.SC_OK) {
				read(response);
				throw new YztException(String.format(status.toString()),
						statusCode);
			}

			return read(response);
		} catch (IOException e) {
			e.printStackTrace();
			throw new YztException(e);
		}

	}

	/**
	 * 对发送一个url之后的字符串参数进行组装 例如 xxx/xxx?key=value&key2=value2
	 * 
	 * @param parameters 把参数按key=value&key2=value2的形式添加到访问字符串后
	 */
	public static String encodeUrl(RequestParams parameters) {

		// A null parameter set gives an empty string, and so does an empty one, because the loop
		// adds nothing.
		if (parameters != null) {
			StringBuilder sb = new StringBuilder();
			boolean first = true;
			// Entries keep their order and are separated by "&", with no separator before the
			// first one.
			for (int loc = 0; loc < parameters.size(); loc++) {
				if (first) {
					first = false;
				} else {
					sb.append("&");
				}
				sb.append(new StringBuilder().append(parameters.getKey(loc))
						.append("=").append(parameters.getValue(loc))
						.toString());
			}
			return sb.toString();
		} else {
			return "";
		}

	}

	/**
	 * Builds the same unescaped key=value&key=value string as encodeUrl, with the same null
	 * handling.
	 */
	public static String nocodeUrl(RequestParams parameters) {
		if (parameters != null) {
			StringBuilder sb = new StringBuilder();
			boolean first = true;
			for (int loc = 0; loc < parameters.size(); loc++) {
				if (first) {
					first = false;
				} else {
					sb.append("&");
				}
				sb.append(new StringBuilder().append(parameters.getKey(loc))
						.append("=").append(parameters.getValue(loc))
						.toString());
			}
			return sb.toString();
		} else {
			return "";
		}

	}

	/**
	 * Joins keys and values with "/" in one chain, e.g. {a:1, b:2} gives "a/1/b/2". openUrl uses
	 * this string as its POST body.
	 */
	public static String nocodeParameters(RequestParams httpParams) {
		if (httpParams != null && !isBundleEmpty(httpParams)) {
			StringBuilder buf = new StringBuilder();
			int j = 0;

			for (int loc = 0; loc < httpParams.size(); loc++) {
				String key = httpParams.getKey(loc);
				// j counts appended entries, so a "/" goes between entries but not before the
				// first.
				if (j != 0) {
					buf.append("/");
				}
				{
					// The value is looked up by key rather than by position, unlike encodeUrl.
					buf.append(new StringBuilder().append(key).append("/")
							.append(httpParams.getValue(key)).toString());
				}
				j++;
			}
			return buf.toString();
		} else {
			return "";
		}

	}

	/**
	 * Form-encodes each key and value as UTF-8 with URLEncoder, which turns a space into "+". For
	 * example, {q:"a b"} gives "q=a+b".
	 */
	public static String encodeParameters(RequestParams httpParams) {
		if (httpParams != null && !isBundleEmpty(httpParams)) {
			StringBuilder buf = new StringBuilder();
			int j = 0;

			for (int loc = 0; loc < httpParams.size(); loc++) {
				String key = httpParams.getKey(loc);
				if (j != 0) {
					buf.append("&");
				}
				try {
					buf.append(URLEncoder.encode(key, "UTF-8")).append("=")
							.append(URLEncoder.encode(httpParams.getValue(key), "UTF-8"));//添加参数时进行了编码
				} catch (java.io.UnsupportedEncodingException neverHappen) {
				}
				j++;
			}
			return buf.toString();
		} else {
			return "";
		}

	}

	/**
	 * Treats null the same as a set with no entries.
	 */
	public static boolean isBundleEmpty(RequestParams bundle) {
		return bundle == null || bundle.size() == 0;
	}

	/**
	 * Get a HttpClient with connection and socket timeouts to send HTTP request.
	 */
	public static HttpClient getHttpClient(Context context) {
		// Each call builds a new client with its own parameters, so settings changed on one client
		// do not reach the others.
		BasicHttpParams httpParameters = new BasicHttpParams();
		// Set the timeout in milliseconds until a connection is established.
		HttpConnectionParams.setConnectionTimeout(httpParameters,
					SET_CONNECTION_TIMEOUT);
		// Set the default socket timeout (SO_TIMEOUT)
		// in milliseconds which is the timeout for waiting for data.
		HttpConnectionParams.setSoTimeout(httpParameters, SET_SOCKET_TIMEOUT);
		return new DefaultHttpClient(httpParameters);
	}

	/**
	 * read GZIP http response
	 * 
	 * @throws YztException
	 */
	private static String read(HttpResponse response) throws YztException {
		// With no entity the result is an empty string.
		String result = "";
		HttpEntity entity = response.getEntity();
		if (entity == null) {
			return result;
		}
		try {
			InputStream inputStream;
			// getContent can throw IllegalStateException when the content was already consumed,
			// and the catch below wraps that too.
			inputStream = entity.getContent();
			ByteArrayOutputStream content = new ByteArrayOutputStream();

			// Read response into a buffered stream
			Header header = response.getFirstHeader("Content-Encoding");
			// The header value is lower-cased, and a match anywhere in it counts, so "GZIP" or a
			// list that contains gzip also selects decompression.
			if (header != null && header.getValue().toLowerCase().indexOf("gzip") > -1) {
				InputStream zis = new GZIPInputStream(inputStream);
				// The body is decompressed in 512-byte chunks into memory, then decoded in one
				// step with the platform default charset, keeping line breaks.
				byte[] sBuffer = new byte[512];
				int readBytes = 0;
				while ((readBytes = zis.read(sBuffer)) != -1) {
					content.write(sBuffer, 0, readBytes);
				}
				zis.close();

				result = new String(content.toByteArray());
			} else {
				// 无GZIP 处理
				result = read(inputStream);
			}

		} catch (IllegalStateException e) {
			throw new YztException(e);
		} catch (IOException e) {
			throw new YztException(e);
		}
		return result;
	}

	/**
	 * Read result from the server.
	 */
	private static String read(InputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		// Decodes with the platform default charset through a 1000-char buffer.
		BufferedReader r = new BufferedReader(new InputStreamReader(in), 1000);
		try {
			for (String line = r.readLine(); line != null; line = r.readLine()) {
				// readLine removes the line terminators, so the lines are joined with no
				// separator.
				sb.append(line);
			}
		} finally {
			// Closes the caller's stream after reading, also when reading fails.
			in.close();
		}
		return sb.toString();
	}

}
