/*
 * Gson maps the "hits" and "objects" arrays of each results entry into two separate Station lists.
 */
package com.dorrorix.simpleradio.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StationResults {

    @SerializedName("hits")
    public List<Station> hits;

    @SerializedName("objects")
    public List<Station> objects;

}
