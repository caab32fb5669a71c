/*
 * Gson maps a JSON city object's name and nested state onto these public fields.
 */
package com.dorrorix.simpleradio.api.model;

import com.google.gson.annotations.SerializedName;

public class City {
  
  @SerializedName("name")
  public String name;
  @SerializedName("state")
  public State state;
  
}
