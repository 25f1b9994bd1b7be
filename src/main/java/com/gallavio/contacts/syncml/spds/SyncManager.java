/*
 * Runs a whole SyncML session for one source in three HTTP round trips. Each request is built with
 * the inner Message class, and each answer is read with small DOM helpers. sync resets the session
 * state (sessionId, respUri and msgId), which every Message shares, so one instance must not run
 * two syncs at once. cancel may run on another thread: it sets a flag and aborts the HTTP call in
 * flight. Any exception ends the session before the anchor advances.
 */
package com.gallavio.contacts.syncml.spds;

import android.content.Context;

import com.gallavio.contacts.sync.SyncConfig;
import com.gallavio.contacts.sync.SyncException;
import com.gallavio.contacts.sync.SyncManagerI;
import com.gallavio.contacts.sync.SyncSource;
import com.gallavio.contacts.syncml.protocol.DevInf;
import com.gallavio.sync.ItemStatus;
import com.gallavio.sync.SyncItem;
import com.gallavio.util.Log;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

import java.io.StringReader;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.ByteString;

/**
 * SyncML DS 1.2 client (XML over HTTP POST to the sync URL). One sync is three exchanges:
 * the Alert with the anchors (plus the DevInf Put/Get when server caps are asked), the Sync with
 * the local changes, whose answer carries the server's changes, and the statuses of those with
 * the Map of the added items. The anchor's last value moves to next only when all went through.
 */
public class SyncManager implements SyncManagerI {

    private static final String TAG_LOG = "SyncManager";
    /**
     * Media type of every request body posted by exchange.
     */
    private static final MediaType SYNCML_XML = MediaType.parse("application/vnd.syncml+xml");
    /**
     * Advertised as MaxMsgSize in every message header.
     */
    private static final int MAX_MSG_SIZE = 512 * 1024;

    private final SyncConfig syncConfig;
    private final DeviceConfig deviceConfig;
    private final OkHttpClient client;

    /**
     * Volatile because cancel runs on another thread. sync clears the flag when it starts, so only
     * a cancel that arrives during a sync has an effect.
     */
    private volatile boolean cancelled;
    /**
     * Non-null only while call.execute is running, so cancel can abort a blocked request.
     */
    private volatile Call currentCall;

    /**
     * Session id written into every header. It is recomputed at the start of each sync.
     */
    private String sessionId;
    /**
     * Address of the next post. It starts as syncUrl and can be replaced by the server's RespURI.
     */
    private String respUri;
    /**
     * Message counter shared by all Messages of a session. The first Message takes 1.
     */
    private int msgId;

    public SyncManager(SyncConfig syncConfig, DeviceConfig deviceConfig, Context context) {
        this.syncConfig = syncConfig;
        this.deviceConfig = deviceConfig;
        // Each call gets 30 seconds to connect and 120 seconds to read its answer.
        this.client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .build();
    }

