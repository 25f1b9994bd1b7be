/*
 * Lists permissions as rows, each made of an icon and one sentence in which the permission's name
 * comes first in bold, followed by its description. Every call to getView inflates and fills a new
 * row from the PermissionInfo at that position.
 */
package com.gallavio.android.adapters;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import be.basecompany.basecloud.R;

import com.gallavio.util.StringUtil;

import java.util.List;

public class PermissionListAdapter extends BaseAdapter {
    private List<PermissionInfo> permissionInfos;

    public PermissionListAdapter(List<PermissionListAdapter.PermissionInfo> permissionInfos) {
        this.permissionInfos = permissionInfos;
    }

    @Override
    public int getCount() {
        return permissionInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return permissionInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id; this class never replaces or changes the list, so ids
        // stay fixed while the list is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bound(createView(parent), permissionInfos.get(position));
    }

    private View createView(ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return inflater.inflate(R.layout.single_permission_layout, parent, false);
    }

    private View bound(View view, PermissionInfo permissionInfo) {

        // For example, a name of Camera and a description of "takes photos" give "Camera takes
        // photos", and setTextWithSpan is given the name as the part to make bold.
        String message = permissionInfo.getName() + " " + permissionInfo.getDescription();
        final StyleSpan bold = new StyleSpan(Typeface.BOLD);
        SpannableStringBuilder boldedMessage = StringUtil.setTextWithSpan(
                message,
                permissionInfo.getName(),
                bold);

        ((TextView)view.findViewById(R.id.permission_description)).setText(boldedMessage);
        ((ImageView)view.findViewById(R.id.permission_image)).setImageResource(permissionInfo.getImageId());
        return view;
    }

    /**
     * A plain holder for one row's drawable resource id, name and description, set only by the
     * constructor.
     */
    public static class PermissionInfo {
        private int imageId;
        private String name;
        private String description;

        public PermissionInfo(int imageId, String name, String description) {
            this.imageId = imageId;
            this.name = name;
            this.description = description;
        }

        public int getImageId() {
            return imageId;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }
    }
}
