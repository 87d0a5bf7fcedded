/*
 * Holds one submenu entry, a title with a type string, filled by Gson from the title and type
 * keys. It serves as the element type of the submenu list in CommonDetailReponse.
 */
package net.weldato.myartguideapp.service.response;

import com.google.gson.annotations.SerializedName;

public final class CommonDetailSubmenuResponse {

    @SerializedName("title")
    private String title;

    @SerializedName("type")
    private String type;


    public CommonDetailSubmenuResponse(String title, String type) {
        this.title = title;
        this.type = type;
    }


    public final String getTitle() {
        return this.title;
    }

    public final String getType() {
        return this.type;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setType(String type) {
        this.type = type;
    }


}
