/*
 * Manages the client side of a family group. It calls the server family API through a SapiHandler
 * to fetch, create, leave, delete, invite, remove users and accept invites. It turns the JSON
 * replies into FamilyModel objects and keeps them in local storage through the FamilyPlugin,
 * posting a FamilyModelChangeBusMessage on the Bus after local model changes. It also stores
 * member profile pictures as files in a private directory and schedules one background download
 * per member. updateFamilyMembersAndEnabledStatus is the main refresh path: it checks server
 * capability, fetches the family, resets storage when the family id changed, stores the new model,
 * enables the plugin config and then starts the picture downloads.
 */
package com.gallavio.client.controller;

import com.gallavio.client.engine.BasicTask;
import com.gallavio.client.refreshable.RefreshablePluginConfig;
import com.gallavio.client.source.family.FamilyModel;
import com.gallavio.client.source.family.FamilyModelChangeBusMessage;
import com.gallavio.client.source.family.FamilyPlugin;
import com.gallavio.concurrent.TaskType;
import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.sapisync.FamilyException;
import com.gallavio.sapisync.NotSupportedCallException;
import com.gallavio.sapisync.SapiException;
import com.gallavio.sapisync.SapiResultError;
import com.gallavio.sapisync.sapi.IProfilePictureSapiManager;
import com.gallavio.sapisync.sapi.ProfilePictureSapiManager;
import com.gallavio.sapisync.sapi.SapiHandler;
import com.gallavio.storage.QueryResult;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;
import com.gallavio.util.FileAdapter;
import com.gallavio.util.Log;
import com.gallavio.util.bus.Bus;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/**
 * Holds the SapiHandler and profile picture manager for its whole lifetime, but looks up the
 * FamilyPlugin again on every call, so it always works against the plugin the controller currently
 * exposes.
 */
public class FamilyHelper {

    /** Operation name used for family wall error messages. */
    public static final String OP_NAME_INVITEFAMILY = "invitefamily";
    /**
     * These operation names are passed as context to the localization lookups in
     * getFamilyUserMessageGenericError and getFamilyUserMessageErrorFromException; only
     * OP_NAME_JOINIGFAMILY is used inside this class.
     */
    public static final String OP_NAME_GET_INVITE_LINK = "getinvitelink";
    public static final String OP_NAME_REMOVE_INVITE_FAMILY = "removeinvite";
    public static final String OP_NAME_SAVEFAMILY = "savefamily";
    public static final String OP_NAME_EXITFAMILY = "exitfamily";
    public static final String OP_NAME_DELETEFAMILY = "deletefamily";
    public static final String OP_NAME_JOINIGFAMILY = "joiningfamily";
    public static final String OP_NAME_REMOVE_USER = "removeuser";
    public static final String OP_NAME_UPDATE = "updatingfamily";

    /**
     * Log tag taken from the simple class name, so every log line of this helper shares one tag.
     */
    private static final String TAG_LOG = FamilyHelper.class.getSimpleName();

    /**
     * Built from the controller configuration; all family server calls go through it.
     */
    private SapiHandler   sapiHandler;
    /**
     * Source of configuration, localization and the network task executor.
     */
    private Controller    controller;
    /**
     * Fetches member profile pictures from the server; it shares the same SapiHandler as the other
     * calls.
     */
    private IProfilePictureSapiManager profilePictureSapiManager;

    /**
     * Lazily created shared instance returned by getInstance.
     */
    private static FamilyHelper instance;

    /**
     * Creates the instance on the first call, bound to Controller.getInstance(); every later call
     * returns that same object.
     */
    public static FamilyHelper getInstance() {
        if (instance == null) {
            instance = new FamilyHelper(Controller.getInstance());
        }
        return instance;
    }

    /**
     * The SapiHandler must be assigned before the ProfilePictureSapiManager is built, because the
     * manager receives it in its constructor.
     */
    protected FamilyHelper(Controller controller) {
        this.controller = controller;
        this.sapiHandler = getSapiHandler();
        this.profilePictureSapiManager = new ProfilePictureSapiManager(sapiHandler);
    }

    /**
     * Builds the handler on first use from the configuration and its credentials provider; since
     * the constructor calls this, later calls normally return the stored handler.
     */
    protected SapiHandler getSapiHandler() {
        if (sapiHandler == null) {
            sapiHandler = new SapiHandler(controller.getConfiguration(),
                    controller.getConfiguration().getCredentialsProvider());
        }
        return sapiHandler;
    }

    /**
     * Tells me if a Family has been created, i.e. if FAMILY db table contains any entry.
     *
     * @return true if FAMILY_TABLE contains any entry, false otherwise
     */
    public boolean familyExists() {
        // With no plugin available there can be no stored members, so the answer is false.
        FamilyPlugin plugin = getFamilyPlugin();
        if (plugin != null) {
            return !plugin.getFamilyMembers().isEmpty();
        }
        return false;
    }

    /**
     * Returns the full path where a member picture with this file name lives, creating the
     * pictures directory if needed. For example "alice" gives the private data directory, a
     * separator, ".familyProfilePictures", a separator and "alice". It returns null for a name
     * rejected by isPlainFileName or when the directory check throws IOException.
     */
    public static String getFamilyMemberProfilePicturePath(String fileName) {
        if (!isPlainFileName(fileName)) {
            Log.error(TAG_LOG, "invalid family profile picture file name, " +
                    "returning null");
            return null;
        }
        FileAdapter familyProfilePicturesFile =
                new FileAdapter(getFamilyProfilePicturesDirectory());
        try {
            if (!familyProfilePicturesFile.exists()) {
                familyProfilePicturesFile.mkdir();
            }
            return getFamilyProfilePicturesDirectory() +
                FileAdapter.getFileSeparator() + fileName;
        } catch (IOException ioe) {
            Log.error(TAG_LOG, "unable to get family profile picture path, " +
                    "returning null", ioe);
            return null;
        }

    }

