/*
 * Shows a third-party sign-in page in a WebView and turns its final redirect into a login
 * hand-off. onCreate loads the page named by the "url" extra. The WebViewClient toggles a progress
 * overlay and routes each navigation: http links load in place, WTAI call links dial, and a
 * non-http URL starting with the package name goes to handleThirdCallback. The same callback can
 * also arrive as intent data in onNewIntent. handleThirdCallback reads the query parameters and
 * either reports an error or starts PsLoginActivity with them, after which the activity finishes.
 */
package com.lenovo.smartframe;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.ui.BaseActivity;
import com.lenovo.lsf.lenovoid.ui.PsLoginActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

/**
 * 第三方登录入口
 */
public class ThirdLoginWebView extends BaseActivity {

    /**
     * Created from the layout in onCreate and destroyed in onDestroy.
     */
    private WebView webView;

    /**
     * Assigned in onCreate before loadUrl, so the page callbacks find it set.
     */
    private LinearLayout progressLayout;

    private final WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hides the progress overlay and reveals the page once loading completes;
            // onPageStarted shows the overlay again for every new load.
            progressLayout.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            webView.requestFocus();

            LogHelper.logInfo("ThirdLoginWebView", "onPageFinished: "+url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            try {
                LogHelper.logInfo("ThirdLoginWebView", "shouldOverrideUrlLoading: "+url);
                // A null URL is consumed without loading anything.
                if (url == null) {
                    return true;
                }
                if (url.startsWith("wtai://wp/mc;")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + url.substring("wtai://wp/mc;".length())));
                    startActivity(intent);
                    return true;
                }
                if (url.startsWith("wtai://wp/sd;")) {
                    // Returning false lets the WebView handle these two WTAI forms itself.
                    return false;
                }
                if (url.startsWith("wtai://wp/ap;")) {
                    return false;
                }
                // Any URL not beginning with "http" (so http and https both pass) is handled
                // outside the WebView.
                if (!url.startsWith("http")) {
                    String rid = Uri.parse(url).toString();

                    // A URL that starts with the app's package name marks the sign-in callback; it
                    // is processed and the activity closes.
                    if (rid.startsWith(getPackageName())) {
                        handleThirdCallback(Uri.parse(url).toString());

                        finish();

                    } else {
                        // Other schemes go to whatever app claims them; if none does,
                        // startActivity throws and the catch below consumes the URL.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    }
                    return true;
                }
            } catch (Exception e) {
                LogHelper.logError("ThirdLoginWebView", "shouldOverrideUrlLoading: " + e.getMessage());
                return true;
            }

