/*
 * Static helpers that show a message through the singleton Controller's display manager, either a
 * literal string or a localization key resolved first.
 */
package com.gallavio.client.controller;

public class ToastUtils {

    public static void showToastMessageForLocalizationKey(String localizationKey) {
        Controller controller = Controller.getInstance();
        String string = controller.getLocalization().getLanguage(localizationKey);
        showToastMessage(string);
    }

    public static void showToastMessage(String message) {
        Controller.getInstance().getDisplayManager().showMessage(message);
    }
}
