/*
 * Exposes the sync API both as blocking calls (Sapi) and as RxJava Singles (ReactiveSapi) by
 * forwarding to one NetworkOperations instance, which is built in the constructor and holds the
 * cookies and session state. Callers usually log in first, then pass the returned session id as
 * the jsession argument of later calls, or read it back through getSessionCookieIfExist.
 * updateJSession, updateUrl and resetClient change that shared state for all later calls on the
 * same client. getUser is the one method that inspects the reply and turns an error wrapper into
 * an exception; the others return the wrapper as is.
 */
package com.gallavio.sapi.client;

import com.gallavio.sapi.IProgressCallback;
import com.gallavio.sapi.ISaveStrategy;
import com.gallavio.sapi.NetworkOperations;
import com.gallavio.sapi.SAPIException;
import com.gallavio.sapi.models.BaseApiWrapper;
import com.gallavio.sapi.models.ErrorWrapper;
import com.gallavio.sapi.models.LoginResponse;
import com.gallavio.sapi.models.RegisterGCMResponse;
import com.gallavio.sapi.models.StorageResponse;
import com.gallavio.sapi.models.UploadedFileResponse;
import com.gallavio.sapi.models.blog.Blog;
import com.gallavio.sapi.models.changes.ChangesWrapper;
import com.gallavio.sapi.models.contact.ContactMetadata;
import com.gallavio.sapi.models.contact.ContactWrapper;
import com.gallavio.sapi.models.contact.DeleteContactMetadata;
import com.gallavio.sapi.models.contact.response.AddOrUpdateContactPhotoResponse;
import com.gallavio.sapi.models.contact.response.AddOrUpdateContactResponse;
import com.gallavio.sapi.models.contact.response.ContactResponseWrapper;
import com.gallavio.sapi.models.contact.response.DeleteContactsResponse;
import com.gallavio.sapi.models.credential.ExtendedInfo;
import com.gallavio.sapi.models.credential.ValidateTokens;
import com.gallavio.sapi.models.folder.Folder;
import com.gallavio.sapi.models.media.MediaItemOrigin;
import com.gallavio.sapi.models.metadata.BaseMetadata;
import com.gallavio.sapi.models.metadata.GetMetadataWrapper;
import com.gallavio.sapi.models.metadata.MetadataType;
import com.gallavio.sapi.models.request.MetadataRequest;
import com.gallavio.sapi.models.wrappers.UserDataWrapper;
import com.gallavio.sapi.utils.ParameterList;

import io.reactivex.Single;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.ResponseBody;

/**
 * Implements both interfaces on one object, so blocking and reactive calls share the same cookies
 * and base URL.
 */
public class SapiClient implements ReactiveSapi, Sapi {

    /**
     * Name matched exactly, case included, against each held cookie to find the session id.
     */
    public static final String J_SESSION_COOKIE_TITLE = "JSESSIONID";

    /**
     * Assigned once, in the six-argument constructor; no method here replaces it.
     */
    private NetworkOperations networkOperations;

    /**
     * Passes null for the mobile kind, save strategy, client id, client secret and credentials
     * provider.
     */
    public SapiClient(String url) {
        this(url, null, null, null, null);
    }

    /**
     * Like the URL-only constructor, but keeps the given credentials provider.
     */
    public SapiClient(String url, CredentialsProvider credentialsProvider) {
        this(url, null, null, null, null, credentialsProvider);
    }

    /**
     * Chains on with a null credentials provider.
     */
    public SapiClient(String url, final String mobileKind,
                      ISaveStrategy plcSaveStrategy, final String clientId, final String clientSecret) {
        this(url, mobileKind, plcSaveStrategy, clientId, clientSecret, null);
    }

    /**
     * Every other constructor ends here, so this is the single place the network layer is created.
     */
    public SapiClient(String url, final String mobileKind,
                      ISaveStrategy plcSaveStrategy, final String clientId, final String clientSecret,
                      CredentialsProvider credentialsProvider) {

        networkOperations = new NetworkOperations(url, mobileKind, plcSaveStrategy,
                clientId, clientSecret, credentialsProvider);
    }

