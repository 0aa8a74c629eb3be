/*
 * Hosts a WebView page whose URL arrives in the intent extra "url", and bridges that page to
 * native features. Page JavaScript calls the object registered as "greenloan", whose methods post
 * work to a main-thread Handler to open a scanner or a photo picker, go back, or close. Native
 * results flow back by loading javascript: URLs that call the page's showScan and showPhoto
 * functions. A custom WebViewClient keeps http(s) navigation inside the view, sends other schemes
 * to the system, and reloads the work portal page once on return. Downloads go to an external
 * viewer through a DownloadListener.
 */
package com.example.yr.YRIMOM.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.example.yr.YRIMOM.R;
import com.example.yr.YRIMOM.utils.BaseActivity;
import com.example.yr.YRIMOM.utils.ImageOptionsUtils;
import com.example.yr.YRIMOM.widget.widget.LoadingView;
import com.hyphenate.easeui.widget.AlertDialog.ActionSheetDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AdminSendWebViewActivity extends BaseActivity implements View.OnClickListener {

    private TextView mBackName;
    private TextView mTitle;
    private WebView mWebView;
    private WebView mWeb;
    private String listUrl = "";
    /**
     * Each http(s) URL followed through shouldOverrideUrlLoading is appended here, and
     * onPageFinished only checks that the list is non-empty. So a portal page loaded straight from
     * the intent is not reloaded until a link has been followed.
     */
    private ArrayList<String> loadHistoryUrls = new ArrayList<>();
    /**
     * Created in initView on the main thread, before the JavaScript bridge is registered. Bridge
     * methods are called off the main thread, so they post through this Handler to touch views and
     * start activities.
     */
    private Handler mHandler;
    private LoadingView mLoading;
    private String mCategory;
    private String mNameMsg;
    private boolean isBack = false;
    private boolean isYYBDown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_send_web_view);
        initFind();
        initView();
        initListener();
    }

    private void initFind() {
        mTitle = (TextView) findViewById(R.id.web_title);
        mWebView = (WebView) findViewById(R.id.webview);
        mBackName = (TextView) findViewById(R.id.back_name);
        mLoading = (LoadingView) findViewById(R.id.loadView);
    }

    private void initListener() {
        findViewById(R.id.web_back).setOnClickListener(this);
    }

    private void initView() {
        mHandler = new Handler();
        String url = getIntent().getStringExtra("url");
        Log.e("", "===========" + url);
        WebSettings webSettings = mWebView.getSettings();
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // JavaScript must be enabled for the greenloan bridge and for the javascript: calls made
        // by setCamaraResult and onActivityResult to run.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        mWebView.loadUrl(url);
        mWebView.setDownloadListener(new MyWebViewDownLoadListener());
        mWebView.setWebViewClient(new webViewClient());
        mWebView.addJavascriptInterface(new webScripteInterface(), "greenloan");
    }

    @Override
    public void setCamaraResult(Bitmap photo, String filePath) {
        String photoString = ImageOptionsUtils.bitmapToString(photo);
        String funcName = "javascript:showPhoto('data:image/png;base64," + photoString + "')";
        mWebView.loadUrl(funcName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the one used when scanOnAndroid launches the scanner. A cancelled scan
        // or a null intent sends nothing to the page.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    String result = data.getStringExtra("result");
                    String funcName = "javascript:showScan(" + toJsStringLiteral(String.valueOf(result)) + ")";
                    mWebView.loadUrl(funcName);
                }
            }
        }
    }

    private static String toJsStringLiteral(String value) {
        StringBuilder sb = new StringBuilder(value.length() + 2);
        sb.append('\'');
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                sb.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
            }
        }
        sb.append('\'');
        return sb.toString();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView's own history, and it closes the activity only when there
        // is nothing to go back to. Returning false after finish reports the key as not consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            String url = mWebView.getUrl();
            Log.e("", "urlurl" + url);
            int i = url.indexOf("?");
            mWebView.goBack();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.web_back:
                break;
        }
    }

    /**
     * Whether an app with the given package name is installed.
     */
    private boolean isInstalled(Context context, String packageName) {
        boolean hasInstalled = false;
        List<PackageInfo> list = context.getPackageManager().getInstalledPackages(0);
        // This is a linear scan that stops at the first exact, case-sensitive package name match.
        // A null packageName matches nothing, so the method returns false.
        for (PackageInfo p : list) {
            if (packageName != null && packageName.equals(p.packageName)) {
                hasInstalled = true;
                break;
            }
        }
        return hasInstalled;
    }

    /**
     * Decides how each navigation is handled and hides the loading view when a page finishes. One
     * instance is set on the WebView, so its isWorkPortal flag persists across page loads.
     */
    private class webViewClient extends WebViewClient {
        /**
         * Set to true after the portal has been reloaded once, which stops that reload from
         * triggering another. It is cleared when any other page finishes.
         */
        boolean isWorkPortal = false;
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e("", "================url=" + url);
            // Any URL not starting with http is handed to the system as an ACTION_VIEW intent in a
            // new task, so both http and https stay inside the WebView. If no app can take the
            // URL, the exception is printed and the page stays as it is.
            if (!url.startsWith("http")) {
                isYYBDown = true;
                Log.i("shouldOverrideUrlLoading", "处理自定义scheme");
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                isYYBDown = false;
                // Loading the URL here keeps the navigation in this WebView while the spinner
                // shows and the URL is recorded in loadHistoryUrls.
                mLoading.setVisibility(View.VISIBLE);
                view.loadUrl(url);
                loadHistoryUrls.add(url);
            }
            // Returning true in both branches means the WebView never loads the URL by itself.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mLoading.setVisibility(View.GONE);
            // Reload the work portal once each time it is navigated back to
            if (loadHistoryUrls.size() > 0 && url.contains("workPortal.html") && !isWorkPortal) {
                // Example: following a link to workPortal.html finishes with the flag false, so
                // the flag becomes true and reload runs. That reload finishes on the same URL with
                // the flag true, so nothing more happens until another page clears the flag.
                isWorkPortal = true;
                mWebView.reload();
            }else if(!url.contains("workPortal.html")){
                isWorkPortal = false;
            }
        }
    }

    /**
     * Hands downloads to the browser, unless the Tencent app store is installed
     * and the link is not for the app's own package.
     */
    private class MyWebViewDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // The installed-package scan runs on every download. With that package present, only
            // URLs containing IMOM (case-sensitive) are opened, and all other downloads are
            // dropped without any feedback to the user.
            if (isInstalled(AdminSendWebViewActivity.this, "com.tencent.android.qqdownloader")) {
                if(!url.contains("IMOM")){
                    return;
                }
            }
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    private final class webScripteInterface {

        @JavascriptInterface
        public void scanOnAndroid() {
            // The scanner result returns with request code 0 to onActivityResult, which passes it
            // to the page's showScan.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Intent openCameraIntent = new Intent(AdminSendWebViewActivity.this, MyCaptureActivity.class);
                    startActivityForResult(openCameraIntent, 0);
                }
            });
        }

        @JavascriptInterface
        public void photoOnAndroid() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // startCamara and startUpAlbum are called on the enclosing activity. The
                    // setCamaraResult override in this activity is what sends the resulting photo
                    // to the page's showPhoto.
                    new ActionSheetDialog(AdminSendWebViewActivity.this)
                            .builder()
                            .setCancelable(true)
                            .setCanceledOnTouchOutside(true)
                            .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) throws IOException {
                                            startCamara();
                                        }
                                    })
                            .addSheetItem("从手机相册获取", ActionSheetDialog.SheetItemColor.Blue,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            startUpAlbum();
                                        }
                                    })
                            .show();
                }
            });
        }

        @JavascriptInterface
        public void goAppHome() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Closes the whole activity, not only the current page.
                    finish();
                }
            });
        }

        @JavascriptInterface
        public void goBack() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Unlike the Back key, this never closes the activity when there is no
                    // history; the call then does nothing.
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                    }
                }
            });
        }


    }

}
