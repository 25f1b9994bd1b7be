// Stand-in for RxActivityResult's ActivityResult (com.petarmarijanovic:rxactivityresult, not served).
package com.petarmarijanovic.rxactivityresult;

import android.app.Activity;
import android.content.Intent;

/**
 * The result code and data an activity answered with.
 */
public class ActivityResult {
    private final int resultCode;
    private final Intent data;

    public ActivityResult(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }

    public boolean isOk() {
        return resultCode == Activity.RESULT_OK;
    }

    public int resultCode() {
        return resultCode;
    }

    public Intent data() {
        return data;
    }

    public Intent getData() {
        return data;
    }
}
