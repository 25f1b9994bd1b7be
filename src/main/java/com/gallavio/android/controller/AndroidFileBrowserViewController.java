/*
 * Android list controller for a file browser. Its FileAdapter feeds the AndroidFileBrowserView
 * list, and item clicks become onFileSelected calls. reloadListView recomputes the current
 * folder's children on a background AsyncTask behind a progress dialog and swaps them into the
 * adapter. refreshListView only invalidates the existing rows, so selection marks redraw without a
 * reload. getCurrentParentFolderChildren reads back whatever list the adapter holds, which is the
 * result of the last completed reload.
 */
package com.gallavio.android.controller;

import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import be.basecompany.basecloud.R;

import com.gallavio.android.fragments.AndroidFileBrowserView;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.FileBrowserViewController;
import com.gallavio.client.ui.Box;
import com.gallavio.client.ui.Screen;
import com.gallavio.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AndroidFileBrowserViewController extends FileBrowserViewController
                            implements AdapterView.OnItemClickListener {

    private static final String TAG_LOG = "AndroidFileBrowserViewController";
    
    protected FileAdapter listAdapter;
    
    protected AndroidFileBrowserView androidFileBrowserView;
    
    public AndroidFileBrowserViewController(AndroidFileBrowserView fileBrowserView, Controller controller) {
        super(fileBrowserView, controller);
        
        androidFileBrowserView = fileBrowserView;
        
        // The view's activity must be non-null at construction, since its layout inflater is taken
        // here.
        listAdapter = new FileAdapter(fileBrowserView.getActivity().getLayoutInflater());
        androidFileBrowserView.setListAdapter(listAdapter);
    }
    
    /**
     * Refreshes the files list view.
     */
    @Override
    protected void refreshListView() {

        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "Refreshing files list view");
        }
        if (listAdapter != null) {
            // Redraws rows from the adapter's current list without recomputing the folder
            // contents.
            listAdapter.notifyDataSetInvalidated();
        }        
    }
    
    /**
     * Reloads the files list view.
     */
    @Override
    protected void reloadListView() {

        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "Reloading files list view");
        }
        // A new task is created per call; if reloads overlap, each one replaces the adapter items
        // as it completes.
        new ReloadListViewAsyncTask().execute();        
    }    
    
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (listAdapter != null) {
            // The position indexes the adapter's current list, so the click resolves to the file
            // shown in that row.
            File file = listAdapter.getItem(position); 
            onFileSelected(file);
        }
    }
    
    private class ReloadListViewAsyncTask extends AsyncTask<Void, Void, List<File>> {

        /**
         * -1 marks that no dialog id has been stored; onPostExecute dismisses only a dialog whose
         * id onPreExecute recorded.
         */
        private int progressDialogId = -1;

        @Override
        protected void onPreExecute() {
            String message = localization.getLanguage("loading_string");
            progressDialogId = displayManager.showProgressDialog(getContainerScreen(), message);
        }

        @Override
        protected List<File> doInBackground(Void... params) {
            // Runs off the UI thread, so the computation must not touch views; the adapter is
            // updated later in onPostExecute on the UI thread.
            return computeCurrentParentFolderChildren();
        }

        @Override
        protected void onPostExecute(List<File> value) {
            if (progressDialogId != -1) {
                displayManager.dismissProgressDialog(getContainerScreen(), progressDialogId);
            }

            listAdapter.setItems(value);
            // Subclass hook, run on the UI thread after the new items are in the adapter; it does
            // nothing here.
            asyncListViewReloadCompleted();
        }
    }

    protected void asyncListViewReloadCompleted() {

    }

    protected Screen getContainerScreen() {
        return (Screen) androidFileBrowserView.getContainerUiScreen();
    }

    protected class FileAdapter extends BaseAdapter {

        /**
         * Two view types make the ListView recycle directory rows only into directory rows, which
         * getView relies on because it picks a layout only when inflating.
         */
        private final int VIEW_TYPES_COUNT = 2;
        private final int VIEW_TYPE_DIRECTORY = 0;
        private final int VIEW_TYPE_FILE = 1;

        private List<File> files;
        private LayoutInflater inflater;

        public FileAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
            this.files = new ArrayList<>();
        }

        public void setItems(List<File> items) {
            files = items;
            notifyDataSetChanged();
        }

        public List<File> getItems() {
            return files;
        }

        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public File getItem(int position) {
            return files.get(position);
        }

        /**
         * Ids equal positions, so they are not stable across setItems.
         */
        @Override
        public long getItemId(int position) {
            //return the position in case stable ids are not needed
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return VIEW_TYPES_COUNT;
        }

        @Override
        public int getItemViewType(int position) {
            return getItem(position).isDirectory() ? VIEW_TYPE_DIRECTORY : VIEW_TYPE_FILE;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            File file = getItem(position);

            if (view == null) {
                // The layout is chosen only on inflation; a recycled view keeps its layout, which
                // matches because getItemViewType separates directories from files.
                int layoutId = file.isDirectory() ? R.layout.vwfilebrowseritem_directory : R.layout.vwfilebrowseritem_file;
                view = inflater.inflate(layoutId, parent, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            if (file.isDirectory()) {
                bindDirectory(file, holder);
            } else {
                bindFile(file, holder);
            }

            return view;
        }

        private void bindDirectory(File file, ViewHolder holder) {
            // Directory rows bind only the name; no icon or selection state is applied to them.
            holder.nameView.setText(computeFileName(file));
        }

        private void bindFile(File file, ViewHolder holder) {
            holder.nameView.setText(computeFileName(file));

            //set icon
            String extension = "";
            // The extension is the text after the last dot: "a.tar.GZ" gives "GZ", a name with no
            // dot gives "", and ".bashrc" gives "bashrc"; case is kept as is.
            int dotIndex = file.getName().lastIndexOf('.');
            if (dotIndex >= 0) {
                extension = file.getName().substring(dotIndex + 1);
            }
            Box iconBox = customization.getFilePreviewIcon(extension);
            // With no icon for the extension, the row keeps whatever icon background its view
            // already had.
            if (iconBox != null) {
                Resources res = androidFileBrowserView.getResources();
                int colorId = controller.getCustomization().getFileThumbnailIconColor(extension);
                int indicatorColor = ResourcesCompat.getColor(res, colorId, null);
                int thumbnailColor = getThumbnailIconTint(res);
                // The Box content must be an Integer drawable resource id, otherwise this cast
                // throws.
                int thumbnailResourceId = (Integer) iconBox.getContent();

                // The icon background must be a LayerDrawable that has the file_color_indicator
                // and file_thumbnail_icon layers.
                LayerDrawable layerDrawable = (LayerDrawable) holder.iconView.getBackground();

                Drawable indicatorDrawable = layerDrawable.findDrawableByLayerId(R.id.file_color_indicator);
                // SRC_IN paints the extension colour only where the indicator layer is opaque, so
                // the layer keeps its shape.
                indicatorDrawable.setColorFilter(indicatorColor, PorterDuff.Mode.SRC_IN);

                BitmapDrawable thumbnailImage = (BitmapDrawable) ResourcesCompat.getDrawable(res, thumbnailResourceId, null);
                thumbnailImage.setGravity(Gravity.CENTER);
                thumbnailImage.setColorFilter(thumbnailColor, PorterDuff.Mode.SRC_IN);

                // setDrawableByLayerId returns false when no layer has that id; in that case the
                // layer drawable is set as the background again.
                boolean setDrawableResult = layerDrawable.setDrawableByLayerId(R.id.file_thumbnail_icon, thumbnailImage);
                if (!setDrawableResult) {
                    holder.iconView.setBackground(layerDrawable);
                }
            }

            // if it is not selected don't show it
            if (isFileSelected(file)) {
                // Both selection views are set on every bind, so a recycled row never keeps a
                // previous file's checkmark.
                holder.selectedView.setVisibility(View.VISIBLE);
                holder.checkmarkView.setVisibility(View.VISIBLE);
            } else {
                holder.selectedView.setVisibility(View.GONE);
                holder.checkmarkView.setVisibility(View.GONE);
            }
        }

        private int getThumbnailIconTint(Resources res) {
            return ResourcesCompat.getColor(res, R.color.file_thumbnail_stroke, null);
        }

        private class ViewHolder {
            TextView nameView;
            ImageView iconView;
            View selectedView;
            ImageView checkmarkView;

            ViewHolder(View v) {
                nameView = v.findViewById(R.id.file_name);
                iconView = v.findViewById(R.id.file_icon);
                selectedView = v.findViewById(R.id.file_selected);
                checkmarkView = v.findViewById(R.id.file_checkmark);
            }
        }
    }

    @Override
    protected List<File> getCurrentParentFolderChildren() {
        // Returns the adapter's own list: an empty list until the first reload completes, then the
        // last reload's result.
        return listAdapter.getItems();
    }
}
