/*
 * Stand-in for the Egret Native runtime, which no registry serves: only the callback type that the
 * app registers for the game's ExternalInterface calls.
 */
package org.egret.runtime.launcherInterface;

public interface INativePlayer {
    interface INativeInterface {
        void callback(String message);
    }
}
