// Stand-in for Egret's native runtime launcher interface (the Egret engine is not here).
package org.egret.runtime.launcherInterface;

public interface INativePlayer {
    /** A named call between the game and the app; the value is a string, mostly JSON. */
    interface INativeInterface {
        void callback(String str);
    }

    /** Makes an interface of the app callable by the game under this name. */
    void setExternalInterface(String name, INativeInterface nativeInterface);

    /** Calls the game's callback registered under this name. */
    void callExternalInterface(String name, String value);
}
