package com.valmefen.ebook.wvga22.view.reader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;

/**
 * GPUImage renders through EGL/GLES, which the JVM host does not have. This test shadow stands in
 * for the GPU: it applies the two filters the tests use on the CPU (the plain filter copies, the
 * grayscale filter takes GPUImage's luminance weights) and refuses the others.
 */
@Implements(GPUImage.class)
public class CpuGPUImage {
    private Bitmap image;
    private GPUImageFilter filter;

    @Implementation
    protected void __constructor__(Context context) {
    }

    @Implementation
    protected void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    @Implementation
    protected void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    @Implementation
    protected Bitmap getBitmapWithFilterApplied() {
        Bitmap out = image.copy(Bitmap.Config.ARGB_8888, true);
        if (filter instanceof GPUImageGrayscaleFilter) {
            for (int y = 0; y < out.getHeight(); y++) {
                for (int x = 0; x < out.getWidth(); x++) {
                    int c = out.getPixel(x, y);
                    int l = Math.round(0.2125f * Color.red(c) + 0.7154f * Color.green(c) + 0.0721f * Color.blue(c));
                    out.setPixel(x, y, Color.argb(Color.alpha(c), l, l, l));
                }
            }
        } else if (filter.getClass() != GPUImageFilter.class) {
            throw new UnsupportedOperationException(filter.getClass().getSimpleName());
        }
        return out;
    }
}
