/*
 * Hosts a ViewPager of tab pages and binds it to the activity's TabLayout; a source pager
 * controller creates, names, counts and tracks the page fragments. onCreate builds the controller
 * from the plugin id in the fragment arguments, and onCreateView builds the adapter and pager, so
 * calls that need the pager return null or do nothing before the view exists. Page selections go
 * to the controller and, when the index changes, trigger a monitor session report. If no all-tab
 * view exists yet, the report is deferred through a flag and retried the next time the adapter
 * creates a page. Reselecting a tab scrolls the current page's widget to the top.
 */
package com.gallavio.android.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import be.basecompany.basecloud.R;

import com.gallavio.analytics.constants.ActivityName;
import com.gallavio.android.AppInitializer;
import com.gallavio.client.controller.AbstractSourcePagerViewController;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.SourcePagerViewController;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.ui.ItemScrollable;
import com.gallavio.client.ui.ThumbnailsGridView;
import com.gallavio.client.ui.TopScrollable;
import com.gallavio.client.ui.Widget;
import com.gallavio.client.ui.view.SourcePagerView;
import com.gallavio.util.Log;
import com.google.android.material.tabs.TabLayout;

public class AndroidSourcePagerView extends BasicFragment implements SourcePagerView {
    private static final String TAG_LOG = "AndroidSourcePagerView";
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private TabLayout mTabLayout;

    /**
     * The {@link ViewPager} that will host the section contents.
     */
    protected ViewPager mViewPager;
    protected AbstractSourcePagerViewController sourcePagerViewController;

    /**
     * Last page index a report was made for; it starts at 0, so selecting page 0 first triggers no
     * report.
     */
    private int pagerState = 0;

