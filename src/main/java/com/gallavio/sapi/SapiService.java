/*
 * Declares the HTTP endpoints of the API as a Retrofit interface, which a factory turns into a
 * working client whose OkHttp stack adds cookies, credentials and timeouts. Most methods return a
 * Call that the caller executes or enqueues; those returning Single depend on the RxJava2 call
 * adapter that both factories register. Paths with a leading slash replace any path in the base
 * URL, while those without one are resolved under it. Bodies go through the Gson converter set by
 * the factory, and most calls pass a validation key as a query parameter.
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
import com.gallavio.sapi.models.credential.AccountKitValidateRequest;
import com.gallavio.sapi.models.credential.FacebookValidateRequest;
import com.gallavio.sapi.models.credential.ValidateTokens;
import com.gallavio.sapi.models.folder.FolderWrapper;
import com.gallavio.sapi.models.media.MediaItemOrigin;
import com.gallavio.sapi.models.metadata.BaseMetadata;
import com.gallavio.sapi.models.metadata.GetMetadataWrapper;
import com.gallavio.sapi.models.metadata.MetadataType;
import com.gallavio.sapi.models.request.FileDataRequest;
import com.gallavio.sapi.models.request.MetadataRequest;
import com.gallavio.sapi.models.request.TokenRequest;
import com.gallavio.sapi.models.wrappers.UserDataWrapper;
import com.gallavio.sapi.utils.ParameterList;

import io.reactivex.Single;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface SapiService {

    /**
     * The fixed action=get in the path is kept and Retrofit appends the annotated parameters after
     * it, so a call with 42, "file" and "k" requests
     * ?action=get&from=42&type=file&validationkey=k.
     */
    @GET("/sapi/profile/changes?action=get")
    Call<BaseApiWrapper<ChangesWrapper>> getChanges(@Query("from") long nextChangesToken,
                                                    @Query("type") String type,
                                                    @Query("validationkey") String validationKey);


    /**
     * Reactive overload that takes lists of types and origins instead of one string and sends no
     * validation key; each list becomes a single query value through Retrofit's string conversion.
     */
    @GET("/sapi/profile/changes?action=get")
    Single<BaseApiWrapper<ChangesWrapper>> getChanges(@Query("from") long nextChangesToken,
                                                      @Query("type") ParameterList<MetadataType> type,
                                                      @Query("origin") ParameterList<MediaItemOrigin> origin);


    /**
     * limit=1 is fixed in the path, so only the validation key varies per call.
     */
    @GET("/sapi/media/folder/root?action=get&limit=1")
    Call<BaseApiWrapper<FolderWrapper>> getRootFolder(@Query("validationkey") String validationKey);

    @GET("/sapi/media/folder?action=get")
    Call<BaseApiWrapper<FolderWrapper>> getFolder(@Query("id") long folderId,
                                                  @Query("validationkey") String validationKey);

    @GET("/sapi/media/file?action=get")
    Call<BaseApiWrapper<BaseMetadata>> getAntivirusValidationResult(@Query("id") long fileId,
                                                                    @Query("validationkey") String validationKey);

    /**
     * The boolean is written into the query as the text true or false.
     */
    @GET("/sapi/media?action=get-storage-space")
    Call<BaseApiWrapper<StorageResponse>> getStorageSpace(@Query("softdeleted") boolean isSoftDelete,
                                                          @Query("validationkey") String validationKey);

    /**
     * Multipart upload: the wrapper goes into a part named data, serialized as JSON by the Gson
     * converter, and the file part keeps the name and headers the caller set on the
     * MultipartBody.Part; the validation key stays in the query string.
     */
    @Multipart
    @POST("/sapi/upload?action=save")
    Call<UploadedFileResponse> directUpload(@Part("data") BaseApiWrapper<FileDataRequest> data,
                                            @Part MultipartBody.Part resourceFile,
                                            @Query("validationkey") String validationKey);

    /**
     * Without a leading slash this path is resolved relative to the base URL, unlike most of its
     * neighbours; the request criteria travel as a JSON body.
     */
    @POST("sapi/media?action=get")
    Call<BaseApiWrapper<GetMetadataWrapper>> getMetadata(@Body BaseApiWrapper<MetadataRequest> request,
                                                         @Query("validationkey") String validationKey);

    /**
     * Sends only the user id in the query and no validation key.
     */
    @GET("/sapi/profile/device?action=get")
    Call<BaseApiWrapper<UserDataWrapper>> getDeviceList(@Query("userid") String userId);

    /**
     * The user id travels as its own part, converted to text by the Gson converter, next to the
     * photo part.
     */
    @Multipart
    @POST("/sapi/contact?action=photosave")
    Call<AddOrUpdateContactPhotoResponse> addOrUpdateContactPhoto(@Part("uid") int userId,
                                                                  @Part MultipartBody.Part photo,
                                                                  @Query("validationkey") String validationKey);

    @POST("/sapi/contact?action=contactsdelete")
    Call<DeleteContactsResponse> deleteContacts(@Body DeleteContactMetadata metadata,
                                                @Query("validationkey") String validationKey);

    @POST("/sapi/contact?action=contactsave")
    Call<AddOrUpdateContactResponse> addOrUpdateContact(@Body ContactMetadata user,
                                                        @Query("validationkey") String validationKey);

    @POST("/sapi/contact?action=addcontacts")
    Call<BaseApiWrapper<ContactResponseWrapper>> addMultipleContacts(@Body BaseApiWrapper<ContactWrapper> contacts,
                                                                     @Query("validationkey") String validationKey);

    /**
     * Returns the raw body so the caller reads the photo bytes itself; the body must be closed
     * once read.
     */
    @GET("/sapi/contact?action=photodownload")
    Call<ResponseBody> getContactPhoto(@Query("id") String id,
                                       @Query("validationkey") String validationKey);

    @GET("/sapi/profile/generic?action=get")
    Call<BaseApiWrapper<UserDataWrapper>> getUserProfile(@Query("validationkey") String validationKey);

    /**
     * Same endpoint as getUserProfile, with an extra userid query parameter.
     */
    @GET("/sapi/profile/generic?action=get")
    Call<BaseApiWrapper<UserDataWrapper>> getUser(@Query("userid") String userId,
                                                  @Query("validationkey") String validationKey);

    @POST("/sapi/contact?action=get")
    Call<ContactWrapper> getContacts(@Query("id") String id,
                                     @Query("validationkey") String validationKey);


    /**
     * The token goes in a JSON body while the device id and validation key are query parameters.
     */
    @POST("/sapi/profile/device/token?action=save")
    Call<RegisterGCMResponse> registerCloudPushToken(@Body BaseApiWrapper<TokenRequest> request,
                                                     @Query("deviceid") String deviceId,
                                                     @Query("validationkey") String validationKey);

    /**
     * The login overloads differ by endpoint and encoding: this one posts a key and its key type
     * to the oauth login path as form fields.
     */
    @FormUrlEncoded
    @POST("/sapi/login/oauth?action=login")
    Call<BaseApiWrapper<LoginResponse>> login(@Field("key") String key,
                                              @Field("keytype") String keyType,
                                              @Field("platform") String platform);

    /**
     * Login and password go as form fields in the body, while rememberme is sent in the query
     * string.
     */
    @FormUrlEncoded
    @POST("/sapi/login?action=login")
    Call<BaseApiWrapper<LoginResponse>> login(@Field("login") String login,
                                              @Field("password") String password,
                                              @Query("rememberme") boolean stayLoggedIn);

    /**
     * Same as the previous login, plus the device id and name sent as X-deviceid and X-devicename
     * request headers.
     */
    @FormUrlEncoded
    @POST("/sapi/login?action=login")
    Call<BaseApiWrapper<LoginResponse>> login(@Field("login") String login,
                                              @Field("password") String password,
                                              @Query("rememberme") boolean stayLoggedIn,
                                              @Header("X-deviceid") String deviceId,
                                              @Header("X-devicename") String deviceName);

    /**
     * Returns the raw body because the response content is not parsed.
     */
    @GET("/sapi/login?action=logout")
    Call<ResponseBody> logout();

    /**
     * Both credential validations use relative paths without the sapi prefix and return Single, so
     * they need the RxJava2 adapter.
     */
    @POST("credential/accountkit?action=validate")
    Single<BaseApiWrapper<ValidateTokens>> validateAccountKit(@Body BaseApiWrapper<AccountKitValidateRequest> accountKitValidateRequest);

    @POST("credential/facebook?action=validate")
    Single<BaseApiWrapper<ValidateTokens>> validateFacebook(@Body BaseApiWrapper<FacebookValidateRequest> facebookValidateRequest);

}
