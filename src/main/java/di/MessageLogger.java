/*
 * Forwards each line from the HTTP logging interceptor to Timber at debug level; a null message
 * throws before anything is logged.
 */
package di;

import kotlin.jvm.internal.Intrinsics;
import okhttp3.logging.HttpLoggingInterceptor;
import timber.log.Timber;

public final class MessageLogger implements HttpLoggingInterceptor.Logger {
    MessageLogger() {
    }

    @Override
    public void log(String message) {
        Intrinsics.checkNotNullParameter(message, "message");
        Timber.d(message);
    }
}
