package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import account.sdk.base.core.res.ResourceUtils;
import account.sdk.base.core.util.NetworkUtils;
import account.sdk.base.core.util.ProgressHelper;

/**
 * Screen for binding a third-party login to an existing account by entering that account and its
 * password. onCreate only stores the launching intent's extras. Views and listeners are looked up
 * in onResume, so view fields are null before the first resume.
 */
public class AccountBindingActivity extends BaseActivity implements View.OnClickListener {
    CheckAccountTask checkTask;
    String[] emailSuffixes;
    String thirdPartyName;
    String halfName;
    private TextView subtitleView;
    private long lastClickTime;
    String account;
    String password;
    String accessToken;
    String appKey;
    String userName;
    String appPackageName;
    String appSign;
    String rid = null;
    volatile boolean loading = false;
    private boolean passwordVisible = false;
    private Thread bindingThread = null;
    AutoCompleteTextView accountInput;
    EditText passwordInput;
    private Button showPasswordButton;
    Button clearAccountButton;
    private TextView forgetPasswordView;
    private TextView titleView;
    private ImageView titleBackView;
    private RelativeLayout accountLayout;
    private RelativeLayout passwordLayout;
    Button okButton;

    static void showToast(AccountBindingActivity activity, int resId) {
        ResourceUtils.showToast(activity, resId);
    }

    /**
     * The flag is ignored; this only forwards to startBinding.
     */
    static void beginBinding(AccountBindingActivity activity, boolean flag) {
        activity.startBinding();
    }

