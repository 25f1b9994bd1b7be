/*
 * Backs the edit-profile screen. It decides which profile properties the view may edit, validates
 * what the user typed, and sends the edited profile to the server. getPropertiesStateMap builds
 * the property-to-state map on first use and caches it, and validateAll, saveValues and the change
 * checks all loop over it. getUneditableProperties derives the locked properties from the server's
 * login fields. A save goes through checkFieldsAndSaveIfValid: a connection check, validation, an
 * optional current-password dialog, then saveValues schedules a network task. onProfileUpdateError
 * shows the failure and, for two error codes, refetches server capabilities and drops the cached
 * map so it is rebuilt.
 */
package com.gallavio.client.controller;

import com.gallavio.client.account.SubscriptionHandler;
import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.configuration.SystemInformationModel;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.ui.DisplayManager;
import com.gallavio.client.ui.view.EditPersonalInfoView;
import com.gallavio.concurrent.TaskType;
import com.gallavio.domain.profile.ProfileHelper;
import com.gallavio.domain.profile.ProfileModel;
import com.gallavio.platform.DialogManager;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.sapisync.SapiResultError;
import com.gallavio.util.JSONUtil;
import com.gallavio.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.Vector;

public class EditPersonalInfoController {

    private final EditPersonalInfoView personalInfoView;
    private final ProfileHelper profileHelper;
    /**
     * When true, validateAll requires a first or last name even if the stored profile has neither;
     * it defaults to false.
     */
    private boolean isNameMandatory = false;

    /**
     * Simple constructor
     *
     * @param personalInfoView - view the controller relies on
     * @param profileHelper - ProfileHelper used for utilizing server API by Controller
     */
    public EditPersonalInfoController(EditPersonalInfoView personalInfoView,
                                      ProfileHelper profileHelper) {
        this.personalInfoView = personalInfoView;
        this.profileHelper = profileHelper;
    }

    public void setIsNameMandatory(boolean isNameMandatory) {
        this.isNameMandatory = isNameMandatory;
    }

    /**
     * Seeds every enum constant with its default state. TreeMap orders enum keys by declaration
     * order, so every loop over the state map visits properties in that order.
     */
    private static SortedMap<ProfileProperty.Property, ProfileProperty.State> getAllPropertiesMap(){
        SortedMap<ProfileProperty.Property, ProfileProperty.State> allPropertiesStateMap = new TreeMap<ProfileProperty.Property, ProfileProperty.State>();
        EnumSet<ProfileProperty.Property> allPropertiesSet = EnumSet.allOf(ProfileProperty.Property.class);
        for (ProfileProperty.Property property : allPropertiesSet) {
            allPropertiesStateMap.put(property, property.getDefaultState());
        }
        return allPropertiesStateMap;
    }

    /**
     * Lazily built cache for getPropertiesStateMap. Null means not built yet, and
     * onProfileUpdateError sets it back to null to force a rebuild.
     */
    SortedMap<ProfileProperty.Property, ProfileProperty.State> propertiesStateMap;

    /**
     * Gets properties and their editability states (ui states)
     * @return - map with properties (keys) and their editability states (values)
     */
    public SortedMap<ProfileProperty.Property, ProfileProperty.State> getPropertiesStateMap(){
        // The map is built once per controller until this field is reset, so later configuration
        // changes are not picked up before then.
        if (propertiesStateMap == null) {
            this.propertiesStateMap = getAllPropertiesMap();

            // Properties named as server login fields stay in the map but are locked. validateAll
            // skips them, while saveValues still copies their view values.
            List<? extends ProfileProperty.Property> uneditableProperties = getUneditableProperties();
            for (ProfileProperty.Property uneditableProperty : uneditableProperties) {
                if (getAllPropertiesMap().containsKey(uneditableProperty)) {
                    propertiesStateMap.put(uneditableProperty, ProfileProperty.State.UNEDITABLE);
                }
            }
            Configuration conf = Controller.getInstance().getConfiguration();
            // With auth type 1 the user id is dropped from the map, so it is not validated, saved
            // or checked for changes.
            if (conf.getAuthType() == 1) {
                propertiesStateMap.remove(ProfileProperty.Property.USERID);
            }

            FeaturesHelper featuresHelper = new FeaturesHelper(ServerCaps.from(conf));
            // When the server supports email validation, email is taken out of this screen's map,
            // which also removes it from validation and from the save loop.
            if (featuresHelper.isSupported(ServerCaps.Feature.EMAIL_VALIDATION)) {
                propertiesStateMap.remove(ProfileProperty.Property.EMAIL);
            }
        }
        return propertiesStateMap;
    }

