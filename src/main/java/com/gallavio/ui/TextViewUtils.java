/*
 * Renders an HTML string into a TextView and makes its links respond to taps.
 */
package com.gallavio.ui;

import android.os.Build;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

public class TextViewUtils {

    public static void setHtmlText(TextView textView, String html) {
        // Android N added the flags overload. Older releases use the one-argument fromHtml.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            textView.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT|Html.FROM_HTML_MODE_LEGACY|Html.FROM_HTML_MODE_LEGACY));
        } else {
            textView.setText(Html.fromHtml(html));
        }
        // LinkMovementMethod turns taps on link spans into link clicks.
        textView.setClickable(true);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
