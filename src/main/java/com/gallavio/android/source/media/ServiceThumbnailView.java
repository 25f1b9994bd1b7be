/*
 * Thumbnail for a connected service, showing its icon and display name from a text-and-image
 * layout and tinting its container when highlighted. setService stores the service and refreshes
 * both views, taking the image from the static name-to-icon table.
 */
package com.gallavio.android.source.media;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import be.basecompany.basecloud.R;

import com.gallavio.client.services.Service;

import java.util.HashMap;

public class ServiceThumbnailView extends MediaBaseThumbnailView {

    /**
     * Maps service names as returned by getServiceName to icon drawables; filled once in the
     * static block.
     */
    private static final HashMap<String, Integer> serviceIcons = new HashMap<>();

    static {
        serviceIcons.put("facebook", R.drawable.search_facebook);
        serviceIcons.put("dropbox", R.drawable.search_dropbox);
        serviceIcons.put("gmail", R.drawable.search_gmail);
        serviceIcons.put("instagram", R.drawable.search_instagram);
    }

    private Service service;
    private View container;
    private TextView serviceName;
    private ImageView vwIcon;

    public ServiceThumbnailView(Activity activity) {
        super(activity);
    }

    @Override
    protected ImageView buildView(Activity activity) {
        View view = getInflatedView();

        vwIcon = (ImageView) view.findViewById(R.id.imagetextthumbnail_icon);
        container = view.findViewById(R.id.imagetextthumbnail_container);
        serviceName = (TextView) view.findViewById(R.id.imagetextthumbnail_name);

        addView(view);

        OnTouchListener listener = new ThumbnailTouchListener();
        setOnTouchListener(listener);

        return vwIcon;
    }

    protected View getInflatedView() {
        // Inflated with no parent, so the root's XML layout params are not applied; addView in
        // buildView gives it default ones.
        return LayoutInflater.from(getContext()).inflate(R.layout.vwimagetextthumbnail, null);
    }

    @Override
    protected int getPlaceHolderResourceId() {
        String serviceName = this.service.getServiceName();
        // Any name not in the table yields -1, which updateView passes straight to
        // setImageResource; this needs setService to have been called first.
        return serviceIcons.containsKey(serviceName) ? serviceIcons.get(serviceName) : -1;
    }

    /**
     * Must run after buildView, since updateView writes to the icon and name views found there.
     */
    public void setService(Service s) {
        this.service = s;
        updateView();
    }

    private void updateView() {
        vwIcon.setImageResource(getPlaceHolderResourceId());
        this.serviceName.setText(getService().getDisplayName());
    }

    public Service getService() {
        return service;
    }

    @Override
    public void setHighlighted(boolean highlighted) {
        // Highlight changes are ignored while the item is selected, so the container keeps its
        // current color.
        if (!isItemSelected()){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int resourceThumb;
                    if (highlighted) {
                        resourceThumb = R.color.thumb_highlighted_overlay;
                    } else {
                        resourceThumb = R.color.transparent;
                    }
                    container.setBackgroundColor(
                            ResourcesCompat.getColor(getResources(), resourceThumb, null));
                }
            });
        }
    }

    @Override
    protected Bitmap getThumbnailFromProvider(long itemId) {
        // No provider bitmap exists for services; the icon set in updateView is the image shown.
        return null;
    }
}
