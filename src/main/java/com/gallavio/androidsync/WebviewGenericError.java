/*
 * Shows a fixed error screen whose only button closes the activity, with a check-your-connection
 * message when the network status reports a disconnect, and reports itself to the controller as
 * the webview error screen.
 */
package com.gallavio.androidsync;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gallavio.android.activities.ScreenBasicFragmentActivity;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.ui.Screen;
import com.gallavio.platform.net.AndroidNetworkStatus;

public class WebviewGenericError extends ScreenBasicFragmentActivity implements Screen{


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_webview_generic_error);

        Button receiptButton = findViewById(R.id.webview_retry_button);
        TextView messageText = findViewById(R.id.webview_textview_message);

        // The network state is read once, at creation, so the message stays as it is if
        // connectivity changes while the screen is open.
        AndroidNetworkStatus ansMan = new AndroidNetworkStatus();
        if (ansMan.isDisconnected()){
            messageText.setText(getString(R.string.webview_error_message_check_your_connection));
        }

        receiptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing this activity returns to whatever is below it in the back stack; nothing
                // here repeats a request.
                finish();
            }
        });
    }

    @Override
    public Controller.ScreenID getScreenId() {
        return Controller.ScreenID.WEBVIEW_ERROR_SCREEN_ID;
    }

    @Override
    public Activity getUiScreen() {
        return this;
    }
}
