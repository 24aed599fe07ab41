/*
 * Bridges the Egret native runtime and the game's JavaScript. Init keeps the runtime and registers
 * named handlers that the game script can call. Replies go back by calling the interface of the
 * same name through callExternalInterface, directly or via SendToGame. The handlers answer
 * requests for client, platform and SDK login data, start a resource download for an update URL,
 * and open web views for payments and CommonFunc actions. One shared instance from GetInstance
 * holds the runtime, so Init must run before SendToGame or any handler fires, because they all use
 * _egretNative.
 */
package com.qw.fish.util;

import com.qw.fish.MainActivity;
import com.qw.fish.ThirdLaunchActivity;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

public class EgretNativeTool {
    /**
     * Created on the first GetInstance call and returned on every later call.
     */
    private static  EgretNativeTool instance;
    private EgretNativeAndroid _egretNative;
    /**
     * Created by the first CheckUpdate request and reused by later ones.
     */
    private DownLoadRes mDownloadTool=null;
    public static EgretNativeTool GetInstance(){
        if(instance==null){instance=new EgretNativeTool();}
        return instance;
    }
    /**
     * Stores the runtime first, because both registration methods call setExternalInterface on it.
     */
    public void Init(EgretNativeAndroid egretNative) {
        _egretNative=egretNative;
        SetExternalInterfaces();
        SetQuwanSDKExternalInterfaces();
    }
    /**
     * Passes the message to the JavaScript handler registered under nativeName, which is also the
     * name the request came in on.
     */
    public void SendToGame(String nativeName, String message){
        QWLog.i(nativeName+" send message: "+message);
        _egretNative.callExternalInterface(nativeName, message);
    }
    public EgretNativeAndroid egretNative(){return _egretNative;}
    /**
     *
     * Set the interface, javascript to call native IFS
     */
    private void SetExternalInterfaces(){
        // Ignores the incoming message and replies under the same name with AppTool's client info
        // string. If building that string throws, the reply is the empty string.
        _egretNative.setExternalInterface("GetCheckUpdateData",new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                QWLog.i("GetCheckUpdateData message: "+message);
                String temp="";
                try {
                    temp=AppTool.GetInstance().GetClientInfoStr();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                QWLog.i("GetCheckUpdateData Callback "+temp);
                _egretNative.callExternalInterface("GetCheckUpdateData", temp);
            }
        });
        // Expects a JSON object with a "url" key. Invalid JSON or a missing key is logged, no
        // download starts, and nothing is sent back to the game.
        _egretNative.setExternalInterface("CheckUpdate",new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                QWLog.i("CheckUpdate message: "+message);
                try {
                    JSONObject obj = new JSONObject(message);
                    String url = obj.getString("url");
                    DownloadGameRes(url);
                } catch (JSONException e) {
                    e.printStackTrace();
                    QWLog.e(e.getMessage());
                }
            }
        });

    }

    private void SetQuwanSDKExternalInterfaces()
    {
        // Ignores the incoming message. getPlatformData runs twice, once for the log line and once
        // for the reply, so the client info is built twice.
        _egretNative.setExternalInterface("GetPlatformData",new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                QWLog.e("GetPlatformData send message: "+getPlatformData());
                SendToGame("GetPlatformData", getPlatformData());
            }
        });
        // Replies with the account and token held in ThirdLaunchActivity's static fields and the
        // current language. If the JSON cannot be built, the reply is the empty string.
        _egretNative.setExternalInterface("InitSDK",new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                QWLog.e("InitSDK message: "+message);
                String temp = "";
                try
                {
                    JSONObject obj = new JSONObject();
                    obj.put("account", ThirdLaunchActivity.account);
                    obj.put("token", ThirdLaunchActivity.token);
                    obj.put("lang", AppTool.GetInstance().getLanguage());
                    temp = obj.toString();
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    QWLog.e(e.getMessage());
                }
                QWLog.e("InitSDK Callback "+temp);
                SendToGame("InitSDK", temp);
            }
        });
        // Login, GetUserData, UploadRoleData, Logout and Logger only log the message and send
        // nothing back to the game.
        _egretNative.setExternalInterface("Login",new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                QWLog.e("Login message: "+message);
            }
        });
        _egretNative.setExternalInterface("GetUserData",new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                QWLog.e("GetUserData message: "+message);
            }
        });
        _egretNative.setExternalInterface("UploadRoleData",new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                QWLog.e("UploadRoleData message: "+message);
            }
        });
        _egretNative.setExternalInterface("Logout",new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                QWLog.e("Logout message: "+message);
            }
        });
        // Reads "bill_number" from the message and opens it in the in-app H5 web view as the page
        // address. No reply is sent, and a parse failure only prints the stack trace.
        _egretNative.setExternalInterface("Pay",new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                QWLog.e("Pay message: "+message);
                try
                {
                    JSONObject obj = new JSONObject(message);
                    String url = obj.getString("bill_number");
                    AppTool.GetInstance().OpenH5WebView(url);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        });
        _egretNative.setExternalInterface("Logger",new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                QWLog.e("Logger message: "+message);
            }
        });
        // Ends the whole process at once, without finishing activities through their normal
        // lifecycle.
        _egretNative.setExternalInterface("ExitGame",new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                QWLog.e("ExitGame message: "+message);
                System.exit(0);
            }
        });
        _egretNative.setExternalInterface("CommonFunc",new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                QWLog.e("CommonFunc message: "+message);
                ParseFuncCommon(message);
            }
        });
    }

    /**
     * Needs MainActivity.s_context and s_preloadPath to be set before the first update request.
     * The context is used once, to build the downloader, and the preload path is where resources
     * are stored on each call.
     */
    private void DownloadGameRes(String url) {
        if (mDownloadTool == null) {
            mDownloadTool = new DownLoadRes(MainActivity.s_context);
        }
        mDownloadTool.downLoadRes(url, MainActivity.s_preloadPath);
    }
    /**
     * Maps the action name to a code and then dispatches on that code. Both "action" and "data"
     * must be present, or a JSONException stops the whole call. An unknown action leaves code at
     * -1, so nothing runs.
     */
    private void ParseFuncCommon(String message){
        try
        {
            JSONObject objJson = new JSONObject(message);
            String action = objJson.getString("action");
            String data = objJson.getString("data");
            QWLog.i("action="+action+" param="+data );

            // Example: {"action":"ACTION_COPY","data":"abc"} sets code 0, and the second switch
            // copies "abc" to the clipboard.
            int code=-1;
            switch (action){
                case "ACTION_READ_CLIPBOARD":
                {
                    code=1;
                }
                    break;
                case "ACTION_COPY":
                {
                    code=0;
                }
                    break;
                case "ACTION_OPEN_EXTRENAL_WEB":
                {
                    code=2;
                }
                    break;
                case "ACTION_OPEN_INTERNAL_WEB":
                {
                    code=3;
                }
                    break;
                case "ACTION_OPEN_SERVICE_WEB":
                {
                    code=4;
                }
                    break;
                case "ACTION_OPEN_MINI_GAMES":
                {
                    code=5;
                }
                    break;
                default:
                    break;
            }
            switch (code){
                case 0:
                {
                    QWLog.d("ACTION_COPY");
                    AppTool.GetInstance().CopyTextToClipboard(data);
                }
                    break;
                case 1:
                {
                    QWLog.d("ACTION_READ_CLIPBOARD");
                    // The only action that answers the game. The reply goes out as a CommonFunc
                    // message built by GetClipboardContent.
                    GetClipboardContent();
                }
                    break;
                case 2:
                {
                    QWLog.d("ACTION_OPEN_SERVICE_WEB");
                    AppTool.GetInstance().OpenBrowser(data);
                }
                    break;
                case 3:
                {
                    QWLog.d("ACTION_OPEN_INTERNAL_WEB");
                    AppTool.GetInstance().OpenH5WebView(data);
                }
                    break;
                case 4:
                {
                    QWLog.d("ACTION_OPEN_SERVICE_WEB");
                    AppTool.GetInstance().OpenServiceWebView(data);
                }
                    break;
                case 5:
                {
                    QWLog.d("ACTION_OPEN_MINI_GAMES");
                    AppTool.GetInstance().OpenH5GameWebView(data);
                }
                    break;
                default:
                    break;
            }

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Adds two false flags to the client info. For example, {"a":1} becomes
     * {"a":1,"loginChannel":false,"hasChannelExitGame":false}. If the client info could not be
     * built, parsing it fails as well and the empty string is returned.
     */
    private String getPlatformData(){
        String temp="";
        try {
            temp=AppTool.GetInstance().GetClientInfoStr();
        } catch (JSONException e) {
            e.printStackTrace();
            QWLog.e(e.getMessage());
        }

        try {
            JSONObject objJson = new JSONObject(temp);
            objJson.put("loginChannel", false);
            objJson.put("hasChannelExitGame", false);
            temp=objJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return temp;
    }
    /**
     * Replies in the same {action, data} shape that the game sends to CommonFunc, so the game can
     * match the answer by its action name.
     */
    private void GetClipboardContent(){
        String content=AppTool.GetInstance().GetClipboardContent();
        QWLog.d("ACTION_READ_CLIPBOARD content = "+content );
        String message="";
        try {
            JSONObject obj = new JSONObject();
            obj.put("action", "ACTION_READ_CLIPBOARD");
            obj.put("data", content);
            message = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SendToGame("CommonFunc", message);
    }

}
