/*
 * Holds a list of checkbox options as parallel arrays of labels (show), values (web) and selection
 * flags, one flag per label. The flags start false and are set or read by index, and an index out
 * of range throws. The state round-trips through a Bundle, and the simple Bundle is the same as
 * the full one.
 */
package com.gallarix.android.lovecar.adapter;

import android.os.Bundle;

import com.gallarix.android.common.DorvirioData;

public class CheckBoxData implements BundleData {
    private static final String KEY_SHOW_TEXT = "KEY_SHOW_TEXT";
    private static final String KEY_WEB_TEXT = "KEY_WEB_TEXT";
    private static final String KEY_SELECTED = "KEY_SELECTED";
    private String[] web, show;
    private boolean[] selected;
    
    public static final CheckBoxData getBusinessTypeCheckBoxData(){
        return new CheckBoxData(DorvirioData.BUSINESS_TYPE_SHOW);
    }

    public CheckBoxData(String[] show, String[] web) {
        this.show = show;
        this.web = web;
        this.selected = new boolean[show.length];
    }

    public CheckBoxData(String[] show) {
        // The labels serve as the values too, sharing the same array.
        this(show, show);
    }

    public CheckBoxData(Bundle bundle) {
        this(bundle.getStringArray(KEY_SHOW_TEXT), bundle
                .getStringArray(KEY_WEB_TEXT));
        // Replaces the all-false array just built by the two-array constructor with the saved
        // flags.
        selected = bundle.getBooleanArray(KEY_SELECTED);
    }

    @Override
    public Bundle getBundle() {
        Bundle b = new Bundle();
        b.putBooleanArray(KEY_SELECTED, selected);
        b.putStringArray(KEY_WEB_TEXT, web);
        b.putStringArray(KEY_SHOW_TEXT, show);

        return b;
    }

    @Override
    public Bundle getSimpleBundle() {
        return this.getBundle();
    }

    public String[] getWebText() {
        return this.web;
    }

    public String getWebText(int id) {
        return web[id];
    }

    public String[] getShowText() {
        return this.show;
    }

    public String getShowText(int id) {
        return show[id];
    }

    public int getCount() {
        return show.length;
    }

    public void selected(int id) {
        selected[id] = true;
    }

    public void unselected(int id) {
        selected[id] = false;
    }

    public void setSelected(int id, boolean isSelected) {
        selected[id] = isSelected;
    }

    public boolean getSelected(int id) {
        return selected[id];
    }

}
