/*
 * Process-wide helper that reads the app's version, channel and source from its package and
 * manifest metadata, derives a persistent device id, and gives them to the game as a JSON string.
 * It also wraps clipboard copy and read, a network check, and launching the browser and in-app web
 * screens. Init must run first with a Context, because the network, clipboard and client-info
 * methods read that stored context. The browser and web-screen methods instead use MainActivity's
 * static references.
 */
package com.qw.fish.util;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.qw.fish.BuildConfig;
import com.qw.fish.MainActivity;
import com.qw.fish.webview.H5WebActivity;
import com.qw.fish.webview.ServiceWebActivity;
import com.qw.fish.webview.ThirdWebView;

import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公共工具
 */

public class AppTool {
    /**
     * Set by Init and null until then, so the context-based methods need Init to have run first.
     */
    private Context _context;
    /**
     * Built-in defaults for version, source and channel; GetClientInfo overwrites them from the
     * package and manifest metadata during Init.
     */
    private int _verCode = 100007600;
    private String _verName = "7.6.0";
    private int _source = 1006;
    private String _channel = "cf_h5_crazyfish_os";
    /**
     * Empty until GetDeviceId supplies a value during Init, and still empty if no id could be
     * derived.
     */
    private String _deviceId = "";

    public int get_verCode() {
        return _verCode;
    }

    public String get_verName() {
        return _verName;
    }

    public int get_source() {
        return _source;
    }

    public String get_channel() {
        return _channel;
    }

    public String get_deviceId() {
        return _deviceId;
    }

    private static AppTool instance;

    /**
     * Lazily creates the single shared instance on first call; Init still has to be called on it
     * before use.
     */
    public static AppTool GetInstance() {
        if (instance == null) {
            instance = new AppTool();
        }
        return instance;
    }

    /**
     * Stores the context and immediately loads version, metadata and device id, so later
     * GetClientInfoStr calls reflect the installed package.
     */
    public void Init(Context ctx) {
        this._context = ctx;
        GetClientInfo();
    }

    public AppTool() {

    }

    /**
     * Serializes the current fields plus live checks into one JSON object. NetState is 1 when some
     * network is connected and -1 otherwise, and the notch check and debug flag are read from
     * MainActivity's activity and QWLog at call time.
     */
    public String GetClientInfoStr() throws JSONException {
        JSONObject objectJson = new JSONObject();
        objectJson.put("AppVersionCode", _verCode);
        objectJson.put("AppVersionName", _verName);
        objectJson.put("Source", _source);
        objectJson.put("Channel", _channel);
        objectJson.put("NetState", IsNetworkAvailable() ? 1 : -1);
        objectJson.put("device_id", _deviceId);
        objectJson.put("Package", _context.getPackageName());
        objectJson.put("DeviceModel", Build.MODEL);
        objectJson.put("IsNotchScreen", NotchScreen.hasNotchScreen(MainActivity.s_mainActivity));
        objectJson.put("debug", QWLog.showLog ? "true" : "false");
        objectJson.put("UpdateConfigUrl", BuildConfig.UPDATE_CONFIG_URL);
        return objectJson.toString();
    }