            LogHelper.logInfo("ThirdLoginWebView", "loadUrl: " + url);
            // http and https URLs are loaded into the same WebView and reported as handled.
            view.loadUrl(url);
            return true;
        }
    };

    /**
     * Splits on "&" and then on the first "=", URL-decoding both sides as UTF-8 and trimming only
     * the key. Pairs without "=" are dropped, and a repeated key keeps its last value, so
     * "a=1&b=x%20y&c" gives {a=1, b=x y}.
     */
    private HashMap<String, String> parseQuery(String query) throws UnsupportedEncodingException {
        HashMap<String, String> queryMap = new HashMap<>();
        String[] params = query.split("&");
        for (int i = 0; i < params.length; i++) {
            String[] keyValue = params[i].split("=", 2);
            if (keyValue.length > 1) {
                queryMap.put(URLDecoder.decode(keyValue[0], "UTF-8").trim(), URLDecoder.decode(keyValue[1], "UTF-8"));
            }
        }
        return queryMap;
    }

    private void handleThirdCallback(String returnUrl) {
        // 跳过固定长度的回调前缀
        String params = returnUrl.substring(41);
        try {
            HashMap<String, String> queryMap = parseQuery(params);

            // An "errors" value shows a toast only when it contains 191 or 193. Any error is
            // logged, and no login activity starts.
            if (queryMap.get("errors") != null) {
                String err = queryMap.get("errors");
                if (err.contains("191")) {
                    Toast.makeText(ThirdLoginWebView.this, "webview error191", Toast.LENGTH_SHORT).show();
                } else if (err.contains("193")) {
                    Toast.makeText(ThirdLoginWebView.this, "webview error193", Toast.LENGTH_SHORT).show();
                }
                LogHelper.logError("ThirdLoginWebView", "processThirdCallback error " + queryMap.get("errors"));
            } else {
                // Missing parameters become null extras; the "userid" extra is read from the query
                // key "Userid".
                Intent mIntent = new Intent(ThirdLoginWebView.this, PsLoginActivity.class);
                mIntent.putExtra(LoginExtraKeys.appKey, queryMap.get(LoginExtraKeys.appKey));
                mIntent.putExtra(LoginExtraKeys.accessToken, queryMap.get(LoginExtraKeys.accessToken));
                mIntent.putExtra(LoginExtraKeys.emailKey, queryMap.get(LoginExtraKeys.emailKey));
                mIntent.putExtra(LoginExtraKeys.nameKey, queryMap.get(LoginExtraKeys.nameKey));
                mIntent.putExtra("ttl", queryMap.get("ttl"));
                mIntent.putExtra("un", queryMap.get("un"));
                mIntent.putExtra("lpsutgt", queryMap.get("lpsutgt"));
                mIntent.putExtra("userid", queryMap.get("Userid"));
                mIntent.putExtra("rid", "accountid_demo.vendor.example");
                mIntent.putExtra("appPackageName", getPackageName());
                mIntent.putExtra("isbd", queryMap.get("isbd"));
                mIntent.putExtra("thirdname", queryMap.get("thirdname"));

                // Both callback paths call finish() right after this hand-off.
                startActivity(mIntent);
                LogHelper.logInfo("ThirdLoginWebView", "processThirdCallback success! startActivity");
            }
        } catch (UnsupportedEncodingException e) {
            LogHelper.logError("ThirdLoginWebView", "processThirdCallback error " + e.getMessage());
        }
    }

    /**
     * 配置WebView
     * @param savedInstanceState
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_lenovo_lsf_webview_title);
        webView = findViewById(R.id.webview);

        ImageButton backImg = findViewById(R.id.base_title_imb);
        backImg.setOnClickListener(view -> {
            finish();
        });

        WebSettings webSettings = webView.getSettings();
        /* iniialize settings for web setting */
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setAllowFileAccess(false);
        webSettings.setDisplayZoomControls(false);
        // Every page sees this fixed mobile browser user agent instead of the WebView default.
        webSettings.setUserAgentString("Mozilla/5.0 (Linux; Android 4.1.1; Galaxy Nexus Build/JRO03C) AppleWebKit/535.19 (KHTML, like Gecko) Chrome/18.0.1025.166 Mobile Safari/535.19");
        webView.requestFocus();
        // open web view when webview link is click
        webView.setWebViewClient(webViewClient);
        // get the intent data
        String url = getIntent().getStringExtra("url");

        progressLayout = findViewById(R.id.progressBar_layout);

        // load the third login url
        webView.loadUrl(url);
    }

    /**
     * 在WebView销毁的时候，停止所有的加载
     */
    @Override
    protected void onDestroy() {
        try {
            // Exceptions from hiding or destroying the WebView are ignored, so super.onDestroy
            // always runs.
            webView.setVisibility(View.INVISIBLE);
            webView.destroy();
        } catch (Exception e) {}
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The callback arrives as intent data rather than through the WebView; it is handled the
        // same way, and then the activity closes.
        String returnUrl = intent.getDataString();
        LogHelper.logInfo("ThirdLoginWebView", "onNewIntent: " + returnUrl);

        handleThirdCallback(returnUrl);

        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item reloads the current page before the default handling.
        webView.reload();
        return super.onOptionsItemSelected(item);
    }
}
