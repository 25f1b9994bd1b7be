/*
 * Sends profile, phone-device, activation, push-token and media-existence requests to the server
 * and keeps the profile cached in the configuration in step with the results. Most requests build
 * a nested JSON body under "data", go through a freshly created SapiHandler, and turn an "error"
 * object in the reply into a SapiResultError or a SapiException, while JSON and I/O failures
 * become SapiException subclasses. saveProfileModel is where the cached profile is written: it
 * resets local user data when the account's creation date changes, then persists. The two nested
 * tasks wrap the profile update and the picture upload so a task engine can run them.
 */
package com.gallavio.domain.profile;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;

import com.gallavio.client.account.AccountInformation;
import com.gallavio.client.account.AccountInformationHandler;
import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.controller.AccountSettingsScreenController;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.EditPersonalInfoController;
import com.gallavio.client.controller.TaskListener;
import com.gallavio.client.engine.BasicTask;
import com.gallavio.client.engine.RescheduleStrategyProvider;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.source.SourcePlugin;
import com.gallavio.functional.Optional;
import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;
import com.gallavio.platform.NetworkStatus;
import com.gallavio.platform.PlatformEnvironment;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.sapi.client.profile.IProfileClient;
import com.gallavio.sapi.models.profile.UserProfile;
import com.gallavio.sapisync.HttpErrorException;
import com.gallavio.sapisync.NotAuthorizedCallException;
import com.gallavio.sapisync.NotSupportedCallException;
import com.gallavio.sapisync.SapiException;
import com.gallavio.sapisync.SapiResultError;
import com.gallavio.sapisync.SapiSyncHandler;
import com.gallavio.sapisync.sapi.SapiHandler;
import com.gallavio.sapisync.source.SapiSyncSource;
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;
import com.gallavio.util.bus.Bus;

