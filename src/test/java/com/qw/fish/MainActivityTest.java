/*
 * Robolectric tests of the native handlers the game calls through the runtime bridge; each starts
 * a fresh MainActivity with Game.start and reads the JSON answer the app sends back under the same
 * interface name. They cover platform and client data drawn from the build and the device, the SDK
 * init payload built from deep-link fields, clipboard actions, lifecycle and back-key events, and
 * silence on unknown or malformed CommonFunc calls.
 */
package com.qw.fish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.KeyEvent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;
import java.util.Locale;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsTheGameAndAnswersPlatformData() throws Exception {
        MainActivity activity = Game.start().get();
        assertSame(activity, MainActivity.s_mainActivity);

        // callFromGame runs the handler on this thread, so last can read the reply at once without
        // idling the looper.
        Game.call("GetPlatformData", "");
        JSONObject data = Game.last("GetPlatformData");
        assertEquals(100007601, data.getInt("AppVersionCode"));
        assertFalse(data.getBoolean("loginChannel"));
        assertFalse(data.getBoolean("hasChannelExitGame"));
    }

    @Test
    public void clientInfoComesFromTheManifestAndTheDevice() throws Exception {
        MainActivity activity = Game.start().get();
        Game.call("GetCheckUpdateData", "");
        JSONObject info = Game.last("GetCheckUpdateData");
        assertEquals("7.6.1.0", info.getString("AppVersionName"));
        assertEquals(1006, info.getInt("Source"));
        assertEquals("cf_h5_crazyfish_os", info.getString("Channel"));
        assertEquals(1, info.getInt("NetState"));
        // device_id is the name-based (MD5, version 3) UUID of the ANDROID_ID bytes that
        // Game.start wrote.
        assertEquals(UUID.nameUUIDFromBytes(Game.ANDROID_ID.getBytes("utf8")).toString(), info.getString("device_id"));
        assertEquals("com.qw.fish", info.getString("Package"));
        assertEquals(Build.MODEL, info.getString("DeviceModel"));
        assertFalse(info.getBoolean("IsNotchScreen"));
        assertEquals("false", info.getString("debug"));
        // UpdateConfigUrl must echo the build's constant verbatim.
        assertEquals(BuildConfig.UPDATE_CONFIG_URL, info.getString("UpdateConfigUrl"));

        ShadowConnectivityManager network = shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE));
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            // Marking both Wi-Fi and mobile disconnected drives NetState from 1 to -1; the second
            // call shows connectivity is read on every request, not cached from the first.
            network.setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        Game.call("GetCheckUpdateData", "");
        assertEquals(-1, Game.last("GetCheckUpdateData").getInt("NetState"));
    }

    @Test
    public void initSdkCarriesNoLoginWithoutADeepLink() throws Exception {
        // These statics outlive a test, so they are cleared first; otherwise a deep link from
        // another test would leak its account and token into the payload.
        ThirdLaunchActivity.account = "";
        ThirdLaunchActivity.token = "";
        Game.start();
        Game.call("InitSDK", "");
        JSONObject init = Game.last("InitSDK");
        assertEquals("", init.getString("account"));
        assertEquals("", init.getString("token"));
        // lang follows the language code of the JVM's default locale.
        assertEquals(Locale.getDefault().getLanguage(), init.getString("lang"));
    }

    @Test
    public void copiesToAndReadsTheClipboard() throws Exception {
        MainActivity activity = Game.start().get();
        // Requests are JSON objects with action and data; ACTION_COPY puts data on the primary
        // clip.
        Game.call("CommonFunc", "{\"action\":\"ACTION_COPY\",\"data\":\"invite-42\"}");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        Game.call("CommonFunc", "{\"action\":\"ACTION_READ_CLIPBOARD\",\"data\":\"\"}");
        // The read reply echoes the action name and carries the clip text as data.
        JSONObject answer = Game.last("CommonFunc");
        assertEquals("ACTION_READ_CLIPBOARD", answer.getString("action"));
        assertEquals("invite-42", answer.getString("data"));
    }

    @Test
    public void tellsTheGameWhenItHidesShowsAndGetsBack() throws Exception {
        ActivityController<MainActivity> controller = Game.start();
        // Game.start already resumed the activity once, which produced the first EVENT_SHOW before
        // this pause.
        controller.pause();
        controller.resume();
        controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Arrays.asList(
                "{\"action\":\"EVENT_SHOW\"}", "{\"action\":\"EVENT_HIDE\"}",
                "{\"action\":\"EVENT_SHOW\"}", "{\"action\":\"EVENT_BACK\"}"), Game.received("CommonEvent"));
    }

    @Test
    public void unknownOrBrokenCommonFuncGetsNoAnswer() {
        Game.start();
        // Counting every message, not only CommonFunc ones, proves that neither call sent anything
        // at all.
        int before = Game.runtime().messagesToGame.size();
        Game.call("CommonFunc", "{\"action\":\"ACTION_DANCE\",\"data\":\"\"}");
        // Malformed JSON must not throw out of callFromGame, or this test would fail here.
        Game.call("CommonFunc", "not json");
        assertEquals(before, Game.runtime().messagesToGame.size());
    }
}
