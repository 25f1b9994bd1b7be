package com.gallavio.ui.blog;

import static com.gallavio.android.CloudSession.find;
import static com.gallavio.android.CloudSession.follow;
import static com.gallavio.android.CloudSession.sapi;
import static com.gallavio.android.CloudSession.signIn;
import static com.gallavio.android.CloudSession.texts;
import static com.gallavio.android.CloudSession.uploadPicture;
import static com.gallavio.android.CloudSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import be.basecompany.basecloud.R;

import com.gallavio.android.CloudSession;
import com.gallavio.client.configuration.Configuration;
import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONObject;
import com.gallavio.ui.blog.detailpost.DetailBlogPostActivity;
import com.gallavio.ui.blog.listpost.EditBlogNameActivity;
import com.gallavio.ui.blog.listpost.MainBlogActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Job 33 (blog): an item published as a post from its share action, the blog screen listing it,
 * the blog renamed from the blog screen's menu, and the post deleted from its detail screen; the
 * results read from the views and from the local server.
 */
@RunWith(RobolectricTestRunner.class)
public class BlogTest {

    @BeforeClass
    public static void startServer() throws Exception {
        CloudSession.startServer();
    }

    @AfterClass
    public static void stopServer() {
        CloudSession.stopServer();
    }

    @Test
    public void publishBrowseRenameAndDeletePost() throws Exception {
        Configuration configuration = signIn("blogger", "pw-33");
        String guid = uploadPicture(configuration, "beach.jpg");

        // publish, as PostToBlogHandler opens the post screen for an item on the cloud
        DetailBlogPostActivity newPost = Robolectric.buildActivity(DetailBlogPostActivity.class,
                DetailBlogPostActivity.newIntent(RuntimeEnvironment.getApplication(),
                        new DetailBlogPostActivity.Config(guid, 2000))).setup().get();
        ((EditText) newPost.findViewById(R.id.new_blog_post_description)).setText("At the beach");
        shadowOf(newPost).clickMenuItem(R.id.menuid_publish_new_blog_post);
        waitFor(newPost::isFinishing);
        JSONArray posts = postsOnServer(configuration);
        assertEquals(1, posts.length());
        assertEquals("At the beach", posts.getJSONObject(0).getString("description"));
        assertEquals(guid, posts.getJSONObject(0).getJSONArray("items").get(0).toString());

        // browse
        MainBlogActivity blog = Robolectric.buildActivity(MainBlogActivity.class).setup().get();
        ListView list = find(blog.getWindow().getDecorView(), ListView.class).get(0);
        waitFor(() -> list.getCount() == 1);
        assertEquals("At the beach", list.getAdapter().getItem(0));
        assertTrue(texts(blog.getWindow().getDecorView()).contains("http://127.0.0.1:8088/blog/blogger"));

        // rename the blog from the blog screen's menu
        RoboMenu menu = new RoboMenu(blog);
        blog.onCreateOptionsMenu(menu);
        blog.onOptionsItemSelected(menu.getItem(0));
        Activity rename = follow();
        assertEquals(EditBlogNameActivity.class, rename.getClass());
        ((EditText) rename.findViewById(R.id.newblogaddress)).setText("summer");
        assertEquals("http://127.0.0.1:8088/blog/summer", ((android.widget.TextView) rename.findViewById(R.id.showaddress)).getText().toString());
        shadowOf(rename).clickMenuItem(R.id.menuid_save_address);
        waitFor(rename::isFinishing);
        assertEquals("summer", sapi(configuration).query("blog", "get", null, null, null, "GET")
                .getJSONObject("data").getJSONObject("blog").getString("name"));
        shadowOf(blog).receiveResult(rename.getIntent(), shadowOf(rename).getResultCode(),
                shadowOf(rename).getResultIntent());
        assertTrue(texts(blog.getWindow().getDecorView()).contains("http://127.0.0.1:8088/blog/summer"));

        // open the post from the list and delete it
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Activity opened = follow();
        assertEquals("At the beach", ((EditText) opened.findViewById(R.id.new_blog_post_description)).getText().toString());
        shadowOf(opened).clickMenuItem(R.id.menuid_delete_blog_post);
        AlertDialog question = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(opened::isFinishing);
        assertEquals(0, postsOnServer(configuration).length());
    }

    private static JSONArray postsOnServer(Configuration configuration) throws Exception {
        JSONObject reply = sapi(configuration).query("blog/post", "get", null, null, null, "GET");
        return reply.getJSONObject("data").getJSONArray("blogposts");
    }
}
