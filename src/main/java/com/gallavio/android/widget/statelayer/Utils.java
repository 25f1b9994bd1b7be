/*
 * Debug helper that writes each attribute name and value of an AttributeSet as one tab-indented
 * log entry, or a fixed note when the set is null.
 */
package com.gallavio.android.widget.statelayer;

import android.util.AttributeSet;
import android.util.Log;

public class Utils {
    private final static String TAG_LOG = Utils.class.getCanonicalName();

    public static void logAttributes(AttributeSet attrs){
        StringBuffer sb = new StringBuffer("Attributes: \n\t");

        if (attrs != null){
            for (int i =0; i< attrs.getAttributeCount(); i++){
                sb.append(attrs.getAttributeName(i))
                        .append(": ")
                        .append(attrs.getAttributeValue(i));
                // Leaves out the separator after the last entry, so the message ends without a
                // trailing line break.
                if (i != attrs.getAttributeCount()-1){
                    sb.append("\n\t");
                }
            }
        }else{
            sb.append("null attribute set");
        }

        Log.d(TAG_LOG, sb.toString());
    }
}