import io.reactivex.Maybe;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class ProfileHelper {

    /**
     * Log tag shared by the helper and both nested tasks.
     */
    private static final String TAG_LOG = ProfileHelper.class.getSimpleName();

    /**
     * Not final: it can be replaced through setNetworkStatus, and it is read by
     * getProfileFromNetwork to skip the fetch when offline and by getCarrierId for the carrier
     * name to match.
     */
    private NetworkStatus networkStatus;
    /**
     * Used only by getProfileFromNetwork, which blocks on its result.
     */
    private final IProfileClient profileClient;

    //Business classes
    private Controller controller;
    /**
     * Holds the cached profile JSON, the user id, the credentials and the sync flags; every SAPI
     * handler created here is built from it.
     */
    private Configuration configuration;
    /**
     * Turns server error codes into messages in the "updateprofile" context.
     */
    private Localization localization;

    /**
     * Constructor
     * @param controller
     * @deprecated use {@link ProfileHelper#ProfileHelper(Controller, Configuration, Localization, NetworkStatus, IProfileClient)} instead
     */
    @Deprecated
    public ProfileHelper(Controller controller) {
        // Takes configuration and localization from the given controller and creates the network
        // status and profile client through PlatformFactory, so the controller must not be null.
        this(controller, controller.getConfiguration(), controller.getLocalization(),
                PlatformFactory.createNetworkStatus(), PlatformFactory.createProfileClient());
    }

    /**
     * Stores the collaborators as given; none is checked for null, so a null here fails only at
     * its first use.
     */
    public ProfileHelper(Controller controller, Configuration configuration, Localization localization,
                         NetworkStatus networkStatus, IProfileClient profileClient) {
        this.controller = controller;
        this.configuration = configuration;
        this.localization = localization;
        this.networkStatus = networkStatus;
        this.profileClient = profileClient;
    }

    /**
     * Constructor
     */
    @Deprecated
    public ProfileHelper() {
        // Falls back to the process-wide Controller singleton.
        this(Controller.getInstance());
    }

    /**
     * Set the NetworkStatus interface
     * @param networkStatus the interface instance
     */
    public void setNetworkStatus(NetworkStatus networkStatus) {
        this.networkStatus = networkStatus;
    }

    /**
     * Get the NetworkStatus interface
     */
    public NetworkStatus getNetworkStatus() {
        return this.networkStatus;
    }

    public Configuration getConfiguration() { return configuration; }

    public List<SapiResultError> updateUserProfile(ProfileModel model, String password)
            throws SapiException {
        // Collects the generic-field error and the phone errors into one list; an empty list means
        // both steps succeeded, while a SapiException thrown by either step ends the method.
        List<SapiResultError> errors = new Vector<SapiResultError>();
        // A returned name or email error is recorded but does not stop the phone step that
        // follows.
        SapiResultError e = updateUserProfile(model.getFirstname(), model.getLastname(),
                                              model.getUseremail(), password);
        if(e != null) {
            errors.add(e);
        }
        List<SapiResultError> le = updateUserPhones(model, password);
        errors.addAll(le);
        return errors;
    }

    public List<SapiResultError> updateUserPhones(ProfileModel model, String password)
            throws SapiException {
        List<SapiResultError> errors = new Vector<SapiResultError>();
        ProfileModelPhone phone = model.getActivePhone();
        // A phone without a device id has not been registered yet, so it is registered first and
        // the new id is saved straight away, before the number update runs.
        if(StringUtil.isNullOrEmpty(phone.getDeviceId())) {
            // addDevice returns null when the number or user id is missing or the request fails;
            // the id then stays empty, no error is added, and the update below sends nothing
            // because updatePhoneNumber returns null for an empty id.
            String p = addDevice(PlatformEnvironment.getManufacturer(),
                                 phone.getPhoneNumber(),
                                 password);
            if(p != null) {
                phone.setDeviceId(p);
                saveProfileModel(model);
            }
        }
        // A non-empty number is pushed to the registered device; an empty number together with a
        // known device id deletes that device instead.
        if(!StringUtil.isNullOrEmpty(phone.getPhoneNumber())) {
            SapiResultError e = updatePhoneNumber(phone.getDeviceId(), phone.getPhoneNumber(), password);
            if(e != null) {
                errors.add(e);
            }
        } else if(StringUtil.isNotNullNorEmpty(phone.getDeviceId()) &&
                StringUtil.isNullOrEmpty(phone.getPhoneNumber())) {
            SapiResultError e = deleteDevice(phone.getDeviceId());
            if(e != null) {
                errors.add(e);
            } else {
                // The cleared id lives only in the model here; it reaches the configuration when
                // the caller saves the model, as UpdateUserProfileAndConfigurationTask does when
                // no errors come back.
                phone.setDeviceId(null);
            }
        }
        return errors;
    }


    /**
     *
     * Invoke profile.update
     * @param firstname
     * @param lastname
     * @param email
     * @return SapiResultError if error, null if no error or throws an exception
     */
    public SapiResultError updateUserProfile(String firstname, String lastname, String email, String oldPassword)
    throws SapiException{
        // Null arguments are left out of the body, so only the given fields are sent; for example,
        // only an email gives {"data":{"user":{"generic":{"useremail":...}}}}.
        try {
            JSONObject genericJS = new JSONObject();
            if (firstname != null) genericJS.put("firstname", firstname);
            if (lastname != null) genericJS.put("lastname", lastname);
            if (email != null) genericJS.put("useremail", email);
            if (oldPassword != null) genericJS.put("oldpassword", oldPassword);

            JSONObject userJS = new JSONObject();
            userJS.put("generic", genericJS);
            JSONObject bodyJS = new JSONObject();
            bodyJS.put("user", userJS);
            JSONObject dataJS = new JSONObject();
            dataJS.put("data", bodyJS);
            // A null reply, or one without an "error" key, counts as success and yields null.
            JSONObject result = this.createSapiHandler().query("profile/generic", "update", null, null, dataJS, "POST");
            //Parse result
            if(result != null) {
                if(result.has("error")) {
                    // The error code is paired with its localized message.
                    return getProfileUpdateErrorFromResponse(result);
                }
            }
            return null;
        } catch (NotSupportedCallException ex) {
            Log.error(TAG_LOG, "Server doesn't support the SAPI call", ex);
            throw new SapiException.CallNotSupported();
        } catch (JSONException ex) {
            throw new SapiException.Unknown();
        } catch (IOException ioe) {
            Log.error(TAG_LOG, "ioexception updating profile", ioe);
            throw new SapiException.NoConnection();
        }
    }

    /**
     * Updates the cached profile model.
     * @param m
     */
    public void saveProfileModel(ProfileModel m) {
        // Compares against the model cached now, before it is overwritten, so logging in as a
        // different account wipes local data before the new profile is stored.
        checkCreationDateChanges(configuration.getProfileModel(), m);
        try {
            // The serialized JSON is the cached form; getProfileModel parses it back.
            configuration.setProfileJson(ProfileModel.toJSON(m).toString());
            // When the email request screen is enabled, a missing email marks the request as
            // pending and a present one clears the flag.
            if (controller.getCustomization().isEmailRequestScreenEnabled()) {
                configuration.setEmailRequestPending(StringUtil.isNullOrEmpty(m.getUseremail()));
            }
            configuration.save();
        } catch (Exception ex) {
            Log.debug(TAG_LOG, "Error while setting profile model: " + ex.getMessage());
        }
    }

    private void checkCreationDateChanges(ProfileModel oldPM, ProfileModel newPM) {
        // Both dates must be present and differ; a null on either side counts as no change, so a
        // model without a creation date never triggers the reset.
        if (oldPM.getCreationDate() != null &&
                newPM.getCreationDate() != null &&
                !oldPM.getCreationDate().equals(newPM.getCreationDate())) {

            // This is a different user, reset all local cache
            handleCreationDateChanged();
        }
    }

    /**
     * Returns if the users need to introduce her/himself.
     * It checks if the firstname and the lastname aren't empty. If both attributes are empty return true.
     * @return true if need it, false otherwise
     */
    public boolean shouldTheUserIntroduceHerself() {
        // True when no profile can be parsed or both names are empty; one name is enough for
        // false, e.g. first name "Ana" with no last name.
        ProfileModel profileModel = getProfileModel();
        return profileModel == null || (StringUtil.isNullOrEmpty(profileModel.getFirstname()) &&
                StringUtil.isNullOrEmpty(profileModel.getLastname()));
    }

    /**
     * Code used when the creation date is changed. This could happen when the user log-in with a
     * different user, but her same username or with a different username.
     */
    private void handleCreationDateChanged() {
        // Reset the local user data
        PlatformFactory.createUserDataDeleter(controller).resetUserData();
    }

    public ProfileModel getProfileModel() {
        ProfileModel ret = null;
        // The stored JSON string is parsed on every call.
        String profileJSON = configuration.getProfileJson();
        try {
            ret = ProfileModel.fromJSON(new JSONObject(profileJSON));
        } catch (Exception ex) {
            Log.error(TAG_LOG, "Error while retrieving profile model: " + ex.getMessage());
        }
        return ret;
    }


    private SapiResultError updatePhoneNumber(String deviceId, String number, String password)
            throws SapiException {
        try {
            // An empty device id means the phone was never registered; nothing is sent and no
            // error is reported.
            if(StringUtil.isNullOrEmpty(deviceId)) {
                return null;
            }
            JSONObject phoneJS = new JSONObject();
            phoneJS.put("phonenumber", number);
            if(password != null) {
                phoneJS.put("password", password);
            }
            JSONObject wrapPhoneJS = new JSONObject();
            wrapPhoneJS.put("phone", phoneJS);
            JSONObject userJS = new JSONObject();
            userJS.put("user", wrapPhoneJS);
            // Sets the same fixed model id that getModelId returns.
            phoneJS.put("modelid", 3482);
            JSONObject dataJS = new JSONObject();
            dataJS.put("data", userJS);
            Log.debug(TAG_LOG, "deviceId: "+deviceId+ " number: "+number);
            Vector<String> queryStrings = new Vector<String>();
            // The device is addressed through the query string, not the body.
            queryStrings.addElement("deviceid="+deviceId);
            JSONObject result = this.createSapiHandler().query("profile/device", "update", queryStrings, null, dataJS, "POST");
            //Parse result
            if(result != null) {
                if(result.has("error")) {
                    return getProfileUpdateErrorFromResponse(result);
                }
            }
            return null;

        } catch (JSONException ex) {
            throw new SapiException.Unknown();
        } catch (IOException ioe) {
            throw new SapiException.NoConnection();
        }
    }

    /**
     * Package-private; updateUserPhones calls it when the number has been cleared.
     */
    SapiResultError deleteDevice(String deviceId) throws SapiException {
        try {
            if (Log.isLoggable(Log.DEBUG)) {
                Log.debug(TAG_LOG, "deleting deviceId: " + deviceId);
            }
            // A null or empty id is rejected with Unknown before any request is made;
            // updateUserPhones only calls this with a non-empty id.
            if(deviceId == null || deviceId.isEmpty()){
                throw new SapiException.Unknown();
            }
            Vector<String> queryStrings = new Vector<String>();
            queryStrings.addElement("deviceid=" + deviceId);
            // No body is sent; the device id in the query string identifies what to delete.
            JSONObject result = this.createSapiHandler().query("profile/device", "delete",
                    queryStrings, null, null, "POST");
            if(result != null) {
                if(result.has("error")) {
                    return getProfileUpdateErrorFromResponse(result);
                }
            }
            return null;
        } catch (JSONException ex) {
            throw new SapiException.Unknown();
        } catch (IOException ioe) {
            throw new SapiException.NoConnection();
        }
    }

    /**
     *
     * Invoke profile.update
     * @param email
     * @throws SapiException if the server returns an error or the call fails
     */
    public void updateUserEmail(String email) throws SapiException{
        // Unlike updateUserProfile, sends only the email and reports a server error by throwing a
        // SapiException with the raw error code instead of returning a localized SapiResultError.
        try {
            JSONObject genericJS = new JSONObject();
            genericJS.put("useremail", email);

            JSONObject userJS = new JSONObject();
            userJS.put("generic", genericJS);
            JSONObject bodyJS = new JSONObject();
            bodyJS.put("user", userJS);
            JSONObject dataJS = new JSONObject();
            dataJS.put("data", bodyJS);
            JSONObject result = this.createSapiHandler().query("profile/generic", "update", null, null, dataJS, "POST");
            //Parse result
            if(result != null) {
                if(result.has("error")) {
                    JSONObject errorData = result.getJSONObject("error");
                    String errorCode = errorData.getString("code");
                    throw new SapiException(errorCode, "Error in profile update");
                }
            }
            return;
        } catch (NotSupportedCallException ex) {
            Log.error(TAG_LOG, "Server doesn't support the SAPI call", ex);
            throw new SapiException.CallNotSupported();
        } catch (JSONException ex) {
            throw new SapiException.Unknown();
        } catch (IOException ioe) {
            throw new SapiException.NoConnection();
        }
    }

    /*
    Gets the user profile from the configuration
     */
    public ProfileModel getUserProfileWithoutCall() {
        // Reads only the cache: no request and no save.
        return getProfileFromConfiguration();
    }

    /**
     * Sends the username and activation code to "profile"/"activate"; returns null on success or a
     * SapiResultError holding only the error code, without a localized message.
     */
    public SapiResultError activateUser(String username, String otc) throws SapiException{
        try {
            JSONObject bodyJS = new JSONObject();
            bodyJS.put("username", username);
            bodyJS.put("activationcode", otc);
            JSONObject userJS = new JSONObject();
            userJS.put("user", bodyJS);
            JSONObject dataJS = new JSONObject();
            dataJS.put("data", userJS);
            JSONObject result = this.createSapiHandler().query("profile", "activate", null, null, dataJS, "POST");
            //Parse result
            if(result != null) {
                if(result.has("error")) {
                    return getActivateUserErrorFromResponse(result);
                }
            }
            return null;
        } catch (NotSupportedCallException ex) {
            Log.error(TAG_LOG, "Server doesn't support the SAPI call", ex);
            throw new SapiException.CallNotSupported();
        } catch (JSONException ex) {
            throw new SapiException.Unknown();
        } catch (IOException ioe) {
            Log.error(TAG_LOG, "ioexception updating profile", ioe);
            throw new SapiException.NoConnection();
        }
    }

    public ProfileModel getProfileFromConfiguration() {
        // Returns the model the configuration provides, whereas getProfileModel parses the stored
        // JSON string itself.
        return configuration.getProfileModel();
    }

    public ProfileModel getUserProfile() throws SapiException {
        try {
            // The network result wins: a fetched profile is saved, which may reset local data if
            // its creation date changed, and returned; when offline or when the fetch yields
            // nothing, the cached profile is returned.
            Optional<ProfileModel> optionalProfileModelFromNetwork = getProfileFromNetwork();
            optionalProfileModelFromNetwork.ifPresent(this::saveProfileModel);
            // The cached model is read even when the network result is used, because Java
            // evaluates the orElse argument before the call.
            ProfileModel profileModel = optionalProfileModelFromNetwork.orElse(getProfileFromConfiguration());
            return profileModel;

        } catch (NotSupportedCallException ex) {
            Log.error(TAG_LOG, "Server doesn't support the SAPI call", ex);
            throw new SapiException.CallNotSupported();
        } catch (JSONException ex) {
            throw new SapiException.Unknown();
        } catch (IOException ex) {
            throw new SapiException.NoConnection();
        }
    }

    private Optional<ProfileModel> getProfileFromNetwork() throws IOException, JSONException {
        // When offline, returns empty without touching the client.
        if (!networkStatus.isConnected()) {
            return Optional.empty();
        }
        // Blocks the calling thread until the client's reactive result arrives; a null result also
        // gives empty.
        UserProfile userProfile = profileClient.getUserProfile().blockingGet();
        if (userProfile == null) {
            return Optional.empty();
        }
        // Converts the server model into the local ProfileModel.
        return Optional.of(ProfileModelFactory.fromUserProfile(userProfile));
    }

    /**
     * Looks up the server's id for a manufacturer name, ignoring case, with the entry named
     * "android" as a fallback; returns null for a null name.
     */
    String getManufactureId(String manufacturer) {
        if (manufacturer == null) {
            return null;
        }
        String manufacturerId = null;
        String defaultId = null;
        try {
            JSONObject result = createSapiHandler().query("system/manufacturer", "get", null, null,
                    null, "GET");
            if (result == null) {
                return null;
            }
            JSONArray manufacturers = result.getJSONObject("data").getJSONArray("manufacturers");

            // Stops at the first matching name, keeping an "android" entry seen earlier only as a
            // fallback: for "Acme" with entries android=1 and acme=5 it returns "5", without acme
            // it returns "1", and with neither it returns null.
            for(int i = 0; i < manufacturers.length(); i++) {
                if(manufacturers.getJSONObject(i).getString("name").equalsIgnoreCase(manufacturer)) {
                    manufacturerId = String.valueOf(manufacturers.getJSONObject(i).getInt("id"));
                    break;
                } else if (manufacturers.getJSONObject(i).getString("name").equalsIgnoreCase("android")) {
                    defaultId = String.valueOf(manufacturers.getJSONObject(i).getInt("id"));
                }
            }
        } catch (IOException | JSONException e) {
            Log.error(TAG_LOG, "Error getting manufactor id", e);
        }
        if (manufacturerId == null && defaultId != null) {
            return defaultId;
        }
        return manufacturerId;
    }

    @Deprecated
    public String getModelId(String modelName) {
        // Returns the same fixed string whatever name is passed.
        return "3482";
    }

    /**
     * Same lookup as getManufactureId, but over the carriers of the given country, matching the
     * carrier name from the network status and falling back to the entry named "other".
     */
    String getCarrierId(String countryCode) {
        if(countryCode == null || countryCode.isEmpty()) {
            return null;
        }

        String ret = null;
        String defaultId = null;

        Vector<String> queryStrings = new Vector<String>();
        queryStrings.add("countryid="+countryCode);
        try {
            JSONObject result = createSapiHandler().query("system/carrier", "get", queryStrings, null, null, "GET");
            if(result == null) {
                return null;
            }
            JSONArray carriers = result.getJSONObject("data").getJSONArray("carriers");

            for(int i = 0; i < carriers.length(); i++) {
                // The carrier name is fetched from the network status again for each entry
                // compared.
                if(carriers.getJSONObject(i).getString("name").equalsIgnoreCase(getNetworkStatus().getCarrierName())) {
                    ret = String.valueOf(carriers.getJSONObject(i).getInt("id"));
                    break;
                } else if (carriers.getJSONObject(i).getString("name").equalsIgnoreCase("other")) {
                    defaultId = String.valueOf(carriers.getJSONObject(i).getInt("id"));
                }
            }
        } catch (IOException | JSONException e) {
            Log.error(TAG_LOG, "Error getting carrier id", e);
        }
        if (ret == null && defaultId != null) {
            return defaultId;
        }
        return ret;
    }

    /**
     * Registers the number as a new device of the configured user and returns the device id from
     * the reply, or null for missing input, a null reply or any failure.
     */
    String addDevice(String manufacturer, String number, String password) {
        if(manufacturer == null || number == null || configuration.getUserId() == null) {
            return null;
        }
        String ret = null;
        // The country comes from the default locale; if it is empty, getCarrierId returns null and
        // the fallbacks below apply.
        String countryCode = Locale.getDefault().getCountry();
        String carrierId = getCarrierId(countryCode);
        String manufacturerId = getManufactureId(manufacturer);
        // A model id is only looked up once the manufacturer has been resolved.
        String modelId = manufacturerId != null ? getModelId(manufacturerId) : null;
        try {

            JSONObject phoneJS = new JSONObject();
            phoneJS.put("phonenumber", number);
            if(password != null) {
                phoneJS.put("password", password);
            }

            // Each lookup that came back null is replaced by a fixed default; any country code
            // that is not exactly two characters long, such as an empty locale country, is sent as
            // "US".
            phoneJS.put("modelid", modelId == null ? "3482" : modelId);
            phoneJS.put("carrierid", carrierId == null ? "10019" : carrierId);
            phoneJS.put("countrya2", countryCode == null || countryCode.isEmpty() || countryCode.length() != 2 ? "US" : countryCode);
            JSONObject wrapPhoneJS = new JSONObject();
            wrapPhoneJS.put("phone", phoneJS);
            JSONObject userJS = new JSONObject();
            userJS.put("user", wrapPhoneJS);
            JSONObject dataJS = new JSONObject();
            dataJS.put("data", userJS);
            Vector<String> queryStrings = new Vector<String>();
            // The owning user is addressed by user id in the query string.
            queryStrings.add("userid="+configuration.getUserId());
            JSONObject result = this.createSapiHandler().query("profile/device", "add", queryStrings, null, dataJS, "POST");

            if(result != null) {
                // Expects {"data":{"user":{"phone":{"deviceid":...}}}}; a missing key throws
                // JSONException, which is caught below and leaves null.
                JSONObject data = result.getJSONObject("data");
                JSONObject user = data.getJSONObject("user");
                JSONObject phone = user.getJSONObject("phone");
                ret = String.valueOf(phone.getString("deviceid"));
            }

        } catch (JSONException | IOException e) {
            // Failures are only printed; the caller just sees null.
            e.printStackTrace();
        }
        return ret;
    }


    /**
     * This method checks if a contact or account first name and last name is not empty to return it as visible name
     * for cases where there is not visible name
     * @param configuration to check
     * @return the visible name String composed of the first name and the last name or the username if the names are missing.
     */
    public static String getVisibleName(Configuration configuration) {
        String firstName = configuration.getFirstName();
        String lastName = configuration.getLastName();

        // Nulls become empty strings so the concatenation never contains "null".
        firstName = (firstName == null ? "" : firstName);
        lastName = (lastName == null ? "" : lastName);

        // trim drops the separating space when one part is empty: first "Ana" with a null last
        // name gives "Ana", while two empty names give "" and the username is used.
        String visibleName = (firstName + " " + lastName).trim();
        if(visibleName.isEmpty()){
            visibleName = configuration.getUsername();
        }
        return visibleName;
    }

    public void updateVeryFirstSyncConfiguration() throws SapiException {
        boolean isMediaVeryFirstSync = true;

        Vector<String> origins = new Vector<String>();

        // Only enabled, working sources are asked for their origins.
        Enumeration<SourcePlugin> sources = controller.getRefreshablePluginManager().getEnabledAndWorkingSources();
        Vector<String> srcOrigins;
        while ( sources.hasMoreElements() ){
            SourcePlugin sp = sources.nextElement();
            // Only SAPI-backed sources declare origins; other sources add nothing.
            if( sp.getSyncSource() instanceof SapiSyncSource){
                srcOrigins = ((SapiSyncSource)sp.getSyncSource()).getSupportedOrigins();
                if(srcOrigins != null && !srcOrigins.isEmpty()) {
                    for (String o : srcOrigins) {
                        // An origin declared by several sources is kept once.
                        if (!origins.contains(o)) origins.add(o);
                    }
                }
            }
        }

        try{
            // It is a first media sync when the server reports no remote media items for the
            // collected origins.
            isMediaVeryFirstSync = !createSapiSyncHandler().getRemoteMediaItemsExistence(origins);
            if(isMediaVeryFirstSync) {
                Log.info(TAG_LOG, "There aren't any remote media items, this is the first media sync");
            } else {
                Log.info(TAG_LOG, "There are remote media items, this is not the first media sync");
            }
        }catch (Exception e) {
            if(e instanceof HttpErrorException && ((HttpErrorException) e).getCode() == 405){
                //HTTP 405: the call is not supported by the server, treat it as the very first sync
                isMediaVeryFirstSync = true;
            } else {
                Log.error(TAG_LOG, "Failed to get remote media items existences", e);
                // Any failure other than 405 is logged and treated as not being the first sync.
                isMediaVeryFirstSync = false;
            }
        } finally{
            // Runs whether or not the query failed, so the flag is always stored and persisted.
            configuration.setMediaVeryFirstSync(isMediaVeryFirstSync);
            configuration.save();
        }
    }

    /**
     * Every request gets a new handler built from the configuration and its credentials provider;
     * subclasses can override this and createSapiSyncHandler to supply other handlers.
     */
    protected SapiHandler createSapiHandler() {
        return (new SapiHandler(configuration, configuration.getCredentialsProvider()));
    }

    protected SapiSyncHandler createSapiSyncHandler() {
        return new SapiSyncHandler(configuration);
    }

    /**
     * Package-private; throws JSONException when there is no "error" key, but its callers check
     * for that key first, and any JSONException there becomes SapiException.Unknown.
     */
    SapiResultError getProfileUpdateErrorFromResponse(JSONObject result) throws JSONException{
        String errorCode;
        if(result.has("error")) {
            JSONObject errorJS = result.getJSONObject("error");
            errorCode = errorJS.getString("code");
            //localized message for the error code
            String errorString = localization.getLanguageWithErrorCode(errorCode, "updateprofile");
            return new SapiResultError(errorCode, errorString);
        } else {
            throw new JSONException("object does not contains erro");
        }
    }

    /**
     * Same shape as getProfileUpdateErrorFromResponse, but the result carries only the code, with
     * no localized message.
     */
    private SapiResultError getActivateUserErrorFromResponse(JSONObject result) throws JSONException{
        String errorCode;
        if(result.has("error")) {
            JSONObject errorJS = result.getJSONObject("error");
            errorCode = errorJS.getString("code");

            return new SapiResultError(errorCode);
        } else {
            throw new JSONException("object does not contains erro");
        }
    }

    /**
     * Sends the push token for this device to "profile/device/token"/"save"; server errors go
     * through the shared SAPI error check, which decides what is thrown.
     */
    public void updateDeviceToken(String deviceToken) throws SapiException, NotAuthorizedCallException {
        try {
            JSONObject dataJS = getSaveTokenRequest(deviceToken);
            Vector<String> queryStrings = new Vector<String>();
            // The device id comes from the Controller singleton's configuration, not from the
            // configuration field.
            queryStrings.add("deviceid=" + Controller.getInstance().getConfiguration().getDeviceId());
            JSONObject result = this.createSapiHandler().query("profile/device/token", "save", queryStrings, null, dataJS, "POST");
            //Parse result
            if(result.has("error")) {
                SapiSyncHandler.checkForCommonSapiErrorCodesAndThrowSapiException(result, null, true);
            }
            return;
        } catch (NotSupportedCallException ex) {
            Log.error(TAG_LOG, "Server doesn't support the SAPI call", ex);
            throw new SapiException.CallNotSupported();
        } catch (JSONException ex) {
            throw new SapiException.Unknown();
        } catch (IOException ioe) {
            // NotAuthorizedCallException is rethrown unchanged so callers can react to the
            // authorization failure; every other I/O error becomes NoConnection.
            if (ioe instanceof NotAuthorizedCallException) {
                throw (NotAuthorizedCallException) ioe;
            }
            Log.error(TAG_LOG, "ioexception sending token to server", ioe);
            throw new SapiException.NoConnection();
        }
    }

    /**
     * Builds the body {"data":{"token":token}}.
     */
    private JSONObject getSaveTokenRequest(String token) throws JSONException {
        JSONObject root = new JSONObject();
        JSONObject dataJS = new JSONObject();
        dataJS.put("token", token);
        root.put("data", dataJS);
        return root;
    }

    public Maybe<Drawable> getProfilePicture(){
        // Nothing runs until subscription; subscribeOn moves the decoding onto the I/O scheduler.
        return Maybe.<Drawable>create(emitter -> {
            Drawable image = null;
            Configuration configuration = Controller.getInstance().getConfiguration();
            // The picture is read from the singleton's configuration, and at least two bytes are
            // required.
            if (configuration.getUserPicture() != null && configuration.getUserPicture().length > 1) {
                // decodeByteArray returns null for data it cannot decode; the Maybe then completes
                // empty.
                Bitmap bitmap = BitmapFactory.decodeByteArray(configuration.getUserPicture(), 0, configuration.getUserPicture().length);
                if (bitmap != null) {
                    // Crops to a centered square of the shorter side, e.g. a 400x300 picture
                    // becomes 300x300.
                    int newMinSize = Math.min(bitmap.getWidth(), bitmap.getHeight());
                    Bitmap thumbnail = ThumbnailUtils.extractThumbnail(bitmap, newMinSize, newMinSize);
                    image = new BitmapDrawable(thumbnail);
                }
            }
            // Emits the drawable, or completes without a value when no picture is stored or it
            // cannot be decoded.
            if (image != null){
                emitter.onSuccess(image);
            } else {
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Inner, not static: it uses the enclosing helper's updateUserProfile, saveProfileModel and
     * controller, so it is created through a helper instance.
     */
    public class UpdateUserProfileAndConfigurationTask extends BasicTask {
        private final ProfileModel profile;
        private final EditPersonalInfoController editPersonalInfoController;
        private final String id;
        private final String messageInCaseOfError;
        private final String validationPassword;

        public UpdateUserProfileAndConfigurationTask(final ProfileModel profile,
                final EditPersonalInfoController editPersonalInfoController,
                                                     String messageInCaseOfError,
                                                     String validationPassword) {
            this.profile = profile;
            this.editPersonalInfoController = editPersonalInfoController;
            // The id is the class's simple name followed by the creation time in milliseconds.
            this.id = getClass().getSimpleName() + String.valueOf(System.currentTimeMillis());
            this.messageInCaseOfError = messageInCaseOfError;
            this.validationPassword = validationPassword;
        }

        public UpdateUserProfileAndConfigurationTask(final ProfileModel profile,
                                                     final EditPersonalInfoController editPersonalInfoController) {
            // Without a password, none is sent in the generic or phone requests.
            this(profile, editPersonalInfoController, null, null);
        }

        public RescheduleStrategyProvider.Strategy getNextRescheduleStrategy() {
            return super.getNextRescheduleStrategy();
        }

        public void run() {
            try {
                List<SapiResultError> errors = updateUserProfile(profile, validationPassword);
                controller.getConfiguration();
                // Only a fully successful update is cached and announced on the bus; otherwise the
                // errors go to the edit controller together with the optional message.
                if (errors == null || errors.isEmpty()) {
                    saveProfileModel(profile);
                    Bus.getInstance().sendMessage(new AccountSettingsScreenController.ProfileUpdatedMessage());
                } else {
                    editPersonalInfoController.onProfileUpdateError(errors, messageInCaseOfError);
                }
            } catch (Exception ex) {
                Log.error(TAG_LOG, "unexpected exception updating user profile", ex);
                SapiResultError error = new SapiResultError("PRO-1000",
                        Controller.getInstance().getLocalization().getLanguageWithErrorCode("PRO-1000", "updateprofile"));
                List<SapiResultError> errors = new ArrayList<SapiResultError>();
                errors.add(error);
                editPersonalInfoController.onProfileUpdateError(errors, messageInCaseOfError);
            }
        }

        public String getId() {
            return id;
        }
    }

    /**
     * Static: it has no enclosing helper and gets its handler through the Controller singleton.
     */
    public static class UploadProfilePictureTask extends BasicTask {

        private final File file;
        /**
         * Optional; it has to be set before run for the started, failed and completed callbacks to
         * be sent.
         */
        private TaskListener taskListener;

        public UploadProfilePictureTask(File file) {
            this.file = file;
        }

        public void run() {
            // Callback order is started, then exactly one of failed or completed.
            if (taskListener != null) taskListener.onTaskStarted();
            try {
                startLoading();
                AccountInformation accountInformation = getAccountInformationHandler().uploadAccountProfilePicture(file);
                // When the reply does not flag the upload, only the end log is skipped; the task
                // still reports SUCCESS below.
                if (accountInformation.isUploadPictureProfile()) {
                    endLoading(accountInformation);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (taskListener != null) taskListener.onTaskFailed();
                return;
            }
            if (taskListener != null) taskListener.onTaskCompleted(TaskListener.Result.SUCCESS);
        }

        /**
         * A new handler is created on each call; subclasses can override this to supply another
         * one.
         */
        protected AccountInformationHandler getAccountInformationHandler() {
            return new AccountInformationHandler(Controller.getInstance().getConfiguration());
        }

        private void startLoading() {
            if (Log.isLoggable(Log.DEBUG)) {
                Log.debug(TAG_LOG, "Start uploading picture profile");
            }
        }

        private void endLoading(AccountInformation accountInformation) {
            if (Log.isLoggable(Log.DEBUG)) {
                Log.debug(TAG_LOG, "End uploading picture profile");
            }
        }

        public String getId() {
            // The id comes from toString, so it differs per instance unless toString is
            // overridden.
            return this.toString();
        }

        public void setTaskListener(TaskListener taskListener) {
            this.taskListener = taskListener;
        }
    }

}
