package com.gallavio.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import be.basecompany.basecloud.R;

import com.gallavio.android.AppInitializer;
import com.gallavio.android.cast.CastControllerFactory;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.OpenTrackScreenController;
import com.gallavio.client.controller.QueryResultProvider;
import com.gallavio.client.engine.Progress;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.ui.DisplayManager;
import com.gallavio.client.ui.OpenItemScreen;
import com.gallavio.client.ui.OpenItemStateHandler;
import com.gallavio.storage.Tuple;
import com.gallavio.util.Log;

import java.util.Vector;

/**
 * The music player's screen: shows the current track of the music source's player with its
 * details, a seek bar and play/pause, previous and next buttons, driven by
 * OpenTrackScreenController. Opened with REFRESHABLE_PLUGIN_ID_PARAM and optionally a query result
 * provider (a new playback) and the "id" of the track; without a provider it attaches to the
 * ongoing playback.
 */
public class AndroidOpenTrackScreen extends ScreenBasicFragmentActivity implements OpenItemScreen {

    private static final String TAG_LOG = AndroidOpenTrackScreen.class.getSimpleName();

    private OpenTrackScreenController openTrackController;

    private ImageView coverView;
    private TextView titleView;
    private TextView detailsView;
    private TextView stateView;
    private ProgressBar transferProgress;
    private SeekBar seekBar;
    private ImageButton playButton;
    private OnPlayListener onPlayListener;
    private OpenItemStateHandler stateHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Controller controller = AppInitializer.i(this).getController();
        Bundle extras = getIntent().getExtras();
        RefreshablePlugin plugin = extras == null ? null : controller.getRefreshablePluginManager()
                .getSourcePlugin(extras.getInt(DisplayManager.REFRESHABLE_PLUGIN_ID_PARAM));
        if (plugin == null) {
            Log.error(TAG_LOG, "No music source to open the track from");
            finish();
            return;
        }

        setContentView(R.layout.actopentrack);
        findViews();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        stateHandler = new OpenItemStateHandler(controller, plugin);
        openTrackController = new OpenTrackScreenController();
        openTrackController.setRefreshablePlugin(plugin);
        openTrackController.setController(controller);

