/*
 * Holds one stream's url and protocol, and toString renders the object as JSON through a new Gson
 * instance.
 */
package com.dorrorix.simpleradio.api.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class Stream {

    @SerializedName("url")
    public String url;
    @SerializedName("protocol")
    public String protocol;

    @Override
    public String toString() {
        // Serializes the public fields, e.g. {"url":"…","protocol":"…"}. Gson's default settings
        // leave out fields that are null.
        Gson gson = new Gson();
        return gson.toJson(this).toString();
    }
}
