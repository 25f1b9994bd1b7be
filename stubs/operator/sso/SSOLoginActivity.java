// Stands in for the operator's SSO app, whose sign-in activity the app starts by the class name in sso_login_activity_full_name: signs nobody in.
package operator.sso;

import android.app.Activity;
import android.os.Bundle;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.ui.Screen;

/**
 * The operator's SSO sign-in. There is no operator service behind it, so it closes at once and
 * answers that the sign-in was cancelled (no SSO_OAUTH_CREDENTIALS).
 */
public class SSOLoginActivity extends Activity implements Screen {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public Activity getUiScreen() {
        return this;
    }

    @Override
    public Controller.ScreenID getScreenId() {
        return Controller.ScreenID.UNDEFINED_SCREEN_ID;
    }
}
