/*
 * Holds a list of choices as two parallel arrays, show for the labels and web for the values, plus
 * id, the index of the current choice. Static factories build it from the fixed tables in
 * DorvirioData, and other constructors parse "value,label@value,label" text or read a Bundle back.
 * getBundle saves every entry with the index, while getSimpleBundle saves only the chosen pair
 * with id -1, which the Bundle constructor turns into a one-entry list with id 0. setWebText
 * selects an entry by value, and isReady rejects a chosen value of "-1".
 */
package com.gallarix.android.lovecar.adapter;

import android.os.Bundle;

import com.gallarix.android.common.DorvirioData;

public class AdapterData implements CheckReady, BundleData {
    private static final String KEY_SHOW_TEXT = "KEY_SHOW_TEXT";
    private static final String KEY_WEB_TEXT = "KEY_WEB_TEXT";
    private static final String KEY_ID = "KEY_ID";
    /**
     * Values parallel to show: web[i] is the value behind the label show[i].
     */
    private String[] web;
    private String[] show;
    /**
     * Index of the current entry in both arrays; starts at the first entry.
     */
    private int id = 0;

    public static final AdapterData getMonthAdapterData() {
        return new AdapterData(DorvirioData.MONTH_SHOW);
    }

    public static final AdapterData getProvinceAdapterData() {
        return new AdapterData(DorvirioData.PRO_SHOW, DorvirioData.PRO_WEB);
    }

    /**
     * province indexes the outer level of the city tables, so one province's cities become the
     * list; an index outside them throws.
     */
    public static final AdapterData getCityAdapterData(int province) {
        return new AdapterData(DorvirioData.CITY_SHOW[province], DorvirioData.CITY_WEB[province]);
    }

    public static final AdapterData getSourceAdapterData() {
        return new AdapterData(DorvirioData.SOURCE_SHOW);
    }

    public static final AdapterData getTypeAdapterData() {
        return new AdapterData(DorvirioData.TYPE_SHOW, DorvirioData.TYPE_WEB);
    }

    public static final AdapterData getColorAdapterData() {
        // Labels and values are the same array, so each colour is sent as it is shown.
        return new AdapterData(DorvirioData.COLOR, DorvirioData.COLOR);
    }

    public static final AdapterData getPurposeAdapterData() {
        return new AdapterData(DorvirioData.PURPOSE_SHOW, DorvirioData.PURPOSE_WEB);
    }

    public static final AdapterData getLincenseAdapterData() {
        return new AdapterData(DorvirioData.LINCENSE_SHOW);
    }

    public static final AdapterData getCarStatusAdapterData() {
        return new AdapterData(DorvirioData.CAR_STATUS_SHOW, DorvirioData.CAR_STATUS_WEB);
    }

    public static final AdapterData getChePaiAdapterData() {
        return new AdapterData(DorvirioData.CHE_PAI_SHOW, DorvirioData.CHE_PAI_WEB);
    }

    public static final AdapterData getChePaiDAdapterData(int chepai) {
        return new AdapterData(DorvirioData.CHE_PAI_D_SHOW[chepai], DorvirioData.CHE_PAI_D_WEB[chepai]);
    }

    public static final AdapterData getTimeAdapterData() {
        return new AdapterData(DorvirioData.EXPIREDATE_SHOW, DorvirioData.EXPIREDATE_WEB);
    }

    public AdapterData(String[] show, String[] web) {
        this.show = show;
        this.web = web;
    }

    /**
     * @param show
     *            web[i] = (i+1) toString
     */
    public AdapterData(String[] show) {
        this.show = show;
        int count = show.length;
        // Only the values array is new; show is the caller's array itself, since assigning an
        // array does not copy it.
        this.web = new String[count];
        for (int i = 0; i < count; i++)
            this.web[i] = String.valueOf(i + 1);
    }

    /**
     * str = "id1,show1@id2,sho2@id3,show3....."
     * 
     * @param str
     *            开头和结尾不能有"@"
     */
    public AdapterData(String str) {
        // Example: "1,A@2,B" splits into two entries, giving web {"1","2"} and show {"A","B"}.
        String[] list = str.split("@");
        check(list, 0, list.length);
    }

    /**
     * 解析 list[offset, end) 中 "id,show" 形式的条目
     */
    public AdapterData(String[] list, int offset, int end) {
        check(list, offset, end);
    }

    /**
     * Fills both arrays from list[offset, end), writing entry i to slot i - offset.
     */
    private void check(String[] list, int offset, int end) {
        int length = end - offset;
        this.show = new String[length];
        this.web = new String[length];
        for (int i = offset; i < end; i++) {
            String s = list[i];
            s = s.trim();
            // A blank entry leaves its slots null, except that a one-entry list from offset 0 gets
            // empty strings, so getWebText yields "" rather than null.
            if (s == null || s.equals("")) {
                if (end == 1) {
                    web[0] = "";
                    show[0] = "";
                }
                continue;
            }
            // Only the first comma splits, so a label may itself hold commas: "5,a,b" gives value
            // "5" and label "a,b".
            int mid = s.indexOf(',');
            web[i - offset] = s.substring(0, mid);
            show[i - offset] = s.substring(mid + 1);
        }
    }

    public AdapterData(Bundle b) {
        // -1 marks a Bundle from getSimpleBundle, which holds one pair as single strings; any
        // other value means a full Bundle from getBundle holding arrays.
        int i = b.getInt(KEY_ID);
        if (i == -1) {
            // The single pair becomes entry 0, so the index is reset to match it.
            this.id = 0;
            show = new String[] {
                b.getString(KEY_SHOW_TEXT)
            };
            web = new String[] {
                b.getString(KEY_WEB_TEXT)
            };
        } else {
            this.id = i;
            show = b.getStringArray(KEY_SHOW_TEXT);
            web = b.getStringArray(KEY_WEB_TEXT);
        }
    }

    @Override
    public Bundle getBundle() {
        Bundle b = new Bundle();
        b.putInt(KEY_ID, id);
        b.putStringArray(KEY_WEB_TEXT, web);
        b.putStringArray(KEY_SHOW_TEXT, show);

        return b;
    }

    @Override
    public Bundle getSimpleBundle() {
        Bundle b = new Bundle();
        b.putInt(KEY_ID, -1);
        // Writes only the chosen pair, so id must be a valid index into both arrays.
        b.putString(KEY_WEB_TEXT, web[id]);
        b.putString(KEY_SHOW_TEXT, show[id]);

        return b;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Selects the first entry whose value equals str and returns its index; on null or no match it
     * returns -1 and leaves id unchanged.
     */
    public int setWebText(String str) {
        if (str == null)
            return -1;
        int count = this.web.length;
        for (int i = 0; i < count; i++) {
            if (str.equals(this.web[i])) {
                this.id = i;
                return i;
            }
        }
        return -1;
    }

    public int getId() {
        return this.id;
    }

    public String getWebText() {
        // An id at or past the end yields "" instead of throwing.
        return this.id < this.web.length ? this.web[this.id] : "";
    }

    public String[] getIds() {
        return this.web;
    }

    public String[] getShowText() {
        return this.show;
    }

    public int getCount() {
        return this.show.length;
    }

    @Override
    public boolean isReady() {
        // Not ready only when the chosen value is "-1"; an empty or any other value counts as
        // ready.
        return !"-1".equals(getWebText());
    }

    @Override
    public String getErrorMessage() {
        // Always empty, so callers get no detail when isReady is false.
        return "";
    }
}
