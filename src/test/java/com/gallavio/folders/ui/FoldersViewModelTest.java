/*
 * Drives FoldersViewModel end to end against a LocalSapiServer started for each test on a free
 * port. setUp signs in through the app's configuration, builds the view model on CompositionRoot's
 * folder and media clients, feeds it intents through a PublishSubject and records every emitted
 * ModelState in a TestObserver. Each test sends intents, polls awaitState until the newest state
 * matches a predicate, and then checks that state and the server, read directly through
 * folderClient or mediaClient. processIntents must be wired before any intent is sent, and
 * InitializeWithRoot must settle before a test runs, because tests read the root from the last
 * state.
 */
package com.gallavio.folders.ui;

import android.os.Looper;

import com.gallavio.android.CloudSession;
import com.gallavio.auth.BasicCredentials;
import com.gallavio.auth.CredentialsProvider;
import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.controller.Controller;
import com.gallavio.folders.BackFolder;
import com.gallavio.folders.CreateFolder;
import com.gallavio.folders.DeleteCurrentFolder;
import com.gallavio.folders.DefaultRootFolderNameProvider;
import com.gallavio.folders.FolderIntent;
import com.gallavio.folders.FolderPathEntry;
import com.gallavio.folders.FoldersViewRepository;
import com.gallavio.folders.InitializeWithRoot;
import com.gallavio.folders.LocalFileDeleteHandler;
import com.gallavio.folders.LocalFileDownloadHandler;
import com.gallavio.folders.LocalFoldersSearchProvider;
import com.gallavio.folders.MoveFilesToFolder;
import com.gallavio.folders.OpenSubFolder;
import com.gallavio.folders.ReloadCurrentFolder;
import com.gallavio.folders.RenameFolder;
import com.gallavio.sapi.client.media.IMediaClient;
import com.gallavio.sapi.client.folder.IFolderClient;
import com.gallavio.sapi.models.folder.Folder;
import com.gallavio.sapisync.SapiSyncHandler;
import com.gallavio.ui.CompositionRoot;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import io.reactivex.observers.TestObserver;
import io.reactivex.subjects.PublishSubject;
import localserver.LocalSapiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Folder management through FoldersViewModel, built as FoldersFragment builds it (CompositionRoot's
 * clients on the app's authenticated HTTP client) after the app's own Basic login: a created or
 * renamed folder is stored on the server and listed; a folder opened shows its subfolders and
 * files; moved files land in the target folder; a deleted folder is gone. (Folder links: FolderLinksTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class FoldersViewModelTest {

    /**
     * Started fresh in setUp and stopped in tearDown, so no folder or file carries over from one
     * test to the next.
     */
    private LocalSapiServer server;
    private Configuration configuration;
    private IFolderClient folderClient;
    private IMediaClient mediaClient;
    /**
     * The only input to the view model; a PublishSubject delivers only to subscribers present at
     * onNext, so processIntents subscribes it before the first intent.
     */
    private PublishSubject<FolderIntent> intents;
    /**
     * Holds every state in emission order; awaitState tests only the last one and uses errors() to
     * fail as soon as the stream errors.
     */
    private TestObserver<ModelState> states;

    @Before
    public void setUp() throws Exception {
        int port;
        // Binding port 0 lets the system pick a free port; the socket is closed before the server
        // starts so that the server can bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        server = LocalSapiServer.start(port);
        server.addUser("anna", "secret");

        // as the login screen does (AccountScreenController.login): server URL and credentials
        configuration = Controller.getInstance().getConfiguration();
        configuration.setSyncUrl("http://127.0.0.1:" + port + "/sync");
        configuration.save();
        CredentialsProvider credentials = configuration.getCredentialsProvider();
        BasicCredentials basic = credentials.getBasicCredentials();
        basic.setUsername("anna");
        basic.setPassword("secret");
        credentials.updateBasicCredentials(basic);
        new SapiSyncHandler(configuration).login();

        // as FoldersFragment.createFoldersViewModel
        folderClient = CompositionRoot.getFolderClient();
        mediaClient = CompositionRoot.getMediaClient();
        FoldersViewModel viewModel = new FoldersViewModel(new FoldersViewRepository(new LocalFoldersSearchProvider(),
                new LocalFileDeleteHandler(), new LocalFileDownloadHandler(), mediaClient,
                folderClient, new DefaultRootFolderNameProvider()));
        intents = PublishSubject.create();
        viewModel.processIntents(intents);
        // Subscribed before any intent is sent, so the observer sees every state the intents below
        // cause.
        states = viewModel.getViewStates().test();

        // Every test starts from the loaded root: the wait ends only when loading is over and the
        // current path holds the root entry.
        intents.onNext(InitializeWithRoot.INSTANCE);
        awaitState(s -> !s.isLoading() && !s.getCurrentPath().isEmpty());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void createdFolderIsStoredAndListedInCurrentFolder() {
        intents.onNext(new CreateFolder("Holidays"));

        // the listed folder (DisplayItems) and the success message (Success) are two states in a row
        ModelState state = awaitState(s -> !s.isLoading() && findFolder(s, "Holidays") != null && s.getSuccessMessageKey() != null);
        assertEquals("single_folder_create_success_message", state.getSuccessMessageKey());
        // Lists the shown folder on the server itself, so the check covers what was stored and not
        // only what the view model lists.
        assertTrue(serverFolderNames(state).contains("Holidays"));
    }

    @Test
    public void renamedFolderKeepsItsIdAndShowsTheNewName() {
        // The id comes from the listed entry, and the rename must keep that same id.
        String guid = createFolder("Holidays");

        intents.onNext(new RenameFolder(guid, "Trips"));

        // The wait is for the new name in the list; that the old name is gone is then checked on
        // the server.
        ModelState renamed = awaitState(s -> !s.isLoading() && findFolder(s, "Trips") != null);
        assertEquals(guid, findFolder(renamed, "Trips").getFolderId());
        assertFalse(serverFolderNames(renamed).contains("Holidays"));
        assertTrue(serverFolderNames(renamed).contains("Trips"));
    }

    @Test
    public void openedFolderShowsItsSubfoldersAndFilesAndBackReturnsToParent() throws Exception {
        // The content is made straight on the server: a subfolder under Trips, whose id is read
        // back as Trips' only child (index 0), and an uploaded picture that is added to Trips by
        // its numeric id.
        String trips = createFolder("Trips");
        folderClient.createFolder("Day 1", Long.parseLong(trips)).blockingGet();
        long day = folderClient.listFolder(Long.parseLong(trips)).blockingGet().get(0).getId();
        String picture = CloudSession.uploadPicture(configuration, "beach.jpg");
        folderClient.addToFolder(Collections.singletonList(Long.parseLong(picture)), Long.parseLong(trips)).blockingAwait();

        intents.onNext(new OpenSubFolder(new FolderPathEntry("Trips", trips, false)));

        ModelState opened = awaitState(s -> !s.isLoading() && s.folderGuid().equals(trips));
        // Two entries, the subfolder and the picture, with the folder listed first, which is why
        // the item is read at index 1.
        assertEquals(2, opened.getEntries().size());
        assertEquals(String.valueOf(day), findFolder(opened, "Day 1").getFolderId());
        assertEquals(picture, ((FoldersViewRepository.Item) opened.getEntries().get(1)).getGuid());
        assertTrue(opened.hasParent());

        intents.onNext(BackFolder.INSTANCE);

        // Back is complete once the shown folder is no longer Trips; the root then lists only
        // Trips, because the picture added to Trips no longer appears at the root.
        ModelState back = awaitState(s -> !s.isLoading() && !s.folderGuid().equals(trips));
        assertFalse(back.hasParent());
        assertNotNull(findFolder(back, "Trips"));
        assertEquals(1, back.getEntries().size());
    }

    @Test
    public void movedFileIsShownInTargetFolderAndLeavesTheRoot() throws Exception {
        String trips = createFolder("Trips");
        // The root's id is taken from the last state before any folder is opened, for the server
        // check at the end.
        String root = states.values().get(states.values().size() - 1).folderGuid();
        String picture = CloudSession.uploadPicture(configuration, "beach.jpg");
        // The upload bypassed the view model, so a reload is needed before the root shows two
        // entries: Trips and the picture.
        intents.onNext(ReloadCurrentFolder.INSTANCE);
        awaitState(s -> !s.isLoading() && s.getEntries().size() == 2);
        ModelState current = states.values().get(states.values().size() - 1);

        // The target is the current path extended by Trips, and the resulting state is expected to
        // show Trips as the current folder.
        intents.onNext(new MoveFilesToFolder(Collections.singleton(picture),
                current.getCurrentPath().pathToChildFolder(new FolderPathEntry("Trips", trips, false))));

        ModelState moved = awaitState(s -> !s.isLoading() && s.getSuccessMessageKey() != null);
        assertEquals(trips, moved.folderGuid());
        assertEquals("items_move_to_folder_success_message__1", moved.getSuccessMessageKey());
        assertEquals(1, moved.getEntries().size());
        assertEquals(picture, ((FoldersViewRepository.Item) moved.getEntries().get(0)).getGuid());
        // Asks the server directly: Trips now holds one media item and the root holds none.
        assertEquals(1, mediaClient.getMediaItemsInFolder(Long.parseLong(trips), 10L, 0L).getMedia().size());
        assertEquals(0, mediaClient.getMediaItemsInFolder(Long.parseLong(root), 10L, 0L).getMedia().size());
    }

    @Test
    public void deletedCurrentFolderIsGoneAndTheParentIsShown() {
        // Only the current folder can be deleted, so Old is opened first, and the wait makes sure
        // the view model has switched to it.
        String old = createFolder("Old");
        intents.onNext(new OpenSubFolder(new FolderPathEntry("Old", old, false)));
        awaitState(s -> !s.isLoading() && s.folderGuid().equals(old));

        intents.onNext(DeleteCurrentFolder.INSTANCE);

        ModelState deleted = awaitState(s -> !s.isLoading() && s.getSuccessMessageKey() != null);
        assertEquals("single_folder_delete_success_message", deleted.getSuccessMessageKey());
        // After the delete the parent is shown, here the root: it has no parent, no entries, and
        // no folders on the server.
        assertFalse(deleted.hasParent());
        assertTrue(deleted.getEntries().isEmpty());
        assertTrue(serverFolderNames(deleted).isEmpty());
    }

    /**
     * Sends CreateFolder, waits until a folder of that name is listed, and returns the id the view
     * model holds for it; later intents address the folder by that id.
     */
    private String createFolder(String name) {
        intents.onNext(new CreateFolder(name));
        return findFolder(awaitState(s -> !s.isLoading() && findFolder(s, name) != null), name).getFolderId();
    }

    /**
     * Parses the state's folder guid as the numeric id the folder client takes, then blocks until
     * the server lists that folder's subfolders, and keeps only their names.
     */
    private List<String> serverFolderNames(ModelState state) {
        List<String> names = new ArrayList<>();
        for (Folder folder : folderClient.listFolder(Long.parseLong(state.folderGuid())).blockingGet()) {
            names.add(folder.getName());
        }
        return names;
    }

    /**
     * Linear search for a folder entry with exactly this name; a file item with the same name is
     * skipped, and null means the folder is not shown, which the predicates above test for.
     */
    private static FoldersViewRepository.FolderEntry findFolder(ModelState state, String name) {
        for (FoldersViewRepository.Entry entry : state.getEntries()) {
            if (entry instanceof FoldersViewRepository.FolderEntry && name.equals(entry.getName())) {
                return (FoldersViewRepository.FolderEntry) entry;
            }
        }
        return null;
    }

    /** Waits up to 10 s for a state matching the condition; fails on a stream error. */
    private ModelState awaitState(Predicate<ModelState> condition) {
        // Polls every 20 ms until the 10 s deadline. Each round first runs the work queued on
        // Robolectric's main looper, which otherwise does not run by itself in tests, so that
        // states produced there reach the observer.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!states.errors().isEmpty()) {
                throw new AssertionError("state stream failed", states.errors().get(0));
            }
            List<ModelState> values = states.values();
            // Only the newest state counts, so a match that has already been replaced by a later
            // state is ignored.
            ModelState last = values.isEmpty() ? null : values.get(values.size() - 1);
            if (last != null && condition.test(last)) {
                return last;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and keeps polling until the deadline.
                Thread.currentThread().interrupt();
            }
        }
        // fail always throws, so the return after it is never reached.
        fail("no matching state; last: " + states.values());
        return null;
    }
}
