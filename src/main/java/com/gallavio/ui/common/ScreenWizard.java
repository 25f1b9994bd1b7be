/*
 * Runs a list of screens one after another as a wizard. Each step's execute callback opens a
 * screen, and processActivityResult feeds the matching result back so the step can write into a
 * shared status map. The wizard then moves to the next step. Steps must be added before start, and
 * the host must forward its activity results here. After the last step the completed consumer gets
 * the map, while a cancelled mandatory step hands it to the aborted consumer instead.
 */
package com.gallavio.ui.common;

import android.app.Activity;
import android.content.Intent;

import com.gallavio.functional.BiConsumer;
import com.gallavio.functional.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScreenWizard {

    private List<Step> steps = new ArrayList<>();
    private Map<String, Object> wizardStatus = new HashMap<>();

    /**
     * -1 means no wizard is running; otherwise it is the index of the step waiting for its result.
     */
    private int currentStepIndex = -1;

    private final Consumer<Map<String, Object>> wizardCompleted;
    private final Consumer<Map<String, Object>> wizardAborted;

    /**
     * Constructor for the screen wizard.
     * @param wizardCompleted the consumer that is invoked to signal that the wizard
     *                        has been completed successfully.
     * @param wizardAborted the consumer that is invoked to signal that the wizard
     *                has been interrupted (e.g. a mandatory step has not been successfully
     *                completed)
     */
    public ScreenWizard(Consumer<Map<String, Object>> wizardCompleted,
            Consumer<Map<String, Object>> wizardAborted) {
        this.wizardCompleted = wizardCompleted;
        this.wizardAborted = wizardAborted;
    }

    public void addStep(Step step) {
        steps.add(step);
    }

    public void start() {
        wizardStatus.clear();
        resetCurrentStep();
        executeNextStep();
    }

    private void executeNextStep() {
        // Advancing first makes the index name the step now awaiting a result; with no steps
        // added, the get below throws IndexOutOfBoundsException.
        currentStepIndex++;
        WizardArgs args = new WizardArgs(this);
        steps.get(currentStepIndex).execute.accept(args);
        // Checked after execute returns, so a step that marked itself skipped moves on at once
        // without waiting for an activity result.
        if (args.skipThisStep) continueWizard();
    }

    public void processActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive while idle, or that carry another request code, are ignored, so the
        // host can pass every result here.
        if (currentStepIndex == -1) return;
        Step step = getCurrentStep();
        if (step.screenRequestCode != requestCode) return;
        // A cancelled optional step is passed over without calling its completed callback; only a
        // mandatory one stops the wizard.
        if (resultCode != Activity.RESULT_OK) {
            if (step.isMandatory()) {
                wizardAborted.accept(wizardStatus);
                return;
            }
        } else {
            step.completed.accept(wizardStatus, data);
        }
        continueWizard();
    }

    private void continueWizard() {
        if (isWizardCompleted()) {
            wizardCompleted.accept(wizardStatus);
            // Returning to idle makes later results ignored until start runs again.
            currentStepIndex = -1;
        } else {
            executeNextStep();
        }
    }

    private boolean isWizardCompleted() {
        // True when the current step is the last one, for example index 2 with three steps gives 2
        // >= 2.
        return currentStepIndex >= (steps.size() - 1);
    }

    private Step getCurrentStep() {
        if (currentStepIndex == -1 || currentStepIndex >= steps.size()) {
            throw new IndexOutOfBoundsException(
                    "Cannot get the current Step instance: index out of bounds");
        }
        return steps.get(currentStepIndex);
    }

    private void resetCurrentStep() {
        currentStepIndex = -1;
    }

    /**
     * Given to each step's execute callback. A new instance is made per step, so the skip flag
     * starts false each time, and getData exposes the live status map rather than a snapshot.
     */
    public static class WizardArgs {
        private ScreenWizard screenWizard;
        private boolean skipThisStep;

        public WizardArgs(ScreenWizard screenWizard) {
            this.screenWizard = screenWizard;
            this.skipThisStep = false;
        }

        public void skipThisStep(boolean skip) {
            skipThisStep = skip;
        }

        public Map<String, Object> getData() {
            return screenWizard.wizardStatus;
        }

        public void continueWizard() {
            screenWizard.continueWizard();
        }
    }

    /**
     * The request code ties a step to the result it waits for; completed receives the status map
     * and result intent only on RESULT_OK.
     */
    public static class Step {
        private final BiConsumer<Map<String, Object>, Intent> completed;
        private final Consumer<WizardArgs> execute;
        private final int screenRequestCode;
        private final boolean isMandatory;

        public Step(
                BiConsumer<Map<String, Object>, Intent> completed,
                Consumer<WizardArgs> execute,
                int screenRequestCode,
                boolean isMandatory) {
            this.completed = completed;
            this.execute = execute;
            this.screenRequestCode = screenRequestCode;
            this.isMandatory = isMandatory;
        }

        public boolean isMandatory() {
            return isMandatory;
        }
    }
}