    @Override
    public void cancel() {
        // The flag is set before the call is cancelled, so the IOException raised in exchange is
        // seen as a cancellation and reported with code 5.
        cancelled = true;
        // Copied into a local, because exchange clears the field in its finally block while this
        // thread may be reading it.
        Call call = currentCall;
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    public void sync(SyncSource source, int syncMode, boolean askServerCaps) throws SyncException {
        cancelled = false;
        if (deviceConfig.isWBXML()) {
            Log.info(TAG_LOG, "WBXML is not supported, using XML");
        }
        SyncMLAnchor anchor = (SyncMLAnchor) source.getSyncAnchor();
        // Next is the current time, but at least last plus one, so it always exceeds last even if
        // the clock went back. For example, last 5000 with the clock at 4000 gives next 5001.
        anchor.setNext(Math.max(System.currentTimeMillis(), anchor.getLast() + 1));
        // The clock modulo one million keeps the session id at six digits or fewer.
        sessionId = Long.toString(System.currentTimeMillis() % 1000000L);
        respUri = syncConfig.syncUrl;
        msgId = 0;
        String remoteUri = source.getConfig().getRemoteUri();
        String localUri = source.getName();

        // 1. Alert (and device info)
        Message m = new Message();
        // The Alert's command id is kept to find the server's Status for this Alert.
        int alertCmd = m.alert(syncMode, remoteUri, localUri, anchor);
        if (askServerCaps) {
            // With server caps asked, the same first message carries the client DevInf as a Put
            // and a Get for the server's DevInf.
            m.putDevInf(createDevInf(source));
            m.getDevInf();
        }
        Element resp = exchange(m);
        Element alertStatus = findStatus(resp, alertCmd);
        int alertCode = alertStatus != null ? statusCode(alertStatus) : 500;
        // 200 and 508 (refresh required) are both accepted. Any other code, or a missing Status,
        // ends the sync with that code, or with 500.
        if (alertCode != 200 && alertCode != 508) {
            throw new SyncException(alertCode, "Alert refused by the server");
        }
        int mode = syncMode;
        // Each Alert in the answer overrides the mode, so with several Alerts the last one wins. A
        // missing or non-numeric Data ends the sync with 400, since Integer.parseInt throws
        // NumberFormatException for null too.
        for (Element alert : children(body(resp), "Alert")) {
            try {
                mode = Integer.parseInt(text(alert, "Data"));
            } catch (NumberFormatException e) {
                throw new SyncException(400, "Invalid server alert");
            }
        }
        // The server DevInf is parsed only for a debug log of its device id; it does not affect
        // the sync.
        for (Element results : children(body(resp), "Results")) {
            NodeList devInfs = results.getElementsByTagName("DevInf");
            if (devInfs.getLength() > 0 && Log.isLoggable(Log.DEBUG)) {
                DevInf serverDevInf = DevInf.fromElement((Element) devInfs.item(0));
                Log.debug(TAG_LOG, "Server device: " + serverDevInf.getDevID());
            }
        }
        if (Log.isLoggable(Log.INFO)) {
            Log.info(TAG_LOG, "Sync mode requested " + syncMode + ", agreed " + mode);
        }

        // 2. Local changes
        source.beginSync(mode);
        Vector<SyncItem> outgoing = source.getItemsToSend();
        m = new Message();
        // Each later message first answers the header and the commands of the previous response
        // with status 200.
        m.statusesFor(resp);
        // sentKeys maps the CmdID of each item command to the local key it carried, so the
        // server's per-item Statuses can be routed back.
        Map<Integer, String> sentKeys = m.sync(remoteUri, localUri, source.getConfig().getType(), outgoing);
        resp = exchange(m);

        Vector<ItemStatus> statuses = new Vector<ItemStatus>();
        for (Element status : children(body(resp), "Status")) {
            // Statuses for the header or for the Sync command find no key and are skipped.
            String key = sentKeys.get(intOf(text(status, "CmdRef")));
            if (key != null) {
                int code = statusCode(status);
                // Codes accepted by isItemSuccess become 0, the success value the source expects.
                // Other codes pass through unchanged.
                statuses.addElement(new ItemStatus(key, isItemSuccess(code) ? 0 : code));
            }
        }
        source.setItemsStatus(statuses);

        // Server changes
        Vector<SyncItem> incoming = new Vector<SyncItem>();
        Map<SyncItem, Element> commands = new HashMap<SyncItem, Element>();
        for (Element sync : children(body(resp), "Sync")) {
            // A null name takes every direct element child of Sync. Only Add, Replace and Delete
            // become items.
            for (Element cmd : children(sync, null)) {
                String name = cmd.getTagName();
                if (!"Add".equals(name) && !"Replace".equals(name) && !"Delete".equals(name)) {
                    continue;
                }
                for (Element item : children(cmd, "Item")) {
                    String target = uri(item, "Target");
                    String sourceGuid = uri(item, "Source");
                    SyncItem si;
                    // A Delete, or a Replace with a target, addresses a local key. An Add, or a
                    // Replace without a target, becomes a new item keyed by the server's source
                    // id.
                    if ("Delete".equals(name)) {
                        si = new SyncItem(target, source.getConfig().getType(), SyncItem.STATE_DELETED, null);
                    } else if ("Replace".equals(name) && target != null) {
                        si = new SyncItem(target, source.getConfig().getType(), SyncItem.STATE_UPDATED, null);
                    } else {
                        si = new SyncItem(sourceGuid, source.getConfig().getType(), SyncItem.STATE_NEW, null);
                    }
                    String data = text(item, "Data");
                    // A missing Data gives empty content, never null.
                    si.setContent(data != null ? data.getBytes(StandardCharsets.UTF_8) : new byte[0]);
                    incoming.addElement(si);
                    // Remembers the command of each item, so its Status can cite that command's
                    // CmdID and name.
                    commands.put(si, cmd);
                }
            }
        }
        // The server ids of new items are saved before applyChanges, because applyChanges replaces
        // the key of each stored item with the local one.
        Map<SyncItem, String> guids = new HashMap<SyncItem, String>();
        for (SyncItem si : incoming) {
            if (si.getState() == SyncItem.STATE_NEW) {
                guids.put(si, si.getKey());
            }
        }
        source.applyChanges(incoming);

        // 3. Statuses of the server changes and the map of the added items
        m = new Message();
        m.statusesFor(resp);
        Vector<String[]> mapItems = new Vector<String[]>();
        for (SyncItem si : incoming) {
            Element cmd = commands.get(si);
            boolean ok = si.getSyncStatus() == 0;
            // Any failure is answered with 500, a stored add with 201 and other successes with
            // 200. For example, an add from server id g1 stored under local key 17 gets 201 with
            // SourceRef g1 and a MapItem g1 -> 17.
            int code = !ok ? 500 : (si.getState() == SyncItem.STATE_NEW ? 201 : 200);
            String ref = si.getState() == SyncItem.STATE_NEW ? guids.get(si) : si.getKey();
            // One Status is written per item, so a command with several items gets several
            // Statuses with the same CmdRef.
            m.status(text(cmd, "CmdID"), cmd.getTagName(), ref, code);
            if (ok && si.getState() == SyncItem.STATE_NEW) {
                mapItems.addElement(new String[] {guids.get(si), si.getKey()});
            }
        }
        // The Map is sent only when at least one add succeeded.
        if (!mapItems.isEmpty()) {
            m.map(remoteUri, localUri, mapItems);
        }
        // The third message is always posted. Its answer is only checked by exchange and is
        // otherwise ignored.
        exchange(m);

        // The source stores its config (with the anchor) when the sync ends
        anchor.setLast(anchor.getNext());
        source.endSync();
        if (Log.isLoggable(Log.INFO)) {
            Log.info(TAG_LOG, "Sync done: sent " + outgoing.size() + ", received " + incoming.size());
        }
    }

    private DevInf createDevInf(SyncSource source) {
        // The device type is fixed to phone. A data store is added only for a SyncMLSourceConfig
        // that has one.
        DevInf devInf = new DevInf(deviceConfig.getDevID(), deviceConfig.getMan(),
                deviceConfig.getMod(), deviceConfig.getSwV(), "phone");
        if (source.getConfig() instanceof SyncMLSourceConfig
                && ((SyncMLSourceConfig) source.getConfig()).getDataStore() != null) {
            devInf.addDataStore(((SyncMLSourceConfig) source.getConfig()).getDataStore());
        }
        return devInf;
    }

    private static boolean isItemSuccess(int code) {
        // 207/208/209: conflict resolved by merge, client win, duplicate; 211: item not deleted
        // (already gone); 418: already exists
        return (code >= 200 && code < 300) || code == 418;
    }

    /** Posts the message and returns the SyncML root of the answer, after checking its header. */
    private Element exchange(Message m) throws SyncException {
        // Checked before each post, so a cancel between exchanges stops the sync at the next
        // message with code 5.
        if (cancelled) {
            throw new SyncException(5, "Sync cancelled");
        }
        // close appends Final, so each Message can be sent only once.
        byte[] body = m.close().getBytes(StandardCharsets.UTF_8);
        Request request = new Request.Builder()
                .url(respUri)
                .post(RequestBody.create(SYNCML_XML, body))
                .build();
        byte[] answer;
        Call call = client.newCall(request);
        // Published before execute so cancel can reach the blocking call, and cleared in finally
        // so a later cancel does not touch a finished call.
        currentCall = call;
        try (Response response = call.execute()) {
            if (!response.isSuccessful()) {
                // A non-2xx HTTP status becomes the exception code, for example 404.
                throw new SyncException(response.code(), "HTTP error " + response.code());
            }
            answer = readAll(response.body().byteStream());
        } catch (IOException e) {
            // An IOException caused by cancel is reported as a cancellation (code 5), not as a
            // network failure.
            if (cancelled) {
                throw new SyncException(5, "Sync cancelled");
            }
            throw new SyncException(500, "Cannot reach the server: " + e);
        } finally {
            currentCall = null;
        }
        Element root;
        try {
            root = newBuilder()
                    .parse(new ByteArrayInputStream(answer)).getDocumentElement();
        } catch (Exception e) {
            throw new SyncException(500, "Invalid SyncML answer: " + e);
        }
        // The header status is the Status whose Cmd is SyncHdr. A missing one counts as 500.
        Element hdrStatus = findStatus(root, 0);
        int code = hdrStatus != null ? statusCode(hdrStatus) : 500;
        // Both authentication failures, 401 and 407, are reported as 401.
        if (code == 401 || code == 407) {
            throw new SyncException(401, "Invalid credentials");
        }
        // 212 (authentication accepted) is allowed alongside 200. Every other header code ends the
        // sync with that code.
        if (code != 200 && code != 212) {
            throw new SyncException(code, "Message refused by the server");
        }
        Element hdr = first(root, "SyncHdr");
        String newUri = hdr != null ? text(hdr, "RespURI") : null;
        // A non-empty RespURI redirects all later posts of this session. The header Target still
        // uses syncConfig.syncUrl.
        if (newUri != null && newUri.length() > 0) {
            respUri = newUri;
        }
        return root;
    }

    private static DocumentBuilder newBuilder() throws ParserConfigurationException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            // Secure processing is requested where the parser supports it. If it cannot be set,
            // the parser is built anyway.
            factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
        } catch (ParserConfigurationException e) {
            // not supported by this parser
        }
        DocumentBuilder builder = factory.newDocumentBuilder();
        // Every external entity or DTD reference is given empty input instead of being fetched.
        builder.setEntityResolver(new EntityResolver() {
            @Override
            public InputSource resolveEntity(String publicId, String systemId) {
                return new InputSource(new StringReader(""));
            }
        });
        return builder;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        // read returns -1 at end of stream. The > 0 test also stops on a zero-byte read.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // ------------------------------------------------------------------------------ parsing

