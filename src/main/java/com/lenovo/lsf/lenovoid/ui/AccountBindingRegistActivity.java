package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import account.sdk.base.core.LoginResult;
import account.sdk.base.core.res.ResourceUtils;
import account.sdk.base.core.store.AccountHelper;
import account.sdk.base.core.store.AccountNameProvider;
import account.sdk.base.core.util.ColorLinkSpan;
import account.sdk.base.core.util.CountdownTimer;
import account.sdk.base.core.util.Logger;
import account.sdk.base.core.util.NetworkUtils;
import account.sdk.base.core.util.RegionUtils;
import account.sdk.base.core.util.SmsSender;
import account.sdk.base.core.util.VoiceCodeCallback;

/**
 * Second step of third-party binding. For an email account, codeInput takes a password. For a
 * phone account, it takes an SMS code and the submit button is hidden.
 */
public class AccountBindingRegistActivity extends BaseActivity implements View.OnClickListener,
        VoiceCodeCallback {
    String verifyCode;
    BindRegistTask bindTask;
    RegistTask registTask;
    GetVerifyCodeTask sendCodeTask;
    private long lastClickTime;
    private TextView titleView;
    private TextView subtitleView;
    private TextView resendView;
    String password;
    String accountName;
    LoginResult accountHelper;
    String appKey;
    CountdownTimer countdownTimer;
    private ImageView backButton;
    private ImageView passwordToggle;
    EditText codeInput;
    Button submitButton;
    String extraInfo;
    TextView voiceCodeView;
    SmsSender smsSender;
    String extraData;
    private boolean passwordVisible = false;
    String rid;
    String thirdPartyName;
    String halfName;
    String curAccountName;

    static void showToast(AccountBindingRegistActivity activity, int resId) {
        ResourceUtils.showToast(activity, resId);
    }

    /**
     * Starts a RegistTask only if none is held, so a second call while one exists does nothing.
     */
    static void startRegistTask(AccountBindingRegistActivity activity, String first, String second) {
        if (activity.registTask == null) {
            activity.registTask = new RegistTask(activity);
            activity.registTask.execute(first, second);
        }
    }

    /**
     * Returns true for a click within 1000 ms of the last accepted click. The timestamp moves only
     * on accepted clicks.
     */
    final boolean isRepeatClick() {
        long currentTime = System.currentTimeMillis();
        long delat = Math.abs(currentTime - lastClickTime);
        if (delat < 1000) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    /**
     * Request code 8 is used here. onActivityResult acts only on RESULT_OK and 140, not on the
     * request code.
     */
    static void openRegistFinalActivity(AccountBindingRegistActivity activity) {
        Intent intent = new Intent(activity, AccountBindingRegistFinalActivity.class);
        intent.putExtra("current_account", activity.accountName);
        intent.putExtra("verifyCode", activity.codeInput.getText().toString().trim());
        intent.putExtra("rid", activity.rid);
        intent.putExtra("thirdPartyName", activity.thirdPartyName);
        intent.putExtra("halfName", activity.halfName);
        intent.putExtra("pwd", activity.password);
        intent.putExtra("appkey", activity.appKey);
        activity.startActivityForResult(intent, 8);
    }

    static void startSendCodeTask(AccountBindingRegistActivity activity) {
        if (activity.sendCodeTask == null) {
            activity.sendCodeTask = new GetVerifyCodeTask(activity);
            activity.sendCodeTask.execute();
        }
    }

    /**
     * Resets the sender before each send so a new request starts from a fresh state.
     */
    static void requestSms(AccountBindingRegistActivity activity) {
        activity.smsSender.reset();
        activity.smsSender.send(new SmsSendListener(activity));
    }

    /**
     * The show flag is ignored. The link appears only for non-overseas users whose area code is
     * "+86". Only the second string is clickable: with part1 of 10 chars and part2 of 4, the span
     * covers 10 to 14.
     */
    @Override
    public void showVoiceCodeLink(boolean show) {
        if (!NetworkUtils.isOversea(this) && RegionUtils.getAreaCode().equals("+86")) {
            voiceCodeView.setVisibility(View.VISIBLE);
            voiceCodeView.setMovementMethod(LinkMovementMethod.getInstance());
            VoiceCodeClickListener listener = new VoiceCodeClickListener(this);
            int id = ResourceUtils.getResId(this, "string", "no_getverifycode");
            String part1 = getString(id);
            id = ResourceUtils.getResId(this, "string", "common_msg_voicecode");
            String part2 = getString(id);
            SpannableString spa = new SpannableString(part1 + part2);
            spa.setSpan(new ColorLinkSpan(listener, "#2196F3"), part1.length(), spa.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            voiceCodeView.setText(spa);
        }
    }

    /**
     * RESULT_OK from the next screen is passed on with its data, and this screen closes. Result
     * 140 reports a wrong captcha and returns the password for reuse.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        } else if (resultCode == 140) {
            password = data.getStringExtra("pwd");
            int id = ResourceUtils.getResId(this, "string", "string_wrong_captcha");
            ResourceUtils.showToast(this, id);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (isRepeatClick()) {
            return;
        }
        if (isFinishing()) {
            return;
        }
        int id = v.getId();

        int iv_back = ResourceUtils.getIdentifier(this, "id", "iv_back");
        int bt_common_button = ResourceUtils.getIdentifier(this, "id", "bt_common_button");
        int iv_common_img = ResourceUtils.getIdentifier(this, "id", "iv_common_img");
        int tv_resend = ResourceUtils.getIdentifier(this, "id", "tv_resend");

        if (id == iv_back) {
            super.onBackPressed();
        } else if (id == bt_common_button) {
            // Network availability is checked before the pattern check. Only one BindRegistTask is
            // held at a time.
            verifyCode = codeInput.getText().toString();
            if (!ResourceUtils.isNetworkAvailable(this)) {
                ResourceUtils.showNetworkError(this);
                return;
            }

            if (!ResourceUtils.isPasswordPatternValid(verifyCode)) {
                int key = ResourceUtils.getIdentifier(this, "string", "com_lenovo_lsf_string_password_pattern_is_wrong");
                ResourceUtils.showToast(this, key);
                return;
            }
            if (bindTask == null) {
                bindTask = new BindRegistTask(this);
                bindTask.execute();
            }
            return;
        } else if (id == iv_common_img) {

            // The same image acts as a show/hide toggle for email accounts and as a clear button
            // for phone accounts.
            if (accountName.contains("@")) {
                if (!passwordVisible) {
                    codeInput.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());

                } else {
                    codeInput.setTransformationMethod(PasswordTransformationMethod.getInstance());

                }
                // The assignment inside the condition flips the flag first. The transformation
                // above was chosen from the old value.
                if (passwordVisible = !passwordVisible) {
                    passwordToggle.setBackgroundResource(ResourceUtils.getIdentifier(this, "drawable",
                            "com_lenovo_lsf_" + "password_invisible_icon"));

                } else {
                    passwordToggle.setBackgroundResource(ResourceUtils.getIdentifier(this, "drawable",
                            "com_lenovo_lsf_" + "password_visible_icon"));

                }
                // Keeps the cursor at the end after the transformation change.
                codeInput.setSelection(codeInput.length());
            } else {
                codeInput.setText("");
            }

        } else if (id == tv_resend) {
            if (!ResourceUtils.isNetworkAvailable(this)) {
                ResourceUtils.showNetworkError(this);
                return;
            }

            if (sendCodeTask == null) {
                sendCodeTask = new GetVerifyCodeTask(this);
                sendCodeTask.execute();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceUtils.getResId(this, "layout", "common_layout"));

        // The current account is read through AccountHelper inside the "com.lenovo.lsf.user"
        // package, and through AccountNameProvider elsewhere. Without a current account, or when
        // overseas, the screen closes before any view is set up.
        if ("com.lenovo.lsf.user".equals(getPackageName())) {
            curAccountName = AccountHelper.getCurrentAccount(this);
        } else {
            curAccountName = AccountNameProvider.getAccountName(this);
        }
        if (curAccountName == null) {
            Logger.log("AccountBindingRegistActivity", "curAccountName == null");
            finish();
            return;
        }

        if (NetworkUtils.isOversea(this)) {
            Logger.log("AccountBindingRegistActivity", "oversea ");
            Toast.makeText(this, "oversea", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // accountName is dereferenced below, so the "current_account" extra must be present.
        accountName = getIntent().getStringExtra("current_account");
        rid = getIntent().getStringExtra("rid");
        thirdPartyName = getIntent().getStringExtra("thirdPartyName");
        halfName = getIntent().getStringExtra("halfName");
        appKey = getIntent().getStringExtra("appkey");

        titleView = (TextView) findViewById(ResourceUtils.getIdentifier(this, "id", "tv_title"));
        subtitleView = (TextView) findViewById(ResourceUtils.getIdentifier(this, "id", "tv_subtitle"));

        backButton = (ImageView) findViewById(ResourceUtils.getIdentifier(this, "id", "iv_back"));
        backButton.setOnClickListener(this);

        resendView = (TextView) findViewById(ResourceUtils.getIdentifier(this, "id", "tv_resend"));
        resendView.setOnClickListener(this);
        codeInput = (EditText) findViewById(ResourceUtils.getIdentifier(this, "id", "et_common_input"));
        submitButton = (Button) findViewById(ResourceUtils.getIdentifier(this, "id",
                "bt_common_button"));
        submitButton.setOnClickListener(this);
        passwordToggle = (ImageView) findViewById(ResourceUtils.getIdentifier(this, "id",
                "iv_common_img"));
        passwordToggle.setOnClickListener(this);
        voiceCodeView = (TextView) findViewById(ResourceUtils
                .getIdentifier(this, "id", "tv_voice_code"));
        smsSender = new SmsSender(this);
        titleView.setText(ResourceUtils.getResId(this, "string", "thirdbind_phone_email"));

        // 60000 ms total with 1000 ms ticks gives a 60-step countdown on the resend view.
        countdownTimer = new CountdownTimer(resendView, 60000L, 1000L, false, this);
        countdownTimer.setListener(this);

        // An account with "@" takes a password of up to 20 chars. Otherwise the field takes a
        // numeric code of up to 6 digits.
        if (accountName.contains("@")) {
            subtitleView.setText(ResourceUtils.getResId(this, "string", "thirdbind_sub_mail"));
            codeInput.setHint(ResourceUtils.getResId(this, "string", "findpwd_subtitle3"));
            submitButton.setVisibility(View.VISIBLE);
            submitButton.setText(ResourceUtils.getResId(this, "string", "thirdbind_bind_reg"));
            resendView.setVisibility(View.INVISIBLE);
            passwordToggle.setVisibility(View.VISIBLE);
            codeInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            codeInput
                    .setFilters(new InputFilter[] {new InputFilter.LengthFilter(20)});
            codeInput.addTextChangedListener(new EmailHintWatcher(this));
        } else {
            subtitleView.setText(ResourceUtils.getResId(this, "string", "thirdbind_sub_phone"));
            codeInput.setHint(ResourceUtils.getResId(this, "string", "login_smscode_hint"));
            submitButton.setVisibility(View.GONE);
            resendView.setText(ResourceUtils.getResId(this, "string", "string_get_smscode"));
            resendView.setVisibility(View.VISIBLE);
            codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            codeInput
                    .setFilters(new InputFilter[] {new InputFilter.LengthFilter(6)});
            passwordToggle.setBackgroundResource(getDrawableId("clear_edittext"));
            codeInput.addTextChangedListener(new PhoneHintWatcher(this));

        }

    }

    /**
     * Cancels every task still held so none reports back to a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        if (bindTask != null) {
            bindTask.cancel(true);
            bindTask = null;
        }
        if (sendCodeTask != null) {
            sendCodeTask.cancel(true);
            sendCodeTask = null;
        }
        if (registTask != null) {
            registTask.cancel(true);
            registTask = null;
        }
        super.onDestroy();
    }
}
