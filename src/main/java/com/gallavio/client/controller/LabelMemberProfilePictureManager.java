/*
 * Delivers a label member's profile picture as a square drawable, reading a per-member file cache
 * and then asking the server. getProfilePicture chains the cache source and the remote source in
 * order on the io scheduler, so a cached image, if any, arrives first and the server image
 * follows, unless the subscriber cancels early. A picture fetched from the server is written back
 * to the same cache file the cache source reads: a file named by the member's user id under a
 * membersPicture subdirectory of the media cache directory. Both sources crop the decoded bitmap
 * to a centred square whose side is its shorter edge.
 */
package com.gallavio.client.controller;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;

import com.gallavio.client.entity.Member;
import com.gallavio.sapisync.sapi.IProfilePictureSapiManager;
import com.gallavio.sapisync.sapi.ProfilePictureSapiManager;
import com.gallavio.util.Log;
import com.gallavio.util.MediaUtils;

import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Class for managing the retrieval of the profile picture for a label member. It gets the profile picture
 * from the server, saves it into a cache and check for a cached picture before doing any request
 * to the server.
 */
public class LabelMemberProfilePictureManager {

    private static final String TAG_LOG = LabelMemberProfilePictureManager.class.getSimpleName();

    private static final String MEMBER_PICTURE_DIR = "membersPicture";

    private final IProfilePictureSapiManager profilePictureSapiManager;
    private final MediaUtils mediaUtils;

    public LabelMemberProfilePictureManager(IProfilePictureSapiManager profilePictureSapiManager,
                                     MediaUtils mediaUtils) {
        this.profilePictureSapiManager = profilePictureSapiManager;
        this.mediaUtils = mediaUtils;
    }

    /**
     * Get a new instance of the class
     */
    public static LabelMemberProfilePictureManager getNewInstance() {
        return new LabelMemberProfilePictureManager(ProfilePictureSapiManager.getNewInstance(),
                Controller.getInstance().getMediaUtils());
    }

    /**
     * Get the profile picture of a label member
     *
     * @return the profile picture or empty
     */
    public Flowable<Drawable> getProfilePicture(String labelId, Member member) {
        // Maybe.concat subscribes to the remote source only after the cache source ends. An empty
        // cache simply moves on, while an error from the cache ends the whole stream before the
        // server is asked.
        return Maybe.concat(getProfilePictureFromCache(member),
                        getProfilePictureFromRemote(labelId, member))
                .subscribeOn(Schedulers.io());
    }

    private Maybe<Drawable> getProfilePictureFromCache(Member member) {
        return Maybe.<Drawable>create(emitter -> {
            try {
                // first look into the cache dir
                File cachedFile = getCachedFile(member);

                if (cachedFile.exists()) {
                    Bitmap srcImage = BitmapFactory.decodeFile(cachedFile.getPath());
                    // A file that cannot be decoded is deleted so later calls do not read it
                    // again, and this source ends empty.
                    if (srcImage == null) {
                        cachedFile.delete();
                        emitter.onComplete();
                        return;
                    }
                    // For a 300x200 bitmap the side is 200, and extractThumbnail crops the centre
                    // to 200x200.
                    int dimension = Math.min(srcImage.getWidth(), srcImage.getHeight());
                    Bitmap image = ThumbnailUtils.extractThumbnail(srcImage, dimension, dimension);
                    emitter.onSuccess(new BitmapDrawable(image));
                } else {
                    emitter.onComplete();
                }
            } catch (Exception e) {
                Log.error(TAG_LOG, () -> "Error getting the profile picture from cache for a label member", e);
                emitter.onError(e);
            }
        }).subscribeOn(Schedulers.io());
    }

    private Maybe<Drawable> getProfilePictureFromRemote(String labelId, Member member) {
        return Maybe.<Drawable>create(emitter -> {
            try {
                byte[] imageData = profilePictureSapiManager.getLabelMemberProfilePicture(labelId, member.getUserId());
                BitmapDrawable result = null;
                Bitmap image = null;
                // A null or zero-length response, or bytes that do not decode, leave result null,
                // and the source completes empty.
                if (imageData != null && imageData.length > 0) {
                    image = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
                    if (image != null) {
                        int dimension = Math.min(image.getWidth(), image.getHeight());
                        result = new BitmapDrawable(ThumbnailUtils.extractThumbnail(image, dimension, dimension));
                    }

                }

                if (result != null) {
                    // The subscriber gets the cropped drawable first. The uncropped decoded bitmap
                    // is then saved, and the next cache read crops it again.
                    emitter.onSuccess(result);
                    // save it into the cache dir
                    saveProfilePictureIntoCache(image, member);
                } else {
                    emitter.onComplete();
                }
            } catch (Exception e) {
                Log.error(TAG_LOG, () -> "Error getting the profile picture from server for a label member", e);
                emitter.onError(e);
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Save a profile picture bitmap into the cache
     */
    private void saveProfilePictureIntoCache(Bitmap image, Member member) {
        try {
            File cachedFile = getCachedFile(member);
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(cachedFile);

                // Re-encodes the decoded bitmap as JPEG at quality 100, whatever format the server
                // sent.
                image.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.close();
            } catch (Exception e) {
                Log.error(TAG_LOG, () -> "Error saving profile picture info cache dir", e);
                // If compress or close throws, the stream is closed here. Write failures are only
                // logged, so the picture already emitted still stands.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception e1) {
                        Log.error(TAG_LOG, () -> "Error saving profile picture info cache dir", e1);
                    }
                }
            }
        } catch (Exception e) {
            Log.error(TAG_LOG, () -> "Error saving profile picture info cache dir", e);
        }
    }

    /**
     * Builds the cache path and creates the directory if needed. mkdir makes only one level, so
     * the media cache directory itself must already exist, otherwise this throws. The returned
     * file may not exist yet.
     */
    private File getCachedFile(Member member) throws Exception {
        // make sure the cache dir exists
        File cachedDir = new File(mediaUtils.getCacheDirectory(), MEMBER_PICTURE_DIR);
        if (!cachedDir.isDirectory()) {
            if (!cachedDir.mkdir()) {
                throw new Exception("Cannot create the cache directory where put the label members picture");
            }
        }
        return new File(cachedDir, member.getUserId());
    }
}
