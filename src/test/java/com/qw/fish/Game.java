/*
 * Drives MainActivity from tests and speaks for the game over the runtime bridge. start writes a
 * fixed ANDROID_ID into secure settings, then builds and fully sets up the activity; runtime
 * fetches the instance the activity handed to EgretNativeTool. call runs a registered native
 * handler synchronously, while received and last read the runtime's ordered log of messages sent
 * to the game, filtered by interface name.
 */
package com.qw.fish;

import android.provider.Settings;

import com.qw.fish.util.EgretNativeTool;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The game's side of the bridge, through the stand-in runtime that MainActivity creates. */
final class Game {
    /**
     * Fixed so device_id is predictable: MainActivityTest expects the name-based UUID of these
     * bytes.
     */
    static final String ANDROID_ID = "5e1f0c2d9a7b3c41";

    static ActivityController<MainActivity> start() {
        // Set before the activity is built, so it is already in place whenever the app reads it.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, ANDROID_ID);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    static EgretNativeAndroid runtime() {
        return EgretNativeTool.GetInstance().egretNative();
    }

    static void call(String name, String message) {
        runtime().callFromGame(name, message);
    }

    static List<String> received(String name) {
        List<String> messages = new ArrayList<>();
        for (String[] pair : runtime().messagesToGame) {
            if (pair[0].equals(name)) {
                messages.add(pair[1]);
            }
        }
        return messages;
    }

    static JSONObject last(String name) throws JSONException {
        List<String> messages = received(name);
        // Throws IndexOutOfBoundsException when nothing was sent under name; otherwise parses the
        // newest message.
        return new JSONObject(messages.get(messages.size() - 1));
    }
}
