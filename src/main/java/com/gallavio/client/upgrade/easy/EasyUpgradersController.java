/*
 * Runs each registered easy upgrade until it succeeds, keeping one completion flag per feature in
 * the app configuration. A static map, filled when the class loads, ties each FeatureUpgrade
 * constant to its EasyUpgrader. upgradeAll walks the enum and lets handleUpgrade skip features
 * already flagged. The boolean an upgrader returns becomes the new flag, so false means the step
 * is tried again on the next upgradeAll call.
 */
package com.gallavio.client.upgrade.easy;

import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.controller.Controller;
import com.gallavio.util.Log;

import java.util.HashMap;
import java.util.Map;

public class EasyUpgradersController {

    private static final String TAG_LOG = EasyUpgradersController.class.getSimpleName();

    /**
     * Shared mutable registry read by FeatureUpgrade.getUpgrader. A constant with no entry here
     * makes getUpgrader return null, and handleUpgrade would then throw a NullPointerException
     * when it calls upgrade().
     */
    private static Map<FeatureUpgrade, EasyUpgrader> featureUpgradeMap = new HashMap<>();

    static {
        initFeatureUpgradeMap();
    }

    /**
     * Clearing first means a repeated call restores exactly these twelve entries and drops
     * anything added through getFeatureUpgradeMap.
     */
    protected static void initFeatureUpgradeMap() {
        featureUpgradeMap.clear();
        featureUpgradeMap.put(FeatureUpgrade.INSTAGRAM,
                new TriggerInstagramFullSyncUpgrader());

        featureUpgradeMap.put(FeatureUpgrade.INSTAGRAM_FOR_FAMILY,
                new TriggerFamilyInstagramSyncUpgrader());

        featureUpgradeMap.put(FeatureUpgrade.COLLABORATIVE_COLUMN_LABEL,
                new AddCollaborativeColumnUpgrader());
        featureUpgradeMap.put(FeatureUpgrade.COLLABORATIVE_LABEL_UPDATE_FROM_SERVER,
                new TriggerCollaborativeLabelFromServerUpgrader());

        featureUpgradeMap.put(FeatureUpgrade.ORIGIN_FACE,
                new TriggerFaceLabelRefetch());

        featureUpgradeMap.put(FeatureUpgrade.LABEL_COVER_BOUNDARY,
                new AddLabelCoverBoundaryColumnAndForceFaceRefetchUpgrader());
        featureUpgradeMap.put(FeatureUpgrade.FAMILY_UPLOADED_COLUMN,
                new AddUploadedColumnToFamilyUpgrader());
        featureUpgradeMap.put(FeatureUpgrade.UPLOADED_FIELD_VALIDATION,
                new UploadedFieldValidator());
        featureUpgradeMap.put(FeatureUpgrade.FAMILY_CLIENT_PROPERTIES_COLUMN,
                new AddClientPropertiesColumnToFamilyUpgrader());
        featureUpgradeMap.put(FeatureUpgrade.FIX_FAMILY_UPLOADED_COLUMN,
                new FixAddUploadedColumnToFamilyUpgrader());
        featureUpgradeMap.put(FeatureUpgrade.RESET_NEW_HIGHLIGHT_TABLE,
                new ResetNewHighlightsTableUpgrader());
        featureUpgradeMap.put(FeatureUpgrade.SET_PIC_OF_THE_DAY_AS_OLD,
                new SetPicOfTheDayAsOldUpgrader());
    }

    /**
     * Returns the live map, not a copy, so entries put or replaced through it change what
     * getUpgrader hands out.
     */
    protected static Map<FeatureUpgrade, EasyUpgrader> getFeatureUpgradeMap() {
        return featureUpgradeMap;
    }

    /**
     * Run order comes from FeatureUpgrade.values(), not from the HashMap, so a step meant to
     * follow another must be declared after it in the enum. For example, FAMILY_UPLOADED_COLUMN
     * runs before FIX_FAMILY_UPLOADED_COLUMN.
     */
    public static void upgradeAll() {
        for (FeatureUpgrade featureUpgrade : FeatureUpgrade.values()) {
            handleUpgrade(featureUpgrade);
        }
    }

    private static void handleUpgrade(FeatureUpgrade featureUpgrade) {
        Log.debug(TAG_LOG, () -> "checking if we need to upgrade for feature " + featureUpgrade);
        Configuration configuration = Controller.getInstance().getConfiguration();
        if (!configuration.isFeatureUpgradeCompleted(featureUpgrade)) {
            Log.debug(TAG_LOG, () -> "performing feature upgrade for feature " + featureUpgrade);
            // The result is stored as the flag: true finishes the feature for good, while false
            // keeps it pending. If upgrade() throws, nothing is stored and the exception leaves
            // upgradeAll, so later features wait for the next call.
            configuration.setFeatureUpgradeCompleted(featureUpgrade, featureUpgrade.getUpgrader().upgrade());
        } else {
            Log.debug(TAG_LOG, () -> "no need to perform upgrade for feature " + featureUpgrade);
        }
    }

    public enum FeatureUpgrade {

        INSTAGRAM,
        INSTAGRAM_FOR_FAMILY,
        COLLABORATIVE_COLUMN_LABEL,
        COLLABORATIVE_LABEL_UPDATE_FROM_SERVER,
        ORIGIN_FACE,
        LABEL_COVER_BOUNDARY,
        FAMILY_UPLOADED_COLUMN,
        FIX_FAMILY_UPLOADED_COLUMN,
        UPLOADED_FIELD_VALIDATION,
        FAMILY_CLIENT_PROPERTIES_COLUMN,
        RESET_NEW_HIGHLIGHT_TABLE,
        SET_PIC_OF_THE_DAY_AS_OLD,
        ;

        /**
         * Looks the upgrader up in the shared map on each call, so it reflects any replacement
         * made through getFeatureUpgradeMap.
         */
        public EasyUpgrader getUpgrader() {
            return getFeatureUpgradeMap().get(this);
        }
    }
}
