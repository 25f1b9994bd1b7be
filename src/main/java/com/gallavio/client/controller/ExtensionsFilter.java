/*
 * Bundles a display name, an icon id and a list of file extensions, and offers the extensions as
 * one string joined with commas.
 */
package com.gallavio.client.controller;

import com.gallavio.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ExtensionsFilter implements Serializable {
    
    private String visibleName;
    private List<String> extensions = new ArrayList<String>();
    private int iconId;

    public ExtensionsFilter(String visibleName, int iconId, String... exts) {
        super();
        this.visibleName = visibleName;
        this.iconId = iconId;

        // The varargs values are copied into this object's own list, so later changes to the
        // caller's array do not reach it.
        extensions.addAll(Arrays.asList(exts));
    }

    public String getVisibleName() {
        return visibleName;
    }

    public String getExtensionsString(){
        return StringUtil.join(extensions, ",");
    }

    public int getIconId() {
        return iconId;
    }
}
