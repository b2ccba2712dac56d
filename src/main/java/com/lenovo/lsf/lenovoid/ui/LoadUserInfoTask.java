/*
 * Fetches the signed-in user's profile for AccountInfoActivity and fills its email and phone rows.
 * The TGT is read in the constructor; the profile request and a possible logout run in the
 * background. onPostExecute writes userInfo, hasBinding and userName back into the activity and
 * then calls updateViews. A USS-0120 error with a stored TGT logs the account out and opens
 * PsLoginActivity.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.data.DataStore;
import account.sdk.core.common.api.ResourceUtils;
import account.sdk.core.common.api.ServerApi;
import account.sdk.core.common.api.UserInfo;
import account.sdk.core.common.auth.AccountStore;
import account.sdk.core.common.util.Logger;

class LoadUserInfoTask extends AsyncTask<Void, Void, UserInfo> {
    final AccountInfoActivity activity;
    private String tgt;

    LoadUserInfoTask(AccountInfoActivity activity) {
        this.activity = activity;
        // Read when the task is constructed, so the value is fixed before execution.
        tgt = DataStore.getInstance().getValue(this.activity, "TgtData", this.activity.userName);
    }

    @Override
    protected UserInfo doInBackground(Void... params) {

        UserInfo info = ServerApi.getUserInfo(activity.getBaseContext(), activity.userName, tgt);
        // Logout happens only when a TGT was sent, so USS-0120 for a user without a stored TGT
        // leaves the account untouched.
        if(info != null && !TextUtils.isEmpty(tgt) && "USS-0120".equals(info.getErrorCode())){
            Logger.warn("AccountInfoActivity", "userinfo USS-0120 logout");
            AccountStore.logout(activity, activity.userName, false);
        }
        return info;
    }

    @Override
    protected void onPostExecute(UserInfo result) {
        UserInfo result1 = result;
        activity.userInfoTask = null;

        // If the activity is already finishing, all view updates are skipped, updateViews
        // included.
        if (activity.isFinishing()) {
            return;
        }

        // A null error code marks a successful profile.
        if (result1 != null && result1.getErrorCode() == null) {

            activity.userInfo = result1;

            if (activity.userInfo.isVerified()) {
                activity.verifyTip.setVisibility(View.INVISIBLE);
            } else {
                activity.verifyTip.setVisibility(View.VISIBLE);
            }

            if (result1.getBindInfo() != null
                    && !TextUtils.isEmpty(result1.getBindInfo().getName())) {

                activity.hasBinding = true;
                // userName is replaced with the server's value, which the branches below and
                // updateViews read.
                activity.userName = result1.getUserName();
                if (activity.userName.contains("@")) {
                    activity.emailView.setText(activity.userName);
                    activity.emailActionView.setText(ResourceUtils.getIdentifier(activity, "string", "info_modify"));

                    activity.phoneView.setText(AccountInfoActivity.maskPhone(activity,
                            result1.getBindInfo().getName()));
                    activity.phoneActionView.setText(ResourceUtils.getIdentifier(activity, "string", "info_modify"));
                } else {
                    activity.phoneView.setText(AccountInfoActivity.maskPhone(activity,
                            activity.userName));
                    activity.phoneActionView.setText(ResourceUtils.getIdentifier(activity, "string", "info_modify"));

                    activity.emailView.setText(result1.getBindInfo().getName());
                    activity.emailActionView.setText(ResourceUtils.getIdentifier(activity, "string", "info_modify"));
                }
            } else {

                // Without a binding, the row the user name does not fill shows the bind tip and
                // the unbind label.
                activity.hasBinding = false;
                if (activity.userName.contains("@")) {
                    activity.emailView.setText(activity.userName);
                    activity.emailActionView.setText(ResourceUtils.getIdentifier(activity, "string", "info_modify"));

                    activity.phoneView.setText(ResourceUtils.getIdentifier(activity, "string",
                            "info_subtitle_bind_tip"));
                    activity.phoneActionView.setText(ResourceUtils.getIdentifier(activity, "string", "info_unbind"));
                } else {
                    activity.phoneView.setText(AccountInfoActivity.maskPhone(activity,
                            activity.userName));
                    activity.phoneActionView.setText(ResourceUtils.getIdentifier(activity, "string", "info_modify"));

                    activity.emailView.setText(ResourceUtils.getIdentifier(activity, "string",
                            "info_subtitle_bind_tip"));
                    activity.emailActionView.setText(ResourceUtils.getIdentifier(activity, "string", "info_unbind"));
                }
            }

        } else {
            // Failure path: the tip is hidden and the binding cleared. Only USS-0120 with a TGT
            // leaves the screen; other errors or a null result keep it open.
            activity.verifyTip.setVisibility(View.INVISIBLE);
            activity.hasBinding = false;
            if(result1 != null && "USS-0120".equals(result1.getErrorCode()) && !TextUtils.isEmpty(tgt)){
                Toast.makeText(activity, ResourceUtils.getString(activity, "string", "com_lenovo_lsf_tgt_error"),Toast.LENGTH_SHORT).show();
                Context context = activity;
                // A failure to start the login screen is printed and ignored, and the activity
                // still finishes.
                try {
                    Intent intent = new Intent();
                    intent.setClass(context, PsLoginActivity.class);
                    context.startActivity(intent);
                } catch (Exception e) {

                    e.printStackTrace();
                }
                activity.finish();
            }
        }
        // Runs after every outcome of a non-finishing activity, including the USS-0120 path that
        // has just called finish.
        AccountInfoActivity.updateViews(activity);
    }
}
