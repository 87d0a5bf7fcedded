/*
 * Declares a Retrofit API for one backend path. Every call is a form-encoded POST to that same
 * path, and the server chooses the operation from an "action" field. Each method takes the action
 * name and the key as leading default arguments, so callers pass only the request's own fields, by
 * name. Most calls decode a list of response objects as an RxJava Observable, while the two agenda
 * add and remove calls return a Completable. The companion object holds the field names and action
 * values, plus public constants such as the type labels.
 */
package net.weldato.myartguideapp.service

import io.reactivex.Completable
import io.reactivex.Observable
import java.util.ArrayList

import net.weldato.myartguideapp.service.response.AgendaResponse
import net.weldato.myartguideapp.service.response.CommonDetailReponse
import net.weldato.myartguideapp.service.response.CommonListResponse
import net.weldato.myartguideapp.service.response.CreateGuideResponse
import net.weldato.myartguideapp.service.response.LoginResponse
import net.weldato.myartguideapp.service.response.SignUpResponse

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Retrofit builds the implementation at runtime. BASE_URL is relative, so each request resolves
 * against the base URL set on the Retrofit instance.
 */
interface MyArtGuidesAppService{

    /**
     * Action and key come first and have defaults, so email and password must be passed by name.
     * Passed by position, they would fill action and key instead, and it would still compile
     * because all four are Strings.
     */
    @FormUrlEncoded
    @POST(BASE_URL)
    fun login(@Field(ACTION) action: String = ACTION_LOGIN,
              @Field(KEY) key: String = KEY_VALUE,
              @Field("email") email: String,
              @Field("password") password: String): Observable<List<LoginResponse>>

    @FormUrlEncoded
    @POST(BASE_URL)
    fun signUp(@Field(ACTION) action: String = ACTION_SIGN_UP,
              @Field(KEY) key: String = KEY_VALUE,
              @Field("email") email: String,
              @Field("password") password: String,
              @Field("nome") name: String,
              @Field("surname") surname: String): Observable<List<SignUpResponse>>

    /**
     * Optional fields default to an empty string, so they are still sent, as empty values, rather
     * than left out of the form.
     */
    @FormUrlEncoded
    @POST(BASE_URL)
    fun createGuide(@Field(ACTION) action: String = ACTION_CREATE_GUIDE,
               @Field(KEY) key: String = KEY_VALUE,
               @Field("iduser") userId: String,
               @Field("iddest") idDestination: String = "",
               @Field("start") startDate: String = "",
               @Field("end") endDate: String = "",
               @Field("titologuida") title: String = ""): Observable<List<CreateGuideResponse>>

    /**
     * Returns java.util.ArrayList, as imported, rather than a read-only List, so the caller gets a
     * mutable list.
     */
    @FormUrlEncoded
    @POST(BASE_URL)
    fun agenda(@Field(ACTION) action: String = ACTION_AGENDA,
               @Field(KEY) key: String = KEY_VALUE,
               @Field("iddest") destinationId: String,
               @Field("start") date: String = "",
               @Field("userid") userId: String = ""): Observable<ArrayList<AgendaResponse>>

    /**
     * Uses the same response type as agenda but is keyed by the user instead of a destination.
     */
    @FormUrlEncoded
    @POST(BASE_URL)
    fun myAgenda(@Field(ACTION) action: String = ACTION_MY_AGENDA,
                 @Field(KEY) key: String = KEY_VALUE,
                 @Field("userid") userId: String,
                 @Field("start") date: String = ""): Observable<ArrayList<AgendaResponse>>

    /**
     * The Completable completes on a successful HTTP response and fails otherwise. Any body the
     * server returns is not decoded.
     */
    @FormUrlEncoded
    @POST(BASE_URL)
    fun addToMyAgenda(@Field(ACTION) action: String = ACTION_ADD_AGENDA,
               @Field(KEY) key: String = KEY_VALUE,
               @Field("idevent") eventId: String,
               @Field("userid") idUser: String = ""): Completable

    @FormUrlEncoded
    @POST(BASE_URL)
    fun removeFromMyAgenda(@Field(ACTION) action: String = ACTION_REMOVE_AGENDA,
                      @Field(KEY) key: String = KEY_VALUE,
                      @Field("idevent") eventId: String,
                      @Field("userid") idUser: String = ""): Completable

