/*
 * Maps a JSON object whose keys are the numbers 0 through 30 onto one field per key, and lets
 * callers fetch an entry by integer index instead of by field name. Gson fills the fields by
 * matching each SerializedName key, and get then selects the field with a switch. A key absent
 * from the parsed JSON leaves its field null, and get returns that null just as it does for an
 * index outside the range.
 */
package com.quaneto.googleapi.calendar.bean;

import com.google.gson.annotations.SerializedName;

/**
 * All thirty-one fields are public and mutable, so code outside get can read or replace an entry
 * directly.
 */
public class ResourceColor {
    /**
     * A Java field name cannot start with a digit, so each field carries its numeric JSON key in
     * SerializedName.
     */
    @SerializedName("0")
    public Color key_0;
    @SerializedName("1")
    public Color key_1;
    @SerializedName("10")
    public Color key_10;
    @SerializedName("11")
    public Color key_11;
    @SerializedName("12")
    public Color key_12;
    @SerializedName("13")
    public Color key_13;
    @SerializedName("14")
    public Color key_14;
    @SerializedName("15")
    public Color key_15;
    @SerializedName("16")
    public Color key_16;
    @SerializedName("17")
    public Color key_17;
    @SerializedName("18")
    public Color key_18;
    @SerializedName("19")
    public Color key_19;
    /**
     * Fields follow the keys' text order, so "2" comes after "19"; Gson matches by name, so
     * reordering them changes nothing.
     */
    @SerializedName("2")
    public Color key_2;
    @SerializedName("20")
    public Color key_20;
    @SerializedName("21")
    public Color key_21;
    @SerializedName("22")
    public Color key_22;
    @SerializedName("23")
    public Color key_23;
    @SerializedName("24")
    public Color key_24;
    @SerializedName("25")
    public Color key_25;
    @SerializedName("26")
    public Color key_26;
    @SerializedName("27")
    public Color key_27;
    @SerializedName("28")
    public Color key_28;
    @SerializedName("29")
    public Color key_29;
    @SerializedName("3")
    public Color key_3;
    @SerializedName("30")
    public Color key_30;
    @SerializedName("4")
    public Color key_4;
    @SerializedName("5")
    public Color key_5;
    @SerializedName("6")
    public Color key_6;
    @SerializedName("7")
    public Color key_7;
    @SerializedName("8")
    public Color key_8;
    @SerializedName("9")
    public Color key_9;


    /**
     * For example, get(12) hits case 12 and returns key_12, the value Gson read from key "12".
     */
    public Color get(int index) {
        switch (index) {
            case 0:
                return key_0;
            case 1:
                return key_1;
            case 2:
                return key_2;
            case 3:
                return key_3;
            case 4:
                return key_4;
            case 5:
                return key_5;
            case 6:
                return key_6;
            case 7:
                return key_7;
            case 8:
                return key_8;
            case 9:
                return key_9;
            case 10:
                return key_10;
            case 11:
                return key_11;
            case 12:
                return key_12;
            case 13:
                return key_13;
            case 14:
                return key_14;
            case 15:
                return key_15;
            case 16:
                return key_16;
            case 17:
                return key_17;
            case 18:
                return key_18;
            case 19:
                return key_19;
            case 20:
                return key_20;
            case 21:
                return key_21;
            case 22:
                return key_22;
            case 23:
                return key_23;
            case 24:
                return key_24;
            case 25:
                return key_25;
            case 26:
                return key_26;
            case 27:
                return key_27;
            case 28:
                return key_28;
            case 29:
                return key_29;
            case 30:
                return key_30;
        }
        // Reached for any index below 0 or above 30, such as get(31) or get(-1).
        return null;
    }
}
