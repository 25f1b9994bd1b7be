/*
 * Lets the user pick a new account picture from the gallery. A single-page ViewPager holds a grid
 * gallery fragment that shows only pictures, allows one selection, and hides its multi-select and
 * cast menus. onCreate fetches localization, the global controller and the gallery refreshable
 * plugin. The pager adapter then creates the grid and keeps a reference to it. A search field in
 * the options menu sends its text, through a delayed listener, to the grid's controller as a
 * filter. Without the gallery plugin, the page has no fragment, so search finds no controller.
 */
package com.gallavio.android.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import be.basecompany.basecloud.R;

import com.gallavio.android.AppInitializer;
import com.gallavio.android.activities.AndroidThumbnailsGridView;
import com.gallavio.android.activities.ScreenBasicFragmentActivity;
import com.gallavio.android.activities.view.DelayedOnQueryTextListener;
import com.gallavio.android.cast.MenuCastController;
import com.gallavio.android.source.media.gallery.GalleryChronologicalView;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.ThumbnailsGridViewController;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.refreshable.RefreshablePluginManager;
import com.gallavio.client.ui.ThumbnailsGridView;
import com.gallavio.client.ui.Widget;
import com.gallavio.util.StringUtil;

public class AndroidEditPictureAccountScreen extends ScreenBasicFragmentActivity implements com.gallavio.client.ui.Screen {
    
    /**
     *  The {@link ViewPager} that will host the section contents.
     */
    private ViewPager mViewPager;
    /**
     * Set by the adapter's getItem for page 0. It stays null until then, and it stays null for
     * good if the gallery plugin is missing.
     */
    private AndroidThumbnailsGridView thumbnailGridView;
    /**
     * The same object as thumbnailGridView, held through its Widget type.
     */
    private Widget syncSourceWidget;

    private SectionsPagerAdapter mSectionsPagerAdapter;
    private AppInitializer appInitializer;
    private Localization localization;
    private Controller globalController;
    private RefreshablePlugin refreshablePlugin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actaccountsettingseditpicture);
    
         // Get the app initializer
        appInitializer = AppInitializer.i(this);
        localization = appInitializer.getLocalization();
        globalController = appInitializer.getController();
        // May be null. In that case the pager page supplies no fragment and the search hint is
        // left unset.
        refreshablePlugin = globalController.getRefreshablePluginManager().getRefreshablePlugin(RefreshablePluginManager.GALLERY_ID);

         // Show the Up button in the action bar.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        // The title comes from localization by key, not from the manifest label.
        setTitle(localization.getLanguage("accountsettings_edit_picture_title"));

        // Create the adapter that will return a fragment for each section
        // of the activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.view_pager_profile_pic_gallery);
        mViewPager.setAdapter(mSectionsPagerAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_edit_picture_account, menu);
        // Removes the cast item that the inflated menu would otherwise show.
        MenuCastController.removeCastMenuItem(menu);

        // If the menu lacks a search item, the search setup is skipped entirely.
        MenuItem item = menu.findItem(R.id.menuid_search);
        if (item != null) {
            // The action view of the search item is the appcompat SearchView, which setupSearchBar
            // configures.
            androidx.appcompat.widget.SearchView searchView = (androidx.appcompat.widget.SearchView)MenuItemCompat.getActionView(item);
            setupSearchBar(searchView);
        }
        return true;
    }
    
        @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	switch (item.getItemId()) {
            case android.R.id.home: {
                // The Up button behaves exactly like Back.
                onBackPressed();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
            
        }
    }


    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public Controller.ScreenID getScreenId() {
        return Controller.ScreenID.ACCOUNT_SETTINGS_SCREEN_EDIT_PICTURE_ID;
    }

    /////////////////////////////////
    //  Search

    private final DelayedOnQueryTextListener onQueryTextListener = new DelayedOnQueryTextListener(new androidx.appcompat.widget.SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            // Returning false leaves submit handling to the SearchView. Filtering already happens
            // as the text changes.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Runs the filter on the UI thread, whatever thread delivers the text change.
            runOnUiThread(() -> {
                // Before the grid fragment exists, the controller is null and the typed text is
                // not applied.
                if(getThumbnailGridViewController() != null) {
                    getThumbnailGridViewController().filter(newText);
                }
            });

            // Returning true marks the change as handled.
            return true;
        }
    });

    private void setupSearchBar(androidx.appcompat.widget.SearchView searchView) {
        // Restores a prior search query into the view before attaching the listener, without
        // submitting it. This is skipped while the grid fragment does not exist yet.
        ThumbnailsGridViewController thumbController = getThumbnailGridViewController();
        if(thumbController != null) {
            if(thumbController.isFilteredBySearch() && StringUtil.isNotNullNorEmpty(thumbController.getSearchFilter())) {
                searchView.setQuery(thumbController.getSearchFilter(), false);
                searchView.clearFocus();
            }
        }
        if(searchView != null) {
            if (refreshablePlugin != null) {
                // Fills the ${SOURCE} placeholder of the localized hint with the plugin label,
                // passed through StringUtil.capitalizeFirsts.
                String hint = localization.getLanguage("search_hint").replace("${SOURCE}", StringUtil.capitalizeFirsts(refreshablePlugin.getLabel()));
                searchView.setQueryHint(hint);
            }
                
            // The same delayed listener instance is reused each time the menu is built.
            searchView.setOnQueryTextListener(onQueryTextListener);
        }
    }

    public ThumbnailsGridViewController getThumbnailGridViewController() {
        // Returns null until the adapter has created the grid fragment.
        if (thumbnailGridView == null) {
            return null;
        }
        return thumbnailGridView.getController();
    }

    /**
     * Public, static and with a no-argument constructor, so the fragment framework can recreate
     * it. It overrides only the layout type, forcing a grid.
     */
    public static class GridGalleryFragment extends GalleryChronologicalView {
        public GridGalleryFragment () {
            super();
        }
        @Override
        public ThumbnailsGridView.LayoutType getLayoutType () {
            return ThumbnailsGridView.LayoutType.Grid;
        }
    }



    ///////////////  inner class /////////////

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            switch (position) {
                case 0:
                    if (refreshablePlugin != null) {
                        syncSourceWidget = new GridGalleryFragment();
                        thumbnailGridView = (AndroidThumbnailsGridView) syncSourceWidget;
                        // Allows one selection at a time and hides the multi-select and cast
                        // menus, since only one picture is picked.
                        thumbnailGridView.setIsSingleItemSelected(true);
                        thumbnailGridView .setMultiSelectMenuVisibility(false);
                        thumbnailGridView .setMenuCastVisibility(false);

                        Bundle arguments = new Bundle();
                        // Limits the gallery to pictures through the fragment arguments, which it
                        // reads when it is created.
                        arguments.putString("EXTRA_FILTER_BY_MEDIA_TYPE", "picture");
                        thumbnailGridView.setArguments(arguments);
                        return thumbnailGridView;
                    }
                    break;
            }
            // Returned for any position other than 0, and for position 0 when the gallery plugin
            // is missing.
            return null;
        }

        @Override
        public int getCount() {
            // Show 1 total pages.
            return 1; 
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }
    }
}
