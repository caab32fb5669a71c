/*
 * Top-level Gson target: the JSON "results" array becomes a list of StationResults entries.
 */
package com.dorrorix.simpleradio.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchResponse {
  
  @SerializedName("results")
  public List<StationResults> results;

}
