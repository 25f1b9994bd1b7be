/*
 * Builds upload pieces: a file-description request wrapped in BaseApiWrapper, and a multipart form
 * part whose body streams the file while reporting progress.
 */
package com.gallavio.sapi.utils;

import com.gallavio.sapi.IProgressCallback;
import com.gallavio.sapi.models.BaseApiWrapper;
import com.gallavio.sapi.models.request.FileDataRequest;
import com.gallavio.sapi.objects.ProgressRequestBody;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;

public class WrapUtils {
    private static final String MEDIA_TYPE_MULTIPART_FORM_DATA = "multipart/form-data";
    public static final String MEDIA_TYPE_PICTURE = "image/jpeg";

    public static BaseApiWrapper<FileDataRequest> wrapUploadFileData(File source, long parentFolderId) {
        // The name and length are read from the File at call time, and the length is 0 if the file
        // does not exist.
        FileDataRequest obj = new FileDataRequest(source.getName(), source.length(), parentFolderId);
        return new BaseApiWrapper<>(obj, null);
    }

    public static MultipartBody.Part wrapFile(final File file,
                                           final IProgressCallback progressCallback,
                                           final String fileKey) {

        // This three-argument form labels the part multipart/form-data. To label it as a picture,
        // pass MEDIA_TYPE_PICTURE to the four-argument form instead.
        return wrapFile(file, progressCallback, MEDIA_TYPE_MULTIPART_FORM_DATA, fileKey);
    }

    public static MultipartBody.Part wrapFile(final File file,
                                           final IProgressCallback progressCallback,
                                           final String multipartFormData,
                                           final String fileKey) {
        // MediaType.parse returns null for a malformed string, and that null then becomes the
        // body's content type.
        final ProgressRequestBody fileRequestBody = new ProgressRequestBody(file, MediaType.parse(multipartFormData), progressCallback);
        // fileKey names the form field, and the file's own name is sent as the filename.
        return MultipartBody.Part.createFormData(fileKey, file.getName(), fileRequestBody);
    }
}
