// Stand-in for JShare's JShareInterface (library not served here; a share service): nothing is sent;
// share() answers through onError, on the main thread, that no client of the platform is installed.
package cn.jiguang.share.android.api;

import android.os.Handler;
import android.os.Looper;

public class JShareInterface {

    private static final int ACTION_SHARE = 1;
    private static final int ERROR_NO_CLIENT = -1;

    public static void share(final String platformName, ShareParams params, final PlatActionListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new Platform(platformName), ACTION_SHARE, ERROR_NO_CLIENT,
                        new IllegalStateException(platformName + " client is not installed"));
            }
        });
    }
}
