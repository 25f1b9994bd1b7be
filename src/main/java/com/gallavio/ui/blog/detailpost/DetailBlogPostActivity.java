/*
 * Screen that hosts DetailBlogPostFragment in its content frame and treats the toolbar's up button
 * as back. Callers start it through newIntent, which puts a Serializable Config into the intent
 * under REQUEST_CONFIG. Config records whether a new post is being created from an item GUID or an
 * existing post is opened, together with a description limit, and it keeps an opened post as a
 * JSON string that is parsed again on each read.
 */
package com.gallavio.ui.blog.detailpost;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

import be.basecompany.basecloud.R;

import com.gallavio.sapi.models.blog.BlogPost;
import com.gallavio.ui.common.BasicFragmentActivity;
import com.gallavio.ui.util.ActivityUtils;
import com.gallavio.util.JsonParserImpl;

import java.io.Serializable;

public class DetailBlogPostActivity extends BasicFragmentActivity {

    private static final String TAG_LOG = DetailBlogPostActivity.class.getSimpleName();

    /**
     * The key is the class's simple name with "request_config" appended and no separator, giving
     * "DetailBlogPostActivityrequest_config".
     */
    public static final String REQUEST_CONFIG = TAG_LOG + "request_config";

    public static Intent newIntent(final Context packageContext, Config config) {
        Intent i = new Intent(packageContext, DetailBlogPostActivity.class);
        // The intent can carry Config only because Config implements Serializable.
        i.putExtra(REQUEST_CONFIG, config);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_blog_post);

        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.setDisplayHomeAsUpEnabled(true);
        }
        setTitle(R.string.title_activity_new_blog_post);

        // After recreation the fragment manager already holds the fragment, so a new one is added
        // only when the frame is empty; otherwise a second fragment would stack on the first.
        DetailBlogPostFragment currentFragment = (DetailBlogPostFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (currentFragment == null) {
            DetailBlogPostFragment newBlogPostFragment = DetailBlogPostFragment.newInstance();
            ActivityUtils.addFragmentToActivity(
                    getSupportFragmentManager(), newBlogPostFragment, R.id.content_frame);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, finish() makes sure the activity ends.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // Up navigation takes the same path as the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
        }

        // Items not handled above, including the empty default case, fall through to the
        // superclass.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Request passed to the screen; it stores the blog post as a JSON string so only Strings and
     * primitives need serializing.
     */
    public static class Config implements Serializable {
        public enum Mode {
            NEW_BLOG_POST,
            OPEN_BLOG_POST,
            EDIT_BLOG_POST
        }

        private final Mode                          mode;
        private final int blogpostclientdescriptionlimit;
        @Nullable private final String itemGuidToAdd;
        @Nullable private final String blogPostObjectToOpen;

        /**
         * New-post mode: stores the item GUID to add and no post.
         */
        public Config(final String itemGuid, int blogpostclientdescriptionlimit) {
            this.mode = Mode.NEW_BLOG_POST;
            this.itemGuidToAdd = itemGuid;
            this.blogPostObjectToOpen = null;
            this.blogpostclientdescriptionlimit = blogpostclientdescriptionlimit;
        }

        /**
         * Open mode: serializes the post to JSON at construction, so later changes to the BlogPost
         * object do not reach this Config.
         */
        public Config(final BlogPost blogPost, int blogpostclientdescriptionlimit) {
            this.mode = Mode.OPEN_BLOG_POST;
            this.itemGuidToAdd = null;
            this.blogPostObjectToOpen = convertToJson(blogPost);

            this.blogpostclientdescriptionlimit = blogpostclientdescriptionlimit;
        }

        public Mode getMode() {
            return mode;
        }

        @Nullable
        public int getBlogpostclientdescriptionlimit() {
            return blogpostclientdescriptionlimit;
        }

        @Nullable
        public String getItemGuidToAdd() {
            return itemGuidToAdd;
        }

        /**
         * Returns null in new-post mode; otherwise it parses the stored JSON each time, so every
         * call yields a fresh BlogPost object.
         */
        @Nullable
        public BlogPost getBlogPosToOpen() {
            if (blogPostObjectToOpen == null) {
                return null;
            } else {
                return JsonParserImpl.getNewInstance().fromJson(blogPostObjectToOpen, BlogPost.class);
            }
        }

        private String convertToJson(final BlogPost blogPost) {
            // Uses a new parser instance per call, matching getBlogPosToOpen so both directions go
            // through the same JsonParserImpl setup.
            return JsonParserImpl.getNewInstance().toJson(blogPost);
        }
    }
}
