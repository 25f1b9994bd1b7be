package com.gallavio.client.upgrade.easy;

/**
 * Interface to implement in order to set an easy upgrader in the app. Instruction:
 * <p>
 * 1) create a FeatureUpgrade enum item representing your feature / upgrade operation
 * 2) put the enum item in EasyUpgradersController.featureUpgradeMap, associated with a class implementing EasyUpgrader
 * 3) implement the upgrade operation in EasyUpgrader.upgrade
 * 4) return from EasyUpgrader.upgrade:
 * - false if the upgrade operation must be executed again on next run
 * - true if the upgrade operation must execute only once
 * There is no need to check if the upgrade operation has been executed already or not, it will be done under the hood
 * <p>
 * Important notes:
 * <ul>
 *     <li>The overall feature handling (database, activities, service, ...) must be implemented</li>
 *     <li>Upgrade code coming from server MUST use the FeaturesHelper to check if the server supports or not the feature, therefore any does not break the app</li>
 *     <li>If a feature upgrade, currently supported by existing servers, is breaking another functionalities,
 *     Controller.getInstance().getConfiguration().setFeatureUpgradeCompleted
 *     must be set to true as soon as the server returns an incompatible version, so when server version is upgraded,
 *     the code update completion is already marked as TRUE and will never be executed</li>
 * </ul>
 */
public interface EasyUpgrader {

    /**
     * Execute the upgrade and returns if it has ended successfully or not
     *
     * @return true if the upgrade has been performed successfully, false otherwise
     */
    boolean upgrade();
}
