/*
 * Holds one file for a form upload: its bytes, file name, request parameter name and content type.
 * The content type defaults to application/octet-stream, and a null argument keeps that default.
 * getBundle stores all four fields and the Bundle constructor reads them back, so a FormFile can
 * be passed along inside a Bundle; getSimpleBundle returns the same full Bundle.
 */
package com.gallarix.android.lovecar.adapter;

import android.os.Bundle;
import android.util.Log;

public class FormFile implements BundleData {
    private static final String KEY_DATA = "KEY_DATA";
    private static final String KEY_FILENAME = "KEY_FILENAME";
    private static final String KEY_FORMNAME = "KEY_FORMNAME";
    private static final String KEY_CONTENT_TYPE = "KEY_CONTENT_TYPE";
    /* 上传文件的数据 */
    private byte[] data;
    /* 文件名称 */
    private String filename;
    /* 请求参数名称 */
    private String formname;
    /* 内容类型 */
    private String contentType = "application/octet-stream";
    private String tag = getClass().getSimpleName();

    public FormFile(String filename, byte[] data, String formname,
            String contentType) {
    	// Logs the names only, not the data.
    	Log.d(tag, "FormFile: filename = " + filename+", formname = "+formname);
        this.data = data;
        this.filename = filename;
        this.formname = formname;
        if (contentType != null)
            this.contentType = contentType;
    }

    public FormFile(Bundle bundle) {
        // A Bundle without a content type gives null here, which leaves the default in place.
        this(bundle.getString(KEY_FILENAME), bundle.getByteArray(KEY_DATA),
                bundle.getString(KEY_FORMNAME), bundle
                        .getString(KEY_CONTENT_TYPE));
    }

    @Override
    public Bundle getBundle() {
        Bundle b = new Bundle();
        // The whole byte array is stored, so a large file makes a large Bundle.
        b.putByteArray(KEY_DATA, data);
        b.putString(KEY_FILENAME, filename);
        b.putString(KEY_FORMNAME, formname);
        b.putString(KEY_CONTENT_TYPE, contentType);
        
        return b;
    }

    @Override
    public Bundle getSimpleBundle() {
        return getBundle();
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public String getFilname() {
        return filename;
    }

    public void setFilname(String filname) {
        this.filename = filname;
    }

    public String getFormname() {
        return formname;
    }

    public void setFormname(String formname) {
        this.formname = formname;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

}
