/*
 * Settings screen with two buttons that open the WhatsApp action screen, one for backup and one
 * for restore. For restore it first scans the files plugin's metadata table for the backup item
 * with the latest modification date. If one exists, its key goes in the "id" extra; without a
 * match the restore screen is opened with no id. The Up arrow in the action bar behaves like Back.
 */
package com.gallavio.ui.whatsapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;

import be.basecompany.basecloud.R;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.refreshable.RefreshablePluginManager;
import com.gallavio.client.source.metadata.MediaMetadata;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.storage.QueryResult;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;
import com.gallavio.ui.CompositionRoot;
import com.gallavio.ui.common.BasicFragmentActivity;
import com.gallavio.ui.common.INavigationManager;
import com.gallavio.util.Log;
import com.gallavio.whatsapp.WhatsAppFileSystemInfo;

/**
 * The WhatsApp screen of the settings: offers the backup and the restore of the WhatsApp chats,
 * each run in {@link WhatsAppActionScreen}. The restore is handed the newest chats backup of the
 * account (its files item, in the "id" extra).
 */
public class WhatsAppScreen extends BasicFragmentActivity {

    private static final String TAG_LOG = "WhatsAppScreen";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        INavigationManager navigationManager = CompositionRoot.getNavigationManager();
        Localization localization = CompositionRoot.getLocalization();

        setContentView(R.layout.actwhatsapp);

        Button backup = findViewById(R.id.whatsapp_backup_button);
        backup.setText(localization.getLanguage("whatsapp_backup_action"));
        backup.setOnClickListener(v -> navigationManager.startActivity(this,
                WhatsAppActionScreen.WhatsAppActionScreenIntentBuilder.getIntentBuilderForBackup().build(this)));

        Button restore = findViewById(R.id.whatsapp_restore_button);
        restore.setText(localization.getLanguage("whatsapp_restore_action"));
        restore.setOnClickListener(v -> {
            Intent intent = WhatsAppActionScreen.WhatsAppActionScreenIntentBuilder.getIntentBuilderForRestore().build(this);
            Tuple chats = getNewestChatsBackup();
            // With no backup the intent still goes out without the extra, leaving the restore
            // screen to handle the absent id.
            if (chats != null) {
                // The key is cast to Long so putExtra stores a long extra, which the restore view
                // reads with getLongExtra.
                intent.putExtra("id", (Long) chats.getKey());
            }
            navigationManager.startActivity(this, intent);
        });
        setTitle(localization.getLanguage("menu_whatsapp"));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /** The files item of the account's newest "*.chats.wabk" backup, null if there is none. */
    private Tuple getNewestChatsBackup() {
        Table table = Controller.getInstance().getRefreshablePluginManager()
                .getRefreshablePlugin(RefreshablePluginManager.FILES_ID).getMetadataTable();
        Tuple newest = null;
        // Starting at Long.MIN_VALUE makes the first matching item win even when its date is 0.
        long newestDate = Long.MIN_VALUE;
        QueryResult result = null;
        try {
            table.open();
            result = table.query();
            while (result.hasMoreElements()) {
                Tuple item = result.nextElement();
                String name = MediaMetadataUtils.getFilename(item);
                Long date = MediaMetadataUtils.getItemLongValue(MediaMetadata.METADATA_MODIFICATION_DATE, item);
                // Items without a modification date count as 0, so any backup with a positive date
                // is newer than them.
                long modified = date != null ? date : 0;
                if (name != null && name.endsWith("." + WhatsAppFileSystemInfo.WHATSAPP_MESSAGES_BACKUP_EXTENSION)
                        && modified >= newestDate) {
                    newest = item;
                    newestDate = modified;
                }
            }
        } catch (Exception e) {
            // Any failure during the scan is logged, and the best item found so far, or null, is
            // returned.
            Log.error(TAG_LOG, "Cannot look up the WhatsApp backups", e);
        } finally {
            if (result != null) {
                // The query result is closed whether the scan finished or failed.
                result.close();
            }
        }
        return newest;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up in the action bar is handled as Back, returning to whatever screen opened this
            // one.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
