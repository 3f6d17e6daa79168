/*
 * Builds a new list of GPUImage filters on each call. The order is fixed: the identity filter
 * first, then grayscale, sepia, color inversion and contrast. The editor tests click strip items
 * by this order, with index 1 as grey and index 3 as inverted.
 */
package com.syvevex.effects.template;

import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;

/**
 * The filters of the editor's strip; the first, a plain GPUImageFilter, shows the original.
 */
public class FilterList {
    public static ArrayList<GPUImageFilter> fillFiltersGroup() {
        ArrayList<GPUImageFilter> filters = new ArrayList<>();
        filters.add(new GPUImageFilter());
        filters.add(new GPUImageGrayscaleFilter());
        filters.add(new GPUImageSepiaFilter());
        filters.add(new GPUImageColorInvertFilter());
        // GPUImage treats a contrast of 1.0 as unchanged, so 2.0 doubles each color's distance
        // from mid-grey.
        filters.add(new GPUImageContrastFilter(2.0f));
        return filters;
    }
}
