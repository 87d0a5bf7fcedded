/*
 * TypeToken subclass that records List<? extends ArticlesResponse> for reading a saved guide's
 * article list.
 */
package app.data;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import net.weldato.myartguideapp.service.response.ArticlesResponse;

public final class GuideArticlesType extends TypeToken<List<? extends ArticlesResponse>> {
    GuideArticlesType() {
    }
}
