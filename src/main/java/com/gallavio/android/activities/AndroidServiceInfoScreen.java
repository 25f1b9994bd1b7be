package com.gallavio.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import be.basecompany.basecloud.R;

import com.gallavio.android.AppInitializer;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.ServiceViewConnectionScreenController;
import com.gallavio.client.services.ExternalServiceHandler;
import com.gallavio.client.services.Service;
import com.gallavio.client.ui.ServiceInfoScreen;
import com.gallavio.util.Log;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The screen of a connected external service (extra "SERVICE_NAME_PARAM"), from which its import
 * is switched off and on and its account is disconnected. The result tells the caller
 * (AndroidMyConnectionsScreen) whether it was disconnected.
 */
public class AndroidServiceInfoScreen extends ScreenBasicFragmentActivity implements ServiceInfoScreen {

    private static final String TAG_LOG = AndroidServiceInfoScreen.class.getSimpleName();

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
        CompoundButton importSwitch = findViewById(R.id.service_info_import_switch);
        importSwitch.setChecked(!service.getImportedSources().isEmpty());
        importSwitch.setOnCheckedChangeListener((button, on) -> switchImport(controller, service, on));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(viewConnectionController.getScreenTitle());
    }

    /** Activates or deactivates the service's import on the server, then takes the service's state from there. */
    private void switchImport(Controller controller, Service service, boolean on) {
        Completable.fromAction(() -> {
                    ExternalServiceHandler handler = new ExternalServiceHandler(controller, controller.getNetworkTaskExecutor(), 0, 0);
                    if (on) {
                        handler.activateImport(service);
                    } else {
                        handler.deactivateImport(service);
                    }
                    controller.getExternalServices().refreshServiceSync(service.getServiceName());
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> { }, e -> {
                    Log.error(TAG_LOG, "Failed to switch the import of " + service.getServiceName(), e);
                    controller.getDisplayManager().showMessage(this, controller.getLocalization().getLanguage("service_viewconnection_screen_import_failed_message"));
                });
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
