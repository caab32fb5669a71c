/*
 * Gson reads the "150x150" key of a logo object into image, and Station.getLogoUrl returns that
 * value.
 */
package com.dorrorix.simpleradio.api.model;

import com.google.gson.annotations.SerializedName;

public class Logo {

    @SerializedName("150x150")
    public String image;

}
