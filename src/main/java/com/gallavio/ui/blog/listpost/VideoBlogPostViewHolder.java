/*
 * Row holder for video blog posts: it binds the post exactly like BlogPostViewHolder and also
 * shows an overlay image on top of the cover.
 */
package com.gallavio.ui.blog.listpost;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import be.basecompany.basecloud.R;

import com.gallavio.client.localization.Localization;
import com.gallavio.domain.service.IImageUrlProvider;
import com.gallavio.domain.service.ImageLoader;

public class VideoBlogPostViewHolder extends BlogPostViewHolder {

    private ImageView blogPostCoverVideoOverlay;

    public VideoBlogPostViewHolder(View itemView, IImageUrlProvider imageUrlProvider,
                                   ImageLoader imageLoader, Actions actions,
                                   RecyclerView recyclerView, Localization localization) {
        super(itemView, imageUrlProvider, imageLoader, actions, recyclerView, localization);
        blogPostCoverVideoOverlay = itemView.findViewById(R.id.blog_post_cover_video_overlay);
    }

    @Override
    protected void setView(int columnCount) {
        // The overlay is made visible again after the base binding on each bind, so a recycled
        // holder always shows it.
        super.setView(columnCount);
        blogPostCoverVideoOverlay.setVisibility(View.VISIBLE);
    }
}
