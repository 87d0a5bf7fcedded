/*
 * Holds one agenda entry that Gson decodes from JSON, with each field bound to its JSON key by
 * @SerializedName, so the Java names can differ from the keys. Values arrive in one of two ways:
 * through the all-arguments constructor, or through Gson writing the fields directly. Callers then
 * read or overwrite them through the plain getters and setters, none of which check or transform
 * anything.
 */
package net.weldato.myartguideapp.service.response;

import com.google.gson.annotations.SerializedName;

public final class AgendaResponse {

    /**
     * Gson matches this field by the JSON key, not the Java name. A missing key leaves it false,
     * because Gson does not run this class's constructor when there is no no-argument constructor.
     */
    @SerializedName("presente")
    private boolean present;

    /**
     * The date stays the raw String from the payload. Nothing in this class parses it or checks
     * its format.
     */
    @SerializedName("data_agenda")
    private String agendaDate;

    @SerializedName("text_agenda")
    private String text;

    @SerializedName("where")
    private String where;

    @SerializedName("type")
    private String type;

    @SerializedName("admission")
    private String admission;

    @SerializedName("titolo")
    private String title;

    @SerializedName("code")
    private String code;

    @SerializedName("destination")
    private String destination;

    @SerializedName("type_art")
    private String typeArticle;

    /**
     * This is a primitive int, so a missing or null key leaves it at 0, and 0 cannot be told apart
     * from an absent value. A value that is not numeric makes Gson parsing fail.
     */
    @SerializedName("dest")
    private int dest;

    /**
     * The guide id is kept as a String while idArticle below is an int, so the two identifiers go
     * through different Gson conversions.
     */
    @SerializedName("idguida")
    private String idGuide;

    /**
     * Same primitive rule as dest: if the key is absent, this reads as 0.
     */
    @SerializedName("idart")
    private int idArticle;


    /**
     * Arguments follow field order. Many neighbouring parameters are String, so swapping two of
     * them compiles but silently mixes up the values.
     */
    public AgendaResponse(boolean present, String agendaDate, String text, String where, String type, String admission, String title, String code, String destination, String typeArticle, int dest, String idGuide, int idArticle) {
        this.present = present;
        this.agendaDate = agendaDate;
        this.text = text;
        this.where = where;
        this.type = type;
        this.admission = admission;
        this.title = title;
        this.code = code;
        this.destination = destination;
        this.typeArticle = typeArticle;
        this.dest = dest;
        this.idGuide = idGuide;
        this.idArticle = idArticle;

    }


    public final String getAdmission() {
        return this.admission;
    }

    public final String getAgendaDate() {
        return this.agendaDate;
    }

    public final String getCode() {
        return this.code;
    }

    public final int getDest() {
        return this.dest;
    }

    public final String getDestination() {
        return this.destination;
    }

    public final int getIdArticle() {
        return this.idArticle;
    }

    public final String getIdGuide() {
        return this.idGuide;
    }

    public final boolean getPresent() {
        return this.present;
    }

    public final String getText() {
        return this.text;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getType() {
        return this.type;
    }

    public final String getTypeArticle() {
        return this.typeArticle;
    }

    public final String getWhere() {
        return this.where;
    }

    public final void setAdmission(String admission) {
        this.admission = admission;
    }

    public final void setAgendaDate(String agendaDate) {
        this.agendaDate = agendaDate;
    }

    public final void setCode(String code) {
        this.code = code;
    }

    public final void setDest(int dest) {
        this.dest = dest;
    }

    public final void setDestination(String destination) {
        this.destination = destination;
    }

    public final void setIdArticle(int idArticle) {
        this.idArticle = idArticle;
    }

    public final void setIdGuide(String idGuide) {
        this.idGuide = idGuide;
    }

    public final void setPresent(boolean present) {
        this.present = present;
    }

    public final void setText(String text) {
        this.text = text;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setType(String type) {
        this.type = type;
    }

    public final void setTypeArticle(String typeArticle) {
        this.typeArticle = typeArticle;
    }

    public final void setWhere(String where) {
        this.where = where;
    }


}
