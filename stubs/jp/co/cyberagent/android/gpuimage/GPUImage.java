/*
 * Stand-in for GPUImage 1.x, a GPU renderer that neither runs under Robolectric nor is served in
 * this package layout: the filter's colour matrix is drawn on the CPU through Paint and Canvas.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

public class GPUImage {
    private GPUImageFilter filter = new GPUImageFilter();

    /**
     * Skips GPUImage's OpenGL ES 2.0 check, which throws when unsupported.
     */
    public GPUImage(Context context) {
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    /** Returns a new bitmap with the filter applied; the source is left untouched. */
    public Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        if (filter.colorMatrix != null) {
            paint.setColorFilter(new ColorMatrixColorFilter(filter.colorMatrix));
        }
        new Canvas(result).drawBitmap(bitmap, 0, 0, paint);
        return result;
    }
}
