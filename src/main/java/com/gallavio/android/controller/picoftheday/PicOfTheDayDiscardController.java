/*
 * Discards the Pic of the Day from a screen through PicOfTheDayManager's asynchronous discard. One
 * path then shows a snackbar whose undo action calls the manager's asynchronous undiscard. The
 * other path asks an OK/cancel question first and runs the caller's callback after the discard
 * completes. Completion callbacks from the manager are posted to the main looper before any UI
 * work.
 */
package com.gallavio.android.controller.picoftheday;

import android.os.Handler;
import android.os.Looper;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.picoftheday.PicOfTheDayManager;
import com.gallavio.client.ui.DisplayManager;
import com.gallavio.client.ui.Screen;
import com.gallavio.util.Log;

/**
 * Contains the logic for the discard action on the Pic of the Day.
 */
public class PicOfTheDayDiscardController {

    private static final String TAG_LOG = "PicOfTheDayDiscardController";

    private final Screen screen;

    private final PicOfTheDayManager picOfTheDayManager;

    private final DisplayManager displayManager;

    /**
     * Wires a fresh manager and the global display manager; the constructor is private so this is
     * the way to obtain an instance.
     */
    public static PicOfTheDayDiscardController getNewInstance(Screen screen) {
        return new PicOfTheDayDiscardController(screen, PicOfTheDayManager.getNewInstance(), Controller.getInstance().getDisplayManager());
    }

    private PicOfTheDayDiscardController(Screen screen, PicOfTheDayManager picOfTheDayManager, DisplayManager displayManager) {
        this.screen = screen;
        this.picOfTheDayManager = picOfTheDayManager;
        this.displayManager = displayManager;
    }

    /**
     * Discards the Pic of the Day and offers the possibility to undo.
     */
    public void discardWithUndo() {
        // The snackbar is shown only once the manager reports the discard as done.
        picOfTheDayManager.discardPicOfTheDayAsync(this::showSnackbarForDiscardOperation);
    }

    /**
     * Discards the Pic of the Day after asking a confirmation question to the user.
     *
     * @param callback a callback that is called after the action is completed
     */
    public void discardWithQuestion(Runnable callback) {
        String question = Controller.getInstance().getLocalization().getLanguage("pic_of_the_day_discard_question");
        // Cancel is passed as null, so declining skips both the discard and the callback.
        Runnable onOk = () -> picOfTheDayManager.discardPicOfTheDayAsync(() -> runActionOnUiThread(callback));
        displayManager.askOkCancelQuestion(screen, question, onOk, null, 0);
    }

    private void showSnackbarForDiscardOperation() {
        runActionOnUiThread(() -> {
            try {
                final DisplayManager displayManager = Controller.getInstance().getDisplayManager();
                String snackBarText = Controller.getInstance().getLocalization().getLanguage("pic_of_the_day_discarded");
                String undoActionLabel = Controller.getInstance().getLocalization().getLanguage("pic_of_the_day_undo_action");
                // Tapping undo starts an asynchronous undiscard without further UI feedback.
                Runnable undoAction = picOfTheDayManager::undiscardPicOfTheDayAsync;
                displayManager.showSnackBar(screen, snackBarText, undoActionLabel, undoAction, null);
            } catch (Exception e) {
                // Errors are logged inside the posted runnable so they do not propagate out of the
                // main-thread message loop.
                Log.error(TAG_LOG, () -> "Error handling the snackbar for discarding the pic of the day", e);
            }
        });
    }

    private void runActionOnUiThread(Runnable action) {
        // Posting queues the action even when already on the main thread, so it always runs after
        // the current message.
        new Handler(Looper.getMainLooper()).post(action);
    }

}
