/*
 * Activity that lists connectable services, each row showing an icon, display name, an import
 * checkmark and a "more" arrow, under a header and beside a notification checkbox. onCreate builds
 * the views and creates a MyConnectionsScreenController bound to this screen; that controller
 * supplies titles, import state and checkbox handling, and receives row clicks through
 * servicePressed. setMyConnections, from the MyConnectionsScreen interface, fills the list and
 * needs onCreate to have set up the list first. Results from the service settings and
 * view-connection screens report an analytics event and close this screen, and every event is sent
 * through reportAnalytics.
 */
package com.gallavio.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import be.basecompany.basecloud.R;

import com.gallavio.analytics.Analytics;
import com.gallavio.analytics.constants.Event;
import com.gallavio.analytics.constants.ExtraKey;
import com.gallavio.analytics.constants.ExtraValue;
import com.gallavio.analytics.monitor.AnalyticsExtras;
import com.gallavio.analytics.util.AnalyticsUtils;
import com.gallavio.android.AppInitializer;
import com.gallavio.android.TooltipManager;
import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.MyConnectionsScreenController;
import com.gallavio.client.services.Service;
import com.gallavio.client.ui.MyConnectionsScreen;
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;

import java.util.HashMap;
import java.util.Vector;

/**
 * Show my connections screen.
 *
 */
public class AndroidMyConnectionsScreen extends ScreenBasicFragmentActivity implements MyConnectionsScreen {

    private static final String TAG_LOG = AndroidMyConnectionsScreen.class.getSimpleName();

    private CheckBox checkboxNativeNotification;
    private Configuration configuration;
    private Controller controller;
    private TextView headerTitle;
    private LayoutInflater layoutInflater;
    private ListView myConnectionsList;
    private MyConnectionsListAdapter myConnectionsListAdapter;
    private MyConnectionsScreenController myConnectionsScreenController;

    /**
     * Maps a service name to its row icon; getView unboxes the lookup into setBackgroundResource,
     * so every service passed to setMyConnections must have its name as a key here.
     */
    private static final HashMap<String, Integer> serviceIcons =
            new HashMap<String, Integer>();
    static {
        serviceIcons.put("facebook", R.drawable.myconnection_icon_facebook);
        serviceIcons.put("dropbox", R.drawable.myconnection_icon_dropbox);
        serviceIcons.put("gmail", R.drawable.myconnection_icon_gmail);
        serviceIcons.put("instagram", R.drawable.myconnection_icon_instagram);
    }

    /**
     * Maps a service name to the view id given to that row's "more" arrow, so each service's arrow
     * gets its own id; like serviceIcons, every listed service name must be a key.
     */
    private static final HashMap<String, Integer> resourceIds =
            new HashMap<String, Integer>();
    static {
        resourceIds.put("facebook", R.id.myconnections_facebook_next);
        resourceIds.put("dropbox", R.id.myconnections_dropbox_next);
        resourceIds.put("gmail", R.id.myconnections_gmail_next);
        resourceIds.put("instagram", R.id.myconnections_instagram_next);
    }

    /**
     * List adapter showing one row per service.
     */
    private class MyConnectionsListAdapter extends BaseAdapter {

        /**
         * Holds the vector passed in by setMyConnections, not a copy; updateServices replaces it.
         */
        private Vector<Service>  services;

        public MyConnectionsListAdapter(final Vector<Service> services) {
            this.services = services;
        }

        @Override
        public int getCount() {
            return services.size();
        }

        @Override
        public Object getItem(int position) {
            // onItemClick reads rows back through getItemAtPosition, which reaches this method, so
            // each row yields its Service.
            return services.elementAt(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Service service = services.elementAt(position);
            // A recycled row is reused as is, so every field below is set on each bind to stop it
            // from keeping the previous service's icon or checkmark.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.vwmyconnectionsrow, null);
            }
            // The "more" arrow is found by tag rather than by id because its id is overwritten per
            // service on each bind, so a recycled row no longer carries the layout id.
            ImageView img = (ImageView) convertView.findViewById(R.id.my_connections_row_img);
            TextView tag = (TextView) convertView.findViewById(R.id.my_connections_row_tag);
            ImageView checkmark = (ImageView) convertView.findViewById(R.id.my_connections_row_checkmark);
            tag.setText(service.getDisplayName());
            img.setBackgroundResource(serviceIcons.get(service.getServiceName()));
            // Both branches set visibility so a recycled row that showed a checkmark for an
            // imported service hides it for one that is not imported.
            if (myConnectionsScreenController.isServiceImported(service)) {
                checkmark.setVisibility(View.VISIBLE);
            } else {
                checkmark.setVisibility(View.GONE);
            }
            // Give the "more" arrow a per-service id
            ((ImageView) convertView.findViewWithTag("my_connections_row_more"))
                    .setId(resourceIds.get(service.getServiceName()));
            return convertView;
        }

