/*
 * Drives the blog screens against a local server that is started once for the class and shared. It
 * signs in, uploads a picture and a video, publishes one post through the post screen and saves
 * the rest directly through sapi, so the list has 25 posts to page through. Each UI step is
 * checked in the views and again on the server through postsOnServer or sapi. RecyclerViews are
 * laid out by hand with layout, waitFor polls for asynchronous results, and follow and nextStarted
 * pick up the activities that clicks start.
 */
package com.gallavio.ui.blog;

import static com.gallavio.android.CloudSession.follow;
import static com.gallavio.android.CloudSession.sapi;
import static com.gallavio.android.CloudSession.texts;
import static com.gallavio.android.CloudSession.uploadPicture;
import static com.gallavio.android.CloudSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.robolectric.RuntimeEnvironment;

import be.basecompany.basecloud.R;

import com.gallavio.android.CloudSession;
import com.gallavio.android.activities.AndroidMainScreen;
import com.gallavio.client.configuration.Configuration;
import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONObject;
import com.gallavio.ui.CompositionRoot;
import com.gallavio.ui.blog.detailpost.DetailBlogPostActivity;
import com.gallavio.ui.blog.listpost.BlogPostViewHolder;
import com.gallavio.ui.blog.listpost.EditBlogNameActivity;
import com.gallavio.ui.blog.listpost.MainBlogActivity;
import com.gallavio.ui.blog.listpost.VideoBlogPostViewHolder;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Vector;

import localserver.LocalSapiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Blog: from the home screen's Share tab to the blog screen, listing 25 posts page by page
 * (one of them a video post), opening and deleting a post, and renaming the blog after an empty
 * name and a name in use were refused (the rename screen opened again starts from the new name);
 * the results read from the views and from the local server.
 */
@RunWith(RobolectricTestRunner.class)
public class BlogTest {

