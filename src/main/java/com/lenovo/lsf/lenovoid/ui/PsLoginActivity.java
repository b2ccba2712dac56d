/*
 * Runs the account login screen. onCreate builds one of two forms: an email-and-password form with
 * two third-party icons when NetworkUtils reports an overseas network, or a phone form with area
 * code +86 and three other icons otherwise. It then trims either form by the sdkConfig flags.
 * onClick starts an in-place task or opens a child screen under its own request code, and
 * onActivityResult turns each reply into a LoginResult for finishWithAccountInfo, which notifies
 * the static listener, sets the authenticator result and closes the screen. A third-party login
 * can also arrive as intent extras in onCreate or onNewIntent, which skips the form.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.accounts.Account;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.lenovo.lsf.lenovoid.data.DataStore;
import sdk.account.login.core.AccountInfoListener;
import sdk.account.login.core.LoginConfig;
import sdk.account.login.core.LoginResult;
import sdk.account.login.core.LoginResultListener;
import sdk.account.login.core.ThirdLoginCallback;
import sdk.account.login.core.account.AccountHelper;
import sdk.account.login.core.account.AccountNameProvider;
import sdk.account.login.core.account.AccountStore;
import sdk.account.login.core.receiver.CloseAllReceiver;
import sdk.account.login.core.res.ResourceUtils;
import sdk.account.login.core.util.ColorLinkSpan;
import sdk.account.login.core.util.Logger;
import sdk.account.login.core.util.NetworkUtils;
import sdk.account.login.core.util.ProgressHelper;
import sdk.account.login.core.util.RegionUtils;
import sdk.account.login.core.util.SourceReporter;

public class PsLoginActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "PsLoginActivity";
    /**
     * Time of the last click that onClick accepted; isRapidClick compares new clicks against it
     * and moves it only when a click gets through.
     */
    private long lastClickTime = 0;
    /**
     * Static, so one listener is shared by every instance; finishWithAccountInfo and onBackPressed
     * clear it after calling it, so each registration gets at most one result from those paths.
     */
    private static AccountInfoListener accountInfoListener = null;
    /**
     * Static like accountInfoListener; this class only reads and clears it, in onBackPressed,
     * where it receives a cancel with code USS-C0001.
     */
    private static LoginResultListener loginListener = null;
    /**
     * Static and package-visible, so it holds the last rid written by any instance. Every child
     * screen opened here gets it as the rid extra, and completeLogin uses it to decide whether
     * user info is fetched.
     */
    static String requestId = null;
    private LinearLayout otherLoginLayout;
    AutoCompleteTextView accountEdit;
    private RelativeLayout accountPasswordLayout;
    private RelativeLayout cityOrEmailLayout;
    Button loginButton;
    EditText passwordEdit;
    private TextView privacyText;
    /**
     * Non-null once a third-party login task has been started; startLoginTask will not start
     * another while it is set, and onDestroy cancels it.
     */
    LoginTask loginTask = null;
    /**
     * The same guard for the email login task started from the login button; onClick starts one
     * only while this is null, and onDestroy cancels it.
     */
    EmailLoginTask emailLoginTask = null;
    /**
     * Overseas-only toggle state of the password field: false means masked input, true means plain
     * text.
     */
    private boolean passwordVisible = false;
    private TextView areaCodeText = null;
    private TextView areaNumText = null;
    private TextView countryCodeText = null;
    private TextView accountText = null;
    private ImageView titleBackButton = null;
    private TextView registerText = null;
    private TextView emailLoginText = null;
    private TextView findPasswordText = null;
    ImageView clearArrow = null;
    Button showPasswordButton = null;
    private ImageView wechatIcon = null;
    private ImageView qqIcon = null;
    private ImageView weiboIcon = null;
    private ImageView googleIcon = null;
    private ImageView facebookIcon = null;
    /**
     * Shared LoginConfig singleton; onClick reads its thirdLoginCallback for each third-party
     * icon.
     */
    private LoginConfig loginConfig = null;
    private String appKey = null;
    private String accessToken = null;
    private String loginType = null;
    private String userName = null;
    private String lpsuTgt = null;
    private String timeToLive = null;
    /**
     * Name taken from the form when the login button is pressed. It is an email overseas or with
     * email-only login, otherwise a phone number; startCommonLogin forwards it as uName for phone
     * logins.
     */
    private String inputName = null;
    String userId = null;
    /**
     * Binding flag from the isbd extra. Null means no binding info, "0" with the facebook type
     * sends the user to the binding screen, and any other non-null value completes the login at
     * once.
     */
    private String isBd = null;
    private String accountName = null;
    String[] emailSuffixes = null;
    String appSign = null;
    String appPackageName = null;
    String callPackageName = null;
    /**
     * Registered in onResume at most once per instance and unregistered in onDestroy; it listens
     * for the CLOSE_SDK_ALL_ACTIVITIES broadcast.
     */
    private CloseAllReceiver closeReceiver = null;
    private LinearLayout thirdLoginLayout = null;

    /**
     * Builds the form in three passes. The region picks the layout and default area code. The
     * sdkConfig flags then show or hide the third-party icons and the alternate-login link. Last,
     * if the intent carries appkey, accesstoken or lpsutgt, a third-party login is processed at
     * once instead of waiting for input.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Logger.debug(TAG, "protected void onCreate()");
        // The layout and every view id are looked up by name through ResourceUtils, so none of
        // them are compile-time constants.
        setContentView(ResourceUtils.getResourceId(this, "layout", "activity_ps_login"));
        getResources();
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Extras are optional; when they are absent, requestId keeps whatever static value an
        // earlier instance left.
        if (extras != null) {
            requestId = extras.getString("rid");
            this.callPackageName = extras.getString("CallPackageName");
            SourceReporter.setSource(extras.getString("source"));
        }
        this.appPackageName = intent.getStringExtra("appPackageName");
        this.appSign = intent.getStringExtra("appSign");
        this.loginConfig = LoginConfig.getInstance();
        this.titleBackButton = (ImageView) findViewById(ResourceUtils.getIdentifier(this, "id", "title_back"));
        this.titleBackButton.setOnClickListener(this);
        this.loginButton = (Button) findViewById(ResourceUtils.getIdentifier(this, "id", "bt_login_next_or_login"));
        this.loginButton.setOnClickListener(this);
        this.accountEdit = (AutoCompleteTextView) findViewById(ResourceUtils.getIdentifier(this, "id", "et_countrycity"));
        this.countryCodeText = (TextView) findViewById(ResourceUtils.getIdentifier(this, "id", "tv_country"));
        this.clearArrow = (ImageView) findViewById(ResourceUtils.getIdentifier(this, "id", "iv_ringt_arrow"));
        this.clearArrow.setOnClickListener(this);
        this.cityOrEmailLayout = (RelativeLayout) findViewById(ResourceUtils.getIdentifier(this, "id", "re_city_or_email"));
        this.areaCodeText = (TextView) findViewById(ResourceUtils.getIdentifier(this, "id", "view_areacode"));
        this.areaCodeText.setOnClickListener(this);
        this.passwordEdit = (EditText) findViewById(ResourceUtils.getIdentifier(this, "id", "et_login_or_psw_edit"));
        this.accountText = (TextView) findViewById(ResourceUtils.getIdentifier(this, "id", "tv_account"));
        this.areaNumText = (TextView) findViewById(ResourceUtils.getIdentifier(this, "id", "tv_area_num"));
        this.accountPasswordLayout = (RelativeLayout) findViewById(ResourceUtils.getIdentifier(this, "id", "re_accountname_or_psw"));
        this.showPasswordButton = (Button) findViewById(ResourceUtils.getIdentifier(this, "id", "bt_showPW"));
        this.showPasswordButton.setOnClickListener(this);
        this.registerText = (TextView) findViewById(ResourceUtils.getIdentifier(this, "id", "tv_login_register"));
        this.registerText.setOnClickListener(this);
        this.emailLoginText = (TextView) findViewById(ResourceUtils.getIdentifier(this, "id", "tv_login_email"));
        this.emailLoginText.setOnClickListener(this);
        this.privacyText = (TextView) findViewById(ResourceUtils.getIdentifier(this, "id", "tv_provicy"));
        this.privacyText.setMovementMethod(LinkMovementMethod.getInstance());
        this.findPasswordText = (TextView) findViewById(ResourceUtils.getIdentifier(this, "id", "b_findPW"));
        this.findPasswordText.setOnClickListener(this);
        this.wechatIcon = (ImageView) findViewById(ResourceUtils.getIdentifier(this, "id", "iv_login_wechat"));
        this.qqIcon = (ImageView) findViewById(ResourceUtils.getIdentifier(this, "id", "iv_login_qq"));
        this.weiboIcon = (ImageView) findViewById(ResourceUtils.getIdentifier(this, "id", "iv_login_sina"));
        this.googleIcon = (ImageView) findViewById(ResourceUtils.getIdentifier(this, "id", "iv_login_google"));
        this.facebookIcon = (ImageView) findViewById(ResourceUtils.getIdentifier(this, "id", "iv_login_facebook"));
        this.otherLoginLayout = (LinearLayout) findViewById(ResourceUtils.getIdentifier(this, "id", "ll_other_login"));
        this.thirdLoginLayout = (LinearLayout) findViewById(ResourceUtils.getIdentifier(this, "id", "ll_third_login"));
        this.wechatIcon.setOnClickListener(this);
        this.qqIcon.setOnClickListener(this);
        this.weiboIcon.setOnClickListener(this);
        this.googleIcon.setOnClickListener(this);
        this.facebookIcon.setOnClickListener(this);
        this.emailSuffixes = getResources().getStringArray(ResourceUtils.getIdentifier(this, "array", "emails"));
        if (this.sdkConfig.hideBackButton) {
            this.titleBackButton.setVisibility(View.INVISIBLE);
        }
        // Overseas form: the account field takes an email, the second field takes a password of at
        // most 20 characters, and the area-number label is hidden.
        if (NetworkUtils.isOverseas(this)) {
            RegionUtils.setAreaCode("+1");
            RegionUtils.setCountryName(getString(ResourceUtils.getResourceId(this, "string", "string_country_code_us")));
            this.countryCodeText.setText("+1");
            this.cityOrEmailLayout.setVisibility(View.VISIBLE);
            this.areaNumText.setVisibility(View.GONE);
            // Widens the label to 70 dp, converted to pixels for the screen density, so the
            // password label fits beside its field.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.accountText.getLayoutParams();
            layoutParams.width = RegionUtils.dpToPx(this, 70.0f);
            this.accountText.setLayoutParams(layoutParams);
            // Replaces the +1 text set just above with the mail label string; +1 stays stored in
            // RegionUtils as the area code.
            this.countryCodeText.setText(ResourceUtils.getResourceId(this, "string", "login_mail"));
            this.accountText.setText(ResourceUtils.getResourceId(this, "string", "login_psw"));
            this.emailLoginText.setText(ResourceUtils.getResourceId(this, "string", "login_entrance_phonelogin_text"));
            this.accountEdit.setHint(ResourceUtils.getResourceId(this, "string", "login_mail_hint_input"));
            this.passwordEdit.setHint(ResourceUtils.getResourceId(this, "string", "login_psw_hint_input"));
            // Masks the field through its input type. The typeface is copied from accountText
            // afterwards because password input types switch an EditText to a monospace font.
            this.passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            this.passwordEdit.setTypeface(this.accountText.getTypeface());
            this.passwordEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
            this.loginButton.setText(ResourceUtils.getResourceId(this, "string", "login_common_button_login"));
            // The right-hand icon becomes a clear button that starts hidden; in overseas mode
            // onClick uses it to empty the account field.
            this.clearArrow.setImageResource(ResourceUtils.getResourceId(this, "drawable", "clear_edittext"));
            this.clearArrow.setVisibility(View.INVISIBLE);
            this.wechatIcon.setVisibility(View.GONE);
            this.qqIcon.setVisibility(View.GONE);
            this.weiboIcon.setVisibility(View.GONE);
            this.googleIcon.setVisibility(View.VISIBLE);
            this.facebookIcon.setVisibility(View.VISIBLE);
            this.findPasswordText.setVisibility(View.VISIBLE);
            this.showPasswordButton.setBackgroundResource(getDrawableId("password_visible_icon"));
        } else {
            // Domestic form: area code +86 with the local country name, no email row, and the
            // second field used for the phone number.
            RegionUtils.setAreaCode("+86");
            RegionUtils.setCountryName(getString(ResourceUtils.getResourceId(this, "string", "string_country_code")));
            this.accountText.setText(getString(ResourceUtils.getResourceId(this, "string", "string_country_code")));
            this.areaNumText.setText("+86");
            this.cityOrEmailLayout.setVisibility(View.GONE);
            this.accountText.setFocusable(false);
            this.accountText.setClickable(false);
            this.areaNumText.setVisibility(View.VISIBLE);
            this.areaNumText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            this.clearArrow.setImageResource(ResourceUtils.getResourceId(this, "drawable", "go"));
            // The account field shows the country name as a dark hint instead of taking text, so
            // it reads like a value.
            this.accountEdit.setHint(RegionUtils.getCountryName());
            this.countryCodeText.setText(RegionUtils.getAreaCode());
            this.areaCodeText.setFocusable(false);
            this.areaCodeText.setClickable(false);
            this.accountEdit.setHintTextColor(Color.parseColor("#262626"));
            // For every combination of the phoneLoginEnabled and emailLoginEnabled flags, these
            // branches end the same way: the account field takes neither focus nor clicks, and
            // areaCodeText is shown.
            if (!this.sdkConfig.emailLoginEnabled && this.sdkConfig.phoneLoginEnabled) {
                this.accountEdit.setFocusable(false);
                this.accountEdit.setClickable(false);
                this.areaCodeText.setVisibility(View.VISIBLE);
            } else if (this.sdkConfig.phoneLoginEnabled || this.sdkConfig.emailLoginEnabled) {
                if (this.sdkConfig.phoneLoginEnabled && this.sdkConfig.emailLoginEnabled) {
                    this.accountEdit.setFocusable(false);
                    this.accountEdit.setClickable(false);
                    this.areaCodeText.setVisibility(View.VISIBLE);
                } else if (!this.sdkConfig.phoneLoginEnabled && this.sdkConfig.emailLoginEnabled) {
                    this.accountEdit.setFocusable(false);
                    this.accountEdit.setClickable(false);
                    this.areaCodeText.setVisibility(View.VISIBLE);
                }
            } else {
                this.accountEdit.setFocusable(false);
                this.accountEdit.setClickable(false);
                this.areaCodeText.setVisibility(View.VISIBLE);
            }
            // The show-password button is hidden in domestic mode and carries the clear icon;
            // onClick uses it there to empty the field rather than toggle masking.
            this.showPasswordButton.setVisibility(View.GONE);
            this.showPasswordButton.setBackgroundResource(getDrawableId("clear_edittext"));
            this.wechatIcon.setVisibility(View.VISIBLE);
            this.qqIcon.setVisibility(View.VISIBLE);
            this.weiboIcon.setVisibility(View.VISIBLE);
            this.googleIcon.setVisibility(View.GONE);
            this.facebookIcon.setVisibility(View.GONE);
            this.findPasswordText.setVisibility(View.GONE);
        }
        // Second pass: the sdkConfig third-party flags override the icon visibility chosen above.
        // When no third-party option is left, both third-party rows become INVISIBLE rather than
        // GONE, so they keep their space in the layout.
        if (NetworkUtils.isOverseas(this)) {
            if (this.sdkConfig.facebookEnabled) {
                this.facebookIcon.setVisibility(View.VISIBLE);
            } else {
                this.facebookIcon.setVisibility(View.GONE);
            }
            if (this.sdkConfig.googleEnabled) {
                this.googleIcon.setVisibility(View.VISIBLE);
            } else {
                this.googleIcon.setVisibility(View.GONE);
            }
            if (!this.sdkConfig.facebookEnabled && !this.sdkConfig.googleEnabled) {
                this.otherLoginLayout.setVisibility(View.INVISIBLE);
                this.thirdLoginLayout.setVisibility(View.INVISIBLE);
            }
            // Overseas, this link was relabelled as phone login above, so it is hidden when only
            // email login is allowed.
            if (this.sdkConfig.emailLoginEnabled && !this.sdkConfig.phoneLoginEnabled) {
                this.emailLoginText.setVisibility(View.INVISIBLE);
            }
        } else {
            if (this.sdkConfig.qqEnabled) {
                this.qqIcon.setVisibility(View.VISIBLE);
            } else {
                this.qqIcon.setVisibility(View.GONE);
            }
            if (this.sdkConfig.weiboEnabled) {
                this.weiboIcon.setVisibility(View.VISIBLE);
            } else {
                this.weiboIcon.setVisibility(View.GONE);
            }
            if (this.sdkConfig.wechatEnabled) {
                this.wechatIcon.setVisibility(View.VISIBLE);
            } else {
                this.wechatIcon.setVisibility(View.GONE);
            }
            if (!this.sdkConfig.qqEnabled && !this.sdkConfig.weiboEnabled && !this.sdkConfig.wechatEnabled) {
                this.otherLoginLayout.setVisibility(View.INVISIBLE);
                this.thirdLoginLayout.setVisibility(View.INVISIBLE);
            }
            // Domestic counterpart: the email-login link is hidden when only phone login is
            // allowed.
            if (!this.sdkConfig.emailLoginEnabled && this.sdkConfig.phoneLoginEnabled) {
                this.emailLoginText.setVisibility(View.INVISIBLE);
            }
        }
        this.accountEdit.setOnFocusChangeListener(new FocusHighlightListener(this, this.cityOrEmailLayout));
        this.passwordEdit.setOnFocusChangeListener(new FocusHighlightListener(this, this.accountPasswordLayout));
        this.accountEdit.addTextChangedListener(new EmailTextWatcher(this));
        this.passwordEdit.addTextChangedListener(new PasswordTextWatcher(this));
        // Builds the agreement line as tip, terms, joining text and privacy, and makes the terms
        // and privacy parts clickable. Example: parts of length 10, 4, 1 and 4 give a terms span
        // over [10, 14) and a privacy span over [15, 19).
        TextView textView = this.privacyText;
        ProvisionLinkListener provisionLinkListener = new ProvisionLinkListener(this);
        PrivacyLinkListener privacyLinkListener = new PrivacyLinkListener(this);
        String string = getString(ResourceUtils.getResourceId(this, "string", "string_login_provicy_tip"));
        String string2 = getString(ResourceUtils.getResourceId(this, "string", "lenovouser_userinfo_registerlegalt"));
        String string3 = getString(ResourceUtils.getResourceId(this, "string", "lenovouser_userinfo_and"));
        String string4 = getString(ResourceUtils.getResourceId(this, "string", "lenovouser_userinfo_privacy"));
        SpannableString spannableString = new SpannableString(string + string2 + string3 + string4);
        int length = string.length();
        int length2 = (string + string2).length();
        int length3 = (string + string2 + string3).length();
        int length4 = spannableString.length();
        ColorLinkSpan colorLinkSpan = new ColorLinkSpan(provisionLinkListener, "#2196F3");
        ColorLinkSpan colorLinkSpan2 = new ColorLinkSpan(privacyLinkListener, "#2196F3");
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing over text inserted at its edges.
        // The LinkMovementMethod set on privacyText earlier is what makes the spans respond to
        // taps.
        spannableString.setSpan(colorLinkSpan, length, length2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(colorLinkSpan2, length3, length4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
        this.appKey = intent.getStringExtra("appkey");
        this.accessToken = intent.getStringExtra("accesstoken");
        this.lpsuTgt = intent.getStringExtra("lpsutgt");
        // Any one of these extras marks a return from a third-party login; the remaining extras
        // then describe that account.
        if (this.appKey != null || this.accessToken != null || this.lpsuTgt != null) {
            this.userName = intent.getStringExtra("email");
            this.timeToLive = intent.getStringExtra("ttl");
            intent.getBooleanExtra("sso", false);
            this.requestId = intent.getStringExtra("rid");
            this.appPackageName = intent.getStringExtra("appPackageName");
            this.isBd = intent.getStringExtra("isbd");
            this.accountName = intent.getStringExtra("un");
            this.userId = intent.getStringExtra("userid");
            // The key holding the provider name differs by region, so the regional key is tried
            // first and the other key serves as fallback.
            if (NetworkUtils.isOverseas(this)) {
                this.loginType = intent.getStringExtra("name");
            } else {
                this.loginType = intent.getStringExtra("thirdname");
            }
            if (this.loginType == null) {
                this.loginType = intent.getStringExtra(NetworkUtils.isOverseas(this) ? "thirdname" : "name");
            }
            Logger.info(TAG, "appkey:" + this.appKey + "--type:" + this.loginType + "---userid:" + this.userId);
            // isBd null, or "0" with a type other than facebook, falls through to startLoginTask.
            // "0" with facebook opens the binding screen under request 8 and returns. Any other
            // value completes the login at once.
            if (this.isBd != null) {
                if ("0".equals(this.isBd)) {
                    if (this.loginType.equals("facebook")) {
                        Intent intent2 = new Intent(this, AccountBindingActivity.class);
                        intent2.putExtra("appkey", this.appKey);
                        intent2.putExtra("accesstoken", this.accessToken);
                        intent2.putExtra("email", this.userName);
                        intent2.putExtra("name", this.loginType);
                        intent2.putExtra("rid", this.requestId);
                        intent2.putExtra("appPackageName", this.appPackageName);
                        intent2.putExtra("appSign", this.appSign);
                        startActivityForResult(intent2, 8);
                        return;
                    }
                } else {
                    completeLogin();
                    return;
                }
            }
            startLoginTask(this.appKey, this.accessToken, this.loginType);
        }
    }

    /**
     * Closes the screen when the base class reports a pending finish request. It registers the
     * close-all receiver only while the field is null, and the field is never reset, so it is
     * registered at most once and the single unregister in onDestroy matches it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug(TAG, "protected void onResume()");
        if (isFinishRequested()) {
            finish();
        }
        if (this.closeReceiver == null) {
            this.closeReceiver = new CloseAllReceiver(this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("CLOSE_SDK_ALL_ACTIVITIES");
            registerReceiver(this.closeReceiver, intentFilter);
        }
    }

    /**
     * Installs the static listener that finishWithAccountInfo and onBackPressed call; it applies
     * to whichever instance reports first.
     */
    public static void setAccountInfoListener(AccountInfoListener listener) {
        accountInfoListener = listener;
    }

    /**
     * Starts LoginTask only when loginTask is null, so repeated intents or calls while a task is
     * stored never start a second one.
     */
    private void startLoginTask(String key, String token, String type) {
        if (this.loginTask == null) {
            this.loginTask = new LoginTask(this, key, token, type);
            this.loginTask.execute(new Void[0]);
        }
    }

    /**
     * Returns true for a click within 500 ms of the last accepted click, without moving the
     * window. Example: a click accepted at 1000 ms, then one at 1300 gives 300 < 500 and is
     * ignored, and one at 1600 gives 600 and is accepted, setting lastClickTime to 1600. Math.abs
     * also rejects clicks after the clock steps back by less than 500 ms.
     */
    final boolean isRapidClick() {
        long currentTimeMillis = System.currentTimeMillis();
        if (Math.abs(currentTimeMillis - lastClickTime) < 500) {
            return true;
        }
        lastClickTime = currentTimeMillis;
        return false;
    }

    /**
     * Opens the account-info screen with the current rid and brings an existing instance forward
     * through REORDER_TO_FRONT; current_account is passed only when userName is non-empty.
     */
    private void openAccountInfo() {
        Intent intent = new Intent(this, AccountInfoActivity.class);
        intent.putExtra("rid", requestId);
        if (!TextUtils.isEmpty(this.userName)) {
            intent.putExtra("current_account", this.userName);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    /**
     * Completes a third-party login that needs no binding. It saves the login state and the
     * account with the ticket and time-to-live, and records the name under UserName. With a rid it
     * hands off to a UserInfoTask and leaves the progress shown; without one it dismisses the
     * progress, opens account info and finishes.
     */
    private void completeLogin() {
        ProgressHelper.show(this, ResourceUtils.getResourceId(this, "string", "lenovouser_login_progess"));
        AccountStore.saveLoginState(this, requestId, this.userId, this.accountName, null, this.lpsuTgt, this.timeToLive);
        // The provider name is turned into the numeric type code stored with the account.
        int typeCode = RegionUtils.getLoginTypeCode(this.loginType);
        AccountStore.saveAccount(this, this.accountName, this.lpsuTgt, this.timeToLive, this.userId, typeCode, true);
        DataStore.getInstance().putString(this, "UserName", this.accountName);
        if (!TextUtils.isEmpty(requestId)) {
            new UserInfoTask(this, this.accountName).execute(new String[]{requestId});
            return;
        }
        ProgressHelper.dismiss();
        openAccountInfo();
        finish();
    }

    /**
     * Reports a finished login to the static listener. When the host package equals the
     * account-app package checked here, it also hands the result to the account-authenticator
     * framework. The token comes from loginResult.isSuccess(), holding the error code on failure,
     * while the authenticator branch follows the separate success flag. Afterwards the listener is
     * cleared and the screen finishes.
     */
    public void finishWithAccountInfo(boolean success, LoginResult loginResult) {
        String token;
        if (loginResult.isSuccess()) {
            token = loginResult.getToken();
        } else {
            token = loginResult.getError();
        }
        if (accountInfoListener != null) {
            accountInfoListener.onResult(loginResult);
        }
        Logger.debug(TAG, "show account info apk:  " + "com.lenovo.lsf.user".equals(getPackageName()));
        if ("com.lenovo.lsf.user".equals(getPackageName())) {
            // Falls back to the stored account name so the authenticator result can name the
            // account.
            if (TextUtils.isEmpty(this.userName)) {
                this.userName = AccountNameProvider.getAccountName(this);
            }
            Intent intent = new Intent();
            if (success) {
                // Reports the matching system account's name when one exists, otherwise userName.
                Account account = AccountHelper.findAccount(this, this.userName);
                intent.putExtra("authAccount", account != null ? account.name : this.userName);
                intent.putExtra("accountType", RegionUtils.getAccountType(this));
                intent.putExtra("authtoken", token);
                setAccountAuthenticatorResult(intent.getExtras());
                setResult(RESULT_OK, intent);
            } else {
                // A failure still sets an authenticator result, built from an Intent that has no
                // extras.
                setAccountAuthenticatorResult(intent.getExtras());
                setResult(RESULT_CANCELED, intent);
            }
        }
        Logger.debug(TAG, "show account info callbackinfo == null :  " + (accountInfoListener == null));
        Logger.debug(TAG, "show account info ret :  " + success + "   rid: " + TextUtils.isEmpty(requestId));
        // Opens account info only when no listener is set, the login succeeded, the host is the
        // account app and no rid was given; callers with a listener or a rid receive the result
        // instead.
        if (accountInfoListener == null && success && "com.lenovo.lsf.user".equals(getPackageName()) && TextUtils.isEmpty(requestId)) {
            openAccountInfo();
            Logger.debug(TAG, "start account info");
        }
        // Cleared before finishing so that a later instance does not deliver a second result to
        // the same listener.
        accountInfoListener = null;
        finish();
    }

    /**
     * Opens the common login screen for the given type under request 9; for phone logins the typed
     * number goes along as uName.
     */
    protected void startCommonLogin(String type) {
        Intent intent = new Intent(this, PsLoginCommonActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("rid", requestId);
        intent.putExtra("CallPackageName", this.callPackageName);
        intent.putExtra("appPackageName", this.appPackageName);
        intent.putExtra("appSign", this.appSign);
        if (type.equals("phone")) {
            intent.putExtra("uName", this.inputName);
        }
        startActivityForResult(intent, 9);
    }

    /**
     * Maps child replies to outcomes. With RESULT_OK, request 8 succeeds with st as token unless
     * st is USS-0195. Requests 7 and 9 pass their ret flag, 10 takes authtoken, 11 just finishes,
     * and 12 applies the chosen country. With RESULT_CANCELED only 10 reports failure, while 7 and
     * 9 re-sync the domestic fields. Result code 8 on request 11 counts as success.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        String token;
        Logger.debug(TAG, "protected void onActivityResult()");
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            if (8 == requestCode) {
                String st = intent.getStringExtra("st");
                // USS-0195 from the binding screen is a failure even though the result code is OK;
                // any other st falls through as the success token at the end of the method.
                if ("USS-0195".equalsIgnoreCase(st)) {
                    finishWithAccountInfo(false, AccountHelper.createResult(false, st, null));
                    return;
                }
                token = st;
            } else if (7 == requestCode) {
                // A missing intent on request 7 yields the failure code USS-C1000.
                if (intent != null) {
                    finishWithAccountInfo(intent.getBooleanExtra("ret", false), AccountHelper.createResult(intent.getBooleanExtra("ret", false), intent.getStringExtra("st"), intent.getStringExtra("ttl")));
                    return;
                }
                finishWithAccountInfo(false, AccountHelper.createResult(false, "USS-C1000", null));
                return;
            } else if (9 == requestCode) {
                String st = intent.getStringExtra("st");
                String ttl = intent.getStringExtra("ttl");
                // For a status starting with USS-0701 the returned name replaces userName;
                // otherwise the returned name is used only while userName is still empty.
                if (st != null && st.startsWith("USS-0701")) {
                    this.userName = intent.getStringExtra("name");
                }
                if (TextUtils.isEmpty(this.userName)) {
                    this.userName = intent.getStringExtra("name");
                }
                finishWithAccountInfo(intent.getBooleanExtra("ret", false), AccountHelper.createResult(intent.getBooleanExtra("ret", false), st, ttl));
                return;
            } else if (10 != requestCode) {
                if (11 == requestCode) {
                    finish();
                    return;
                } else if (12 != requestCode) {
                    return;
                } else {
                    // Stores the picked region in RegionUtils, where the rest of the flow reads
                    // it, and shows it in the two labels.
                    String countryName = intent.getStringExtra("countryName");
                    String areaCode = intent.getStringExtra("areacode");
                    RegionUtils.setAreaCode(areaCode);
                    RegionUtils.setCountryName(countryName);
                    this.accountText.setText(countryName);
                    this.areaNumText.setText(areaCode);
                    return;
                }
            } else {
                token = intent.getStringExtra("authtoken");
            }
            // Reached only from request 8 without USS-0195 and from request 10; the token and ttl
            // extra form a success result.
            finishWithAccountInfo(true, AccountHelper.createResult(true, token, intent.getStringExtra("ttl")));
        } else if (resultCode == RESULT_CANCELED) {
            if (10 == requestCode) {
                // A cancelled request 10 with no intent reports USS-C1000; otherwise the returned
                // errorCode is passed through.
                String errorCode = intent != null ? intent.getStringExtra("errorCode") : "USS-C1000";
                Logger.debug(TAG, "REQUEST_LOGINCONFIRM_CODE RESULT_CANCELED code = " + errorCode);
                finishWithAccountInfo(false, AccountHelper.createResult(false, errorCode, null));
            } else if ((7 == requestCode || 9 == requestCode) && !NetworkUtils.isOverseas(this)) {
                String countryName = RegionUtils.getCountryName();
                String areaCode = RegionUtils.getAreaCode();
                this.accountEdit.setHint(countryName);
                this.countryCodeText.setText(areaCode);
            }
        } else if (resultCode == 8 && requestCode == 11) {
            String st = intent.getStringExtra("st");
            String ttl = intent.getStringExtra("ttl");
            finishWithAccountInfo(true, AccountHelper.createResult(true, st, ttl));
        }
    }

    /**
     * Reports a user cancel with code USS-C0001 to both static listeners, each at most once, since
     * each is cleared right after its call.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (loginListener != null) {
            loginListener.onResult(false, "USS-C0001");
            loginListener = null;
        }
        if (accountInfoListener != null) {
            accountInfoListener.onResult(AccountHelper.createResult(false, "USS-C0001", null));
            accountInfoListener = null;
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // Matches the single registration made in onResume.
        if (this.closeReceiver != null) {
            unregisterReceiver(this.closeReceiver);
        }
        Logger.debug(TAG, "protected void onDestroy()");
        // Each pending task is cancelled with interruption allowed and its field cleared, and the
        // progress indicator is dismissed with it.
        if (this.loginTask != null) {
            this.loginTask.cancel(true);
            this.loginTask = null;
            ProgressHelper.dismiss();
        }
        if (this.emailLoginTask != null) {
            this.emailLoginTask.cancel(true);
            this.emailLoginTask = null;
            ProgressHelper.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Handles a later third-party login delivered to the existing screen. Unlike onCreate, it
     * reads the extras without first checking for appkey, accesstoken or lpsutgt, and it looks up
     * the provider as thirdname then name regardless of region. The isBd decision matches
     * onCreate: null, or "0" with a non-facebook type, runs startLoginTask; "0" with facebook
     * opens binding; anything else completes the login.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        Logger.debug(TAG, "protected void onNewIntent()");
        super.onNewIntent(intent);
        this.appKey = intent.getStringExtra("appkey");
        this.accessToken = intent.getStringExtra("accesstoken");
        this.loginType = intent.getStringExtra("thirdname");
        if (this.loginType == null) {
            this.loginType = intent.getStringExtra("name");
        }
        this.userName = intent.getStringExtra("email");
        this.lpsuTgt = intent.getStringExtra("lpsutgt");
        this.timeToLive = intent.getStringExtra("ttl");
        intent.getBooleanExtra("sso", false);
        this.requestId = intent.getStringExtra("rid");
        this.appPackageName = intent.getStringExtra("appPackageName");
        this.isBd = intent.getStringExtra("isbd");
        this.accountName = intent.getStringExtra("un");
        this.userId = intent.getStringExtra("userid");
        Logger.info(TAG, "appkey:" + this.appKey + "--type:" + this.loginType + "---userid:" + this.userId);
        if (this.isBd == null) {
            startLoginTask(this.appKey, this.accessToken, this.loginType);
        } else if (!"0".equals(this.isBd)) {
            completeLogin();
        } else if (this.loginType.equals("facebook")) {
            Intent intent2 = new Intent(this, AccountBindingActivity.class);
            intent2.putExtra("appkey", this.appKey);
            intent2.putExtra("accesstoken", this.accessToken);
            intent2.putExtra("email", this.userName);
            intent2.putExtra("name", this.loginType);
            intent2.putExtra("rid", this.requestId);
            intent2.putExtra("appPackageName", this.appPackageName);
            intent2.putExtra("appSign", this.appSign);
            startActivityForResult(intent2, 8);
        } else {
            startLoginTask(this.appKey, this.accessToken, this.loginType);
        }
    }

    @Override
    public void onClick(View view) {
        // Drops a second tap within 500 ms, so one press cannot start two screens or tasks.
        if (isRapidClick()) {
            return;
        }
        int id = view.getId();
        // Ids are resolved by name at run time, so they are compared in an if-chain; a switch
        // would need constant case labels.
        if (id == ResourceUtils.getIdentifier(this, "id", "title_back")) {
            // The title back button reports a user cancel, USS-C0001, through the same path as a
            // finished login.
            finishWithAccountInfo(false, AccountHelper.createResult(false, "USS-C0001", null));
        } else if (id == ResourceUtils.getIdentifier(this, "id", "bt_login_next_or_login")) {
            // Overseas, the network must be up and the account field must hold a valid email
            // before the email login task starts; a task already stored is not restarted.
            if (NetworkUtils.isOverseas(this)) {
                this.inputName = this.accountEdit.getText().toString().trim();
                this.passwordEdit.getText().toString();
                if (!ResourceUtils.isNetworkAvailable(this)) {
                    ResourceUtils.showNetworkUnavailable(this);
                } else if (ResourceUtils.isValidEmail(this.inputName)) {
                    if (this.emailLoginTask == null) {
                        this.emailLoginTask = new EmailLoginTask(this);
                        this.emailLoginTask.execute();
                    }
                } else {
                    ResourceUtils.showInvalidEmail(this);
                }
            } else if (!this.sdkConfig.emailLoginEnabled || this.sdkConfig.phoneLoginEnabled) {
                this.inputName = this.passwordEdit.getText().toString().trim();
                if (!ResourceUtils.isValidPhone(this.inputName)) {
                    ResourceUtils.showInvalidPhone(this);
                } else {
                    startCommonLogin("phone");
                }
            } else {
                // Domestic email-only: the account field is checked as an email, without the
                // network check used overseas.
                this.inputName = this.accountEdit.getText().toString().trim();
                this.passwordEdit.getText().toString();
                if (ResourceUtils.isValidEmail(this.inputName)) {
                    if (this.emailLoginTask == null) {
                        this.emailLoginTask = new EmailLoginTask(this);
                        this.emailLoginTask.execute();
                    }
                } else {
                    ResourceUtils.showInvalidEmail(this);
                }
            }
        } else if (id == ResourceUtils.getIdentifier(this, "id", "tv_login_register")) {
            // Phone registration is used unless only email login is enabled; both registration
            // screens reply under request 7.
            if (this.sdkConfig.phoneLoginEnabled || !this.sdkConfig.emailLoginEnabled) {
                Intent intent = new Intent(this, RegistByPhoneActivity.class);
                intent.putExtra("rid", requestId);
                intent.putExtra("appPackageName", this.appPackageName);
                startActivityForResult(intent, 7);
                return;
            }
            Intent intent2 = new Intent(this, RegistByEmailActivity.class);
            intent2.putExtra("rid", requestId);
            intent2.putExtra("appPackageName", this.appPackageName);
            startActivityForResult(intent2, 7);
        } else if (id == ResourceUtils.getIdentifier(this, "id", "iv_ringt_arrow")) {
            // Overseas this icon is the clear button; in domestic mode a tap does nothing here.
            if (NetworkUtils.isOverseas(this)) {
                this.accountEdit.setText("");
            }
        } else if (id == ResourceUtils.getIdentifier(this, "id", "bt_showPW")) {
            // Overseas, the button toggles between masked and plain input. The typeface is
            // reapplied after each input-type change and the cursor is put back at the end of the
            // text. In domestic mode it clears the field instead.
            if (NetworkUtils.isOverseas(this)) {
                if (this.passwordVisible) {
                    this.passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    this.passwordEdit.setTypeface(this.accountText.getTypeface());
                    this.showPasswordButton.setBackgroundResource(ResourceUtils.getResourceId(this, "drawable", "password_visible_icon"));
                    this.passwordVisible = false;
                } else {
                    this.passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    this.passwordEdit.setTypeface(this.accountText.getTypeface());
                    this.showPasswordButton.setBackgroundResource(ResourceUtils.getResourceId(this, "drawable", "password_invisible_icon"));
                    this.passwordVisible = true;
                }
                EditText editText = this.passwordEdit;
                editText.setSelection(editText.getText().length());
            } else {
                this.passwordEdit.setText("");
            }
        } else if (id == ResourceUtils.getIdentifier(this, "id", "tv_login_email")) {
            // Overseas, this link offers phone login through the area-code screen under request 9,
            // matching the phone-login label set in onCreate; in domestic mode it opens the common
            // login in email mode.
            if (NetworkUtils.isOverseas(this)) {
                Intent intent3 = new Intent(this, IncludeAreaCodeActivity.class);
                intent3.putExtra("rid", requestId);
                intent3.putExtra("CallPackageName", this.callPackageName);
                intent3.putExtra("appPackageName", this.appPackageName);
                intent3.putExtra("appSign", this.appSign);
                startActivityForResult(intent3, 9);
                return;
            }
            startCommonLogin("email");
        } else if (id == ResourceUtils.getIdentifier(this, "id", "iv_login_wechat")) {
            // Each third-party icon checks the network, then passes its provider name to the
            // host's ThirdLoginCallback; if no callback is set, only a toast appears.
            if (ResourceUtils.isNetworkAvailable(this)) {
                ThirdLoginCallback thirdLoginCallback = this.loginConfig.thirdLoginCallback;
                if (thirdLoginCallback != null) {
                    thirdLoginCallback.onThirdLogin("wechat");
                } else {
                    Toast.makeText(this, "onThirdLogin is null", Toast.LENGTH_SHORT).show();
                }
            } else {
                ResourceUtils.showNetworkUnavailable(this);
            }
        } else if (id == ResourceUtils.getIdentifier(this, "id", "iv_login_qq")) {
            if (ResourceUtils.isNetworkAvailable(this)) {
                ThirdLoginCallback thirdLoginCallback = this.loginConfig.thirdLoginCallback;
                if (thirdLoginCallback != null) {
                    thirdLoginCallback.onThirdLogin("qq");
                } else {
                    Toast.makeText(this, "onThirdLogin is null", Toast.LENGTH_SHORT).show();
                }
            } else {
                ResourceUtils.showNetworkUnavailable(this);
            }
        } else if (id == ResourceUtils.getIdentifier(this, "id", "iv_login_sina")) {
            if (ResourceUtils.isNetworkAvailable(this)) {
                ThirdLoginCallback thirdLoginCallback = this.loginConfig.thirdLoginCallback;
                if (thirdLoginCallback != null) {
                    thirdLoginCallback.onThirdLogin("weibo");
                } else {
                    Toast.makeText(this, "onThirdLogin is null", Toast.LENGTH_SHORT).show();
                }
            } else {
                ResourceUtils.showNetworkUnavailable(this);
            }
        } else if (id == ResourceUtils.getIdentifier(this, "id", "iv_login_google")) {
            if (ResourceUtils.isNetworkAvailable(this)) {
                ThirdLoginCallback thirdLoginCallback = this.loginConfig.thirdLoginCallback;
                if (thirdLoginCallback != null) {
                    thirdLoginCallback.onThirdLogin("google");
                } else {
                    Toast.makeText(this, "onThirdLogin is null", Toast.LENGTH_SHORT).show();
                }
            } else {
                ResourceUtils.showNetworkUnavailable(this);
            }
        } else if (id == ResourceUtils.getIdentifier(this, "id", "iv_login_facebook")) {
            if (ResourceUtils.isNetworkAvailable(this)) {
                ThirdLoginCallback thirdLoginCallback = this.loginConfig.thirdLoginCallback;
                if (thirdLoginCallback != null) {
                    thirdLoginCallback.onThirdLogin("facebook");
                } else {
                    Toast.makeText(this, "onThirdLogin is null", Toast.LENGTH_SHORT).show();
                }
            } else {
                ResourceUtils.showNetworkUnavailable(this);
            }
        } else if (id == ResourceUtils.getIdentifier(this, "id", "b_findPW")) {
            // Passes the trimmed account text as current_account. A RESULT_OK reply only finishes
            // this screen, while result code 8 is taken as a completed login.
            Intent intent4 = new Intent(this, FindPasswordActivity.class);
            intent4.putExtra("rid", requestId);
            intent4.putExtra("appPackageName", this.appPackageName);
            intent4.putExtra("current_account", this.accountEdit.getText().toString().trim());
            startActivityForResult(intent4, 11);
        } else if (id == ResourceUtils.getIdentifier(this, "id", "view_areacode")
                || id == ResourceUtils.getIdentifier(this, "id", "tv_account")) {
            // Both the area-code view and the account label open the country picker under request
            // 12; its reply updates RegionUtils and the labels.
            Intent intent6 = new Intent(this, CountryCodeH5Activity.class);
            intent6.putExtra("rid", requestId);
            intent6.putExtra("appPackageName", this.appPackageName);
            startActivityForResult(intent6, 12);
        }
    }
}
