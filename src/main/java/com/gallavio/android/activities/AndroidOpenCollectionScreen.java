package com.gallavio.android.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.gallavio.android.activities.adapter.CollectionViewPagerAdapter;
import com.gallavio.client.collection.Collection;
import com.gallavio.client.collection.CollectionProvider;
import com.gallavio.client.collection.MetadataId;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.OpenCollectionScreenController;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.source.Label;
import com.gallavio.client.source.Labels;
import com.gallavio.client.ui.DisplayManager;
import com.gallavio.client.ui.view.OpenCollectionScreen;
import com.gallavio.util.Log;

/**
 * Pages through the items of a collection (EXTRA_COLLECTION_ID, registered in the
 * CollectionProvider), starting at EXTRA_POSITION; EXTRA_LABEL_ID names the label it comes from.
 */
public class AndroidOpenCollectionScreen extends ScreenBasicFragmentActivity implements OpenCollectionScreen {

    private static final String TAG_LOG = AndroidOpenCollectionScreen.class.getSimpleName();

    public static final String EXTRA_COLLECTION_ID = "EXTRA_COLLECTION_ID";
    public static final String EXTRA_POSITION = "EXTRA_POSITION";

    private Collection collection;
    private ViewPager viewPager;
    private OpenCollectionScreenController openCollectionScreenController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        long collectionId = getIntent().getLongExtra(EXTRA_COLLECTION_ID, -1);
        collection = CollectionProvider.getCollection(collectionId);
        if (collection == null) {
            Log.error(TAG_LOG, "No collection " + collectionId);
            finish();
            return;
        }
        openCollectionScreenController = new OpenCollectionScreenController(this);
        viewPager = new ViewPager(this);
        viewPager.setId(View.generateViewId());
        setContentView(viewPager);
        viewPager.setAdapter(new CollectionViewPagerAdapter(this, getSupportFragmentManager(), collection, collectionId));
        viewPager.setCurrentItem(getIntent().getIntExtra(EXTRA_POSITION, 0));
    }

    @Override
    public Long getCurrentItemId() {
        MetadataId metadataId = collection.getMetadataId(viewPager.getCurrentItem());
        return metadataId != null ? metadataId.getSapiId() : null;
    }

    @Override
    public Label getLabelFilter() {
        String labelGuid = getIntent().getStringExtra(DisplayManager.EXTRA_LABEL_ID);
        return labelGuid != null ? new Labels().getLabelByGuid(labelGuid) : null;
    }

    @Override
    public RefreshablePlugin getRefreshablePlugin() {
        Label label = getLabelFilter();
        Controller controller = Controller.getInstance();
        return label != null ? controller.getLabels().getSourcePluginForLabel(controller.getRefreshablePluginManager(), label) : null;
    }

    @Override
    public Controller.ScreenID getScreenId() {
        return Controller.ScreenID.OPEN_COLLECTION_SCREEN_ID;
    }
}
