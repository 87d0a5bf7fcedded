/*
 * Glide transformation that cuts the largest centered square out of the source bitmap. It then
 * paints that square as an anti-aliased circle onto a pooled ARGB_8888 bitmap, leaving the corners
 * transparent.
 */
package app.data;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

import kotlin.jvm.internal.Intrinsics;

public final class CircleCropTransformation extends BitmapTransformation {
    private final Bitmap cropCircle(BitmapPool pool, Bitmap source) {
        if (source == null) {
            return null;
        }
        int min = Math.min(source.getWidth(), source.getHeight());
        // The square is centered on the longer side. For example, a 200x100 source gives min 100,
        // x offset (200-100)/2 = 50 and y offset 0.
        Bitmap squared = Bitmap.createBitmap(source, (source.getWidth() - min) / 2, (source.getHeight() - min) / 2, min, min);

        // The pool may hand back a reused bitmap of this size and config, so the circle is drawn
        // onto it, not onto a new allocation.
        Bitmap result = pool.get(min, min, Bitmap.Config.ARGB_8888);
        Intrinsics.checkNotNullExpressionValue(result, "pool.get(size, size, Bitmap.Config.ARGB_8888)");
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // The shader maps the squared bitmap's pixels at canvas coordinates; CLAMP only matters
        // outside its bounds, which the circle never reaches.
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        // A circle centered at (min/2, min/2) with radius min/2 fills exactly the min-by-min
        // bitmap.
        float radius = min / 2f;
        canvas.drawCircle(radius, radius, radius, paint);
        return result;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Intrinsics.checkNotNullParameter(pool, "pool");
        Intrinsics.checkNotNullParameter(toTransform, "toTransform");
        return cropCircle(pool, toTransform);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        Intrinsics.checkNotNullParameter(messageDigest, "messageDigest");
    }
}
