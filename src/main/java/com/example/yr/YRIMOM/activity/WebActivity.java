/*
 * Hosts a WebView page and bridges it to device features: a hardware barcode reader, a camera scan
 * screen, photo picking and network checks. onCreate readies the reader through ReaderManager,
 * reads the category, name and url extras to set the header and screen orientation, configures the
 * WebView, and loads the url through isConnect. isConnect shows the loading view and either loads
 * the page or offers a retry dialog. The page calls into Java through the "greenloan" object,
 * whose methods post their work to mHandler. Results go back to the page as javascript: URLs that
 * call showScan, getPDAResult or showPhoto.
 */
package com.example.yr.YRIMOM.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.scanner.impl.ReaderManager;
import com.example.yr.YRIMOM.R;
import com.example.yr.YRIMOM.utils.BaseActivity;
import com.example.yr.YRIMOM.utils.ConnectionUtils;
import com.example.yr.YRIMOM.utils.ImageOptionsUtils;
import com.example.yr.YRIMOM.widget.widget.LoadingView;
import com.hyphenate.easeui.bean.Constant;
import com.hyphenate.easeui.widget.AlertDialog.ActionSheetDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @类名： WebActivity
 * @描述: 加载webview的页
 **/
@SuppressWarnings("unused")
public class WebActivity extends BaseActivity implements View.OnClickListener {

    private WebView mWebView;
    private BroadcastReceiver broadcastReceiver;
    private Handler mHandler;
    private TextView mTitle;
    private String mCategory;
    private TextView mBackName;
    private String mNameMsg;
    private String listUrl = "";
    /**
     * Each url that isConnect actually loads is appended here; onPageFinished only checks that it
     * is non-empty.
     */
    private ArrayList<String> loadHistoryUrls = new ArrayList<>();
    /**
     * Last url handed to isConnect; isNetWorkConnect retries exactly this url.
     */
    private String currentUrl;
    //加载框
    private LoadingView mLoading;

