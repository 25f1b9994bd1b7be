package com.gallavio.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import be.basecompany.basecloud.R;

import com.gallavio.android.AppInitializer;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.ServiceViewConnectionScreenController;
import com.gallavio.client.services.Service;
import com.gallavio.client.ui.ServiceInfoScreen;

/**
 * The screen of a connected external service (extra "SERVICE_NAME_PARAM"), from which its account
 * is disconnected. The result tells the caller (AndroidMyConnectionsScreen) whether it was.
 */
public class AndroidServiceInfoScreen extends ScreenBasicFragmentActivity implements ServiceInfoScreen {

    private ServiceViewConnectionScreenController viewConnectionController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Controller controller = AppInitializer.i(getApplicationContext()).getController();
        String serviceName = getIntent().getStringExtra("SERVICE_NAME_PARAM");
        Service service = controller.getExternalServices().getService(serviceName);
        viewConnectionController = new ServiceViewConnectionScreenController(this, service, controller);
        setContentView(R.layout.actserviceinfo);
        ((TextView) findViewById(R.id.service_info_intro)).setText(viewConnectionController.getIntroText());
        ((TextView) findViewById(R.id.service_info_account_name)).setText(viewConnectionController.getAccountName());
        ((TextView) findViewById(R.id.service_info_description)).setText(viewConnectionController.getDescriptionText());
        Button disconnect = findViewById(R.id.service_info_disconnect_button);
        disconnect.setOnClickListener(v -> viewConnectionController.disconnectMenuOptionSelected());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(viewConnectionController.getScreenTitle());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (viewConnectionController != null) {
            viewConnectionController.onDestroy();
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

    @Override
    public void setAccountDisconnectionResult(boolean disconnected) {
        Intent result = new Intent();
        result.putExtra("RESULT_ACCOUNT_DISCONNECTED", disconnected);
        setResult(Activity.RESULT_OK, result);
    }

    @Override
    public Controller.ScreenID getScreenId() {
        return Controller.ScreenID.SERVICE_VIEW_CONNECTION_SCREEN_ID;
    }

    @Override
    public Activity getUiScreen() {
        return this;
    }
}
