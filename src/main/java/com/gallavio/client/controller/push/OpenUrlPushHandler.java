/*
 * Turns an open-url push into a task that, when run, asks the controller's display manager to open
 * the URL natively. The URL is read from the push's "url" entry or passed in directly.
 */
package com.gallavio.client.controller.push;

import com.gallavio.client.controller.Controller;
import com.gallavio.util.Log;

import java.util.Map;

public class OpenUrlPushHandler implements PushHandler {

    private static final String TAG_LOG = OpenUrlPushHandler.class.getSimpleName();

    private static final String URL = "url";

    private final String url;

    public void run() {
        Controller controller = Controller.getInstance();
        controller.getDisplayManager().nativeOpenUrl(url);
    }

    /**
     * Reads the "url" entry and casts it to String; a missing entry yields a handler holding null.
     */
    public static Runnable from(Map<String, ? extends Object> pushArgs) {
        String pushUrl = (String) pushArgs.get(URL);
        return from(pushUrl);
    }

    public static Runnable from(String url) {
        return new OpenUrlPushHandler(url);
    }

    private OpenUrlPushHandler(String pushUrl) {
        Log.info(TAG_LOG, "creating open url push handler with url " + pushUrl);
        this.url = pushUrl;
    }
}
