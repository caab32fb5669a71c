/*
 * Holds one genre's name, which Gson reads from the "name" key.
 */
package com.dorrorix.simpleradio.api.model;

import com.google.gson.annotations.SerializedName;

public class Genre {
  
  @SerializedName("name")
  public String name;

}
