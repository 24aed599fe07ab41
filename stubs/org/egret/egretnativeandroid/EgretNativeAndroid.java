/*
 * Stand-in for the Egret Native runtime, which no registry serves. It runs no game script: it keeps
 * the app's root layout and its ExternalInterface handlers by name, and plays the game's side of the
 * bridge (callFromGame, and the messages the app hands to the game, in order).
 */
package org.egret.egretnativeandroid;

import android.content.Context;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EgretNativeAndroid {
    public static class Config {
        public String preloadPath = "";
    }

    public final Config config = new Config();
    /** Each (name, message) pair that callExternalInterface handed to the game, in order. */
    public final List<String[]> messagesToGame = new ArrayList<>();
    private final Map<String, INativePlayer.INativeInterface> externalInterfaces = new HashMap<>();
    private final FrameLayout rootFrameLayout;

    public EgretNativeAndroid(Context context) {
        rootFrameLayout = new FrameLayout(context);
    }

    /** No script engine runs here, so there is no game to load from url, pause or resume. */
    public void initialize(String url) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public FrameLayout getRootFrameLayout() {
        return rootFrameLayout;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface nativeInterface) {
        externalInterfaces.put(name, nativeInterface);
    }

    public void callExternalInterface(String name, String message) {
        messagesToGame.add(new String[]{name, message});
    }

    /** The game's call into native code: runs the interface registered under name, on this thread. */
    public void callFromGame(String name, String message) {
        INativePlayer.INativeInterface nativeInterface = externalInterfaces.get(name);
        if (nativeInterface != null) {
            nativeInterface.callback(message);
        }
    }
}
