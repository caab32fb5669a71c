/*
 * Gson-mapped station record with getters that flatten its nested City, State, Country, Logo,
 * Genre and Stream objects into display strings. The stream, logo, location and genre getters
 * start from an empty string and only replace or extend it when the nested object they need
 * exists. An absent list or object therefore yields "" rather than null. Nested string fields are
 * copied or concatenated as they are, so they can still be null or show up as the text "null".
 */
package com.dorrorix.simpleradio.api.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Station {

    @SerializedName("band")
    public String band;
    @SerializedName("dial")
    public String dial;
    @SerializedName("city")
    public City city;
    @SerializedName("logo")
    public Logo logo;
    @SerializedName("genres")
    public List<Genre> genres;
    @SerializedName("id")
    public int id;
    @SerializedName("name")
    public String name;
    @SerializedName("streams")
    public List<Stream> streams;

    @Nullable
    public String getStreamUrl() {
        String url = "";
        // Only the first stream is used. A null or empty list leaves "", while a present first
        // stream can still return a null url.
        if (streams != null && streams.size()>0) url = streams.get(0).url;
        return url;
    }

    @Nullable
    public String getStreamProtocol() {
        String protocol = "";
        // Same first-stream rule as getStreamUrl, so the url and protocol that are returned always
        // come from the same stream.
        if (streams != null && streams.size()>0) protocol = streams.get(0).protocol;
        return protocol;
    }

    @Nullable
    public String getTitle() {
        // Example: band "FM", dial "101.1" and name "Jazz" give "FM 101.1 • Jazz". A null part is
        // concatenated as the text "null".
        return band + " " + dial + " \u2022 " + name;
    }

    @NonNull
    public String getLocation() {
        String location = "";
        // Builds "city, state, country" by nesting, so each part is appended only if the level
        // above it exists. For example, city "Austin", state "TX" and country "USA" give "Austin,
        // TX, USA", and a missing city gives "".
        if (city != null) {
            location += city.name;
            if (city.state != null) {
                location += ", " + city.state.shortName;
                if (city.state.country != null) {
                    location += ", " + city.state.country.name;
                }
            }
        }
        return location;
    }

    @Nullable
    public String getLogoUrl() {
        String url = "";
        if (logo != null) {
            url = logo.image;
        }
        return url;
    }

    @Nullable
    public String getGenreText() {
        String genres_string = "";
        // Joins at most the first two genre names with a space. For genres [Rock, Pop, Jazz] the
        // result is "Rock Pop", and a single genre gives just its name.
        if (genres != null && genres.size() > 0) {
            genres_string = "" + genres.get(0).name;
            if (genres.size() > 1) {
                if (genres.get(1) != null) {
                    genres_string += " " + genres.get(1).name;
                }
            }
        }
        return genres_string;
    }

}
