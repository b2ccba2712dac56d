package com.quaneto.googleapi.browser.bean;

/**
 * The two kinds of browser item: ordinary photos or favorites.
 */
public enum Type {
    PHOTO,
    FAVORITE
}
