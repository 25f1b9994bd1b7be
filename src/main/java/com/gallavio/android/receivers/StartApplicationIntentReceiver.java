/*
 * Starts the app's startup flow whenever this broadcast arrives and passes along the broadcast's
 * extras. It also offers a builder for intents that target this receiver, which can tag them with
 * a widget id.
 */
package com.gallavio.android.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gallavio.client.controller.MainScreenController;
import com.gallavio.ui.CompositionRoot;
import com.gallavio.ui.common.IntentBuilder;

public class StartApplicationIntentReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent newIntent = CompositionRoot.getStartupFlowIntentSupplier(true, context.getApplicationContext())
                .withClearStack(false)
                .apply(context.getApplicationContext());
        // Copies every extra of the received broadcast into the activity intent, so a widget id
        // sent under EXTRA_WIDGET_ID reaches the startup flow.
        newIntent.putExtras(intent);
        // A receiver's context is not an activity, so starting an activity from it needs the
        // new-task flag.
        newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(newIntent);
    }

    public static StartApplicationIntentBuilder getIntentBuilder(){
        return StartApplicationIntentBuilder.getBuilder(StartApplicationIntentReceiver.class);
    }

    public static class StartApplicationIntentBuilder extends IntentBuilder {

        protected StartApplicationIntentBuilder(Class activity) {
            super(activity);
        }

        public static StartApplicationIntentBuilder getBuilder(Class activity) {
            return new StartApplicationIntentBuilder(activity);
        }

        public StartApplicationIntentBuilder withWidget(MainScreenController.WidgetId widget) {
            bundle.putSerializable("EXTRA_WIDGET_ID", widget);
            return this;
        }
    }
}
