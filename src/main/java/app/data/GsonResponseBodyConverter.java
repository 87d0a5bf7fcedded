/*
 * Decodes an OkHttp response body into T by streaming its characters through a Gson JsonReader
 * into the given type adapter, then closes the body. A failure while reading still closes the body
 * before the error propagates.
 */
package app.data;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;

import java.io.IOException;

import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final TypeAdapter<T> adapter;
    private final Gson gson;

    public GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        Intrinsics.checkNotNullParameter(gson, "gson");
        Intrinsics.checkNotNullParameter(adapter, "adapter");
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        Intrinsics.checkNotNullParameter(value, "value");
        // The Gson instance configures the reader, for example its leniency, so the adapter reads
        // with the same settings as the factory's Gson.
        JsonReader jsonReader = this.gson.newJsonReader(value.charStream());
        T t = null;
        try {
            t = this.adapter.read(jsonReader);
        } catch (Throwable throwable) {
            // Rethrow the read failure after closing the body with it as the cause.
            try {
                throw throwable;
            } finally {
                // closeFinally closes the body and, if closing also fails, attaches that error to
                // the read failure as a suppressed exception.
                CloseableKt.closeFinally(value, throwable);
            }
        }

        // On success there is no earlier failure to attach to, so an error while closing
        // propagates on its own.
        CloseableKt.closeFinally(value, null);
        return t;
    }
}