    /**
     * Accepts only a single path component: null, empty, "." and "..", and any name containing
     * '/', '\\' or the platform separator, are rejected. For example "photo.jpg" passes and "a/b"
     * or "../x" fail, so callers can never build a path outside the pictures directory.
     */
    private static boolean isPlainFileName(String fileName) {
        return fileName != null && fileName.length() > 0
                && !".".equals(fileName) && !"..".equals(fileName)
                && fileName.indexOf('/') < 0 && fileName.indexOf('\\') < 0
                && fileName.indexOf(FileAdapter.getFileSeparator()) < 0;
    }

    /**
     * Built fresh on each call from the platform private data directory plus the fixed
     * ".familyProfilePictures" folder name.
     */
    public static String getFamilyProfilePicturesDirectory() {
        StringBuffer familyProfilePicturesDirectory = new StringBuffer(
                PlatformFactory.getPrivateDataDirectory());
        familyProfilePicturesDirectory.append(FileAdapter.getFileSeparator());
        familyProfilePicturesDirectory.append(".familyProfilePictures");

        return familyProfilePicturesDirectory.toString();
    }

    /**
     * Gets the family member picture from the file system, if it exists
     * @param fileName the file name
     * @return byte[] of bytes
     */
    public byte[] getFamilyMemberProfilePicture(String fileName) {

        // Stays null unless the file is read; null is also the result for an invalid name, a
        // missing file, an empty file or any exception.
        byte[] profileThumbnailBytes = null;
        if (!isPlainFileName(fileName)) {
            return null;
        }
        FileAdapter familyProfilePicturesFile = new FileAdapter(getFamilyProfilePicturesDirectory());
        try {
            // Creating the directory here means a first read on a new install leaves an empty
            // pictures folder behind even when no file exists.
            if (!familyProfilePicturesFile.exists()) {
                familyProfilePicturesFile.mkdir();
            }
            FileAdapter fa = new FileAdapter(getFamilyProfilePicturesDirectory() +
                    FileAdapter.getFileSeparator() + fileName);
            if(!fa.exists()) {
                return null;
            }
            InputStream is = fa.openInputStream();
            // The buffer is sized from the file size, so the whole picture is read with a single
            // read call.
            profileThumbnailBytes = new byte[(int)fa.getSize()];
            BufferedInputStream bis = new BufferedInputStream(is);
            bis.read(profileThumbnailBytes, 0,
                    profileThumbnailBytes.length);
            bis.close();
        } catch (Exception ioe) {
            Log.error(TAG_LOG, "Error getting family member profile picture " +
                    "from local storage", ioe);
            profileThumbnailBytes = null;
        }
        // An empty file is reported as null, so callers see the same result as for a missing
        // picture.
        return (profileThumbnailBytes != null && profileThumbnailBytes.length == 0) ?
                null : profileThumbnailBytes;
    }

    /**
     * Builds a FamilyMember from a tuple
     *
     * @param tuple to build family member from
     * @return FamilyMember object
     */
    protected static FamilyModel.FamilyMember getFamilyMember(Tuple tuple) {
        // Columns are looked up by name on each call. The user id and family id are read before
        // the try block, so a failure there reaches the caller, while failures on later fields are
        // only logged and a partly filled member is returned.
        int COL_MEMBER_USER_ID = tuple.getColIndexOrThrow("member_user_id");
        final String user_id = tuple.getStringFieldOrNullIfUndefined(COL_MEMBER_USER_ID);
        int COL_MEMBER_FAMILY_ID = tuple.getColIndexOrThrow("member_family_id");
        final Long family_id = tuple.getLongFieldOrNullIfUndefined(COL_MEMBER_FAMILY_ID);
        FamilyModel.FamilyMember member =
                new FamilyModel.FamilyMember(family_id.longValue(), user_id);

        try {
            member.setGroupId(family_id);
            member.setUserId(user_id);
            int COL_MEMBER_EMAIL_ADDRESS = tuple.getColIndexOrThrow("member_email_sddress");
            member.setEmailAddress(tuple.getStringFieldOrNullIfUndefined(COL_MEMBER_EMAIL_ADDRESS));
            int COL_MEMBER_FIRSTNAME = tuple.getColIndexOrThrow("member_firstname");
            member.setFirstName(tuple.getStringFieldOrNullIfUndefined(COL_MEMBER_FIRSTNAME));
            int COL_MEMBER_LASTNAME = tuple.getColIndexOrThrow("member_lastname");
            member.setLastName(tuple.getStringFieldOrNullIfUndefined(COL_MEMBER_LASTNAME));
            int COL_MEMBER_PHONE_NUMBER = tuple.getColIndexOrThrow("member_phone_number");
            member.setPhoneNumber(tuple.getStringFieldOrNullIfUndefined(COL_MEMBER_PHONE_NUMBER));
            int  COL_MEMBER_FAMILY_IS_OWNER = tuple.getColIndexOrThrow("member_is_owner");
            final Long is_owner = tuple.getLongFieldOrNullIfUndefined(COL_MEMBER_FAMILY_IS_OWNER);
            // Owner is stored as a long; only 1 means owner, any other value means not owner.
            // fillMemberTuple writes 1L or 0L to match this.
            member.setOwner(is_owner.longValue() == 1L);

        } catch (Exception e) {
            Log.error(TAG_LOG, "error creating family member from tuple", e);
        }
        return member;
    }