        /**
         * Notifying makes the list call getView again, so rows pick up the new vector and fresh
         * import state.
         */
        public void updateServices(Vector<Service> services) {
            this.services = services;
            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions; nothing here uses them.
            return position;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "onCreate");
        }
        // The configuration is taken from the same controller and later seeds the checkbox state.
        controller = AppInitializer.i(getApplicationContext()).getController();
        configuration = controller.getConfiguration();
        Bundle extras = getIntent().getExtras();
        // The opening analytics event is sent only when the intent has extras; a missing or
        // unknown origin still sends it with only the action. For example, MY_CONNECTIONS set to
        // FROM_SIDEMENU sends the goto action with the side menu origin.
        if (extras != null) {
            String origin = extras.getString("MY_CONNECTIONS");
            AnalyticsExtras analyticsExtras = new AnalyticsExtras();
            analyticsExtras.put(ExtraKey.ACTION, ExtraValue.MY_CONNECTIONS_GOTO);
            if (origin != null) {
                switch (origin) {
                    case "FROM_NOTIFICATION":
                        analyticsExtras.put(ExtraKey.ORIGIN, ExtraValue.MY_CONNECTIONS_GOTO_FROM_NOTIFICATION);
                        break;
                    case "FROM_SIDEMENU":
                        analyticsExtras.put(ExtraKey.ORIGIN, ExtraValue.MY_CONNECTIONS_GOTO_FROM_SIDE_MENU);
                        break;
                    default:
                        break;
                }
            }
            reportAnalytics(Event.MY_CONNECTIONS, analyticsExtras);
        }
        layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        setContentView(R.layout.actmyconnections);
        View header = layoutInflater.inflate(R.layout.vwmyconnectionsheader, null);
        myConnectionsList = (ListView) findViewById(R.id.my_connections_list);
        // The header is added as not selectable and takes list position 0, so rows start at
        // position 1; getItemAtPosition accounts for the header, so position 1 returns the
        // adapter's Service at index 0.
        myConnectionsList.addHeaderView(header, null, false);
        myConnectionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener reads the controller field when clicked, so assigning it a few
                // lines later is fine.
                Service service = (Service) myConnectionsList.getItemAtPosition(position);
                myConnectionsScreenController.servicePressed(service);
            }
        });
        // Created after the list exists and before the header title and action bar, which both
        // take their text from it.
        myConnectionsScreenController = new MyConnectionsScreenController(this, controller);
        headerTitle = (TextView) findViewById(R.id.my_connections_header_title);
        headerTitle.setText(myConnectionsScreenController.getHeaderTitleText());
        checkboxNativeNotification = (CheckBox) findViewById(R.id.my_connections_alert_checkbox);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(myConnectionsScreenController.getScreenTitle());
        // Needs both the configuration and the checkbox assigned above.
        initCheckboxWidget();
    }

   @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
           super.onActivityResult(requestCode, resultCode, data);
        // Request codes are ScreenID ordinals, so the two child screens must have been started
        // with those ordinals for these branches to match.
        if (requestCode == Controller.ScreenID.SERVICE_SETTINGS_SCREEN_ID.ordinal()) {
            Log.debug(TAG_LOG, "onActivityResult for Settings Service Screen");
            // The screen closes only for RESULT_OK with the extra present and true; a false value
            // leaves this screen open.
            if (resultCode == Activity.RESULT_OK && data.hasExtra("RESULT_IMPORT_ACTIVATED")) {
                Log.debug(TAG_LOG, "Service import activated");
                if (data.getBooleanExtra("RESULT_IMPORT_ACTIVATED", false)) {
                    // Import Service activated signal
                    String service = data.getStringExtra("RESULT_IMPORT_SERVICE");
                    AnalyticsExtras extras = new AnalyticsExtras();
                    // Analytics needs a non-empty service name from the result, but the screen is
                    // hidden either way.
                    if (StringUtil.isNotNullNorEmpty(service)) {
                        extras.put(ExtraKey.CLOUD, AnalyticsUtils.Companion.normalizeCloudValue(service));
                        extras.put(ExtraKey.ACTION, ExtraValue.ENABLE);
                           reportAnalytics(Event.XCLOUD, extras);
                    }
                    controller.getDisplayManager().hideScreen(this);
                }
            }
        } else if (requestCode == Controller.ScreenID.SERVICE_VIEW_CONNECTION_SCREEN_ID.ordinal()) {
            Log.debug(TAG_LOG, "onActivityResult for View Connection Service Screen");
            if (resultCode == Activity.RESULT_OK && data.hasExtra("RESULT_ACCOUNT_DISCONNECTED")) {
                Log.debug(TAG_LOG, "Service disconnected");
                if (data.getBooleanExtra("RESULT_ACCOUNT_DISCONNECTED", false)) {
                    // Retrieve current service to report analytics
                    String currentServiceName = myConnectionsScreenController.getServiceName();
                    // The disconnected service's name comes from the screen controller rather than
                    // the result intent.
                    if (StringUtil.isNotNullNorEmpty(currentServiceName)) {
                        AnalyticsExtras extras = new AnalyticsExtras();
                        extras.put(ExtraKey.CLOUD, AnalyticsUtils.Companion.normalizeCloudValue(currentServiceName));
                        extras.put(ExtraKey.ACTION, ExtraValue.DISABLE);
                        reportAnalytics(Event.XCLOUD, extras);
                    }
                    controller.getDisplayManager().hideScreen(this);
                }
            }
        }
   }

        @Override
    protected void onPause() {
        super.onPause();
        // Tooltip balloons are dismissed whenever the screen pauses, so none stay up while it is
        // not in the foreground.
        TooltipManager.dismissAllBaloons(this);
    }

    /**
     * Set my connection list
     * @param services
     */
    @Override
    public void setMyConnections(final Vector<Service> services) {
            // The first call creates the adapter; later calls reuse it and swap in the new vector,
            // which redraws the rows.
            if (myConnectionsListAdapter == null) {
            myConnectionsListAdapter = new MyConnectionsListAdapter(services);
        } else {
            myConnectionsListAdapter.updateServices(services);
        }
            // The adapter is set on the list on every call, including when it was only updated.
            myConnectionsList.setAdapter(myConnectionsListAdapter);
    }

    /**
     * Init, set button's action
     */
    private void initCheckboxWidget() {
        // The initial state comes from configuration; a click passes the new state to the screen
        // controller and reports it.
        checkboxNativeNotification.setChecked(configuration.isMyConnectionsCheckBoxEnabled());
        checkboxNativeNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox c = (CheckBox)v;
                // onClick runs after the checkbox toggles, so this is the new state, which picks
                // the true or false analytics value.
                boolean checked = c.isChecked();
                myConnectionsScreenController.setCheckboxStatus(checked);

                // Report to analytics
                AnalyticsExtras extras = new AnalyticsExtras();
                extras.put(ExtraKey.ACTION, checked ? ExtraValue.MY_CONNECTIONS_NOTIFICATION_TRUE : ExtraValue.MY_CONNECTIONS_NOTIFICATION_FALSE);
                reportAnalytics(Event.MY_CONNECTIONS, extras);
            }
        });
    }

    /**
     * Send an analytics event.
     */
    public void reportAnalytics(Event event, AnalyticsExtras extra) {
        // Used by the intent extras, result handling and checkbox listener alike, each building
        // its own extras.
        Analytics.monitor.sendEvent(event, extra);
    }

    @Override
    public Controller.ScreenID getScreenId() {
        // Identifies this screen as the my connections screen to the rest of the controller code.
        return Controller.ScreenID.MY_CONNECTIONS_SCREEN_ID;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int itemId = item.getItemId();
        // The home item is the up arrow enabled in onCreate; it behaves like back, and other items
        // go to the superclass.
        if(itemId == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public Activity getUiScreen() {
        // The activity itself serves as the UI screen this interface method returns.
        return this;
    }
}
