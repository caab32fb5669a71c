/*
 * Holds a state's short name and its nested country, both mapped by Gson.
 */
package com.dorrorix.simpleradio.api.model;

import com.google.gson.annotations.SerializedName;

public class State {
  
  @SerializedName("country")
  public Country country;
  @SerializedName("short_name")
  public String shortName;

}
