package com.gallavio.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import be.basecompany.basecloud.R;

import com.gallavio.android.AppInitializer;
import com.gallavio.android.controller.AndroidAboutScreenController;
import com.gallavio.androidsync.BuildConfig;
import com.gallavio.client.controller.AboutScreenController;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.ui.AboutScreen;
import com.gallavio.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AndroidAboutScreen extends ScreenBasicFragmentActivity implements AboutScreen {

    private AboutScreenController controller;

	private TextView labelAppVersion;
	private TextView labelBuildNumber;
	private TextView labelCopyright;
	private TextView labelTermsAndConditions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.actabout);
        this.labelAppVersion               = (TextView) findViewById(R.id.about_appversion);
        this.labelBuildNumber               = (TextView) findViewById(R.id.about_buildtimestamp);
        this.labelCopyright                 = (TextView) findViewById(R.id.about_copyright);
        this.labelTermsAndConditions        = (TextView) findViewById(R.id.about_lbltermsandconditions);

        AppInitializer appInitializer = AppInitializer.getInstance(this);

        controller = new AndroidAboutScreenController(this, appInitializer.getController());
        controller.initScreen();

        // The easter egg is only enabled for the zefiro package
        if ("be.basecompany.basecloud".equals("com.gallavio.zefiro")) {
            View imgAppLogo = findViewById(R.id.about_imgapplogo);
            imgAppLogo.setOnClickListener(new ShowEasterEggClickListener());
        }
    }

    @Override
    public Controller.ScreenID getScreenId() {
        return Controller.ScreenID.ABOUT_SCREEN_ID;
    }

    /**
     * Adds the application version field at the top of the about screen.
     */
    @Override
    public void addApplicationVersion(String cmlAppVersion) {
    	labelAppVersion.setText(cmlAppVersion);
        labelAppVersion.setVisibility(View.VISIBLE);
    }

    /**
	 * Adds the application build time field to the about screen.
	 */
    @Override
    public void addBuildTimestamp(String cmlBuildNumber) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		// The pattern gives a 14-digit stamp and substring(2) drops the first two year digits. For
		// example, 20991231235959 becomes 991231235959, which replaces the ${TIMESTAMP} token in
		// the given text.
		String buildNumber = StringUtil.replaceAll(cmlBuildNumber, "${TIMESTAMP}", sdf.format(BuildConfig.buildTime).substring(2));
		labelBuildNumber.setText(buildNumber);
        labelBuildNumber.setVisibility(View.VISIBLE);
    }

    /**
     * Adds the application copyright info to the about screen.
     */
    @Override
    public void addCopyright(String cmlCopyright) {
        labelCopyright.setText(cmlCopyright);
        labelCopyright.setVisibility(View.VISIBLE);
    }

	@Override
	public void addTermsAndCondition(String termsText, String termsUrlRegexp, String privacyUrlRegexp, String termsUrl, String privacyUrl) {
		labelTermsAndConditions.setText(termsText);
		labelTermsAndConditions.setVisibility(View.VISIBLE);
		// The transform filter ignores the matched text and returns termsUrl. Every span that
		// matches termsUrlRegexp links to that one address, and the empty scheme prefix leaves it
		// unchanged.
		Linkify.addLinks(labelTermsAndConditions, Pattern.compile(termsUrlRegexp), "", null, new Linkify.TransformFilter() {
			@Override
			public final String transformUrl(final Matcher match, String url) {
				return termsUrl;
			}
		});
		// The privacy link is added only for a non-empty privacyUrl; a null privacyUrl throws
		// here. Its spans link to privacyUrl in the same way as the terms spans.
		if (!privacyUrl.equals("")) {
			Linkify.addLinks(labelTermsAndConditions, Pattern.compile(privacyUrlRegexp), "", null, new Linkify.TransformFilter() {
				@Override
				public final String transformUrl(final Matcher match, String url) {
					return privacyUrl;
				}
			});
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The toolbar's up arrow acts like the system back button.
			case android.R.id.home:
				onBackPressed();
				return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public Activity getUiScreen() {
		return this;
	}

	//------------------------------------------------------------- Private classes
	private class ShowEasterEggClickListener implements View.OnClickListener {

		/**
		 * Taps left before the memory screen opens. The count is never reset, so the tenth tap and
		 * every tap after it start the activity.
		 */
		private int clicks = 10;

		@Override
		public void onClick(View view) {
			clicks--;
			if (clicks <= 0) {
				Intent intent = new Intent(AndroidAboutScreen.this, AndroidMemoryScreen.class);
				startActivity(intent);
			}
		}
	}
}
