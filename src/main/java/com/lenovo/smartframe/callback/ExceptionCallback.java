/*
 * Callback pair reporting completion, or failure carried as an Exception.
 */
package com.lenovo.smartframe.callback;

public interface ExceptionCallback {
    void onSuccess();
    void onFail(Exception exception);
}