    /**
     * Set in startServer before any test and shared by them; basicGet adds accounts to it.
     */
    private static LocalSapiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = CloudSession.startServer();
    }

    @AfterClass
    public static void stopServer() {
        CloudSession.stopServer();
    }

    @Test
    public void publishBrowseRenameAndDeletePost() throws Exception {
        AndroidMainScreen main = CloudSession.signInToMainScreen();
        Configuration configuration = CompositionRoot.getConfiguration();
        // guid is the picture's id on the server; the video's id is read from the JSON reply of
        // its upload, stamped with the current time.
        String guid = uploadPicture(configuration, "beach.jpg");
        String video = new JSONObject(CloudSession.upload("video", "clip.mp4", new byte[]{0, 0, 0, 24},
                System.currentTimeMillis())).getString("id");

        // publish, as PostToBlogHandler opens the post screen for an item on the cloud
        DetailBlogPostActivity newPost = Robolectric.buildActivity(DetailBlogPostActivity.class,
                DetailBlogPostActivity.newIntent(RuntimeEnvironment.getApplication(),
                        new DetailBlogPostActivity.Config(guid, 2000))).setup().get();
        ((EditText) newPost.findViewById(R.id.new_blog_post_description)).setText("At the beach");
        CloudSession.clickBarMenuItem(newPost, R.id.menuid_publish_new_blog_post);
        // Publishing is asynchronous, so the test waits for the screen to finish before asking the
        // server.
        waitFor(newPost::isFinishing);
        // With no cursor, postsOnServer returns the first page, which so far holds only the
        // published post.
        JSONArray posts = postsOnServer(configuration, null);
        assertEquals(1, posts.length());
        assertEquals("At the beach", posts.getJSONObject(0).getString("description"));
        assertEquals(guid, posts.getJSONObject(0).getJSONArray("items").get(0).toString());
        // Days 2 to 24 add 23 posts and the video one more, 25 in all with the published one; the
        // video post, saved last, is the newest.
        for (int i = 2; i <= 24; i++) {
            savePost(configuration, guid, "Day " + i);
        }
        savePost(configuration, video, "The waves");

        // the Share tab shows each of its cards; the blog card opens the blog
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.navigation_bar_share);
        RecyclerView cards = waitFor(() -> main.findViewById(R.id.share_recyclerview));
        // Laid out 1920 high so every card becomes a child; the child count equal to the item
        // count shows that none were left unbound.
        layout(cards, 1920);
        assertTrue(cards.getAdapter().getItemCount() >= 3);
        assertEquals(cards.getAdapter().getItemCount(), cards.getChildCount());
        // Clicks each card whose texts contain Blog; the activity it starts is taken from
        // nextStarted and built from that intent.
        for (int i = 0; i < cards.getChildCount(); i++) {
            if (texts(cards.getChildAt(i)).contains("Blog")) {
                cards.getChildAt(i).performClick();
            }
        }
        Intent opened = waitFor(CloudSession::nextStarted);
        ActivityController<MainBlogActivity> blogController = Robolectric.buildActivity(MainBlogActivity.class, opened).setup();
        MainBlogActivity blog = blogController.get();

        // browse: the first page, each post with its date and cover, the video post with its holder
        RecyclerView list = blog.findViewById(R.id.blog_posts_recyclerview);
        // The first page holds 20 of the 25 posts; the layout below binds the view holders so
        // positions 0 and 1 can be inspected.
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        layout(list, 1920);
        BlogPostViewHolder first = (BlogPostViewHolder) list.findViewHolderForAdapterPosition(0);
        // Position 0 is the newest post, the video one, so it gets the video holder with its
        // overlay shown; position 1 is a picture post with the plain holder and a hidden overlay.
        assertEquals(VideoBlogPostViewHolder.class, first.getClass());
        assertTrue(first.itemView.findViewById(R.id.blog_post_cover_video_overlay).isShown());
        assertTrue(texts(first.itemView).contains("The waves"));
        // The date text is checked against the server's creationdate of the newest post, formatted
        // with the localization's cover date format.
        JSONObject newest = postsOnServer(configuration, null).getJSONObject(0);
        assertTrue(texts(first.itemView).contains("Posted on "
                + CompositionRoot.getLocalization().getDateFormattedLikeOSSettingsForCover(newest.getLong("creationdate"))));
        assertNotNull(((ImageView) first.itemView.findViewById(R.id.blog_post_cover)).getDrawable());
        BlogPostViewHolder second = (BlogPostViewHolder) list.findViewHolderForAdapterPosition(1);
        assertEquals(BlogPostViewHolder.class, second.getClass());
        assertFalse(second.itemView.findViewById(R.id.blog_post_cover_video_overlay).isShown());
        // The blog screen shows the blog's address built from the account's blog name.
        assertTrue(texts(blog.getWindow().getDecorView()).contains("http://127.0.0.1:8088/blog/bob"));

        // scrolling to the end loads the rest, once
        list.scrollToPosition(19);
        layout(list, 1920);
        waitFor(() -> list.getAdapter().getItemCount() == 25);
        list.scrollToPosition(24);
        layout(list, 1920);
        // Scrolling to 24, then a pause and an idle main looper, gives a second load time to show
        // up; the count must stay 25.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(25, list.getAdapter().getItemCount());

        // open the last post with a tap and delete it; back on the blog the list is refreshed
        list.findViewHolderForAdapterPosition(24).itemView.performClick();
        Activity post = follow();
        assertEquals("At the beach", ((EditText) post.findViewById(R.id.new_blog_post_description)).getText().toString());
        CloudSession.clickBarMenuItem(post, R.id.menuid_delete_blog_post);
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button of the delete question confirms the deletion.
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(post::isFinishing);
        // The server now holds 24 posts, split between the first page and the page fetched with
        // cursor 20.
        assertEquals(24, postsOnServer(configuration, null).length() + postsOnServer(configuration, "20").length());
        // Cycling the blog screen from pause back to resume refreshes it, and the list again shows
        // a first page of 20.
        blogController.pause().stop().restart().start().resume();
        waitFor(() -> list.getAdapter().getItemCount() == 20);

        // rename the blog from the blog screen's menu: an empty name and a name in use are refused
        basicGet("gina", "pw-gina", "/sapi/blog?action=get");
        CloudSession.clickBarMenuItem(blog, 1); // "Edit name" (the screen's fixed id 1)
        Activity rename = follow();
        assertEquals(EditBlogNameActivity.class, rename.getClass());
        EditText name = rename.findViewById(R.id.newblogaddress);
        // An empty name is refused with a message on the screen itself.
        name.setText("");
        CloudSession.clickBarMenuItem(rename, R.id.menuid_save_address);
        assertTrue(texts(rename.getWindow().getDecorView()).contains("Enter a name for your blog."));
        name.setText("gina");
        CloudSession.clickBarMenuItem(rename, R.id.menuid_save_address);
        // A name in use is refused with a toast, and the rename screen stays open.
        waitFor(() -> "Could not save your blog.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(rename.isFinishing());
        name.setText("summer");
        // The address preview follows the typed name before anything is saved.
        assertEquals("http://127.0.0.1:8088/blog/summer", ((TextView) rename.findViewById(R.id.showaddress)).getText().toString());
        CloudSession.clickBarMenuItem(rename, R.id.menuid_save_address);
        // Once the screen finishes, the server's blog name is checked directly.
        waitFor(rename::isFinishing);
        assertEquals("summer", sapi(configuration).query("blog", "get", null, null, null, "GET")
                .getJSONObject("data").getJSONObject("blog").getString("name"));
        // The rename screen's request intent, result code and result intent are handed to the blog
        // screen through its shadow, after which it shows the new address.
        shadowOf(blog).receiveResult(rename.getIntent(), shadowOf(rename).getResultCode(),
                shadowOf(rename).getResultIntent());
        assertTrue(texts(blog.getWindow().getDecorView()).contains("http://127.0.0.1:8088/blog/summer"));
        // opened again from the menu, the rename screen starts from the new name and address
        CloudSession.clickBarMenuItem(blog, 1);
        Activity again = follow();
        assertEquals("summer", ((EditText) again.findViewById(R.id.newblogaddress)).getText().toString());
        assertEquals("http://127.0.0.1:8088/blog/summer", ((TextView) again.findViewById(R.id.showaddress)).getText().toString());
    }

    /**
     * Measures exactly 1080 wide by the given height and lays out at the origin, so the
     * RecyclerView creates and binds children for the visible positions without a real window.
     */
    private static void layout(RecyclerView list, int height) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, height);
    }

    /**
     * Saves a post straight through the API with one item, bypassing the post screen; the item id
     * is parsed as a number, so a non-numeric id throws from parseLong.
     */
    private static void savePost(Configuration configuration, String item, String description) throws Exception {
        JSONObject post = new JSONObject().put("items", new JSONArray().put(Long.parseLong(item)))
                .put("description", description);
        sapi(configuration).query("blog/post", "save", null, null,
                new JSONObject().put("data", new JSONObject().put("blogpost", post)), "POST");
    }

    /**
     * Without a cursor the first page comes back; with one, the cursor parameter is sent, as the
     * check with 20 does to reach the second page.
     */
    private static JSONArray postsOnServer(Configuration configuration, String cursor) throws Exception {
        Vector<String> params = new Vector<>();
        if (cursor != null) {
            params.add("cursor=" + cursor);
        }
        JSONObject reply = sapi(configuration).query("blog/post", "get", params, null, null, "GET");
        return reply.getJSONObject("data").getJSONArray("blogposts");
    }

    /** Another account's request, signed with its Basic credentials (the account is made first). */
    private static void basicGet(String user, String password, String path) throws Exception {
        server.addUser(user, password);
        // The account exists before the request, whose Basic header carries user:password in
        // Base64; any reply but 200 fails the test.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8088" + path).openConnection();
        c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(
                (user + ":" + password).getBytes(StandardCharsets.UTF_8)));
        assertEquals(200, c.getResponseCode());
    }
}
