package com.zenvovio.box.util;

import android.support.v4.content.FileProvider;

import com.facebook.soloader.SoLoader;
import com.zenvovio.box.server.StubServer;

/**
 * The host's part, picked up by Robolectric in place of MyApplication: Fresco's SoLoader has no native library
 * dir under Robolectric, and the app is pointed at the server stand-in before it starts. Each test has new app
 * folders, so FileProvider's static cache of its roots (made for one process) is emptied. Retrofit is made to answer
 * on the main thread, as on a device.
 */
public class TestMyApplication extends MyApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        try {
            java.lang.reflect.Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // On a device Retrofit answers on the main thread: it takes its Android platform when the VM is Dalvik.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform");
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
        StubServer.start();
        super.onCreate();
    }
}
