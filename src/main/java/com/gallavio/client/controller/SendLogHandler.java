/*
 * Uploads the client's current log to the sync server on a background thread, prefixed with a
 * plain-text block of device, storage, media and crash details. sendLog starts a SendLogThread
 * that notifies the observer before and after the upload. The thread builds the body in
 * getLogInfo, the URL in composeUrl and a Basic authorization header in composeAuthHeader. It then
 * POSTs the stream and maps the HTTP response code to one of the SEND_LOG_STATUS constants.
 * Throwables raised during the upload are logged and turned into a sendLogCompleted call carrying
 * SEND_LOG_STATUS_KO, so a failed upload still reaches the observer.
 */
package com.gallavio.client.controller;

import com.gallavio.auth.CredentialsProvider;
import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.customization.Customization;
import com.gallavio.client.localization.Localization;
import com.gallavio.http.ConnectionManager;
import com.gallavio.http.HttpConnectionAdapter;
import com.gallavio.platform.DeviceInfo;
import com.gallavio.platform.FileSystemInfo;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.security.Base64;
import com.gallavio.util.Log;
import com.gallavio.util.LogContent;
import com.gallavio.util.MediaUtils;
import com.gallavio.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.Vector;

public class SendLogHandler {

    private static final String TAG_LOG = SendLogHandler.class.getSimpleName();

    /**
     * Status codes passed to SendLogObserver.sendLogCompleted: sendLogInternal yields OK only for
     * HTTP 200, NOT_SUPPORTED for 404 or 501, and KO for any other code or for a thrown error.
     */
    public static final int SEND_LOG_STATUS_OK            =  0;
    public static final int SEND_LOG_STATUS_KO            = -1; // general error
    public static final int SEND_LOG_STATUS_NOT_SUPPORTED = -2; // the server does not support logging

    /**
     * Both callbacks run on the SendLogThread, not on the caller's thread: sendLogStarted runs
     * before the request is built and sendLogCompleted runs with the final status.
     */
    public interface SendLogObserver {
        void sendLogStarted();
        void sendLogCompleted(int result);
    }

    private Localization localization;
    private Configuration configuration;
    private Customization customization;
    private ConnectionManager connectionManager;
    private MediaUtils mediaUtils;

    /**
     * Takes the localization, configuration, customization and media helpers from the controller
     * at construction; the connection manager is the shared singleton instance.
     */
    public SendLogHandler(Controller controller) {
        this.localization = controller.getLocalization();
        this.configuration = controller.getConfiguration();
        this.customization = controller.getCustomization();
        this.connectionManager = ConnectionManager.getInstance();
        this.mediaUtils = controller.getMediaUtils();
    }

    /**
     * Returns immediately. Each call starts its own thread, so two calls run two independent
     * uploads, and a null observer simply receives no callbacks.
     */
    public void sendLog(SendLogObserver observer) {
        new SendLogThread(observer).start();
    }

    private class SendLogThread extends Thread {
        private SendLogObserver observer;

        public SendLogThread(SendLogObserver observer) {
            this.observer = observer;
        }

        @Override
        public void run() {
            // Catching Throwable makes errors from the observer callbacks, from opening the log
            // file or from the connection end in a KO completion instead of escaping the thread.
            try {
                sendLogStarted();
                int status = sendLogInternal();
                sendLogCompleted(status);
            } catch (Throwable t) {
                Log.error(TAG_LOG, () -> "Error sending the log", t);
                sendLogCompleted(SEND_LOG_STATUS_KO);
            }
        }

        private void sendLogStarted() {
            if (Log.isLoggable(Log.INFO)) {
                Log.info(TAG_LOG, "Send log started");
            }

            if(observer != null) {
                observer.sendLogStarted();
            }
        }

        private void sendLogCompleted(int result) {
            if (Log.isLoggable(Log.INFO)) {
                Log.info(TAG_LOG, "Send log completed with status: " + result);
            }

            if(observer != null) {
                observer.sendLogCompleted(result);
            }
        }

