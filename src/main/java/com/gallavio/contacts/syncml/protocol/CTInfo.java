/*
 * Holds one content type with its version and writes them as the CTType and VerCT elements used
 * inside Rx-Pref, Tx-Pref and CTCap.
 */
package com.gallavio.contacts.syncml.protocol;

/**
 * A content type and its version, e.g. text/x-vcard 2.1.
 */
public class CTInfo {

    private String ctType;
    private String verCT;

    public CTInfo() {
    }

    public CTInfo(String ctType, String verCT) {
        this.ctType = ctType;
        this.verCT = verCT;
    }

    public void setCTType(String ctType) {
        this.ctType = ctType;
    }

    public void setVerCT(String verCT) {
        this.verCT = verCT;
    }

    void toXml(StringBuilder sb) {
        // Both elements are always written. A null field becomes an empty element, because escape
        // maps null to the empty string.
        sb.append("<CTType>").append(DevInf.escape(ctType)).append("</CTType>")
          .append("<VerCT>").append(DevInf.escape(verCT)).append("</VerCT>");
    }
}
