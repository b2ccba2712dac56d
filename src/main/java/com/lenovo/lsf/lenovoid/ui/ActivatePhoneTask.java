/*
 * Runs a phone-number verification request off the UI thread for ActivationbyPhoneActivity.
 * onPreExecute shows the activity's shared progress dialog with an inflated layout. doInBackground
 * reads the stored TGT for the phone number and POSTs it with the entered code to the verifymsisdn
 * endpoint. onPostExecute dismisses the dialog, clears the activity's activateTask reference and
 * maps the integer result to a toast. execute must be given the phone number first and the code
 * second.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.data.DataStore;
import account.sdk.core.common.api.HttpMethod;
import account.sdk.core.common.api.HttpResponse;
import account.sdk.core.common.api.ResourceUtils;
import account.sdk.core.common.api.ServerApi;
import account.sdk.core.common.api.ServerException;
import account.sdk.core.common.util.Logger;
import account.sdk.core.common.util.SourceReporter;

class ActivatePhoneTask extends AsyncTask<String, Void, Integer> {
    final ActivationbyPhoneActivity activity;

    ActivatePhoneTask(ActivationbyPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        Dialog dialog = activity.progressDialog;
        String message;
        message = activity.getString(ResourceUtils.getIdentifier(activity,
                "string", "activing"));
        // Made non-cancelable so the dialog stays up until onPostExecute dismisses it.
        dialog.setCancelable(false);
        dialog.show();
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(ResourceUtils.getIdentifier(activity, "layout",
                "full_alert_dialog_doing"), null);
        TextView msgView = (TextView) view.findViewById(ResourceUtils
                .getIdentifier(activity, "id", "iv_progress_dialog_tips"));
        // The lookup can yield null if the layout lacks that id; the dialog then still shows the
        // layout, only without the message.
        if (msgView != null) {
            msgView.setText(message);
        }
        dialog.setContentView(view);
    }

    @Override
    protected Integer doInBackground(String... params) {

        String phone = params[0];
        String phoneAuthCode = params[1];
        String phoneTgt = DataStore.getInstance().getValue(activity,
                "TgtData", phone);
        // -202 (no TGT) and -203 (request failure) are local codes; neither is 0 or 181, so both
        // end in the network-error toast.
        if (null == phoneTgt) {
            return -202;
        }
        // Flat key/value pairs: even indexes are parameter names, odd ones their values.
        String[] phoneParams = {"source", SourceReporter.getSource(activity),
                "lang", SourceReporter.getLanguage(activity), "lpsutgt",
                phoneTgt, "c", phoneAuthCode, "msisdn", phone};
        HttpResponse response;
        String owsurl = ResourceUtils
                .getServerUrl(activity);
        try {
            response = ServerApi.request(activity,
                    HttpMethod.POST, owsurl, "accounts/1.2/v/verifymsisdn", phoneParams, null);
        } catch (ServerException e) {
            Logger.e("LenovoIdServerApi", "activePhone", e);
            return -203;
        }
        return ServerApi.parseResult(response);
    }

    @Override
    protected void onPostExecute(Integer result) {
        activity.progressDialog.dismiss();
        Logger.info("ActivationbyPhoneActivity",
                "result_activePhone:" + result);
        // Cleared before the result is handled, so the activity no longer holds a finished task.
        activity.activateTask = null;
        switch (result) {
            case 0:
                ResourceUtils.showToast(activity, "activing_success");
                activity.finish();
                break;
            // 181 is the wrong-code result; the activity stays open so the user can enter the code
            // again.
            case 181:
                ResourceUtils.showErrorToast(activity, "string_wrong_captcha");
                break;
            default:
                ResourceUtils.showNetworkError(activity);
                break;
        }
    }
}
