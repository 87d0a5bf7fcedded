/*
 * Carries a login reply that Gson decodes: a user id string, a list of GuideResponse entries, and
 * an int code with a message. The accessors only read or replace these values.
 */
package net.weldato.myartguideapp.service.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class LoginResponse {

    /**
     * The user id comes from the upper-case ID key, while SignUpResponse reads it from user_id.
     * Both keep it as a String.
     */
    @SerializedName("ID")
    private String userId;

    @SerializedName("guide")
    private List<GuideResponse> guide;

    /**
     * A missing code key leaves 0, which is indistinguishable from a literal 0 in the payload.
     */
    @SerializedName("code")
    private int code;

    @SerializedName("message")
    private String message;


    public LoginResponse(String userId, List<GuideResponse> guide, int code, String message) {
        this.userId = userId;
        this.guide = guide;
        this.code = code;
        this.message = message;
    }


    public final int getCode() {
        return this.code;
    }

    public final List<GuideResponse> getGuide() {
        return this.guide;
    }

    public final String getMessage() {
        return this.message;
    }

    public final String getUserId() {
        return this.userId;
    }

    public final void setCode(int code) {
        this.code = code;
    }

    public final void setGuide(List<GuideResponse> guide) {
        this.guide = guide;
    }

    public final void setMessage(String message) {
        this.message = message;
    }

    public final void setUserId(String userId) {
        this.userId = userId;
    }


}
