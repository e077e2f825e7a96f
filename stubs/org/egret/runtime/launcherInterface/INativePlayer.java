/*
 * Stand-in for the Egret engine's native player interface (the engine is not part of this project):
 * only the callback type that the app registers for the game's script.
 */
package org.egret.runtime.launcherInterface;

public interface INativePlayer {

    interface INativeInterface {
        void callback(String message);
    }
}