    /**
     * Gets the family plugin.
     * @return FamilyPlugin if available; null otherwise
     */
    protected FamilyPlugin getFamilyPlugin() {
        // Goes through Controller.getInstance() rather than the controller field. The result can
        // be null; familyExists and updateFamilyMembersAndEnabledStatus check for that.
        return Controller.getInstance().getRefreshablePluginManager().getFamilyPlugin();
    }

    /**
     * Stores the new family model
     * @param model the new model
     */
    public void storeFamilyModel(FamilyModel model) {
        // The previous model is captured before the reset so the bus message can carry both old
        // and new. The reset is done with notify false, so listeners get one change message
        // instead of an extra empty one.
        FamilyModel previousModel = getFamilyModel();
        resetFamilyModel(false);
        getFamilyPlugin().storeFamilyModel(model);
        Bus.getInstance().sendMessage(new FamilyModelChangeBusMessage(previousModel, model));
    }

    /**
     * Saves the invites
     * @param invites
     */
    public void storeFamilyInvites(Vector<FamilyModel.Invite> invites) {
        // Invites are stored on top of the existing model without a reset, and the new model for
        // the message is read back from storage after the store.
        FamilyModel previousModel = getFamilyModel();
        FamilyPlugin plugin = getFamilyPlugin();
        plugin.storeFamilyInvites(invites);
        Bus.getInstance().sendMessage(new FamilyModelChangeBusMessage(previousModel, getFamilyModel()));
    }

    /**
     * Resets (delete) family model
     */
    public void resetFamilyModel(boolean notify) {
        // When notify is true, listeners get a message with FamilyModel.EMPTY_MODEL as both the
        // old and the new model.
        getFamilyPlugin().resetFamilyModel();
        if (notify) {
            Bus.getInstance().sendMessage(new FamilyModelChangeBusMessage(FamilyModel.EMPTY_MODEL, FamilyModel.EMPTY_MODEL));
        }
    }

    /**
     * Gets the family model
     * @return the saved family model
     */
    public FamilyModel getFamilyModel() {
        // Rebuilds the model from three separate plugin reads on every call; nothing is cached, so
        // two calls can differ if storage changes in between.
        FamilyModel.FamilyModelMetadata familyModelMetadata = getFamilyModelMetadata();
        Vector<FamilyModel.FamilyMember> members = getAllFamilyMembers();
        Vector<FamilyModel.Invite> invites = getAllFamilyInvites();
        return new FamilyModel(familyModelMetadata, members, invites);
    }

    /**
     * Obtains a family metadata in the FamilyModel format
     * @return the family model metadata
     */
    public FamilyModel.FamilyModelMetadata getFamilyModelMetadata() {
        FamilyPlugin plugin = getFamilyPlugin();
        Vector<FamilyModel.FamilyModelMetadata> familyModelMetadataList = plugin.getFamilyModelMetadatas().getFamilyMetadataList();
        // With no stored metadata it returns a placeholder with id -1 and an empty name; otherwise
        // the first entry wins. This is why getCurrentFamilyId yields -1 when no family is stored.
        return familyModelMetadataList.isEmpty() ? new FamilyModel.FamilyModelMetadata(-1L, "") : familyModelMetadataList.get(0);
    }

    /**
     * Gets all family members
     * @return a vector of members
     */
    public Vector<FamilyModel.FamilyMember> getAllFamilyMembers() {
        FamilyPlugin plugin = getFamilyPlugin();
        return getAllFamilyMembers(plugin.getFamilyMembers().getTable());
    }

    /**
     * Gets all the family invites
     * @return all the family invites
     */
    public Vector<FamilyModel.Invite> getAllFamilyInvites() {
        FamilyPlugin plugin = getFamilyPlugin();
        return plugin.getFamilyInvites().getInviteTickets();
    }

    /**
     * Opens the table, queries all rows and converts each tuple with getFamilyMember. A null or
     * empty result gives an empty vector, and the finally block still closes the table. An
     * IOException is logged and whatever was collected so far is returned.
     */
    protected Vector<FamilyModel.FamilyMember> getAllFamilyMembers(Table table) {
        Vector<FamilyModel.FamilyMember> familyMembers = new Vector<FamilyModel.FamilyMember>();
        QueryResult result = null;

        try {
            table.open();

            result = table.query();
            if (result == null || !result.hasMoreElements()) {
                // no items found
                return familyMembers;
            }

            // Replaces the empty vector with one sized to the row count before filling it.
            familyMembers = new Vector<FamilyModel.FamilyMember>(result.getCount());
            while (result.hasMoreElements()) {
                Tuple tuple = (Tuple)result.nextElement();
                FamilyModel.FamilyMember currentFamilyModelMember =
                        FamilyHelper.getFamilyMember(tuple);
                familyMembers.add(currentFamilyModelMember);
            }

        } catch (IOException ioe) {
            Log.error(TAG_LOG, "Failed to retrieve item tuple", ioe);
        } finally {
            // Close failures are swallowed so that cleanup can never hide the collected members.
            if (table != null) {
                try {
                    table.close();
                } catch (Exception e) {
                    // most likely cause this table has been closed already
                }
            }

            if (result != null) {
                try {
                    result.close();
                } catch (Exception e) {
                    // most likely cause this result has been closed already
                }
            }
        }
        return familyMembers;
    }

    /**
     * A null tuple gives null; otherwise the name comes from the member built by getFamilyMember,
     * so the same column rules apply.
     */
    public static String getMemberDisplayName(Tuple tuple) {
        if (tuple == null) {
            return null;
        }
        FamilyModel.FamilyMember member = getFamilyMember(tuple);
        return member.getVisibleName();
    }