    /**
     * Set when reportSessionToMonitor finds no all-tab view, and cleared after the retry in
     * reportMissedReportIfNeeded.
     */
    private boolean missedReport = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The controller must exist before onCreateView, because the adapter and the initial pager
        // item both read it; the plugin may be null if the arguments lack the id.
        sourcePagerViewController = createSourcePagerViewController(getRefreshablePluginFromArguments(), 
                                                                        Controller.getInstance());
        setHasOptionsMenu(true);
    }

    /**
     * Overridable factory, so a subclass can supply a different controller for the same plugin.
     */
    protected AbstractSourcePagerViewController createSourcePagerViewController(
                                                        RefreshablePlugin plugin, Controller controller) {
        return new SourcePagerViewController(plugin, controller);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_sourcepagerview, menu);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The TabLayout is looked up from the activity rather than from this fragment's layout, so
        // it is rebound to this pager each time the fragment becomes visible.
        if (!hidden) {
            attachToTabLayout();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frasourcepagerview,
                container, false);

        // Create the adapter that will return a fragment for each of the
        // tabs of the pager.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());

        // Found in the activity's views, not in rootView, so the activity layout must contain it.
        mTabLayout = (TabLayout) getActivity().findViewById(R.id.tablayout);

        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // Set before the page change listener is added, so the initial position is not forwarded
        // to the controller or reported.
        mViewPager.setCurrentItem(sourcePagerViewController.getInitialItem());
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                sourcePagerViewController.onPageSelected(position);
                // The controller hears every selection, but a report is only sent when the index
                // differs from pagerState.
                reportPageChangedIfNeeded(position);
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // A fragment created hidden attaches later, in onHiddenChanged.
        if (!isHidden()) {
            attachToTabLayout();
        }

        return rootView;
    }

    /**
     * For example, with pagerState 0, selecting page 1 stores 1 and reports under SetsScreen;
     * selecting page 1 again reports nothing.
     */
    private void reportPageChangedIfNeeded(int newPagerState) {
        if (pagerState != newPagerState) {
            pagerState = newPagerState;
            reportSessionToMonitor();
        }
    }

    protected void showTabs() {
        mTabLayout.setVisibility(View.VISIBLE);
    }

    protected void hideTabs() {
        mTabLayout.setVisibility(View.GONE);
    }

    private void attachToTabLayout() {
        showTabs();
        mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        mTabLayout.setupWithViewPager(mViewPager);
        // Reselecting the tab that is already current scrolls its page to the top; plain selection
        // is left to the pager's own listener.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                scrollToTop();
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        // Delegates with the current pager index; false means the back press was not consumed
        // here.
        if(sourcePagerViewController != null) {
            return sourcePagerViewController
                    .onBackPressed(mViewPager.getCurrentItem());
        } else {
            return false;
        }
    }

    @Override
    public RefreshablePlugin getRefreshablePlugin() {
        // Before onCreate has built the controller, the plugin is read straight from the
        // arguments.
        if (sourcePagerViewController != null) {
            return sourcePagerViewController.getRefreshablePlugin();
        } else {
            return getRefreshablePluginFromArguments();
        }
    }

    @Override
    public ActivityName getReportActivityName() {
        // Index 1 maps to SetsScreen; 0 and every other index map to SourceScreen.
        switch (pagerState) {
            case 0:
            default:
                return ActivityName.SourceScreen;
            case 1:
                return ActivityName.SetsScreen;
        }
    }

    private RefreshablePlugin getRefreshablePluginFromArguments() {
        Bundle filterBundle = getArguments();
        // A missing id is logged and yields null, which leaves the controller built with a null
        // plugin.
        if (!filterBundle.containsKey("REFRESHABLE_PLUGIN_ID_PARAM")) {
            // This is an important parameter and if it's missing we have an issue
            Log.error(TAG_LOG, "Source plugin id param not found");
            return null;
        }

        int id = filterBundle.getInt("REFRESHABLE_PLUGIN_ID_PARAM");
        // The stored int id is resolved through the app-wide refreshable plugin manager.
        return AppInitializer.i(getActivity()).getRefreshablePluginManager()
                .getRefreshablePlugin(id);
    }

    private void runOnUIThread(Runnable runnable) {
        if (getContainerActivity() != null) {
            getContainerActivity().runOnUiThread(runnable);
        }
    }

    @Override
    public ThumbnailsGridView getAllTabView() {
        if(sourcePagerViewController != null) {
            return sourcePagerViewController.getAllTabView();
        } else {
            return null;
        }
    }

    @Override
    public ThumbnailsGridView getCurrentTabView() {
        // Both are needed: the pager supplies the index and the controller maps it to a grid.
        if(sourcePagerViewController != null && mViewPager != null) {
            return sourcePagerViewController.
                    getTabViewAt(mViewPager.getCurrentItem());
        } else {
            return null;
        }
    }

    private Widget getCurrentWidget() {
        if(sourcePagerViewController != null && mViewPager != null) {
            return sourcePagerViewController.
                    getWidgetAt(mViewPager.getCurrentItem());
        } else {
            return null;
        }
    }

    @Override
    public void setCurrentTab(int position) {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(position);
        }
    }

    @Override
    public void resume() {
        super.resume();
        handleResume();
    }

    @Override
    public void reportSessionToMonitor() {
        // The report is delegated to the all-tab grid; if that grid is not created yet, the flag
        // lets the next page creation retry it.
        ThumbnailsGridView tv = getAllTabView();
        if (tv != null) {
            tv.reportSessionToMonitor();
        } else {
            missedReport = true;
        }
    }

    @Override
    public void scrollToTop() {
        Widget w = getCurrentWidget();
        // Widgets that do not implement TopScrollable are left unchanged.
        if (w instanceof TopScrollable) {
            ((TopScrollable)w).scrollToTop();
        }
    }

    @Override
    public void scrollToItem(long itemId) {
        Widget w = getCurrentWidget();
        // Widgets that do not implement ItemScrollable ignore the request.
        if (w instanceof ItemScrollable) {
            ((ItemScrollable)w).scrollToItem(itemId);
        }
    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        /**
         * Page count, titles and fragments all come from the enclosing fragment's controller.
         */
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            // Set arguments to be re-used by the fragment when restoring.
            if(sourcePagerViewController != null) {
                // The controller's page object must be a Fragment. Creating a page can make the
                // all-tab view available, so a deferred report is retried right after.
                Fragment sourcePage = (Fragment) sourcePagerViewController.createPageAtPosition(position);
                reportMissedReportIfNeeded();

                // Put in the fragment not to retain the instance (so as to recreate it each time)
                Bundle args;
                // Arguments the controller already set on the page are kept and only the flag is
                // added.
                if(sourcePage.getArguments() != null) {
                    args = sourcePage.getArguments();
                } else {
                    args = new Bundle();
                }
                args.putBoolean("EXTRA_NOT_RETAIN_INSTANCE", true);
                sourcePage.setArguments(args);

                return sourcePage;
            } else {
                return null;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter returns an existing fragment from the FragmentManager without
            // calling getItem, for example after a restore, so the controller registers the page
            // here to cover both paths.
            Object fragment = super.instantiateItem(container, position);

            if(sourcePagerViewController != null) {
                sourcePagerViewController.setPageAtPosition(position, fragment);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // With no controller the pager shows no pages.
            if(sourcePagerViewController != null) {
                return sourcePagerViewController.getItemsCount();
            } else {
                return 0;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if(sourcePagerViewController != null) {
                return sourcePagerViewController.getPageTitleAtPosition(position);
            } else {
                return null;
            }
        }
    }

    /**
     * Resumes only the page currently shown; nothing happens before the view is created.
     */
    private void handleResume() {
        if (mViewPager != null) {
            if (sourcePagerViewController != null) {
                sourcePagerViewController.resumeTabAtPosition(mViewPager.getCurrentItem());
            }
        }
    }

    /**
     * Retries a deferred report once and then clears the flag.
     */
    private void reportMissedReportIfNeeded() {
        if (missedReport) {
            reportSessionToMonitor();
            missedReport = false;
        }
    }
}