    /**
     * Walks the cookie list held by the network layer and returns the value of the first cookie
     * named JSESSIONID. It returns null when there is no such cookie, so callers must check before
     * sending the value as a jsession.
     */
    public String getSessionCookieIfExist() {
        for (Cookie cookie : getCurrentCookie()) {
            if (J_SESSION_COOKIE_TITLE.equals(cookie.name())) {
                return cookie.value();
            }
        }
        return null;
    }

    public void resetClient() {
        networkOperations.resetClient();
    }

    /**
     * The three login overloads differ only in which of device uid and mobile kind they pass, and
     * the choice of request is left to the network layer.
     */
    @Override
    public BaseApiWrapper<LoginResponse> login(final String username, final String password) throws IOException {
        return networkOperations.login(username, password);
    }

    @Override
    public BaseApiWrapper<LoginResponse> login(final String username, final String password,
                                               final String deviceUid, final String mobileKind) throws IOException {
        return networkOperations.login(username, password, deviceUid, mobileKind);
    }

    @Override
    public BaseApiWrapper<LoginResponse> login(final String username, final String password,
                                               final String mobileKind) throws IOException {
        return networkOperations.login(username, password, mobileKind);
    }

    @Override
    public BaseApiWrapper<ResponseBody> logout() throws IOException {
        return networkOperations.logout();
    }

    @Override
    public BaseApiWrapper<UploadedFileResponse> directUpload(final File file, final String filePath,
                                                             long creationDate, final String jsession) throws IOException {
        // Calls the five-argument overload with a null progress callback, so this upload reports
        // no progress.
        return directUpload(file, filePath, creationDate, null, jsession);
    }

    @Override
    public BaseApiWrapper<UploadedFileResponse> directUpload(final File file, final String filePath,
                                                             long creationDate,
                                                             final IProgressCallback progressCallback,
                                                             final String jsession) throws IOException {

        return networkOperations.directUpload(file, filePath, creationDate, progressCallback, jsession);
    }

    @Override
    public BaseApiWrapper<Folder> getRootFolder(final String jSession) throws IOException {
        return networkOperations.getRootFolder(jSession);
    }

    @Override
    public BaseApiWrapper<Folder> getFolder(final long folderId, final String jSession) throws IOException {
        return networkOperations.getFolder(folderId, jSession);
    }

    /**
     * Blocking variant taking a plain List of types; the reactive overload below takes
     * ParameterList arguments.
     */
    @Override
    public BaseApiWrapper<ChangesWrapper> getChanges(final long since, final List<MetadataType> types, final String jsession) throws IOException {
        return networkOperations.getChanges(since, types, jsession);
    }

    @Override
    public BaseApiWrapper<GetMetadataWrapper> getMetadata(MetadataRequest request, String jsession) throws IOException {
        return networkOperations.getMetadata(request, jsession);
    }

    @Override
    public BaseApiWrapper<BaseMetadata> getAntivirusValidationResult(long id, String jsession) throws IOException {
        return networkOperations.getAntivirusValidationResult(id, jsession);
    }

    @Override
    public RegisterGCMResponse registerCloudPushToken(String jSession, String token, String deviceId) throws IOException {
        return networkOperations.registerCloudPushToken(jSession, token, deviceId);
    }

    @Override
    public BaseApiWrapper<UserDataWrapper> getUserProfile(String jSession) throws IOException {
        return networkOperations.getUserProfile(jSession);
    }

    /**
     * Unlike the forwarding methods, this checks the reply itself. An error wrapper becomes a
     * SAPIException with the error's code and a text such as "error 'not found' caused by 'bad
     * guid'". A successful wrapper is returned unchanged.
     */
    public BaseApiWrapper<UserDataWrapper> getUser(String guid, String jSession) throws SAPIException {
        BaseApiWrapper<UserDataWrapper> userWrapper = networkOperations.getUser(guid, jSession);
        // The error path relies on getError being set whenever isErrorResponse is true.
        if (userWrapper.isErrorResponse()) {
            ErrorWrapper error = userWrapper.getError();
            throw new SAPIException(error.getCode(),"error '" + error.getMessage() + "' caused by '" + error.getCause() + "'");
        } else {
            return userWrapper;
        }
    }

