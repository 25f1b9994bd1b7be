/*
 * Client-side network operations covering storage, profile, folders, metadata, contacts, uploads,
 * change polling, login and token validation. Most methods block and return a BaseApiWrapper,
 * throwing IOException when the transport fails. The two validate methods instead return an RxJava
 * Single that makes the request only when subscribed. Most methods take a session token as their
 * last argument.
 */
package com.gallavio.sapi;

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

public interface INetworkOperations {

  BaseApiWrapper<StorageResponse> getStorageSpace(String sessionToken) throws IOException;

  BaseApiWrapper<UserDataWrapper> getUserProfile(String sessionId) throws IOException;

  BaseApiWrapper<Folder> getFolder(long folderId, String sessionToken) throws IOException;

  BaseApiWrapper<GetMetadataWrapper> getMetadata(MetadataRequest finalRequest, String sessionToken)
      throws IOException;

  BaseApiWrapper<LoginResponse> login(String login, String password) throws IOException;

  /**
   * Same login, additionally identifying the device that logs in.
   */
  BaseApiWrapper<LoginResponse> login(String login, String password, String deviceId)
      throws IOException;

  /**
   * Adds a tenant name to the device-aware login.
   */
  BaseApiWrapper<LoginResponse> login(String login, String password, String deviceId,
      String tenantName)
      throws IOException;

  /**
   * Takes no session token, unlike most operations here.
   */
  BaseApiWrapper<ResponseBody> logout() throws IOException;

  BaseApiWrapper<Folder> getRootFolder(String sessionToken) throws IOException;

  /**
   * Uploads the file for the given device to the folder selected by basicFolderQuery, reporting
   * percentages and completion through the progress callback.
   */
  BaseApiWrapper<UploadedFileResponse> directUpload(File photo, String basicFolderQuery,
      long deviceId, IProgressCallback progressCallback, String sessionToken)
      throws IOException;

  /**
   * Fetches changes for one device, limited to the listed metadata types.
   */
  BaseApiWrapper<ChangesWrapper> getChanges(long deviceId, List<MetadataType> metadataTypes,
      String sessionToken)
      throws IOException;

  /**
   * Returns RegisterGCMResponse directly rather than inside a BaseApiWrapper.
   */
  RegisterGCMResponse registerCloudPushToken(String token, String gcmToken, String sessionToken)
      throws IOException;

  /**
   * The photo arrives as a raw OkHttp ResponseBody, which must be closed after it is read.
   */
  BaseApiWrapper<ResponseBody> getContactPhoto(String filename, String sessionToken)
      throws IOException;

  BaseApiWrapper<BaseMetadata> getAntivirusValidationResult(long fileId, String sessionToken)
      throws IOException;

  BaseApiWrapper<ContactResponseWrapper> addMultipleContacts(List<ContactMetadata> newContacts,
      String sessionToken)
      throws IOException;

  /**
   * Returns a Single, so nothing is sent until a subscriber attaches.
   */
  Single<BaseApiWrapper<ValidateTokens>> validateAccountKit(String state, String code,
      String sessionToken);

  /**
   * Unlike the other operations, this one takes no session token.
   */
  Single<BaseApiWrapper<ValidateTokens>> validateFacebook(String appId, String accessToken,
      String token, ExtendedInfo extendedInfo);

  BaseApiWrapper<AddOrUpdateContactPhotoResponse> addOrUpdateContactPhoto(int id, File photo,
      String sessionToken)
      throws IOException;

  BaseApiWrapper<DeleteContactsResponse> deleteContacts(
      DeleteContactMetadata deleteContactMetadata, String sessionToken) throws IOException;

  BaseApiWrapper<AddOrUpdateContactResponse> addOrUpdateContact(ContactMetadata contactMetadata,
      String sessionToken)
      throws IOException;

  /**
   * Looks up contacts by an array of file IDs.
   */
  BaseApiWrapper<ContactWrapper> getContacts(String[] filesIdsArray, String sessionToken)
      throws IOException;
}
