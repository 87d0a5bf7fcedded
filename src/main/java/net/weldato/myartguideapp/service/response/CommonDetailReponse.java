/*
 * Models the detail view of one item as Gson decodes it: identity and type fields, display texts,
 * a list of submenu entries, contact channels, three category strings and social links. Each field
 * is bound to a JSON key with @SerializedName, including keys whose case differs from the Java
 * name, such as ID and Overview. The class keeps values exactly as received and exposes them
 * through getters and setters without checks. Any formatting or null handling is left to the
 * caller.
 */
package net.weldato.myartguideapp.service.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class CommonDetailReponse {

    /**
     * The key is upper-case ID, and Gson matches keys case-sensitively. A payload that uses
     * lower-case id would leave this field at 0.
     */
    @SerializedName("ID")
    private int id;

    @SerializedName("type")
    private String type;

    @SerializedName("type_name")
    private String typeName;

    @SerializedName("image_url")
    private String imageUrl;

    @SerializedName("title")
    private String title;

    @SerializedName("sottotitolo")
    private String subTitle;

    /**
     * The key Overview starts with a capital letter, unlike most keys here. Under the same case
     * rule, a lower-case overview key would leave this null.
     */
    @SerializedName("Overview")
    private String overview;

    /**
     * Gson builds each element as a CommonDetailSubmenuResponse. A missing key leaves the list
     * null rather than empty, so callers must check for null before iterating.
     */
    @SerializedName("submenu")
    private List<CommonDetailSubmenuResponse> submenu;

    @SerializedName("website_link")
    private String website;

    @SerializedName("mail")
    private String mail;

    @SerializedName("telephone")
    private String telephone;

    /**
     * There are three separate category strings rather than a list. The keys categoryart,
     * categoryart1 and categoryart2 map one-to-one, and any that are absent stay null.
     */
    @SerializedName("categoryart")
    private String categoryArt;

    @SerializedName("categoryart1")
    private String categoryArt1;

    @SerializedName("categoryart2")
    private String categoryArt2;

    /**
     * Kept as the raw String from the payload; this class does not interpret it.
     */
    @SerializedName("map")
    private String map;

    @SerializedName("content")
    private String content;

    @SerializedName("contacts_details")
    private String contactsAndDetails;

    @SerializedName("facebook")
    private String facebook;

    @SerializedName("instagram")
    private String instagram;

    @SerializedName("tumblr")
    private String tumblr;


    /**
     * Twenty parameters in field order, most of them String, so the compiler cannot catch two
     * swapped text arguments. The submenu list is stored by reference, not copied, so later
     * changes to the caller's list show through getSubmenu.
     */
    public CommonDetailReponse(int id, String type, String typeName, String imageUrl, String title, String subTitle, String overview, List<CommonDetailSubmenuResponse> submenu, String website, String mail, String telephone, String categoryArt, String categoryArt1, String categoryArt2, String map, String content, String contactsAndDetails, String facebook, String instagram, String tumblr) {
        this.id = id;
        this.type = type;
        this.typeName = typeName;
        this.imageUrl = imageUrl;
        this.title = title;
        this.subTitle = subTitle;
        this.overview = overview;
        this.submenu = submenu;
        this.website = website;
        this.mail = mail;
        this.telephone = telephone;
        this.categoryArt = categoryArt;
        this.categoryArt1 = categoryArt1;
        this.categoryArt2 = categoryArt2;
        this.map = map;
        this.content = content;
        this.contactsAndDetails = contactsAndDetails;
        this.facebook = facebook;
        this.instagram = instagram;
        this.tumblr = tumblr;
    }


    public final String getCategoryArt() {
        return this.categoryArt;
    }

    public final String getCategoryArt1() {
        return this.categoryArt1;
    }

    public final String getCategoryArt2() {
        return this.categoryArt2;
    }

    public final String getContactsAndDetails() {
        return this.contactsAndDetails;
    }

    public final String getContent() {
        return this.content;
    }

    public final String getFacebook() {
        return this.facebook;
    }

    public final int getId() {
        return this.id;
    }

    public final String getImageUrl() {
        return this.imageUrl;
    }

    public final String getInstagram() {
        return this.instagram;
    }

    public final String getMail() {
        return this.mail;
    }

    public final String getMap() {
        return this.map;
    }

    public final String getOverview() {
        return this.overview;
    }

    public final String getSubTitle() {
        return this.subTitle;
    }

    /**
     * Returns the stored list itself, so a caller that modifies it also changes this object's
     * state.
     */
    public final List<CommonDetailSubmenuResponse> getSubmenu() {
        return this.submenu;
    }

    public final String getTelephone() {
        return this.telephone;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getTumblr() {
        return this.tumblr;
    }

    public final String getType() {
        return this.type;
    }

    public final String getTypeName() {
        return this.typeName;
    }

    public final String getWebsite() {
        return this.website;
    }

    public final void setCategoryArt(String categoryArt) {
        this.categoryArt = categoryArt;
    }

    public final void setCategoryArt1(String categoryArt1) {
        this.categoryArt1 = categoryArt1;
    }

    public final void setCategoryArt2(String categoryArt2) {
        this.categoryArt2 = categoryArt2;
    }

    public final void setContactsAndDetails(String contactsAndDetails) {
        this.contactsAndDetails = contactsAndDetails;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    public final void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public final void setInstagram(String instagram) {
        this.instagram = instagram;
    }

    public final void setMail(String mail) {
        this.mail = mail;
    }

    public final void setMap(String map) {
        this.map = map;
    }

    public final void setOverview(String overview) {
        this.overview = overview;
    }

    public final void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    /**
     * Replaces the reference without copying. Passing null makes getSubmenu return null.
     */
    public final void setSubmenu(List<CommonDetailSubmenuResponse> submenu) {
        this.submenu = submenu;
    }

    public final void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setTumblr(String tumblr) {
        this.tumblr = tumblr;
    }

    public final void setType(String type) {
        this.type = type;
    }

    public final void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public final void setWebsite(String website) {
        this.website = website;
    }


}