    private static Element body(Element root) {
        return first(root, "SyncBody");
    }

    /**
     * A cmdRef of 0 selects the header Status. Any other value selects the first non-header Status
     * whose CmdRef equals it.
     */
    private static Element findStatus(Element root, int cmdRef) {
        Element body = body(root);
        if (body == null) {
            return null;
        }
        for (Element s : children(body, "Status")) {
            boolean header = "SyncHdr".equals(text(s, "Cmd"));
            if (cmdRef == 0 ? header : !header && intOf(text(s, "CmdRef")) == cmdRef) {
                return s;
            }
        }
        return null;
    }

    private static int statusCode(Element status) {
        // A missing or non-numeric Data gives -1, which matches none of the codes accepted above.
        return intOf(text(status, "Data"));
    }

    private static int intOf(String s) {
        try {
            // The text is trimmed before parsing. Null or unparsable text gives -1.
            return s != null ? Integer.parseInt(s.trim()) : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Only direct element children are returned, unlike DevInf.text. A null parent yields an empty
     * vector, so lookups can be chained over absent elements.
     */
    private static Vector<Element> children(Element parent, String name) {
        Vector<Element> result = new Vector<Element>();
        if (parent == null) {
            return result;
        }
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (name == null || name.equals(((Element) n).getTagName()))) {
                result.addElement((Element) n);
            }
        }
        return result;
    }

