/*
 * Reads the account's storage quota from the server, caches it in Configuration, and publishes it
 * through AccountQuotaObserver. getAndUpdateAccountQuota calls the "media/get-storage-space"
 * query, picks the parser for the old or new reply format, then saves and notifies. Other methods
 * read the cached copy offline, reset it to -1 values, empty the trash, or sum soft-deleted counts
 * over four content types. Every query goes through handleSapiQuery, and every error reply is
 * turned into a SapiException.
 */
package com.gallavio.client.account;

import com.gallavio.client.configuration.Configuration;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;
import com.gallavio.sapisync.SapiException;
import com.gallavio.sapisync.SapiResultError;
import com.gallavio.sapisync.sapi.SapiHandler;
import com.gallavio.util.Log;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Calls the sapi methods to get account space quota details (and on request to empty the trash)
 */
public class AccountQuotaHandler {
    private static final String TAG_LOG = "AccountQuotaHandler";
    private SapiHandler sapiHandler;
    /**
     * Returned by getTrashedItemsCount when the reply holds no usable data.
     */
    private static final int RESPONSE_ERROR = -1;

    private Configuration configuration;

    public AccountQuotaHandler(Configuration conf) {
        sapiHandler= createSapiHandler(conf);
        this.configuration = conf;
    }

    protected SapiHandler createSapiHandler(Configuration conf) {
        return new SapiHandler(conf, conf.getCredentialsProvider());
    }

    /**
     * Returns the space quota status info or null if info are not available
     *
     * @return The space quota status info
     */
    private AccountQuota getAccountQuotaFromServer() throws Exception {
        Vector parameters= new Vector();
        // Asks the server to include the soft-deleted size in the reply.
        parameters.add("softdeleted=true");


        JSONObject jsonObject = handleSapiQuery("media", "get-storage-space", parameters, null, null, "GET");
        if (SapiResultError.hasError(jsonObject)) {
            // This call always throws, so the parsing below runs only for replies without an
            // error.
            checkForCommonSapiErrorCodesAndThrowSapiException(jsonObject);
        }
        if(jsonObject!= null) {
            JSONObject quota = jsonObject.getJSONObject("data");
            if(quota != null) {
                // nolimit is available only on the new json response,
                // otherwise it is an old json response
                if(quota.has("nolimit")) {
                    return quotaParser(quota);
                } else {
                    return oldParser(quota);
                }
            } else {
                Log.error(TAG_LOG, "Cannot find account quota in server response");
                return null;
            }
        }
        return null;
    }

    /**
     * Fetches first, then caches and notifies through saveAccountQuota, and returns the same
     * object.
     */
    public AccountQuota getAndUpdateAccountQuota() throws Exception {
        AccountQuota accountQuota = getAccountQuotaFromServer();
        saveAccountQuota(accountQuota);
        return accountQuota;
    }

    /**
     * The second argument is free space, and the old AccountQuota constructor derives used = quota
     * - free. For example, quota 1000 and free 300 give used 700. It marks the quota unlimited
     * only when quota equals Long.MAX_VALUE.
     */
    private AccountQuota oldParser(JSONObject quotaJson) throws JSONException {
        long previousQuota = quotaJson.getLong("quota");
        long previousFreeSpace = quotaJson.getLong("free");
        long previousSoftdeleted = quotaJson.getLong("softdeleted");
        // Old json format is without the isUnlimited parameter
        return new AccountQuota(previousQuota, previousFreeSpace, previousSoftdeleted);
    }

    private AccountQuota quotaParser(JSONObject quotaJson) throws JSONException {
        boolean isUnlimitedQuota = quotaJson.getBoolean("nolimit");
        long used = quotaJson.getLong("used");
        long serverSoftdeleted = quotaJson.getLong("softdeleted");
        // When unlimited, "quota" is not read, so it may be absent, and -1 is stored in its place.
        long quota = isUnlimitedQuota ? -1 : quotaJson.getLong("quota");
        return new AccountQuota(quota, used, serverSoftdeleted, isUnlimitedQuota);
    }

