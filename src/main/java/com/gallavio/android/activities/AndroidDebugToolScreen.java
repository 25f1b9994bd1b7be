/*
 * Lists debug options in a one-line ArrayAdapter and passes each tap to
 * AndroidDebugToolScreenController. The adapter starts empty and is filled through setOptions. The
 * controller is created after the list is wired, and it is told to initialize the screen.
 */
package com.gallavio.android.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import be.basecompany.basecloud.R;

import com.gallavio.android.controller.AndroidDebugToolScreenController;
import com.gallavio.client.controller.Controller;

import java.util.ArrayList;
import java.util.List;

/**
 * The debug tool: a list of the debug options of AndroidDebugToolScreenController; a tap runs
 * one.
 */
public class AndroidDebugToolScreen extends ScreenBasicFragmentActivity {

    private AndroidDebugToolScreenController debugController;
    /**
     * Shared by the list view and setOptions. Both use the same instance, so replacing the options
     * redraws the list.
     */
    private ArrayAdapter<AndroidDebugToolScreenController.DebugToolOption> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actdebugtool);
        ListView listView = findViewById(R.id.debug_tool_options);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                new ArrayList<AndroidDebugToolScreenController.DebugToolOption>());
        listView.setAdapter(adapter);
        // The listener reads debugController only when a row is tapped, so it uses the controller
        // assigned just below.
        listView.setOnItemClickListener((parent, view, position, id) ->
                debugController.optionSelected(adapter.getItem(position)));

        // The controller receives this activity, which lets it call back into setOptions.
        debugController = new AndroidDebugToolScreenController(this, Controller.getInstance());
        debugController.initScreen();
    }

    /**
     * Shows the given options (their toString is their label).
     */
    public void setOptions(List<AndroidDebugToolScreenController.DebugToolOption> options) {
        // The old options are cleared before the new ones are added, so calling this again
        // replaces the list rather than appending to it.
        adapter.clear();
        adapter.addAll(options);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public Controller.ScreenID getScreenId() {
        return Controller.ScreenID.DEBUG_TOOL_ID;
    }
}
