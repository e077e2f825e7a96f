/*
 * Stand-in for the Egret native engine, which runs the game's script and renders it. It renders
 * nothing: it keeps the config and the interfaces registered for the script, logs what it is given
 * through android.util.Log, and lets a run or a test act as the script through callFromScript.
 */
package org.egret.egretnativeandroid;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.HashMap;
import java.util.Map;

public class EgretNativeAndroid {
    private static final String TAG = "EgretNativeAndroid";

    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public long loadingTimeout;
        public boolean clearCache;
        public String preloadPath;
    }

    public final Config config = new Config();
    private final Map<String, INativePlayer.INativeInterface> interfaces = new HashMap<>();
    private final FrameLayout rootLayout;

    public EgretNativeAndroid(Activity activity) {
        rootLayout = new FrameLayout(activity);
    }

    /**
     * Always true here, whatever the device supports, while the engine's own check reports whether
     * the device can run its OpenGL ES renderer.
     */
    public boolean checkGlEsVersion() {
        return true;
    }

    public boolean initialize(String url) {
        Log.d(TAG, "initialize " + url + " preloadPath=" + config.preloadPath);
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        return rootLayout;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface callback) {
        interfaces.put(name, callback);
    }

    /** What reaches the game's script. */
    public void callExternalInterface(String name, String message) {
        Log.d(TAG, name + ": " + message);
    }

    /** The game's script calling the interface registered under name. */
    public void callFromScript(String name, String message) {
        interfaces.get(name).callback(message);
    }

    public void pause() {
        Log.d(TAG, "pause");
    }

    public void resume() {
        Log.d(TAG, "resume");
    }

    public void exitGame() {
        Log.d(TAG, "exitGame");
    }
}
