/*
 * Fills the about screen from localized templates, replacing placeholders with values from
 * Customization before handing each text to AboutScreen.
 */
package com.gallavio.client.controller;

import com.gallavio.client.customization.Customization;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.ui.AboutScreen;
import com.gallavio.util.StringUtil;

public class AboutScreenController {
    protected Customization customization = null;
    protected AboutScreen aboutScreen = null;
    protected Localization localization = null;

    public AboutScreenController(AboutScreen screen, Controller controller) {
        this.aboutScreen = screen;
        customization = controller.getCustomization();
        localization = controller.getLocalization();
    }

    public void initScreen() {
        String applicationVersion = localization.getLanguage("aboutscreen_version");
        // Placeholders are replaced one after another. For example, the template "${APP_NAME}
        // ${VERSION}" with app_name "App" and version "2.1" becomes "App 2.1".
        applicationVersion = StringUtil.replaceAll(applicationVersion, "${APP_NAME}", localization.getLanguage("app_name"));
        applicationVersion = StringUtil.replaceAll(applicationVersion, "${VERSION}", customization.getVersion());
        aboutScreen.addApplicationVersion(applicationVersion);

        String buildTimestamp = localization.getLanguage("aboutscreen_build_timestamp");
        // The build timestamp text is passed on exactly as localized, with no substitution.
        aboutScreen.addBuildTimestamp(buildTimestamp);


        String copyright = localization.getLanguage("aboutscreen_copy_right");
        copyright = StringUtil.replaceAll(copyright, "${COPY_RIGHT}", customization.getCopyright());
        aboutScreen.addCopyright(copyright);

        String terms = localization.getLanguage("aboutscreen_lblterms");
        String tandc = localization.getLanguage("common_lblTermsAndConditions");
        String privacy = localization.getLanguage("common_lblPrivacyPolicy");

        // The two link labels are inserted into the terms sentence. They are also passed
        // separately with their URLs, so the screen receives both the full sentence and each label
        // paired with its target.
        terms = StringUtil.replaceAll(terms, "${TERMS_AND_CONDITIONS}", tandc);
        terms = StringUtil.replaceAll(terms, "${PRIVACY_POLICY}", privacy);

        aboutScreen.addTermsAndCondition(terms, tandc, privacy, customization.getTermsAndConditionsUrl(), customization.getPrivacyPolicyUrl());
    }
}
