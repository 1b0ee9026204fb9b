package com.zenvovio.box.util;

import com.facebook.soloader.SoLoader;
import com.zenvovio.box.server.StubServer;

/**
 * The host's part, picked up by Robolectric in place of MyApplication: Fresco's SoLoader has no native library
 * dir under Robolectric, and the app is pointed at the server stand-in before it starts.
 */
public class TestMyApplication extends MyApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        StubServer.start();
        super.onCreate();
    }
}
