/*
 * Writes the CTCap element of a data store: the content-type info first, then one Property per
 * entry. Each name is taken with String.valueOf and escaped.
 */
package com.gallavio.contacts.syncml.protocol;

import java.util.Vector;

/**
 * The properties of a content type that a data store handles (property names as Strings).
 */
public class CTCap {

    private CTInfo ctInfo;
    private Vector properties;

    public void setCTInfo(CTInfo ctInfo) {
        this.ctInfo = ctInfo;
    }

    public void setProperties(Vector properties) {
        this.properties = properties;
    }

    void toXml(StringBuilder sb) {
        sb.append("<CTCap>");
        // Either part may be unset. With neither set, an empty CTCap element is written.
        if (ctInfo != null) {
            ctInfo.toXml(sb);
        }
        if (properties != null) {
            for (Object p : properties) {
                sb.append("<Property><PropName>").append(DevInf.escape(String.valueOf(p)))
                  .append("</PropName></Property>");
            }
        }
        sb.append("</CTCap>");
    }
}
