/*
 * Binds one blog post to a list row: it shows the description and the localized creation date,
 * loads the post's first item as a cover image scaled to the column width, and forwards row taps
 * to the Actions callback. setCurrentItem stores the post and calls setView, which the video
 * subclass extends. getTransformedBitmap runs inside the image loader's transformation to resize
 * the downloaded bitmap.
 */
package com.gallavio.ui.blog.listpost;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.SupportMenuInflater;
import androidx.recyclerview.widget.RecyclerView;

import be.basecompany.basecloud.R;

import com.gallavio.client.localization.Localization;
import com.gallavio.client.source.ThumbnailCreationInfo;
import com.gallavio.domain.service.IImageUrlProvider;
import com.gallavio.domain.service.ImageLoader;
import com.gallavio.domain.service.ImageLoaderOptions;
import com.gallavio.sapi.models.blog.BlogPost;
import com.gallavio.ui.common.adapter.BaseViewHolder;
import com.gallavio.util.Log;

public class BlogPostViewHolder extends BaseViewHolder<BlogPost> {

    private static final String TAG_LOG = "BlogPostViewHolder";
    private final IImageUrlProvider imageUrlProvider;
    private final ImageLoader imageLoader;
    private final BlogPostViewHolder.Actions userActions;
    private RecyclerView recyclerView;
    private ImageView blogPostCover;
    private TextView descriptionTextView;
    private TextView postDateTextView;
    private BlogPost blogPost;
    private SupportMenuInflater menuInflater;
    private final Localization localization;

    /**
     * Implemented by the owner of the list to react when a row is tapped.
     */
    public interface Actions {
        void openPost(BlogPost blogPost);
    }


    @SuppressLint("RestrictedApi")
    public BlogPostViewHolder(final View view, IImageUrlProvider imageUrlProvider,
                              ImageLoader imageLoader, Actions actions, RecyclerView recyclerView,
                              Localization localization) {
        super(view);
        this.imageUrlProvider = imageUrlProvider;
        this.imageLoader = imageLoader;
        userActions = actions;
        this.recyclerView = recyclerView;
        this.localization = localization;
        descriptionTextView = view.findViewById(R.id.blog_post_description);
        postDateTextView = view.findViewById(R.id.post_date_textView);
        blogPostCover = view.findViewById(R.id.blog_post_cover);
        menuInflater = new SupportMenuInflater(view.getContext());
    }

    @Override
    public void setCurrentItem(BlogPost item, int columnCount) {
        this.blogPost = item;
        setView(columnCount);
    }

    @Override
    public BlogPost getCurrentItem() {
        return blogPost;
    }

    protected void setView(int columnCount) {
        descriptionTextView.setText(blogPost.getDescription());
        // The ${POST_DATE} token in the localized string is replaced by the creation date,
        // formatted according to the device settings.
        String postedOn = itemView.getContext().getResources().getString(R.string.blog_post_detail_posted_on)
                .replace("${POST_DATE}",
                        localization.getDateFormattedLikeOSSettingsForCover(blogPost.getCreationdate()));
        postDateTextView.setText(postedOn);

        // Only the first item becomes the cover; with no items no image is loaded, so the view
        // is cleared.
        if ((blogPost.getItems() != null) && (blogPost.getItems().length > 0)) {
            Long fileId = blogPost.getItems()[0];
            String bigThumbnailUrl = imageUrlProvider.getUrlForBigThumbnail(String.valueOf(fileId));
            // For a RecyclerView measured at 1080 px with 3 columns, the cover is 360 px wide.
            // columnCount must be above zero. The width is read at bind time, so a list that has
            // not been measured yet gives 0, and the scaling then falls back to the unscaled
            // bitmap.
            final ImageLoaderOptions imageLoaderOptions = new ImageLoaderOptions();
            // the cover width is the recyclerView width divided by the number of columns
            final int itemWidth = recyclerView.getMeasuredWidth() / columnCount;

            imageLoaderOptions.placeholder = R.drawable.ic_placeholder;
            // The transformation runs later, once the loader has the bitmap, so it captures the
            // itemWidth computed for this bind.
            imageLoaderOptions.imageTransformation = new ImageLoaderOptions.ImageTransformation() {
                @Override
                public Bitmap transform(Bitmap source) {
                    return getTransformedBitmap(source, itemWidth);
                }

                @Override
                public String key() {
                    return "transformation_" + TAG_LOG;
                }
            };
            imageLoader.loadFromNetworkIntoImageView(bigThumbnailUrl, blogPostCover, imageLoaderOptions);
        } else {
            blogPostCover.setImageDrawable(null);
        }
        // The lambda reads the blogPost field at click time, so a recycled holder opens the post
        // it currently shows, not one bound earlier.
        itemView.setOnClickListener(null);
        // Open the post on item click
        itemView.setOnClickListener(view -> userActions.openPost(blogPost));
    }

    /**
     * Scales the bitmap to itemWidth, with a height taken from the aspect ratio: a ratio of 1.5 at
     * width 360 gives a height of 240, and a ratio of zero or below gives a square. A source with
     * a zero width or height uses the default ratio instead of computing one.
     */
    private Bitmap getTransformedBitmap(Bitmap sourceBitmap, int itemWidth) {
        try {
            float aRatio;
            if (sourceBitmap.getWidth() != 0 && sourceBitmap.getHeight() != 0) {
                aRatio = ThumbnailCreationInfo.computeAspectRatioWithinThreshold(sourceBitmap.getWidth(), sourceBitmap.getHeight());
            } else {
                aRatio = ThumbnailCreationInfo.getDefaultAspectRatio();
            }
            double itemHeight = aRatio > 0 ? itemWidth / aRatio : itemWidth;
            Bitmap newBitmap = Bitmap.createScaledBitmap(sourceBitmap, itemWidth, (int) itemHeight, false);
            // createScaledBitmap may return the source itself when the size already matches, so
            // only a distinct source is recycled; this frees its memory without invalidating the
            // returned bitmap.
            if (newBitmap != sourceBitmap) {
                sourceBitmap.recycle();
            }
            return newBitmap;
        } catch (Exception e) {
            // Any failure, such as a zero target size, is logged, and the source bitmap is
            // returned unscaled so the cover still shows.
            Log.error(TAG_LOG, () -> "Error Blog post bitmap transformation", e);
            return sourceBitmap;
        }
    }
}
