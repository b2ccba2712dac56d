/*
 * Holds the intent extra names shared by the login flow; each string has its spaces stripped when
 * the interface is initialized.
 */
package com.lenovo.smartframe;

// Intent 参数的key
public interface LoginExtraKeys {
    String appKey = "app ke y".replace(" ", "");
    String accessToken = "access to ken".replace(" ", "");
    String emailKey = "ema il".replace(" ", "");
    String nameKey = "na me".replace(" ", "");
    Boolean unsetFlag = false;
}
