/*
 * Screen type that adds only a shared string parameter key to Screen.
 */
package com.gallavio.client.ui;

public interface SaveToScreen extends Screen {

    String PARAM_BWS_FORCED = "PARAM_BWS_FORCED";

}