        /**
         * Builds the body first because its byte length feeds the two length headers and the
         * execute call, and these must agree.
         */
        private int sendLogInternal() throws Exception {
            if (Log.isLoggable(Log.INFO)) {
                Log.info(TAG_LOG, "Sending log");
            }

            LogInfo logInfo = getLogInfo();
            String url     = composeUrl();
            String deviceId = configuration.getDeviceId();
            // The length is converted to text once and the same string is used for Content-Length
            // and x-gallavio-file-size.
            String len     = String.valueOf(logInfo.contentLength);
            String authHeader = composeAuthHeader();

            // The request carries the body as text/plain, with the body length and the configured
            // device id repeated in the custom x-gallavio headers.
            HttpConnectionAdapter connection = connectionManager.openHttpConnection(url);
            connection.setRequestMethod("POST");
            connection.setRequestHeader("Content-Type", "text/plain");
            connection.setRequestHeader("Content-Length", len);
            connection.setRequestHeader("Authorization", authHeader);
            connection.setRequestHeader("Accept", "*/*");
            connection.setRequestHeader("x-gallavio-file-size", len);
            connection.setRequestHeader("x-gallavio-syncdeviceid", deviceId);

            // The same length is passed to execute and set in both the Content-Length and
            // x-gallavio-file-size headers, so all three must stay equal.
            connection.execute(logInfo.inputStream, logInfo.contentLength);

            // Starts as KO, so responses such as 401 or 500 that match neither branch below are
            // reported as a general error.
            int status = SEND_LOG_STATUS_KO;
            int responseCode = connection.getResponseCode();
            if (Log.isLoggable(Log.DEBUG)) {
                Log.debug(TAG_LOG, "Response code is: " + responseCode);
            }
            if (responseCode == 200) {
                status = SEND_LOG_STATUS_OK;
            } else if (responseCode == 404 || responseCode == 501) {
                // Resource not found or method not implemented => logging not supported
                status = SEND_LOG_STATUS_NOT_SUPPORTED;
            }
            return status;
        }

        /**
         * Keeps only what StringUtil.extractAddressFromUrl returns from the configured sync URL
         * and appends the client-log path to it.
         */
        private String composeUrl() {
            String host = configuration.getSyncUrl();
            String url = StringUtil.extractAddressFromUrl(host);

            url += "/client-log";
            return url;
        }

        /**
         * Encodes "userid:password" in Base64 using the platform default charset. Only basic
         * credentials supply a password; a type that is neither basic nor OAuth2 is logged as an
         * error.
         */
        private String composeAuthHeader() {
            StringBuffer authHeader = new StringBuffer();

            String username = configuration.getProfileModel().getUserid();

            String password = null;

            CredentialsProvider credentialsProvider = configuration.getCredentialsProvider();
            if (credentialsProvider.isBasicCredentials()) {
                password = credentialsProvider.getBasicCredentials().getPassword();
            } else if (!credentialsProvider.isOAuth2Credentials()) {
                Log.error(TAG_LOG, "Unknown credentials type: " + credentialsProvider.getCredType());
            }

            StringBuffer u = new StringBuffer();
            u.append(username);
            u.append(":");
            u.append(password);

            String up = new String(Base64.encode(u.toString().getBytes()));
            authHeader.append("Basic ").append(up);
            return authHeader.toString();
        }