    /**
     * Schedules one download task per stored member with priority 0 and TYPE_DOWNLOAD. Each task
     * later calls getFamilyMemberProfilePictureFromServer on the executor, which saves the file
     * and posts a change message.
     */
    public void updateAllFamilyMembersPicturesFromServer() {
        Vector<FamilyModel.FamilyMember> allFamilyMembers = getAllFamilyMembers();
        for (FamilyModel.FamilyMember familyMember: allFamilyMembers) {
            FamilyMemberDownloadProfilePictureTask task =
                    new FamilyMemberDownloadProfilePictureTask(familyMember.getUserId(), this);
            controller.getNetworkTaskExecutor().scheduleTaskWithPriority(task, 0, TaskType.TYPE_DOWNLOAD);
        }
    }
    
    /**
     * Compares the configured user id with the stored members, so the answer reflects local
     * storage, not the server.
     */
    public boolean isUserFamilyOwner() {
        return isUserFamilyOwner(controller.getConfiguration().getUserId(), getFamilyModel().getMembers());
    }

    /**
     * The first member whose user id matches decides the result; if no member matches, the answer
     * is false.
     */
    public static boolean isUserFamilyOwner(String userName, Vector<FamilyModel.FamilyMember> members) {
        for (FamilyModel.FamilyMember member : members) {
            if (userName.equals(member.getUserId())) {
                return member.isOwner();
            }
        }
        return false;
    }

    /**
     * Writes every member field into the tuple under the same column names getFamilyMember reads,
     * so a member stored here and read back keeps its values.
     */
    public static void fillMemberTuple(Tuple item, FamilyModel.FamilyMember member) {
        int COL_MEMBER_FAMILY_ID = item.getColIndexOrThrow("member_family_id");
        item.setField(COL_MEMBER_FAMILY_ID, member.getGroupId());
        int COL_MEMBER_USER_ID = item.getColIndexOrThrow("member_user_id");
        item.setField(COL_MEMBER_USER_ID, member.getUserId());
        int COL_MEMBER_FIRST_NAME = item.getColIndexOrThrow("member_firstname");
        item.setField(COL_MEMBER_FIRST_NAME,  member.getFirstName());
        int COL_MEMBER_LAST_NAME = item.getColIndexOrThrow("member_lastname");
        item.setField(COL_MEMBER_LAST_NAME,  member.getLastName());
        int COL_MEMBER_PHONE_NUMBER = item.getColIndexOrThrow("member_phone_number");
        item.setField(COL_MEMBER_PHONE_NUMBER,  member.getPhoneNumber());
        int COL_MEMBER_EMAIL_ADDRESS = item.getColIndexOrThrow("member_email_sddress");
        item.setField(COL_MEMBER_EMAIL_ADDRESS,  member.getEmailAddress());
        int  COL_MEMBER_FAMILY_IS_OWNER = item.getColIndexOrThrow("member_is_owner");
        // Owner is written as 1L or 0L, matching the comparison with 1 in getFamilyMember.
        item.setField(COL_MEMBER_FAMILY_IS_OWNER, member.isOwner() ? 1L : 0L);
    }

    /**
     * Builds {"data":{"family":{"name":"CloudFamily"}}}; the family name sent on save is always
     * this fixed value.
     */
    private JSONObject assembleSaveFamilyRequestBody() throws JSONException {
        JSONObject requestBody = new JSONObject();
        JSONObject data = new JSONObject();
        JSONObject familyObject = new JSONObject();
        familyObject.put("name", "CloudFamily");
        data.put("family", familyObject);
        requestBody.put("data", data);
        return requestBody;
    }

    
    /**
     * The family id is attached to every parsed member and invite. Invites pass through
     * parseInvites, so only those with status "P" end up in the model.
     */
    public static FamilyModel parseJSONFamilyObject(JSONObject familyObject) throws JSONException {
        long id = familyObject.optLong("id");
        String name = familyObject.optString("name");
        JSONArray usersArray = familyObject.optJSONArray("users");
        JSONArray invitesArray = familyObject.optJSONArray("invites");
        Vector<FamilyModel.FamilyMember> familyMembers = parseMembers(usersArray, id);
        Vector<FamilyModel.Invite> familyInvites = parseInvites(invitesArray, id);
        FamilyModel.FamilyModelMetadata familyModelMetadata = new FamilyModel.FamilyModelMetadata(id, name);
        return new FamilyModel(familyModelMetadata, familyMembers, familyInvites);
    }

    /**
     * Uses the same -1 id and empty name placeholder as getFamilyModelMetadata, so an empty server
     * reply and empty local storage look alike.
     */
    private FamilyModel generateEmptyFamilyModel() {
        FamilyModel.FamilyModelMetadata metadata = new FamilyModel.FamilyModelMetadata(-1L, "");
        Vector<FamilyModel.FamilyMember> users = new Vector<FamilyModel.FamilyMember>();
        Vector<FamilyModel.Invite> invites = new Vector<FamilyModel.Invite>();
        return new FamilyModel(metadata, users, invites);
    }

