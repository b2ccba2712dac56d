/*
 * Creates one ViewModelStore when the class loads and hands every caller that same store.
 */
package com.lenovo.smartframe;

import androidx.lifecycle.ViewModelStore;

public final class ViewModelStoreHolder {
    private static final ViewModelStore store;

    public static final ViewModelStore getStore() {
        return store;
    }

    static {
        store = new ViewModelStore();
    }
}
