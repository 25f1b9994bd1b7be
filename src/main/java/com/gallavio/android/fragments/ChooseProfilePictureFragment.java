/*
 * Shows the account's profile picture and lets the user pick a new one. Tapping the image opens a
 * picture-editing screen if a connection is available. The returned path is decoded, cropped to a
 * centered square and shown at once, and the file is queued for upload with this fragment as the
 * task listener. A bus handler, registered in onCreateView and removed in onDestroyView, reloads
 * the stored picture whenever a profile-updated message arrives. A failed upload shows an error
 * and reloads the stored picture, which replaces the local preview.
 */
package com.gallavio.android.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import be.basecompany.basecloud.R;

import com.gallavio.analytics.Analytics;
import com.gallavio.analytics.constants.Event;
import com.gallavio.client.controller.AccountSettingsScreenController;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.TaskListener;
import com.gallavio.client.ui.Screen;
import com.gallavio.domain.profile.ProfileHelper;
import com.gallavio.util.Log;
import com.gallavio.util.RXUtils;
import com.gallavio.util.bus.Bus;
import com.gallavio.util.bus.BusMessage;
import com.gallavio.util.bus.BusMessageHandler;

import io.reactivex.Maybe;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class ChooseProfilePictureFragment extends Fragment implements TaskListener, BusMessageHandler {
    private static final String TAG_LOG = ChooseProfilePictureFragment.class.getSimpleName();
    /**
     * Request code passed to startActivityForResult and matched in onActivityResult; results
     * carrying any other code are ignored.
     */
    public static final int CHOOSE_PICTURE_PROFILE_RESULT = 11;
    private ImageView choosePic;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.frachooseprofilepicture, container, false);
        choosePic = view.findViewById(R.id.account_imageview);
        updateProfilePictureView();
        // Paired with the unregister call in onDestroyView; without it the bus would keep calling
        // this fragment after its view is gone.
        Bus.getInstance().registerMessageHandler(AccountSettingsScreenController.ProfileUpdatedMessage.class, this);
        choosePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            openChoosePictureProfileScreen();
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        Bus.getInstance().unregisterMessageHandler(AccountSettingsScreenController.ProfileUpdatedMessage.class, this);
        super.onDestroyView();
    }

    /**
     * When getProfilePicture completes empty, the large placeholder drawable is shown instead. The
     * drawable is set on the main thread, and errors are only logged.
     */
    private void updateProfilePictureView() {
        new ProfileHelper()
                .getProfilePicture()
                .switchIfEmpty(Maybe.just(getResources().getDrawable(R.drawable.image_account_placeholder_large)))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                        choosePic::setImageDrawable, RXUtils.LOG_ERROR);
    }

    public void openChoosePictureProfileScreen() {
        Controller controller = Controller.getInstance();
        // When offline, this shows the localized no-connection message and the picker is not
        // opened.
        if (controller.getDisplayManager().isConnectionAvailableOrDisplayMessage((Screen) getActivity(), controller.getLocalization().getLanguage("no_connection_toast"))) {
            Intent intent = new Intent(getActivity().getApplicationContext(), AndroidEditPictureAccountScreen.class);
            startActivityForResult(intent, CHOOSE_PICTURE_PROFILE_RESULT);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CHOOSE_PICTURE_PROFILE_RESULT) {
            if(data != null) {
                // get the result from intent
                String nameFileOrUrl = data.getStringExtra("picture_selected_ok");


                if(nameFileOrUrl != null && !nameFileOrUrl.isEmpty()) {
                    if(nameFileOrUrl.startsWith("file://")) {
                        nameFileOrUrl = nameFileOrUrl.substring(7);
                    }
                    // The preview is set before the upload is scheduled, so the new picture
                    // appears while the upload runs. The prefix check inside setPictureProfile
                    // finds nothing left to strip.
                    setPictureProfile(nameFileOrUrl);
                    try {
                        File file = new File(nameFileOrUrl);
                        // Only an existing file is uploaded; for a missing file neither a preview
                        // nor an upload happens, and nothing is reported.
                        if(file.exists()) {
                            ProfileHelper.UploadProfilePictureTask task = new ProfileHelper.UploadProfilePictureTask(file);
                            task.setTaskListener(this);
                            Controller.getInstance().getNetworkTaskExecutor()
                                    .scheduleTaskWithPriority(task, 20, 10);
                            // The analytics event is sent when the upload is queued, not when it
                            // completes.
                            Analytics.monitor.sendEvent(Event.SELECT_PROFILE_PHOTO);
                        }
                    } catch (Exception e) {
                        // Any exception from building or scheduling the upload is logged and
                        // swallowed, so the preview stays as set.
                        Log.error(TAG_LOG, "Error decoding file " + e.getLocalizedMessage() ,e);
                    }
                }
            }
        }
    }

    public void setPictureProfile(String nameFileOrUrl) {
        if(nameFileOrUrl != null && !nameFileOrUrl.isEmpty()) {
            if(nameFileOrUrl.startsWith("file://")) {
                nameFileOrUrl = nameFileOrUrl.substring(7);
            }

            File file = new File(nameFileOrUrl);
            if(file.exists()) {
                Bitmap bitmap = null;
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                try {
                    InputStream inputStream = new FileInputStream(file);
                    bitmap = BitmapFactory.decodeStream(inputStream, null, options);
                    // decodeStream returns null when the file is not a decodable image
                    if (bitmap != null) {
                        // Crops to the largest centered square: a 1200x800 image gives min 800 and
                        // an 800x800 thumbnail.
                        int min = Math.min(bitmap.getWidth(), bitmap.getHeight());
                        bitmap = ThumbnailUtils.extractThumbnail(bitmap, min, min);
                    }
                } catch (FileNotFoundException e) {
                    Log.debug(TAG_LOG, "Error decode stream to bitmap.");
                }

                if(bitmap != null) {
                    setPictureProfile(bitmap);
                }
            }
        }
    }

    /**
     * Posts to the UI thread so it can be called from any thread; a null drawable leaves the image
     * unchanged.
     */
    private void setPictureProfile(final Drawable pictureDrawable) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(pictureDrawable != null) {
                    choosePic.setImageDrawable(pictureDrawable);
                }
            }
        });
    }

    private void setPictureProfile(Bitmap bitmap) {
        setPictureProfile(new BitmapDrawable(getResources(), bitmap));
    }

    @Override
    public void receiveMessage(BusMessage message) {
        // Other message types are ignored; the handler is registered only for
        // ProfileUpdatedMessage.
        if (message instanceof AccountSettingsScreenController.ProfileUpdatedMessage) {
            updateProfilePictureView();
        }
    }

    @Override
    public void onTaskStarted() {
        Log.debug(TAG_LOG, "upload picture started");
    }

    @Override
    public void onTaskCompleted(Result result) {
        // Success only logs, because the preview already shows the chosen image.
        Log.debug(TAG_LOG, "upload picture completed");
    }

    @Override
    public void onTaskFailed() {
        Controller.getInstance().getDisplayManager().showMessage((Screen) getActivity(),
                Controller.getInstance().getLocalization().getLanguage("error_updating_profile_picture_error"));
        // Reloads the stored picture so the preview of the image that failed to upload is
        // replaced.
        updateProfilePictureView();
    }

    public boolean runOnSeparateThread() {
        return true;
    }
}