    /**
     * Check the fields and if everything is ok, get the values and ask
     * the services to save it on the server, else show the error message
     */
    public void checkFieldsAndSaveIfValid(final String currentPassword, final Runnable callback) {
        DisplayManager displayManager = Controller.getInstance().getDisplayManager();
        Localization localization = Controller.getInstance().getLocalization();
        // Order matters. The connection check shows its own message and stops before validation
        // marks any fields, and failed validation stops before any dialog appears.
        if(!displayManager.isConnectionAvailableOrDisplayMessage(personalInfoView.getScreen(), localization.getLanguage("no_connection_toast"))) {
            return;
        }
        if(!validateAll()){
            return;
        }
        final EditPersonalInfoController thisController = this;
        // This callback is the single continuation for both branches below. Saving happens only
        // after the password dialog is confirmed or, when no dialog is needed, immediately.
        DialogManager.EditTextCallback passwordCallback = new DialogManager.EditTextCallback() {
            @Override
            public void onCallback(String newPassword) {
                // The dialog's entered text arrives as newPassword, and on the no-dialog branch it
                // is null. The callback runs right after the task is scheduled, not after the
                // server replies.
                thisController.saveValues(currentPassword, newPassword);
                if (callback != null) {
                    callback.run();
                }
            }
        };
        if (needPasswordValidation()) {
            PlatformFactory.getDialogManager().showEditTextDialog(personalInfoView.getScreen(),
                    localization.getLanguage("edit_profile_validate_password_title"),
                    null,
                    true, //isPassword
                    localization.getLanguage("edit_profile_validate_password_button_ok"),
                    passwordCallback,
                    null, null);
        } else {
            //the password is asked only with basic authentication
            //if no sensitive properties were changed, do not ask for the password
            passwordCallback.onCallback(null);
        }

    }

    /**
     * In order to change sensitive data user's current password must be requested.
     * We do this only if server supports it
     * @return true if server supports password validation for edit profile properties,
     * basic authentication is used and sensitive properties were changed
     */
    private boolean needPasswordValidation() {
        // Feature support is checked first, so on servers without it neither configuration nor the
        // view is consulted.
        if (!FeaturesHelper.isFeatureSupported(ServerCaps.Feature.PASSWORD_VALIDATION_IN_EDIT_PROFILE)) {
            return false;
        }
        Configuration conf = Controller.getInstance().getConfiguration();
        // Only auth type 0 can lead to the dialog, and only when a sensitive property differs from
        // its stored value.
        if (conf.getAuthType() == 0) {
            return sensitivePropertiesChanged();
        } else {
            return false;
        }
    }

    public void checkFieldsAndSaveIfValid(Runnable callback) {
        // Convenience overload that passes a null current password.
        checkFieldsAndSaveIfValid(null, callback);
    }

    protected boolean validateAll() {
        // Returns true only when every editable property passes validate and the name rule holds.
        // Each checked field gets a success or error mark, so errors from an earlier attempt are
        // cleared on retry.
        boolean hasErrors = false;

        //Validate every property
        for(ProfileProperty.Property property : getPropertiesStateMap().keySet()){
            // Locked properties are neither validated nor marked.
            if(getPropertiesStateMap().get(property).equals(ProfileProperty.State.UNEDITABLE)) {
                continue;
            }

            String error = validate(property, personalInfoView.getUserProvidedValueFor(property));
            if (StringUtil.isNotNullNorEmpty(error)) {
                personalInfoView.showPropertyValidationResult(property, false, error);
                hasErrors = true;
            } else {
                personalInfoView.showPropertyValidationResult(property, true, null);
            }
        }
        //Validate full name
        boolean nameValid = isNameValid();
        // This runs after the loop, so it overrides the success marks just shown for both name
        // fields. The localized text goes on last name, and first name is marked invalid with a
        // one-space message.
        if (!nameValid) {
            personalInfoView.showPropertyValidationResult(ProfileProperty.Property.LASTNAME, false,
                    Controller.getInstance().getLocalization().getLanguage("first_last_name_error_message"));
            personalInfoView.showPropertyValidationResult(ProfileProperty.Property.FIRSTNAME, false, " ");
        }
        return !hasErrors && nameValid;
    }

