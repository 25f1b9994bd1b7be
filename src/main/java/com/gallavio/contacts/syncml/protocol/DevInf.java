/*
 * Models the device information carried in the first SyncML message. toXml writes the device
 * fields and each data store as one DevInf element, which SyncManager embeds in a Put. parse and
 * fromElement read one back, but only partly: they recover the five device fields and each store's
 * SourceRef, so the other DataStore settings are lost in a round trip. escape is shared with the
 * other protocol classes for element text.
 */
package com.gallavio.contacts.syncml.protocol;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * SyncML device information (DevInf 1.2): who the device is and which data stores it has. The
 * client sends its own with a Put and gets the server's one with a Get of ./devinf12.
 */
public class DevInf {

    public static final String URI = "./devinf12";
    public static final String TYPE = "application/vnd.syncml-devinf+xml";

    private String man;
    private String mod;
    private String swV;
    private String devID;
    private String devTyp;
    /**
     * getDataStores returns this same vector, so callers can change the list that toXml later
     * writes.
     */
    private final Vector<DataStore> dataStores = new Vector<DataStore>();

    public DevInf(String devID, String man, String mod, String swV, String devTyp) {
        this.devID = devID;
        this.man = man;
        this.mod = mod;
        this.swV = swV;
        this.devTyp = devTyp;
    }

    public String getDevID() {
        return devID;
    }

    public void addDataStore(DataStore dataStore) {
        dataStores.addElement(dataStore);
    }

    public Vector<DataStore> getDataStores() {
        return dataStores;
    }

    public String toXml() {
        StringBuilder sb = new StringBuilder();
        sb.append("<DevInf xmlns=\"syncml:devinf\"><VerDTD>1.2</VerDTD>");
        element(sb, "Man", man);
        element(sb, "Mod", mod);
        element(sb, "SwV", swV);
        element(sb, "DevID", devID);
        element(sb, "DevTyp", devTyp);
        // These three capability flags are always declared, whatever the fields and stores are.
        sb.append("<UTC/><SupportLargeObjs/><SupportNumberOfChanges/>");
        for (DataStore ds : dataStores) {
            ds.toXml(sb);
        }
        sb.append("</DevInf>");
        return sb.toString();
    }

    /**
     * Reads a DevInf element (device fields and the URIs of its data stores).
     */
    public static DevInf fromElement(Element e) {
        // Fields missing from the element come back as null, and toXml would then omit them.
        DevInf devInf = new DevInf(text(e, "DevID"), text(e, "Man"), text(e, "Mod"),
                text(e, "SwV"), text(e, "DevTyp"));
        // getElementsByTagName searches all descendants, so every DataStore under e is included,
        // in document order.
        NodeList stores = e.getElementsByTagName("DataStore");
        for (int i = 0; i < stores.getLength(); i++) {
            DataStore ds = new DataStore();
            SourceRef ref = new SourceRef();
            ref.setValue(text((Element) stores.item(i), "SourceRef"));
            ds.setSourceRef(ref);
            devInf.addDataStore(ds);
        }
        return devInf;
    }

    /**
     * Parses what toXml wrote; null for null or unreadable text.
     */
    public static DevInf parse(String xml) {
        if (xml == null) {
            return null;
        }
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            Element root = f.newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)))
                    .getDocumentElement();
            return fromElement(root);
        } catch (Exception e) {
            // Any parser or configuration exception ends in a null result instead of propagating.
            return null;
        }
    }

    private static String text(Element parent, String name) {
        NodeList l = parent.getElementsByTagName(name);
        // Takes the first match among all descendants, not only direct children, and trims it. An
        // absent element gives null.
        Node n = l.getLength() > 0 ? l.item(0) : null;
        return n != null ? n.getTextContent().trim() : null;
    }

    private static void element(StringBuilder sb, String name, String value) {
        if (value != null) {
            sb.append('<').append(name).append('>').append(escape(value))
              .append("</").append(name).append('>');
        }
    }

    static String escape(String s) {
        if (s == null) {
            return "";
        }
        // The ampersand is replaced first, so the entities added for < and > are not escaped
        // twice. Quotes are not replaced, so the result is meant for element text.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
