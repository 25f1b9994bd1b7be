/*
 * Decides from the server version in the configuration's system information whether the server
 * supports the newer captcha API. That answer sets both the keyboard type for captcha input and
 * which client fetches the captcha URL. When the check throws, the keyboard falls back to Text and
 * the URL lookup to the old-captcha client.
 */
package com.gallavio.domain.signup;

import androidx.annotation.NonNull;

import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.configuration.SystemInformationModel;
import com.gallavio.client.controller.ServerCaps;
import com.gallavio.sapi.client.captcha.CaptchaClient;
import com.gallavio.sapi.client.captcha.CaptchaUrlClientFactory;
import com.gallavio.sapi.models.captcha.NotActiveCaptchaException;
import com.gallavio.util.Log;
import com.gallavio.util.Version;

public class CaptchaManager {

    public enum KeyboardTypeForCaptcha {Numeric, Text}

    private static final String TAG_LOG = CaptchaManager.class.getSimpleName();
    /**
     * Each minimum version applies only within its own release line, bounded above by the next
     * line's base version.
     */
    private static final String NEW_CAPTCHA_MIN_VERSION_19_5 = "19.5.1.19";
    private static final String VERSION_20_0 = "20.0.0";
    private static final String NEW_CAPTCHA_MIN_VERSION_20_0 = "20.0.1.9";
    private static final String VERSION_21_0 = "21.0.0";
    private static final String NEW_CAPTCHA_MIN_VERSION_21_0 = "21.0.0.5";
    private final Configuration configuration;
    private final CaptchaUrlClientFactory captchaUrlClientFactory;

    public CaptchaManager(
            Configuration configuration,
            CaptchaUrlClientFactory captchaUrlClientFactory
    ) {
        this.configuration = configuration;
        this.captchaUrlClientFactory = captchaUrlClientFactory;
    }

    @NonNull
    public KeyboardTypeForCaptcha getKeyboardTypeForCaptcha() {
        try {
            // A server with the new captcha gets a Text keyboard; any other server gets a Numeric
            // one.
            return isNewCaptchaSupported() ? KeyboardTypeForCaptcha.Text : KeyboardTypeForCaptcha.Numeric;
        } catch (Exception e) {
            Log.error(TAG_LOG, () -> "Error getting the keyboard type for captcha. Returning Text to avoid to block the user", e);
            return KeyboardTypeForCaptcha.Text;
        }
    }

    @NonNull
    public String getCaptchaUrl(String captchaId) throws NotActiveCaptchaException, Exception {
        CaptchaClient captchaClient;
        try {
            // The catch also covers a failure in getClientForNewCaptcha itself, which likewise
            // falls back to the old client.
            captchaClient = isNewCaptchaSupported() ? captchaUrlClientFactory.getClientForNewCaptcha(captchaId) :
                    captchaUrlClientFactory.getClientForOldCaptcha(captchaId);
        } catch (Exception e) {
            Log.error(TAG_LOG, () -> "Error understanding which captcha API call. Going to call the old one to better compatibility.", e);
            // If creating the old client fails here too, that exception propagates to the caller.
            captchaClient = captchaUrlClientFactory.getClientForOldCaptcha(captchaId);
        }
        return captchaClient.getCaptchaUrl();
    }

    private boolean isNewCaptchaSupported() throws Exception {
        SystemInformationModel systemInformationModel = configuration.getSystemInformationModel();
        boolean isSupportedOn19_5 = ServerCaps.atLeast(Version.fromString(NEW_CAPTCHA_MIN_VERSION_19_5)).test(systemInformationModel)
                && ServerCaps.lessThan(Version.fromString(VERSION_20_0)).test(systemInformationModel);

        boolean isSupportedOn20_0 = ServerCaps.atLeast(Version.fromString(NEW_CAPTCHA_MIN_VERSION_20_0)).test(systemInformationModel)
                && ServerCaps.lessThan(Version.fromString(VERSION_21_0)).test(systemInformationModel);

        boolean isSupportedOn21_0 = ServerCaps.atLeast(Version.fromString(NEW_CAPTCHA_MIN_VERSION_21_0)).test(systemInformationModel);

        return isSupportedOn19_5 || isSupportedOn20_0 || isSupportedOn21_0;
    }
}