    /**
     * Gets a JSONObject with a family object inside and returns it as a Family object
     * @return the family object
     * @throws SapiException
     */
    public FamilyModel getFamilyFromServer() throws SapiException {
        try {
            // Only the first family in the "families" array is used; a missing or empty array
            // gives an empty model. This method also maps a RuntimeException, such as a failed
            // cast of the array element, to SapiException.Unknown.
            JSONObject response = getSapiHandler().query("family", "get", null, null, null, "POST");
            JSONObject dataObject = response.getJSONObject("data");
            JSONArray familyArray = dataObject.optJSONArray("families");
            if (familyArray != null && familyArray.length() > 0) {
                JSONObject familyObject = (JSONObject) familyArray.get(0);
                return parseJSONFamilyObject(familyObject);
            } else {
                return generateEmptyFamilyModel();
            }
        } catch (NotSupportedCallException e) {
            Log.error(TAG_LOG, "Server doesn't support the SAPI call", e);
            throw new SapiException.CallNotSupported();
        } catch (IOException ioException) {
            throw new SapiException.NoConnection();
        } catch (JSONException | RuntimeException jsonException) {
            throw new SapiException.Unknown();
        }
    }

    /**
     * Each array element is cast to a JSONObject. Absent text fields become null through optString
     * with a null default, and a missing "owner" means not owner.
     */
    private static Vector<FamilyModel.FamilyMember> parseMembers(JSONArray membersArray, long familyId) throws JSONException {
        Vector<FamilyModel.FamilyMember> members = new Vector<FamilyModel.FamilyMember>();
        if (membersArray == null || membersArray.length() < 1) {
            return members;
        }	
        for (int i = 0; i < membersArray.length(); i++){
            JSONObject jsonMember = (JSONObject)membersArray.get(i);
            String userid = jsonMember.optString("userid", null);
            FamilyModel.FamilyMember member = new FamilyModel.FamilyMember(familyId, userid);
            member.setFirstName(jsonMember.optString("firstname", null));
            member.setLastName(jsonMember.optString("lastname", null));
            member.setPhoneNumber(jsonMember.optString("phonenumber", null));
            member.setEmailAddress(jsonMember.optString("emailaddress", null));

            member.setOwner(jsonMember.optBoolean("owner", false));
            members.add(member);
        }
        return members;
    }

    /**
     * Exit from the family the user is currently in
     * @throws SapiException
     */
    public void exitFamily() throws SapiException {
        // The raw byte reply is checked with SapiResultError; a server error is turned into a
        // SapiException and thrown. The local plugin is reset only after the server accepts the
        // exit.
        try {
            byte[] response = getSapiHandler().query("family", "exit", null, "POST");
            if (SapiResultError.hasError(response)) {
                SapiResultError error = SapiResultError.extractFromSapiResponse(response);
                throw error.toSapiException();
            }
            FamilyPlugin plugin = getFamilyPlugin();
            plugin.reset();
        } catch (NotSupportedCallException e) {
            Log.error(TAG_LOG, "Server doesn't support the SAPI call", e);
            throw new SapiException.CallNotSupported();
        } catch (JSONException jsonException) {
            throw new SapiException.Unknown();
        } catch (IOException ioException) {
            throw new SapiException.NoConnection();
        }
    }

    /**
     * Deletes the family the user is currently in
     * @throws SapiException
     */
    public void deleteFamily() throws SapiException {
        // Same flow as exitFamily but with the "delete" action: server error first, then the local
        // plugin reset only on success.
        try {
            byte[] response = getSapiHandler().query("family", "delete", null, "POST");
            if (SapiResultError.hasError(response)) {
                SapiResultError error = SapiResultError.extractFromSapiResponse(response);
                throw error.toSapiException();
            }
            FamilyPlugin plugin = getFamilyPlugin();
            plugin.reset();
        } catch (NotSupportedCallException e) {
            Log.error(TAG_LOG, "Server doesn't support the SAPI call", e);
            throw new SapiException.CallNotSupported();
        } catch (JSONException jsonException) {
            throw new SapiException.Unknown();
        } catch (IOException ioException) {
            throw new SapiException.NoConnection();
        }
    }

    /**
     * If deleteFamily throws, the reset below does not run, so local data is kept when the server
     * call fails.
     */
    public void deleteFamilyAndUpdate() throws SapiException {
        deleteFamily();
        FamilyPlugin plugin = getFamilyPlugin();
        plugin.reset();
    }

    /**
     * If exitFamily throws, the reset below does not run and local data stays as it was.
     */
    public void exitFamilyAndUpdate() throws SapiException {
        exitFamily();
        FamilyPlugin plugin = getFamilyPlugin();
        plugin.reset();
    }


    /**
     * Keeps only invites whose status equals "P", in their original order.
     */
    private static Vector<FamilyModel.Invite> getPendingInvites(Vector<FamilyModel.Invite> invites) {
        Vector<FamilyModel.Invite> pendingInvites = new Vector<>();
        for (FamilyModel.Invite invite : invites) {
            if (invite.getStatus().equals("P")) {
                pendingInvites.add(invite);
            }
        }
        return pendingInvites;
    }

    /**
     * Used by parseJSONFamilyObject, inviteMembers and removeInvites, so every invite list this
     * class returns is already filtered by getPendingInvites.
     */
    private static Vector<FamilyModel.Invite> parseInvites(JSONArray invitesArray, Long familyId) throws JSONException {
        return getPendingInvites(parseAllInvites(invitesArray, familyId));
    }

    /**
     * A missing "expiredate" becomes 0, and a missing email or status becomes null. Each invite
     * carries the given family id.
     */
    private static Vector<FamilyModel.Invite> parseAllInvites(JSONArray invitesArray, Long familyId) throws JSONException {
        Vector<FamilyModel.Invite> invites = new Vector<FamilyModel.Invite>();
        if (invitesArray == null || invitesArray.length() < 1) {
            return invites;
        }
        for (int i = 0; i < invitesArray.length(); i++){
            JSONObject jsonInvite = (JSONObject) invitesArray.get(i);
            String status =  jsonInvite.optString("status", null);
            String email =  jsonInvite.optString("email", null);
            long expireDate = jsonInvite.optLong("expiredate", 0L);
            FamilyModel.Invite invite = new FamilyModel.Invite(email, status, expireDate, familyId.longValue());
            invites.add(invite);
        }
        return invites;
    }

