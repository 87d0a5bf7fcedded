/*
 * Converts a String into an OkHttp request body typed text/html. A single shared INSTANCE is
 * returned by GsonConverterFactory for every request body.
 */
package app.data;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

final class StringRequestBodyConverter implements Converter<String, RequestBody> {
    public static final StringRequestBodyConverter INSTANCE = new StringRequestBodyConverter();

    StringRequestBodyConverter() {
    }

    @Override
    public final RequestBody convert(String value) {
        RequestBody.Companion companion = RequestBody.Companion;
        MediaType mediaType = MediaType.Companion.get("text/html");
        Intrinsics.checkNotNullExpressionValue(value, "value");

        // With no charset in the media type, OkHttp encodes the string as UTF-8.
        return companion.create(mediaType, value);
    }
}
