/*
 * Hosts one of two WhatsApp fragments, backup or restore, chosen by an int extra that the nested
 * intent builder writes. onCreate first looks for a fragment already attached under its tag, which
 * the fragment manager restores after recreation. It adds a new fragment only when none is found,
 * so a rotation does not stack duplicates. The Up button behaves like Back.
 */
package com.gallavio.ui.whatsapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;

import be.basecompany.basecloud.R;

import com.gallavio.ui.common.BasicFragmentActivity;
import com.gallavio.ui.common.IntentBuilder;

public class WhatsAppActionScreen extends BasicFragmentActivity {

    private static final String BACKUP_FRAGMENT_TAG = WhatsAppBackupActionView.class.getSimpleName();
    private static final String RESTORE_FRAGMENT_TAG = WhatsAppRestoreActionView.class.getSimpleName();

    private static final String ACTION = "WhatsAppActionScreen_ACTION";
    private static final int BACKUP_ACTION = 0;
    private static final int RESTORE_ACTION = 1;


    private WhatsAppBackupActionView backupActionView;
    private WhatsAppRestoreActionView restoreActionView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whats_app_action_screen);

        Intent intent = getIntent();
        // Gives -1 when the extra is missing; any value other than BACKUP_ACTION, -1 included,
        // shows the restore fragment.
        int actionType = intent.getIntExtra(ACTION, -1);

        FragmentManager fragmentManager = getSupportFragmentManager();
        if (actionType == BACKUP_ACTION) {
            // After recreation the fragment manager has already put the earlier fragment back
            // under this tag, so it is reused rather than replaced.
            backupActionView = (WhatsAppBackupActionView) fragmentManager.findFragmentByTag(BACKUP_FRAGMENT_TAG);
            if (backupActionView == null) {
                backupActionView = WhatsAppBackupActionView.newInstance();
                fragmentManager.beginTransaction()
                        .replace(R.id.whatsapp_action_fragment_container, backupActionView, BACKUP_FRAGMENT_TAG)
                        .commit();
            }
        } else {
            restoreActionView = (WhatsAppRestoreActionView) fragmentManager.findFragmentByTag(RESTORE_FRAGMENT_TAG);
            if (restoreActionView == null) {
                restoreActionView = WhatsAppRestoreActionView.newInstance();
                fragmentManager.beginTransaction()
                        .replace(R.id.whatsapp_action_fragment_container, restoreActionView, RESTORE_FRAGMENT_TAG)
                        .commit();

            }
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The constructor is private and the factory methods are package-private, so intents for this
     * screen come from the two static methods, each of which puts ACTION into the inherited
     * bundle.
     */
    public static class WhatsAppActionScreenIntentBuilder extends IntentBuilder {


        static WhatsAppActionScreenIntentBuilder getIntentBuilderForBackup() {
            return new WhatsAppActionScreenIntentBuilder()
                    .forBackupAction();
        }

        static WhatsAppActionScreenIntentBuilder getIntentBuilderForRestore() {
            return new WhatsAppActionScreenIntentBuilder()
                    .forRestoreAction();
        }

        private WhatsAppActionScreenIntentBuilder() {
            super(WhatsAppActionScreen.class);
        }

        private WhatsAppActionScreenIntentBuilder forBackupAction() {
            this.bundle.putInt(ACTION, BACKUP_ACTION);
            return this;
        }

        private WhatsAppActionScreenIntentBuilder forRestoreAction() {
            this.bundle.putInt(ACTION, RESTORE_ACTION);
            return this;
        }

        @Override
        public Intent build(Context context) {
            // Throws IllegalArgumentException rather than producing an intent that would fall back
            // to the restore screen because ACTION is missing.
            if (!bundle.containsKey(ACTION)) {
                throw new IllegalArgumentException("Parameter ACTION does not exist in Bundle");
            }
            return super.build(context);
        }
    }


}
