/*
 * Pairs an int guide id, read from the guidaid key, with a list of GuideResponse entries from the
 * guide key; Gson fills both.
 */
package net.weldato.myartguideapp.service.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class CreateGuideResponse {

    /**
     * Read as an int here, while GuideResponse keeps its guide id as a String, so comparing the
     * two needs a conversion.
     */
    @SerializedName("guidaid")
    private int guideId;

    @SerializedName("guide")
    private List<GuideResponse> guide;


    public CreateGuideResponse(int guideId, List<GuideResponse> guide) {
        this.guideId = guideId;
        this.guide = guide;
    }


    public final List<GuideResponse> getGuide() {
        return this.guide;
    }

    public final int getGuideId() {
        return this.guideId;
    }

    public final void setGuide(List<GuideResponse> guide) {
        this.guide = guide;
    }

    public final void setGuideId(int guideId) {
        this.guideId = guideId;
    }


}
