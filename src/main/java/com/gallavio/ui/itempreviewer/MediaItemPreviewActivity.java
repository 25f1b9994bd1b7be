package com.gallavio.ui.itempreviewer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;

import com.gallavio.domain.service.ImageLoaderOptions;
import com.gallavio.sapi.models.media.Item;
import com.gallavio.ui.CompositionRoot;
import com.gallavio.util.Log;

import java.io.Serializable;

/**
 * Shows the large preview of a server media item (e.g. the cover item of a blog post).
 */
public class MediaItemPreviewActivity extends BaseItemPreviewerActivity {

    private static final String TAG_LOG = MediaItemPreviewActivity.class.getSimpleName();
    private static final String EXTRA_CONFIG = "MediaItemPreviewActivity_CONFIG";

    /**
     * What to preview: the server item's guid, name and media type.
     */
    public static class Config implements Serializable {
        private final String guid;
        private final String name;
        private final String mediaType;

        private Config(String guid, String name, String mediaType) {
            this.guid = guid;
            this.name = name;
            this.mediaType = mediaType;
        }

        public static Config createForItem(Item item) {
            return new Config(String.valueOf(item.getGuid()), item.getName(), item.getMediatype());
        }
    }

    public static Intent getIntent(Context context, Config config) {
        Intent intent = new Intent(context, MediaItemPreviewActivity.class);
        intent.putExtra(EXTRA_CONFIG, config);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Config config = (Config) getIntent().getSerializableExtra(EXTRA_CONFIG);
        if (config == null) {
            Log.error(TAG_LOG, "No item to preview");
            finish();
            return;
        }
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setContentView(imageView);
        setTitle(config.name);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        Log.debug(TAG_LOG, () -> "Previewing " + config.mediaType + " " + config.guid);
        String url = CompositionRoot.getImageUrlProvider().getUrlForBigThumbnail(config.guid);
        CompositionRoot.getImageLoader(getApplicationContext())
                .loadFromNetworkIntoImageView(url, imageView, ImageLoaderOptions.noOptions());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
