/*
 * Android implementation that answers every blog-activity request with MainBlogActivity's class.
 */
package com.gallavio.ui;

import com.gallavio.ui.blog.listpost.MainBlogActivity;

public class AndroidActivityClassProvider extends ActivityClassProvider {
    @Override
    public Class getBlogActivity() {
        return MainBlogActivity.class;
    }
}
