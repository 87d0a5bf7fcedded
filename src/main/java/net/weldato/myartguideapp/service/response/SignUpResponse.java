/*
 * Holds a sign-up reply that Gson decodes: a user id from the user_id key, plus an int code and a
 * message string, exposed through plain getters and setters.
 */
package net.weldato.myartguideapp.service.response;

import com.google.gson.annotations.SerializedName;

public final class SignUpResponse {

    @SerializedName("user_id")
    private String userId;

    /**
     * A primitive int, so an absent or null code reads as 0. Callers cannot tell that apart from a
     * real 0.
     */
    @SerializedName("code")
    private int code;

    @SerializedName("message")
    private String message;

    public SignUpResponse(String userId, int code, String message) {
        this.userId = userId;
        this.code = code;
        this.message = message;
    }

    public final int getCode() {
        return code;
    }

    public final String getMessage() {
        return message;
    }

    public final String getUserId() {
        return userId;
    }

    public final void setCode(int code) {
        this.code = code;
    }

    public final void setMessage(String message) {
        this.message = message;
    }

    public final void setUserId(String userId) {
        this.userId = userId;
    }


}
