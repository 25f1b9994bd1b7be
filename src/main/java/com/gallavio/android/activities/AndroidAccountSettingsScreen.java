/*
 * Shows account settings as two swipeable tabs, personal info at index 0 and storage at index 1,
 * held by a FragmentPagerAdapter and bound to a TabLayout. The options menu depends on the current
 * page and on which fragment is attached, so it is rebuilt on page changes and on fragment attach.
 * Back and up both ask the controller for unsaved changes and prompt before leaving. Between
 * onResume and onPause the screen listens on the bus for ProfileUpdatedMessage. A TABID extra put
 * in by the intent builder picks the first tab once and is then removed.
 */
package com.gallavio.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TabHost;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import be.basecompany.basecloud.R;

import com.gallavio.analytics.Analytics;
import com.gallavio.analytics.constants.Event;
import com.gallavio.android.AppInitializer;
import com.gallavio.android.fragments.AccountEditPersonalInfoFragment;
import com.gallavio.client.account.AccountInformationHandler;
import com.gallavio.client.controller.AccountSettingsScreenController;
import com.gallavio.client.controller.Cast;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.ui.AccountSettingsScreen;
import com.gallavio.client.ui.DisplayManager;
import com.gallavio.ui.accountsettings.AndroidAccountSettingsStorage;
import com.gallavio.ui.common.IntentBuilder;
import com.gallavio.util.Log;
import com.gallavio.util.bus.Bus;
import com.gallavio.util.bus.BusMessage;
import com.gallavio.util.bus.BusMessageHandler;
import com.gallavio.util.bus.BusService;
import com.google.android.material.tabs.TabLayout;

