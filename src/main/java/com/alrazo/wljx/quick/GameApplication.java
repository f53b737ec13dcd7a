/*
 * Application subclass that adds nothing beyond its parent's onCreate.
 */
package com.alrazo.wljx.quick;

public class GameApplication extends com.wljxxiaomi.GameApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
