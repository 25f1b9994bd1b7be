/*
 * Builds the ordered list of configuration screen entries each time the user feature repository
 * emits a feature list. getEntriesObservable finds the phone backup feature in that list and
 * passes it to the builders for each entry. Each builder returns a Single or a Maybe, and a Maybe
 * that completes empty leaves its entry out. The remaining entries are joined in a fixed order and
 * collected into one list. Each entry gets a localized title and a click listener that either
 * opens a screen through the display manager or opens the help or privacy page.
 */
package com.gallavio.client.controller;

import android.os.Build;
import android.view.View;

import com.gallavio.client.customization.Customization;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.ui.DisplayManager;
import com.gallavio.dal.userfeature.IUserFeatureRepository;
import com.gallavio.dal.userfeature.UserFeature;
import com.gallavio.domain.privacy.PrivacyScreenOpener;
import com.gallavio.sapi.models.features.Feature;
import com.gallavio.util.RXUtils;
import com.gallavio.util.StringUtil;
import com.gallavio.whatsapp.IWhatsAppConfigurationPageEntryProvider;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class ConfigurationScreenController {

    private final PrivacyScreenOpener privacyScreenOpener;

    /**
     * Taken from the controller singleton at construction and used by the click listener of every
     * entry built from a screen id.
     */
    private DisplayManager displayManager;

    private IWhatsAppConfigurationPageEntryProvider whatsAppPageEntryProvider;
    private final FeaturesHelper featuresHelper;
    private final IUserFeatureRepository userFeatureRepository;

    public ConfigurationScreenController(PrivacyScreenOpener privacyScreenOpener,
                                         IWhatsAppConfigurationPageEntryProvider whatsAppPageEntryProvider,
                                         FeaturesHelper featuresHelper,
                                         IUserFeatureRepository userFeatureRepository) {
        this.privacyScreenOpener = privacyScreenOpener;
        this.displayManager = Controller.getInstance().getDisplayManager();
        this.whatsAppPageEntryProvider = whatsAppPageEntryProvider;
        this.featuresHelper = featuresHelper;
        this.userFeatureRepository = userFeatureRepository;
    }

    public Observable<List<ConfigurationPageEntry>> getEntriesObservable() {
        // Runs once for each emitted feature list, and each run builds a complete new entry list.
        return userFeatureRepository.getFeaturesObservable().flatMap(features -> {

            List<Observable<ConfigurationPageEntry>> observableConfigurationPageEntries = new ArrayList<>();

            // get phone backup feature from list
            Feature phonebackupFeature = null;
            // Stops at the first match by name; if nothing matches, phonebackupFeature stays null
            // and isFeatureActive treats it as inactive.
            for (Feature feature : features) {
                if (feature.getName().equals(UserFeature.PHONEBACKUP.getName())) {
                    phonebackupFeature = feature;
                    break;
                }
            }
            // The order of these adds is the menu order. Example: with no active phone backup
            // feature, the SMS, call log, app list and WhatsApp Maybes complete empty, and the
            // list holds contacts, settings and about, plus help and privacy when their conditions
            // hold.
            observableConfigurationPageEntries.add(getContactsEntry().toObservable());
            observableConfigurationPageEntries.add(getSmsEntry(phonebackupFeature).toObservable());
            observableConfigurationPageEntries.add(getCallLog(phonebackupFeature).toObservable());
            observableConfigurationPageEntries.add(getAppList(phonebackupFeature).toObservable());
            observableConfigurationPageEntries.add(getWhatsAppEntry(phonebackupFeature).toObservable());
            observableConfigurationPageEntries.add(getSettingsEntry().toObservable());
            observableConfigurationPageEntries.add(getHelpEntry().toObservable());
            observableConfigurationPageEntries.add(getPrivacyEntry().toObservable());
            observableConfigurationPageEntries.add(getAboutEntry().toObservable());

            // concat subscribes to the sources one after another, so the order is kept, and the
            // fromCallable conditions are evaluated at that point.
            return Observable.concat(observableConfigurationPageEntries).toList().toObservable();
        });
    }

    private Single<ConfigurationPageEntry> getContactsEntry() {
        // A Single, so the contacts entry is always present.
        return Single.just(toEntry(ConfigurationPageEntry.Icon.contacts, "type__contacts", Controller.ScreenID.CONTACTS_SCREEN_ID));
    }

    private Maybe<ConfigurationPageEntry> getWhatsAppEntry(Feature phonebackupFeature) {
        // The mapped boolean is ignored; all that matters is whether a value arrives, and the
        // entry itself comes from the injected provider.
        return isWhatsAppBackupObservable(phonebackupFeature)
                .map(isWhatsAppBackup -> whatsAppPageEntryProvider.createConfigurationPageEntry());
    }

    private Maybe<ConfigurationPageEntry> getSmsEntry(Feature phonebackupFeature) {
        // SMS, call log and app list share the same gate: phone backup must be active and enabled
        // in branding.
        return isPhoneBackupObservable(phonebackupFeature)
                .map(isPhoneBackup -> toEntry(ConfigurationPageEntry.Icon.sms, "menu_sms", Controller.ScreenID.SMS_BACKUP_SCREEN));
    }

    private Maybe<ConfigurationPageEntry> getCallLog(Feature phonebackupFeature) {
        return isPhoneBackupObservable(phonebackupFeature)
                .map(isPhoneBackup -> toEntry(ConfigurationPageEntry.Icon.call_log, "menu_calllog", Controller.ScreenID.CALL_LOG_BACKUP_SCREEN));
    }

    private Maybe<ConfigurationPageEntry> getAppList(Feature phonebackupFeature) {
        return isPhoneBackupObservable(phonebackupFeature)
                .map(isPhoneBackup -> toEntry(ConfigurationPageEntry.Icon.app_list, "menu_applist", Controller.ScreenID.APP_LIST_BACKUP_SCREEN));
    }

    private Maybe<ConfigurationPageEntry> getSettingsEntry() {
        return Maybe.just(toEntry(ConfigurationPageEntry.Icon.settings, "menu_settings", Controller.ScreenID.SETTINGS_SCREEN_ID));
    }

    private Maybe<ConfigurationPageEntry> getHelpEntry() {
        // Evaluated at subscription; a null or empty help URL leads to an empty completion, so the
        // help entry is left out.
        return Maybe.fromCallable(() -> StringUtil.isNotNullNorEmpty(Controller.getInstance().getCustomization().getHelpFromUrl()))
                .filter(RXUtils.FILTER_TRUE)
                .map(hasCustomHelp -> toEntry(ConfigurationPageEntry.Icon.help, "menu_help", view -> showHelpScreen()));
    }

    private Maybe<ConfigurationPageEntry> getPrivacyEntry() {
        return isPrivacyEnabledObservable()
                .map(isPrivacyEnabled -> toEntry(ConfigurationPageEntry.Icon.privacy, "menu_privacy", view -> showPrivacyScreen()));
    }

    private Maybe<ConfigurationPageEntry> getAboutEntry() {
        return Maybe.just(toEntry(ConfigurationPageEntry.Icon.about, "menu_about", Controller.ScreenID.ABOUT_SCREEN_ID));
    }

    /**
     * The title is localized once, when the entry is built, not when it is clicked.
     */
    private ConfigurationPageEntry toEntry(ConfigurationPageEntry.Icon icon, String titleKey, View.OnClickListener clickListener) {
        return new ConfigurationPageEntry(icon, getString(titleKey), clickListener);
    }

    private ConfigurationPageEntry toEntry(ConfigurationPageEntry.Icon icon, String titleKey, Controller.ScreenID screenId) {
        // Wraps the screen id in a listener, so both overloads produce the same kind of entry.
        return toEntry(icon, titleKey, view -> displayManager.showScreen(screenId));
    }

    private void showPrivacyScreen() {
        String privacyPageUrl = Controller.getInstance().getCustomization().getPrivacyPageUrl();
        String title = Controller.getInstance().getLocalization().getLanguage("privacy_page_title");
        privacyScreenOpener.showPrivacyScreen(privacyPageUrl, title);
    }

    private void showHelpScreen() {
        Customization customization = Controller.getInstance().getCustomization();
        Localization localization = Controller.getInstance().getLocalization();
        DisplayManager dm = Controller.getInstance().getDisplayManager();

        String url = customization.getHelpFromUrl();
        // The help URL is read again from the customization when the entry is clicked, so it is
        // checked again here.
        if (StringUtil.isNotNullNorEmpty(url)) {

            Hashtable<String, String> screenParams = new Hashtable<>();
            // The web view screen receives the help URL, the callback and the localized title
            // under these parameter keys.
            screenParams.put("PARAM_URL", customization.getHelpFromUrl());
            screenParams.put("PARAM_CALLBACK", customization.getHelpCallback());
            screenParams.put("PARAM_TITLE", localization.getLanguage("helpscreen_title"));

            dm.showScreen(Controller.ScreenID.WEB_VIEW_SCREEN_ID, screenParams);
        }
    }

    private String getString(String key) {
        return Controller.getInstance().getLocalization().getLanguage(key);
    }

    /**
     * Protected, so a subclass can replace the branding check that gates the phone backup entries.
     */
    protected boolean isPhoneBackupEnabledInBranding() {
        return Controller.getInstance().getCustomization().isSMSBackupEnabled();
    }

    private Maybe<Boolean> isPrivacyEnabledObservable() {
        // A false result is filtered into an empty completion, so the privacy entry is left out
        // instead of being mapped.
        return Maybe.<Boolean>fromCallable(() -> {

            // The checks run in order and stop at the first failure: a platform older than
            // Lollipop, the entry disabled in customization, an empty privacy URL, and last,
            // missing server support for the web privacy page.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return false;
            }

            Customization customization = Controller.getInstance().getCustomization();
            String privacyPageUrl = customization.getPrivacyPageUrl();
            if (!customization.isPrivacyEntryInConfigurationScreen()) {
                return false;
            } else if (StringUtil.isNullOrEmpty(privacyPageUrl)) {
                return false;
            }
            return featuresHelper.isSupported(ServerCaps.Feature.WEB_PRIVACY_PAGE);
        }).filter(RXUtils.FILTER_TRUE);
    }

    private Maybe<Boolean> isPhoneBackupObservable(Feature feature) {
        // Only reached when the feature is active; the branding check then decides whether the
        // value passes through.
        return isFeatureActive(feature).filter(phonebackupActive -> isPhoneBackupEnabledInBranding());
    }

    private Maybe<Boolean> isWhatsAppBackupObservable(Feature phoneBackupFeature) {
        // Phone backup must be active first, and then the server must support WhatsApp backup and
        // restore.
        return isFeatureActive(phoneBackupFeature)
                .filter(phonebackupActive -> featuresHelper.isSupported(ServerCaps.Feature.WHATSAPP_BACKUP_RESTORE));
    }

    // Emits true when the feature is active, completes empty otherwise
    private Maybe<Boolean> isFeatureActive(Feature feature) {
        return Maybe.fromCallable(() -> {
            // A missing feature counts as inactive, so a null argument is handled here.
            Boolean active = feature != null && feature.getStatus() == Feature.Status.ACTIVE;
            if (active) {
                return active;
            } else {
                // Null is returned instead of false, so the map and filter steps that follow never
                // run for an inactive feature.
                return null;
            }
        });
    }
}
