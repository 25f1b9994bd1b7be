/*
 * Declares the view operations a phone-space cleanup widget exposes: showing or hiding the
 * welcome, progress, computed-space, cleanup button, cleanup-done and cleanup-failed parts,
 * setting their messages, and starting the space update task.
 */
package com.gallavio.client.ui;

public interface ExpandPhoneWidget {
    void setExpandPhoneAlertCheckbox(boolean check);

    void setWelcomeScreenVisible(boolean visible);

    void setWelcomeScreenMessage(String message);

    void setProgressVisible(boolean visible);

    void setProgressMessage(String message);

    void setSpaceComputedVisible(boolean visible);

    void setFreeableSpaceMessage(String message);

    void setCleanupButtonVisible(boolean visible);

    void setCleanupPerformedVisible(boolean visible);

    void setCleanupFailedVisible(boolean visible);

    void setCleanupPerformedMessage(String message);

    Screen getScreen();

    void launchUpdateSpaceTask();
}