    /**
     * Shows the progress dialog and starts a new BindingThread. Any earlier thread is interrupted
     * and dropped first, so the field refers to at most one worker. Interrupt is only a request,
     * so the old thread may still run to its end.
     */
    final void startBinding() {
        int tipId = ResourceUtils.getResId(this, "string",
                "account_binding_progress_description");
        ProgressHelper.show(this, tipId);

        // The Toast is created here, on the calling thread, and handed to the worker.
        // Toast.makeText needs a thread with a Looper.
        final Toast toast = Toast.makeText(this, "", Toast.LENGTH_LONG);
        if (bindingThread != null) {
            try {
                bindingThread.interrupt();
            } catch (Exception e) {
            }
            bindingThread = null;
        }
        bindingThread = new BindingThread(this, toast);
        bindingThread.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 7 matches the FindPasswordActivity launch in onClick. Result code 8 must
        // carry the new credentials in data, which is read without a null check. Binding then
        // starts directly and skips the checks done in onClick.
        if (requestCode == 7 && resultCode == 8) {
            account = data.getStringExtra("UserName");
            password = data.getStringExtra("Password");
            startBinding();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Clicks within 1000 ms of the last accepted click are dropped. lastClickTime moves only
        // on accepted clicks: with an accept at 0 ms, a tap at 600 is dropped and one at 1200 is
        // accepted. Math.abs keeps a clock set backwards from blocking clicks.
        long now = System.currentTimeMillis();
        long delat = Math.abs(now - this.lastClickTime);
        boolean isRepeat = delat < 1000;
        if (!isRepeat) {
            lastClickTime = now;
        }
        if (isRepeat) {
            return;
        }
        int id = v.getId();
        int okId = ResourceUtils.getIdentifier(this, "id", "account_binding_ok");
        if (id == okId) {
            // The account is trimmed but the password is not, so spaces count toward the password.
            account = accountInput.getText().toString().trim();
            password = passwordInput.getText().toString();

            // res stays -1 while no error is found; any other value is a message to show at the
            // end.
            int res = -1;
            String msgId = null;
            if (account.length() == 0) {
                msgId = "lenovouser_login_error5";
                res = ResourceUtils.getResId(this, "string", msgId);
            } else if (password.length() == 0) {
                msgId = "lenovouser_login_error4";
                res = ResourceUtils.getResId(this, "string", msgId);
            } else if (!sdkConfig.emailLoginEnabled && sdkConfig.phoneLoginEnabled) {
                if (!ResourceUtils.isPhoneNumber(account)) {
                    msgId = "lenovouser_login_error7";
                    res = ResourceUtils.getResId(this, "string", msgId);
                    ResourceUtils.showToast(this, res);
                    return;
                }
            } else if ((sdkConfig.emailLoginEnabled && !sdkConfig.phoneLoginEnabled
                    || NetworkUtils.isOversea(this)) && !ResourceUtils.isEmail(account)) {
                msgId = "lenovouser_login_error7";
                res = ResourceUtils.getResId(this, "string", msgId);
                ResourceUtils.showToast(this, res);
                return;
            }
            // General rule: text containing "@" must be a valid email, and anything else must be a
            // phone number.
            if (res == -1) {
                if (account.contains("@") && !ResourceUtils.isEmail(account)) {
                    msgId = "lenovouser_login_error7";
                    res = ResourceUtils.getResId(this, "string", msgId);
                    ResourceUtils.showToast(this, res);
                    return;
                } else if (!ResourceUtils.isPhoneNumber(account) && !account.contains("@")) {
                    msgId = "lenovouser_login_error7";
                    res = ResourceUtils.getResId(this, "string", msgId);
                    ResourceUtils.showToast(this, res);
                    return;
                }
            }
            if (res == -1) {
                // While checkTask is non-null, another tap starts nothing.
                if (ResourceUtils.isPasswordValid(password)) {
                    if (checkTask == null) {
                        String[] param = new String[1];
                        param[0] = account;
                        checkTask = new CheckAccountTask(this);
                        checkTask.execute(param);
                    }
                    return;
                } else {
                    msgId = "lenovouser_register_error3";
                    res = ResourceUtils.getResId(this, "string", msgId);
                }
            }
            // Reached for an empty account, an empty password, or a password failing
            // isPasswordValid.
            ResourceUtils.showToast(this, res);
        } else {
            int forgetId = ResourceUtils.getIdentifier(this, "id", "binding_text_forgetpwd");
            if (id == forgetId) {
                Intent intent = new Intent(this, FindPasswordActivity.class);
                // Passes the untrimmed field text. Request code 7 routes the answer to
                // onActivityResult.
                intent.putExtra("current_account", accountInput.getText().toString());
                intent.putExtra("isBinding", true);
                startActivityForResult(intent, 7);

            } else {
                int backId = ResourceUtils.getIdentifier(this, "id", "accountbinding_title_back");
                if (id == backId) {
                    // Hides the keyboard before leaving. Any failure is ignored, so back
                    // navigation still happens.
                    try {
                        View view = getCurrentFocus();
                        if (view != null) {
                            InputMethodManager inputmanger = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    } catch (Exception e) {

                    }
                    super.onBackPressed();
                } else {
                    int showPWId = ResourceUtils.getIdentifier(this, "id", "b_account_bindingshowPW");
                    if (id == showPWId) {
                        // Setting a password input type switches the field to a monospace
                        // typeface, so the account field's typeface is reapplied after each
                        // change.
                        if (passwordVisible) {
                            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

                            passwordInput.setTypeface(accountInput.getTypeface());
                            showPasswordButton.setBackgroundResource(ResourceUtils.getResId(this,
                                    "drawable", "password_visible_icon"));
                            passwordVisible = false;

                        } else {
                            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

                            passwordInput.setTypeface(accountInput.getTypeface());
                            showPasswordButton.setBackgroundResource(ResourceUtils.getResId(
                                    this, "drawable", "password_invisible_icon"));
                            passwordVisible = true;
                        }
                        // Changing the input type can move the cursor, so it is put back at the
                        // end of the text.
                        passwordInput.setSelection(passwordInput.getText().length());
                    } else {
                        int clearAccountID = ResourceUtils.getIdentifier(this, "id", "b_account_bindingclearAccountName");
                        if (id == clearAccountID) {
                            accountInput.setText("");
                        }
                    }
                }
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String layout = "account_binding";
        int resId = ResourceUtils.getResId(this, "layout", layout);
        setContentView(resId);

        Intent i = getIntent();
        accessToken = i.getStringExtra("accesstoken");
        // Pre-fills the account value only. The field is not filled, and onClick overwrites this
        // from the input.
        account = i.getStringExtra("email");
        userName = i.getStringExtra("name");
        appPackageName = i.getStringExtra("appPackageName");
        appSign = i.getStringExtra("appSign");
        appKey = i.getStringExtra("appkey");
        rid = i.getStringExtra("rid");
        thirdPartyName = i.getStringExtra("thirdPartyName");
        halfName = i.getStringExtra("halfName");

    }

    /**
     * Stops the worker thread and the check task so neither outlives the activity. cancel(true)
     * may interrupt the task's running thread.
     */
    @Override
    protected void onDestroy() {
        if (bindingThread != null) {
            try {
                bindingThread.interrupt();
            } catch (Exception e) {
            }
            bindingThread = null;
        }
        if (checkTask != null) {
            checkTask.cancel(true);
            checkTask = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        String title_text = "accountbinding_title_text";
        int resId = ResourceUtils.getIdentifier(this, "id", title_text);
        titleView = (TextView)findViewById(resId);
        String title_back = "accountbinding_title_back";
        int back = ResourceUtils.getIdentifier(this, "id", title_back);
        titleBackView = (ImageView)findViewById(back);
        titleView.setOnClickListener(this);
        titleBackView.setOnClickListener(this);

        String account_binding_titlelayout = "accountbinding_title_layout";
        int account_binding_title = ResourceUtils.getIdentifier(this, "id",
                account_binding_titlelayout);
        LinearLayout titleLayout = (LinearLayout)findViewById(account_binding_title);

        String account_binding_ScrollView = "account_bingding_scrollview";
        int scroll = ResourceUtils.getIdentifier(this, "id", account_binding_ScrollView);
        ScrollView scrollview = (ScrollView)findViewById(scroll);

        String account_binding_inputlayout = "account_binging_input_layout";
        int inputlayout = ResourceUtils.getIdentifier(this, "id", account_binding_inputlayout);
        LinearLayout binding = (LinearLayout)findViewById(inputlayout);

        String forgetpassWord = "binding_text_forgetpwd";
        int findResId = ResourceUtils.getIdentifier(this, "id", forgetpassWord);
        forgetPasswordView = (TextView)findViewById(findResId);

        String subtitle = "tv_subtitle";
        int subTitleResId = ResourceUtils.getIdentifier(this, "id", subtitle);
        subtitleView = (TextView)findViewById(subTitleResId);

        forgetPasswordView.setOnClickListener(this);

        String account_binding = "account_binging_edit_account";
        int accountId = ResourceUtils.getIdentifier(this, "id", account_binding);
        accountInput = (AutoCompleteTextView)findViewById(accountId);
        String password_inputbinding = "account_binging_edit_password";
        int input_password = ResourceUtils.getIdentifier(this, "id", password_inputbinding);
        passwordInput = (EditText)findViewById(input_password);
        // Sets the typeface explicitly so the password field starts with the same look the toggle
        // in onClick restores.
        passwordInput.setTypeface(Typeface.SANS_SERIF);

        String visible_id = "b_account_bindingshowPW";
        int visibleId = ResourceUtils.getIdentifier(this, "id", visible_id);
        showPasswordButton = (Button)findViewById(visibleId);
        showPasswordButton.setOnClickListener(this);

        String visible_clear = "b_account_bindingclearAccountName";
        int clearId = ResourceUtils.getIdentifier(this, "id", visible_clear);
        clearAccountButton = (Button)findViewById(clearId);
        clearAccountButton.setOnClickListener(this);

        String account_layout = "re_binding_accountname";
        int accountLayoutId = ResourceUtils.getIdentifier(this, "id", account_layout);
        accountLayout = (RelativeLayout)findViewById(accountLayoutId);
        String password_layout = "re_binding_password";
        int passwordLayoutId = ResourceUtils.getIdentifier(this, "id", password_layout);
        passwordLayout = (RelativeLayout)findViewById(passwordLayoutId);

        String account_input = "account_binging_account";
        int accountInputId = ResourceUtils.getIdentifier(this, "id", account_input);
        ImageView accInputImg =(ImageView) findViewById(accountInputId);

        String password_input = "account_binging_password";
        int passwordInputId = ResourceUtils.getIdentifier(this, "id", password_input);
        ImageView passwordInputImg = (ImageView) findViewById(passwordInputId);

        String okButtonId = "account_binding_ok";
        int okID = ResourceUtils.getIdentifier(this, "id", okButtonId);
        okButton = (Button)findViewById(okID);
        okButton.setOnClickListener(this);

        emailSuffixes = getResources().getStringArray(
                ResourceUtils.getIdentifier(this, "array", "emails"));

        // Hint and input type follow the same conditions as the validation in onClick. The
        // phone-only case takes precedence over overseas.
        if ((!sdkConfig.emailLoginEnabled && sdkConfig.phoneLoginEnabled)) {
            String account_phone = "login_common_et_hint_phone";
            resId = ResourceUtils.getResId(this, "string", account_phone);
            accountInput.setHint(resId);
            accountInput.setInputType(InputType.TYPE_CLASS_NUMBER);

        } else if ((sdkConfig.emailLoginEnabled && !sdkConfig.phoneLoginEnabled) || NetworkUtils.isOversea(this)) {
            String account_phone = "login_common_et_hint_email";
            resId = ResourceUtils.getResId(this, "string", account_phone);
            accountInput.setHint(resId);
            accountInput.setInputType(InputType.TYPE_CLASS_TEXT);
        }

        // Overseas users get a different subtitle text.
        if (NetworkUtils.isOversea(this)) {
            String ove = "account_binding_input_description";
            int oversea_subtitle = ResourceUtils.getResId(this, "string", ove);
            subtitleView.setText(oversea_subtitle);
        }

        NetworkUtils.isOversea(this);

        accountInput.setOnFocusChangeListener(new FocusHighlighter(this, accountLayout));
        passwordInput.setOnFocusChangeListener(new FocusHighlighter(this, passwordLayout));
        accountInput.addTextChangedListener(new AccountTextWatcher(this));
        passwordInput.addTextChangedListener(new BindingPasswordWatcher(this));

    }

}
