package com.gallavio.client.ui;

/**
 * Web view screen contract; the constants are the keys used for its input parameters and results.
 */
public interface IWebViewScreen extends Screen{

    // The URL to load.
    public static final String PARAM_URL = "PARAM_URL";

    // Indicates whether the SSL error should be ignored.
    public static final String PARAM_IGNORE_SSL = "PARAM_IGNORE_SSL";

    // The ScreenTitle as provided by the web-page once it reaches the end.
    public static final String RESULT_TITLE    = "RESULT_TITLE";

    /**
     * Parameter key for the callback passed to the web view screen.
     */
    public static final String PARAM_CALLBACK   = "PARAM_CALLBACK";
    /**
     * Parameter key for the title shown by the web view screen.
     */
    public static final String PARAM_TITLE   = "PARAM_TITLE";
}