        Object provider = extras.get(DisplayManager.OPEN_ITEM_QUERY_RESULT_PROVIDER_PARAM);
        boolean newPlayback = savedInstanceState == null && provider instanceof QueryResultProvider;
        if (newPlayback) {
            QueryResultProvider queryResultProvider = (QueryResultProvider) provider;
            if (extras.containsKey("id")) {
                queryResultProvider.atItemId(extras.getLong("id"));
            }
            openTrackController.setQueryResult(queryResultProvider.provideQueryResult(this));
        }
        openTrackController.setOpenItemScreen(this);
        if (newPlayback) {
            openTrackController.open();
        } else {
            openTrackController.attach();
        }
        openTrackController.screenReady();
    }

    private void findViews() {
        coverView = findViewById(R.id.opentrack_imgcover);
        titleView = findViewById(R.id.opentrack_lbltitle);
        seekBar = findViewById(R.id.opentrack_seekbar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser) {
                    openTrackController.seekTrackTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        findViewById(R.id.opentrack_btnprevious).setOnClickListener(v -> openTrackController.previous());
        playButton = findViewById(R.id.opentrack_btnplay);
        playButton.setOnClickListener(v -> {
            if (onPlayListener != null) {
                onPlayListener.onPlay();
            }
        });
        findViewById(R.id.opentrack_btnnext).setOnClickListener(v -> openTrackController.next());
        stateView = findViewById(R.id.opentrack_lblstate);
        transferProgress = findViewById(R.id.opentrack_progress);
        detailsView = findViewById(R.id.opentrack_lbldetails);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reopened from the player notification on the same playback: just show it again
        if (openTrackController != null) {
            openTrackController.attach();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (openTrackController != null) {
            openTrackController.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (openTrackController != null) {
            openTrackController.stopTrackUpdater();
        }
    }

    @Override
    protected void onDestroy() {
        if (openTrackController != null) {
            openTrackController.stopTrackUpdater();
            openTrackController.onDestroyScreen();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // ------------------------------------------------------------ Screen / Widget

    @Override
    public Controller.ScreenID getScreenId() {
        return Controller.ScreenID.OPEN_ITEM_SCREEN_ID;
    }

    @Override
    public void resume() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void destroy() {
        close();
    }

    @Override
    public Object getContainerUiScreen() {
        return this;
    }

    // ------------------------------------------------------------ OpenItemScreen

    @Override
    public void castItem(RefreshablePlugin plugin, Tuple id) {
        CastControllerFactory.getFactory().getCastByFactory(getApplicationContext()).castItem(plugin, id);
    }

    @Override
    public void close() {
        runOnUiThread(this::finish);
    }

    @Override
    public void hideActionBar() {
        // The track screen keeps its action bar
    }

    @Override
    public void showActionBar() {
        runOnUiThread(() -> {
            if (getSupportActionBar() != null) {
                getSupportActionBar().show();
            }
        });
    }

    @Override
    public void hidePlayControl(String id) {
        runOnUiThread(() -> {
            playButton.setVisibility(View.INVISIBLE);
            showState(id);
        });
    }

    @Override
    public void showPlayControl(OnPlayListener onPlayListener, int icon) {
        this.onPlayListener = onPlayListener;
        runOnUiThread(() -> {
            playButton.setVisibility(View.VISIBLE);
            playButton.setEnabled(icon != PREPARE);
            playButton.setImageResource(icon == PAUSE ? android.R.drawable.ic_media_pause
                    : android.R.drawable.ic_media_play);
        });
    }

    @Override
    public void setColorAsImage(int resId) {
        runOnUiThread(() -> coverView.setBackgroundColor(resId));
    }

    @Override
    public void updateTrackProgress(int length, int max) {
        runOnUiThread(() -> {
            seekBar.setMax(max);
            seekBar.setProgress(length);
        });
    }

    @Override
    public void setImageZoomable(boolean isZoomable) {
        // A track cover is never zoomed
    }

    @Override
    public void onFileDeleted() {
        close();
    }

    /**
     * For a track, labels are the detail names and albums their values (see
     * OpenTrackScreenController.setDetails); resolution is the "shared" description of topics.
     */
    @Override
    public void setDetails(String name, Long size, Vector labels, Vector albums, String resolution,
                           String[] topics, boolean isIMVideo) {
        StringBuilder details = new StringBuilder();
        for (int i = 0; labels != null && albums != null && i < labels.size() && i < albums.size(); i++) {
            details.append(labels.get(i)).append(": ").append(albums.get(i)).append('\n');
        }
        if (resolution != null && topics != null) {
            details.append(resolution).append(": ").append(android.text.TextUtils.join(", ", topics));
        }
        runOnUiThread(() -> {
            titleView.setText(name);
            setTitle(name);
            detailsView.setText(details.toString().trim());
        });
    }

    @Override
    public void setDownloadIconVisibile(boolean isvisible) {
        // The track screen has no download action
    }

    @Override
    public void setOpenItemProgress(Progress progress) {
        if (progress == null) {
            return;
        }
        runOnUiThread(() -> {
            transferProgress.setMax(100);
            transferProgress.setProgress(progress.getPercentage());
        });
    }

    @Override
    public void setOpenItemProgressBarVisible(boolean isvisible) {
        runOnUiThread(() -> transferProgress.setVisibility(isvisible ? View.VISIBLE : View.GONE));
    }

    @Override
    public void setOpenItemState(OpenItemState state) {
        String text = stateHandler.computeOpenItemStateInfo(state);
        runOnUiThread(() -> showState(text));
    }

    private void showState(String text) {
        stateView.setText(text);
        stateView.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showFaceDetectedTooltip() {
        // Tracks have no faces
    }

    @Override
    public void hideFaceDetectedTooltip() {
    }
}