    /**
     * Save the current family
     * @return a Family object with all the family info retrieved from server
     */
    public FamilyModel saveFamily() throws SapiException {
        // The reply must contain data.family; if either key is missing, getJSONObject throws
        // JSONException, which becomes SapiException.Unknown.
        try {
            JSONObject requestBody = assembleSaveFamilyRequestBody();
            JSONObject result = getSapiHandler().query("family", "save", null, null, requestBody, "POST");
            JSONObject data = result.getJSONObject("data");
            JSONObject family = data.getJSONObject("family");
            return parseJSONFamilyObject(family);
        } catch (NotSupportedCallException e) {
            Log.error(TAG_LOG, "Server doesn't support the SAPI call", e);
            throw new SapiException.CallNotSupported();
        } catch (JSONException jsonException) {
            throw new SapiException.Unknown();
        } catch (IOException ioException) {
            throw new SapiException.NoConnection();
        }
    }

    /**
     * Perform a SAPI query to invite everyone in the array to the family
     * @param membersEmailAddresses A list containing all members to invite
     * @return the list of invites obtained
     */
    public Vector<FamilyModel.Invite> inviteMembers(Vector<String> membersEmailAddresses) throws SapiException {
        // The family id given to the parsed invites comes from locally stored metadata, so it is
        // -1 when no family has been stored yet.
        try {
            JSONObject requestBody = assembleInviteRequestBody(membersEmailAddresses);
            JSONObject response = getSapiHandler().query("family/invite",
                    "send", null, null, requestBody, "POST");
            if (Log.isLoggable(Log.DEBUG)) {
                Log.debug(TAG_LOG, "response inviting members to family = " + response);
            }
            JSONObject data = response.getJSONObject("data");
            JSONArray invites = data.getJSONArray("invites");
            return parseInvites(invites, getCurrentFamilyId());
        } catch (NotSupportedCallException e) {
            Log.error(TAG_LOG, "Server doesn't support the SAPI call", e);
            throw new SapiException.CallNotSupported();
        } catch (JSONException jsonException) {
            throw new SapiException.Unknown();
        } catch (IOException ioException) {
            throw new SapiException.NoConnection();
        }
    }

    /**
     * Perform a SAPI query to get invitation link from server
     * @return the invitation link to get from server
     */
    public String getInvitationLink() throws SapiException {
        // Uses GET with no body, and the link is the string value of the "data" field of the
        // reply.
        try {
            JSONObject response = getSapiHandler().query("family/invite",
                    "get-link", null, null, null, "GET");
            if (Log.isLoggable(Log.DEBUG)) {
                Log.debug(TAG_LOG, () -> "response inviting members to family = " + response);
            }
            return response.getString("data");
        } catch (NotSupportedCallException e) {
            Log.error(TAG_LOG, () -> "Server doesn't support the SAPI call", e);
            throw new SapiException.CallNotSupported();
        } catch (JSONException jsonException) {
            throw new SapiException.Unknown();
        } catch (IOException ioException) {
            throw new SapiException.NoConnection();
        }
    }

    /**
     * Send another SAPI call in order to delete the provided invites
     * because an user canceled the operation
     * @param emails A list containing the emails the users dont want to invite to the family
     * @return the pending invites after the server has removed the requested ones
     */
    public Vector<FamilyModel.Invite> removeInvites(Vector<String> emails) throws SapiException {
        // Sends the same body shape as inviteMembers to the "remove" action. The server's
        // remaining invites are parsed and filtered the same way.
        try {
            JSONObject requestBody = assembleInviteRequestBody(emails);
            JSONObject response = getSapiHandler().query("family/invite",
                    "remove", null, null, requestBody, "POST");
            if (Log.isLoggable(Log.DEBUG)) {
                Log.debug(TAG_LOG, "response inviting members to family = " + response);
            }
            JSONObject data = response.getJSONObject("data");
            JSONArray invites = data.getJSONArray("invites");
            return parseInvites(invites, getCurrentFamilyId());
        } catch (NotSupportedCallException e) {
            Log.error(TAG_LOG, "Server doesn't support the SAPI call", e);
            throw new SapiException.CallNotSupported();
        } catch (JSONException jsonException) {
            throw new SapiException.Unknown();
        } catch (IOException ioException) {
            throw new SapiException.NoConnection();
        }
    }

    /**
     * Perform a SAPI query to remove a user from the family
     *
     * @param id the user id to remove
     * @throws SapiException
     */
    public void removeUser(String id) throws SapiException {
        // The error is read from the JSON reply's "error" object, and its code and message are
        // carried in a FamilyException. Nothing local is changed here; removeUserAndUpdate handles
        // the refresh.
        try {
            JSONObject requestBody = assembleRemoveUserRequestBody(id);
            JSONObject response = getSapiHandler().query("family/user",
                    "remove", null, null, requestBody, "POST");
            if (SapiResultError.hasError(response)) {
                JSONObject error = response.getJSONObject("error");
                throw new FamilyException(
                        error.getString("code"),
                        error.getString("message"));
            }
        } catch (NotSupportedCallException e) {
            Log.error(TAG_LOG, "Server doesn't support the SAPI call", e);
            throw new SapiException.CallNotSupported();
        } catch (JSONException jsonException) {
            throw new SapiException.Unknown();
        } catch (IOException ioException) {
            throw new SapiException.NoConnection();
        }
    }

