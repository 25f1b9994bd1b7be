// Stand-in for the photo editor SDK (img.ly): PESDK entry point.
package ly.img.android;

import android.content.Context;
import android.content.res.Resources;

/** Holds the application context the SDK classes read their resources from. */
public final class PESDK {
    private static Context appContext;

    private PESDK() {
    }

    /** Called when an editor is built; keeps the application context. */
    public static void initSDK(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Context getAppContext() {
        if (appContext == null) {
            throw new IllegalStateException("PESDK.initSDK was not called");
        }
        return appContext;
    }

    public static Resources getAppResource() {
        return getAppContext().getResources();
    }
}
