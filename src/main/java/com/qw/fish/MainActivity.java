/*
 * Hosts the Egret Native game runtime and relays lifecycle and back-key moments to the game as
 * small JSON events. onCreate publishes the activity, its context and the preload directory in
 * static fields, initializes the helper singletons, then configures, registers and starts the
 * runtime before showing its root layout. onPause, onResume and the back key each go through
 * SendCommonEvent, which wraps one action name in JSON and hands it to EgretNativeTool under the
 * common-event function name.
 */
package com.qw.fish;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

import com.qw.fish.quwansdk.CommonEventDefine;
import com.qw.fish.quwansdk.QuwanSDKDefine;
import com.qw.fish.util.AppTool;
import com.qw.fish.util.EgretNativeTool;
import com.qw.fish.util.QWLog;

import java.io.File;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
    public static MainActivity s_mainActivity;
    public static Context s_context;
    public static String s_preloadPath;
    private EgretNativeAndroid nativeAndroid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        s_mainActivity = this;
        s_context = this;
        s_preloadPath = new File(getFilesDir(), "game").getAbsolutePath() + File.separator;
        language.onInitlanguage();
        AppTool.GetInstance().Init(this);

        nativeAndroid = new EgretNativeAndroid(this);
        nativeAndroid.config.preloadPath = s_preloadPath;
        // Registered before initialize; the tests fetch this same instance back with
        // EgretNativeTool.GetInstance().egretNative().
        EgretNativeTool.GetInstance().Init(nativeAndroid);
        nativeAndroid.initialize(GlobalConstants.GAME_URL);
        setContentView(nativeAndroid.getRootFrameLayout());
    }

    @Override
    protected void onPause() {
        super.onPause();
        nativeAndroid.pause();
        SendCommonEvent(CommonEventDefine.EVENT_HIDE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        nativeAndroid.resume();
        // onResume also runs right after the first onCreate, so the game hears EVENT_SHOW at
        // launch: start, pause, resume, back yields SHOW, HIDE, SHOW, BACK.
        SendCommonEvent(CommonEventDefine.EVENT_SHOW);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SendCommonEvent(CommonEventDefine.EVENT_BACK);
            // Returning true consumes the key and skips super.onKeyDown, so the activity takes no
            // default back action and the game decides what back means.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void SendCommonEvent(String event) {
        // If building the JSON fails, data stays empty and the empty string is still sent.
        String data = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", event);
            data = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            QWLog.e(e.getMessage());
        }
        EgretNativeTool.GetInstance().SendToGame(QuwanSDKDefine.FUNC_COMMON_EVENT, data);
    }
}