    private boolean isNameValid() {
        // Requires at least one of the two typed names when names are mandatory or the stored
        // profile already has one. Example: stored first name "Ann" and the user clears both
        // fields gives false; with both stored names empty and the flag false it gives true even
        // with both fields blank.
        ProfileModel profile = profileHelper.getProfileFromConfiguration();
        String firstName = profile.getFirstname();
        String lastName = profile.getLastname();
        if (isNameMandatory || StringUtil.isNotNullNorEmpty(firstName) || StringUtil.isNotNullNorEmpty(lastName)) {
            String firstNameView = personalInfoView.getUserProvidedValueFor(ProfileProperty.Property.FIRSTNAME);
            String lastNameView = personalInfoView.getUserProvidedValueFor(ProfileProperty.Property.LASTNAME);
            if (StringUtil.isNullOrEmpty(firstNameView) && StringUtil.isNullOrEmpty(lastNameView)) {
                return false;
            }
        }
        return true;
    }

    protected void saveValues(String currentPassword, String newPassword) {
        // Starts from the stored profile and overwrites only properties whose view value is
        // non-null, so properties the view does not supply keep their stored values.
        ProfileModel userProfile = profileHelper.getProfileFromConfiguration();

        for (ProfileProperty.Property property : getPropertiesStateMap().keySet()) {
            String value = personalInfoView.getUserProvidedValueFor(property);
            if (value != null) {
                userProfile.setProperty(property, value);
            }
        }

        // The task receives this controller and both passwords, and it is queued with priority 20
        // on the shared network executor, so the outcome arrives asynchronously.
        ProfileHelper.UpdateUserProfileAndConfigurationTask task =
        profileHelper.new UpdateUserProfileAndConfigurationTask(userProfile, this, currentPassword, newPassword);
        Controller.getInstance().getNetworkTaskExecutor().scheduleTaskWithPriority(task, 20, TaskType.TYPE_GENERIC_NETWORK_OPERATION);

        personalInfoView.removeFocusFromViews();
    }

    public boolean hasUnsavedChanges() {
        // Returns true as soon as any mapped property differs from its stored value. Locked
        // properties count too, because the map keeps them.
        for (ProfileProperty.Property property : getPropertiesStateMap().keySet()) {
            if (propertyChanged(property)) {
                return true;
            }
        }
        return false;
    }

    private boolean sensitivePropertiesChanged() {
        for (ProfileProperty.Property property : getPropertiesStateMap().keySet()) {
            if (property.isSensitive() && propertyChanged(property)) {
                return true;
            }
        }
        return false;
    }

    private boolean propertyChanged(ProfileProperty.Property property) {
        // A null view value means not edited, and a stored null compares as an empty string.
        // Example: stored null and typed "" is unchanged; stored "x" and typed "x " is changed,
        // because nothing is trimmed.
        String userValue = personalInfoView.getUserProvidedValueFor(property);
        String currentPropertyValue = getProfileProperty(property).getValue();
        return userValue != null && !userValue.equals(currentPropertyValue == null? "" : currentPropertyValue);
    }

    /**
     * @param what - a field to validate
     * @param input - a value we validate here
     * @return - an error or null
     */
    protected String validate(ProfileProperty.Property what, String input){
        // Only phone number and email have rules here, and every other property is accepted. Email
        // is required, while phone number is optional.
        switch (what){
            case PHONENUMBER: {
                if (StringUtil.isNullOrEmpty(input)) {
                    //Phone number is optional, so an empty phone number value is always accepted
                    return null;
                } else if (!StringUtil.isValidPhoneNumber(input)) {
                    return Controller.getInstance().getLocalization().getLanguage("common_invalid_phone_number");
                }
                break;

            }
            case EMAIL:{
                // An empty email fails with its own message before the format check, so the user
                // sees the empty-address text rather than the invalid-address one.
                if(StringUtil.isNullOrEmpty(input)){
                    return Controller.getInstance().getLocalization().getLanguage("common_empty_email_address");
                }
                if (!StringUtil.isValidEmail(input)) {
                    return Controller.getInstance().getLocalization().getLanguage("common_invalid_email_address");
                }
                break;
            }
            default:
                break;
        }
        return null;
    }

    public ProfileProperty getProfileProperty(ProfileProperty.Property property){
        // Builds a label, value and state snapshot of one property from configuration. Any
        // property outside the five handled cases yields null.
        String name;
        String value;
        switch (property) {
            case PHONENUMBER: {
                    name = Controller.getInstance().getLocalization().getLanguage("account_lbl_phone");
                    value = Controller.getInstance().getConfiguration().getPhoneNumber();
                break;
            }
            case EMAIL: {
                name = Controller.getInstance().getLocalization().getLanguage("account_lbl_email");
                value = Controller.getInstance().getConfiguration().getEmail();
                break;
            }
            case LASTNAME: {
                name = Controller.getInstance().getLocalization().getLanguage("account_lbl_lastname");
                value = Controller.getInstance().getConfiguration().getLastName();
                break;
            }
            case FIRSTNAME: {
                name = Controller.getInstance().getLocalization().getLanguage("account_lbl_firstname");
                value = Controller.getInstance().getConfiguration().getFirstName();
                break;
            }
            case USERID: {
                name = Controller.getInstance().getLocalization().getLanguage("account_lbl_username");
                // The user-id value may come from another profile property, as chosen by
                // getAppropriateValueForUsername.
                value = getAppropriateValueForUsername();
                break;
            }
            default:{
                return null;
            }
        }
        // The state here comes only from the login-field list, so it can differ from
        // getPropertiesStateMap, which may also drop USERID or EMAIL.
        return new ProfileProperty(property, name, value,
                                        (getUneditableProperties().contains(property)) ? ProfileProperty.State.UNEDITABLE : property.getDefaultState());
    }

