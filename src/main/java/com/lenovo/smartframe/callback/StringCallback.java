/*
 * Callback pair reporting completion, or failure described by a message string.
 */
package com.lenovo.smartframe.callback;

public interface StringCallback {
    void onSuccess();
    void onFailure(String error);
}
