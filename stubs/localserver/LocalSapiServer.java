// Stands in for the app's cloud server ("SAPI", /sapi/<resource>?action=<action>): a local in-memory server; contacts over SyncML at /sync (SyncMLHandler).
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Local replacement of the app's server API. Accounts sign in with their password (session cookie
 * JSESSIONID plus a validation key), and every answer is computed from what earlier calls stored:
 * uploaded files (kept in a temp folder) come back in listings, changes, thumbnails and downloads;
 * folders, labels (albums), links, family, blog, profile, subscription and quota are kept per
 * account. Calls it does not implement answer 404, which the app reads as "not supported".
 */
public class LocalSapiServer {

    private static final String SAPI_VERSION = "24.0.0.2";
    private static final long GB = 1024L * 1024L * 1024L;
    private static final int LABEL_PAGE = 50;
    private static final int BLOG_PAGE = 20;
    private static final String[][] PLANS = {
            // name, display name, quota in bytes (empty = no limit), price, period, business value
            // (the highest is the plan to promote; empty = none), feature packages it holds
            {"free", "Free", String.valueOf(5 * GB), "0", "", "", ""},
            {"premium", "Premium", String.valueOf(100 * GB), "2.99", "month", "10", "photos"},
            {"unlimited", "Unlimited", "", "9.99", "month", "5", "photos,backup"}};
    private static final String[] FEATURES = {"phonebackup", "facerecognition", "editpicture", "tagging", "montages"};
    /** The package of each feature of FEATURES, in the same order. */
    private static final String[] FEATURE_PACKAGES = {"backup", "photos", "photos", "photos", "photos"};

    // ------------------------------------------------------------------ model

    static class User {
        String id;
        String password;
        String firstName = "";
        String lastName = "";
        String email;
        String emailStatus = "not yet validated";
        String emailToken;
        /** A second address given after the first was validated: not principal until confirmed. */
        String newEmail;
        String newEmailStatus;
        /** Set while a signed-up account waits for its activation code (it can't sign in). */
        String activationCode;
        boolean acceptedTerms;
        byte[] photo;
        String plan = PLANS[0][0];
        String subscriptionStatus = "active";
        long planSince;
        final List<JsonObject> subscriptionHistory = new ArrayList<>();
        final Map<Integer, JsonObject> phones = new LinkedHashMap<>();
        final Map<String, String> properties = new LinkedHashMap<>();
        final Map<String, String> features = new LinkedHashMap<>();
        final Map<String, String> pushTokens = new LinkedHashMap<>();
        final Map<String, Long> lastSync = new LinkedHashMap<>();
        String ssoId;
        long created;
        long rootFolder;
        Long familyId;
        Blog blog;
        final List<String> clientLogs = new ArrayList<>();
        /** The external services whose import the user activated (externalservice/NAME/import). */
        final Set<String> importingServices = new LinkedHashSet<>();
        /** The external services the user connected (their sign-in saved, or their import activated), until revoked. */
        final Set<String> connectedServices = new LinkedHashSet<>();
    }

    static class Item {
        long id;
        String owner;
        String mediaType;
        String name;
        String contentType;
        File content;
        long size;
        long creationDate;
        long modificationDate;
        long uploaded;
        long folderId;
        boolean favorite;
        boolean softDeleted;
        boolean sharedWithFamily;
        String etag;
        String token;
        String transcoding;
    }

    static class Folder {
        long id;
        String owner;
        String name;
        long parentId;
        long date;
        boolean deleted;
        Long linkId;
    }

    static class Link {
        long id;
        long folderId;
        String owner;
        JsonObject settings;
        long created;
        long updated;
        String token;
    }

    static class Label {
        long id;
        String owner;
        String name;
        String origin = "omh";
        final List<Long> items = new ArrayList<>();
        final Set<String> members = new LinkedHashSet<>();
        Long coverId;
        boolean collaborative;
        /** A scene (tagged) label the scene recognition offers as a suggestion. */
        boolean suggested;
        long date;
        String token;
    }

    static class Family {
        long id;
        String name;
        String owner;
        final List<String> members = new ArrayList<>();
        final Map<String, JsonObject> invites = new LinkedHashMap<>();
        String token;
    }

    static class Blog {
        long id;
        String name;
        String tagline = "";
        boolean isPublic = true;
        Long coverId;
        final List<JsonObject> posts = new ArrayList<>();
    }

    static class Change {
        long time;
        String user;
        String type;
        long id;
        char kind;
    }

    // ------------------------------------------------------------------ state

    private static LocalSapiServer running;