    private ReaderManager readerManager;
    private boolean isActive;
    private boolean enableScankey;
    private int outPutMode;
    private int endCharMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        initFind();
        initView();
        initListener();
    }

    private void initFind() {
        readerManager = ReaderManager.getInstance();

        initScanner();

        readerManager.SetActive(true);
        readerManager.setEnableScankey(true);


        mTitle = (TextView) findViewById(R.id.web_title);
        mWebView = (WebView) findViewById(R.id.webview);
        mBackName = (TextView) findViewById(R.id.back_name);
        mLoading = (LoadingView) findViewById(R.id.loadView);
    }

    /**
     * Reads each reader setting and forces the values this page needs: active, scan key enabled,
     * output mode 2 and end-char mode 3.
     */
    private void initScanner() {
        isActive = readerManager.GetActive();

        if (!isActive) {
            readerManager.SetActive(true);
        }

        enableScankey = readerManager.isEnableScankey();

        if (!enableScankey) {
            readerManager.setEnableScankey(true);
        }

        outPutMode = readerManager.getOutPutMode();

        if (outPutMode != 2) {
            readerManager.setOutPutMode(2);
        }

        if (endCharMode != 3) {
            readerManager.setEndCharMode(3);
        }
    }

    private void initListener() {
        findViewById(R.id.web_back).setOnClickListener(this);
    }

    private void initView() {

        mHandler = new Handler();
        Intent intent = getIntent();
        mCategory = intent.getStringExtra("category");
        mNameMsg = intent.getStringExtra("name");

        // The category only changes the header: the first two show the "name" extra as the title
        // with different back labels, and any other category hides the title and reads listUrl
        // instead.
        if ("新闻列表".equals(mCategory)) {
            mBackName.setText("首页");
            mTitle.setText(mNameMsg);
        } else if ("工作项".equals(mCategory)) {
            mBackName.setText("返回");
            mTitle.setText(mNameMsg);
        } else {
            mTitle.setVisibility(View.INVISIBLE);
            mBackName.setText("返回");
            listUrl = intent.getStringExtra("listUrl");
        }

        String url = intent.getStringExtra("url");
        currentUrl = url;
        Log.e("", "webactivity=" + url);
        Log.e("", "webactivity=" + getParamByUrl(url, "fDirection"));

        // Any fDirection value other than "vertical" forces landscape, e.g.
        // "...?fDirection=horizontal" gives landscape, while a missing or empty value gives
        // portrait.
        String fDirection = getParamByUrl(url, "fDirection");
        if (!TextUtils.isEmpty(fDirection) && !fDirection.equals("vertical")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        WebSettings webSettings = mWebView.getSettings();
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setJavaScriptEnabled(true);
        // When the network check below fails, this asset page stays shown behind the retry dialog
        // because isConnect never loads the real url.
        mWebView.loadUrl("file:///android_asset/javascript.html");

        //支持webjavascript
        // 开启 DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");

        //自适应屏幕
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        webSettings.setAllowFileAccess(true);

        webSettings.setBuiltInZoomControls(true);

        isConnect(mWebView, url);
        // With this client set, later link taps also go through isConnect, and page scripts reach
        // the bridge as window.greenloan.
        mWebView.setWebViewClient(new webViewClient());
        mWebView.addJavascriptInterface(new webScripteInterface(), "greenloan");
    }

    /**
     * 将拍照回来的照片转成base64编码并加载到webview中
     */
    @Override
    public void setCamaraResult(Bitmap bitmps, String rl) {
        String bitmapString = ImageOptionsUtils.bitmapToString(bitmps);
        Log.e("", "====================111111111" + bitmapString);
        Log.e("", "====================111111111" + bitmps);
        // Wraps the encoded image in a PNG data URI that the page's showPhoto receives as its only
        // argument.
        String photoString = "javascript:showPhoto('data:image/png;base64," + bitmapString + "')";
        mWebView.loadUrl(photoString);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A receiver exists only after the page has called getPDASacnInfo, hence the null check.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the one scanOnAndroid uses for MyCaptureActivity; the decoded text
        // arrives in the "result" extra and is escaped before being placed inside the quoted
        // script argument.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String content = data.getStringExtra("result");
                String compleContent = "javascript:showScan('" + escapeJs(content) + "')";
                mWebView.loadUrl(compleContent);
            }
        }
    }

    /**
     * 转义放进js单引号字符串里的文本
     */
    private static String escapeJs(String text) {
        // Null passes through unchanged, and string concatenation in the callers then puts the
        // text null inside the quotes.
        if (text == null) {
            return null;
        }
        // Backslashes are doubled first so the backslashes added before quotes and line breaks are
        // not doubled again; e.g. it's becomes it\'s.
        return text.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * @param url : http://host.example/sss.html?fDirection=vertical&Direction=sa
     * @param name 参数名
     * @return 参数值，找不到时为null
     * @description 根据key得到url中的value
     */

    public static String getParamByUrl(String url, String name) {
        // The trailing & lets the pattern's closing & match when the parameter comes last:
        // "a.html?fDirection=vertical" becomes "...=vertical&", the match "?fDirection=vertical&"
        // splits on "=" to "vertical&", and dropping & gives "vertical".
        url += "&";
        // Only letters and digits count as the value, and a # may sit right after the separator; a
        // value with any other character, such as "-", makes the match fail so the method returns
        // null.
        String pattern = "(\\?|&){1}#{0,1}" + name + "=[a-zA-Z0-9]*(&{1})";
        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(url);
        if (m.find()) {
            System.out.println(m.group(0));
        } else {
            return null;
        }
        // An empty value such as "fDirection=&" splits to "&", so the method returns "" rather
        // than null.
        return m.group(0).split("=")[1].replace("&", "");
    }

    /**
     * 返回键交给页面的androidBack处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean keyDown;
        // The back key is always consumed and the page's androidBack decides what happens, called
        // with the fixed argument "111"; the activity closes only if the page calls goAppHome.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            String data = "111";
            final String compleContent = "javascript:androidBack('" + data + "')";
            mWebView.loadUrl(compleContent);
            keyDown = true;
        } else {
            keyDown = super.onKeyDown(keyCode, event);
        }
        return keyDown;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.web_back:
                break;
            default:
                break;
        }
    }

    /**
     * Shows the loading view first so onPageFinished can hide it. While offline the dialog's
     * "重新加载" button reruns this check with the same url, and the other button closes the activity.
     */
    public void isConnect(final WebView view, final String url) {
        mLoading.setVisibility(View.VISIBLE);
        if (!ConnectionUtils.isConnected(this)) {
            mLoading.setVisibility(View.GONE);
            new MaterialDialog.Builder(this)
                    .title("网络异常")
                    .content("无法连接网络!")
                    .positiveText("重新加载")
                    .negativeText("返回主页")
                    .onAny(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Only the positive button retries; the other button closes the
                            // activity.
                            if ("POSITIVE".equals(which.name())) {
                                isConnect(view, url);
                            } else {
                                WebActivity.this.finish();
                            }
                        }
                    })
                    .show();
        } else {
            currentUrl = url;
            // Resets the cache mode to LOAD_DEFAULT, undoing the LOAD_CACHE_ONLY that goBack sets,
            // so fresh loads use the network again.
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            view.loadUrl(url);
            loadHistoryUrls.add(url);
        }
    }

    private class webViewClient extends WebViewClient {

        /**
         * Makes a finished workPortal.html page reload exactly once: the reload finishes with the
         * flag already set and is skipped, and finishing any other page clears the flag for the
         * next visit.
         */
        boolean isWorkPortal = false;

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Requests whose url contains this host get an empty response and are not fetched;
            // null lets the WebView fetch normally.
            if (url.contains("adpro.cn")) {
                return new WebResourceResponse(null, null, null);
            }
            return null;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Urls containing ".apk" are handed to the system with ACTION_VIEW, and others load in
            // this view through isConnect; returning true in both cases stops the WebView from
            // loading the url itself.
            if (url.contains(".apk")) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                startActivity(intent);
            } else {
                isConnect(webView, url);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            super.onPageStarted(webView, s, bitmap);
        }

        @Override
        public void onPageFinished(WebView webView, final String url) {
            super.onPageFinished(webView, url);
            // Hides the loading view that isConnect showed.
            mLoading.setVisibility(View.GONE);
            // loadHistoryUrls is non-empty after any load through isConnect, so only the
            // workPortal flag decides whether to reload.
            if (loadHistoryUrls.size() > 0 && url.contains("workPortal.html") && !isWorkPortal) {
                isWorkPortal = true;
                mWebView.reload();
                return;
            } else if(!url.contains("workPortal.html")) {
                isWorkPortal = false;
            }
        }
    }

    /**
     * Its methods are called from page scripts, and each one posts its work to mHandler, created
     * in initView, instead of touching views or starting activities directly.
     */
    private final class webScripteInterface {
        @JavascriptInterface
        public void scanOnAndroid() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Intent openCameraIntent = new Intent(WebActivity.this, MyCaptureActivity.class);
                    startActivityForResult(openCameraIntent, 0);
                }
            });
        }

        @JavascriptInterface
        public void getPDASacnInfo() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Unregistering the previous receiver keeps a single one registered however
                    // often the page asks.
                    if (broadcastReceiver != null) {
                        unregisterReceiver(broadcastReceiver);
                    }
                    broadcastReceiver = new BroadcastReceiver() {

                        @Override
                        public void onReceive(Context context, Intent intent) {
                            String action = intent.getAction();
                            if (action.equals(Constant.Broadcast.SCN_CUST_ACTION_SCODE)) {
                                try {

                                    String data = intent.getStringExtra(Constant.Broadcast.SCN_CUST_EX_SCODE);
                                    // Each broadcast hands its scanned code to the page's
                                    // getPDAResult, then calls stopScanAndDecode on the shared
                                    // reader.
                                    String compleContent = "javascript:getPDAResult('" + escapeJs(data) + "')";
                                    mWebView.loadUrl(compleContent);

                                    readerManager.stopScanAndDecode();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.e("ScannerService", e.toString());
                                }
                            }
                        }
                    };

                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter
                            .addAction(Constant.Broadcast.SCN_CUST_ACTION_SCODE); // 扫描广播组件名称

                    // The receiver stays registered until the next call replaces it or onDestroy
                    // removes it.
                    registerReceiver(broadcastReceiver, intentFilter);
                }
            });
        }

        @JavascriptInterface
        public void photoOnAndroid() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Opens a cancellable action sheet with two items, camera and phone album,
                    // each calling the matching BaseActivity method.
                    new ActionSheetDialog(WebActivity.this)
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
                    WebActivity.this.finish();
                }
            });
        }

        @JavascriptInterface
        public void goBack() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Does nothing without back history. Navigating back does not pass through
                    // shouldOverrideUrlLoading, so cache-only mode stays until the next isConnect
                    // load resets it.
                    if (mWebView.canGoBack()) {
                        mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ONLY);
                        mWebView.goBack();
                    }
                }
            });
        }

        @JavascriptInterface
        public void isNetWorkConnect() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Retries currentUrl, so while still offline the same retry dialog appears
                    // again.
                    isConnect(mWebView, currentUrl);
                }
            });
        }

    }
}
