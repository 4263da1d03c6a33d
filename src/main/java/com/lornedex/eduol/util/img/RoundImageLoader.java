/*
 * A single shared ImageLoader that changes only how images from the network are fetched, leaving
 * other paths to the base class.
 */
package com.lornedex.eduol.util.img;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * The ImageLoader for avatars, icons and banners: the bitmap is decoded straight from the
 * connection, sampled to the view. Rounding is done by RoundImageView, not here.
 */
public class RoundImageLoader extends ImageLoader {

    private static RoundImageLoader mInstance;

    protected RoundImageLoader(int threadCount, Type type) {
        super(threadCount, type);
    }

    /**
     * The first call's threadCount and type fix the instance, and later arguments are ignored;
     * synchronized so two threads can't each build one.
     */
    public static synchronized RoundImageLoader getInstance(int threadCount, Type type) {
        if (mInstance == null)
            mInstance = new RoundImageLoader(threadCount, type);
        return mInstance;
    }

    @Override
    protected Bitmap loadBitmap(String path, ImageView imageView, boolean isFromNet) {
        // Paths not from the network keep ImageLoader's own loading.
        if (!isFromNet)
            return super.loadBitmap(path, imageView, false);
        // Network paths skip the base class and go to DownloadImgUtils, which is given the view.
        return DownloadImgUtils.downloadImgByUrl(path, imageView);
    }
}