    //needed for cases when server allows login via custom field (fields when server is configured for username)
    //we have to return that value as if it was 'username'
    private String getAppropriateValueForUsername() {
        // Example: if the parsed login fields are [EMAIL, PHONENUMBER], the value shown as
        // username is the profile's EMAIL value. With no login fields it is the profile's own
        // USERID value.
        List<? extends ProfileProperty.Property> uneditableProperties = getUneditableProperties();

        // If no property is defined for username this is normal behavior
        if(uneditableProperties.isEmpty()){
            ProfileModel profileModel = Controller.getInstance().getConfiguration().getProfileModel();
            return profileModel.getPropertyValue(ProfileProperty.Property.USERID);
        }

        // Otherwise return the value of the first configured login property
        ProfileModel profileModel = Controller.getInstance().getConfiguration().getProfileModel();
        return profileModel.getPropertyValue(uneditableProperties.get(0));
    }

    protected List<? extends ProfileProperty.Property> getUneditableProperties() {
        // Reads configuration again on every call and returns a new list. No system information
        // gives an empty list, field names the parser maps to null are skipped, and any exception
        // stops parsing and returns what was collected so far.
        List<ProfileProperty.Property> list = new ArrayList<ProfileProperty.Property>();
        SystemInformationModel sysInfoModel = Controller.getInstance().getConfiguration().getSystemInformationModel();
        if (sysInfoModel == null) {
            return list;
        }
        try {
            for (String field : sysInfoModel.getLoginFields()) {
                ProfileProperty.Property profileProperty = JSONUtil.getProfilePropertyFromString(field);
                if (profileProperty != null) {
                    list.add(profileProperty);
                }
            }
        } catch (Exception t) {
            // ignored, the properties collected so far are returned
        }
        return list;
    }

    public void onProfileUpdateError(List<SapiResultError> errors) {
        onProfileUpdateError(errors, null);
    }

    public void onProfileUpdateError(List<SapiResultError> errors, String fullErrorMessage){
        // An empty error list shows nothing and triggers no reload. Otherwise the first error's
        // message is shown, unless a non-empty full message was passed in.
        if (errors.isEmpty()) {
            return;
        }
        String errorMessage = errors.get(0).getMessage();
        if(StringUtil.isNullOrEmpty(fullErrorMessage)) {
            fullErrorMessage = errorMessage;
        }

        Controller.getInstance().getDisplayManager().showMessage(personalInfoView.getScreen(), fullErrorMessage);

        //When the login fields changes need to reload fields
        Collection<String> codes = new Vector<String>();
        // The reload check looks at every error's code, not only the first error's.
        for (SapiResultError error : errors) {
            codes.add(error.getCode());
        }
        if (codes.contains("PRO-1142") || codes.contains("PRO-1134")) {
            reloadLoginFieldsFromServer();
            // Clearing the cache makes the next getPropertiesStateMap call rebuild the map from
            // configuration instead of returning the old states.
            propertiesStateMap = null;
            personalInfoView.reloadFields();
        }
    }

    /**
     * Reload the login field, with this call is reloaded the system information model read the server
     */
    private void reloadLoginFieldsFromServer() {
        //get new system information model
        ServerCapsHandler serverCapsHandler = getServerCapsHandler();
        serverCapsHandler.startServerCapsCheck(false, false);
    }

    /**
     * @return - new instance of ServerCapsHandler
     */
    protected ServerCapsHandler getServerCapsHandler() {
        // A fresh SubscriptionHandler and ServerCapsHandler are built on every call, both over the
        // current configuration.
        Configuration conf = Controller.getInstance().getConfiguration();
        SubscriptionHandler subscriptionHandler = new SubscriptionHandler(conf);
        return new ServerCapsHandler(Controller.getInstance().getConfiguration(), subscriptionHandler);
    }
}
