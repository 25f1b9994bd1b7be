/*
 * Reads the "count" value of a label count response, which stays null when the key is absent;
 * "success" is stored alongside it.
 */
package com.gallavio.sapi.models.label;

import com.google.gson.annotations.SerializedName;

public class LabelCountWrapper {

    @SerializedName("success")
    private String success;

    @SerializedName("count")
    private Integer count;

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }
}
