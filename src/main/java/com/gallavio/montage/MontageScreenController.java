/*
 * Builds the web address of a montage page for a label and prepares the WebView cookie store so
 * that page can use the current session. Callers set the label id first, then call
 * prepareMontageUrl, which runs three steps in order: a profile query that makes sure a session
 * exists, a copy of the sync server's cookies into the WebView CookieManager, and URL assembly
 * with the validation key held by SapiStore. The report methods separately build a query signed
 * with an MD5 key and send it as a fire-and-forget GET request.
 */
package com.gallavio.montage;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.controller.Controller;
import com.gallavio.domain.profile.ProfileModel;
import com.gallavio.http.HttpConnectionAdapter;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.sapisync.sapi.SapiHandler;
import com.gallavio.sapisync.sapi.SapiStore;
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;

import java.io.IOException;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class MontageScreenController {

    private static final String TAG_LOG = "MontageScreenController";

    private Context context;
    private String labelId;

    public MontageScreenController(Context context) {
        this.context = context;
    }

    public void setLabelId(String labelId) {
        this.labelId = labelId;
    }

    /**
     * The base is the address part of the sync URL with "/morphcast/" appended, so an address A
     * gives "A/morphcast/". Without a label id it throws IllegalStateException before any network
     * or cookie work is done.
     */
    public String prepareMontageUrl() throws Exception {
        String montageUrl = StringUtil.extractAddressFromUrl(Controller.getInstance().getConfiguration().getSyncUrl()) + "/morphcast/";

        // A montage can only be played from a label
        if (labelId != null) {
            // The session query runs before the cookies are copied, so the copied cookies belong
            // to a live session.
            ensureValidSession();
            setupSessionCookies();
            return computeFromLabelId(montageUrl, labelId);
        } else {
            throw new IllegalStateException("Not enough data provided for montage play.");
        }
    }

    public void reportPrivateMontagePlay() throws IOException {
        // A missing profile or brand id makes the method return at once.
        ProfileModel profileModel = Controller.getInstance().getConfiguration().getProfileModel();
        String brandId = Controller.getInstance().getConfiguration().getSystemInformationModel().getBrandId();

        // Exit because we don't have data to compute the id
        if (profileModel == null || brandId == null) return;

        // The values are computed but no report is sent
        String uuid = StringUtil.md5String(profileModel.getUserid());
        String timeInMillis = String.valueOf(System.currentTimeMillis());
    }

    /**
     * The uuid fills both the owner and the player parameters, the label id comes from setLabelId,
     * and v carries the hash computed from the other values.
     */
    protected void reportMontage(String viewReportEndpoint, String brandId, String uuid,
            String timeInMillis) {

        String passcode = computeValidationKey(uuid, uuid, labelId, "", timeInMillis);

        Uri viewReportUri = Uri.parse(viewReportEndpoint)
                .buildUpon()
                .appendQueryParameter("brandid", brandId)
                .appendQueryParameter("owner", uuid)
                .appendQueryParameter("player", uuid)
                .appendQueryParameter("lid", labelId)
                .appendQueryParameter("timestamp", timeInMillis)
                .appendQueryParameter("v", passcode)
                .build();
        reportUrl(viewReportUri.toString());
    }

    /**
     * Opening and then closing the response stream is enough to send the request, and the body is
     * never read. Every IOException, including a malformed URI, is only logged, so a reporting
     * failure never reaches the caller.
     */
    protected void reportUrl(String viewReportUri) {
        try {
            Log.debug(TAG_LOG, () -> "Reporting montage play: " + viewReportUri);

            URL report = new URL(viewReportUri);
            HttpURLConnection connection = (HttpURLConnection) report.openConnection();
            connection.setRequestMethod("GET");
            connection.getInputStream().close();
        } catch (IOException e) {
            Log.error(TAG_LOG, "Error while reporting montages.", e);
        }
    }

    protected String computeValidationKey(String brand, String uuid, String labelId, String provider, String timeInMillis) {
        String separator = ":";
        // The five values are joined with ":", so brand b, uuid u, label 7, provider p and time
        // 1000 hash the string "b:u:7:p:1000".
        String inputData = brand + separator + uuid + separator + labelId + separator + provider + separator + timeInMillis;
        return StringUtil.md5String(inputData);
    }

    private void ensureValidSession() throws Exception {
        Configuration configuration = Controller.getInstance().getConfiguration();
        SapiHandler sapiHandler = new SapiHandler(configuration, configuration.getCredentialsProvider());
        // The montage web page gets the credentials from cookies; requesting the
        // profile ensures that a valid session exists
        sapiHandler.query("profile", "get", null, null, null, HttpConnectionAdapter.GET);
    }

    /**
     * Existing WebView cookies are cleared first, and then each cookie for the sync URL is set as
     * "name=value" under its own domain. Any failure is logged and swallowed, so the montage URL
     * is still returned even when no cookies were copied.
     */
    private void setupSessionCookies() {
        try {
            clearCookies();
            Configuration configuration = Controller.getInstance().getConfiguration();
            HttpConnectionAdapter httpConnectionAdapter = PlatformFactory.getInstance().createHttpConnectionAdapterForSapi();
            URL syncUserUrl = new URL(configuration.getSyncUrl());
            List<HttpCookie> cookies = httpConnectionAdapter.getCookies(syncUserUrl);
            for (HttpCookie cookie : cookies) {
                CookieManager.getInstance().setCookie(cookie.getDomain(), cookie.getName() + "=" + cookie.getValue());
            }
        } catch (Exception e) {
            Log.error(TAG_LOG, "Failed to setup session cookies", e);
        }
    }

    private void clearCookies() {
        // API level 22 and later clear and persist cookies directly; older versions need a
        // CookieSyncManager started around the removal and synced afterwards.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);
            cookieSyncManager.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncManager.stopSync();
            cookieSyncManager.sync();
        }
    }

    // Compute a url for playing a private montage referred by label id
    private static String computeFromLabelId(String urlBase, String labelId) {
        String validationkey = SapiStore.getInstance().getValidationKey();
        // Neither value is URL-encoded, so a key K and label 7 give
        // "base?validationkey=K&labelid=7&embedded=true".
        return urlBase + "?validationkey=" + validationkey + "&labelid=" + labelId + "&embedded=true";
    }
}
