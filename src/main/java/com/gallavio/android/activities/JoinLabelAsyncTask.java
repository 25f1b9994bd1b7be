package com.gallavio.android.activities;

import android.os.AsyncTask;

import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.source.Label;
import com.gallavio.client.source.Labels;
import com.gallavio.org.json.me.JSONObject;
import com.gallavio.sapisync.SapiSyncHandler;
import com.gallavio.sapisync.sapi.ILabelSapiManager;
import com.gallavio.sapisync.sapi.LabelSapiManager;
import com.gallavio.sapisync.sapi.SapiHandler;
import com.gallavio.util.Log;

/**
 * Joins a shared label from its invitation token (label join on the server), stores the label
 * locally and tells the observer on the main thread.
 */
public class JoinLabelAsyncTask extends AsyncTask<Void, Void, JoinLabelAsyncTask.LabelJoinObserver.JoinResult> {

    private static final String TAG_LOG = JoinLabelAsyncTask.class.getSimpleName();

    public interface LabelJoinObserver {
        enum JoinResult {
            OK,
            /** The label belongs to the user: there is nothing to join. */
            LabelOwner,
            Failed
        }

        void onLabelJoinCompleted(JoinResult result, Label label);
    }

    private final String token;
    private final LabelJoinObserver observer;
    private final ILabelSapiManager labelSapiManager;
    private Label label;

    private JoinLabelAsyncTask(String token, LabelJoinObserver observer, ILabelSapiManager labelSapiManager) {
        this.token = token;
        this.observer = observer;
        this.labelSapiManager = labelSapiManager;
    }

    public static JoinLabelAsyncTask createNew(String token, LabelJoinObserver observer) {
        Configuration configuration = Controller.getInstance().getConfiguration();
        return new JoinLabelAsyncTask(token, observer, new LabelSapiManager(
                new SapiHandler(configuration, configuration.getCredentialsProvider()), new SapiSyncHandler(configuration)));
    }

    @Override
    protected LabelJoinObserver.JoinResult doInBackground(Void... params) {
        try {
            JSONObject labelJSON = labelSapiManager.joinLabel(token);
            label = Controller.getInstance().getLabelsSyncManager().handleLabelAddOrUpdate(labelJSON);
            if (label == null) {
                return LabelJoinObserver.JoinResult.Failed;
            }
            // A label of the user's own keeps its own origin: joining it changes nothing
            if (!Labels.Origin.SHARED.toString().equals(label.getOrigin())) {
                return LabelJoinObserver.JoinResult.LabelOwner;
            }
            return LabelJoinObserver.JoinResult.OK;
        } catch (Exception e) {
            Log.error(TAG_LOG, "Cannot join the label", e);
            return LabelJoinObserver.JoinResult.Failed;
        }
    }

    @Override
    protected void onPostExecute(LabelJoinObserver.JoinResult result) {
        observer.onLabelJoinCompleted(result, label);
    }
}