    public BaseApiWrapper<Blog> getBlog() throws IOException {
        // Not implemented: always returns null
        return null;
    }

    /**
     * The parameters keep their order from the interface declaration, so the first argument is
     * still the cloud access token and the second the user id.
     */
    @Override
    public Single<BaseApiWrapper<ValidateTokens>> validateFacebook(String cloudAccessToken, String moEngageId,
            String facebookToken, ExtendedInfo extendedInfo) {
        // Returns the network layer's Single as is, so errors reach the caller through it rather
        // than as a thrown exception.
        return networkOperations.validateFacebook(cloudAccessToken, moEngageId, facebookToken, extendedInfo);
    }

    @Override
    public Single<BaseApiWrapper<ValidateTokens>> validateAccountKit(String cloudAccessToken, String moEngageId,
            String accountKitToken) {
        return networkOperations.validateAccountKit(cloudAccessToken, moEngageId, accountKitToken);
    }

    /**
     * ReactiveSapi overload, which also takes a filter of media item origins and needs no jsession
     * argument.
     */
    @Override
    public Single<BaseApiWrapper<ChangesWrapper>> getChanges(final long since,
                                                             final ParameterList<MetadataType> types,
                                                             final ParameterList<MediaItemOrigin> origins) {
        return networkOperations.getChanges(since, types, origins);
    }

    @Override
    public BaseApiWrapper<ContactResponseWrapper> addMultipleContacts(List<ContactMetadata> contactsToCreate, String jsession) throws IOException {
        return networkOperations.addMultipleContacts(contactsToCreate, jsession);
    }

    @Override
    public BaseApiWrapper<AddOrUpdateContactResponse> addOrUpdateContact(final ContactMetadata contactToCreateOrUpdate, String jsession) throws IOException {
        return networkOperations.addOrUpdateContact(contactToCreateOrUpdate, jsession);
    }

    /**
     * The ids are passed as an array of strings, unlike the int id used when uploading a contact
     * photo.
     */
    @Override
    public BaseApiWrapper<ContactWrapper> getContacts(String[] contactIds, String jsession) throws IOException {
        return networkOperations.getContacts(contactIds, jsession);
    }

    @Override
    public BaseApiWrapper<DeleteContactsResponse> deleteContacts(DeleteContactMetadata contactsToDelete, String jsession) throws IOException {
        return networkOperations.deleteContacts(contactsToDelete, jsession);
    }

    @Override
    public BaseApiWrapper<StorageResponse> getStorageSpace(String jsession) throws IOException {
        return networkOperations.getStorageSpace(jsession);
    }

    @Override
    public BaseApiWrapper<AddOrUpdateContactPhotoResponse> addOrUpdateContactPhoto(final int id, final File contactPhotoToUpload,
                                                                                   final String jsession) throws IOException {
        // Sends the photo file for the contact with the given numeric id.
        return networkOperations.addOrUpdateContactPhoto(id, contactPhotoToUpload, jsession);

    }

    @Override
    public BaseApiWrapper<ResponseBody> getContactPhoto(final String contactId, String jsession) throws IOException {
        return networkOperations.getContactPhoto(contactId, jsession);
    }

    /**
     * Passes the session id to NetworkOperations.updateJSessionAndValidationKey; the blocking
     * methods still take their own jsession argument.
     */
    public void updateJSession(String jsession) {
        networkOperations.updateJSessionAndValidationKey(jsession);
    }

    /**
     * Changes the base URL on the existing network layer, so this SapiClient keeps using the same
     * NetworkOperations instance.
     */
    public void updateUrl(String baseUrl) {
        networkOperations.updateUrl(baseUrl);
    }

    /**
     * Only source of cookies for getSessionCookieIfExist.
     */
    private List<Cookie> getCurrentCookie() {
        return networkOperations.getCurrentCookies();
    }

}
