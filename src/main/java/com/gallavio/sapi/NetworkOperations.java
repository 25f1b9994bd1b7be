/*
 * Wraps a Retrofit service interface so that callers get blocking results for login, uploads,
 * folders, change sets, metadata, contacts, storage and profile calls against one configurable
 * server. Most methods build a request, run it with execute on the calling thread, and return the
 * response body when the status is 2xx and a body exists. Otherwise they build an ErrorWrapper
 * from the HTTP status and reason phrase, log it and return it in a wrapper with null data. The
 * constructor, resetClient, updateUrl and updateJSessionAndValidationKey each replace the service,
 * but all of them reuse one SessionCookieJar, so cookies survive a rebuild unless resetClient
 * clears them first. Transport IOExceptions reach the caller, except in getUser, which turns them
 * into SAPIException, and in the Single-returning methods, which hand back a request that runs
 * only when subscribed.
 */
package com.gallavio.sapi;

import com.gallavio.sapi.client.CredentialsProvider;
import com.gallavio.sapi.client.SessionCookieJar;
import com.gallavio.sapi.logger.Logger;
import com.gallavio.sapi.models.BaseApiWrapper;
import com.gallavio.sapi.models.ErrorWrapper;
import com.gallavio.sapi.models.LoginResponse;
import com.gallavio.sapi.models.RegisterGCMResponse;
import com.gallavio.sapi.models.StorageResponse;
import com.gallavio.sapi.models.UploadedFileResponse;
import com.gallavio.sapi.models.changes.ChangesWrapper;
import com.gallavio.sapi.models.contact.ContactMetadata;
import com.gallavio.sapi.models.contact.ContactWrapper;
import com.gallavio.sapi.models.contact.DeleteContactMetadata;
import com.gallavio.sapi.models.contact.response.AddOrUpdateContactPhotoResponse;
import com.gallavio.sapi.models.contact.response.AddOrUpdateContactResponse;
import com.gallavio.sapi.models.contact.response.ContactResponseWrapper;
import com.gallavio.sapi.models.contact.response.DeleteContactsResponse;
import com.gallavio.sapi.models.credential.AccountKitValidateRequest;
import com.gallavio.sapi.models.credential.ExtendedInfo;
import com.gallavio.sapi.models.credential.FacebookValidateRequest;
import com.gallavio.sapi.models.credential.ValidateTokens;
import com.gallavio.sapi.models.folder.Folder;
import com.gallavio.sapi.models.folder.FolderWrapper;
import com.gallavio.sapi.models.media.MediaItemOrigin;
import com.gallavio.sapi.models.metadata.BaseMetadata;
import com.gallavio.sapi.models.metadata.GetMetadataWrapper;
import com.gallavio.sapi.models.metadata.MetadataType;
import com.gallavio.sapi.models.request.FileDataRequest;
import com.gallavio.sapi.models.request.MetadataRequest;
import com.gallavio.sapi.models.request.TokenRequest;
import com.gallavio.sapi.models.wrappers.UserDataWrapper;
import com.gallavio.sapi.utils.NormalizeUtils;
import com.gallavio.sapi.utils.ParameterList;
import com.gallavio.sapi.utils.WrapUtils;

