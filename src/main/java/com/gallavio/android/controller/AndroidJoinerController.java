/*
 * Binds the base joiner controller's state to a widget view: each update hook reads a base field
 * (progress, messageType, visible or text) and applies it to child views found by id in the stored
 * view. askQuestion replaces the widget's buttons with a no button and a yes button wired to the
 * given callbacks. The constructor is package-private, so only subclasses in this package can
 * create one.
 */
package com.gallavio.android.controller;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import be.basecompany.basecloud.R;

import com.gallavio.client.controller.JoinerController;

public abstract class AndroidJoinerController extends JoinerController {

    private View view;

    AndroidJoinerController(View view) {
        super();
        this.view = view;
    }

    @Override
    protected void updateProgress() {
        ProgressBar progressBar = view.findViewById(R.id.familyjoinerwidget_progress);
        // While in progress, the buttons and content are INVISIBLE rather than GONE, so they keep
        // their space and the widget does not resize when progress ends. This method assumes all
        // three views exist.
        if (progress){
            progressBar.setVisibility(View.VISIBLE);
            view.findViewById(R.id.familyjoinerwidget_button_container).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.familyjoinerwidget_imageandtextlayout).setVisibility(View.INVISIBLE);
        } else {
            progressBar.setVisibility(View.INVISIBLE);
            view.findViewById(R.id.familyjoinerwidget_button_container).setVisibility(View.VISIBLE);
            view.findViewById(R.id.familyjoinerwidget_imageandtextlayout).setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void updateSuccess() {
        ImageView icon = view.findViewById(R.id.familyjoinerwidget_icon);

        // SUCCESS and ERROR show their icon; GENERIC and any other type remove the icon with GONE
        // so it takes no space.
        switch (messageType) {
            case SUCCESS:
                icon.setImageResource(R.drawable.ic_success);
                icon.setVisibility(View.VISIBLE);
                break;
            case ERROR:
                icon.setImageResource(R.drawable.ic_error);
                icon.setVisibility(View.VISIBLE);
                break;
            case GENERIC:
            default:
                icon.setVisibility(View.GONE);
        }
    }

    @Override
    protected void updateVisibility() {
        View joinerWidgetView = view.findViewById(R.id.familyjoinerwidget);
        // A view without the widget is left unchanged, as is one without the text view in
        // updateText.
        if (joinerWidgetView == null) {
            return;
        }
        if (this.visible) {
            joinerWidgetView.setVisibility(View.VISIBLE);
        } else {
            joinerWidgetView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void updateText() {
        TextView textView = view.findViewById(R.id.txt_familyjoiner);

        if (textView == null) {
            return;
        }
        textView.setText(text);
    }

    @Override
    protected void askQuestion(String text, String yesLabel, String noLabel, Runnable yesCallback, Runnable noCallback) {

        ViewGroup buttonContainer = view.findViewById(R.id.familyjoinerwidget_button_container);
        // Old buttons are removed first so repeated questions do not pile up. Both callbacks must
        // be non-null, or the tap throws.
        removeAllButtons();
        setText(text);
        setMessageType(MessageType.GENERIC);

        final Button noButton = addButtonToView(buttonContainer, noLabel);
        noButton.setOnClickListener(v -> noCallback.run());

        final Button yesButton = addButtonToView(buttonContainer, yesLabel);
        yesButton.setOnClickListener(v -> yesCallback.run());

        setVisible(true);
    }

    protected Button addButtonToView(ViewGroup buttonContainer, String label) {
        // Created with the container's context so it takes that context's theme, and appended
        // after any existing children.
        AppCompatButton button = new AppCompatButton(buttonContainer.getContext());
        button.setText(label);
        buttonContainer.addView(button);
        return button;
    }

    protected void removeAllButtons() {
        ((ViewGroup)view.findViewById(R.id.familyjoinerwidget_button_container)).removeAllViews();
    }
}