    /**
     * Rebuilds the quota from the values saved by saveAccountQuota. After resetAccountQuota, this
     * gives -1 for the three sizes and limited.
     */
    public AccountQuota getAccountQuotaWithoutConnection() {
        return new AccountQuota(configuration.getOldSpaceQuota(),
                configuration.getOldSpaceUsed(),
                configuration.getOldSpaceSoftDeleted(),
                configuration.isOldSpaceIsUnlimited());
    }

    /**
     * Save the
     * @param accountQuota in the configuration (to offline cache)
     * and in the AccountQuotaObserver (to notify to the listeners)
     */
    public void saveAccountQuota(AccountQuota accountQuota) {
        // The configuration is saved before observers are notified, so a listener that reads the
        // configuration sees the new values.
        configuration.setOldSpaceQuota(accountQuota.getQuota());
        configuration.setOldSpaceSoftDeleted(accountQuota.getSoftdeleted());
        configuration.setOldSpaceUsed(accountQuota.getUsed());
        configuration.setOldSpaceIsUnlimited(accountQuota.isUnlimited());
        configuration.save();
        AccountQuotaObserver.getInstance().notify(accountQuota);
    }

    /**
     * Writes -1 placeholders but does not notify AccountQuotaObserver, so subscribers keep the
     * last published quota.
     */
    public void resetAccountQuota() {
        configuration.setOldSpaceQuota(-1);
        configuration.setOldSpaceSoftDeleted(-1);
        configuration.setOldSpaceUsed(-1);
        configuration.setOldSpaceIsUnlimited(false);
        configuration.save();
    }

    /**
     * Delete All soft deleted items
     */
    public void deleteAllSoftDeletedItems() throws Exception {
        // Sends "media/emptytrash" with no parameters. An error reply is turned into an exception.
        JSONObject jsonObject = handleSapiQuery("media", "emptytrash", null, null, null, "GET");
        if (SapiResultError.hasError(jsonObject)) {
            checkForCommonSapiErrorCodesAndThrowSapiException(jsonObject);
        }
        Log.error(TAG_LOG, "Empty trash response is: " + jsonObject.toString());
    }

    /**
     * Returns the count of soft deleted pictures, videos, files and audio
     *
     * @return The count of soft deleted pictures, videos, files and audio
     */
    public int getAllTrashedItemsCount() throws Exception {
        // Queries picture, video, file and audio in that order and adds the counts. An exception
        // from any query stops the rest.
        int trashedItemsCount = getTrashedItemsCount("picture");
        trashedItemsCount += getTrashedItemsCount("video");
        trashedItemsCount += getTrashedItemsCount("file");
        trashedItemsCount += getTrashedItemsCount("audio");
        return trashedItemsCount;
    }

    private int getTrashedItemsCount(String contentType) throws Exception {
        Vector parameters= new Vector();
        // Restricts the count to soft-deleted items.
        parameters.add("onlysoftdelete=true");


        JSONObject jsonObject;
        // Builds a path per type, such as "media/picture", and returns data.count from the reply.
        jsonObject = handleSapiQuery("media"+"/"+contentType, "count", parameters, null, null, "GET");
        if (SapiResultError.hasError(jsonObject)) {
            checkForCommonSapiErrorCodesAndThrowSapiException(jsonObject);
        }
        if(jsonObject!= null) {
            JSONObject data = jsonObject.getJSONObject("data");
            if(data != null) {
                return data.getInt("count");
            } else {
                Log.error(TAG_LOG, "Cannot find deleted videos in server response");
                return RESPONSE_ERROR;
            }
        }
        return RESPONSE_ERROR;

    }


    private JSONObject handleSapiQuery(String apiPath, String action, Vector parameters, Hashtable headers, JSONObject requestData, String method) throws Exception {
        return sapiHandler.query(apiPath, action, parameters, headers, requestData, method);
    }
    /**
     * Ignores the reply's contents and always throws SapiException.Unknown after logging.
     */
    private void checkForCommonSapiErrorCodesAndThrowSapiException(JSONObject jsonObject) throws SapiException {
        Log.error(TAG_LOG, "Error in sapi call");
        throw new SapiException.Unknown();
    }
}