    private static Element first(Element parent, String name) {
        Vector<Element> c = children(parent, name);
        return c.isEmpty() ? null : c.firstElement();
    }

    private static String text(Element parent, String name) {
        Element e = first(parent, name);
        // Returns the untrimmed text of the first direct child with that name, or null.
        return e != null ? e.getTextContent() : null;
    }

    private static String uri(Element item, String name) {
        Element e = first(item, name);
        // Reads the LocURI inside the item's Target or Source. Returns null when either element is
        // missing.
        return e != null ? text(e, "LocURI") : null;
    }

    private static String esc(String s) {
        if (s == null) {
            return "";
        }
        // Like DevInf.escape, but a carriage return also becomes a numeric reference, so a CR in
        // item data survives XML line-end normalisation on the server.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\r", "&#13;");
    }

    // ------------------------------------------------------------------------------ writing

    /** One SyncML message: header with credentials, body commands, Final. */
    private class Message {

        private final StringBuilder sb = new StringBuilder();
        /**
         * Taken from the shared msgId at construction, so Messages must be created in send order.
         */
        private final int id;
        /**
         * Command ids restart at 1 in every message.
         */
        private int cmdId;

        Message() {
            id = ++msgId;
            sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
              .append("<SyncML xmlns=\"SYNCML:SYNCML1.2\"><SyncHdr>")
              .append("<VerDTD>1.2</VerDTD><VerProto>SyncML/1.2</VerProto>")
              .append("<SessionID>").append(sessionId).append("</SessionID>")
              .append("<MsgID>").append(id).append("</MsgID>")
              .append("<Target><LocURI>").append(esc(syncConfig.syncUrl)).append("</LocURI></Target>")
              .append("<Source><LocURI>").append(esc(deviceConfig.getDevID())).append("</LocURI>");
            if (syncConfig.userName != null) {
                sb.append("<LocName>").append(esc(syncConfig.userName)).append("</LocName>");
            }
            sb.append("</Source>");
            // Basic credentials need both the name and the password. They are base64 of
            // user:password and go into every message.
            if (syncConfig.userName != null && syncConfig.password != null) {
                String cred = ByteString.encodeUtf8(syncConfig.userName + ":" + syncConfig.password).base64();
                sb.append("<Cred><Meta><Format xmlns=\"syncml:metinf\">b64</Format>")
                  .append("<Type xmlns=\"syncml:metinf\">syncml:auth-basic</Type></Meta>")
                  .append("<Data>").append(cred).append("</Data></Cred>");
            }
            sb.append("<Meta><MaxMsgSize xmlns=\"syncml:metinf\">").append(MAX_MSG_SIZE)
              .append("</MaxMsgSize></Meta></SyncHdr><SyncBody>");
        }

