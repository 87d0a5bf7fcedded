/*
 * Describes one guide as Gson decodes it: a destination id, a guide id, a title, and its articles,
 * each built as an ArticlesResponse. It is the element type of the guide lists in
 * CreateGuideResponse and LoginResponse.
 */
package net.weldato.myartguideapp.service.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class GuideResponse {

    @SerializedName("id_dest")
    private String idDestination;

    @SerializedName("idguida")
    private String guideId;

    @SerializedName("titolo")
    private String title;

    /**
     * A missing articoli_full key leaves this null, not empty. A list passed to the constructor or
     * setter is stored by reference, not copied.
     */
    @SerializedName("articoli_full")
    private List<ArticlesResponse> articles;

    public GuideResponse(String idDestination, String guideId, String title, List<ArticlesResponse> articles) {
        this.idDestination = idDestination;
        this.guideId = guideId;
        this.title = title;
        this.articles = articles;
    }


    public final List<ArticlesResponse> getArticles() {
        return this.articles;
    }

    public final String getGuideId() {
        return this.guideId;
    }

    public final String getIdDestination() {
        return this.idDestination;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setArticles(List<ArticlesResponse> articles) {
        this.articles = articles;
    }

    public final void setGuideId(String guideId) {
        this.guideId = guideId;
    }

    public final void setIdDestination(String idDestination) {
        this.idDestination = idDestination;
    }

    public final void setTitle(String title) {
        this.title = title;
    }


}