    /**
     * The refresh runs only if removeUser returns normally. The refresh itself logs and swallows
     * its own errors.
     */
    public void removeUserAndUpdate(String userId) throws SapiException {
        removeUser(userId);
        updateFamilyMembersAndEnabledStatus();
    }


    /**
     * Create a JSON object that represents the remove user post body.
     * @param username to be removed.
     * @return the built JSONObject
     * @throws JSONException in case of error in json creation.
     */
    private JSONObject assembleRemoveUserRequestBody(String username) throws JSONException {
        // Builds {"data":{"userid":...,"familyid":...}}, taking the family id from local storage,
        // which is -1 when none is stored.
        JSONObject requestBody = new JSONObject();
        JSONObject data = new JSONObject();
        data.put("userid", username);
        data.put("familyid", getCurrentFamilyId());

        requestBody.put("data", data);
        return requestBody;
    }


    /**
     * Reads the id from stored metadata each time; the value is -1 when storage holds no family.
     */
    private long getCurrentFamilyId() {
        return getFamilyModelMetadata().getId();
    }

    /**
     * Create a JSON object that represents the invites body.
     * @param membersEmailAddresses list of email addresses of the users to be invited
     * @return the built JSONObject
     * @throws JSONException in case of error in json creation.
     */
    private JSONObject assembleInviteRequestBody(Vector<String> membersEmailAddresses) throws JSONException {
        // Builds {"data":{"invites":[...]}}, the body shared by the invite and remove-invite
        // calls.
        JSONObject requestBody = new JSONObject();
        JSONObject data = new JSONObject();
        data.put("invites", assembleInvitesArray(membersEmailAddresses));
        requestBody.put("data", data);
        return requestBody;
    }

    /**
     * A null address still adds an empty object to the array, so the array always has one entry
     * per input element.
     */
    private JSONArray assembleInvitesArray(Vector<String> membersEmailAddresses) throws JSONException {
        JSONArray invitesArray = new JSONArray();
        for (String currentEmailAddress : membersEmailAddresses) {
            JSONObject invite = new JSONObject();
            if (currentEmailAddress != null) {
                invite.put("email", currentEmailAddress);
            }
            invitesArray.put(invite);
        }
        return invitesArray;
    }


    /**
     * Gets a user picture from the Server and return its byte[] and save picture
     * @param username the username
     * @return a byte[] with the user photo, or null if it has not been found
     */
    public byte[] getFamilyMemberProfilePictureFromServer(String username) {
        // A non-empty picture is saved under the user name as its file name. A save failure gives
        // null. After a successful save, a change message is posted with the current model as both
        // old and new so listeners can refresh the pictures. A null or empty download is logged
        // and gives null, and any exception also gives null.
        try {
            byte[] profilePictureBytes = profilePictureSapiManager.getFamilyMemberProfilePicture(username);
            if (profilePictureBytes != null && profilePictureBytes.length != 0) {
                if (!this.saveFamilyMemberProfilePicture(username, profilePictureBytes)) {
                    return null;
                }
                Bus.getInstance().sendMessage(
                        new FamilyModelChangeBusMessage(getFamilyModel(), getFamilyModel()));
                return profilePictureBytes;
            }

            Log.error(TAG_LOG, () ->"Error getting family member picture profile");
            return null;
        } catch (Exception e) {
            Log.error(TAG_LOG, () ->
                    "Unable to get family member profile picture from server", e);
        }
        return null;
    }

    /**
     * The stream is closed here, so callers hand over ownership of it.
     */
    protected void writeImageFile(OutputStream outputStream, byte[] profilePictureBytes) throws IOException{
        outputStream.write(profilePictureBytes);
        outputStream.flush();
        outputStream.close();
    }

    /**
     * The user name is used directly as the file name, so isPlainFileName decides whether saving
     * is allowed. An invalid name or an IOException gives false.
     */
    private boolean saveFamilyMemberProfilePicture(String username,
                                                   byte[] profilePictureBytes) throws IOException{

        try {
            String profilePicturePath = getFamilyMemberProfilePicturePath(username);
            if (profilePicturePath == null) {
                Log.error(TAG_LOG, "unable to save family member profile picture");
                return false;
            }
            writeImageFile(new FileAdapter(profilePicturePath).openOutputStream(),
                    profilePictureBytes);
            return true;
        } catch (IOException ioe) {
            Log.error(TAG_LOG, "unable to save family member profile picture");
            return false;
        }

    }

    /**
     * The token is sent as a "token=" request parameter. A null reply is not treated as an error,
     * and only a reply carrying an error raises FamilyException.
     */
    protected void acceptFamilyInvite(String inviteToken) throws FamilyException, SapiException {
        Vector params = new Vector();
        params.addElement("token=" + inviteToken);
        try {
            // Accept the family invite using the invite token
            JSONObject response = getSapiHandler().query("family/invite",
                    "accept", params, null, null, "POST");
            if(response != null && SapiResultError.hasError(response)) {
                JSONObject error = response.getJSONObject("error");
                throw new FamilyException(
                        error.getString("code"),
                        error.getString("message"));
            }

        } catch (NotSupportedCallException e) {
            Log.error(TAG_LOG, "Server doesn't support the SAPI call", e);
            throw new SapiException.CallNotSupported();
        } catch (JSONException jsonException) {
            throw new SapiException.Unknown();
        } catch (IOException ioException) {
            throw new SapiException.NoConnection();
        }
    }

    /**
     * Returns the localized generic error text with the operation name as context.
     */
    public String getFamilyUserMessageGenericError(String operationName) {
        return this.controller.getLocalization().getLanguageGenericErrorWithContext(operationName);
    }