        int alert(int mode, String target, String source, SyncMLAnchor anchor) {
            int cmd = ++cmdId;
            sb.append("<Alert><CmdID>").append(cmd).append("</CmdID><Data>").append(mode).append("</Data>")
              .append("<Item><Target><LocURI>").append(esc(target)).append("</LocURI></Target>")
              .append("<Source><LocURI>").append(esc(source)).append("</LocURI></Source>")
              .append("<Meta><Anchor xmlns=\"syncml:metinf\"><Last>").append(anchor.getLast())
              .append("</Last><Next>").append(anchor.getNext()).append("</Next></Anchor></Meta>")
              .append("</Item></Alert>");
            return cmd;
        }

        void putDevInf(DevInf devInf) {
            sb.append("<Put><CmdID>").append(++cmdId).append("</CmdID>")
              .append("<Meta><Type xmlns=\"syncml:metinf\">").append(DevInf.TYPE).append("</Type></Meta>")
              .append("<Item><Source><LocURI>").append(DevInf.URI).append("</LocURI></Source><Data>")
              .append(devInf.toXml()).append("</Data></Item></Put>");
        }

        void getDevInf() {
            sb.append("<Get><CmdID>").append(++cmdId).append("</CmdID>")
              .append("<Meta><Type xmlns=\"syncml:metinf\">").append(DevInf.TYPE).append("</Type></Meta>")
              .append("<Item><Target><LocURI>").append(DevInf.URI).append("</LocURI></Target></Item></Get>");
        }

