/*
 * Gson fills the single name field from the "name" key of a JSON country object.
 */
package com.dorrorix.simpleradio.api.model;

import com.google.gson.annotations.SerializedName;

public class Country {
  
  @SerializedName("name")
  public String name;

}
