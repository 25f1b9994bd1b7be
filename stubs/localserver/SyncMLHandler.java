// Stands in for the SyncML DS 1.2 contacts endpoint of the app's server (the sync URL, remote URI "card"):
// vCards kept per user in memory, two-way/slow/refresh syncs with anchors, server-wins conflicts.
package localserver;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiPredicate;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Answers SyncML messages (XML, one message per package): Alert (with anchors; a mismatch or a
 * first sync gives 508 and a slow sync), Put/Get of ./devinf12, Sync (Add/Replace/Delete of
 * vCards; the answer carries the server's changes), Map and the statuses of the server's
 * changes, after which the client's next anchor is stored. Credentials: syncml:auth-basic Cred
 * in every message, checked with the given predicate (401 otherwise).
 */
public class SyncMLHandler {

    public static final String CONTENT_TYPE = "application/vnd.syncml+xml";

    private static class Card {
        String vcard;
        long version;
        boolean deleted;
    }

    /** What one device's source has of the user's cards. */
    private static class Device {
        final Map<String, String> luidToGuid = new HashMap<>();
        final Map<String, Long> sentVersion = new HashMap<>();
        String lastAnchor;
    }

    private static class User {
        final Map<String, Card> cards = new LinkedHashMap<>();
        final Map<String, Device> devices = new HashMap<>();
        long counter;
    }

    private static class Session {
        Device device;
        int mode;
        String nextAnchor;
        /** server command id -> {guid, version, cmd} */
        final Map<String, Object[]> sent = new HashMap<>();
    }

    private final BiPredicate<String, String> passwordCheck;
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();

    public SyncMLHandler(BiPredicate<String, String> passwordCheck) {
        this.passwordCheck = passwordCheck;
    }

    /** The vCards of a user (not deleted), for inspection. */
    public synchronized List<String> cards(String user) {
        List<String> result = new ArrayList<>();
        User u = users.get(user);
        if (u != null) {
            for (Card c : u.cards.values()) {
                if (!c.deleted) {
                    result.add(c.vcard);
                }
            }
        }
        return result;
    }

    /** Answers one SyncML message. */
    public synchronized byte[] handle(byte[] body) throws Exception {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(body)).getDocumentElement();
        Element hdr = child(root, "SyncHdr");
        Element syncBody = child(root, "SyncBody");
        String sessionId = text(hdr, "SessionID");
        String msgId = text(hdr, "MsgID");
        String devId = text(child(hdr, "Source"), "LocURI");
        Out out = new Out(sessionId, msgId, devId, text(child(hdr, "Target"), "LocURI"));

        String userName = null;
        Element cred = child(hdr, "Cred");
        if (cred != null) {
            String decoded = new String(Base64.getDecoder().decode(text(cred, "Data").trim()),
                    StandardCharsets.UTF_8);
            int colon = decoded.indexOf(':');
            if (colon > 0 && passwordCheck.test(decoded.substring(0, colon), decoded.substring(colon + 1))) {
                userName = decoded.substring(0, colon);
            }
        }
        if (userName == null) {
            out.status(msgId, "0", "SyncHdr", 401);
            return out.close();
        }
        // Code 212 is sent here, which in SyncML means no further credentials are needed for the
        // rest of the session, yet this stub reads Cred anew from each message and answers 401 to
        // any later message without it, so a client that follows the standard and stops sending
        // Cred fails here.
        out.status(msgId, "0", "SyncHdr", 212);
        User user = users.computeIfAbsent(userName, k -> new User());
        String sessionKey = userName + "/" + devId + "/" + sessionId;
        Session session = sessions.get(sessionKey);

        for (Element cmd : children(syncBody)) {
            String name = cmd.getTagName();
            String cmdId = text(cmd, "CmdID");
            if ("Alert".equals(name)) {
                Element item = child(cmd, "Item");
                String target = text(child(item, "Target"), "LocURI");
                String source = text(child(item, "Source"), "LocURI");
                Element anchor = child(child(item, "Meta"), "Anchor");
                String last = text(anchor, "Last");
                session = new Session();
                session.device = user.devices.computeIfAbsent(devId + "/" + target, k -> new Device());
                session.nextAnchor = text(anchor, "Next");
                session.mode = Integer.parseInt(text(cmd, "Data").trim());
                sessions.put(sessionKey, session);
                int code = 200;
                boolean incremental = session.mode == 200 || session.mode == 202 || session.mode == 204;
                if (incremental && (session.device.lastAnchor == null || !session.device.lastAnchor.equals(last))) {
                    code = 508;
                    session.mode = 201;
                }
                out.status(msgId, cmdId, "Alert", code);
                out.alert(session.mode, source, target, session.nextAnchor);
            } else if ("Put".equals(name)) {
                out.status(msgId, cmdId, "Put", 200);
            } else if ("Get".equals(name)) {
                out.status(msgId, cmdId, "Get", 200);
                out.devInfResults(msgId, cmdId);
            } else if ("Sync".equals(name)) {
                if (session == null) {
                    out.status(msgId, cmdId, "Sync", 400);
                    continue;
                }
                out.status(msgId, cmdId, "Sync", 200);
                sync(user, session, cmd, msgId, out);
            } else if ("Map".equals(name) && session != null) {
                for (Element mapItem : children(cmd)) {
                    String guid = text(child(mapItem, "Target"), "LocURI");
                    String luid = text(child(mapItem, "Source"), "LocURI");
                    Card card = user.cards.get(guid);
                    if (card != null) {
                        session.device.luidToGuid.put(luid, guid);
                    }
                }
                out.status(msgId, cmdId, "Map", 200);
            } else if ("Status".equals(name) && session != null) {
                Object[] sent = session.sent.remove(text(cmd, "CmdRef"));
                int code = Integer.parseInt(text(cmd, "Data").trim());
                if (sent != null && code >= 200 && code < 300) {
                    String guid = (String) sent[0];
                    if ("Delete".equals(sent[2])) {
                        session.device.luidToGuid.values().remove(guid);
                        session.device.sentVersion.remove(guid);
                    } else {
                        session.device.sentVersion.put(guid, (Long) sent[1]);
                    }
                }
            }
        }
        // The client's last message (statuses of the server's changes, Map) ends the sync
        if (session != null && child(syncBody, "Alert") == null && child(syncBody, "Sync") == null) {
            session.device.lastAnchor = session.nextAnchor;
            sessions.remove(sessionKey);
        }
        return out.close();
    }

    private void sync(User user, Session session, Element sync, String msgId, Out out) {
        Device device = session.device;
        if (session.mode == 201 || session.mode == 205) {
            // The client's state is unknown: forget what it had
            device.luidToGuid.clear();
            device.sentVersion.clear();
        }
        if (session.mode == 203) {
            // Refresh from client: its items replace the server's
            for (Card c : user.cards.values()) {
                if (!c.deleted) {
                    c.deleted = true;
                    c.version = ++user.counter;
                }
            }
            device.luidToGuid.clear();
            device.sentVersion.clear();
        }
        for (Element cmd : children(sync)) {
            String name = cmd.getTagName();
            if (!"Add".equals(name) && !"Replace".equals(name) && !"Delete".equals(name)) {
                continue;
            }
            for (Element item : children(cmd)) {
                if (!"Item".equals(item.getTagName())) {
                    continue;
                }
                String luid = text(child(item, "Source"), "LocURI");
                String data = text(item, "Data");
                String guid = device.luidToGuid.get(luid);
                Card card = guid != null ? user.cards.get(guid) : null;
                int code;
                if ("Delete".equals(name)) {
                    if (card == null || card.deleted) {
                        code = 211;
                    } else {
                        card.deleted = true;
                        card.version = ++user.counter;
                        device.luidToGuid.remove(luid);
                        device.sentVersion.remove(guid);
                        code = 200;
                    }
                } else if (card != null && !card.deleted) {
                    Long known = device.sentVersion.get(guid);
                    if (known != null && card.version > known) {
                        // Changed on both sides: the server's version wins and is sent back
                        code = 419;
                    } else {
                        card.vcard = data;
                        card.version = ++user.counter;
                        device.sentVersion.put(guid, card.version);
                        code = 200;
                    }
                } else {
                    // New for the server; in a slow sync an identical card is just mapped
                    String match = null;
                    if (session.mode == 201) {
                        for (Map.Entry<String, Card> e : user.cards.entrySet()) {
                            if (!e.getValue().deleted && same(e.getValue().vcard, data)
                                    && !device.luidToGuid.containsValue(e.getKey())) {
                                match = e.getKey();
                                break;
                            }
                        }
                    }
                    if (match == null) {
                        card = new Card();
                        card.vcard = data;
                        card.version = ++user.counter;
                        match = "g" + card.version;
                        user.cards.put(match, card);
                    }
                    device.luidToGuid.put(luid, match);
                    device.sentVersion.put(match, user.cards.get(match).version);
                    code = 201;
                }
                out.itemStatus(msgId, text(cmd, "CmdID"), name, luid, code);
            }
        }
        if (session.mode == 202 || session.mode == 203) {
            return;
        }
        // The server's changes for this device
        out.beginSync();
        Map<String, String> guidToLuid = new HashMap<>();
        for (Map.Entry<String, String> e : device.luidToGuid.entrySet()) {
            guidToLuid.put(e.getValue(), e.getKey());
        }
        for (Map.Entry<String, Card> e : user.cards.entrySet()) {
            String guid = e.getKey();
            Card card = e.getValue();
            String luid = guidToLuid.get(guid);
            String cmdId;
            if (card.deleted) {
                if (luid == null) {
                    continue;
                }
                cmdId = out.item("Delete", luid, null, null);
                session.sent.put(cmdId, new Object[] {guid, card.version, "Delete"});
            } else if (luid == null) {
                cmdId = out.item("Add", null, guid, card.vcard);
                session.sent.put(cmdId, new Object[] {guid, card.version, "Add"});
            } else {
                Long known = device.sentVersion.get(guid);
                if (known != null && known >= card.version) {
                    continue;
                }
                cmdId = out.item("Replace", luid, guid, card.vcard);
                session.sent.put(cmdId, new Object[] {guid, card.version, "Replace"});
            }
        }
        out.endSync();
    }

    private static boolean same(String a, String b) {
        return a != null && b != null && a.replace("\r", "").trim().equals(b.replace("\r", "").trim());
    }

    // ------------------------------------------------------------------------------ XML

    private static List<Element> children(Element parent) {
        List<Element> result = new ArrayList<>();
        if (parent != null) {
            for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    result.add((Element) n);
                }
            }
        }
        return result;
    }

    private static Element child(Element parent, String name) {
        for (Element e : children(parent)) {
            if (e.getTagName().equals(name)) {
                return e;
            }
        }
        return null;
    }

    private static String text(Element parent, String name) {
        Element e = child(parent, name);
        return e != null ? e.getTextContent() : null;
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\r", "&#13;");
    }

    /** The answer message being written. */
    private static class Out {
        private final StringBuilder sb = new StringBuilder();
        private int cmdId;

        Out(String sessionId, String msgId, String devId, String serverUri) {
            sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?><SyncML xmlns=\"SYNCML:SYNCML1.2\"><SyncHdr>")
              .append("<VerDTD>1.2</VerDTD><VerProto>SyncML/1.2</VerProto>")
              .append("<SessionID>").append(esc(sessionId)).append("</SessionID>")
              .append("<MsgID>").append(esc(msgId)).append("</MsgID>")
              .append("<Target><LocURI>").append(esc(devId)).append("</LocURI></Target>")
              .append("<Source><LocURI>").append(esc(serverUri)).append("</LocURI></Source>")
              .append("</SyncHdr><SyncBody>");
        }

        void status(String msgRef, String cmdRef, String cmd, int code) {
            itemStatus(msgRef, cmdRef, cmd, null, code);
        }

        void itemStatus(String msgRef, String cmdRef, String cmd, String sourceRef, int code) {
            sb.append("<Status><CmdID>").append(++cmdId).append("</CmdID><MsgRef>").append(esc(msgRef))
              .append("</MsgRef><CmdRef>").append(esc(cmdRef)).append("</CmdRef><Cmd>").append(cmd).append("</Cmd>");
            if (sourceRef != null) {
                sb.append("<SourceRef>").append(esc(sourceRef)).append("</SourceRef>");
            }
            sb.append("<Data>").append(code).append("</Data></Status>");
        }

        void alert(int mode, String target, String source, String next) {
            sb.append("<Alert><CmdID>").append(++cmdId).append("</CmdID><Data>").append(mode).append("</Data>")
              .append("<Item><Target><LocURI>").append(esc(target)).append("</LocURI></Target>")
              .append("<Source><LocURI>").append(esc(source)).append("</LocURI></Source>")
              .append("<Meta><Anchor xmlns=\"syncml:metinf\"><Next>").append(esc(next))
              .append("</Next></Anchor></Meta></Item></Alert>");
        }

        void devInfResults(String msgRef, String cmdRef) {
            sb.append("<Results><CmdID>").append(++cmdId).append("</CmdID><MsgRef>").append(esc(msgRef))
              .append("</MsgRef><CmdRef>").append(esc(cmdRef)).append("</CmdRef>")
              .append("<Meta><Type xmlns=\"syncml:metinf\">application/vnd.syncml-devinf+xml</Type></Meta>")
              .append("<Item><Source><LocURI>./devinf12</LocURI></Source><Data>")
              .append("<DevInf xmlns=\"syncml:devinf\"><VerDTD>1.2</VerDTD><Man>local</Man><Mod>LocalSapiServer</Mod>")
              .append("<DevID>localserver</DevID><DevTyp>server</DevTyp><DataStore><SourceRef>card</SourceRef>")
              .append("<Rx-Pref><CTType>text/x-vcard</CTType><VerCT>2.1</VerCT></Rx-Pref>")
              .append("<Tx-Pref><CTType>text/x-vcard</CTType><VerCT>2.1</VerCT></Tx-Pref>")
              .append("<SyncCap><SyncType>1</SyncType><SyncType>2</SyncType></SyncCap></DataStore></DevInf>")
              .append("</Data></Item></Results>");
        }

        void beginSync() {
            sb.append("<Sync><CmdID>").append(++cmdId).append("</CmdID>");
        }

        /** One item command; returns its CmdID. */
        String item(String cmd, String targetLuid, String sourceGuid, String data) {
            String id = String.valueOf(++cmdId);
            sb.append('<').append(cmd).append("><CmdID>").append(id).append("</CmdID>")
              .append("<Meta><Type xmlns=\"syncml:metinf\">text/x-vcard</Type></Meta><Item>");
            if (targetLuid != null) {
                sb.append("<Target><LocURI>").append(esc(targetLuid)).append("</LocURI></Target>");
            }
            if (sourceGuid != null) {
                sb.append("<Source><LocURI>").append(esc(sourceGuid)).append("</LocURI></Source>");
            }
            if (data != null) {
                sb.append("<Data>").append(esc(data)).append("</Data>");
            }
            sb.append("</Item></").append(cmd).append('>');
            return id;
        }

        void endSync() {
            sb.append("</Sync>");
        }

        byte[] close() {
            sb.append("<Final/></SyncBody></SyncML>");
            return sb.toString().getBytes(StandardCharsets.UTF_8);
        }
    }
}