    /**
     * Type is the only filter without a default. Category and the date range go out as empty
     * fields when omitted.
     */
    @FormUrlEncoded
    @POST(BASE_URL)
    fun list(@Field(ACTION) action: String = ACTION_ART_SPACES,
             @Field(KEY) key: String = KEY_VALUE,
             @Field("iddest") destinationId: String,
             @Field("type") type: String,
             @Field("categoria") category: String = "",
             @Field("start") startDate: String = "",
             @Field("end") endDate: String = ""): Observable<ArrayList<CommonListResponse>>

    /**
     * Differs from removeFromGuide only in the action value, and both decode the same
     * CreateGuideResponse list.
     */
    @FormUrlEncoded
    @POST(BASE_URL)
    fun addToGuide(@Field(ACTION) action: String = ACTION_ADD,
               @Field(KEY) key: String = KEY_VALUE,
               @Field("guida") guideId: String,
               @Field("idart") articleId: String = "",
               @Field("iduser") userId: String = ""): Observable<List<CreateGuideResponse>>

    @FormUrlEncoded
    @POST(BASE_URL)
    fun removeFromGuide(@Field(ACTION) action: String = ACTION_REMOVE,
               @Field(KEY) key: String = KEY_VALUE,
               @Field("guida") guideId: String,
               @Field("idart") articleId: String = "",
               @Field("iduser") userId: String = ""): Observable<List<CreateGuideResponse>>

    /**
     * The article id is an Int, which is sent as its decimal text. Language falls back to "IT"
     * when the caller gives none.
     */
    @FormUrlEncoded
    @POST(BASE_URL)
    fun details(@Field(ACTION) action: String = ACTION_DETAIL,
                @Field(KEY) key: String = KEY_VALUE,
                @Field("idarticle") id: Int,
                @Field("language") language: String = "IT"): Observable<List<CommonDetailReponse>>

    /**
     * Unlike the other calls, every request field here is required, including text.
     */
    @FormUrlEncoded
    @POST(BASE_URL)
    fun tabDetail(@Field(ACTION) action: String = ACTION_TAB,
                @Field(KEY) key: String = KEY_VALUE,
                @Field("idart") articleId: Int,
                @Field("type") type: String,
                @Field("text") text: String): Observable<List<CommonListResponse>>

    /**
     * The private constants can be used only by this interface's annotations and defaults. Only
     * ACTION_AGENDA and the TYPE_ labels are visible to other code.
     */
    companion object{
        const val ACTION_AGENDA: String = "agenda"
        private const val ACTION_ADD_AGENDA: String = "addagenda"
        private const val ACTION_REMOVE_AGENDA: String = "removeagenda"
        private const val ACTION_MY_AGENDA: String = "myagenda"
        private const val ACTION_CREATE_GUIDE: String = "createGuideApp"
        private const val ACTION_SIGN_UP: String = "registrati"
        private const val ACTION_LOGIN: String = "login"
        private const val ACTION_ART_SPACES: String = "artspaces"
        private const val ACTION_TAB: String = "artspacessecond"
        private const val ACTION_ADD: String = "add"
        private const val ACTION_REMOVE: String = "remove"
        // ACTION and KEY are form field names, while the ACTION_ constants are the values sent
        // under the ACTION field.
        private const val ACTION: String = "action"
        // API key sent with every request
        private const val KEY_VALUE: String = "YOUR_API_KEY"
        private const val KEY: String = "key"
        // The trailing slash makes this a directory-style path, so it is appended under the base
        // URL's path during resolution.
        private const val BASE_URL: String = "funzioni-app/"
        private const val ACTION_DETAIL: String = "singleArticle"
        // Labels with spaces, such as "Art Spaces", are sent verbatim and escaped by the form
        // encoding, so they must match the server's values exactly.
        const val TYPE_LEISURE: String ="Leisure"
        const val TYPE_ART_SPACES: String ="Art Spaces"
        const val TYPE_EVENTS: String ="Events"
        const val TYPE_ART_ITINERARIES: String ="Art Itineraries"
        const val TYPE_FAIRS: String ="Main Fairs"
        const val TYPE_EXHIBITIONS: String ="Exhibitions"
        const val TYPE_COMMITTEE: String ="Committee"
        const val TYPE_ARTIST: String ="Artists"
        const val TYPE_GUIDE: String ="Guide"
        const val TYPE_OTHER_FAIRS: String ="Other Fairs"
    }
}
