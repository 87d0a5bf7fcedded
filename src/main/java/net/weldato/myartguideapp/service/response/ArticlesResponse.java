/*
 * Carries one article entry that Gson decodes: an id, name, subtitle and image URL, plus a map
 * position. Fields bind to their JSON keys through @SerializedName, and the accessors only read or
 * replace the stored values.
 */
package net.weldato.myartguideapp.service.response;

import com.google.gson.annotations.SerializedName;

public final class ArticlesResponse {

    /**
     * Stored as a double, so Gson accepts either a JSON number or a numeric string. A missing key
     * leaves 0.0, which is also a valid coordinate on the equator, so the value alone cannot show
     * that the key was absent.
     */
    @SerializedName("lat")
    private double latitude;

    @SerializedName("lng")
    private double longitude;

    @SerializedName("id")
    private String id;

    @SerializedName("image_url")
    private String imageUrl;

    @SerializedName("name")
    private String name;

    @SerializedName("subtitle")
    private String subtitle;

    @SerializedName("cat")
    private String cat;


    /**
     * Latitude and longitude come first and are both double, so passing longitude before latitude
     * compiles and quietly swaps the position.
     */
    public ArticlesResponse(double latitude, double longitude, String id, String imageUrl, String name, String subtitle, String cat) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.id = id;
        this.imageUrl = imageUrl;
        this.name = name;
        this.subtitle = subtitle;
        this.cat = cat;
    }


    public final String getCat() {
        return this.cat;
    }

    public final String getId() {
        return this.id;
    }

    public final String getImageUrl() {
        return this.imageUrl;
    }

    public final double getLatitude() {
        return this.latitude;
    }

    public final double getLongitude() {
        return this.longitude;
    }

    public final String getName() {
        return this.name;
    }

    public final String getSubtitle() {
        return this.subtitle;
    }

    public final void setCat(String cat) {
        this.cat = cat;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public final void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public final void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }


}
