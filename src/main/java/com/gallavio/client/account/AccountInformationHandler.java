/*
 * Fetches and uploads the current user's profile picture through the SAPI layer, and caches the
 * bytes in Configuration. The constructor builds a SapiHandler from the configuration's
 * credentials provider and wraps it in a ProfilePictureSapiManager. Fetching goes through that
 * manager, while uploading sends the file directly through the SapiHandler. Both methods return a
 * fresh AccountInformation and call configuration.save after storing the picture.
 */
package com.gallavio.client.account;

import com.gallavio.client.configuration.Configuration;
import com.gallavio.org.json.me.JSONObject;
import com.gallavio.sapisync.NotSupportedCallException;
import com.gallavio.sapisync.SapiResultError;
import com.gallavio.sapisync.sapi.IProfilePictureSapiManager;
import com.gallavio.sapisync.sapi.ProfilePictureSapiManager;
import com.gallavio.sapisync.sapi.SapiHandler;
import com.gallavio.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Calls the sapi methods to get the account information:
 * Profile Picture
 */
public class AccountInformationHandler {
    private static final String TAG_LOG = "AccountInformationHandler";
    private SapiHandler sapiHandler;
    /**
     * Request part name and content type used for the upload.
     */
    private final String UPLOAD_PICTURE_PARAM = "input_photo_0";
    private final String UPLOAD_TYPE = "image/jpeg";
    private IProfilePictureSapiManager profilePictureSapiManager;

    private Configuration configuration;

    public AccountInformationHandler(Configuration conf) {
        this.configuration = conf;
        // createSapiHandler is protected and runs inside the constructor, so a subclass can supply
        // its own handler before the picture manager is built on it.
        sapiHandler = createSapiHandler(conf);
        profilePictureSapiManager = new ProfilePictureSapiManager(sapiHandler);
    }

    protected SapiHandler createSapiHandler(Configuration conf) {
        return new SapiHandler(conf, conf.getCredentialsProvider());
    }

    /**
     * Returns the picture profile
     * or null if the picture is not available
     *
     * @return The picture profile
     */
    public AccountInformation getAccountProfilePicture() throws Exception {
        AccountInformation accountInformation = new AccountInformation();

        // A null result leaves the returned object without a picture and the configuration
        // untouched. Any non-null array, even an empty one, is stored and saved.
        byte[] profilePicture = profilePictureSapiManager.getCurrentUserProfilePicture();
        if (profilePicture != null) {

            if (profilePicture.length == 0) {
                byte[] bitMapPlaceHolder = new byte[1];
                Arrays.fill(bitMapPlaceHolder, (byte) 1);
            }
            accountInformation.setPictureProfile(profilePicture);
            configuration.setUserPicture(profilePicture);
            configuration.save();
        }

        return accountInformation;
    }

    /**
     * Uploads the picture profile
     *
     * @return The new picture profile
     */
    public AccountInformation uploadAccountProfilePicture(File file) throws Exception {
        AccountInformation newAccountInformation = new AccountInformation();

        try {
            // Sends the file by POST to "profile/photo" with action "photosave".
            JSONObject json = handleSapiQuery("profile/photo", "photosave", file, UPLOAD_PICTURE_PARAM, UPLOAD_TYPE, "POST");
            // On a server error, only a log entry is written. The returned object keeps the upload
            // flag false and no picture.
            if (SapiResultError.hasError(json)) {
                Log.error(TAG_LOG, "Error on sapi profile/photo action photosave, uploading new account picture profile");
            } else {
                newAccountInformation.setUploadPictureProfile(true);
                // read the uploaded picture back from the local file
                FileInputStream fileInputStream;
                InputStream fileInputStreamBuffer;
                // The bytes stored are read back from the local file that was sent, not from the
                // server reply.
                fileInputStream = new FileInputStream(file);
                fileInputStreamBuffer = new BufferedInputStream(fileInputStream);
                ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
                while (fileInputStreamBuffer.available() > 0) {
                    byteOutputStream.write(fileInputStreamBuffer.read());
                }
                byte []bytes = byteOutputStream.toByteArray();

                newAccountInformation.setPictureProfile(bytes);
                configuration.setUserPicture(bytes);
                configuration.save();
            }
        } catch (NotSupportedCallException e) {
            Log.error(TAG_LOG, "Server doesn't support the SAPI call", e);
        }
        return newAccountInformation;
    }

    private JSONObject handleSapiQuery(String apiPath, String action, File theFile, String pictureParam, String uploadType, String method) throws Exception {
        return sapiHandler.queryUploadPictureProfile(apiPath, action, theFile, pictureParam, uploadType, method);
    }

    private boolean hasError(byte[] bytes) {
        return bytes == null ? true : false;
    }
}
