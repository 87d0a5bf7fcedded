/*
 * Static helpers on Companion that read and write a logged-in user and one saved guide in a
 * caller-supplied SharedPreferences. The guide's articles are kept as a Gson JSON string under
 * USER_GUIDE, beside its title and id, and are parsed back on each read. Writers change several
 * keys in one editor and persist with apply, and clearUserData removes every key the writers set.
 */
package app.data;

import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import net.weldato.myartguideapp.service.response.ArticlesResponse;

public final class UserPreferences {
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);

    public UserPreferences() {
    }

    public static final class Companion {
        private Companion() {
        }

        public final void saveUser(SharedPreferences sharedPreferences, String userId, String username, String password) {
            Intrinsics.checkNotNullParameter(sharedPreferences, "sharedPreferences");
            Intrinsics.checkNotNullParameter(userId, "userId");
            Intrinsics.checkNotNullParameter(username, "username");
            Intrinsics.checkNotNullParameter(password, "password");

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("USER_ID", userId);
            editor.putString("USERNAME", username);
            editor.putString("PASSWORD", password);
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, reporting no success or failure.
            editor.apply();
        }

        public final void saveGuide(SharedPreferences sharedPreferences, String guideId, String title, List<ArticlesResponse> articles) {
            Intrinsics.checkNotNullParameter(sharedPreferences, "sharedPreferences");
            Intrinsics.checkNotNullParameter(guideId, "guideId");
            Intrinsics.checkNotNullParameter(title, "title");
            Intrinsics.checkNotNullParameter(articles, "articles");

            SharedPreferences.Editor editor = sharedPreferences.edit();
            // The list is stored as a JSON array; an empty list becomes "[]", not a missing key.
            editor.putString("USER_GUIDE", new Gson().toJson(articles));
            editor.putString("USER_GUIDE_TITLE", title);
            editor.putString("USER_GUIDE_ID", guideId);
            editor.apply();
        }

        public final void clearUserData(SharedPreferences sharedPreferences) {
            Intrinsics.checkNotNullParameter(sharedPreferences, "sharedPreferences");

            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Putting null removes the key, so afterwards each getter returns its default, which
            // is null or "".
            editor.putString("USER_ID", null);
            editor.putString("USERNAME", null);
            editor.putString("PASSWORD", null);
            editor.putString("USER_GUIDE", null);
            editor.putString("USER_GUIDE_TITLE", null);
            editor.putString("USER_GUIDE_ID", null);
            editor.apply();
        }

        public final String getPassword(SharedPreferences sharedPreferences) {
            Intrinsics.checkNotNullParameter(sharedPreferences, "sharedPreferences");
            return sharedPreferences.getString("PASSWORD", null);
        }

        public final List<ArticlesResponse> getGuideArticles(SharedPreferences sharedPreferences) {
            Intrinsics.checkNotNullParameter(sharedPreferences, "sharedPreferences");
            Type guideType = new GuideArticlesType().getType();
            // With no saved guide the default "" is parsed, and Gson returns null for an empty
            // document, so callers get null, not an empty list.
            return new Gson().fromJson(sharedPreferences.getString("USER_GUIDE", ""), guideType);
        }

        public final String getGuideId(SharedPreferences sharedPreferences) {
            Intrinsics.checkNotNullParameter(sharedPreferences, "sharedPreferences");
            // Unlike getUserId, a missing value here comes back as "" rather than null.
            return sharedPreferences.getString("USER_GUIDE_ID", "");
        }

        public final ArrayList<String> getArticleIds(SharedPreferences sharedPreferences) {
            Intrinsics.checkNotNullParameter(sharedPreferences, "sharedPreferences");
            ArrayList<String> articleIdList = new ArrayList<>();

            Type guideType = new GuideIdListType().getType();
            // Same stored JSON as getGuideArticles; the null check covers the no-guide case where
            // "" parses to null.
            List<ArticlesResponse> articles = new Gson().fromJson(sharedPreferences.getString("USER_GUIDE", ""), guideType);
            if (articles != null) {
                for (ArticlesResponse article : articles) {
                    articleIdList.add(article.getId());
                }
            }

            return articleIdList;
        }

        public final String getGuideTitle(SharedPreferences sharedPreferences) {
            Intrinsics.checkNotNullParameter(sharedPreferences, "sharedPreferences");
            return sharedPreferences.getString("USER_GUIDE_TITLE", "");
        }

        public final String getUserId(SharedPreferences sharedPreferences) {
            Intrinsics.checkNotNullParameter(sharedPreferences, "sharedPreferences");
            return sharedPreferences.getString("USER_ID", null);
        }

        public final String getUsername(SharedPreferences sharedPreferences) {
            Intrinsics.checkNotNullParameter(sharedPreferences, "sharedPreferences");
            return sharedPreferences.getString("USERNAME", null);
        }

        public final boolean isLoggedIn(SharedPreferences sharedPreferences) {
            Intrinsics.checkNotNullParameter(sharedPreferences, "sharedPreferences");
            String userId = getUserId(sharedPreferences);
            // The id must first pass FormUtils' non-empty check; a missing id is null here, so
            // that check decides it.
            if (FormUtils.Companion.isNotEmpty(userId)) {
                // Guest sessions do not count as logged in.
                return !StringsKt.equals(userId, "GUEST", false);
            }
            return false;
        }

        /**
         * Constructor taking a marker argument, used to build the static Companion field; it only
         * delegates to the private constructor.
         */
        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
