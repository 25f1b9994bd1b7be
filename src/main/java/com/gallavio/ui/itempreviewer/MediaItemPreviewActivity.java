package com.gallavio.ui.itempreviewer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import be.basecompany.basecloud.R;

import com.gallavio.android.activities.SourceHolderFragment;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.PreviewerOption;
import com.gallavio.client.controller.QueryResultProvider;
import com.gallavio.client.mediatype.MediaTypePluginManager;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.client.ui.DisplayManager;
import com.gallavio.client.ui.SaveToResultReceiver;
import com.gallavio.domain.service.ImageLoaderOptions;
import com.gallavio.sapi.models.media.Item;
import com.gallavio.storage.Tuple;
import com.gallavio.ui.CompositionRoot;
import com.gallavio.util.Log;

import java.io.File;
import java.io.Serializable;

/**
 * Shows the large preview of a server media item (e.g. the cover item of a blog post), or, as the
 * open item screen, the page of a source item (its media type's preview fragment, with the item
 * actions) for the item the query result provider points at.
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
        if (config == null && getIntent().hasExtra(DisplayManager.OPEN_ITEM_QUERY_RESULT_PROVIDER_PARAM)) {
            showSourceItem(savedInstanceState);
            return;
        }
        if (config == null) {
            Log.error(TAG_LOG, "No item to preview");
            finish();
            return;
        }
        setContentView(R.layout.actmediaitempreview);
        ImageView imageView = findViewById(R.id.media_item_preview_image);
        setTitle(config.name);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        Log.debug(TAG_LOG, () -> "Previewing " + config.mediaType + " " + config.guid);
        String url = CompositionRoot.getImageUrlProvider().getUrlForBigThumbnail(config.guid);
        CompositionRoot.getImageLoader(getApplicationContext())
                .loadFromNetworkIntoImageView(url, imageView, ImageLoaderOptions.noOptions());
    }

    /**
     * Shows the page of the item of the source given by the open item screen extras, with the
     * page's options menu in the action bar and its bottom bar menu below it.
     */
    private void showSourceItem(Bundle savedInstanceState) {
        setContentView(R.layout.actopenitem);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (savedInstanceState != null) {
            return; // the fragment manager restores the page
        }
        int pluginId = getIntent().getIntExtra(DisplayManager.REFRESHABLE_PLUGIN_ID_PARAM, -1);
        QueryResultProvider provider = (QueryResultProvider) getIntent().getExtras().get(DisplayManager.OPEN_ITEM_QUERY_RESULT_PROVIDER_PARAM);
        RefreshablePlugin plugin = Controller.getInstance().getRefreshablePluginManager().getRefreshablePlugin(pluginId);
        Tuple item = plugin == null ? null : MediaMetadataUtils.retrieveItemTuple(provider.getItemId(), plugin.getMetadataTable());
        if (item == null) {
            Log.error(TAG_LOG, "No item " + provider.getItemId() + " in source " + pluginId);
            finish();
            return;
        }
        Fragment page = (Fragment) MediaTypePluginManager.getMediaTypePluginForItem(item).createItemPreviewFragment(item);
        Bundle args = new Bundle();
        args.putLong(SourceHolderFragment.ITEM_ID, provider.getItemId());
        args.putInt(SourceHolderFragment.REFRESHABLE_PLUGIN_ID, pluginId);
        args.putBoolean(SourceHolderFragment.SET_ZOOMABLE, true);
        String optionName = PreviewerOption.Companion.getEXTRAS_NAME();
        if (getIntent().hasExtra(optionName)) {
            args.putSerializable(optionName, getIntent().getSerializableExtra(optionName));
        }
        page.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, page).commit();
    }

    /**
     * The bottom bar holds the page's bottom menu; it is filled before the page prepares its
     * options menu, which then sets the favorite entries of the bottom menu.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        Fragment page = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        Toolbar bottomBar = findViewById(R.id.openitem_bottombar);
        if (page instanceof SourceHolderFragment && bottomBar != null) {
            SourceHolderFragment holder = (SourceHolderFragment) page;
            if (bottomBar.getMenu().size() == 0) {
                holder.onCreateBottomOptionsMenu(bottomBar.getMenu(), getMenuInflater());
                bottomBar.setOnMenuItemClickListener(holder::onOptionsItemSelected);
            }
            holder.onPrepareBottomOptionsMenu(bottomBar.getMenu());
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * The folder chosen in the Save To screen that the page opened goes to the page's save handler.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment page = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (requestCode == Controller.ScreenID.SAVE_TO_SCREEN_ID.ordinal() && resultCode == RESULT_OK
                && page instanceof SourceHolderFragment && data.hasExtra("RESULT_PATH_SELECTED")) {
            SaveToResultReceiver saveToResultReceiver = ((SourceHolderFragment) page).getSaveToResultReceiver();
            if (saveToResultReceiver != null) {
                saveToResultReceiver.receiveSaveToResult((File) data.getSerializableExtra("RESULT_PATH_SELECTED"),
                        this, data.getBooleanExtra("PARAM_BWS_FORCED", false));
            }
        }
    }

    @Override
    public Controller.ScreenID getScreenId() {
        return Controller.ScreenID.OPEN_ITEM_SCREEN_ID;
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