public class AndroidAccountSettingsScreen extends ScreenBasicFragmentActivity implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener,
	AccountSettingsScreen, BusMessageHandler {


	private static final String TAG_LOG = AndroidAccountSettingsScreen.class.getSimpleName();

	private static final int TAB_NUMBERS = 2;
	private MenuItem logoutAccount;
	private MenuItem emptyTrashStorage;

	/**
	 * The {@link androidx.viewpager.widget.PagerAdapter} that will provide
	 * fragments for each of the sections. We use a
	 * {@link FragmentPagerAdapter} derivative, which will keep every
	 * loaded fragment in memory. If this becomes too memory intensive, it
	 * may be best to switch to a
	 * {@link androidx.fragment.app.FragmentStatePagerAdapter}.
	 */
	private SectionsPagerAdapter mSectionsPagerAdapter;

	/**
	 * The {@link ViewPager} that will host the section contents.
	 */
	private ViewPager mViewPager;

	private TabLayout tabLayout;
	private Localization localization;
	private AccountSettingsScreenController accountSettingsScreenController;
	private AccountEditPersonalInfoFragment personalInfoFragment;
	private AndroidAccountSettingsStorage storageFragment;
	private AccountInformationHandler accountInformationHandler;
	private AppInitializer appInitializer;
	private DisplayManager displayManager;

	private String lastLabelQuota = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actaccountsettings);

		Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
		if (myToolbar != null){
			setSupportActionBar(myToolbar);
		}

		// Keeps the soft keyboard hidden when the screen opens, even though the personal info tab
		// has input fields.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		appInitializer = AppInitializer.getInstance(AndroidAccountSettingsScreen.this);
		localization = appInitializer.getLocalization();
		displayManager = appInitializer.getDisplayManager();

		accountInformationHandler = new AccountInformationHandler(appInitializer.getController().getConfiguration());

		// Create the adapter that will return a fragment for each of the two
		// primary sections of the activity.
		mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

		// Set up the ViewPager with the sections adapter.
		mViewPager = findViewById(R.id.view_pager);
		mViewPager.setAdapter(mSectionsPagerAdapter);

		tabLayout = findViewById(R.id.tablayout);
		tabLayout.setVisibility(View.VISIBLE);

		tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

		// Creates one tab per adapter page and takes each tab's label from getPageTitle.
		tabLayout.setupWithViewPager(mViewPager);

		// Makes onPageSelected run on swipes, which hides the keyboard and refreshes the menu.
		mViewPager.setOnPageChangeListener(this);

		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
		}

		setTitle(localization.getLanguage("accountsettings_title"));

		accountSettingsScreenController = new AccountSettingsScreenController(appInitializer.getController(), this);

		// These fields keep fresh instances until onAttachFragment swaps in the ones the pager
		// really attaches. getItem builds its own instances, so hasProfileChanges and
		// endTrashDelete work on whatever instance was attached last.
		storageFragment = new AndroidAccountSettingsStorage();
		personalInfoFragment = new AccountEditPersonalInfoFragment();

		// Brings back the quota label kept by onSaveInstanceState; that method writes it only when
		// it is non-null.
		if (savedInstanceState != null) {
			lastLabelQuota = savedInstanceState.getString("quota");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// This is paired with the unregister call in onPause, so profile-updated messages are
		// handled only while the screen is in the foreground.
		BusService.registerMessageHandler(AccountSettingsScreenController.ProfileUpdatedMessage.class, this);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey(AccountSettingsScreenIntentBuilder.KEY_TABID)) {

				int tabId = bundle.getInt(AccountSettingsScreenIntentBuilder.KEY_TABID);

				// getTabAt returns null for an index outside 0 to 1, and the select call would
				// then throw.
				TabLayout.Tab tabSelected = tabLayout.getTabAt(tabId);

				tabSelected.select();

				// Removing the key and writing the extras back stops a later onResume, such as a
				// return from another screen, from forcing the same tab again.
				bundle.remove(AccountSettingsScreenIntentBuilder.KEY_TABID);

				getIntent().replaceExtras(bundle);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		BusService.unregisterMessageHandler(AccountSettingsScreenController.ProfileUpdatedMessage.class, this);
	}


	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);

		if (fragment instanceof AndroidAccountSettingsStorage) {
			this.storageFragment = (AndroidAccountSettingsStorage) fragment;

			// On restore, fragments can attach during super.onCreate, before the controller
			// exists. The trash setup then waits for a later attach.
			if (accountSettingsScreenController != null) {
				accountSettingsScreenController.initTrash();
			}
		} else if (fragment instanceof AccountEditPersonalInfoFragment) {
			this.personalInfoFragment = (AccountEditPersonalInfoFragment) fragment;
		}

		// Menu visibility depends on which fragment is attached, so the menu is rebuilt.
		invalidateOptionsMenu();
	}


	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

		if (lastLabelQuota != null) {
			savedInstanceState.putString("quota", lastLabelQuota);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_edit_account, menu);

		this.logoutAccount = menu.findItem(R.id.menu_account_profile_logout);
		this.emptyTrashStorage = menu.findItem(R.id.menu_account_storage_empty_trash);

		// Logout and the edit-profile items show only when page 0 is current and its fragment is
		// attached. In every other case only empty trash is shown.
		if (personalInfoFragment != null && personalInfoFragment.isAdded() && mViewPager.getCurrentItem() == 0) {
			this.logoutAccount.setVisible(true);
			this.emptyTrashStorage.setVisible(false);

			inflater.inflate(R.menu.menu_edit_profile, menu);

		} else {
			this.logoutAccount.setVisible(false);
			this.emptyTrashStorage.setVisible(true);
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_account_storage_empty_trash:
				Analytics.monitor.sendEvent(Event.EMPTY_TRASH);
				emptyTrash();
				return true;
			case R.id.menu_account_profile_logout:
				Analytics.monitor.sendEvent(Event.LOGOUT_FROM_USER);
				logout();
				return true;
			case android.R.id.home:
				// With unsaved profile changes the controller asks first; otherwise the screen
				// closes at once.
				if (accountSettingsScreenController.checkForChanges()) {
					accountSettingsScreenController.promptConfirmExit();
				} else {
					onBackPressed();
				}
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		// Back is handled only on key release and the event is consumed. Key-down and all other
		// keys still go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
			if (accountSettingsScreenController.checkForChanges()) {
				accountSettingsScreenController.promptConfirmExit();
			} else {
				onBackPressed();
			}
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	@Override
	public void onTabChanged(String tabId) {
		// Hides the keyboard from whichever view has focus; with no focused view only the menu is
		// refreshed.
		View currentFocus = getCurrentFocus();
		if (currentFocus != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
		}

		invalidateOptionsMenu();
	}

	public static AccountSettingsScreenIntentBuilder getIntentBuilder() {
		return AccountSettingsScreenIntentBuilder.getBuilder(AndroidAccountSettingsScreen.class);
	}

	public void emptyTrash() {
		accountSettingsScreenController.emptyTrash();
	}

	public void logout() {
		accountSettingsScreenController.promptLogout();
	}

	@Override
	public Controller.ScreenID getScreenId() {
		return Controller.ScreenID.ACCOUNT_SETTINGS_SCREEN_ID;
	}

	@Override
	public boolean runOnSeparateThread() {
		return false;
	}

	@Override
	public boolean hasProfileChanges() {
		return personalInfoFragment != null && personalInfoFragment.hasUnsavedChanges();
	}

	@Override
	public void performExit() {
		// Keeps this activity for the Runnable, which always runs onBackPressed on the UI thread,
		// whatever thread performExit is called from.
		AndroidAccountSettingsScreen screen = this;

		runOnUiThread(new Runnable() {
			public void run() {
				screen.onBackPressed();
			}
		});
	}

	@Override
	public void notifyAccountChange() {
		Intent intent = new Intent();
		// A broadcast with no extras; receivers learn of the change from this action string alone.
		intent.setAction("com.gallavio.android.ACCOUNT_CHANGE_LISTENER");
		sendBroadcast(intent);
	}

	@Override
	public Activity getUiScreen() {
		return this;
	}

	@Override
	public void disconnectCast() {
		Bus.getInstance().sendMessage(new Cast.DisconnectCastMessage());
	}



	//----------------------------------------------------- OnPageChangeListener Implementation
	@Override
	public void onPageSelected(int position) {
		mViewPager.setCurrentItem(position);

		// Passes null because onTabChanged ignores its argument; the call only hides the keyboard
		// and refreshes the menu.
		onTabChanged(null);
	}

	@Override
	public void onPageScrolled(int i, float v, int i1) {

	}

	@Override
	public void onPageScrollStateChanged(int i) {

	}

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
					// FragmentPagerAdapter calls getItem only when the fragment manager holds no
					// fragment for that page yet. Restored pages therefore reuse their existing
					// instances.
					return new AccountEditPersonalInfoFragment();
				case 1:
					return new AndroidAccountSettingsStorage();
			}

			// getCount limits positions to 0 and 1, so this null is never returned to the pager.
			return null;
		}

		@Override
		public CharSequence getPageTitle(int position) {

			switch (position) {
				case 0:
					return localization.getLanguage("personal_info_title_fragment");
				case 1:
					return localization.getLanguage("storage_title_fragment");
			}

			return null;
		}

		@Override
		public int getCount() {
			// Show 2 total pages.
			return AndroidAccountSettingsScreen.TAB_NUMBERS;
		}
	}

	@Override
	public void endUpdateUserProfile() {
		Log.debug(TAG_LOG, "_______________-------------------------______________________________");
		// Shows the localized confirmation through the controller whenever the bus reports a
		// profile update.
		accountSettingsScreenController.displayMessage(localization.getLanguage("accountsettings_update_profile_message"));
	}

	@Override
	public void endTrashDelete() {

		// Refreshes the storage tab after trash is emptied, if a storage fragment is held.
		if (storageFragment != null) {
			storageFragment.update();
		}
	}

	@Override
	public void receiveMessage(BusMessage busMessage) {
		// Messages of any other type are ignored; only ProfileUpdatedMessage is registered for.
		if (busMessage instanceof AccountSettingsScreenController.ProfileUpdatedMessage) {
			endUpdateUserProfile();
		}
	}

	public static class AccountSettingsScreenIntentBuilder extends IntentBuilder {

		/**
		 * Bundle key for the first tab's index; onResume reads it and then removes it.
		 */
		public static final String KEY_TABID = "TABID";

		protected AccountSettingsScreenIntentBuilder (Class clazz) {
			super(clazz);
		}

		public static AccountSettingsScreenIntentBuilder getBuilder (Class clazz) {
			return new AccountSettingsScreenIntentBuilder(clazz);
		}

		public AccountSettingsScreenIntentBuilder withTab(int tabId){
			// Expects 0 for personal info or 1 for storage. It returns this so calls can be
			// chained on the builder.
			bundle.putInt(KEY_TABID, tabId);
			return this;
		}
	}
}