    /**
     * 判断网络状态函数
     *
     * @return boolean 是否可用状态
     */
    public boolean IsNetworkAvailable() {
        // Scans every network the ConnectivityManager reports and returns true on the first one in
        // CONNECTED state; a missing manager or an empty list gives false.
        ConnectivityManager cm = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            QWLog.e("IsNetworkAvailable cm == null");
        } else {
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Reads versionCode and versionName from the package, then the manifest metadata; a missing
     * package is only logged, leaving the defaults in place.
     */
    private void GetClientInfo() {
        try {
            PackageManager packMgr = _context.getPackageManager();
            PackageInfo packInfo = packMgr.getPackageInfo(_context.getPackageName(), 0);
            _verCode = packInfo.versionCode;
            _verName = packInfo.versionName;
            ApplicationInfo appInfo = _context.getPackageManager().getApplicationInfo(_context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                // Bundle lookups give null for a missing QWChannel and 0 for a missing QWSource or
                // QWMode, so metadata lacking these keys still replaces the defaults with those
                // values.
                _channel = appInfo.metaData.getString("QWChannel");
                _source = appInfo.metaData.getInt("QWSource");
                // Logging is switched on only when QWMode equals 999; any other value, or no
                // value, turns it off.
                QWLog.showLog = appInfo.metaData.getInt("QWMode") == 999;
            }
            // The device id is computed last, after the metadata, and its exceptions are not
            // caught here.
            _deviceId = GetDeviceId();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            QWLog.e(e.getMessage());
        }
    }

    // 获取设备id
    private String GetDeviceId() {
        // Returns the stored id if there is one. Otherwise it derives a name-based UUID from the
        // Android ID, or from the telephony device id when the Android ID equals one specific
        // value, and stores it. If neither yields a value, the result is an empty string.
        String strUuid = "";
        // Locking on MainActivity.class serializes the read-then-write of the preferences file
        // across threads.
        synchronized (MainActivity.class) {
            final SharedPreferences prefs = _context.getSharedPreferences("device_id.xml", Context.MODE_PRIVATE);
            final String id = prefs.getString("device_id", null);

            if (id != null) {
                // Use the ids previously computed and stored in the prefs file
                UUID uuid = UUID.fromString(id);
                // Parsing and printing again keeps the text in canonical UUID form; a malformed
                // stored value makes UUID.fromString throw.
                strUuid = uuid.toString();

            } else {

                final String androidId = Settings.Secure.getString(_context.getContentResolver(), Settings.Secure.ANDROID_ID);
                try {
                    if (!"9774d56d682e549c".equals(androidId)) {
                        // nameUUIDFromBytes maps the same bytes to the same UUID, so an unchanged
                        // Android ID always yields the same id.
                        UUID uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                        strUuid = uuid.toString();
                    } else {
                        // getDeviceId needs phone-state permission; a SecurityException here is
                        // rethrown below.
                        final String deviceId = ((TelephonyManager) _context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                        if (deviceId != null && !deviceId.isEmpty()) {
                            UUID uuid = UUID.nameUUIDFromBytes(deviceId.getBytes("utf8"));
                            strUuid = uuid.toString();
                        }
                    }
                } catch (SecurityException e) {
                    // Both catch branches wrap the failure in RuntimeException, so it propagates
                    // out of GetClientInfo and Init instead of being logged.
                    throw new RuntimeException(e);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                // An empty result is not saved, so the next call tries to derive an id again.
                if (!strUuid.isEmpty()) {
                    prefs.edit().putString("device_id", strUuid).apply();
                }
            }
            return strUuid;
        }
    }

    /**
     * @Title getLanguage
     * @Description 检查系统语言环境
     * @return 系统语言环境
     */
    public String getLanguage() {
        // Returns the default locale's language code, for example "en", and logs it.
        String lan = Locale.getDefault().getLanguage();
        QWLog.i("System lan = " + lan);
        return lan;
    }

    /**
     * @Title          CopyTextToClipboard
     * @Description    拷贝文本到剪切板
     */
    public void CopyTextToClipboard(String text) {
        try {
            // Prepares a Looper when the calling thread lacks one, before the clipboard service is
            // fetched.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            ClipboardManager clipboard = (ClipboardManager) _context.getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip label is always "data"; any failure is logged and swallowed.
            ClipData textCd = ClipData.newPlainText("data", text);
            clipboard.setPrimaryClip(textCd);
        } catch (Exception e) {
            e.printStackTrace();
            QWLog.e(e.getMessage());
        }
    }

    /**
     * @Title          GetClipboardContent
     * @Description    获取剪切板文本内容
     */
    public String GetClipboardContent() {
        String content = "";
        try {
            ClipboardManager cm = (ClipboardManager) _context.getSystemService(Context.CLIPBOARD_SERVICE);
            // Only a plain-text primary clip is read, and only its first item; anything else, or a
            // failure, returns the empty string.
            if (cm.hasPrimaryClip() && cm.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                ClipData.Item item = cm.getPrimaryClip().getItemAt(0);
                if (item.getText() != null) {
                    content = item.getText().toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            QWLog.e(e.getMessage());
        }
        return content;
    }


    /**
     * @Title          OpenBrowser
     * @Description    打开浏览器
     */
    public void OpenBrowser(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // FLAG_ACTIVITY_NEW_TASK starts whatever handles the view intent in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MainActivity.s_mainActivity.startActivity(intent);
    }

    public void OpenH5WebView(String PayUrl) throws JSONException {
        Intent intent = new Intent(MainActivity.s_mainActivity, H5WebActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The URL reaches H5WebActivity under the extra key "PayUrl".
        intent.putExtra("PayUrl", PayUrl);
        MainActivity.s_mainActivity.startActivity(intent);
    }

    /**
     * @Title  OpenServiceWebView
     * @Description 打开客服网页
     */
    public void OpenServiceWebView(String url) {
        // Unlike the other launchers, this intent is built from MainActivity.s_context, passes the
        // URL under "url" and adds no NEW_TASK flag.
        Intent intent = new Intent(MainActivity.s_context, ServiceWebActivity.class);
        intent.putExtra("url",url);
        MainActivity.s_mainActivity.startActivity(intent);
    }

    public void OpenH5GameWebView(String url) {
        ThirdWebView.GetInstance().OpenWebView(url,MainActivity.s_mainActivity);
        // The flag is set only after OpenWebView has returned.
        ThirdWebView.GetInstance().isOpenH5GameWebView = true;
    }

}
