package com.gallavio.client.controller;

import com.gallavio.client.account.AccountQuota;
import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.localization.Localization;
import com.gallavio.util.StringUtil;

/**
 * Business logic of the components that show the account storage information to the user:
 * the account quota used, the quota total limit and the account softdeleted quota.
 * The values are kept in the configuration and formatted into labels for the UI.
 */
public class AccountStorageController {

    public AccountStorageController() {
    }

    public void setAccountQuota(AccountQuota accountQuota) {

        // A null quota leaves the stored values as they were.
        if (accountQuota != null) {
            // Update configuration
            getConfiguration().setOldSpaceQuota(accountQuota.getQuota());
            getConfiguration().setOldSpaceSoftDeleted(accountQuota.getSoftdeleted());
            getConfiguration().setOldSpaceUsed(accountQuota.getUsed());
            getConfiguration().setOldSpaceIsUnlimited(accountQuota.isUnlimited());
            // Saved at once so the labels still show the last known values after a restart.
            getConfiguration().save();
        }
    }


    /**
     * @return Returns whether the storage is available. The storage is considered
     * not available when none of the values is set
     */
    public boolean isStorageAvailable() {
        // -1 marks an unset value; one set value is enough to show the storage section.
        return getQuota() != -1 || getSoftDelete() != -1 || getUsed() != -1;
    }

    /**
     * @return whether the account has unlimited size
     */
    public boolean isUnlimited() {
        return getConfiguration().isOldSpaceIsUnlimited();
    }

    /**
     * @return Returns the formatted trash space assigned to a user.
     * Ex.: 2 GB
     */
    public String getTrashLabel() {
        // Empty when no storage values are stored, so the trash label is hidden.
        String formattedSoftDeleteSize = "";
        if (isStorageAvailable()) {
            String formatString = getLocalization().getLanguage("placeholder_acct_settings_storage_trash");
            formattedSoftDeleteSize = StringUtil.replaceAll(formatString, "${N}",
                    StringUtil.getFormattedSize(getSoftDelete(),
                            getLocalization().getLanguage("accountsettings_unitsMB"),
                            getLocalization().getLanguage("accountsettings_unitsGB")));
        }

        return formattedSoftDeleteSize;
    }

    /**
     * @return Returns the space used by the user account
     */
    public long getUsed() {
        return getConfiguration().getOldSpaceUsed();
    }

    /**
     * @return If
     * <ul>
     *     <li>The account is limited, return the formatted size quota allowed by user. Ex.:
     * 2 GB</li>
     *     <li>If the account is unlimited, return the formatted size used by it.
     *     Ex.: X GB used</li>
     * </ul>
     */
    public String getQuotaLabel() {
        // When nothing is stored this falls back to the "quota unavailable" text instead of an
        // empty string.
        String formattedQuota = getLocalization().getLanguage("accountsettings_lblQuotaUnavailable");
        if (isStorageAvailable()) {
            if (!isUnlimited()) {
                formattedQuota = StringUtil.getFormattedSize(getQuota(),
                        getLocalization().getLanguage("accountsettings_unitsMB"),
                        getLocalization().getLanguage("accountsettings_unitsGB"));
            } else {
                // Show the amount used
                String formatString = getLocalization().getLanguage("accountsettings_lblUnlimited_plan");
                // An unlimited plan has no meaningful quota, so the used amount fills ${USED}
                // instead.
                formattedQuota = StringUtil.replaceAll(formatString, "${USED}",
                        StringUtil.getFormattedSize(getUsed(),
                                getLocalization().getLanguage("accountsettings_unitsMB"),
                                getLocalization().getLanguage("accountsettings_unitsGB")));
            }
        }
        return formattedQuota;
    }

    /**
     * @return Return a the string "${I} of ${N}", where
     *  <ul>
     *      <li>${I}: The formatted size used by a user. Ex.: 3 GB</li>
     *      <li>${N}: The formatted size quota allowed by user. Ex.: 6 GB</li>
     *      <li>If the account is unlimited, return a formatted string with the formatted size used by it. Ex.: 6 GB is used</li>
     *      <li>The account if it is not defined, return an empty string</li>
     *  </ul>
     */
    public String getUsedLabel() {
        String formattedUsed = "";
        if (isStorageAvailable()) {
            if (!isUnlimited()) {
                String formatString = getLocalization().getLanguage("placeholder_acct_settings_storage");
                String formattedItemSize = StringUtil.getFormattedSize(getUsed(),
                        getLocalization().getLanguage("accountsettings_unitsMB"),
                        getLocalization().getLanguage("accountsettings_unitsGB"));
                String formattedQuota = StringUtil.getFormattedSize(getQuota(),
                        getLocalization().getLanguage("accountsettings_unitsMB"),
                        getLocalization().getLanguage("accountsettings_unitsGB"));

                // Both placeholders are replaced in turn; a format string without ${N} simply
                // keeps the used size.
                formattedUsed = StringUtil.replaceAll(formatString, "${I}", formattedItemSize);
                formattedUsed = StringUtil.replaceAll(formattedUsed, "${N}", formattedQuota);
            } else {
                // Just show the amount used
                String formatString = getLocalization().getLanguage("placeholder_acct_settings_storage_unlimited");
                String formattedItemSize = StringUtil.getFormattedSize(getUsed(),
                        getLocalization().getLanguage("accountsettings_unitsMB"),
                        getLocalization().getLanguage("accountsettings_unitsGB"));
                formattedUsed = StringUtil.replaceAll(formatString, "${I}", formattedItemSize);
            }
        }

        return formattedUsed;
    }

    /**
     * @return The account quota
     */
    public long getQuota() {
        // Every getter reads through the Controller singleton, so this class only works once
        // Controller.getInstance() is initialised.
        Controller controller = Controller.getInstance();
        return controller.getConfiguration().getOldSpaceQuota();

    }

    public Localization getLocalization() {
        return Controller.getInstance().getLocalization();
    }

    public Configuration getConfiguration() {
        return Controller.getInstance().getConfiguration();
    }

    private long getSoftDelete() {
        return getConfiguration().getOldSpaceSoftDeleted();
    }
}
