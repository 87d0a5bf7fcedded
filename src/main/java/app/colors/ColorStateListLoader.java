/*
 * Loads color state lists and drawables for a Context. On API 23 and up, color lookup goes
 * straight to the framework. Below that it first checks a per-Context cache keyed by resource id,
 * then inflates the color XML itself, and last falls back to ContextCompat. Each cache entry
 * records the Configuration it was built under and is dropped once that no longer matches. One
 * lock guards the cache, and a per-thread TypedValue is reused when checking resource types.
 */
package app.colors;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;

import androidx.appcompat.widget.ResourceManagerInternal;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ColorStateListInflaterCompat;

import java.util.WeakHashMap;

@SuppressLint("RestrictedAPI")
public final class ColorStateListLoader {
    private static final Object cacheLock = new Object();
    /**
     * Contexts are weak keys, so a Context's whole SparseArray of entries goes away once the
     * Context is collected; every read and write holds cacheLock.
     */
    private static final WeakHashMap<Context, SparseArray<CachedColorStateList>> colorStateListCache = new WeakHashMap<>(0);
    /**
     * Per-thread scratch value, so isColorResource neither allocates on each call nor shares one
     * TypedValue across threads.
     */
    private static final ThreadLocal<TypedValue> typedValueCache = new ThreadLocal<>();

    private static void cacheColorStateList(Context context, int resId, ColorStateList colorStateList) {
        synchronized (cacheLock) {
            WeakHashMap<Context, SparseArray<CachedColorStateList>> weakHashMap = colorStateListCache;
            SparseArray<CachedColorStateList> sparseArray = weakHashMap.get(context);
            if (sparseArray == null) {
                sparseArray = new SparseArray<>();
                weakHashMap.put(context, sparseArray);
            }
            // SparseArray.append falls back to an ordinary put when resId is not above the last
            // key, so caching the same id again replaces the older entry.
            sparseArray.append(resId, new CachedColorStateList(colorStateList, context.getResources().getConfiguration()));
        }
    }

    private static ColorStateList getCachedColorStateList(Context context, int resId) {
        synchronized (cacheLock) {
            SparseArray<CachedColorStateList> sparseArray = colorStateListCache.get(context);
            if (sparseArray == null || sparseArray.size() <= 0) {
                return null;
            }
            CachedColorStateList cachedColorStateList = sparseArray.get(resId);
            if (cachedColorStateList == null) {
                return null;
            }
            // A configuration change such as locale or night mode makes the stored entry stale; it
            // is removed so the next load inflates again under the current configuration.
            if (cachedColorStateList.configuration.equals(context.getResources().getConfiguration())) {
                return cachedColorStateList.colorStateList;
            }
            sparseArray.remove(resId);
            return null;
        }
    }

    public static ColorStateList loadColorStateList(Context context, int resId) {
        // API 23 added Context.getColorStateList, which applies the theme and caches on its own,
        // so the local cache is used only on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getColorStateList(resId);
        }
        ColorStateList cachedColorStateList = getCachedColorStateList(context, resId);
        if (cachedColorStateList != null) {
            return cachedColorStateList;
        }
        ColorStateList inflateColorStateList = inflateColorStateList(context, resId);
        if (inflateColorStateList != null) {
            cacheColorStateList(context, resId, inflateColorStateList);
            return inflateColorStateList;
        }
        // Reached when inflation returned null, either because the resource is a plain color or
        // because parsing the XML failed.
        return ContextCompat.getColorStateList(context, resId);
    }

    public static Drawable loadDrawable(Context context, int resId) {
        // Delegates to the appcompat ResourceManagerInternal singleton.
        return ResourceManagerInternal.get().getDrawable(context, resId);
    }

    private static TypedValue getTypedValue() {
        ThreadLocal<TypedValue> threadLocal = typedValueCache;
        TypedValue typedValue = threadLocal.get();
        if (typedValue == null) {
            TypedValue typedValue2 = new TypedValue();
            threadLocal.set(typedValue2);
            return typedValue2;
        }
        return typedValue;
    }

    private static ColorStateList inflateColorStateList(Context context, int resId) {
        // Plain color values have no XML to parse, so null is returned and loadColorStateList
        // hands the id to ContextCompat.
        if (isColorResource(context, resId)) {
            return null;
        }
        Resources resources = context.getResources();
        XmlResourceParser xml = resources.getXml(resId);
        try {
            return ColorStateListInflaterCompat.createFromXml(resources, xml, context.getTheme());
        } catch (Exception e) {
            // Parse failures are logged and not rethrown, so the caller falls back instead of
            // crashing.
            Log.e("AppCompatResources", "Failed to inflate ColorStateList, leaving it to the framework", e);
            return null;
        }
    }

    private static boolean isColorResource(Context context, int resId) {
        Resources resources = context.getResources();
        TypedValue typedValue = getTypedValue();
        // Passing true resolves references, so the type checked is that of the final value, not of
        // a reference.
        resources.getValue(resId, typedValue, true);
        int type = typedValue.type;
        return type >= TypedValue.TYPE_FIRST_COLOR_INT && type <= TypedValue.TYPE_LAST_COLOR_INT;
    }

    private static class CachedColorStateList {
        final ColorStateList colorStateList;
        final Configuration configuration;

        CachedColorStateList(ColorStateList colorStateList, Configuration configuration) {
            this.colorStateList = colorStateList;
            this.configuration = configuration;
        }
    }
}