    private final HttpServer server;
    private final File storage;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final SyncMLHandler syncML = new SyncMLHandler((name, pw) -> users.containsKey(name) && users.get(name).password.equals(pw));
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, String> validationKeys = new HashMap<>();
    /** Captcha image file name to the digits it shows; each is answered once. */
    private final Map<String, String> captchas = new HashMap<>();
    private final Map<Long, Item> items = new LinkedHashMap<>();
    private final Map<Long, Folder> folders = new LinkedHashMap<>();
    private final Map<Long, Link> links = new LinkedHashMap<>();
    private final Map<Long, Label> labels = new LinkedHashMap<>();
    private final Map<Long, Family> families = new LinkedHashMap<>();
    private final Map<String, JsonObject> mediaSets = new LinkedHashMap<>();
    private final List<Change> changes = new ArrayList<>();
    private final Set<String> flashbacksMade = new LinkedHashSet<>();
    private long nextId = 1000;
    private long lastTime;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8088;
        start(port);
        System.out.println("Local SAPI server on http://127.0.0.1:" + port + " (accounts: addUser or -Dusers=name:password,...)");
        String seed = System.getProperty("users", "demo:demo");
        for (String pair : seed.split(",")) {
            int colon = pair.indexOf(':');
            if (colon > 0) {
                running.addUser(pair.substring(0, colon), pair.substring(colon + 1));
            }
        }
    }

    /** Starts a server on 127.0.0.1:port and returns it. */
    public static synchronized LocalSapiServer start(int port) throws IOException {
        running = new LocalSapiServer(port);
        return running;
    }

    private LocalSapiServer(int port) throws IOException {
        storage = Files.createTempDirectory("localsapi").toFile();
        storage.deleteOnExit();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            Http r = new Http(exchange);
            try {
                synchronized (LocalSapiServer.this) {
                    dispatch(r);
                }
            } catch (Exception e) {
                e.printStackTrace();
                r.status = 500;
                r.answer = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
                r.contentType = "text/plain";
            }
            r.send();
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public void stop() {
        server.stop(0);
        File[] files = storage.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
        storage.delete();
    }

    /** The running server (the last one started). */
    public static synchronized LocalSapiServer running() {
        return running;
    }

    /** The digits the captcha image of that file name shows (what the user reads on it). */
    public synchronized String captchaAnswer(String file) {
        return captchas.get(file);
    }

    /** The activation code the account was sent when it signed up (what its SMS would hold). */
    public synchronized String activationCode(String user) {
        return users.get(user).activationCode;
    }

    /** The token of the last validation mail sent to the user (what its link would hold). */
    public synchronized String emailToken(String user) {
        return users.get(user).emailToken;
    }

    /** Puts the user on a plan whose payment was made outside (a test's own call: the app's save of a paid plan answers unpaid). */
    public synchronized void subscribePaid(String user, String plan) {
        User u = users.get(user);
        u.subscriptionHistory.add(subscription(u));
        u.plan = plan;
        u.subscriptionStatus = "active";
        u.planSince = now();
        record(u.id, "profile", 0, 'U');
    }

    /** The external services whose import the user activated. */
    public synchronized Set<String> importingServices(String user) {
        return new LinkedHashSet<>(users.get(user).importingServices);
    }

    /** The logs the user's app sent (POST /client-log), oldest first. */
    public synchronized List<String> clientLogs(String user) {
        return new ArrayList<>(users.get(user).clientLogs);
    }

    /** The vCards the user's contacts backup (SyncML ./card) holds. */
    public List<String> contactCards(String user) {
        return syncML.cards(user);
    }

    /** Creates an account that can sign in with the given password. */
    public synchronized void addUser(String name, String password) {
        User u = new User();
        u.id = name;
        u.password = password;
        u.created = now();
        u.planSince = u.created;
        for (String f : FEATURES) {
            u.features.put(f, "activatable");
        }
        Folder root = new Folder();
        root.id = newId();
        root.owner = name;
        root.name = "root";
        root.parentId = 0;
        root.date = u.created;
        folders.put(root.id, root);
        u.rootFolder = root.id;
        users.put(name, u);
    }

    // ------------------------------------------------------------------ dispatch

    private void dispatch(Http r) throws Exception {
        String path = r.path;
        if (path.startsWith("/content/") || path.startsWith("/thumb/")) {
            serveMedia(r);
            return;
        }
        if (path.equals("/sync") && r.method.equals("POST")) {
            r.answer = syncML.handle(r.body);
            r.contentType = SyncMLHandler.CONTENT_TYPE;
            return;
        }
        if (path.startsWith("/captcha/")) {
            captchaImage(r);
            return;
        }
        if (path.equals("/client-log") && r.method.equals("POST")) {
            clientLog(r);
            return;
        }
        if (PAGES.contains(path) && r.method.equals("GET")) {
            page(r);
            return;
        }
        if (!path.startsWith("/sapi/")) {
            notFound(r);
            return;
        }
        String resource = path.substring(6);
        while (resource.endsWith("/")) {
            resource = resource.substring(0, resource.length() - 1);
        }
        String action = r.query.get("action");
        String call = resource + (action != null ? " " + action : "");
        if (resource.equals("login")) {
            if ("login".equals(action)) {
                login(r);
            } else if ("logout".equals(action)) {
                logout(r);
            } else {
                notFound(r);
            }
            return;
        }
        if (call.equals("credential/mobileconnect validate")) {
            // the operator's MobileConnect sign-in is outside: no code it hands back is known here
            error(r, "MC-1001", "The operator's sign-in can't be checked");
            return;
        }
        if (call.equals("system/information get")) {
            systemInformation(r);
            return;
        }
        if (call.equals("system/manufacturer get")) {
            JsonArray list = new JsonArray();
            list.add(obj("id", 1, "name", "android"));
            ok(r, obj("manufacturers", list));
            return;
        }
        if (call.equals("system/carrier get")) {
            ok(r, obj("carriers", new JsonArray()));
            return;
        }
        if (call.equals("system/captcha get") || call.equals("system/captcha get-url")) {
            captcha(r);
            return;
        }
        if (call.equals("mobile signup")) {
            signup(r);
            return;
        }
        if (call.equals("profile activate")) {
            activate(r);
            return;
        }
        User u = authenticate(r);
        if (u == null) {
            r.status = 401;
            json(r, obj("error", obj("code", "COM-1017", "message", "Not authenticated")));
            return;
        }
        if (resource.startsWith("features")) {
            features(r, u, resource, action);
            return;
        }
        if (resource.startsWith("externalservice/") && resource.endsWith("/import")
                && ("activate".equals(action) || "deactivate".equals(action))) {
            String service = resource.substring("externalservice/".length(), resource.length() - "/import".length());
            if ("activate".equals(action)) {
                u.importingServices.add(service);
                u.connectedServices.add(service);
            } else {
                u.importingServices.remove(service);
            }
            ok(r, obj("success", "import " + action + "d"));
            return;
        }
        if (resource.startsWith("externalservice/") && "revoke".equals(action)) {
            String service = resource.substring("externalservice/".length());
            u.importingServices.remove(service);
            u.connectedServices.remove(service);
            ok(r, obj("success", "authorization revoked"));
            return;
        }
        switch (call) {
            case "login/oauth logout": logout(r); return;
            case "externalservice get": externalServices(r, u); return;
            case "externalservice/authorization save":
                u.connectedServices.add(str(data(r), "servicename"));
                ok(r, obj("success", "authorization saved"));
                return;
            case "profile get":
            case "profile/generic get":
            case "profile/device get": ok(r, obj("user", profile(u))); return;
            case "profile/generic update": updateProfile(r, u); return;
            case "profile get-last-sync": lastSync(r, u); return;
            case "profile/changes get": changes(r, u); return;
            case "profile/terms accept": u.acceptedTerms = true; record(u.id, "profile", 0, 'U'); ok(r, obj("success", "terms accepted")); return;
            case "profile/device add":
            case "profile/device update":
            case "profile/device delete": device(r, u, action); return;
            case "profile/device/token save": pushToken(r, u); return;
            case "profile/photo photosave": savePhoto(r, u); return;
            case "profile/photo photodownload": photo(r, u); return;
            case "profile/role get": roles(r, u); return;
            case "profile/properties get":
            case "profile/properties set": properties(r, u, action); return;
            case "profile/ssoid get": ssoId(r, u); return;
            case "profile/email save":
            case "profile/email validate":
            case "profile/email confirm": email(r, u, action); return;
            case "subscription get": ok(r, obj("subscription", subscription(u))); return;
            case "subscription/plan get": plans(r, u); return;
            case "subscription save":
            case "subscription cancel": changeSubscription(r, u, action); return;
            case "subscription/history get": subscriptionHistory(r, u); return;
            case "media get-storage-space": ok(r, storageSpace(u)); return;
            case "media emptytrash": emptyTrash(r, u); return;
            case "media get": mediaGet(r, u, null); return;
            case "media count": mediaCount(r, u, null); return;
            case "media/timeline get": timeline(r, u); return;
            case "media get-validation-status": validationStatus(r, u); return;
            case "media/file get": singleItem(r, u); return;
            case "media import": importItem(r, u); return;
            case "media/video transcode": transcode(r, u); return;
            case "media/set save": mediaSet(r, u); return;
            case "media/folder list": folderList(r, u); return;
            case "media/folder/root get": ok(r, obj("folders", arr(folderJson(folders.get(u.rootFolder))))); return;
            case "media/folder get": folderGet(r, u); return;
            case "media/folder save": folderSave(r, u); return;
            case "media/folder softdelete": folderDelete(r, u); return;
            case "media/folder add-item":
            case "media/folder remove-item": folderItems(r, u, action); return;
            case "link/folder create": linkCreate(r, u); return;
            case "link get": linkGet(r, u); return;
            case "link delete": linkDelete(r, u); return;
            case "download/thumbnail get": folderThumbnail(r, u); return;
            case "label get": labelGet(r, u); return;
            case "label save": labelSave(r, u); return;
            case "label add-item":
            case "label remove-item": labelItems(r, u, action); return;
            case "label delete": labelDelete(r, u); return;
            case "label merge": labelMerge(r, u); return;
            case "label set-cover": labelCover(r, u); return;
            case "label join": labelJoin(r, u); return;
            case "label count": labelCount(r, u); return;
            case "media/picoftheday get":
            case "media/picoftheday import": picOfTheDay(r, u); return;
            case "family get": familyGet(r, u); return;
            case "family save": familySave(r, u); return;
            case "family exit":
            case "family delete": familyLeave(r, u, action); return;
            case "family/invite send":
            case "family/invite remove": familyInvites(r, u, action); return;
            case "family/invite get-link": familyLink(r, u); return;
            case "family/invite accept": familyAccept(r, u); return;
            case "family/user remove": familyRemoveUser(r, u); return;
            case "family/media share":
            case "family/media unshare": familyShare(r, u, action); return;
            case "family/timeline get": familyTimeline(r, u); return;
            case "blog get": ok(r, blogJson(r, u)); return;
            case "blog save": blogSave(r, u); return;
            case "blog/post get": blogPosts(r, u); return;
            case "blog/post save": blogPostSave(r, u); return;
            case "blog/post delete": blogPostDelete(r, u); return;
            case "blog/post/items get": blogPostItems(r, u); return;
            default: break;
        }
        if (resource.startsWith("upload")) {
            String type = resource.length() > 7 ? resource.substring(7) : null;
            if ("save".equals(action)) {
                upload(r, u, type);
                return;
            }
            if ("save-metadata".equals(action)) {
                saveMetadata(r, u);
                return;
            }
        }
        if (resource.startsWith("media/") && resource.indexOf('/', 6) < 0 && isMediaType(resource.substring(6))) {
            String type = resource.substring(6);
            if ("get".equals(action)) {
                mediaGet(r, u, type);
                return;
            }
            if ("count".equals(action)) {
                mediaCount(r, u, type);
                return;
            }
            if ("delete".equals(action)) {
                mediaDelete(r, u);
                return;
            }
        }
        notFound(r);
    }

    // ------------------------------------------------------------------ sign in

    private void login(Http r) {
        Map<String, String> form = r.form();
        String name = form.get("login");
        String password = form.get("password");
        String auth = r.header("Authorization");
        if (name == null && auth != null && auth.startsWith("Basic ")) {
            String decoded = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
            int colon = decoded.indexOf(':');
            if (colon >= 0) {
                name = decoded.substring(0, colon);
                password = decoded.substring(colon + 1);
            }
        }
        User u = name != null ? users.get(name) : null;
        if (u == null || !u.password.equals(password) || u.activationCode != null) {
            r.status = 401;
            json(r, obj("error", obj("code", "COM-1017", "message", "Invalid credentials")));
            return;
        }
        String session = token();
        String key = token();
        sessions.put(session, u.id);
        validationKeys.put(key, u.id);
        r.answerHeaders.put("Set-Cookie", "JSESSIONID=" + session + "; Path=/; HttpOnly");
        ok(r, obj("jsessionid", session, "validationkey", key));
    }

    /**
     * Mobile sign-up: the phone number and password sent name the new account; it
     * needs the answer of a captcha this server gave, and with validation mode 0 an activation
     * code (the SMS: printed here) before it can sign in. The reply carries a validation key.
     */
    private void signup(Http r) {
        JsonObject user = path(data(r), "user");
        String name = str(user, "phonenumber");
        String password = str(user, "password");
        String captcha = str(user, "captchatoken");
        if (name == null || name.isEmpty() || password == null || password.isEmpty()) {
            error(r, "SIGNUP-1000", "Missing phone number or password");
        } else if (users.containsKey(name)) {
            error(r, "SIGNUP-1001", "Account already exists");
        } else if (captcha == null) {
            error(r, "SIGNUP-1002", "Captcha required");
        } else if (!String.valueOf(captchas.remove(captcha)).equals(str(user, "captcha"))) {
            error(r, "SIGNUP-1003", "Wrong captcha");
        } else {
            addUser(name, password);
            User u = users.get(name);
            if ("0".equals(str(user, "validationmode"))) {
                u.activationCode = digits(6);
                System.out.println("Activation code for " + name + ": " + u.activationCode);
            }
            String key = token();
            validationKeys.put(key, name);
            ok(r, obj("validationkey", key, "active", u.activationCode == null));
        }
    }

    /** profile activate: the account named in the body, with the code it was sent. */
    private void activate(Http r) {
        JsonObject user = path(data(r), "user");
        User u = users.get(String.valueOf(str(user, "username")));
        if (u == null || u.activationCode == null || !u.activationCode.equals(str(user, "activationcode"))) {
            error(r, "PRO-1109", "Wrong activation code");
            return;
        }
        u.activationCode = null;
        ok(r, obj("success", "account activated"));
    }

    /** A new captcha: an image of random digits at portalurl + imagepath. */
    private void captcha(Http r) {
        String file = token() + ".png";
        captchas.put(file, digits(5));
        ok(r, obj("captchaurl", obj("portalurl", serverUrl(r) + "/captcha/", "active", true, "imagepath", file)));
    }

    private void captchaImage(Http r) throws IOException {
        String answer = captchas.get(r.path.substring("/captcha/".length()));
        if (answer == null) {
            notFound(r);
            return;
        }
        BufferedImage image = new BufferedImage(120, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, 120, 40);
        g.setColor(java.awt.Color.BLACK);
        g.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.BOLD, 24));
        g.drawString(answer, 12, 30);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        r.answer = out.toByteArray();
        r.contentType = "image/png";
    }

    private String digits(int count) {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < count; i++) {
            digits.append(random.nextInt(10));
        }
        return digits.toString();
    }

    private void logout(Http r) {
        String session = r.cookie("JSESSIONID");
        if (session != null) {
            sessions.remove(session);
        }
        String key = r.query.get("validationkey");
        if (key != null) {
            validationKeys.remove(key);
        }
        ok(r, obj("success", "logged out"));
    }

    /** The session cookie, the validation key or Basic credentials name the account. */
    private User authenticate(Http r) {
        User u = authenticated(r);
        return u != null && u.activationCode == null ? u : null;
    }

    private User authenticated(Http r) {
        String session = r.cookie("JSESSIONID");
        if (session != null && sessions.containsKey(session)) {
            return users.get(sessions.get(session));
        }
        String key = r.query.get("validationkey");
        if (key != null && validationKeys.containsKey(key)) {
            return users.get(validationKeys.get(key));
        }
        String auth = r.header("Authorization");
        if (auth != null && auth.startsWith("Basic ")) {
            String decoded = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
            int colon = decoded.indexOf(':');
            User u = colon >= 0 ? users.get(decoded.substring(0, colon)) : null;
            if (u != null && u.password.equals(decoded.substring(colon + 1))) {
                return u;
            }
        }
        return null;
    }

    private void systemInformation(Http r) {
        JsonObject info = obj("sapiversion", SAPI_VERSION, "brand-id", "local",
                "face-recognition.enable", false, "sapi.upload.max-size-in-mb", "1024");
        JsonArray features = new JsonArray();
        for (String f : FEATURES) {
            features.add(f);
        }
        info.add("features", features);
        info.add("logininfo", obj("loginfields", arr("login", "password")));
        // The app keeps the whole reply as its system information, so the fields are also top level.
        JsonObject reply = info.deepCopy();
        reply.add("data", info);
        reply.addProperty("responsetime", now());
        json(r, reply);
    }

    // ------------------------------------------------------------------ profile

    private JsonObject profile(User u) {
        JsonArray emails = new JsonArray();
        if (u.email != null) {
            emails.add(obj("address", u.email, "status", u.emailStatus, "principal", true));
        }
        if (u.newEmail != null) {
            emails.add(obj("address", u.newEmail, "status", u.newEmailStatus, "principal", false));
        }
        JsonObject generic = obj("userid", u.id, "firstname", u.firstName, "lastname", u.lastName,
                "useremail", u.email, "active", true, "photo", u.photo != null, "male", false,
                "mailinglist", false, "timezone", "UTC", "creationdate", date(u.created),
                "acceptedtermsandconditions", u.acceptedTerms);
        generic.add("emails", emails);
        if (u.email != null) {
            generic.add("email", emails.get(0));
        }
        JsonObject user = new JsonObject();
        user.add("generic", generic);
        user.add("emails", emails.deepCopy());
        JsonArray phones = new JsonArray();
        for (JsonObject p : u.phones.values()) {
            phones.add(p);
        }
        user.add("phones", phones);
        user.add("roles", rolesOf(u));
        return user;
    }

    private JsonArray rolesOf(User u) {
        JsonArray roles = new JsonArray();
        roles.add(obj("name", planQuota(u) == null ? "noquota" : "standard", "description", planName(u)));
        return roles;
    }

    private void updateProfile(Http r, User u) {
        JsonObject generic = path(data(r), "user", "generic");
        if (generic == null) {
            error(r, "PRO-1000", "Missing user data");
            return;
        }
        if (generic.has("password")) {
            if (!u.password.equals(str(generic, "oldpassword"))) {
                error(r, "PRO-1104", "Wrong old password");
                return;
            }
            u.password = str(generic, "password");
        }
        if (generic.has("firstname")) {
            u.firstName = str(generic, "firstname");
        }
        if (generic.has("lastname")) {
            u.lastName = str(generic, "lastname");
        }
        if (generic.has("useremail") && !str(generic, "useremail").equals(u.email)) {
            u.email = str(generic, "useremail");
            u.emailStatus = "not yet validated";
        }
        record(u.id, "profile", 0, 'U');
        ok(r, obj("user", profile(u)));
    }

    /**
     * The first address is the principal one; once it is valid, a new address waits beside it, not
     * principal, until its validation link is confirmed, and then takes its place.
     */
    private void email(Http r, User u, String action) {
        boolean second = u.newEmail != null;
        if (action.equals("save")) {
            String address = str(path(data(r), "email"), "address");
            if (address == null || address.indexOf('@') < 0) {
                error(r, "PRO-1107", "Invalid email address");
                return;
            }
            second = "valid".equals(u.emailStatus);
            if (second) {
                u.newEmail = address;
                u.newEmailStatus = "not yet validated";
            } else {
                u.email = address;
                u.emailStatus = "not yet validated";
            }
            u.emailToken = null;
        } else if (action.equals("validate")) {
            if (u.email == null) {
                error(r, "PRO-1107", "No email address");
                return;
            }
            u.emailToken = token();
            if (second) {
                u.newEmailStatus = "validating";
            } else {
                u.emailStatus = "validating";
            }
            System.out.println("Validation token for " + (second ? u.newEmail : u.email) + ": " + u.emailToken);
        } else {
            String token = r.query.get("token");
            if (token == null || !token.equals(u.emailToken)) {
                error(r, "PRO-1108", "Invalid token");
                return;
            }
            if (second) {
                u.email = u.newEmail;
                u.newEmail = null;
            }
            u.emailStatus = "valid";
            u.emailToken = null;
        }
        record(u.id, "profile", 0, 'U');
        boolean pending = u.newEmail != null;
        ok(r, obj("email", obj("address", pending ? u.newEmail : u.email,
                "status", pending ? u.newEmailStatus : u.emailStatus, "principal", !pending)));
    }

    private void device(Http r, User u, String action) {
        if (action.equals("delete")) {
            Integer id = intParam(r, "deviceid");
            if (id == null || u.phones.remove(id) == null) {
                error(r, "PRO-1000", "Unknown device");
                return;
            }
            ok(r, obj("success", "device deleted"));
            return;
        }
        JsonObject phone = path(data(r), "user", "phone");
        // a device stands for the user's phone number: none is kept without one (the app's Save
        // of a profile without a number then adds no device and deletes none, ProfileHelper)
        if (phone == null || str(phone, "phonenumber") == null || str(phone, "phonenumber").trim().isEmpty()) {
            error(r, "PRO-1000", "Missing phone number");
            return;
        }
        Integer id = action.equals("update") ? intParam(r, "deviceid") : Integer.valueOf((int) newId());
        if (id == null || (action.equals("update") && !u.phones.containsKey(id))) {
            error(r, "PRO-1000", "Unknown device");
            return;
        }
        JsonObject stored = obj("deviceid", id, "phonenumber", str(phone, "phonenumber"),
                "modelid", phone.has("modelid") ? phone.get("modelid").getAsInt() : 0,
                "carrierid", phone.has("carrierid") ? phone.get("carrierid").getAsInt() : 0,
                "countrya2", str(phone, "countrya2"), "active", true, "converttmz", 0);
        u.phones.put(id, stored);
        // ProfileHelper.addDevice reads data.user.phone.deviceid
        ok(r, obj("deviceid", id, "phone", stored, "user", obj("phone", stored)));
    }

    private void pushToken(Http r, User u) {
        String token = str(data(r), "token");
        String device = r.query.containsKey("deviceid") ? r.query.get("deviceid") : String.valueOf(r.header("X-deviceid"));
        if (token == null) {
            error(r, "PRO-1000", "Missing token");
            return;
        }
        u.pushTokens.put(device, token);
        ok(r, obj("success", "token saved"));
    }

    private void savePhoto(Http r, User u) {
        for (Http.Part p : r.parts()) {
            if (p.fileName != null || "input_photo_0".equals(p.name)) {
                u.photo = p.content;
                record(u.id, "profile", 0, 'U');
                ok(r, obj("success", "photo saved"));
                return;
            }
        }
        error(r, "PRO-1000", "Missing photo");
    }

    private void photo(Http r, User u) {
        User whose = u;
        String member = r.query.containsKey("familymember") ? r.query.get("familymember") : r.query.get("labelmember");
        if (member != null) {
            whose = users.get(member);
            if (whose != null && !sharesWith(u, whose)) {
                whose = null;
            }
        }
        if (whose == null || whose.photo == null) {
            notFound(r);
            return;
        }
        r.contentType = "image/jpeg";
        r.answer = whose.photo;
    }

    /** Whether the two accounts are in the same family or label. */
    private boolean sharesWith(User u, User other) {
        if (u.familyId != null && u.familyId.equals(other.familyId)) {
            return true;
        }
        for (Label l : labels.values()) {
            if (isMember(u, l) && isMember(other, l)) {
                return true;
            }
        }
        return false;
    }

    private void roles(Http r, User u) {
        ok(r, obj("roles", rolesOf(u)));
    }

    private void properties(Http r, User u, String action) {
        JsonArray requested = arrayOf(data(r), "properties");
        if (action.equals("set")) {
            for (JsonElement e : requested) {
                JsonObject p = e.getAsJsonObject();
                u.properties.put(str(p, "name"), str(p, "value"));
            }
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : requested) {
            String name = e.isJsonObject() ? str(e.getAsJsonObject(), "name") : e.getAsString();
            if (u.properties.containsKey(name)) {
                list.add(obj("name", name, "value", u.properties.get(name)));
            }
        }
        if (requested.size() == 0) {
            for (Map.Entry<String, String> p : u.properties.entrySet()) {
                list.add(obj("name", p.getKey(), "value", p.getValue()));
            }
        }
        ok(r, obj("properties", list));
    }

    private void ssoId(Http r, User u) {
        if (u.ssoId == null) {
            u.ssoId = token();
        }
        ok(r, obj("sso", obj("ssoid", u.ssoId, "expirationtime", now() + 3600_000L)));
    }

    private void lastSync(Http r, User u) {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Long> e : u.lastSync.entrySet()) {
            int bar = e.getKey().indexOf('|');
            list.add(obj("deviceid", e.getKey().substring(0, bar), "syncsource", e.getKey().substring(bar + 1),
                    "endsync", e.getValue()));
        }
        ok(r, obj("lastsynchronizations", list));
    }

    private void features(Http r, User u, String resource, String action) {
        if (resource.equals("features") && action == null) {
            JsonArray list = new JsonArray();
            for (Map.Entry<String, String> f : u.features.entrySet()) {
                JsonObject feature = obj("name", f.getKey(), "status", f.getValue());
                feature.add("packages", arr(FEATURE_PACKAGES[Arrays.asList(FEATURES).indexOf(f.getKey())]));
                list.add(feature);
            }
            ok(r, obj("features", list));
            return;
        }
        String name = resource.startsWith("features/") ? resource.substring(9) : null;
        if (name == null || !u.features.containsKey(name) || !("activate".equals(action) || "deactivate".equals(action))) {
            notFound(r);
            return;
        }
        u.features.put(name, action.equals("activate") ? "active" : "activatable");
        ok(r, obj("name", name, "status", u.features.get(name)));
    }

    // ------------------------------------------------------------------ subscription and quota

    private String[] plan(String name) {
        for (String[] p : PLANS) {
            if (p[0].equals(name)) {
                return p;
            }
        }
        return null;
    }

    private String planName(User u) {
        return plan(u.plan)[1];
    }

    private Long planQuota(User u) {
        String quota = plan(u.plan)[2];
        return quota.isEmpty() ? null : Long.valueOf(quota);
    }

    private JsonObject subscription(User u) {
        boolean premium = !u.plan.equals(PLANS[0][0]) && u.subscriptionStatus.equals("active");
        JsonObject s = obj("plan", u.plan, "status", u.subscriptionStatus, "activated", date(u.planSince),
                "laststatuschange", date(u.planSince));
        if (premium) {
            s.addProperty("nextrenewal", date(u.planSince + 30L * 24 * 3600_000L));
            s.add("premium", obj("enabled", true, "from", date(u.planSince), "to", date(u.planSince + 30L * 24 * 3600_000L)));
        }
        return s;
    }

    private void plans(Http r, User u) {
        JsonArray list = new JsonArray();
        for (String[] p : PLANS) {
            JsonObject plan = obj("name", p[0], "displayname", p[1], "description", p[1] + " plan",
                    "activateable", true, "price", p[3], "currency", "EUR", "nolimit", p[2].isEmpty(),
                    "default", p == PLANS[0]);
            if (!p[2].isEmpty()) {
                plan.addProperty("quota", p[2]);
            }
            if (!p[4].isEmpty()) {
                plan.addProperty("period", p[4]);
            }
            if (!p[5].isEmpty()) {
                plan.addProperty("businessvalue", Integer.valueOf(p[5]));
            }
            plan.add("packages", arr((Object[]) (p[6].isEmpty() ? new String[0] : p[6].split(","))));
            if (p[0].equals(u.plan)) {
                // the code the app knows the current plan by
                plan.addProperty("messagecode", "NA-000");
            }
            list.add(plan);
        }
        ok(r, obj("plans", list));
    }

    private void changeSubscription(Http r, User u, String action) {
        String name = action.equals("cancel") ? PLANS[0][0] : str(path(data(r), "subscription"), "plan");
        if (name == null || plan(name) == null) {
            error(r, "SUB-1000", "Unknown plan");
            return;
        }
        if (action.equals("save") && !"0".equals(plan(name)[3])) {
            // nothing is charged here: a paid plan stays unpaid
            r.status = 402;
            json(r, obj("error", obj("code", "SUB-1002", "message", "Payment required")));
            return;
        }
        Long newQuota = plan(name)[2].isEmpty() ? null : Long.valueOf(plan(name)[2]);
        if (newQuota != null && used(u, false) > newQuota) {
            error(r, "SUB-1001", "Used space exceeds the plan quota");
            return;
        }
        u.subscriptionHistory.add(subscription(u));
        u.plan = name;
        u.subscriptionStatus = action.equals("cancel") ? "canceled" : "active";
        u.planSince = now();
        record(u.id, "profile", 0, 'U');
        ok(r, obj("subscription", subscription(u)));
    }

    private void subscriptionHistory(Http r, User u) {
        JsonArray list = new JsonArray();
        for (JsonObject s : u.subscriptionHistory) {
            list.add(s);
        }
        list.add(subscription(u));
        ok(r, obj("subscriptions", list));
    }

    private long used(User u, boolean trashed) {
        long sum = 0;
        for (Item it : items.values()) {
            if (it.owner.equals(u.id) && it.softDeleted == trashed) {
                sum += it.size;
            }
        }
        return sum;
    }

    private JsonObject storageSpace(User u) {
        Long quota = planQuota(u);
        long used = used(u, false);
        long trashed = used(u, true);
        return obj("nolimit", quota == null, "quota", quota == null ? -1 : quota, "used", used,
                "softdeleted", trashed, "free", quota == null ? -1 : Math.max(0, quota - used - trashed));
    }

    private void emptyTrash(Http r, User u) {
        for (Item it : new ArrayList<>(items.values())) {
            if (it.owner.equals(u.id) && it.softDeleted) {
                removeItem(it);
            }
        }
        ok(r, storageSpace(u));
    }

    // ------------------------------------------------------------------ media

    private static boolean isMediaType(String type) {
        return type.equals("picture") || type.equals("video") || type.equals("file") || type.equals("audio");
    }

    private static String plural(String type) {
        return type.equals("audio") ? "audios" : type + "s";
    }

    private static String typeOf(String name, String contentType) {
        String ct = contentType == null ? "" : contentType.toLowerCase();
        String n = name == null ? "" : name.toLowerCase();
        if (ct.startsWith("image/") || n.matches(".*\\.(jpe?g|png|gif|bmp|webp|heic)$")) {
            return "picture";
        }
        if (ct.startsWith("video/") || n.matches(".*\\.(mp4|3gp|mov|mkv|avi|webm)$")) {
            return "video";
        }
        if (ct.startsWith("audio/") || n.matches(".*\\.(mp3|m4a|aac|ogg|wav|flac)$")) {
            return "audio";
        }
        return "file";
    }

    private boolean canSee(User u, Item it) {
        if (it.owner.equals(u.id)) {
            return true;
        }
        if (it.sharedWithFamily && u.familyId != null) {
            Family f = families.get(u.familyId);
            if (f != null && f.members.contains(it.owner)) {
                return true;
            }
        }
        for (Label l : labels.values()) {
            if (l.items.contains(it.id) && (l.owner.equals(u.id) || l.members.contains(u.id))) {
                return true;
            }
        }
        return false;
    }

    private String originOf(User u, Item it) {
        return it.owner.equals(u.id) || viaFamily(u, it) ? "omh" : "shared_label";
    }

    /** Whether the item is another member's, pinned to the user's family. */
    private boolean viaFamily(User u, Item it) {
        return it.sharedWithFamily && !it.owner.equals(u.id) && u.familyId != null
                && u.familyId.equals(users.get(it.owner).familyId);
    }

    /** The change type under which a user hears of an item: "family" (the family source's) for a family item of another member. */
    private String changeType(User u, Item it) {
        return viaFamily(u, it) ? "family" : it.mediaType;
    }

    private String serverUrl(Http r) {
        String host = r.header("Host");
        return "http://" + (host != null ? host : "127.0.0.1:" + server.getAddress().getPort());
    }

    private JsonObject itemJson(User u, Item it, String serverUrl) {
        String url = "/content/" + it.token + "/" + it.id;
        JsonObject j = obj("id", String.valueOf(it.id), "name", it.name, "mediatype", it.mediaType,
                "size", it.size, "creationdate", it.creationDate, "modificationdate", it.modificationDate,
                "date", it.uploaded, "uploaded", it.uploaded, "url", url, "etag", it.etag, "status", "U",
                "folderid", it.folderId, "folder", String.valueOf(it.folderId), "userid", it.owner,
                "favorite", it.favorite, "shared", it.sharedWithFamily, "softdeleted", it.softDeleted,
                "contenttype", it.contentType);
        j.add("origin", obj("name", originOf(u, it)));
        if (it.mediaType.equals("picture")) {
            j.addProperty("viewurl", "/thumb/" + it.token + "/" + it.id + "/504.jpg");
            JsonArray thumbs = new JsonArray();
            for (int size : new int[]{176, 504}) {
                thumbs.add(obj("size", String.valueOf(size), "url", "/thumb/" + it.token + "/" + it.id + "/" + size + ".jpg",
                        "etag", it.etag));
            }
            j.add("thumbnails", thumbs);
        }
        if (it.mediaType.equals("audio")) {
            j.add("metadata", audioMetadata(it.content));
        }
        if (it.mediaType.equals("video")) {
            j.addProperty("playbackurl", url);
            j.addProperty("playbackcontenttype", it.contentType);
            j.addProperty("transcodingstatus", it.transcoding);
        }
        return j;
    }

    /**
     * A track's "metadata" as read from the ID3v2 tag at the start of its file: title, artist, album,
     * genre, track number and duration (TLEN, in milliseconds); empty when the file has no tag.
     */
    private static JsonObject audioMetadata(File content) {
        String[][] frames = {{"TIT2", "title"}, {"TPE1", "artist"}, {"TALB", "album"}, {"TCON", "genre"},
                {"TRCK", "track_number"}, {"TLEN", "duration"}};
        JsonObject metadata = new JsonObject();
        try (java.io.DataInputStream in = new java.io.DataInputStream(Files.newInputStream(content.toPath()))) {
            byte[] header = new byte[10];
            in.readFully(header);
            if (header[0] != 'I' || header[1] != 'D' || header[2] != '3') {
                return metadata;
            }
            byte[] tag = new byte[Math.min(syncSafe(header, 6), (int) content.length() - 10)];
            in.readFully(tag);
            for (int p = 0; p + 10 <= tag.length && tag[p] != 0; ) {
                int size = header[3] >= 4 ? syncSafe(tag, p + 4) : new java.math.BigInteger(1, Arrays.copyOfRange(tag, p + 4, p + 8)).intValue();
                if (size <= 1 || p + 10 + size > tag.length) {
                    break;
                }
                String id = new String(tag, p, 4, StandardCharsets.ISO_8859_1);
                java.nio.charset.Charset encoding = tag[p + 10] == 1 ? StandardCharsets.UTF_16 : tag[p + 10] == 2
                        ? StandardCharsets.UTF_16BE : tag[p + 10] == 3 ? StandardCharsets.UTF_8 : StandardCharsets.ISO_8859_1;
                for (String[] frame : frames) {
                    if (frame[0].equals(id)) {
                        metadata.addProperty(frame[1], new String(tag, p + 11, size - 1, encoding).trim());
                    }
                }
                p += 10 + size;
            }
        } catch (IOException e) {
            // shorter than a tag header: no tag
        }
        return metadata;
    }

    private static int syncSafe(byte[] b, int at) {
        return (b[at] & 0x7f) << 21 | (b[at + 1] & 0x7f) << 14 | (b[at + 2] & 0x7f) << 7 | (b[at + 3] & 0x7f);
    }

    /** The item's content, view, playback and thumbnail urls with the server url in front. */
    private static JsonObject wholeUrls(JsonObject j, String serverUrl) {
        for (String key : new String[]{"url", "viewurl", "playbackurl"}) {
            if (j.has(key)) {
                j.addProperty(key, serverUrl + j.get(key).getAsString());
            }
        }
        if (j.has("thumbnails")) {
            for (JsonElement t : j.getAsJsonArray("thumbnails")) {
                t.getAsJsonObject().addProperty("url", serverUrl + t.getAsJsonObject().get("url").getAsString());
            }
        }
        return j;
    }

    private void upload(Http r, User u, String type) throws IOException {
        JsonObject meta = new JsonObject();
        Http.Part file = null;
        for (Http.Part p : r.parts()) {
            if (p.fileName != null && file == null) {
                file = p;
            } else if ("data".equals(p.name)) {
                JsonElement parsed = JsonParser.parseString(p.text());
                meta = parsed.getAsJsonObject().has("data") ? parsed.getAsJsonObject().getAsJsonObject("data") : parsed.getAsJsonObject();
            }
        }
        Item existing = r.query.containsKey("id") ? items.get(longOr(r.query.get("id"), -1)) : null;
        byte[] content = file != null ? file.content : existing != null ? r.body : null;
        if (content == null) {
            error(r, "MED-1000", "Missing file");
            return;
        }
        if (existing != null && !existing.owner.equals(u.id)) {
            error(r, "MED-1016", "Unknown item");
            return;
        }
        Long quota = planQuota(u);
        long growth = content.length - (existing != null ? existing.size : 0);
        if (quota != null && used(u, false) + used(u, true) + growth > quota) {
            error(r, "MED-1007", "Quota exceeded");
            return;
        }
        Item it = existing != null ? existing : new Item();
        if (existing == null) {
            it.id = newId();
            it.owner = u.id;
            it.token = token();
            it.uploaded = now();
            it.name = str(meta, "name") != null ? str(meta, "name") : file.fileName;
            it.contentType = file.contentType != null ? file.contentType : str(meta, "contenttype");
            it.mediaType = type != null && isMediaType(type) ? type : typeOf(it.name, it.contentType);
            if (it.contentType == null || it.contentType.startsWith("multipart") || it.contentType.equals("application/octet-stream")) {
                try {
                    it.contentType = Files.probeContentType(new File(it.name).toPath());
                } catch (RuntimeException e) {
                    it.contentType = null;
                }
            }
            if (it.contentType == null) {
                it.contentType = "application/octet-stream";
            }
            long folder = longOr(str(meta, "folderid"), 0);
            Folder f = folders.get(folder);
            it.folderId = f != null && f.owner.equals(u.id) && !f.deleted ? folder : u.rootFolder;
            it.creationDate = longOr(str(meta, "creationdate"), it.uploaded);
            it.modificationDate = longOr(str(meta, "modificationdate"), it.creationDate);
            it.transcoding = "done";
            it.content = new File(storage, String.valueOf(it.id));
            items.put(it.id, it);
        } else {
            it.modificationDate = now();
        }
        Files.write(it.content.toPath(), content);
        it.size = content.length;
        it.etag = etag(content);
        record(u.id, it.mediaType, it.id, existing == null ? 'N' : 'U');
        String device = r.header("X-deviceid");
        if (device != null) {
            u.lastSync.put(device + "|" + it.mediaType, now());
        }
        String serverUrl = serverUrl(r);
        JsonObject metadata = obj("mediaserverurl", serverUrl);
        metadata.add(plural(it.mediaType), arr(itemJson(u, it, serverUrl)));
        JsonObject reply = obj("success", "Media uploaded successfully", "id", String.valueOf(it.id),
                "type", it.mediaType, "status", "U", "etag", it.etag);
        reply.add("metadata", metadata);
        reply.add("data", obj("id", String.valueOf(it.id), "status", "U", "etag", it.etag));
        reply.addProperty("responsetime", now());
        json(r, reply);
    }

    private void saveMetadata(Http r, User u) {
        JsonObject d = data(r);
        Item it = ownItem(u, str(d, "id"));
        if (it == null) {
            error(r, "MED-1016", "Unknown item");
            return;
        }
        if (d.has("favorite")) {
            it.favorite = bool(d.get("favorite"));
        }
        if (d.has("name") && !str(d, "name").isEmpty()) {
            it.name = str(d, "name");
        }
        if (d.has("creationdate")) {
            it.creationDate = d.get("creationdate").getAsLong();
        }
        it.modificationDate = now();
        record(u.id, it.mediaType, it.id, 'U');
        ok(r, obj("success", "Metadata saved", "id", String.valueOf(it.id)));
    }

    private Item ownItem(User u, String id) {
        Item it = items.get(longOr(id, -1));
        return it != null && it.owner.equals(u.id) ? it : null;
    }

    private List<Item> listItems(Http r, User u, String type, JsonObject d) {
        Set<String> ids = null;
        if (d.has("ids") && d.get("ids").isJsonArray()) {
            ids = new LinkedHashSet<>();
            for (JsonElement e : d.getAsJsonArray("ids")) {
                ids.add(e.getAsString());
            }
        }
        Set<String> origins = csv(r.query.get("origin"));
        Label label = r.query.containsKey("shared_labelid") ? labels.get(longOr(r.query.get("shared_labelid"), -1)) : null;
        Long folder = r.query.containsKey("folderid") ? longOr(r.query.get("folderid"), -1) : null;
        boolean trash = "true".equals(r.query.get("onlysoftdelete"));
        boolean favorite = "true".equals(r.query.get("favorite"));
        List<Item> result = new ArrayList<>();
        for (Item it : items.values()) {
            if (!canSee(u, it) || it.softDeleted != trash || (type != null && !type.equals(it.mediaType))
                    || (ids != null && !ids.contains(String.valueOf(it.id)))
                    || (origins != null && !origins.contains(originOf(u, it)))
                    || (ids == null && label == null && viaFamily(u, it))
                    || (label != null && !label.items.contains(it.id))
                    || (folder != null && it.folderId != folder)
                    || (favorite && !it.favorite)) {
                continue;
            }
            result.add(it);
        }
        Collections.sort(result, (a, b) -> Long.compare(b.creationDate, a.creationDate));
        return result;
    }

    private void mediaGet(Http r, User u, String type) {
        List<Item> found = listItems(r, u, type, data(r));
        int offset = (int) longOr(r.query.get("offset"), 0);
        int limit = (int) longOr(r.query.get("limit"), Integer.MAX_VALUE);
        String serverUrl = serverUrl(r);
        // items asked by id (covers, single items) come with whole urls and no mediaserverurl, as
        // the app's cover loaders read them; listings give the server url once
        boolean byIds = data(r).has("ids");
        JsonArray media = new JsonArray();
        for (int i = offset; i < found.size() && media.size() < limit; i++) {
            JsonObject j = itemJson(u, found.get(i), serverUrl);
            media.add(byIds ? wholeUrls(j, serverUrl) : j);
        }
        JsonObject reply = byIds ? obj("more", offset + media.size() < found.size())
                : obj("mediaserverurl", serverUrl, "more", offset + media.size() < found.size());
        reply.add("media", media);
        if (type != null) {
            reply.add(plural(type), media);
        }
        ok(r, reply);
    }

    private void mediaCount(Http r, User u, String type) {
        ok(r, obj("count", listItems(r, u, type, new JsonObject()).size()));
    }

    private void timeline(Http r, User u) {
        Set<String> types = csv(r.query.get("type"));
        List<Item> found = listItems(r, u, null, new JsonObject());
        if ("asc".equalsIgnoreCase(r.query.get("order"))) {
            Collections.reverse(found);
        }
        JsonArray ids = new JsonArray();
        for (Item it : found) {
            if (types == null || types.contains(it.mediaType)) {
                ids.add(String.valueOf(it.id));
            }
        }
        ok(r, obj("ids", ids));
    }

    private void validationStatus(Http r, User u) {
        JsonArray answer = new JsonArray();
        for (JsonElement e : arrayOf(data(r), "ids")) {
            String id = e.isJsonObject() ? str(e.getAsJsonObject(), "id") : e.getAsString();
            Item it = items.get(longOr(id, -1));
            String status = it != null && canSee(u, it) ? "V" : "F";
            answer.add(obj("id", longOr(id, -1), "status", status, "folder_id", it != null ? it.folderId : -1));
        }
        ok(r, obj("ids", answer));
    }

    private void singleItem(Http r, User u) {
        Item it = items.get(longOr(r.query.get("id"), -1));
        if (it == null || !canSee(u, it)) {
            error(r, "MED-1016", "Unknown item");
            return;
        }
        ok(r, itemJson(u, it, serverUrl(r)));
    }

    private void mediaDelete(Http r, User u) {
        boolean soft = "true".equals(r.query.get("softdelete"));
        List<Item> toDelete = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : data(r).entrySet()) {
            if (e.getValue().isJsonArray()) {
                for (JsonElement id : e.getValue().getAsJsonArray()) {
                    Item it = ownItem(u, id.getAsString());
                    if (it == null) {
                        error(r, "MED-1016", "Unknown item " + id.getAsString());
                        return;
                    }
                    toDelete.add(it);
                }
            }
        }
        for (Item it : toDelete) {
            if (soft) {
                it.softDeleted = true;
                recordForViewers(it, 'D');
            } else {
                removeItem(it);
            }
        }
        ok(r, obj("success", "Items deleted"));
    }

    private void removeItem(Item it) {
        if (!it.softDeleted) {
            recordForViewers(it, 'D');
        }
        items.remove(it.id);
        it.content.delete();
        for (Label l : labels.values()) {
            if (l.items.remove(it.id)) {
                recordLabel(l, 'U');
            }
        }
    }

    private void importItem(Http r, User u) throws IOException {
        Item source = items.get(longOr(r.query.get("id"), -1));
        if (source == null || !canSee(u, source)) {
            error(r, "MED-1016", "Unknown item");
            return;
        }
        Long quota = planQuota(u);
        if (quota != null && used(u, false) + used(u, true) + source.size > quota) {
            error(r, "MED-1007", "Quota exceeded");
            return;
        }
        Item it = new Item();
        it.id = newId();
        it.owner = u.id;
        it.token = token();
        it.name = source.name;
        it.mediaType = source.mediaType;
        it.contentType = source.contentType;
        it.size = source.size;
        it.etag = source.etag;
        it.creationDate = source.creationDate;
        it.modificationDate = source.modificationDate;
        it.uploaded = now();
        it.folderId = u.rootFolder;
        it.transcoding = source.transcoding;
        it.content = new File(storage, String.valueOf(it.id));
        Files.copy(source.content.toPath(), it.content.toPath());
        items.put(it.id, it);
        record(u.id, it.mediaType, it.id, 'N');
        ok(r, itemJson(u, it, serverUrl(r)));
    }

    private void transcode(Http r, User u) {
        Item it = ownItem(u, str(data(r), "id"));
        if (it == null || !it.mediaType.equals("video")) {
            error(r, "MED-1016", "Unknown video");
            return;
        }
        it.transcoding = "done";
        ok(r, obj("id", String.valueOf(it.id), "transcodingstatus", it.transcoding));
    }

    private void mediaSet(Http r, User u) {
        JsonObject set = path(data(r), "set");
        if (set == null) {
            error(r, "MED-1000", "Missing set");
            return;
        }
        String url;
        String id = String.valueOf(newId());
        if (set.has("labelid")) {
            Label l = labels.get(set.get("labelid").getAsLong());
            if (l == null || !(l.owner.equals(u.id) || l.members.contains(u.id))) {
                error(r, "LAB-1001", "Unknown label");
                return;
            }
            if (l.token == null) {
                l.token = token();
            }
            // the app reads the invitation from the query (client/engine/ClientActionJoinLabel)
            Set<String> types = new LinkedHashSet<>();
            for (JsonElement t : labelJson(r, u, l).getAsJsonArray("types")) {
                types.add(t.getAsString());
            }
            url = serverUrl(r) + "/client-action/label/join/?joinLabelToken=" + l.token + "&sourceName="
                    + java.net.URLEncoder.encode(l.name, java.nio.charset.StandardCharsets.UTF_8) + "&sourceTypes=" + String.join(",", types);
        } else {
            for (JsonElement e : arrayOf(set, "items")) {
                Item it = items.get(longOr(e.getAsString(), -1));
                if (it == null || !canSee(u, it)) {
                    error(r, "MED-1016", "Unknown item " + e.getAsString());
                    return;
                }
            }
            url = serverUrl(r) + "/set/" + token();
        }
        set.addProperty("owner", u.id);
        set.addProperty("url", url);
        mediaSets.put(id, set);
        JsonObject reply = obj("success", "Set saved", "url", url, "id", id);
        reply.add("data", obj("url", url, "id", id));
        reply.addProperty("responsetime", now());
        json(r, reply);
    }

    /** Content and thumbnails, reached through the unguessable token of the item (as a player would). */
    private void serveMedia(Http r) throws IOException {
        String[] parts = r.path.split("/");
        Item it = parts.length >= 4 ? items.get(longOr(parts[3], -1)) : null;
        if (it == null || !it.token.equals(parts[2])) {
            notFound(r);
            return;
        }
        byte[] content = Files.readAllBytes(it.content.toPath());
        if (parts[1].equals("thumb")) {
            int size = parts.length > 4 ? (int) longOr(parts[4].replace(".jpg", ""), 176) : 176;
            r.answer = thumbnail(content, size);
            r.contentType = "image/jpeg";
            if (r.answer == null) {
                notFound(r);
            }
            return;
        }
        r.contentType = it.contentType;
        r.answerHeaders.put("ETag", it.etag);
        r.answer = content;
    }

    private void folderThumbnail(Http r, User u) throws IOException {
        Item it = items.get(longOr(r.query.get("fdoid"), -1));
        if (it == null || !canSee(u, it)) {
            notFound(r);
            return;
        }
        byte[] thumb = thumbnail(Files.readAllBytes(it.content.toPath()), "l".equals(r.query.get("type")) ? 504 : 176);
        if (thumb == null) {
            notFound(r);
            return;
        }
        r.contentType = "image/jpeg";
        r.answer = thumb;
    }

    /** The picture scaled to fit size x size, or null when it is not a picture ImageIO can read. */
    private static byte[] thumbnail(byte[] content, int size) throws IOException {
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(content));
        if (image == null) {
            return null;
        }
        double scale = Math.min(1.0, (double) size / Math.max(image.getWidth(), image.getHeight()));
        int w = Math.max(1, (int) (image.getWidth() * scale));
        int h = Math.max(1, (int) (image.getHeight() * scale));
        BufferedImage thumb = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = thumb.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(image, 0, 0, w, h, null);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(thumb, "jpg", out);
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ changes

    private void record(String user, String type, long id, char kind) {
        Change c = new Change();
        c.time = now();
        c.user = user;
        c.type = type;
        c.id = id;
        c.kind = kind;
        changes.add(c);
    }

    private void recordForViewers(Item it, char kind) {
        for (User u : users.values()) {
            if (canSee(u, it)) {
                record(u.id, changeType(u, it), it.id, kind);
            }
        }
    }

    private void changes(Http r, User u) {
        flashbacks(u);
        long from = longOr(r.query.get("from"), 0);
        Set<String> types = csv(r.query.get("type"));
        // per type and id: the first and the last kind of change since "from"
        Map<String, Map<Long, char[]>> byType = new LinkedHashMap<>();
        boolean profileChanged = false;
        for (Change c : changes) {
            if (c.time <= from || !c.user.equals(u.id)) {
                continue;
            }
            if (c.type.equals("profile")) {
                profileChanged = true;
                continue;
            }
            Map<Long, char[]> ids = byType.get(c.type);
            if (ids == null) {
                ids = new LinkedHashMap<>();
                byType.put(c.type, ids);
            }
            char[] kinds = ids.get(c.id);
            if (kinds == null) {
                ids.put(c.id, new char[]{c.kind, c.kind});
            } else {
                kinds[1] = c.kind;
            }
        }
        JsonObject data = new JsonObject();
        for (String type : new String[]{"picture", "video", "file", "audio", "folder", "label", "family", "link"}) {
            if (types != null && !types.contains(type)) {
                continue;
            }
            JsonObject set = obj();
            set.add("N", new JsonArray());
            set.add("U", new JsonArray());
            set.add("D", new JsonArray());
            Map<Long, char[]> ids = byType.get(type);
            if (ids != null) {
                for (Map.Entry<Long, char[]> e : ids.entrySet()) {
                    char first = e.getValue()[0];
                    char last = e.getValue()[1];
                    if (last == 'D') {
                        if (first != 'N') {
                            set.getAsJsonArray("D").add(e.getKey());
                        }
                    } else {
                        set.getAsJsonArray(first == 'N' ? "N" : "U").add(e.getKey());
                    }
                }
            }
            data.add(type, set);
        }
        if (profileChanged) {
            data.add("changes", arr(obj("type", "profile")));
        }
        ok(r, data);
    }

    // ------------------------------------------------------------------ folders and links

    private JsonObject folderJson(Folder f) {
        JsonObject j = obj("id", f.id, "name", f.name, "magic", f.parentId == 0 /* the root: FoldersViewRepository.getRootFolder keeps the magic one */, "status", f.deleted ? "D" : "N",
                "date", f.date, "parentid", f.parentId);
        if (f.linkId != null) {
            j.addProperty("linkid", f.linkId);
        }
        return j;
    }

    private Folder ownFolder(User u, long id) {
        Folder f = folders.get(id);
        return f != null && f.owner.equals(u.id) && !f.deleted ? f : null;
    }

    private void folderList(Http r, User u) {
        long parent = longOr(r.query.get("parentid"), u.rootFolder);
        if (ownFolder(u, parent) == null) {
            error(r, "MED-1016", "Unknown folder");
            return;
        }
        JsonArray list = new JsonArray();
        for (Folder f : folders.values()) {
            if (f.owner.equals(u.id) && !f.deleted && f.parentId == parent) {
                list.add(folderJson(f));
            }
        }
        ok(r, obj("folders", list));
    }

    private void folderGet(Http r, User u) {
        List<Long> ids = new ArrayList<>();
        if (r.query.containsKey("id")) {
            ids.add(longOr(r.query.get("id"), -1));
        }
        for (JsonElement e : arrayOf(data(r), "ids")) {
            ids.add(e.getAsLong());
        }
        JsonArray list = new JsonArray();
        for (Long id : ids) {
            Folder f = ownFolder(u, id);
            if (f != null) {
                list.add(folderJson(f));
            }
        }
        ok(r, obj("folders", list));
    }

    private void folderSave(Http r, User u) {
        JsonObject d = data(r);
        if (d.has("folder") && d.get("folder").isJsonObject()) {
            d = d.getAsJsonObject("folder");
        }
        String name = str(d, "name");
        if (name == null || name.trim().isEmpty()) {
            error(r, "MED-1000", "Missing folder name");
            return;
        }
        Folder f;
        if (d.has("id")) {
            f = ownFolder(u, d.get("id").getAsLong());
            if (f == null || f.id == u.rootFolder) {
                error(r, "MED-1016", "Unknown folder");
                return;
            }
            f.name = name;
            record(u.id, "folder", f.id, 'U');
        } else {
            String parentKey = d.has("parentid") ? "parentid" : d.has("parentId") ? "parentId" : "parent";
            long parent = d.has(parentKey) && !d.get(parentKey).isJsonNull() ? d.get(parentKey).getAsLong() : u.rootFolder;
            if (ownFolder(u, parent) == null) {
                error(r, "MED-1016", "Unknown parent folder");
                return;
            }
            f = new Folder();
            f.id = newId();
            f.owner = u.id;
            f.name = name;
            f.parentId = parent;
            f.date = now();
            folders.put(f.id, f);
            record(u.id, "folder", f.id, 'N');
        }
        JsonObject reply = obj("success", "Folder saved", "id", f.id, "name", f.name);
        reply.add("data", folderJson(f));
        reply.addProperty("responsetime", now());
        json(r, reply);
    }

    private void folderDelete(Http r, User u) {
        Folder f = ownFolder(u, longOr(r.query.get("id"), -1));
        if (f == null || f.id == u.rootFolder) {
            error(r, "MED-1016", "Unknown folder");
            return;
        }
        deleteFolder(u, f);
        JsonObject reply = obj("success", "Folder deleted", "id", f.id);
        reply.addProperty("responsetime", now());
        json(r, reply);
    }

    private void deleteFolder(User u, Folder f) {
        f.deleted = true;
        record(u.id, "folder", f.id, 'D');
        for (Item it : items.values()) {
            if (it.folderId == f.id && !it.softDeleted) {
                it.softDeleted = true;
                recordForViewers(it, 'D');
            }
        }
        for (Folder child : new ArrayList<>(folders.values())) {
            if (child.parentId == f.id && !child.deleted) {
                deleteFolder(u, child);
            }
        }
    }

    private void folderItems(Http r, User u, String action) {
        JsonObject d = data(r);
        Folder f = ownFolder(u, d.has("folderid") ? d.get("folderid").getAsLong() : -1);
        if (f == null) {
            error(r, "MED-1016", "Unknown folder");
            return;
        }
        for (JsonElement e : arrayOf(d, "items")) {
            Item it = ownItem(u, e.getAsString());
            if (it == null) {
                continue;
            }
            if (action.equals("add-item")) {
                it.folderId = f.id;
            } else if (it.folderId == f.id) {
                it.folderId = u.rootFolder;
            }
            record(u.id, it.mediaType, it.id, 'U');
        }
        ok(r, obj("success", "Folder items changed"));
    }

    private JsonObject linkJson(Link l, String serverUrl) {
        JsonObject s = l.settings;
        return obj("id", l.id, "folderid", l.folderId, "name", s.has("name") ? str(s, "name") : folders.get(l.folderId).name,
                "allowchanges", s.has("allowchanges") && bool(s.get("allowchanges")),
                "expires", s.has("expires") ? s.get("expires").getAsLong() : 0,
                "maxusages", s.has("maxusages") ? s.get("maxusages").getAsInt() : 0,
                "notifyused", s.has("notifyused") && bool(s.get("notifyused")),
                "password", s.has("password") && !str(s, "password").isEmpty(),
                "subfolderaccess", !s.has("subfolderaccess") || bool(s.get("subfolderaccess")),
                "createddate", l.created, "lastupdate", l.updated, "usages", 0,
                "url", serverUrl + "/link/" + l.token);
    }

    private void linkCreate(Http r, User u) {
        JsonObject d = data(r);
        Folder f = ownFolder(u, d.has("folderid") ? d.get("folderid").getAsLong() : -1);
        if (f == null) {
            error(r, "MED-1016", "Unknown folder");
            return;
        }
        Link l = f.linkId != null ? links.get(f.linkId) : null;
        if (l == null) {
            l = new Link();
            l.id = newId();
            l.folderId = f.id;
            l.owner = u.id;
            l.token = token();
            l.created = now();
            links.put(l.id, l);
            f.linkId = l.id;
            record(u.id, "link", l.id, 'N');
        } else {
            record(u.id, "link", l.id, 'U');
        }
        l.settings = d;
        l.updated = now();
        record(u.id, "folder", f.id, 'U');
        ok(r, obj("id", l.id, "success", "Link created", "url", serverUrl(r) + "/link/" + l.token));
    }

    private void linkGet(Http r, User u) {
        Set<Long> wanted = new LinkedHashSet<>();
        for (JsonElement e : arrayOf(data(r), "folderids")) {
            wanted.add(e.getAsLong());
        }
        JsonArray list = new JsonArray();
        for (Link l : links.values()) {
            if (l.owner.equals(u.id) && (wanted.isEmpty() || wanted.contains(l.folderId))) {
                list.add(linkJson(l, serverUrl(r)));
            }
        }
        ok(r, obj("links", list));
    }

    private void linkDelete(Http r, User u) {
        Set<Long> wanted = new LinkedHashSet<>();
        for (JsonElement e : arrayOf(data(r), "folderids")) {
            wanted.add(e.getAsLong());
        }
        for (Link l : new ArrayList<>(links.values())) {
            if (l.owner.equals(u.id) && wanted.contains(l.folderId)) {
                links.remove(l.id);
                folders.get(l.folderId).linkId = null;
                record(u.id, "link", l.id, 'D');
                record(u.id, "folder", l.folderId, 'U');
            }
        }
        ok(r, obj("success", "Links deleted"));
    }

    // ------------------------------------------------------------------ labels

    private boolean isMember(User u, Label l) {
        return l.owner.equals(u.id) || l.members.contains(u.id);
    }

    private String labelOrigin(User u, Label l) {
        return l.owner.equals(u.id) ? l.origin : "shared_label";
    }

    private void recordLabel(Label l, char kind) {
        record(l.owner, "label", l.id, kind);
        for (String m : l.members) {
            record(m, "label", l.id, kind);
        }
    }

    /**
     * The label as the user sees it. Asked with shared_items=true (the labels sync), the items of
     * other users come apart under "shareditems"; otherwise every item is under "items", where the
     * app's reader of one label's items (sapisync/sapi/LabelSapiManager) reads them.
     */
    private JsonObject labelJson(Http r, User u, Label l) {
        boolean sharedApart = "true".equals(r.query.get("shared_items"));
        JsonArray own = new JsonArray();
        JsonArray shared = new JsonArray();
        Set<String> types = new LinkedHashSet<>();
        for (Long id : l.items) {
            Item it = items.get(id);
            if (it == null || it.softDeleted) {
                continue;
            }
            types.add(it.mediaType);
            (it.owner.equals(u.id) || !sharedApart ? own : shared).add(id); // numbers: the app's parser casts them to Number
        }
        if (types.isEmpty()) {
            types.add("picture");
            types.add("video");
        }
        JsonArray typeArray = new JsonArray();
        for (String t : types) {
            typeArray.add(t);
        }
        Long cover = l.coverId != null && l.items.contains(l.coverId) ? l.coverId : l.items.isEmpty() ? null : l.items.get(0);
        JsonObject j = obj("labelid", String.valueOf(l.id), "name", l.name, "origin", labelOrigin(u, l),
                "date", l.date, "collaborative", l.collaborative, "owner", l.owner, "suggested", l.suggested);
        j.add("types", typeArray);
        j.add("items", own);
        j.add("shareditems", shared);
        if (cover != null) {
            j.addProperty("coverid", cover);
            j.add("cover", obj("id", cover));
        }
        JsonArray members = new JsonArray();
        List<String> all = new ArrayList<>();
        all.add(l.owner);
        all.addAll(l.members);
        for (String m : all) {
            User mu = users.get(m);
            members.add(obj("userid", m, "firstname", mu.firstName, "lastname", mu.lastName, "owner", m.equals(l.owner)));
        }
        j.add("users", members);
        return j;
    }

    private void labelGet(Http r, User u) {
        flashbacks(u);
        JsonObject d = data(r);
        Set<String> ids = null;
        if (d.has("labelids")) {
            ids = new LinkedHashSet<>();
            for (JsonElement e : d.getAsJsonArray("labelids")) {
                ids.add(e.getAsString());
            }
        }
        Set<String> origins = null;
        if (d.has("origin")) {
            origins = new LinkedHashSet<>();
            for (JsonElement e : d.getAsJsonArray("origin")) {
                origins.add(e.getAsString().toLowerCase());
            }
        } else if (r.query.containsKey("origin")) {
            origins = csv(r.query.get("origin").toLowerCase());
        }
        List<Label> found = new ArrayList<>();
        for (Label l : labels.values()) {
            if (isMember(u, l) && (ids == null || ids.contains(String.valueOf(l.id)))
                    && (origins == null || origins.contains(labelOrigin(u, l)))) {
                found.add(l);
            }
        }
        int offset = (int) longOr(r.query.get("offset"), 0);
        JsonArray list = new JsonArray();
        for (int i = offset; i < found.size() && list.size() < LABEL_PAGE; i++) {
            list.add(labelJson(r, u, found.get(i)));
        }
        JsonObject reply = obj("more", offset + list.size() < found.size());
        reply.add("labels", list);
        ok(r, reply);
    }

    private Label memberLabel(User u, JsonElement id) {
        Label l = id != null && !id.isJsonNull() ? labels.get(longOr(id.getAsString(), -1)) : null;
        return l != null && isMember(u, l) ? l : null;
    }

    private boolean addItems(User u, Label l, JsonArray ids) {
        for (JsonElement e : ids) {
            Item it = items.get(longOr(e.getAsString(), -1));
            if (it == null || !canSee(u, it)) {
                return false;
            }
        }
        for (JsonElement e : ids) {
            long id = longOr(e.getAsString(), -1);
            if (!l.items.contains(id)) {
                l.items.add(id);
            }
        }
        return true;
    }

    private void labelSave(Http r, User u) {
        JsonObject d = data(r);
        Label l;
        if (d.has("labelid") && !d.get("labelid").isJsonNull()) {
            l = memberLabel(u, d.get("labelid"));
            if (l == null || !l.owner.equals(u.id)) {
                error(r, "LAB-1001", "Unknown label");
                return;
            }
            if (d.has("name")) {
                l.name = str(d, "name");
            }
            if (d.has("collaborative")) {
                l.collaborative = bool(d.get("collaborative"));
            }
            if (d.has("origin")) {
                l.origin = str(d, "origin");
            }
            l.date = now();
            recordLabel(l, 'U');
        } else {
            String name = str(d, "name");
            if (name == null || name.isEmpty()) {
                error(r, "LAB-1013", "Missing label name");
                return;
            }
            l = new Label();
            l.id = newId();
            l.owner = u.id;
            l.name = name;
            l.date = now();
            if (d.has("origin")) {
                l.origin = str(d, "origin");
            }
            l.suggested = d.has("suggested") && bool(d.get("suggested"));
            if (!addItems(u, l, arrayOf(d, "items"))) {
                error(r, "MED-1016", "Unknown item");
                return;
            }
            labels.put(l.id, l);
            recordLabel(l, 'N');
        }
        ok(r, labelJson(r, u, l));
    }

    private void labelItems(Http r, User u, String action) {
        JsonObject d = data(r);
        Label l = memberLabel(u, d.get("labelid"));
        if (l == null) {
            error(r, "LAB-1001", "Unknown label");
            return;
        }
        if (!l.owner.equals(u.id) && !l.collaborative) {
            error(r, "LAB-1017", "The label is not collaborative");
            return;
        }
        if (action.equals("add-item")) {
            if (!addItems(u, l, arrayOf(d, "items"))) {
                error(r, "MED-1016", "Unknown item");
                return;
            }
        } else {
            for (JsonElement e : arrayOf(d, "items")) {
                Item it = items.get(longOr(e.getAsString(), -1));
                if (it != null && (l.owner.equals(u.id) || it.owner.equals(u.id))) {
                    l.items.remove(it.id);
                }
            }
        }
        l.date = now();
        recordLabel(l, 'U');
        ok(r, labelJson(r, u, l));
    }

    private void labelDelete(Http r, User u) {
        Label l = memberLabel(u, new JsonPrimitive(String.valueOf(r.query.get("labelid"))));
        if (l == null) {
            error(r, "LAB-1001", "Unknown label");
            return;
        }
        if (l.owner.equals(u.id)) {
            recordLabel(l, 'D');
            labels.remove(l.id);
        } else {
            // a member deleting a shared label leaves it
            l.members.remove(u.id);
            record(u.id, "label", l.id, 'D');
            recordLabel(l, 'U');
        }
        ok(r, obj("success", "Label deleted"));
    }

    private void labelMerge(Http r, User u) {
        JsonObject d = data(r);
        List<Label> merged = new ArrayList<>();
        for (JsonElement e : arrayOf(d, "labelids")) {
            Label l = memberLabel(u, e);
            if (l == null || !l.owner.equals(u.id)) {
                error(r, "LAB-1001", "Unknown label " + e.getAsString());
                return;
            }
            merged.add(l);
        }
        Label target = d.has("to") ? memberLabel(u, d.get("to")) : null;
        if (target == null || !target.owner.equals(u.id)) {
            if (merged.isEmpty()) {
                error(r, "LAB-1001", "No labels to merge");
                return;
            }
            target = merged.get(0);
        }
        for (Label l : merged) {
            if (l != target) {
                for (Long id : l.items) {
                    if (!target.items.contains(id)) {
                        target.items.add(id);
                    }
                }
                recordLabel(l, 'D');
                labels.remove(l.id);
            }
        }
        target.date = now();
        recordLabel(target, 'U');
        ok(r, labelJson(r, u, target));
    }

    private void labelCover(Http r, User u) {
        JsonObject d = data(r);
        Label l = memberLabel(u, d.get("labelid"));
        long cover = longOr(str(d, "coverid"), -1);
        if (l == null || !l.owner.equals(u.id)) {
            error(r, "LAB-1001", "Unknown label");
            return;
        }
        if (!l.items.contains(cover)) {
            error(r, "MED-1016", "The cover is not in the label");
            return;
        }
        l.coverId = cover;
        recordLabel(l, 'U');
        ok(r, labelJson(r, u, l));
    }

    private void labelJoin(Http r, User u) {
        String token = r.query.get("token");
        for (Label l : labels.values()) {
            if (token != null && token.equals(l.token)) {
                if (!isMember(u, l)) {
                    record(u.id, "label", l.id, 'N');
                    l.members.add(u.id);
                    l.collaborative = true;
                    recordLabel(l, 'U');
                }
                ok(r, obj("labelid", l.id));
                return;
            }
        }
        error(r, "LAB-1001", "Unknown invitation");
    }

    /** The user's own pictures and videos taken on this day (month and day) of an earlier year. */
    private List<Item> takenOnThisDay(User u) {
        java.util.Calendar today = java.util.Calendar.getInstance();
        java.util.Calendar taken = java.util.Calendar.getInstance();
        List<Item> found = new ArrayList<>();
        for (Item it : items.values()) {
            taken.setTimeInMillis(it.creationDate);
            if (it.owner.equals(u.id) && !it.softDeleted && (it.mediaType.equals("picture") || it.mediaType.equals("video"))
                    && taken.get(java.util.Calendar.YEAR) < today.get(java.util.Calendar.YEAR)
                    && taken.get(java.util.Calendar.MONTH) == today.get(java.util.Calendar.MONTH)
                    && taken.get(java.util.Calendar.DAY_OF_MONTH) == today.get(java.util.Calendar.DAY_OF_MONTH)) {
                found.add(it);
            }
        }
        return found;
    }

    /** Makes the day's flashback highlight (origin flashback) of what the user took on this day in earlier years, once a day. */
    private void flashbacks(User u) {
        String key = u.id + "/" + new SimpleDateFormat("yyyyMMdd").format(new Date());
        List<Item> taken = takenOnThisDay(u);
        if (taken.isEmpty() || !flashbacksMade.add(key)) {
            return;
        }
        Label l = new Label();
        l.id = newId();
        l.owner = u.id;
        l.name = "On this day";
        l.origin = "flashback";
        l.date = now();
        for (Item it : taken) {
            l.items.add(it.id);
        }
        labels.put(l.id, l);
        recordLabel(l, 'N');
    }

    /** The picture of the day: one of the user's pictures taken on this day in earlier years, else one of them chosen by the day. */
    private void picOfTheDay(Http r, User u) {
        List<Item> pictures = new ArrayList<>();
        for (Item it : takenOnThisDay(u)) {
            if (it.mediaType.equals("picture")) {
                pictures.add(it);
            }
        }
        if (pictures.isEmpty()) {
            for (Item it : items.values()) {
                if (it.owner.equals(u.id) && !it.softDeleted && it.mediaType.equals("picture")) {
                    pictures.add(it);
                }
            }
        }
        JsonArray media = new JsonArray();
        if (!pictures.isEmpty()) {
            long day = (System.currentTimeMillis() + TimeZone.getDefault().getOffset(System.currentTimeMillis())) / 86400000L;
            // this answer has no mediaserverurl: the app takes the urls as they are
            media.add(wholeUrls(itemJson(u, pictures.get((int) (day % pictures.size())), serverUrl(r)), serverUrl(r)));
        }
        ok(r, obj("media", media));
    }

    private void labelCount(Http r, User u) {
        Set<String> origins = csv(r.query.get("origin"));
        int count = 0;
        for (Label l : labels.values()) {
            if (isMember(u, l) && (origins == null || origins.contains(labelOrigin(u, l)))) {
                count++;
            }
        }
        ok(r, obj("success", "ok", "count", count));
    }

    // ------------------------------------------------------------------ family

    private JsonObject familyJson(Family f) {
        JsonArray members = new JsonArray();
        for (String m : f.members) {
            User mu = users.get(m);
            String phone = mu.phones.isEmpty() ? null : str(mu.phones.values().iterator().next(), "phonenumber");
            members.add(obj("userid", m, "firstname", mu.firstName, "lastname", mu.lastName,
                    "phonenumber", phone, "emailaddress", mu.email, "owner", m.equals(f.owner)));
        }
        JsonArray invites = new JsonArray();
        for (JsonObject i : f.invites.values()) {
            JsonObject copy = i.deepCopy();
            copy.remove("token");
            invites.add(copy);
        }
        JsonObject j = obj("id", f.id, "name", f.name);
        j.add("users", members);
        j.add("invites", invites);
        return j;
    }

    private Family familyOf(User u) {
        return u.familyId != null ? families.get(u.familyId) : null;
    }

    private void recordFamily(Family f, char kind) {
        for (String m : f.members) {
            record(m, "family", f.id, kind);
        }
    }

    private void familyGet(Http r, User u) {
        Family f = familyOf(u);
        ok(r, obj("families", f != null ? arr(familyJson(f)) : new JsonArray()));
    }

    private void familySave(Http r, User u) {
        JsonObject fam = path(data(r), "family");
        String name = fam != null && fam.has("name") ? str(fam, "name") : "Family";
        Family f = familyOf(u);
        if (f == null) {
            f = new Family();
            f.id = newId();
            f.owner = u.id;
            f.token = token();
            f.members.add(u.id);
            families.put(f.id, f);
            u.familyId = f.id;
            f.name = name;
            recordFamily(f, 'N');
        } else if (f.owner.equals(u.id)) {
            f.name = name;
            recordFamily(f, 'U');
        } else {
            error(r, "FAM-1002", "Only the owner changes the family");
            return;
        }
        ok(r, obj("family", familyJson(f)));
    }

    private void familyLeave(Http r, User u, String action) {
        Family f = familyOf(u);
        if (f == null || (action.equals("delete") && !f.owner.equals(u.id))) {
            error(r, "FAM-1002", "Not allowed");
            return;
        }
        if (action.equals("delete") || f.owner.equals(u.id)) {
            recordFamily(f, 'D');
            for (String m : f.members) {
                users.get(m).familyId = null;
            }
            families.remove(f.id);
        } else {
            removeMember(f, u);
        }
        ok(r, obj("success", "ok"));
    }

    private void removeMember(Family f, User member) {
        record(member.id, "family", f.id, 'D');
        for (Item it : items.values()) {
            if (!it.sharedWithFamily || !f.members.contains(it.owner)) {
                continue;
            }
            if (it.owner.equals(member.id)) {
                // the leaving member's items are no longer shared with the others
                for (String m : f.members) {
                    record(m, m.equals(member.id) ? it.mediaType : "family", it.id, m.equals(member.id) ? 'U' : 'D');
                }
                it.sharedWithFamily = false;
            } else {
                record(member.id, "family", it.id, 'D');
            }
        }
        f.members.remove(member.id);
        member.familyId = null;
        recordFamily(f, 'U');
    }

    private void familyInvites(Http r, User u, String action) {
        Family f = familyOf(u);
        if (f == null) {
            error(r, "FAM-1002", "No family");
            return;
        }
        if (action.equals("send")) {
            for (JsonElement e : arrayOf(data(r), "invites")) {
                String email = str(e.getAsJsonObject(), "email");
                if (email != null && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                    error(r, "FAM-1004", "Invalid email address: " + email);
                    return;
                }
            }
        }
        for (JsonElement e : arrayOf(data(r), "invites")) {
            String email = str(e.getAsJsonObject(), "email");
            if (email == null) {
                continue;
            }
            if (action.equals("send")) {
                f.invites.put(email, obj("email", email, "status", "P",
                        "expiredate", now() + 7L * 24 * 3600_000L, "token", token()));
                System.out.println("Family invitation for " + email + ": " + str(f.invites.get(email), "token"));
            } else {
                f.invites.remove(email);
            }
        }
        recordFamily(f, 'U');
        ok(r, obj("invites", familyJson(f).getAsJsonArray("invites")));
    }

    private void familyLink(Http r, User u) {
        Family f = familyOf(u);
        if (f == null) {
            error(r, "FAM-1002", "No family");
            return;
        }
        ok(r, new JsonPrimitive(serverUrl(r) + "/client-action/family/invite/?familyInvite=" + f.token));
    }

    /** The ids of the items that the family's members pinned to it (SapiSyncHandler.getTimelineItemsIds). */
    private void familyTimeline(Http r, User u) {
        Family f = familyOf(u);
        Set<String> types = csv(r.query.get("type"));
        List<Item> found = new ArrayList<>();
        for (Item it : items.values()) {
            if (f != null && it.sharedWithFamily && f.members.contains(it.owner) && !it.softDeleted
                    && (types == null || types.contains(it.mediaType))) {
                found.add(it);
            }
        }
        Collections.sort(found, (a, b) -> Long.compare(b.creationDate, a.creationDate));
        if ("asc".equalsIgnoreCase(r.query.get("order"))) {
            Collections.reverse(found);
        }
        JsonArray ids = new JsonArray();
        for (Item it : found) {
            ids.add(String.valueOf(it.id));
        }
        ok(r, obj("ids", ids));
    }

    private void familyAccept(Http r, User u) {
        String token = r.query.get("token");
        for (Family f : families.values()) {
            JsonObject invite = null;
            for (JsonObject i : f.invites.values()) {
                if (str(i, "token").equals(token)) {
                    invite = i;
                }
            }
            if (invite != null || f.token.equals(token)) {
                if (familyOf(u) != null && familyOf(u) != f) {
                    error(r, "FAM-1002", "Already in a family");
                    return;
                }
                if (invite != null) {
                    invite.addProperty("status", "accepted");
                }
                if (!f.members.contains(u.id)) {
                    f.members.add(u.id);
                    u.familyId = f.id;
                    recordFamily(f, 'U');
                    record(u.id, "family", f.id, 'N');
                    for (Item it : items.values()) {
                        if (it.sharedWithFamily && f.members.contains(it.owner) && !it.owner.equals(u.id)) {
                            record(u.id, "family", it.id, 'N');
                        }
                    }
                }
                ok(r, obj("family", familyJson(f)));
                return;
            }
        }
        error(r, "FAM-1002", "Unknown invitation");
    }

    private void familyRemoveUser(Http r, User u) {
        Family f = familyOf(u);
        User member = users.get(str(data(r), "userid"));
        if (f == null || !f.owner.equals(u.id) || member == null || !f.members.contains(member.id) || member == u) {
            error(r, "FAM-1002", "Not allowed");
            return;
        }
        removeMember(f, member);
        ok(r, obj("success", "ok"));
    }

    private void familyShare(Http r, User u, String action) {
        Family f = familyOf(u);
        if (f == null) {
            error(r, "FAM-1002", "No family");
            return;
        }
        boolean share = action.equals("share");
        for (JsonElement e : arrayOf(data(r), "fdoids")) {
            Item it = ownItem(u, e.getAsString());
            if (it == null || it.sharedWithFamily == share) {
                continue;
            }
            it.sharedWithFamily = share;
            record(u.id, it.mediaType, it.id, 'U');
            for (String m : f.members) {
                record(m, "family", it.id, share ? 'N' : 'D');
            }
        }
        ok(r, obj("success", "ok"));
    }

    // ------------------------------------------------------------------ blog

    private Blog blogOf(User u) {
        if (u.blog == null) {
            u.blog = new Blog();
            u.blog.id = newId();
            u.blog.name = u.id;
        }
        return u.blog;
    }

    private JsonObject blogJson(Http r, User u) {
        Blog b = blogOf(u);
        JsonObject blog = obj("id", b.id, "name", b.name, "tagline", b.tagline, "public", b.isPublic,
                "url", serverUrl(r) + "/blog/" + b.name, "blogpostclientdescriptionlimit", 20000);
        if (b.coverId != null) {
            blog.addProperty("coverid", b.coverId);
        }
        JsonObject reply = new JsonObject();
        reply.add("blog", blog);
        reply.add("profile", obj("firstname", u.firstName, "lastname", u.lastName));
        return reply;
    }

    private void blogSave(Http r, User u) {
        JsonObject d = path(data(r), "blog");
        if (d == null) {
            error(r, "PRO-1000", "Missing blog");
            return;
        }
        Blog b = blogOf(u);
        if (d.has("name")) {
            String name = str(d, "name");
            for (User other : users.values()) {
                if (other != u && other.blog != null && name.equals(other.blog.name)) {
                    error(r, "PRO-1000", "Blog name in use");
                    return;
                }
            }
            b.name = name;
        }
        if (d.has("tagline")) {
            b.tagline = str(d, "tagline");
        }
        if (d.has("public")) {
            b.isPublic = bool(d.get("public"));
        }
        if (d.has("coverid") && !d.get("coverid").isJsonNull()) {
            b.coverId = d.get("coverid").getAsLong();
        }
        ok(r, blogJson(r, u));
    }

    private JsonObject postJson(JsonObject post) {
        JsonObject p = post.deepCopy();
        JsonArray types = new JsonArray();
        Set<String> seen = new LinkedHashSet<>();
        JsonArray alive = new JsonArray();
        for (JsonElement e : arrayOf(post, "items")) {
            Item it = items.get(e.getAsLong());
            if (it != null && !it.softDeleted) {
                alive.add(it.id);
                if (seen.add(it.mediaType)) {
                    types.add(it.mediaType);
                }
            }
        }
        p.add("items", alive);
        p.add("types", types);
        return p;
    }

    private void blogPosts(Http r, User u) {
        List<JsonObject> posts = new ArrayList<>(blogOf(u).posts);
        Collections.reverse(posts);
        int offset = (int) longOr(r.query.get("cursor"), 0);
        JsonArray list = new JsonArray();
        for (int i = offset; i < posts.size() && list.size() < BLOG_PAGE; i++) {
            list.add(postJson(posts.get(i)));
        }
        JsonObject reply = new JsonObject();
        reply.add("data", obj("blogposts", list));
        reply.addProperty("responsetime", now());
        if (offset + list.size() < posts.size()) {
            reply.addProperty("cursor", String.valueOf(offset + list.size()));
        }
        json(r, reply);
    }

    private JsonObject findPost(User u, long id) {
        for (JsonObject p : blogOf(u).posts) {
            if (p.get("id").getAsLong() == id) {
                return p;
            }
        }
        return null;
    }

    private void blogPostSave(Http r, User u) {
        JsonObject d = path(data(r), "blogpost");
        if (d == null) {
            error(r, "PRO-1000", "Missing blog post");
            return;
        }
        JsonObject post = d.has("id") && !d.get("id").isJsonNull() ? findPost(u, d.get("id").getAsLong()) : null;
        if (post == null) {
            JsonArray ids = arrayOf(d, "items");
            for (JsonElement e : ids) {
                Item it = items.get(e.getAsLong());
                if (it == null || !it.owner.equals(u.id)) {
                    error(r, "MED-1016", "Unknown item");
                    return;
                }
            }
            post = obj("id", newId(), "creationdate", now());
            post.add("items", ids);
            blogOf(u).posts.add(post);
        }
        if (d.has("description")) {
            post.addProperty("description", str(d, "description"));
        }
        ok(r, obj("blogpost", postJson(post)));
    }

    private void blogPostDelete(Http r, User u) {
        for (JsonElement e : arrayOf(data(r), "blogposts")) {
            JsonObject post = findPost(u, e.getAsLong());
            if (post != null) {
                blogOf(u).posts.remove(post);
            }
        }
        ok(r, new JsonPrimitive("ok"));
    }

    private void blogPostItems(Http r, User u) {
        JsonObject post = findPost(u, longOr(r.query.get("postid"), -1));
        if (post == null) {
            error(r, "PRO-1000", "Unknown blog post");
            return;
        }
        JsonArray media = new JsonArray();
        for (JsonElement e : postJson(post).getAsJsonArray("items")) {
            media.add(itemJson(u, items.get(e.getAsLong()), serverUrl(r)));
        }
        ok(r, obj("media", media, "mediaserverurl", serverUrl(r)));
    }

    // ------------------------------------------------------------------ helpers

    private synchronized long now() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    private long newId() {
        return nextId++;
    }

    private String token() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static String etag(byte[] content) {
        try {
            return Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(content));
        } catch (Exception e) {
            return String.valueOf(content.length);
        }
    }

    private static String date(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(time));
    }

    private static long longOr(String value, long fallback) {
        try {
            return value != null ? Long.parseLong(value.trim()) : fallback;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static Integer intParam(Http r, String name) {
        long value = longOr(r.query.get(name), Long.MIN_VALUE);
        return value == Long.MIN_VALUE ? null : Integer.valueOf((int) value);
    }

    private static Set<String> csv(String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        Set<String> set = new LinkedHashSet<>();
        for (String s : value.split(",")) {
            set.add(s.trim());
        }
        return set;
    }

    private static boolean bool(JsonElement e) {
        return e != null && !e.isJsonNull() && (e.getAsJsonPrimitive().isBoolean() ? e.getAsBoolean() : "true".equalsIgnoreCase(e.getAsString()));
    }

    private static String str(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) {
            return null;
        }
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static JsonObject path(JsonObject o, String... keys) {
        for (String k : keys) {
            if (o == null || !o.has(k) || !o.get(k).isJsonObject()) {
                return null;
            }
            o = o.getAsJsonObject(k);
        }
        return o;
    }

    private static JsonArray arrayOf(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    /** The "data" member of a JSON body, or an empty object. */
    private static JsonObject data(Http r) {
        if (r.body.length == 0 || r.requestContentType().startsWith("multipart/")) {
            return new JsonObject();
        }
        try {
            JsonElement body = JsonParser.parseString(new String(r.body, StandardCharsets.UTF_8));
            if (body.isJsonObject() && body.getAsJsonObject().has("data") && body.getAsJsonObject().get("data").isJsonObject()) {
                return body.getAsJsonObject().getAsJsonObject("data");
            }
        } catch (RuntimeException e) {
            // not JSON: no data
        }
        return new JsonObject();
    }

    private static JsonElement toJson(Object value) {
        if (value == null) {
            return JsonNull.INSTANCE;
        }
        if (value instanceof JsonElement) {
            return (JsonElement) value;
        }
        if (value instanceof Boolean) {
            return new JsonPrimitive((Boolean) value);
        }
        if (value instanceof Number) {
            return new JsonPrimitive((Number) value);
        }
        return new JsonPrimitive(value.toString());
    }

    /** An object from key, value pairs; null values are left out. */
    private static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            if (pairs[i + 1] != null) {
                o.add((String) pairs[i], toJson(pairs[i + 1]));
            }
        }
        return o;
    }

    private static JsonArray arr(Object... values) {
        JsonArray a = new JsonArray();
        for (Object v : values) {
            a.add(toJson(v));
        }
        return a;
    }

    private void ok(Http r, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        reply.addProperty("responsetime", now());
        json(r, reply);
    }

    private void error(Http r, String code, String message) {
        JsonObject reply = new JsonObject();
        reply.add("error", obj("code", code, "message", message));
        reply.addProperty("responsetime", now());
        json(r, reply);
    }

    private static void json(Http r, JsonObject reply) {
        r.contentType = "application/json; charset=utf-8";
        r.answer = reply.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * The external services one can connect, authorized once connected and importing their
     * pictures and videos once activated; with servicename, that one service as the data.
     */
    private void externalServices(Http r, User u) {
        JsonArray services = new JsonArray();
        for (String[] s : new String[][]{{"facebook", "Facebook"}, {"dropbox", "Dropbox"},
                {"gmail", "Google"}, {"instagram", "Instagram"}}) {
            JsonObject service = obj("servicename", s[0], "displayname", s[1], "apikey", "local-" + s[0],
                    "authtype", "oauth2", "authurl", serverUrl(r) + "/externalservice/" + s[0] + "/auth",
                    "authorized", u.connectedServices.contains(s[0]), "hasalbums", false);
            service.add("sources", arr("picture", "video"));
            service.add("enabledimportsources", u.importingServices.contains(s[0]) ? arr("picture", "video") : new JsonArray());
            if (s[0].equals(r.query.get("servicename"))) {
                ok(r, service);
                return;
            }
            services.add(service);
        }
        if (r.query.containsKey("servicename")) {
            error(r, "EXT-1000", "Unknown service");
            return;
        }
        ok(r, obj("services", services));
    }

    /** The app's "send log": the log as text/plain, signed in with Basic credentials. */
    private void clientLog(Http r) {
        User u = authenticate(r);
        if (u == null) {
            r.status = 401;
            return;
        }
        u.clientLogs.add(new String(r.body, StandardCharsets.UTF_8));
        r.contentType = "text/plain";
    }

    /** The web pages the app opens from its resources (help, privacy, terms, rate). */
    private static final Set<String> PAGES = new HashSet<>(Arrays.asList("/help", "/privacy", "/terms", "/rate"));

    /** A plain page titled after its path. */
    private void page(Http r) {
        String title = Character.toUpperCase(r.path.charAt(1)) + r.path.substring(2);
        r.contentType = "text/html; charset=utf-8";
        r.answer = ("<html><head><title>" + title + "</title></head><body><h1>" + title
                + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
    }

    private void notFound(Http r) {
        r.status = 404;
        json(r, obj("error", obj("code", "NA-000", "message", "Not supported: " + r.path)));
    }
}
