/* Stand-in for GPUImage's GPUImageFilter: no effect. Subclasses set the colour matrix that GPUImage draws through. */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.ColorMatrix;

public class GPUImageFilter {
    ColorMatrix colorMatrix;

    public GPUImageFilter() {
    }

    GPUImageFilter(float[] matrix) {
        colorMatrix = new ColorMatrix(matrix);
    }
}
