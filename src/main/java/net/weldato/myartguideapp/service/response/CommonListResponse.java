/*
 * Represents one row of a list payload that Gson decodes: title, image, two category strings, an
 * integer id, a map position, and website, mail and telephone contacts. Unlike the other response
 * classes here, it implements Serializable, so instances can go through Java object serialization.
 * Every field is a String or an int, and both can be serialized. Getters and setters read and
 * write the fields directly, without checks.
 */
package net.weldato.myartguideapp.service.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class structure. Adding or
 * removing members changes that value, and earlier serialized instances will then no longer
 * deserialize.
 */
public final class CommonListResponse implements Serializable {

    @SerializedName("cat")
    private String cat;

    @SerializedName("image_url")
    private String imageUrl;

    @SerializedName("title")
    private String title;

    @SerializedName("category")
    private String category;

    /**
     * Matched against upper-case ID, case-sensitively. If the key is missing, the field stays 0.
     */
    @SerializedName("ID")
    private int id;

    /**
     * Latitude and longitude are Strings here, whereas ArticlesResponse uses double. Callers that
     * need numbers must parse them and handle null or non-numeric text themselves.
     */
    @SerializedName("lat")
    private String latitude;

    @SerializedName("lng")
    private String longitude;

    @SerializedName("map")
    private String map;

    @SerializedName("website_link")
    private String website;

    @SerializedName("mail")
    private String mail;

    @SerializedName("telephone")
    private String telephone;


    /**
     * Parameters follow field order. Coordinates are passed as Strings, so an unparsed or
     * malformed value is accepted without complaint.
     */
    public CommonListResponse(String cat, String imageUrl, String title, String category, int id, String latitude, String longitude,
                              String map, String website, String mail, String telephone) {
        this.cat = cat;
        this.imageUrl = imageUrl;
        this.title = title;
        this.category = category;
        this.id = id;
        this.latitude = latitude;
        this.longitude = longitude;
        this.map = map;
        this.website = website;
        this.mail = mail;
        this.telephone = telephone;
    }


    public final String getCat() {
        return this.cat;
    }

    public final String getCategory() {
        return this.category;
    }

    public final int getId() {
        return this.id;
    }

    public final String getImageUrl() {
        return this.imageUrl;
    }

    public final String getLatitude() {
        return this.latitude;
    }

    public final String getLongitude() {
        return this.longitude;
    }

    public final String getMail() {
        return this.mail;
    }

    public final String getMap() {
        return this.map;
    }

    public final String getTelephone() {
        return this.telephone;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getWebsite() {
        return this.website;
    }

    public final void setCat(String cat) {
        this.cat = cat;
    }

    public final void setCategory(String category) {
        this.category = category;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public final void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public final void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public final void setMail(String mail) {
        this.mail = mail;
    }

    public final void setMap(String map) {
        this.map = map;
    }

    public final void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setWebsite(String website) {
        this.website = website;
    }


}
