/*
 * Drives a prompt asking the user whether to join a shared label. The constructor builds one join
 * task from the token and fills the prompt texts. setLabelName refills the question with the name,
 * and setSourceTypes stores a comma-separated media type list. Accepting runs the task, hides the
 * prompt and clears the three join-label global properties, while refusing only hides and clears.
 * onLabelJoinCompleted then either opens a collection screen picked from the source types or shows
 * a localized toast.
 */
package com.gallavio.android.controller;

import android.os.Bundle;
import android.view.View;

import com.gallavio.android.activities.AndroidDisplayManager;
import com.gallavio.android.activities.JoinLabelAsyncTask;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.ToastUtils;
import com.gallavio.client.source.Label;
import com.gallavio.client.source.Labels;
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;

import java.util.Arrays;

public class AndroidLabelJoinerController extends AndroidJoinerController implements JoinLabelAsyncTask.LabelJoinObserver {

    private final String TAG_LOG = AndroidLabelJoinerController.class.getSimpleName();
    /**
     * Created once per controller with the token and this controller as observer, so every accept
     * callback calls execute on this same task instance.
     */
    private final JoinLabelAsyncTask joinTask;
    private String labelName;
    /**
     * Comma-separated media types, split to pick both the destination screen and the owner toast
     * key; stays null if setSourceTypes is never called.
     */
    private String sourceTypes;

    public AndroidLabelJoinerController(View view, String token) {
        super(view);
        this.joinTask = JoinLabelAsyncTask.createNew(token, this);
        // Runs while labelName is still null, so the first question text is built with a null
        // replacement until setLabelName rebuilds it.
        this.setTexts();
    }

    public static AndroidLabelJoinerController from(View view, String token) {
        return new AndroidLabelJoinerController(view, token);
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
        // Rebuilds all three texts because setTexts reads labelName, so the name only reaches the
        // question through this call.
        this.setTexts();
    }
    public void setSourceTypes(String sourceTypes) { this.sourceTypes = sourceTypes; }

    @Override
    protected Runnable getRefuseTask() {
        return () -> {
            this.setVisible(false);
            // Clears the stored join token, name and source types, so none of them stay in the
            // global properties once the prompt is refused.
            this.removeGlobalProperties();
        };
    }

    private void removeGlobalProperties() {
        Controller.getInstance().getGlobalProperties().remove(Controller.GlobalProperty.JOIN_LABEL_TOKEN);
        Controller.getInstance().getGlobalProperties().remove(Controller.GlobalProperty.JOIN_LABEL_NAME);
        Controller.getInstance().getGlobalProperties().remove(Controller.GlobalProperty.JOIN_LABEL_SOURCE_TYPES);
    }

    @Override
    protected Runnable getAcceptTask(String encryptedLabelToken) {
        return () -> {
            // Starts the join task, whose outcome comes back through onLabelJoinCompleted; the
            // prompt is hidden and the properties removed right after the start call.
            joinTask.execute();
            this.setVisible(false);
            this.removeGlobalProperties();
        };
    }

    private void setTexts(){
        // Puts the label name in place of the literal placeholder ${LABEL_NAME} in the localized
        // question.
        this.setText(StringUtil.replaceAll(Controller.getInstance().getLocalization().getLanguage("label_join_question"),
                "${LABEL_NAME}",
                labelName));
        this.setPositiveText(Controller.getInstance().getLocalization().getLanguage("label_accept_join"));
        this.setNegativeText(Controller.getInstance().getLocalization().getLanguage("label_decline_join"));
    }

    @Override
    public void onLabelJoinCompleted(JoinLabelAsyncTask.LabelJoinObserver.JoinResult result, Label label) {
        // A screen opens only when the result is OK and the label is non-null. For example, OK
        // with a null label goes to showJoinFailedMessage and, not being LabelOwner, shows
        // label_join_failed_message.
        if (result.equals(JoinResult.OK) && label != null) {
            showLabelCollectionScreen(label);
        } else {
            showJoinFailedMessage(result);
        }
    }

    private void showJoinFailedMessage(JoinResult result) {
        if (result.equals(JoinResult.LabelOwner)) {
            // With no source types the key is join_own_label_toast. Otherwise the derived label
            // type follows a double underscore, so a derived type of gallery gives
            // join_own_label_toast__gallery.
            String key = StringUtil.isNullOrEmpty(sourceTypes) ? "join_own_label_toast" :
                "join_own_label_toast__" + Labels.getLabelTypeFromMediaTypes(Arrays.asList(StringUtil.split(sourceTypes, ",")));
            ToastUtils.showToastMessageForLocalizationKey(key);
        } else {
            ToastUtils.showToastMessageForLocalizationKey("label_join_failed_message");
        }
    }

    private static AndroidDisplayManager getDisplayManager() {
        // The cast requires the installed display manager to be an AndroidDisplayManager,
        // otherwise it throws ClassCastException.
        return (AndroidDisplayManager) Controller.getInstance().getDisplayManager();
    }

    private void showLabelCollectionScreen(Label label) {
        try {
            // The derived type picks the target: gallery opens the album collection screen with
            // name, id, item count and cover id; docs opens the set collection screen with id and
            // name; any other type is only logged.
            String type = Labels.getLabelTypeFromMediaTypes(Arrays.asList(StringUtil.split(sourceTypes, ",")));
            Bundle params;
            switch (type){
                case "gallery":
                    params = new Bundle();
                    params.putString("EXTRA_LABEL_NAME", label.getName());
                    params.putString("EXTRA_LABEL_ID", label.getGuid());
                    params.putInt("EXTRA_ALBUM_ITEMS_COUNT", label.getItemsCount());
                    params.putLong("EXTRA_ALBUM_COVER_ID", label.getCoverId());
                    params.putString("EXTRA_LABEL_ORIGIN", Labels.Origin.SHARED.toString());
                    getDisplayManager().showScreen(Controller.ScreenID.ALBUM_COLLECTION_SCREEN_ID, params);
                    break;
                case "docs":
                    params = new Bundle();
                    params.putString("EXTRA_LABEL_ORIGIN", Labels.Origin.SHARED.toString());
                    params.putString("EXTRA_LABEL_ID", label.getGuid());
                    params.putString("EXTRA_LABEL_NAME", label.getName());
                    getDisplayManager().showScreen(Controller.ScreenID.SET_COLLECTION_SCREEN_ID, params);
                    break;
                default:
                    Log.error(TAG_LOG, "Unsupported sourceTypes: " + sourceTypes);
                    break;
            }
        } catch (Exception e) {
            Log.error(TAG_LOG, "Failed to handle label join action", e);
        }
    }
}
