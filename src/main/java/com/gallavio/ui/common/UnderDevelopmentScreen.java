/*
 * Shows a placeholder screen that carries another screen's intent in its own extras. Pressing the
 * button starts that stored intent without animation, and a missing intent is only logged. The
 * nested builder is how callers place the intent under the shared extra key.
 */
package com.gallavio.ui.common;

import android.content.Intent;
import android.os.Bundle;

import be.basecompany.basecloud.R;

import com.gallavio.ui.CompositionRoot;
import com.gallavio.util.Log;

public class UnderDevelopmentScreen extends BasicFragmentActivity  {

    private static final String TAG_LOG = UnderDevelopmentScreen.class.getSimpleName();
    private final static String INTENT_TO_CALL = "UnderDevScreen_INTENT_TO_CALL";

    private INavigationManager navigationManager;

    private Intent intentToCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_under_development_screen);

        injectDependencies();
        // Null when the builder's activityToShow was not called, which the click handler below
        // checks before navigating.
        intentToCall = getIntent().getParcelableExtra(INTENT_TO_CALL);

        UnderDevelopmentScreen screen = this;
        findViewById(R.id.got_it_button).setOnClickListener(view -> {
            if (intentToCall != null) {
                // The flag is added to the stored intent object itself, so repeated clicks reuse
                // the same intent.
                intentToCall.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                screen.navigationManager.startActivity(screen, intentToCall);
            } else {
                Log.error(TAG_LOG, () -> "IntentToCall is null, cannot show the activity");
            }
        });
        setTitle("");
    }

    private void injectDependencies() {
        this.navigationManager = CompositionRoot.getNavigationManager();
    }

    public static class UnderDevelopmentScreenIntentBuilder extends IntentBuilder {

        public static UnderDevelopmentScreenIntentBuilder getIntentBuilder() {
            return new UnderDevelopmentScreenIntentBuilder();
        }

        private UnderDevelopmentScreenIntentBuilder() {
            super(UnderDevelopmentScreen.class);
        }

        public UnderDevelopmentScreenIntentBuilder activityToShow(Intent intent) {
            bundle.putParcelable(INTENT_TO_CALL, intent);
            return this;
        }
    }

}
