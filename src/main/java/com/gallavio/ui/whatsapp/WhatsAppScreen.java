package com.gallavio.ui.whatsapp;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.LinearLayout;

import com.gallavio.client.localization.Localization;
import com.gallavio.ui.CompositionRoot;
import com.gallavio.ui.common.BasicFragmentActivity;
import com.gallavio.ui.common.INavigationManager;

/**
 * The WhatsApp screen of the settings: offers the backup and the restore of the WhatsApp chats,
 * each run in {@link WhatsAppActionScreen}.
 */
public class WhatsAppScreen extends BasicFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        INavigationManager navigationManager = CompositionRoot.getNavigationManager();
        Localization localization = CompositionRoot.getLocalization();

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        Button backup = new Button(this);
        backup.setText(localization.getLanguage("whatsapp_backup_action"));
        backup.setOnClickListener(v -> navigationManager.startActivity(this,
                WhatsAppActionScreen.WhatsAppActionScreenIntentBuilder.getIntentBuilderForBackup().build(this)));
        layout.addView(backup);

        Button restore = new Button(this);
        restore.setText(localization.getLanguage("whatsapp_restore_action"));
        restore.setOnClickListener(v -> navigationManager.startActivity(this,
                WhatsAppActionScreen.WhatsAppActionScreenIntentBuilder.getIntentBuilderForRestore().build(this)));
        layout.addView(restore);

        setContentView(layout);
        setTitle(localization.getLanguage("menu_whatsapp"));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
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
}
