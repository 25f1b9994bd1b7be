package com.gallavio.sapi.client;

import com.gallavio.sapi.IProgressCallback;
import com.gallavio.sapi.models.BaseApiWrapper;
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
import com.gallavio.sapi.models.credential.ExtendedInfo;
import com.gallavio.sapi.models.credential.ValidateTokens;
import com.gallavio.sapi.models.folder.Folder;
import com.gallavio.sapi.models.metadata.BaseMetadata;
import com.gallavio.sapi.models.metadata.GetMetadataWrapper;
import com.gallavio.sapi.models.metadata.MetadataType;
import com.gallavio.sapi.models.request.MetadataRequest;
import com.gallavio.sapi.models.wrappers.UserDataWrapper;

import io.reactivex.Single;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * Public interface for all sync api calls.
 */
public interface Sapi {

    /**
     * Performs a user login with the provided credentials.
     *
     * @param username user's username
     * @param password user's password
     * @return the returning BaseApiWrapper wrapper for further processing
     * @throws java.io.IOException IOException
     */
    BaseApiWrapper<LoginResponse> login(final String username, final String password) throws IOException;

    /**
     * Overload of login that also sends a device identifier and a mobile kind, returning the same
     * wrapper as the two-argument form.
     */
    BaseApiWrapper<LoginResponse> login(final String username, final String password, final String deviceUid,
                                        final String mobileKind) throws IOException;

    /**
     * Overload of login that sends a mobile kind without a device identifier.
     */
    BaseApiWrapper<LoginResponse> login(final String username, final String password,
                                        final String mobileKind) throws IOException;

    /**
     * Logouts the user
     *
     * @return the returning BaseApiWrapper wrapper for further processing
     * @throws java.io.IOException IOException
     */
    BaseApiWrapper<ResponseBody> logout() throws IOException;

    /**
     * Direct Upload API (Post upload)
     *
     * @param file the file to upload
     * @return the returning BaseApiWrapper wrapper for further processing
     * @throws java.io.IOException IOException
     */
    BaseApiWrapper<UploadedFileResponse> directUpload(final File file, final String filePath, long creationDate,
                                                      final String jsession) throws IOException;

    /**
     * Direct upload that reports progress through the given callback; the four-argument form is
     * expected to pass a null callback here.
     */
    BaseApiWrapper<UploadedFileResponse> directUpload(final File file, final String filePath, long creationDate,
                                                      final IProgressCallback progressCallback,
                                                      final String jsession) throws IOException;

    /**
     * Retrieves the user's repository contents and returns it in a folder object.
     *
     * @return Returns the user's repository hierarchy.
     * @throws IOException IOException
     */
    BaseApiWrapper<Folder> getRootFolder(final String jSession) throws IOException;

    /**
     * Retrieves a single folder by its identifier, using the given session cookie value.
     */
    BaseApiWrapper<Folder> getFolder(final long folderId, final String jSession) throws IOException;

    /**
     * Retrieves changes made after the given since value, limited to the listed metadata types.
     */
    BaseApiWrapper<ChangesWrapper> getChanges(final long since, List<MetadataType> types, String jsession) throws IOException;

    /**
     * Retrieves metadata described by the request, sent with the given session cookie value.
     */
    BaseApiWrapper<GetMetadataWrapper> getMetadata(final MetadataRequest request, final String jsession) throws IOException;

    /**
     * Retrieves the antivirus validation outcome for the item with the given id.
     */
    BaseApiWrapper<BaseMetadata> getAntivirusValidationResult(long id, final String jsession) throws IOException;

    /**
     * Registers a cloud push token for a device; unlike the other calls, this returns the response
     * itself rather than a BaseApiWrapper.
     */
    RegisterGCMResponse registerCloudPushToken(String jSession, String token, String deviceId) throws IOException;

    /**
     * Retrieves the profile of the user owning the given session.
     */
    BaseApiWrapper<UserDataWrapper> getUserProfile(String jSession) throws IOException;

    /**
     * @param contactIds The ids of the contact to fetch
     * @param jsession The JSession cookie
     * @return a list containing the all the metadata of the contacts
     * @throws java.io.IOException IOException
     */
    BaseApiWrapper<ContactWrapper> getContacts(String[] contactIds, String jsession) throws IOException;

    /**
     * A method to create one or more new contacts on the server.
     * @param contactsToCreate The contacts to create
     * @param jsession The JSession Cookie
     * @return A list of {@link com.gallavio.sapi.models.contact.response.ContactResponseWrapper}, with the status for each of the contact
     * @throws java.io.IOException IOException
     */
    BaseApiWrapper<ContactResponseWrapper> addMultipleContacts(List<ContactMetadata> contactsToCreate, String jsession) throws IOException;

    /**
     * A method to add or update a contact on the server.
     * @param contactToCreateOrUpdate The contact to add or update
     * @param jsession The JSession Cookie
     * @return an {@link com.gallavio.sapi.models.contact.response.AddOrUpdateContactResponse } object containing information concerning the managed contact.
     * @throws java.io.IOException IOException
     */
    BaseApiWrapper<AddOrUpdateContactResponse> addOrUpdateContact(final ContactMetadata contactToCreateOrUpdate, String jsession) throws IOException;

    /**
     * A method to delete one or more contacts on the server.
     * @param contactsToDelete The contacts to delete
     * @param jsession The JSession Cookie
     * @return A list of {@link com.gallavio.sapi.models.contact.response.DeleteContactsResponse}, with the status for each of the contact
     * @throws java.io.IOException IOException
     */
    BaseApiWrapper<DeleteContactsResponse> deleteContacts(DeleteContactMetadata contactsToDelete, String jsession) throws IOException;

    /**
     * Check the storage space available for the user
     * @param jsession the session to attach to the request
     * @return a response containing the storage space for the user
     * @throws IOException IOException
     */
    BaseApiWrapper<StorageResponse> getStorageSpace(String jsession) throws IOException;

    /**
     * Uploads a photo file for the contact with the given numeric id, adding it or replacing the
     * current one.
     */
    BaseApiWrapper<AddOrUpdateContactPhotoResponse> addOrUpdateContactPhoto(final int id, final File contactPhotoToUpload, final String jsession) throws IOException;

    /**
     * Downloads the photo of a contact as a raw response body, which the caller reads and closes.
     */
    BaseApiWrapper<ResponseBody> getContactPhoto(final String contactId, final String jsession) throws IOException;

    /** Validate customer on Gallavio Cloud by using Facebook credential.
     *
     * @param accessToken Gallavio Cloud access token
     * @param userId User ID
     * @param facebookToken Facebook token
     * @param extendedInfo Extended info of credential
     * @return response of Sapi
     */
    Single<BaseApiWrapper<ValidateTokens>> validateFacebook(String accessToken, String userId, String facebookToken, ExtendedInfo extendedInfo);

    /** Validate customer on Gallavio Cloud by using Account Kit credential.
     *
     * @param accessToken Gallavio Cloud access token
     * @param userId User ID
     * @param akToken Account Kit token
     * @return response of Sapi
     */
    Single<BaseApiWrapper<ValidateTokens>> validateAccountKit(String accessToken, String userId, String akToken);
}