        /**
         * The preamble holds the app name line, a blank line and one "Key: value" line per device
         * property. Battery, SD card, storage and DCIM sections follow, then the last crash report
         * or "none", and two newlines separate all of this from the log itself.
         */
        private LogInfo getLogInfo() throws IOException {
            String eol = "\n";

            DeviceInfo deviceInfo = configuration.getDeviceInfo();

            StringBuffer deviceDetailsBuffer = new StringBuffer();

            // The application details
            deviceDetailsBuffer
                    .append(localization.getLanguage("app_name"))
                    .append(" Log");

            // The device details
            deviceDetailsBuffer.append(eol).append(eol)
                    .append("Device model: ").append(deviceInfo.getDeviceModel()).append(eol)
                    .append("Device manufacturer: ").append(deviceInfo.getManufacturer()).append(eol)
                    .append("OS version: ").append(deviceInfo.getOSVersion()).append(eol)
                    .append("Carrier: ").append(deviceInfo.getCarrier()).append(eol)
                    .append("Timezone: ").append(deviceInfo.getTimezone()).append(eol)
                    .append("App version: ").append(customization.getVersion()).append(eol)
                    .append("Username: ").append(configuration.getUsername()).append(eol)
                    .append("Server url: ").append(configuration.getSyncUrl()).append(eol);

            // The battery saver status and the last battery status come from the platform
            // controller and are written in their string form.
            BatteryLevelController batteryLevelController = PlatformFactory.getBatteryLevelController();

            deviceDetailsBuffer
                    .append("Battery saver status: ")
                    .append(batteryLevelController.getBatterySaverStatus())
                    .append(eol);
            deviceDetailsBuffer
                    .append("Battery status: ")
                    .append(batteryLevelController.getLastBatteryStatus())
                    .append(eol);

            //
            // Retrieve and dump filesystem and sdcard info
            //
            FileSystemInfo dt = PlatformFactory.createFileSystemInfo();

            deviceDetailsBuffer.append(eol).append("SD Card available: ")
                    .append(dt.isSDCardAvailable()).append(eol);

            // The SD card path line is written only when a root is reported; the availability line
            // above is written in every case.
            if ( dt.getSDCardRoot() != null ) {
                deviceDetailsBuffer.append("SD Card path: ")
                        .append(dt.getSDCardRoot()).append(eol);
            }

            Vector<String> availableStorages = mediaUtils.getAllStorageCardsAvailable();
            deviceDetailsBuffer.append(eol).append("Available storages:");
            // Each section heading is written even when its list is null or empty, so the heading
            // then appears with no items under it.
            if(availableStorages != null) {
                for (String item: availableStorages) {
                    deviceDetailsBuffer.append(eol).append(" - ").append(item);
                }
            }

            Vector<String> listDCIMBucket = mediaUtils.getDCIMBuckets();
            deviceDetailsBuffer.append(eol).append(eol).append("DCIM Buckets");
            if (listDCIMBucket != null) {
                for (String bucket : listDCIMBucket) {
                    deviceDetailsBuffer.append(eol).append(" - ").append(bucket);
                }
            }

            Vector<String> listDCIMs = mediaUtils.getDCIMDirectoriesPath();
            deviceDetailsBuffer.append(eol).append(eol).append("DCIM directories");
            if (listDCIMs != null) {
                for (String dcim: listDCIMs) {
                    deviceDetailsBuffer.append(eol).append(" - ").append(dcim);
                }
            }

            String crashReport = configuration.getLastCrashReport();
            deviceDetailsBuffer.append(eol).append(eol).append("Last crash report: ")
                    .append(crashReport != null ? crashReport : "none");
            deviceDetailsBuffer
                    .append(eol)
                    .append(eol);

            // Content type 0 means getContent holds a file path; any other type is treated as the
            // log text itself.
            LogContent content = Log.getCurrentLogContent();

            // Content type 0: the content is the path of the log file
            if (content.getContentType() == 0) {
                // Build an input stream concatenating the device info to the log file
                File currentLogFile = new File(content.getContent());
                FileInputStream fis = new FileInputStream(currentLogFile);

                // getBytes uses the platform default charset. The length must come from these
                // bytes, not from the string length, because a non-ASCII character can take more
                // than one byte.
                byte[] deviceInfoBytes =
                        deviceDetailsBuffer.toString().getBytes();

                ByteArrayInputStream bais = new ByteArrayInputStream(deviceInfoBytes);

                // For example, a 1,000-byte preamble plus a 50,000-byte log file gives a content
                // length of 51,000, matching what the sequence stream yields.
                long contentLength = deviceInfoBytes.length + currentLogFile.length();

                // SequenceInputStream reads the preamble to its end and then the file, so the file
                // is streamed by the connection rather than loaded into memory.
                return new LogInfo(new SequenceInputStream(bais, fis), contentLength);
            } else {
                // The in-memory log is appended to the preamble and encoded once, so the computed
                // length is exactly the number of bytes sent.
                String logContentAsString = deviceDetailsBuffer.append(content.getContent()).toString();
                byte[] bytes = logContentAsString.getBytes();
                long contentLength = bytes.length;
                InputStream logContentAsInputStream = new ByteArrayInputStream(bytes);
                return new LogInfo(logContentAsInputStream, contentLength);
            }
        }
    }

    /**
     * Pairs the body stream with its byte count; execute and both length headers rely on the count
     * matching what the stream yields.
     */
    private class LogInfo {
        public InputStream inputStream;
        public long contentLength;
        public LogInfo(InputStream inputStream, long contentLength) {
            this.inputStream = inputStream;
            this.contentLength = contentLength;
        }
    }
}