import io.reactivex.Single;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class NetworkOperations implements INetworkOperations {

    private static final String TAG = "NetworkOperations";
    /**
     * Compared case-insensitively with the device status header in addDeviceStatus.
     */
    private static final String DEVICE_IS_LINKED_STATUS = "linked";
    private static final String DEVICE_STATUS_HEADER = "X-device-status";
    /**
     * Sent as the types parameter of getChanges when the caller gives a null or empty type list.
     */
    private static final String ALL_TYPES = "all";
    private static final String TYPES_APPENDER = ",";
    private static final int ONLY_ONE_TYPE_IN_LIST = 1;

    /**
     * Replaced on every client rebuild; each call uses whichever instance is current when it
     * starts.
     */
    private SapiService service;
    /**
     * Created once in the constructor and passed to every rebuilt service, so session cookies
     * outlive service swaps.
     */
    private SessionCookieJar cookieJar;
    private String deviceId;
    private String deviceName;
    /**
     * Null when the five-argument constructor is used; only createService passes it to the
     * factory.
     */
    private CredentialsProvider credentialsProvider;


    public NetworkOperations(String webUrl, String jsessionId, ISaveStrategy saveStrategy,
                             String deviceId, String deviceName) {
        // Delegates with a null credentials provider.
        this(webUrl, jsessionId, saveStrategy, deviceId, deviceName, null);
    }

    public NetworkOperations(String webUrl, String jsessionId, ISaveStrategy saveStrategy, String deviceId,
                             String deviceName, CredentialsProvider credentialsProvider) {
        cookieJar = new SessionCookieJar(saveStrategy);
        // Throws IllegalStateException for a null or empty URL before any service is built.
        checkIfUrlNullOrEmpty(webUrl);
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.credentialsProvider = credentialsProvider;
        // Sets the factory's web URL and builds the first service with jsessionId as the starting
        // session.
        createService(webUrl, jsessionId);
    }

    public List<Cookie> getCurrentCookies() {
        // Includes cookies set through earlier service instances, since the jar is shared across
        // rebuilds.
        return cookieJar.getAllCookies();
    }

    public void resetClient() {
        // Clears the session before rebuilding so the new service starts without the old cookies;
        // the rebuild passes no URL, a null session id and no credentials provider.
        cookieJar.resetSession();
        service = SapiServiceFactory.createService(SapiService.class, null, cookieJar, deviceId, deviceName);
    }

    @Override
    public BaseApiWrapper<LoginResponse> login(String username, String password) throws IOException {
        Logger.info(TAG, "logging in user with name: " + username);
        Call<BaseApiWrapper<LoginResponse>> call = service.login(username, password, true);
        Response<BaseApiWrapper<LoginResponse>> response = call.execute();

        // A 2xx response with a null body also takes the error branch, where the wrapper then
        // carries the success code, e.g. "200", and its reason phrase.
        if (response.isSuccessful() && response.body() != null) {
            return response.body();
        } else {
            ErrorWrapper errorWrapper = getHttpError(response);
            // Only this login overload copies the device status header into the error.
            addDeviceStatus(response, errorWrapper);
            Logger.error(TAG, "error while logging in user with name: " + username  + "error msg: "
                    + errorWrapper.getMessage() + " error code: " + errorWrapper.getCode());
            // Failures are returned, not thrown, so callers must check the wrapper's error; only
            // transport failures from execute surface as IOException.
            return new BaseApiWrapper<>(null, errorWrapper);
        }
    }

    /**
     * Sets the linked flag only when the header is present: "linked" in any letter case gives
     * true, any other value gives false, and a missing header leaves the flag as getHttpError
     * created it.
     */
    private void addDeviceStatus(Response<BaseApiWrapper<LoginResponse>> response, ErrorWrapper errorWrapper) {
        String deviceStatus = response.headers().get(DEVICE_STATUS_HEADER);
        if (deviceStatus != null) {
            boolean isDeviceLinked = deviceStatus.equalsIgnoreCase(DEVICE_IS_LINKED_STATUS);
            if (errorWrapper != null) {
                errorWrapper.setDeviceLinked(isDeviceLinked);
            }
        }
    }

    @Override
    public BaseApiWrapper<LoginResponse> login(String username, String password, String token, String deviceName) throws IOException {
        Logger.info(TAG, "logging in user with name: " + username);
        // Same flow as the two-argument login, but it also sends a token and device name and does
        // not read the device status header on failure.
        Call<BaseApiWrapper<LoginResponse>> call = service.login(username, password, true, token, deviceName);
        Response<BaseApiWrapper<LoginResponse>> response = call.execute();

        if (response.isSuccessful() && response.body() != null) {
            return response.body();
        } else {
            ErrorWrapper errorWrapper = getHttpError(response);
            Logger.error(TAG, "error while logging in user with name: " + username  + "error msg: "
                    + errorWrapper.getMessage() + " error code: " + errorWrapper.getCode());
            return new BaseApiWrapper<>(null, errorWrapper);
        }
    }

    @Override
    public BaseApiWrapper<LoginResponse> login(String key, String password, String accessToken) throws IOException {
        Call<BaseApiWrapper<LoginResponse>> call = service.login(key, password, accessToken);
        Response<BaseApiWrapper<LoginResponse>> response = call.execute();

        if (response.isSuccessful() && response.body() != null) {
            return response.body();
        } else {
            ErrorWrapper errorWrapper = getHttpError(response);
            Logger.error(TAG, "error while logging in user with key: " + key  + "error msg: "
                    + errorWrapper.getMessage() + " error code: " + errorWrapper.getCode());
            return new BaseApiWrapper<>(null, errorWrapper);
        }
    }

    @Override
    public BaseApiWrapper<ResponseBody> logout() throws IOException {
        Logger.info(TAG, "logging out user");
        Call<ResponseBody> call = service.logout();
        Response<ResponseBody> response = call.execute();

        // Unlike most calls, success here does not need a body, so a 2xx with no body yields a
        // wrapper with null data and a null error.
        if (response.isSuccessful()) {
            return new BaseApiWrapper<>(response.body(), null);
        } else {
            ErrorWrapper errorWrapper = getHttpError(response);
            Logger.error(TAG, "error while logout user");
            return new BaseApiWrapper<>(null, errorWrapper);
        }
    }

    @Override
    public BaseApiWrapper<UploadedFileResponse> directUpload(File file, String mimeType, long folderId, IProgressCallback progressCallback, String validationKey) throws IOException {
        Logger.debug(TAG, "type of file: " + mimeType + " folderId: " + folderId);
        Logger.info(TAG, "uploading of file with name: " + file.getName());
        // The file description and target folder go in one part and the file content in another;
        // both are sent in one multipart request.
        BaseApiWrapper<FileDataRequest> fileDataWrapper = WrapUtils.wrapUploadFileData(file, folderId);
        MultipartBody.Part fileWrapper = WrapUtils.wrapFile(file, progressCallback, mimeType);
        Call<UploadedFileResponse> call = service.directUpload(fileDataWrapper, fileWrapper, validationKey);
        Response<UploadedFileResponse> response = call.execute();

        if (response.isSuccessful() && response.body() != null) {
            // The body's own error is forwarded, so a 2xx upload can still return a non-null error
            // next to its data.
            return new BaseApiWrapper<>(response.body(), response.body().getError());
        } else {
            ErrorWrapper errorWrapper = getHttpError(response);
            Logger.error(TAG, "error while uploading file: "
                    + errorWrapper.getMessage() + " error code: " + errorWrapper.getCode());
            return new BaseApiWrapper<>(null, errorWrapper);
        }
    }

    @Override
    public BaseApiWrapper<Folder> getRootFolder(String validationKey) throws IOException {
        Logger.debug(TAG, "get root folder was called");
        Call<BaseApiWrapper<FolderWrapper>> call = service.getRootFolder(validationKey);
        Response<BaseApiWrapper<FolderWrapper>> response = call.execute();

        // A body that reports an error is treated like an HTTP failure, but the returned error
        // comes from the HTTP status, so the body's own error details are dropped; a 200 with an
        // error body yields code "200".
        if (response.isSuccessful() && response.body() != null && !response.body().isErrorResponse()) {
            // Takes the first folder of the list; if the list is empty, get(0) throws
            // IndexOutOfBoundsException instead of returning an error wrapper.
            return new BaseApiWrapper<>(response.body().getData().getFolders().get(0), null);
        } else {
            ErrorWrapper errorWrapper = getHttpError(response);
            Logger.error(TAG, "error while getting root folder. With msg: " + errorWrapper.getMessage() +
                    " error code: " + errorWrapper.getCode());
            return new BaseApiWrapper<>(null, errorWrapper);
        }
    }

    @Override
    public BaseApiWrapper<Folder> getFolder(long id, String validationKey) throws IOException {
        Logger.debug(TAG, "get folder was called");
        Call<BaseApiWrapper<FolderWrapper>> call = service.getFolder(id, validationKey);
        Response<BaseApiWrapper<FolderWrapper>> response = call.execute();

        if (response.isSuccessful() && response.body() != null && !response.body().isErrorResponse()) {
            // Same rules as getRootFolder: the first folder is returned, error bodies lose their
            // own details, and an empty folder list throws.
            return new BaseApiWrapper<>(response.body().getData().getFolders().get(0), null);
        } else {
            ErrorWrapper errorWrapper = getHttpError(response);
            Logger.error(TAG, "error while getting folder. With msg: " + errorWrapper.getMessage() +
                    " error code: " + errorWrapper.getCode());
            return new BaseApiWrapper<>(null, errorWrapper);
        }
    }

    @Override
    public BaseApiWrapper<ChangesWrapper> getChanges(long timestamp, List<MetadataType> types,
                                                     String validationKey) throws IOException {
        Logger.debug(TAG, "get changes was called");
        // The type list is joined into one comma-separated string by getStringFromTypesList, or
        // becomes "all" when null or empty.
        Call<BaseApiWrapper<ChangesWrapper>> call = service.getChanges(timestamp, getStringFromTypesList(types), validationKey);
        Response<BaseApiWrapper<ChangesWrapper>> response = call.execute();

        // Unlike the folder calls, a body that reports an error is returned as it is, so callers
        // must check the body's own error.
        if (response.isSuccessful() && response.body() != null) {
            return response.body();
        } else {
            ErrorWrapper errorWrapper = getHttpError(response);
            Logger.error(TAG, "Error while getChanges method with msg: " + errorWrapper.getMessage());
            return new BaseApiWrapper<>(null, errorWrapper);
        }
    }

    @Override
    public BaseApiWrapper<GetMetadataWrapper> getMetadata(MetadataRequest metadata, String validationKey)
            throws IOException {
        Logger.debug(TAG, "get metadata was called");
        // The request travels in the same data/error envelope used for responses, with the error
        // slot left null.
        Call<BaseApiWrapper<GetMetadataWrapper>> call = service.getMetadata(
                new BaseApiWrapper<>(metadata, null), validationKey);
        Response<BaseApiWrapper<GetMetadataWrapper>> response = call.execute();

        if (response.isSuccessful() && response.body() != null) {
            return response.body();
        } else {
            ErrorWrapper errorWrapper = getHttpError(response);
            Logger.error(TAG, "Error while getMetadata method with msg: " + errorWrapper.getMessage());
            return new BaseApiWrapper<>(null, errorWrapper);
        }
    }

    @Override
    public BaseApiWrapper<BaseMetadata> getAntivirusValidationResult(long itemId, String validationKey) throws IOException {
        Call<BaseApiWrapper<BaseMetadata>> call = service.getAntivirusValidationResult(itemId, validationKey);
        Response<BaseApiWrapper<BaseMetadata>> response = call.execute();

        if (response.isSuccessful() && response.body() != null) {
            return response.body();
        } else {
            ErrorWrapper errorWrapper = getHttpError(response);
            Logger.error(TAG, "Error while getAntivirusValidationResult method with msg: " + errorWrapper.getMessage());
            return new BaseApiWrapper<>(null, errorWrapper);
        }
    }

    @Override
    public RegisterGCMResponse registerCloudPushToken(String cloudPushToken, String validationKey, String tokenType) throws IOException {
        Logger.debug(TAG, "registerCloudPushToken was called");
        // The push token is wrapped in a TokenRequest inside the envelope, while tokenType is sent
        // as a separate argument.
        Call<RegisterGCMResponse> call = service.registerCloudPushToken(new BaseApiWrapper<>(new TokenRequest(cloudPushToken), null), validationKey, tokenType);
        Response<RegisterGCMResponse> response = call.execute();

        if (response.isSuccessful() && response.body() != null) {
            return response.body();
        } else {
            ErrorWrapper errorWrapper = getHttpError(response);
            Logger.error(TAG, "Error while registerCloudPushToken method with msg: " + errorWrapper.getMessage());
            // Failure builds a RegisterGCMResponse with a null first argument and the HTTP error,
            // not a BaseApiWrapper.
            return new RegisterGCMResponse(null, errorWrapper);
        }
    }

    @Override
    public BaseApiWrapper<UserDataWrapper> getUserProfile(String validationKey) throws IOException {
        Logger.debug(TAG, "getUserProfile was called");
        Call<BaseApiWrapper<UserDataWrapper>> call = service.getUserProfile(validationKey);
        Response<BaseApiWrapper<UserDataWrapper>> response = call.execute();

        if (response.isSuccessful() && response.body() != null) {
            return response.body();
        } else {
            ErrorWrapper errorWrapper = getHttpError(response);
            Logger.error(TAG, "Error while getUserProfile method with msg: " + errorWrapper.getMessage());
            return new BaseApiWrapper<>(null, errorWrapper);
        }
    }

    @Override
    public Single<BaseApiWrapper<ValidateTokens>> validateFacebook(String token, String deviceid, String platform, ExtendedInfo extendedInfo) {
        Logger.debug(TAG, "validate facebook was called");
        FacebookValidateRequest facebookValidateRequest = new FacebookValidateRequest();
        facebookValidateRequest.setToken(token);
        facebookValidateRequest.setDeviceid(deviceid);
        facebookValidateRequest.setPlatform(platform);
        facebookValidateRequest.setExtendedInfo(extendedInfo);
        BaseApiWrapper<FacebookValidateRequest> facebookValidateRequestBaseApiWrapper = new BaseApiWrapper<>(facebookValidateRequest, null);
        return service.validateFacebook(facebookValidateRequestBaseApiWrapper);
    }

    @Override
    public Single<BaseApiWrapper<ValidateTokens>> validateAccountKit(String code, String deviceid, String platform) {
        Logger.debug(TAG, "validate accountkit was called");
        AccountKitValidateRequest accountKitValidateRequest = new AccountKitValidateRequest();
        accountKitValidateRequest.setCode(code);
        accountKitValidateRequest.setDeviceid(deviceid);
        accountKitValidateRequest.setPlatform(platform);
        BaseApiWrapper<AccountKitValidateRequest> accountKitValidateRequestBaseApiWrapper = new BaseApiWrapper<>(accountKitValidateRequest, null);
        return service.validateAccountKit(accountKitValidateRequestBaseApiWrapper);
    }

    @Override
    public BaseApiWrapper<ContactResponseWrapper> addMultipleContacts(List<ContactMetadata> contacts, String validationKey) throws IOException {
        Logger.debug(TAG, "addMultipleContacts was called");
        // The whole list is sent in one request; no batching or size limit is applied here.
        ContactWrapper contactWrapper = new ContactWrapper(contacts);
        BaseApiWrapper<ContactWrapper> request = new BaseApiWrapper<>(contactWrapper, null);
        Call<BaseApiWrapper<ContactResponseWrapper>> call = service.addMultipleContacts(request, validationKey);
        Response<BaseApiWrapper<ContactResponseWrapper>> response = call.execute();

        if (response.isSuccessful() && response.body() != null) {
            return response.body();
        } else {
            ErrorWrapper errorWrapper = getHttpError(response);
            Logger.error(TAG, "Error while addMultipleContacts method with msg: " + errorWrapper.getMessage());
            return new BaseApiWrapper<>(null, errorWrapper);
        }
    }

    @Override
    public BaseApiWrapper<AddOrUpdateContactResponse> addOrUpdateContact(ContactMetadata metadata, String validationKey) throws IOException {
        Logger.debug(TAG, "addOrUpdateContact was called");
        Call<AddOrUpdateContactResponse> call = service.addOrUpdateContact(metadata, validationKey);
        Response<AddOrUpdateContactResponse> response = call.execute();

        if (response.isSuccessful() && response.body() != null) {
            // The body's own error is carried next to the data, so callers must check both even on
            // a 2xx.
            return new BaseApiWrapper<>(response.body(), response.body().getError());
        } else {
            ErrorWrapper errorWrapper = getHttpError(response);
            Logger.error(TAG, "Error while addOrUpdateContact method with msg: " + errorWrapper.getMessage());
            return new BaseApiWrapper<>(null, errorWrapper);
        }
    }

    @Override
    public BaseApiWrapper<ContactWrapper> getContacts(String[] contactIds, String validationKey) throws IOException {
        Logger.debug(TAG, "getContacts was called");
        // The id array is turned into one string by NormalizeUtils and sent as a single parameter.
        String contactIdsString = NormalizeUtils.normalizeContactIdsString(contactIds);
        Call<ContactWrapper> call = service.getContacts(contactIdsString, validationKey);
        Response<ContactWrapper> response = call.execute();

        if (response.isSuccessful() && response.body() != null) {
            // Reads the body's public error field directly; as with addOrUpdateContact, data and
            // error can both be set.
            return new BaseApiWrapper<>(response.body(), response.body().error);
        } else {
            ErrorWrapper errorWrapper = getHttpError(response);
            Logger.error(TAG, "Error while getContacts method with msg: " + errorWrapper.getMessage());
            return new BaseApiWrapper<>(null, errorWrapper);
        }

    }

    @Override
    public BaseApiWrapper<DeleteContactsResponse> deleteContacts(DeleteContactMetadata metaData, String validationKey) throws IOException {
        Logger.debug(TAG, "deleteContacts was called");
        Call<DeleteContactsResponse> call = service.deleteContacts(metaData, validationKey);
        Response<DeleteContactsResponse> response = call.execute();

        if (response.isSuccessful() && response.body() != null) {
            return new BaseApiWrapper<>(response.body(), response.body().error);
        } else {
            ErrorWrapper errorWrapper = getHttpError(response);
            Logger.error(TAG, "Error while deleteContacts method with msg: " + errorWrapper.getMessage());
            return new BaseApiWrapper<>(null, errorWrapper);
        }
    }

    @Override
    public BaseApiWrapper<StorageResponse> getStorageSpace(String validationKey) throws IOException {
        Logger.debug(TAG, "getStorageSpace was called");
        Call<BaseApiWrapper<StorageResponse>> call = service.getStorageSpace(true, validationKey);
        Response<BaseApiWrapper<StorageResponse>> response = call.execute();

        if (response.isSuccessful() && response.body() != null) {
            return response.body();
        } else {
            ErrorWrapper errorWrapper = getHttpError(response);
            Logger.error(TAG, "Error while getStorageSpace method with msg: " + errorWrapper.getMessage());
            return new BaseApiWrapper<>(null, errorWrapper);
        }

    }

    @Override
    public BaseApiWrapper<AddOrUpdateContactPhotoResponse> addOrUpdateContactPhoto(int contactId, File file, String validationKey) throws IOException {
        Logger.debug(TAG, "addOrUpdateContactPhoto was called");
        // Always sends the file as part "input_photo_0" with type image/jpeg, whatever its real
        // format, and with no progress callback.
        MultipartBody.Part image = WrapUtils.wrapFile(file, null, "input_photo_0", "image/jpeg");
        Call<AddOrUpdateContactPhotoResponse> call = service.addOrUpdateContactPhoto(contactId, image, validationKey);
        Response<AddOrUpdateContactPhotoResponse> response = call.execute();

        if (response.isSuccessful() && response.body() != null) {
            return new BaseApiWrapper<>(response.body(), response.body().error);
        } else {
            ErrorWrapper errorWrapper = getHttpError(response);
            Logger.error(TAG, "Error while addOrUpdateContactPhoto method with msg: " + errorWrapper.getMessage());
            return new BaseApiWrapper<>(null, errorWrapper);
        }
    }

    @Override
    public BaseApiWrapper<ResponseBody> getContactPhoto(String contactId, String validationKey) throws IOException {
        Logger.debug(TAG, "getContactPhoto was called");
        Call<ResponseBody> call = service.getContactPhoto(contactId, validationKey);
        Response<ResponseBody> response = call.execute();

        if (response.isSuccessful() && response.body() != null) {
            // The raw body is handed over unread; as with any OkHttp ResponseBody, the caller must
            // close it after reading.
            return new BaseApiWrapper<>(response.body(), null);
        } else {
            ErrorWrapper errorWrapper = getHttpError(response);
            Logger.error(TAG, "Error while getContactPhoto method with msg: " + errorWrapper.getMessage());
            return new BaseApiWrapper<>(null, errorWrapper);
        }
    }

    /**
     * Unlike the other calls, failures are thrown. An HTTP failure becomes a SAPIException with
     * code "HTTP-" plus the status, so a 401 gives "HTTP-401", equal to SAPIException.HTTP_401.
     */
    public BaseApiWrapper<UserDataWrapper> getUser (String username, String validationKey) throws SAPIException {
        Logger.debug(TAG, "getUser was called");
        try {
            Call<BaseApiWrapper<UserDataWrapper>> call = service.getUser(username, validationKey);
            Response<BaseApiWrapper<UserDataWrapper>> response = call.execute();
            if (response.isSuccessful() && response.body() != null) {
                return response.body();
            } else {
                ErrorWrapper errorWrapper = getHttpError(response);
                Logger.error(TAG, "Error while getUser method with msg: " + errorWrapper.getMessage());
                // SAPIException is not an IOException, so the catch below lets this one pass
                // through unchanged.
                throw new SAPIException("HTTP-" + errorWrapper.getCode(), errorWrapper.getMessage());
            }
        } catch (IOException e) {
            // Transport errors become code IO_0000, with the original exception kept as the cause.
            throw new SAPIException(SAPIException.IO_0000, "IO error", e);
        }
    }

    public Single<BaseApiWrapper<ChangesWrapper>> getChanges(long lastSyncToken, ParameterList<MetadataType> metadataTypes,
                                                             ParameterList<MediaItemOrigin> mediaItemOrigins) {
        // Passes the typed parameter lists straight to the service and returns its Single, which
        // runs on subscription; no type-to-string joining or error wrapping happens here.
        return service.getChanges(lastSyncToken, metadataTypes, mediaItemOrigins);
    }

    public void updateJSessionAndValidationKey(String jSessionId) {
        // A null id is ignored and the current service stays. Otherwise the service is rebuilt
        // with the new session id, keeping the cookie jar but not the credentials provider.
        if (jSessionId != null) {
            service = SapiServiceFactory.createService(SapiService.class, jSessionId, cookieJar, deviceId, deviceName);
        }
    }

    public void updateUrl(String newWebUrl) {
        // The check comes first, so an invalid URL throws IllegalStateException and leaves the
        // current service in place; a valid one rebuilds with a null session id.
        checkIfUrlNullOrEmpty(newWebUrl);
        createService(newWebUrl, null);
    }

    private void checkIfUrlNullOrEmpty(String webUrl) {
        if (webUrl == null || webUrl.isEmpty()) {
            throw new IllegalStateException("webUrl cant be null or empty");
        }
    }

    private void createService(String webUrl, String jSessionId) {
        // The URL reaches the factory through a static setter before the build, and this is the
        // only rebuild path that passes the credentials provider.
        SapiServiceFactory.setWebUrl(webUrl);
        service = SapiServiceFactory.createService(SapiService.class, jSessionId, cookieJar, deviceId, deviceName, credentialsProvider);
    }

    /**
     * Uses only the HTTP status and reason phrase, and never reads the error body; e.g. a 404 "Not
     * Found" response gives code "404" and message "Not Found".
     */
    private ErrorWrapper getHttpError(Response<?> response) {
        ErrorWrapper error = new ErrorWrapper();
        error.setCode(String.valueOf(response.code()));
        error.setMessage(response.message());
        return error;
    }

    protected String getStringFromTypesList(List<MetadataType> types) {

        // Both null and empty mean every type, so the request asks for "all".
        if (types == null || types.isEmpty()) {
            return ALL_TYPES;
        } else if (types.size() == ONLY_ONE_TYPE_IN_LIST) {
            return types.get(0).getName();
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            for (MetadataType type : types) {
                stringBuilder.append(type.getName());
                stringBuilder.append(TYPES_APPENDER);
            }
            // Removes the trailing separator: for types A and B the builder holds "A,B,", and
            // deleting from its last comma to the end leaves "A,B".
            stringBuilder.delete(stringBuilder.lastIndexOf(TYPES_APPENDER), stringBuilder.length());
            return stringBuilder.toString();
        }

    }
}