    /**
     * The localized text is chosen by the exception's error code together with the operation name.
     */
    public String getFamilyUserMessageErrorFromException(SapiException sapiException, String
            operationName) {
        String code = sapiException.getCode();
        return this.controller.getLocalization().getLanguageWithErrorCode(code, operationName);
    }

    /**
     * Shortcut for getFamilyUserMessageErrorFromException with the join operation name.
     */
    public String getJoinigFamilyUserMessageFromException(SapiException sapiException) {
        return getFamilyUserMessageErrorFromException(sapiException, OP_NAME_JOINIGFAMILY);
    }

    /**
     * Every failure in this flow is caught and logged, so callers such as removeUserAndUpdate and
     * joinFamilyAndTriggerRefresh cannot tell whether the refresh succeeded.
     */
    public void updateFamilyMembersAndEnabledStatus() {
        if (Log.isLoggable(Log.INFO)) {
            Log.info(TAG_LOG, "Updating family members");
        }
        try {
            FamilyPlugin plugin = getFamilyPlugin();
            if (plugin == null) {
                return;
            }

            RefreshablePluginConfig config = plugin.getConfig();

            // When the server lacks the family wall capability, the plugin is disabled and saved,
            // and nothing is fetched or stored.
            if(!isFamilyWallSapiSupported()) {
                if (Log.isLoggable(Log.INFO)) {
                    Log.info(TAG_LOG, "Family wall feature not supported by the server");
                }
                config.setEnabled(false);
                config.save();                
                return;
            }

            FamilyModel familyModelFromServer = getFamilyFromServer();
            // A changed family id, for example from a local placeholder of -1 to a server id of 42
            // after joining, causes a full plugin reset before the new model is stored.
            if (requiresFamilyReset(getFamilyModel(), familyModelFromServer)) {
                getFamilyPlugin().reset();
            }
            storeFamilyModel(familyModelFromServer);
            
            // The last sync status is set only when the plugin goes from disabled to enabled, not
            // on every refresh.
            if (!config.getEnabled()) {
                config.setLastSyncStatus(155);
            }
            config.setEnabled(true);
            config.save();
            
            // Runs after the store because the download tasks are built from the members now in
            // storage.
            updateAllFamilyMembersPicturesFromServer();
        } catch (Exception e) {
            Log.error(TAG_LOG, "Error updating family members pictures from server", e);
        }
    }

      /**
     * Checks if the new FamilyModel family id is the same as the current family model family id,
     * for join family flow.
     * @param familyModel The current Family Model.
     * @param newFamilyModel The new Family Model.
     * @return true if the IDs aren't the same, otherwise false.
     */
    private boolean requiresFamilyReset(FamilyModel familyModel, FamilyModel newFamilyModel) {
        // Compares the ids as primitive longs; a result of true means the stored family and the
        // server family differ.
        return familyModel
                .getFamilyModelMetadata()
                .getId() != newFamilyModel
                                .getFamilyModelMetadata()
                                .getId();
    }

    /**
     * Checks if server current version is supported by checking the capabilities.
     *
     * @return true if supported, otherwise false.
     */
    protected boolean isFamilyWallSapiSupported() {
        // If the server version cannot be determined, the feature is assumed to be supported
        // rather than disabled.
        try {
            ServerCaps caps = ServerCaps.from(controller.getConfiguration());
            return caps.isSupported(ServerCaps.Feature.FAMILY_WALL);
        } catch (UnknownSapiVersionException e) {
            return true;
        } 
    }

    /**
     * The refresh and the scheduling run only when acceptFamilyInvite succeeds. Because the
     * refresh swallows its own errors, the refresh scheduler is started whenever the accept call
     * succeeds.
     */
    public void joinFamilyAndTriggerRefresh(String token) throws SapiException {
        acceptFamilyInvite(token);
        updateFamilyMembersAndEnabledStatus();
        PlatformFactory.createRefreshScheduler().schedule(true, true, Integer.valueOf(1024));
    }

    /**
     * Background download of one member's picture. It keeps an explicit helper reference and
     * delegates all of its work to it.
     */
    private class FamilyMemberDownloadProfilePictureTask extends BasicTask {

        private String userId;
        private FamilyHelper familyHelper;

        public FamilyMemberDownloadProfilePictureTask(String userId, FamilyHelper familyHelper) {
            this.userId = userId;
            this.familyHelper = familyHelper;
        }

        @Override
        public void run() {
            familyHelper.getFamilyMemberProfilePictureFromServer(userId);
        }

        @Override
        public String getId() {
            // The id joins the simple class name, "for " and the user id with no space before
            // "for", for example "FamilyMemberDownloadProfilePictureTaskfor alice".
            return getClass().getSimpleName() + "for " + userId;
        }
    }

    /**
     * A member with a null user id is never the current user. Otherwise the ids are compared with
     * the configured user id.
     */
    public static boolean isMe(FamilyModel.FamilyMember member) {
        final String memberUserId = member.getUserId();
        final String myUserId = Controller.getInstance().getConfiguration().getUserId();
        return (memberUserId != null) && memberUserId.equals(myUserId);
    }

    public String getPendingFamilyInviteToken() {
        // Reads the pending invite token from the controller's global properties; nothing in this
        // class stores it.
        return Controller.getGlobalProperties().get(Controller.GlobalProperty.PENDING_FAMILY_INVITE_TOKEN);
    }

    /**
     * Reports the size of the plugin's metadata table, or 0 when reading it throws IOException.
     */
    public int getTotalElementCount() {
        try {
            Table table = getFamilyPlugin().getMetadataTable();
            return table.getSize();
        } catch (IOException e) {
            Log.error(TAG_LOG, () -> "Error getting the Family Cloud items count", e);
            return 0;
        }
    }

}
