package com.gallavio.client.controller;

import com.gallavio.util.StringUtil;

/**
 * Base controller of an info view which handles join requests
 */
public abstract class JoinerController {



    /**
     * The type of the message to be displayed
     */
    public enum MessageType {GENERIC, SUCCESS, ERROR}

    protected String text;
    protected MessageType messageType = MessageType.GENERIC;
    protected String positiveText;
    protected String negativeText;
    protected boolean visible;
    protected boolean progress;

    protected JoinerController() {}

    /**
     * Called when the text of the info view needs to be updated
     */
    protected abstract void updateText();

    /**
     * Called when the visibility of the info view needs to be updated
     */
    protected abstract void updateVisibility();

    /**
     * Called when the message type of the info view needs to be updated
     */
    protected abstract void updateSuccess();

    /**
     * Called when the progress icon of the info view needs to be updated
     */
    protected abstract void updateProgress();


    /**
     * Every setter except the button texts refreshes the whole view through updateView().
     */
    protected void setText(String text) {
        this.text = text;
        updateView();
    }

    protected void setMessageType(MessageType messageType) {
        this.messageType = messageType;
        updateView();
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        updateView();
    }

    protected void setProgress(boolean progress) {
        this.progress = progress;
        updateView();
    }

    /**
     * Button texts do not refresh the view; they are read only when the next question is asked.
     */
    protected void setNegativeText(String negText) {
        this.negativeText = negText;
    }

    protected void setPositiveText(String posText) {
        this.positiveText = posText;
    }

    /**
     * calls all the updateMethods
     */
    protected void updateView() {
        // All four parts are refreshed on every change, so each update method must tolerate fields
        // that did not change.
        updateText();
        updateVisibility();
        updateSuccess();
        updateProgress();
    }

    /**
     * Provide a question to user and also provide possible callback tasks
     */
    protected abstract void askQuestion(String question, String posAction, String negAction
            , Runnable posTask, Runnable negTask);

    /**
     * Asks the user whether to join with the given verification string.
     * An empty or null string hides the view.
     * @param verificationString
     */
    public void handleJoinWithQuestion(String verificationString) {
        // A null or empty string hides the view instead of asking the question.
        if (StringUtil.isNullOrEmpty(verificationString)) {
            setVisible(false);
        } else {
            // Uses the current text and button labels, so they must be set before this is called.
            askQuestion(text, positiveText, negativeText, getAcceptTask(verificationString), getRefuseTask());
        }
    }

    /**
     * Runs the accept task for the provided verification string immediately.
     * @param verificationString
     */
    public void handleJoinImmediately(String verificationString) {
        // No check on the string here, unlike handleJoinWithQuestion(); a null or empty value goes
        // straight to the accept task.
        getAcceptTask(verificationString).run();
    }

    /**
     * Return the task which accepts to join
     */
    protected abstract Runnable getAcceptTask(final String verificationString);

    /**
     * Return the task which refuses to join
     */
    protected abstract Runnable getRefuseTask();

}
