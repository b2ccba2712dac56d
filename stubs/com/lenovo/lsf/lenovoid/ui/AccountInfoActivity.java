// Stand-in for the Lenovo ID account SDK's own screens (a sign-in service's UI, not to be had): only the members this app calls.
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.data.DataStore;

import account.sdk.core.common.api.PortraitInfo;
import account.sdk.core.common.api.UserInfo;
import sdk.account.login.core.account.AccountNameProvider;

/** The account page: the account's email and phone rows, filled by LoadUserInfoTask. */
public class AccountInfoActivity extends Activity {
   String userName;
   AsyncTask<?, ?, ?> userInfoTask;
   UserInfo userInfo;
   boolean hasBinding;
   View verifyTip;
   TextView emailView;
   TextView emailActionView;
   TextView phoneView;
   TextView phoneActionView;
   PortraitInfo portraitInfo;
   final DataStore dataStore = DataStore.getInstance();

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      LinearLayout root = new LinearLayout(this);
      root.setOrientation(LinearLayout.VERTICAL);
      verifyTip = new TextView(this);
      emailView = new TextView(this);
      emailActionView = new TextView(this);
      phoneView = new TextView(this);
      phoneActionView = new TextView(this);
      for (View view : new View[] {verifyTip, emailView, emailActionView, phoneView, phoneActionView}) {
         root.addView(view);
      }
      setContentView(root);
      userName = getIntent().getStringExtra("current_account");
      if (userName == null) {
         userName = AccountNameProvider.getAccountName(this);
      }
      if (userName == null) {
         finish();
         return;
      }
      LoadUserInfoTask task = new LoadUserInfoTask(this);
      userInfoTask = task;
      task.execute();
   }

   /** A phone number with its middle digits hidden. */
   static String maskPhone(AccountInfoActivity activity, String phone) {
      if (phone == null || phone.length() < 7) {
         return phone;
      }
      return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
   }

   /** Shows the rows once the profile is loaded (or failed). */
   static void updateViews(AccountInfoActivity activity) {
      activity.findViewById(android.R.id.content).invalidate();
   }
}