        void status(String cmdRef, String cmd, String itemRef, int code) {
            // MsgRef is always id - 1, the previous message number: message 2 cites 1, message 3
            // cites 2.
            sb.append("<Status><CmdID>").append(++cmdId).append("</CmdID>")
              .append("<MsgRef>").append(id - 1).append("</MsgRef>")
              .append("<CmdRef>").append(esc(cmdRef)).append("</CmdRef>")
              .append("<Cmd>").append(cmd).append("</Cmd>");
            if (itemRef != null) {
                sb.append("<SourceRef>").append(esc(itemRef)).append("</SourceRef>");
            }
            sb.append("<Data>").append(code).append("</Data></Status>");
        }

        /** Statuses for the header and the commands of the server message, other than item commands. */
        void statusesFor(Element resp) {
            // The header status uses CmdRef 0 and Cmd SyncHdr, the same form findStatus looks for.
            status("0", "SyncHdr", null, 200);
            for (Element cmd : children(body(resp), null)) {
                String name = cmd.getTagName();
                // Item commands inside Sync are not answered here; the caller adds their Statuses
                // one by one.
                if ("Alert".equals(name) || "Results".equals(name) || "Put".equals(name)
                        || "Get".equals(name) || "Sync".equals(name) || "Map".equals(name)) {
                    status(text(cmd, "CmdID"), name, null, 200);
                }
            }
        }

        /** Adds the Sync command; returns the local key sent in each item command, by CmdID. */
        Map<Integer, String> sync(String target, String source, String type, Vector<SyncItem> items)
                throws SyncException {
            Map<Integer, String> keys = new HashMap<Integer, String>();
            sb.append("<Sync><CmdID>").append(++cmdId).append("</CmdID>")
              .append("<Target><LocURI>").append(esc(target)).append("</LocURI></Target>")
              .append("<Source><LocURI>").append(esc(source)).append("</LocURI></Source>")
              .append("<NumberOfChanges>").append(items.size()).append("</NumberOfChanges>");
            for (SyncItem item : items) {
                String cmd = item.getState() == SyncItem.STATE_NEW ? "Add"
                        : item.getState() == SyncItem.STATE_DELETED ? "Delete" : "Replace";
                int id = ++cmdId;
                // Each item command gets its own CmdID after the Sync's, and its key is recorded
                // before the command is written.
                keys.put(id, item.getKey());
                sb.append('<').append(cmd).append("><CmdID>").append(id).append("</CmdID>")
                  .append("<Meta><Type xmlns=\"syncml:metinf\">").append(esc(type)).append("</Type></Meta>")
                  .append("<Item><Source><LocURI>").append(esc(item.getKey())).append("</LocURI></Source>");
                // Deletes carry no Data. Other items are read in full and sent as escaped UTF-8
                // text.
                if (item.getState() != SyncItem.STATE_DELETED) {
                    try {
                        sb.append("<Data>").append(esc(new String(readAll(item.getInputStream()),
                                StandardCharsets.UTF_8))).append("</Data>");
                    } catch (IOException e) {
                        // A read failure aborts the whole message with 400 before anything is
                        // posted.
                        throw new SyncException(400, "Cannot read item " + item.getKey());
                    }
                }
                sb.append("</Item></").append(cmd).append('>');
            }
            sb.append("</Sync>");
            return keys;
        }

        void map(String target, String source, Vector<String[]> items) {
            sb.append("<Map><CmdID>").append(++cmdId).append("</CmdID>")
              .append("<Target><LocURI>").append(esc(target)).append("</LocURI></Target>")
              .append("<Source><LocURI>").append(esc(source)).append("</LocURI></Source>");
            for (String[] guidLuid : items) {
                // Each pair holds the server id as the Target and the local key as the Source.
                sb.append("<MapItem><Target><LocURI>").append(esc(guidLuid[0])).append("</LocURI></Target>")
                  .append("<Source><LocURI>").append(esc(guidLuid[1])).append("</LocURI></Source></MapItem>");
            }
            sb.append("</Map>");
        }

        String close() {
            // Final always closes the body, so a session message never asks the server to wait for
            // more parts.
            sb.append("<Final/></SyncBody></SyncML>");
            return sb.toString();
        }
    }
}
