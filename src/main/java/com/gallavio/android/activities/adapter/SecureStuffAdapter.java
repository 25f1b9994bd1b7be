/*
 * Shows a single card with a grid of up to six image thumbnails; tapping the card opens the
 * selective upload screen for the gallery source. A cached observable gathers thumbnail URIs on
 * the io scheduler by asking each retriever in turn for whatever is still missing below the limit:
 * excluded gallery metadata paths first, then MediaStore thumbnails of the newest images. Each
 * bind collects the cached URIs on the main thread and installs a fresh grid adapter that loads
 * them with Picasso. If gathering fails, the provider is rebuilt so a later bind tries again.
 */
package com.gallavio.android.activities.adapter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import be.basecompany.basecloud.R;

import com.gallavio.android.activities.view.SquaredImageView;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.refreshable.RefreshablePluginManager;
import com.gallavio.client.source.SourcePlugin;
import com.gallavio.storage.QueryFilter;
import com.gallavio.storage.QueryResult;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;
import com.gallavio.util.Log;
import com.squareup.picasso.Picasso;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SecureStuffAdapter extends
        MultipleRVAdapterWrapper.ViewTypeMappedAdapter<SecureStuffAdapter.SecureStuffViewHolder> {
    private static final String TAG_LOG = SecureStuffAdapter.class.getSimpleName();
    private static final String SECURE_STUFF_TYPE_STRING = "secureStuff_viewType";

    /**
     * The only view type this adapter returns, and the single value in its view type map.
     */
    public static final int SECURE_STUFF_VIEW_TYPE = 941;
    private static final Map<String, Integer> VIEW_TYPE_MAP = createViewTypeMap();
    /**
     * Cap on thumbnails across all retrievers combined, not for each retriever.
     */
    public static final int THUMBNAIL_RETRIEVAL_LIMIT = 6;

    private Observable<String> uriProvider;
    private List<ThumbnailRetriever> thumbnailRetrievers;

    private static Map<String, Integer> createViewTypeMap() {
        Map<String, Integer> vtMap = new HashMap<>();
        vtMap.put(SECURE_STUFF_TYPE_STRING, SECURE_STUFF_VIEW_TYPE);
        return vtMap;
    }

    public SecureStuffAdapter(Context context) {
        initUriProvider();
        initThumbnailsRetrievers(context);
    }

    @Override
    public MultipleRVAdapterWrapper.ViewTypeMap getViewTypeMap() {
        return new MultipleRVAdapterWrapper.ViewTypeMap(VIEW_TYPE_MAP);
    }

    private void initUriProvider() {
        // cache() runs the retrieval once and replays the same URIs to every later bind; it also
        // replays an error, which is why the error path builds a new provider.
        uriProvider = Observable.fromCallable(this::retrieveFromAllProviders)
                .flatMap(Observable::fromIterable)
                .subscribeOn(Schedulers.io())
                .cache();
    }

    /**
     * Order matters: excluded metadata fills the quota first, and MediaStore thumbnails only take
     * the slots left over.
     */
    private void initThumbnailsRetrievers(Context context) {
        thumbnailRetrievers = new ArrayList<>();
        thumbnailRetrievers.add(new ExcludedMetadataRetriever());
        thumbnailRetrievers.add(new ContentProviderRetriever(context));
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_MAP.size();
    }

    @Override
    public SecureStuffViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.lay_secure_stuff_card, parent, false);
        View cardView = view.findViewById(R.id.secure_stuff_cardview);
        GridView gridView = view.findViewById(R.id.secure_stuff_gridview);
        return new SecureStuffViewHolder(view, cardView, gridView);
    }

    /**
     * Example: if the excluded table gives 4 paths, the content provider is asked for 6 - 4 = 2;
     * if it already gives 6, the loop stops before the second retriever.
     */
    private List<String> retrieveFromAllProviders() {
        List<String> uris = new ArrayList<>();
        for (ThumbnailRetriever retriever : thumbnailRetrievers) {
            if (uris.size() >= THUMBNAIL_RETRIEVAL_LIMIT) {
                break;
            }
            uris.addAll(retriever.retrieveThumbs(THUMBNAIL_RETRIEVAL_LIMIT - uris.size()));
        }
        return uris;
    }

    @Override
    public void onBindViewHolder(SecureStuffViewHolder holder, int position) {
        // Context is taken from the card view, so the grid adapter uses the item's own context.
        Context itemContext = holder.overlay.getContext();
        holder.overlay.setOnClickListener(view -> handleCardviewClick());
        // Each bind subscribes again; toList gathers the replayed URIs into one list before the
        // grid is touched on the main thread.
        uriProvider.toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(uris -> {
                    SecureStuffCardAdapter adapter = new SecureStuffCardAdapter(itemContext, uris);
                    holder.gridView.setAdapter(adapter);
                }, throwable -> {
                    // On failure the grid keeps its earlier adapter, and a fresh provider replaces
                    // the cached one that would replay this same error.
                    Log.error(TAG_LOG, "Unable to retrieve thumbnails", throwable);
                    initUriProvider();
                });
    }

    private void handleCardviewClick() {
        // Looks up the gallery source plugin and passes it as the argument of the selective upload
        // screen.
        Controller controller = Controller.getInstance();
        SourcePlugin sourcePlugin =
                controller.getRefreshablePluginManager().getSourcePlugin(RefreshablePluginManager.GALLERY_ID);

        controller.getDisplayManager().showScreen(
                Controller.ScreenID.SELECTIVE_UPLOAD_SCREEN_ID,
                sourcePlugin);
    }

    @Override
    public int getItemCount() {
        // Always one card; with no URIs the card still shows, with an empty grid.
        return 1;
    }

    @Override
    public final int getItemViewType(int position) {
        return SECURE_STUFF_VIEW_TYPE;
    }

    /**
     * Each retriever returns at most limit URI strings, and an empty list when limit is 0 or less.
     */
    private interface ThumbnailRetriever {
        List<String> retrieveThumbs(int limit);
    }

    private static class ContentProviderRetriever implements ThumbnailRetriever {
        private Context context;

        public ContentProviderRetriever(Context context) {
            this.context = context;
        }

        @Override
        public List<String> retrieveThumbs(int limit) {
            // Walks images newest first by DATE_ADDED and keeps those that have a thumbnail row,
            // until limit is reached; a null cursor gives an empty list.
            List<String> imageUris = new ArrayList<>();
            if (limit <= 0) {
                return imageUris;
            }
            String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

            Cursor cursor = context.getContentResolver().query(uri, projection, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor == null) {
                return imageUris;
            }
            // Images without a thumbnail don't count toward the limit, so more than limit rows may
            // be read.
            while (cursor.moveToNext() && imageUris.size() < limit) {
                Integer imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                String downloadUri = retrieveThumbnailUriFromId(context, String.valueOf(imageId));
                if (downloadUri != null) {
                    imageUris.add(downloadUri);
                }
            }
            cursor.close();
            return imageUris;
        }

        @Nullable
        private String retrieveThumbnailUriFromId(Context context, String imageId) {
            String[] projection = {MediaStore.Images.Thumbnails.DATA};
            Uri uri = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;
            Cursor thumbCursor = context.getContentResolver().query(uri,
                    projection,
                    MediaStore.Images.Thumbnails.IMAGE_ID + "=?",
                    new String[]{String.valueOf(imageId)}, null);
            if (thumbCursor == null) {
                return null;
            }
            String thumbUri = null;
            if (thumbCursor.moveToFirst()) {
                String thumbPath = thumbCursor.getString(thumbCursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA));
                if (thumbPath != null) {
                    thumbUri = Uri.fromFile(new File(thumbPath)).toString();
                }
            }
            thumbCursor.close();
            return thumbUri;
        }
    }

    private static class ExcludedMetadataRetriever implements ThumbnailRetriever {

        @Override
        public List<String> retrieveThumbs(int limit) {
            // Collects item_path values from the gallery's excluded metadata table, querying on
            // the creation_date column with the given limit; a failure is logged and the paths
            // gathered so far are returned.
            List<String> uris = new ArrayList<>();
            if (limit <= 0) {
                return uris;
            }
            SourcePlugin sourcePlugin = Controller.getInstance().getRefreshablePluginManager()
                    .getSourcePlugin(RefreshablePluginManager.GALLERY_ID);
            Table excludedMetadataTable = sourcePlugin.getExcludedMetadataTable();
            // Starts as null so the finally clause closes the result only if the query returned
            // one.
            QueryResult queryResult = null;
            try {
                QueryFilter queryFilter = new QueryFilter();
                queryResult = excludedMetadataTable.query(queryFilter,
                        excludedMetadataTable.getColIndexOrThrow("creation_date"),
                        false,
                        limit,
                        true);
                while (queryResult.hasMoreElements()) {
                    Tuple tuple = (Tuple) queryResult.nextElement();
                    int itemPathIdx = tuple.getColIndexOrThrow("item_path");
                    uris.add(tuple.getStringField(itemPathIdx));
                }
            } catch (Exception e) {
                Log.error(TAG_LOG, "Issue in query result", e);
            } finally {
                if (queryResult != null) {
                    queryResult.close();
                }
            }
            return uris;
        }
    }

    /**
     * Grid adapter over a fixed URI list; only the count and getView shape what the grid shows.
     */
    private static class SecureStuffCardAdapter extends BaseAdapter {
        private Context context;
        private List<String> uris;

        public SecureStuffCardAdapter(Context context, List<String> uris) {
            this.context = context;
            this.uris = uris;
        }

        @Override
        public int getCount() {
            return uris.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ImageView imageView;
            if (view == null) {
                imageView = new SquaredImageView(context);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                imageView = (ImageView) view;
            }
            Picasso.with(parent.getContext())
                    .load(uris.get(position))
                    .into(imageView);
            return imageView;
        }
    }

    /**
     * overlay is the card view that takes clicks; gridView shows the thumbnails.
     */
    public static class SecureStuffViewHolder extends RecyclerView.ViewHolder {
        View overlay;
        GridView gridView;

        SecureStuffViewHolder(View itemView, View overlay , GridView gridView) {
            super(itemView);
            this.overlay = overlay;
            this.gridView = gridView;
        }
    }
}
