/*
 * Opens an external H5 page inside the game's own screen and tears it down again. OpenWebView
 * builds a configured WebView with a "JSCallPhone" script bridge, adds it to the root frame layout
 * and loads the URL, then adds a HomeButton above it. Two paths lead to closing: the page calling
 * onH5GameExit through the bridge, or the player confirming the home-button dialog. Both post
 * message 1 to mHandler. The handler destroys the view, removes the button and sends an
 * EVENT_H5_GAME_EXIT CommonEvent to the game. Callers reach the single shared instance through
 * GetInstance and should set homeSource before opening.
 */
package com.qw.fish.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qw.fish.HomeButton;
import com.qw.fish.MainActivity;
import com.qw.fish.TipsDialog;
import com.qw.fish.language;
import com.qw.fish.util.EgretNativeTool;
import com.qw.fish.util.QWLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdWebView {
    /**
     * Adds the view to the layout before configuring it, so the home button added afterwards sits
     * above it. The bridge is registered before loadUrl so the first page can already see it.
     */
    private void onThirdWebView(String urls, Activity activity) {
        mThirdWebView = new WebView(activity);
        EgretNativeTool.GetInstance().egretNative().getRootFrameLayout().addView(mThirdWebView);
        mThirdWebView.setBackgroundColor(Color.parseColor("#5B5B5B"));
        setWebViewJSCallListener();
        mThirdWebView.getSettings().setDomStorageEnabled(true);
        mThirdWebView.getSettings().setDatabaseEnabled(true);
        mThirdWebView.getSettings().setAppCacheEnabled(true);
        mThirdWebView.getSettings().setJavaScriptEnabled(true);
        mThirdWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // 1024 * 1024 * 1024 is 1,073,741,824 bytes (1 GiB), which still fits in an int.
        mThirdWebView.getSettings().setAppCacheMaxSize( 1024 * 1024 * 1024);
        mThirdWebView.getSettings().setUseWideViewPort(true);
        mThirdWebView.getSettings().setLoadWithOverviewMode(true);
        mThirdWebView.getSettings().setAllowFileAccess(true);
        mThirdWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mThirdWebView.getSettings().setLoadsImagesAutomatically(true);
        mThirdWebView.getSettings().setSupportZoom(true);
        mThirdWebView.getSettings().setBuiltInZoomControls(true);
        mThirdWebView.getSettings().setDisplayZoomControls(false);
        mThirdWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mThirdWebView.getSettings().setGeolocationEnabled(true);
        // On API 16 and later, pages loaded from file URLs may not read other file or cross-origin
        // content, even though general file access is enabled above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mThirdWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            mThirdWebView.getSettings().setAllowFileAccessFromFileURLs(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an HTTPS page load some insecure subresources, such as
            // images, while still blocking others.
            mThirdWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(mThirdWebView,true);
        }
        // Each callback only logs and then defers to the default WebViewClient handling.
        // shouldOverrideUrlLoading returns the superclass result, so the WebView loads navigations
        // itself.
        mThirdWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                QWLog.i("onPageStarted");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                QWLog.i("onPageFinished");
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                QWLog.e("onReceivedError");
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

                super.onReceivedSslError(view, handler, error);

                QWLog.e("onReceivedSslError");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                QWLog.i("shouldOverrideUrlLoading url=" + url);

                return super.shouldOverrideUrlLoading(view, url);
            }

        });

        mThirdWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                QWLog.i("onProgressChanged newProgress=" + newProgress);
            }
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {

            }
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {

            }
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            }

            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                fileChooserParams.createIntent();
                return true;
            }

        });
        mThirdWebView.loadUrl(urls);

        try {
            // Blocks the calling thread for 500 ms before the home button is built. If
            // interrupted, the catch below runs and no button is added, leaving _homeButton null.
            Thread.sleep(500);
            // homeSource is read here, so it must be set before OpenWebView is called.
            _homeButton = new HomeButton(MainActivity.s_context, homeSource, new HomeButton.HomeButtonCallBack() {
                @Override
                public void onBackHome() {
                    new TipsDialog(MainActivity.s_context, language.onGetBackStr(), new TipsDialog.OnCloseListener() {
                        @Override
                        public void onConfirm(Dialog dialog) {
                            // Tear-down is posted to mHandler rather than done here. Cancel does
                            // nothing, so the page stays open.
                            mHandler.sendEmptyMessage(1);
                        }
                        @Override
                        public void onCancel(Dialog dialog) {

                        }
                    }).show();
                }
            });
            _homeButton.setVisibility(View.VISIBLE);
            EgretNativeTool.GetInstance().egretNative().getRootFrameLayout().addView(_homeButton);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void OpenWebView(String url,Activity context){
        onThirdWebView(url, context);
    }

    /**
     * The null check covers calls made before any view was opened. The home button is not removed
     * here; that is done only by the handler.
     */
    public void DestoryWebView() {
        if (mThirdWebView != null){
            EgretNativeTool.GetInstance().egretNative().getRootFrameLayout().removeView(mThirdWebView);
            mThirdWebView.destroy();
            isOpenH5GameWebView = false;
        }
    }

    //设置监听h5调用退出游戏
    private void setWebViewJSCallListener() {

        // The object is exposed to page scripts as a global named JSCallPhone. Bridge calls arrive
        // on a WebView background thread, so the exit path posts to mHandler instead of touching
        // views directly.
        mThirdWebView.addJavascriptInterface(new JSCallNative(new JSCallNative.JSCallListener() {
            @Override
            public void onH5GameExit(String message) {
                QWLog.e("onH5GameExit message = "+message);
                mHandler.sendEmptyMessage(1);
            }

            @Override
            public void onH5WebViewCommonFunc(String message) {
                // Common calls from the page are only logged; no action is taken.
                QWLog.i("onH5WebViewCommonFunc message = "+message);
            }
        }), "JSCallPhone");
    }

    public boolean isOpenH5GameWebView = false;//设置是否打开外站H5游戏网页
    /**
     * Passed unchanged to the HomeButton each time a page is opened.
     */
    public String homeSource = "";
    private HomeButton _homeButton;
    WebView mThirdWebView;
    /**
     * The handler binds to the looper of the thread that first calls GetInstance, and all close
     * requests run there one at a time. Only what == 1 has an effect.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // the H5 game is closed: remove the web view and the home button, then notify the game
                case 1:
                    DestoryWebView();
                    // The button can be null if its creation failed or it was already removed by
                    // an earlier close.
                    if (_homeButton != null){
                        EgretNativeTool.GetInstance().egretNative().getRootFrameLayout().removeView(_homeButton);
                        _homeButton = null;
                    }
                    // On success the payload is {"action":"EVENT_H5_GAME_EXIT"}. If put throws,
                    // the game still receives the event, but with an empty string.
                    String data="";
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("action", "EVENT_H5_GAME_EXIT");
                        data = jsonObject.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    EgretNativeTool.GetInstance().SendToGame("CommonEvent",data);
                    break;
                default:
                    break;
            }
        }
    };

    private static ThirdWebView instance;
    /**
     * Lazily creates the shared instance on first call. There is no locking, so the first call
     * should come from a single thread.
     */
    public static ThirdWebView GetInstance() {
        if (instance == null) {
            instance = new ThirdWebView();
        }
        return instance;
    }
}
